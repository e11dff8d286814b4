package com.fenrevik.aiyum.page.fansFollowers;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

/**
 * One row of the fans / following list: avatar, name and the follow button. A tap on the row
 * opens the user; a tap on the button follows or unfollows.
 */
public final class FansItemView extends LinearLayout {

    /** Marks the holder the row's clicks are routed through. */
    public interface InteractionListener {
    }

    public UserInfoDTO user;
    /** Adapter position of the row (the header counts). */
    public int position;
    public InteractionListener interactionDelegate;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView followButton;

    public FansItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(SizeUtils.dp(30), SizeUtils.dp(20), SizeUtils.dp(30), SizeUtils.dp(20));
        setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        avatarImage = new ImageView(context);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        avatarImage.setBackground(round);
        avatarImage.setClipToOutline(true);
        addView(avatarImage, new LayoutParams(SizeUtils.dp(88), SizeUtils.dp(88)));

        nameText = new TextView(context);
        nameText.setMaxLines(1);
        nameText.setTextColor(context.getColor(R.color.primary_text));
        TextStyleUtil.applyTextStyle(nameText, 30, 500);
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        nameParams.leftMargin = SizeUtils.dp(24);
        addView(nameText, nameParams);

        followButton = new TextView(context);
        followButton.setGravity(Gravity.CENTER);
        TextStyleUtil.applyTextStyle(followButton, 26, 500);
        addView(followButton, new LayoutParams(SizeUtils.dp(150), SizeUtils.dp(60)));

        setOnClickListener(new UserRowClickListener(this));
        followButton.setOnClickListener(new FollowClickListener(this));
    }

    public void setInteractionDelegate(InteractionListener delegate) {
        this.interactionDelegate = delegate;
    }

    /** Shows the follow button for a FollowStatusType value. */
    public void updateFollowStatus(Integer status) {
        FollowStatusType type = FollowStatusType.fromValue(status != null ? status : 0);
        boolean followed = type == FollowStatusType.FOLLOWED || type == FollowStatusType.MUTUAL;
        followButton.setText(type == FollowStatusType.MUTUAL ? "互相关注" : followed ? "已关注" : "关注");
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(SizeUtils.dp(30));
        if (followed) {
            bg.setStroke(1, getContext().getColor(R.color.gray_text));
            followButton.setTextColor(getContext().getColor(R.color.gray_text));
        } else {
            bg.setColor(getContext().getColor(R.color.primary_text));
            followButton.setTextColor(getContext().getColor(R.color.white));
        }
        followButton.setBackground(bg);
    }
}
