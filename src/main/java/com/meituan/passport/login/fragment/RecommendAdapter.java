/*
 * RecyclerView adapter for the list of recommended accounts. The constructor copies the beans,
 * resolves each bean's channel type once into beanIds and its label into displayNames, and reports
 * a start-login event per type. It also publishes the joined labels and the bean count in static
 * fields. Binding fills a row's texts, avatar, badge and last-login label, and shows either the
 * login or the delete button depending on inDeleteMode. Button taps go back through
 * RecommendListener with the position, an action code, the bean and the row's channel type.
 */
package com.meituan.passport.login.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.passport.DrawableIds;
import com.meituan.passport.IdRes;
import com.meituan.passport.LayoutRes;
import com.meituan.passport.RecommendHelper;
import com.meituan.passport.RecommendUserManager;
import com.meituan.passport.plugins.BitmapTarget;
import com.meituan.passport.plugins.PluginManager;
import com.meituan.passport.pojo.RecommendBean;
import com.meituan.passport.exception.babel.LoginBiReporter;
import com.meituan.passport.utils.LoginAnalytics;
import com.meituan.passport.utils.Utils;
import com.squareup.picasso.SizeReadyCallback;

import java.util.ArrayList;
import java.util.List;

public final class RecommendAdapter extends RecyclerView.Adapter {

    /**
     * The constructor fills beans, beanIds and displayNames in the same order, so index i refers
     * to the same account in each; binding reads beans and beanIds by the same position.
     */
    public ArrayList<RecommendBean> beans;

    public ArrayList<Integer> beanIds;

    public ArrayList<String> displayNames;

    public RecommendListener listener;

    /**
     * When true, binding skips the key-message show report and the login-button exposure report;
     * rows still bind normally.
     */
    public boolean suppressReport;

    public boolean inDeleteMode;

    /**
     * Holds the comma-joined display labels, not phone numbers. Because it is static, each new
     * adapter overwrites the previous labels and count.
     */
    public static String joinedPhones = "";

    public static int recommendCount;


    public RecommendAdapter(List<RecommendBean> recommendBeans, RecommendListener listener) {
        beans = new ArrayList<>(recommendBeans);
        beanIds = new ArrayList<>(beans.size());
        displayNames = new ArrayList<>(beans.size());
        this.listener = listener;
        StringBuilder stringBuilder = new StringBuilder();

        // For example, two beans labelled A and B leave the builder as "A,B,", and
        // updateStaticState trims the trailing comma.
        for (int i = 0; i < beans.size(); i++) {
            int channelId = RecommendHelper.getInstance().resolveShowType(beans.get(i));
            beanIds.add(channelId);

            String displayName = LoginAnalytics.getInstance().getLoginTypeLabel(channelId);
            displayNames.add(displayName);
            stringBuilder.append(displayName).append(",");
        }
        // Start-login events are reported once per bean at construction, not per bind, so
        // recreating the adapter reports them again.
        for (int id : beanIds) {
            LoginBiReporter.reportStartLogin(RecommendUserManager.getInstance().getLoginTypeName(id));
        }


        updateStaticState(stringBuilder);

    }

