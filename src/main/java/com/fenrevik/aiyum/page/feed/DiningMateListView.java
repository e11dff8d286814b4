package com.fenrevik.aiyum.page.feed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.data.DiningMateDTO;
import com.fenrevik.aiyum.data.FollowStatusType;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同行饭友列表：每行头像、昵称与关注按钮。Events are reported under the page set in
 * statisticsPage; a click on a row goes to userClickListener, a follow to followListener.
 */
public final class DiningMateListView extends LinearLayout implements StatisticsPage {
    public static final int DEFAULT_MODE = 0;

    public interface UserClickListener {
        void onFollowClick(DiningMateDTO diningMate);

        void onMateClick(DiningMateDTO diningMate);
    }

    public interface OnFollowListener {
        void onFollow(DiningMateDTO diningMate);
    }

    /** The two states of one row's button: "关注" while not followed, "已关注" once followed. */
    public static final class ButtonViews {
        public final TextView followButton;
        public final TextView followedButton;

        public ButtonViews(TextView followButton, TextView followedButton) {
            this.followButton = followButton;
            this.followedButton = followedButton;
        }
    }

    /** Told when the list starts to collapse. */
    public interface OnDismissListener {
        void onDismiss();
    }

    /** Length of the collapse animation (fade and slide), in milliseconds. */
    public static final long COLLAPSE_DURATION_MS = 300L;

    public UserClickListener userClickListener;
    public OnDismissListener dismissListener;
    /** The part that slides down while the whole view fades on collapse; the list itself here. */
    public View contentView = this;
    public long animDuration = COLLAPSE_DURATION_MS;
    public OnFollowListener followListener;
    public StatisticsPage statisticsPage;
    public final Map<String, ButtonViews> buttonViewsByUserId = new HashMap<>();
    public final Map<String, FollowToggleTask> followTasks = new HashMap<>();

    public DiningMateListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @NonNull
    @Override
    public String getCid() {
        return statisticsPage != null ? statisticsPage.getCid() : "";
    }

    public FollowStatusType getFollowState(DiningMateDTO mate) {
        return FollowStatusType.fromValue(mate.followStatus != null ? mate.followStatus : 0);
    }

    public void setData(List<DiningMateDTO> mates) {
        removeAllViews();
        buttonViewsByUserId.clear();
        if (mates == null) {
            return;
        }
        for (DiningMateDTO mate : mates) {
            if (mate != null) {
                addView(createRow(mate));
            }
        }
    }

    private LinearLayout createRow(DiningMateDTO mate) {
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(SizeUtils.toPx(30), SizeUtils.toPx(20), SizeUtils.toPx(30), SizeUtils.toPx(20));

        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GradientDrawable avatarBg = new GradientDrawable();
        avatarBg.setShape(GradientDrawable.OVAL);
        avatarBg.setColor(0xFFF5F5F9);
        avatar.setBackground(avatarBg);
        avatar.setClipToOutline(true);
        row.addView(avatar, new LayoutParams(SizeUtils.toPx(80), SizeUtils.toPx(80)));
        String avatarUrl = mate.avatarUrl;
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            Picasso.with(context).load(avatarUrl).into(avatar);
        }

        TextView name = new TextView(context);
        name.setText(mate.name != null ? mate.name : "");
        name.setTextColor(0xFF010626);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        TextStyleUtil.applyTextStyle(name, 30, 500);
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        nameParams.leftMargin = SizeUtils.toPx(20);
        row.addView(name, nameParams);

        TextView follow = button(context, "关注", 0xFFFF6A00, 0xFFFFFFFF);
        TextView followed = button(context, "已关注", 0xFFF5F5F7, 0x99010626);
        row.addView(follow);
        row.addView(followed);
        ButtonViews views = new ButtonViews(follow, followed);
        String userId = mate.yumUserId;
        if (userId != null) {
            buttonViewsByUserId.put(userId, views);
            new StatsOrFinishAction(userId, this, 0).invoke();
        }
        updateButtons(mate, views);

        row.setOnClickListener(new DiningMateClickListener(mate, this));
        com.fenrevik.aiyum.page.category.ranking.RankingClickDispatcher followClick =
                new com.fenrevik.aiyum.page.category.ranking.RankingClickDispatcher(mate, this, 1);
        follow.setOnClickListener(followClick);
        followed.setOnClickListener(followClick);
        return row;
    }

    private static TextView button(Context context, String label, int background, int textColor) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        TextStyleUtil.applyTextStyle(button, 26, 500);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(SizeUtils.toPx(28));
        bg.setColor(background);
        button.setBackground(bg);
        button.setLayoutParams(new LayoutParams(SizeUtils.toPx(136), SizeUtils.toPx(56)));
        return button;
    }

    /** Shows the followed button for a followed or mutual mate and the follow button otherwise. */
    public void updateButtons(DiningMateDTO mate, ButtonViews views) {
        boolean followed = getFollowState(mate).isFollowed();
        views.followButton.setVisibility(followed ? GONE : VISIBLE);
        views.followedButton.setVisibility(followed ? VISIBLE : GONE);
    }
}
