/*
 * Shows a topic page. It reads topicName and topicIntroduction from the launching intent's data
 * URI, builds a title bar and an empty content container in code, then places a FeedSubFragment
 * set up for the topic feed into that container. The content view must be set before the fragment
 * transaction, because replace targets R.id.content_container, which exists only once the layout
 * is attached. System bars are made transparent last, and the title bar's top padding makes room
 * for the status bar.
 */
package com.fenrevik.aiyum.page.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.yoda.fragment.face.FaceOperationClickListener;
import com.meituan.android.yoda.fragment.face.FaceActionClickListener2;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.feed.FeedSourceType;
import com.fenrevik.aiyum.page.feed.FeedSubFragment;

import org.jetbrains.annotations.Nullable;

@PortalHost("topic")
public final class TopicActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS;
    @Nullable
    public String topicName;
    @Nullable
    public String topicIntroduction;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        // A null intent or an intent without data leaves both fields null instead of failing;
        // missing query parameters also give null.
        Uri data = intent != null ? intent.getData() : null;
        this.topicName = data != null ? data.getQueryParameter("topicName") : null;
        this.topicIntroduction = data != null ? data.getQueryParameter("topicIntroduction") : null;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(getColor(android.R.color.white));
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        int statusBarHeight = SystemBarUtils.getStatusBarHeight(this);
        // Title bar: back button, topic name, share button
        LinearLayout linearLayout2 = new LinearLayout(this);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setBackgroundColor(getColor(android.R.color.white));
        // Top padding is dp2px(20) plus the status bar height, so the row's controls sit below the
        // status bar area.
        linearLayout2.setPadding(SizeUtils.dp2px(30), SizeUtils.dp2px(20) + statusBarHeight, SizeUtils.dp2px(30), SizeUtils.dp2px(20));
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(60), SizeUtils.dp2px(60)));
        imageView.setImageResource(R.drawable.common_back);
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setOnClickListener(new FaceActionClickListener2(this, 8));
        ImageView imageView2 = new ImageView(this);
        imageView2.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(60), SizeUtils.dp2px(60)));
        imageView2.setImageResource(R.drawable.share_outline);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView2.setClickable(true);
        imageView2.setFocusable(true);
        imageView2.setOnClickListener(new FaceOperationClickListener(this, 8));
        TextView textView = new TextView(this);
        TextStyleUtil.setTextSizeDp(textView, 36);
        textView.setTextColor(getColor(R.color.primary_text));
        String title = this.topicName;
        // A missing topicName shows an empty title instead of passing null to setText.
        if (title == null) {
            title = "";
        }
        textView.setText(title);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        linearLayout2.addView(imageView);
        // Zero width with weight 1 makes the title fill the space left between the two 60dp icons.
        // Long names are cut to one line instead of pushing the share icon off the row.
        textView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        textView.setGravity(Gravity.CENTER);
        linearLayout2.addView(textView);
        linearLayout2.addView(imageView2);
        linearLayout.addView(linearLayout2);
        LinearLayout linearLayout3 = new LinearLayout(this);
        linearLayout3.setId(R.id.content_container);
        // -1 is MATCH_PARENT; the container takes the height left below the title bar and hosts
        // the feed fragment.
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(linearLayout3);
        setContentView(linearLayout);
        String topic = this.topicName;
        FeedSourceType pageType = FeedSourceType.FEED_TOPIC;
        FeedSubFragment feedSubFragment = new FeedSubFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("pageType", pageType);
        // topicName may be null here; the raw value is passed, not the empty-string title
        // fallback.
        bundle2.putString("topicName", topic);
        bundle2.putString("cid", "c_yum_temp_topic_1");
        feedSubFragment.setArguments(bundle2);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Runs on every onCreate, including recreation with a saved bundle; replace removes any
        // fragment already in the container, so one feed fragment remains. commit() is
        // asynchronous, so the fragment attaches after onCreate returns.
        transaction.replace(R.id.content_container, feedSubFragment, null);
        transaction.commit();
        SystemBarUtils.setTransparentSystemBars(getWindow(), true);
    }
}
