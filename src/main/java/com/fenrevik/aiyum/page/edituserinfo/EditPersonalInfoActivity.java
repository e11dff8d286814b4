/*
 * Builds the personal info screen entirely in code: a back button, an avatar with a camera badge,
 * and four rows for nickname, bio, hometown and phone. Row views are kept in fields so later
 * callbacks can update their text. Tapping an editable row, or an editingField already set when
 * the layout is built, opens an EditInfoView through startEdit. EditCompleteHandler then sends a
 * finished nickname or bio to the server through UserUpdateService. The layout is built only when
 * AccountManager holds user info; otherwise onCreate sets no content view.
 */
package com.fenrevik.aiyum.page.edituserinfo;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.yoda.fragment.face.FaceViewClickListener;
import com.meituan.passport.yoda.ClickHandler;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.app.DialogClickListener;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.category.map.MultiActionClickListener;

import java.lang.ref.WeakReference;
import java.util.Map;

@PortalHost("editPersonalInfo")
public class EditPersonalInfoActivity extends AppCompatActivity {
    /**
     * Set by startEdit; if it is already non-null when onCreate finishes the layout, the editor
     * for that field reopens.
     */
    public EditInfoType editingField;
    public ImageView avatarView;
    public ImageView cameraView;
    public TextView nicknameView;
    public TextView signatureView;
    public TextView hometownView;
    public ImageView hometownArrow;
    public LinearLayout hometownRow;

    /**
     * Shows str in the primary color when it is non-empty, otherwise shows the placeholder str2 in
     * the secondary color; for example, a null bio shows the bio hint in grey.
     */
    public final void bindValue(TextView textView, String str, String str2) {
        boolean z = !(str == null || str.length() == 0);
        textView.setTextColor(getColor(z ? R.color.primary_text : R.color.secondary_text));
        if (z) {
            str2 = str;
        }
        textView.setText(str2);
    }

    /**
     * Endpoints for saving profile fields; nickname and signature send a single-entry map body and
     * get back a map of booleans.
     */
    public interface UserUpdateService {
        @POST("/api/user/hometown/update")
        Call<CommonResultDTO> updateHometown(@Body UpdateUserHometownRequestDTO request);

        @POST("/api/user/name/update")
        Call<Map<String, Boolean>> updateNickname(@Body Map<String, String> map);

