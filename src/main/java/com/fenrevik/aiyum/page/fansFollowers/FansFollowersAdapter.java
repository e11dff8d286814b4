/*
 * Feeds a RecyclerView with a header row, one row per user and, once no more pages exist, a "no
 * more" footer. Positions are offset by one for the header, so user i sits at position i + 1.
 * Binding a user row also wires that user's follow state. A FollowToggleTask is created once per
 * user, and its consumer is pointed at the row now showing the user. The header text depends on
 * showingFans and followerCount.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.List;

public final class FansFollowersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    // 视图类型常量
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    
    public Context context;
    public List<UserInfoDTO> users;
    public ItemListener itemListener;
    public boolean showingFans; // true表示显示粉丝列表，false表示显示关注列表
    public int followerCount = 0; // 头部显示的用户数量
    public boolean hasMore = true; // 是否有更多数据
    
    // 创建接口来处理点击事件
    public interface ItemListener {
    }
    
    
    /**
     * The list is stored by reference, so changes the caller makes to it appear here once the
     * adapter is notified.
     */
    public FansFollowersAdapter(Context context, List<UserInfoDTO> users, boolean showingFans) {
        this.context = context;
        this.users = users;
        this.showingFans = showingFans;
    }
    
    
    /**
     * 设置是否有更多数据
     */
    public final void setHasMore(boolean hasMore) {
        if (this.hasMore != hasMore) {
            this.hasMore = hasMore;
            if (users == null || users.isEmpty()) {
                return;
            }
            if (hasMore) {
                notifyItemRemoved(getItemCount());
            } else {
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        // The header is always counted, so an empty or null list still yields 1.
        int count = (users != null ? users.size() : 0) + 1; // 用户列表 + 头部
        // count > 1 keeps the footer off when there are no users, so an empty list shows only the
        // header.
        if (!hasMore && count > 1) {
            count += 1; // 添加尾部
        }
        return count;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // 创建头部视图
            LinearLayout headerView = new LinearLayout(context);
            headerView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
            headerView.setOrientation(LinearLayout.HORIZONTAL);
            headerView.setBackgroundColor(Color.WHITE);
            int padding = SizeUtils.dp(30);
            headerView.setPadding(padding, SizeUtils.dp(20), padding, SizeUtils.dp(20));
            
            TextView countTextView = new TextView(context);
            // This first text is replaced in onBindViewHolder, which picks the label from
            // showingFans.
            countTextView.setText("我的关注 (" + followerCount + ")");
            TextStyleUtil.setTextSizeDp(countTextView, 30);
            countTextView.setTextColor(context.getResources().getColor(R.color.primary_text));
            countTextView.setGravity(Gravity.CENTER_VERTICAL);
            headerView.addView(countTextView);
            
            return new HeaderViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            // 创建尾部视图
            LinearLayout footerView = new LinearLayout(context);
            footerView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp(60)));
            footerView.setOrientation(LinearLayout.HORIZONTAL);
            footerView.setBackgroundColor(Color.WHITE);
            footerView.setGravity(Gravity.CENTER);
            
            TextView footerText = new TextView(context);
            footerText.setText("没有更多了鸭~");
            TextStyleUtil.setTextSizeDp(footerText, 26);
            footerText.setTextColor(context.getResources().getColor(R.color.secondary_text));
            footerText.setGravity(Gravity.CENTER);
            footerView.addView(footerText);
            
            return new FooterViewHolder(footerView);
        } else {
            // 创建用户行视图
            FansItemView userRow = new FansItemView(parent.getContext());
            return new UserItemViewHolder(userRow, this);
        }
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            // 更新头部显示
            LinearLayout headerView = (LinearLayout) holder.itemView;
            if (headerView.getChildCount() > 0) {
                TextView countTextView = (TextView) headerView.getChildAt(0);
                if (showingFans) {
                    countTextView.setText("我的跟屁鸭 (" + followerCount + ")");
                } else {
                    countTextView.setText("我的关注 (" + followerCount + ")");
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // 尾部不需要更新
            return;
        } else if (holder instanceof UserItemViewHolder) {
            // 计算用户数据的位置（减去头部占用的1个位置）
            int userPosition = position - 1;
            // Skips binding when the shifted position falls outside the user list.
            if (users != null && userPosition >= 0 && userPosition < users.size()) {
                UserInfoDTO user = users.get(userPosition);
                UserItemViewHolder viewHolder = (UserItemViewHolder) holder;
                FansItemView row = viewHolder.userRow;
                if (user != null) {
                    row.user = user;
                    row.position = position;
                    // The task lives on the user object, so it survives rebinding and view
                    // recycling; only its consumer is replaced.
                    if (user._localFollowState == null) {
                        user._localFollowState = new FollowToggleTask(user.yumUserId, user.name, user.getFollowStatusType());
                    }
                    // Points this user's status updates at the row that now shows the user.
                    user._localFollowState.consumer = new FollowStatusConsumer(row, user);
                    // Binding reads the stored followStatus, which FollowStatusConsumer keeps
                    // current when the status changes.
                    row.updateFollowStatus(user.followStatus);
                    String name = user.name;
                    if (name != null) {
                        row.nameText.setText(name);
                    }
                    String avatarUrl = user.avatarUrl;
                    if (avatarUrl != null && !avatarUrl.isEmpty()) {
                        RequestCreator creator = Picasso.with(row.getContext()).load(user.avatarUrl);
                        creator.e = R.drawable.avatar_placeholder_image;
                        creator.f_3 = R.drawable.avatar_placeholder_image;
                        creator.into(row.avatarImage);
                    } else {
                        row.avatarImage.setImageResource(R.drawable.avatar_placeholder_image);
                    }
                }
                // Set even when the user is null, so the click listeners can reach this adapter
                // through the holder.
                viewHolder.userRow.setInteractionDelegate(new FollowButtonDelegate(viewHolder));
            }
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, and the last position is the footer only when hasMore
        // is false. With an empty list and hasMore false, the count is 1, so position 0 is still
        // the header.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && !hasMore) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }
    
    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
    
    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
    
    // ViewHolder 内部类
    public static final class UserItemViewHolder extends RecyclerView.ViewHolder {
        public FansItemView userRow;
        /**
         * Lets click handlers reach the adapter's itemListener through FollowButtonDelegate.
         */
        public FansFollowersAdapter adapter;

        public UserItemViewHolder(FansItemView userRow, FansFollowersAdapter adapter) {
            super(userRow);
            this.userRow = userRow;
            this.adapter = adapter;
        }
    }
}