    public final void updateStaticState(StringBuilder stringBuilder) {
        // An empty builder stays empty instead of failing on deleteCharAt(-1); otherwise only the
        // single trailing comma is removed.
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        RecommendAdapter.joinedPhones = stringBuilder.toString();
        RecommendAdapter.recommendCount = beans.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutRes.passport_multiple_fragment_item, viewGroup, false);
        return new RecommendViewHolder(this, view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        holder.channelType = beanIds.get(position);
        RecommendBean bean = beans.get(position);
        holder.phoneText.setText(bean.phoneNum);
        // The show event fires only when the phone text view is visible and non-empty, so a bean
        // with an empty phone number is not counted.
        if (!suppressReport) {
            String channelName = RecommendUserManager.getInstance().getLoginTypeName(holder.channelType);
            TextView textView = holder.phoneText;
            String label = LoginAnalytics.getInstance().getReportLabel(channelName);

            if (textView != null && textView.getVisibility() == View.VISIBLE
                    && !TextUtils.isEmpty(textView.getText())) {
                LoginBiReporter.reportUserKeyMsgShow(channelName, label);
            }
        }
        /* 系统生成用户名特殊处理。phoneText居中显示，不显示用户名。  */
        if (bean.isSystemUsername == 1) {
            ViewGroup.LayoutParams params = holder.phoneText.getLayoutParams();
            if (params instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) params).bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                holder.phoneText.setLayoutParams(params);
            }
            holder.userNameText.setVisibility(View.GONE);
        } else {
            holder.userNameText.setVisibility(View.VISIBLE);
            holder.userNameText.setText(bean.userName);
        }

        if (inDeleteMode) {
            holder.loginButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.loginButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            // Exposure is reported on every bind in normal mode, so a row that scrolls back into
            // view reports it again.
            if (!suppressReport)
                LoginBiReporter.reportLoginBtn(RecommendUserManager.getInstance().getLoginTypeName(holder.channelType), "曝光");
        }

        // Only the first row can show the last-login label. The runnable is posted so that the
        // clipping check runs after the view has been laid out.
        if (position == 0 && bean.isLastLogin == 1) { // 上次使用的登录方式
            holder.lastLoginText.setVisibility(View.VISIBLE);
            holder.lastLoginText.post(new HideInvisibleRunnable(holder));
        } else {
            holder.lastLoginText.setVisibility(View.INVISIBLE);
        }

        // Channel types 600 and 700 each get a fixed badge drawable. Every other type, including
        // the holder's initial -999, hides the badge but keeps its space.
        if (holder.channelType == 600) {
            holder.smallImage.setVisibility(View.VISIBLE);
            holder.smallImage.setImageResource(DrawableIds.passport_wechat_ic_normal);
        } else if (holder.channelType == 700) {
            holder.smallImage.setVisibility(View.VISIBLE);
            holder.smallImage.setImageResource(DrawableIds.passport_qq_ic_normal);
        } else {
            holder.smallImage.setVisibility(View.INVISIBLE);
        }

        // The avatar loads asynchronously through the plugin image loader; on failure AvatarTarget
        // shows the default avatar.
        PluginManager.getInstance().getImageLoader().loadImage(bean.avatarUrl, new AvatarTarget(holder.bigImage));
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Holds one row's views; both buttons share dispatchClick. channelType starts at -999, is set
     * from beanIds on each bind, and is passed back as the login type on clicks.
     */
    public static final class RecommendViewHolder extends RecyclerView.ViewHolder {
        public TextView deleteButton;
        public TextView phoneText;
        public Button loginButton;
        public TextView userNameText;
        public TextView lastLoginText;

        public ImageView bigImage;
        public ImageView smallImage;

        // 功能相关数据
        public int channelType = -999;

        public RecommendViewHolder(final RecommendAdapter adapter, View itemView, final RecommendListener listener) {
            super(itemView);
            bigImage = itemView.findViewById(IdRes.multiple_recommend_big_image);
            smallImage = itemView.findViewById(IdRes.multiple_recommend_small_image);
            phoneText = itemView.findViewById(IdRes.multiple_recommend_phone_num);
            userNameText = itemView.findViewById(IdRes.multiple_recommend_username);
            lastLoginText = itemView.findViewById(IdRes.multiple_recommend_last_login);

            loginButton = itemView.findViewById(IdRes.multiple_recommend_login_btn);
            loginButton.setOnClickListener(v -> dispatchClick(adapter, listener, v));

            deleteButton = itemView.findViewById(IdRes.multiple_recommend_delete_btn);
            deleteButton.setOnClickListener(v -> dispatchClick(adapter, listener, v));
        }

        /**
         * A click is dropped when there is no listener, when the row has no adapter position (as
         * while it is being removed), or when the adapter or its list is null. The position then
         * indexes beans directly. The login button's id sends action 1 and any other view sends
         * action 2, after the listener is cast to RecommendItemListener.
         */
        public final void dispatchClick(final RecommendAdapter mAdapter, final RecommendListener listener, View view) {
            if (listener == null) {
                return;
            }
            int position = getAdapterPosition();

            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (mAdapter == null || mAdapter.beans == null) {
                return;
            }

            // 获取数据
            RecommendBean recommendBean = mAdapter.beans.get(position);

            // 1：登录按钮；2：删除按钮
            if (view.getId() == IdRes.multiple_recommend_login_btn) {
                ((RecommendItemListener) listener).onRecommendAction(position,
                        1, recommendBean, channelType);
            } else {
                ((RecommendItemListener) listener).onRecommendAction(position,
                        2, recommendBean, channelType);
            }
        }
    }

    /**
     * Image-loader target for a row's avatar. A failed load shows the default avatar drawable, a
     * loaded bitmap replaces it, and size requests are answered with a square of 58 dp converted
     * to pixels with the app context.
     */
    public static final class AvatarTarget extends BitmapTarget {
        public ImageView imageView;

        public AvatarTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public final void onLoadFailed() {
            if (this.imageView != null) {
                this.imageView.setImageResource(DrawableIds.pic_avatar);
            }
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap) {
            if (this.imageView != null) {
                this.imageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public final void onSizeRequest(SizeReadyCallback cb) {
            // For example, at a screen density of 3.0 this gives 174 px for both width and height.
            int define = Utils.dp2px(AppContextHolder.context, 58.0f);
            cb.b(define, define);
        }
    }

    /**
     * Receives row actions: 1 for the login button and 2 for delete, with the bean and its
     * resolved channel type as loginType.
     */
    public interface RecommendListener {
        void onRecommendAction(int position, int action, RecommendBean bean, int loginType);
    }
}