        @POST("/api/user/signature/update")
        Call<Map<String, Boolean>> updateSignature(@Body Map<String, String> map);
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        SystemBarUtils.setTransparentSystemBars(getWindow(), false);
        // Without user info nothing is built and the activity stays without content.
        if (AccountManager.INSTANCE.getUserInfo() != null) {
            FrameLayout frameLayout = new FrameLayout(this);
            // -1 is MATCH_PARENT for the sizes and opaque white for the background color.
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            frameLayout.setBackgroundColor(-1);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.common_back);
            imageView.setClickable(true);
            imageView.setFocusable(true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp(60), SizeUtils.dp(60));
            // The top margin includes the status bar height, so the button sits 20dp below the
            // status bar rather than under it.
            layoutParams.setMargins(SizeUtils.dp(16), SizeUtils.dp(20) + SystemBarUtils.getStatusBarHeight(this), 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(new ClickHandler(this, 2));
            linearLayout.addView(imageView);
            LinearLayout linearLayout2 = new LinearLayout(this);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView imageView2 = new ImageView(this);
            this.avatarView = imageView2;
            imageView2.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(85), SizeUtils.dp(85)));
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Shape 1 is an oval; together with clipping to the outline, this draws the avatar as
            // a filled circle until an image loads.
            gradientDrawable.setShape(1);
            gradientDrawable.setColor(-3355444);
            imageView2.setBackground(gradientDrawable);
            imageView2.setClipToOutline(true);
            UserInfoDTO userInfo = AccountManager.INSTANCE.getUserInfo();
            // No image request is made for an empty URL; onResume repeats this load so a changed
            // avatar shows on return.
            if (!(userInfo == null || TextUtils.isEmpty(userInfo.avatarUrl))) {
                Picasso.m(this).k(userInfo.avatarUrl).l(imageView2);
            }
            FrameLayout frameLayout2 = new FrameLayout(this);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(SizeUtils.dp(170), SizeUtils.dp(170));
            layoutParams2.topMargin = SizeUtils.dp(60);
            frameLayout2.setLayoutParams(layoutParams2);
            // Replaces the earlier 85dp params so the avatar fills the 170dp frame it is added to.
            imageView2.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            frameLayout2.addView(imageView2);
            ImageView imageView3 = new ImageView(this);
            this.cameraView = imageView3;
            FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(SizeUtils.dp(48), SizeUtils.dp(48));
            // The camera badge sits in the bottom-end corner of the avatar frame.
            layoutParams3.gravity = Gravity.END | Gravity.BOTTOM;
            imageView3.setLayoutParams(layoutParams3);
            imageView3.setImageResource(R.drawable.camera);
            // The whole avatar frame and the camera badge get separate listeners; taps on the
            // clickable badge go to the badge's own listener.
            frameLayout2.setOnClickListener(new MultiActionClickListener(this, 1));
            imageView3.setOnClickListener(new FaceViewClickListener(this, 3));
            frameLayout2.addView(imageView3);
            linearLayout2.addView(frameLayout2);
            linearLayout.addView(linearLayout2);
            LinearLayout linearLayout3 = new LinearLayout(this);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            UserInfoDTO userInfo2 = AccountManager.INSTANCE.getUserInfo();
            String userName = AccountManager.INSTANCE.getUserName();
            // An empty phone value shows a fixed fallback text rather than a placeholder.
            if (TextUtils.isEmpty(userName)) {
                userName = "无";
            }
            // The last argument is the row id (1 nickname, 2 bio, 3 hometown, 0 phone); createRow
            // uses it to store views and to tag the tappable line.
            View createRow = createRow("昵称", userInfo2 == null ? "" : userInfo2.name, true, 1);
            View createRow2 = createRow("简介", userInfo2 == null ? null : userInfo2.signature, true, 2);
            String str = userInfo2 == null ? null : userInfo2.hometown;
            Boolean bool = userInfo2 == null ? null : userInfo2.hometownEditable;
            // Hometown is editable unless hometownEditable is false; a missing value counts as
            // editable.
            View createRow3 = createRow("家乡", str, bool == null ? true : bool.booleanValue(), 3);
            // The phone row is never editable, so it gets no arrow and no click handler.
            View createRow4 = createRow("手机", userName, false, 0);
            linearLayout3.addView(createRow);
            linearLayout3.addView(createRow2);
            linearLayout3.addView(createRow3);
            linearLayout3.addView(createRow4);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams4.setMargins(0, SizeUtils.dp(57), 0, 0);
            linearLayout3.setLayoutParams(layoutParams4);
            linearLayout.addView(linearLayout3);
            frameLayout.addView(linearLayout);
            setContentView(frameLayout);
            EditInfoType editInfoType = this.editingField;
            if (editInfoType != null) {
                startEdit(editInfoType);
            }
        }
    }

    /**
     * Builds one labelled row: a 110dp horizontal line holding the label, the value and an
     * optional arrow, followed by a separator. When z is true the line becomes clickable, is
     * tagged with the row id i, and shares one DialogClickListener with the other editable rows.
     */
    public final View createRow(String str, String str2, boolean z, int i) {
        String str3;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        linearLayout.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, SizeUtils.dp(110)));
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(getColor(R.color.secondary_text));
        TextStyleUtil.setTextSizeDp(textView, 30);
        textView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        linearLayout2.addView(textView);
        TextView textView2 = new TextView(this);
        // Zero width with weight 1 gives the value all the space between the label and the arrow,
        // cut off with an ellipsis when too long.
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        textView2.setGravity(Gravity.END);
        textView2.setMaxLines(1);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        TextStyleUtil.setTextSizeDp(textView2, 30);
        // Placeholder shown while the row has no value
        switch (str) {
            case "昵称":
                str3 = "请输入昵称";
                break;
            case "简介":
                str3 = "介绍一下自己，让大家更了解你";
                break;
            case "家乡":
                str3 = "请搜索家乡";
                break;
            // Labels not matched above, such as the phone row, get an empty placeholder, so
            // renaming a label in onCreate without changing it here loses its hint.
            default:
                str3 = "";
                break;
        }
        bindValue(textView2, str2, str3);
        linearLayout2.addView(textView2);
        // Only rows 1 to 3 are stored; for hometown the outer row is kept as well as the value
        // text.
        if (i == 1) {
            this.nicknameView = textView2;
        } else if (i == 2) {
            this.signatureView = textView2;
        } else if (i == 3) {
            this.hometownView = textView2;
            this.hometownRow = linearLayout;
        }
        if (z) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.ic_arrow_right);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(34), SizeUtils.dp(34)));
            // The arrow is stored only for the hometown row and only when it is editable, so
            // otherwise hometownArrow stays null.
            if (i == 3) {
                this.hometownArrow = imageView;
            }
            linearLayout2.addView(imageView);
            linearLayout2.setClickable(true);
            linearLayout2.setFocusable(true);
            linearLayout2.setTag(Integer.valueOf(i));
            linearLayout2.setOnClickListener(new DialogClickListener(this, 2));
        }
        linearLayout.addView(linearLayout2);
        View view2 = new View(this);
        view2.setBackgroundColor(getColor(R.color.separate_line));
        // Height 1 is one pixel, not 1dp, so the separator stays a hairline at every density.
        view2.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        linearLayout.addView(view2);
        return linearLayout;
    }

    /**
     * Records the field, prefills a new EditInfoView with the current value for that field and
     * shows it; completion goes to an EditCompleteHandler bound to the same type.
     */
    public final void startEdit(final EditInfoType editInfoType) {
        this.editingField = editInfoType;
        final EditInfoView editInfoView = new EditInfoView(this, editInfoType);
        UserInfoDTO userInfo = AccountManager.INSTANCE.getUserInfo();
        // Without user info the editor opens empty.
        if (userInfo != null) {
            if (editInfoType == EditInfoType.HOMETOWN) {
                // Hometown is prefilled from hometownSearch, not from the hometown value shown in
                // the row.
                editInfoView.setContent(userInfo.hometownSearch);
            } else if (editInfoType == EditInfoType.BIO) {
                editInfoView.setContent(userInfo.signature);
            } else if (editInfoType == EditInfoType.NICKNAME) {
                editInfoView.setContent(userInfo.name);
            }
        }
        editInfoView.setOnEditCompleteListener(new EditCompleteHandler(this, editInfoType));
        editInfoView.show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        UserInfoDTO userInfo = AccountManager.INSTANCE.getUserInfo();
        // Reloads the avatar on every resume; this is skipped when the URL is empty or before
        // onCreate has created avatarView.
        if (!(userInfo == null || TextUtils.isEmpty(userInfo.avatarUrl) || this.avatarView == null)) {
            Picasso.m(this).k(userInfo.avatarUrl).l(this.avatarView);
        }
    }

    /**
     * Sends the edited nickname or bio. Hometown completions are submitted by the panel itself,
     * which reads the activity from this handler.
     */
    public static final class EditCompleteHandler implements EditInfoView.OnEditCompleteListener {
        /**
         * A strong reference to the activity, held for as long as the editor keeps this listener.
         */
        public final EditPersonalInfoActivity activity;
        private final EditInfoType editInfoType;

        public EditCompleteHandler(EditPersonalInfoActivity activity, EditInfoType editInfoType) {
            this.activity = activity;
            this.editInfoType = editInfoType;
        }

        @Override
        public void onEditComplete(final String value) {
            // Any other type, such as HOMETOWN, does nothing here.
            if (editInfoType == EditInfoType.NICKNAME) {
                WeakReference<EditPersonalInfoActivity> reference = new WeakReference<>(activity);
                UserUpdateService userUpdateService = YumNetworkService.create(UserUpdateService.class);
                // The nickname is sent untrimmed, unlike the bio below; the callback gets both the
                // activity and a weak reference to it.
                userUpdateService.updateNickname(Map.of("name", value))
                        .enqueue(new BioUpdateRetryCallback(activity, reference, value));
            } else if (editInfoType == EditInfoType.BIO) {
                WeakReference<EditPersonalInfoActivity> reference = new WeakReference<>(activity);
                UserUpdateService userUpdateService = YumNetworkService.create(UserUpdateService.class);
                // The bio is trimmed before sending, and the callback receives the trimmed text;
                // for example, " hi " is saved as "hi".
                final String obj = value.trim();
                Call<Map<String, Boolean>> updateSignature = userUpdateService.updateSignature(Map.of("signature", obj));
                updateSignature.enqueue(new BioUpdateCallback(activity, reference, obj));
            }
        }
    }
}
