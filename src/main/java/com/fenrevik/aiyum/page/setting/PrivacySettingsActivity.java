/*
 * Builds the privacy settings screen in code and keeps its one personalization switch in sync with
 * the server. onCreate assembles a title bar, a rounded row with text and a styled Switch, and a
 * loading overlay, hides the content, and starts a GET through PrivacySettingsService.
 * PrivacySettingsCallback turns the reply into a load action that hides the overlay, shows the
 * content and sets the switch. Toggling the switch goes through PrivacySwitchListener, which POSTs
 * {"enable": value}. The callbacks reach the activity only through weak references and write to
 * its public view fields, so those fields must be set before loadPrivacySettings runs.
 */
package com.fenrevik.aiyum.page.setting;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.CommonResultDTO;
import com.fenrevik.aiyum.foundation.color.ColorParser;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;
import com.fenrevik.aiyum.foundation.portal.PortalHost;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.LoadingOverlay;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 隐私设置页面 - 用于管理个人隐私和个性化内容推荐设置
 */
@PortalHost("privacySettings")
public class PrivacySettingsActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Keep
    public static class PrivacySettingsDTO {
        public boolean enable;
    }

    /**
     * Both endpoints are created through YumNetworkService. The GET returns the current enable
     * flag. The POST takes a map body such as {"enable": true} and returns a CommonResultDTO.
     */
    public interface PrivacySettingsService {
        @GET("/api/config/personalization")
        Call<PrivacySettingsDTO> getPrivacySettings();

        @POST("/api/config/save/personalization")
        Call<CommonResultDTO> savePrivacySettings(@Body Map<String, Boolean> request);
    }

    /**
     * These fields are public so the load and save action classes can reach the views: they
     * receive a plain Activity and cast it. The fields are null until onCreate assigns them.
     */
    public ImageView backButton;
    public TextView titleView;
    public Switch privacySwitch;
    public LoadingOverlay loadingView;
    public LinearLayout contentLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建主布局
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setPadding(0, SizeUtils.toPx(10), 0, 0);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(getColor(R.color.white));

        // 创建标题栏
        RelativeLayout titleBar = new RelativeLayout(this);
        titleBar.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        // 返回按钮
        backButton = new ImageView(this);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                SizeUtils.toPx(60),
                SizeUtils.toPx(60));
        // The rules pin the back button to the start edge and centre it vertically in the title
        // bar; leftMargin insets it by toPx(30).
        backParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = SizeUtils.toPx(30);
        backButton.setLayoutParams(backParams);
        backButton.setImageResource(R.drawable.common_back);
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        backButton.setOnClickListener(new com.meituan.passport.MiscClickListener(this, 11));
        titleBar.addView(backButton);

        // 标题
        titleView = new TextView(this);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.rightMargin = SizeUtils.toPx(30);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setText("隐私设置");
        titleView.setTextColor(getColor(R.color.primary_text));
        TextStyleUtil.setTextSizeDp(titleView, 36);
        titleView.setTypeface(null, Typeface.BOLD);
        titleBar.addView(titleView);

        mainLayout.addView(titleBar);

        // 创建内容区域
        contentLayout = new LinearLayout(this);
        // Height 0 with weight 1 makes the content area take all the vertical space the title bar
        // leaves, instead of wrapping its children.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        contentParams.weight = 1;
        contentLayout.setLayoutParams(contentParams);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(SizeUtils.toPx(15), SizeUtils.toPx(20), SizeUtils.toPx(15), SizeUtils.toPx(30));

        // 个性化内容推荐选项行
        LinearLayout personalizedRecommendationRow = new LinearLayout(this);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = SizeUtils.toPx(30);
        rowParams.leftMargin = SizeUtils.toPx(30);
        rowParams.rightMargin = SizeUtils.toPx(30);
        rowParams.topMargin = SizeUtils.toPx(30);
        personalizedRecommendationRow.setLayoutParams(rowParams);
        personalizedRecommendationRow.setOrientation(LinearLayout.HORIZONTAL);
        personalizedRecommendationRow.setGravity(Gravity.CENTER_VERTICAL);

        // 添加圆角背景
        GradientDrawable rowBackground = new GradientDrawable();
        rowBackground.setColor(ColorParser.parseColor("#F8F8F9"));
        rowBackground.setCornerRadius(SizeUtils.toPx(12));
        // Clipping to the outline keeps child views inside the rounded corners of the
        // GradientDrawable background set on the next line.
        personalizedRecommendationRow.setClipToOutline(true);
        personalizedRecommendationRow.setBackground(rowBackground);
        personalizedRecommendationRow.setClickable(true);
        personalizedRecommendationRow.setFocusable(true);

        // 左侧文本容器
        LinearLayout textContainer = new LinearLayout(this);
        // Width 0 with weight 1 lets the text column take all the width left after the switch,
        // which keeps the switch at the right end of the row.
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textContainerParams.weight = 1;
        textContainerParams.leftMargin = SizeUtils.toPx(30);
        textContainerParams.topMargin = SizeUtils.toPx(30);
        textContainerParams.bottomMargin = SizeUtils.toPx(30);
        textContainerParams.rightMargin = SizeUtils.toPx(10);
        textContainer.setLayoutParams(textContainerParams);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        // 主标题
        TextView titleText = new TextView(this);
        LinearLayout.LayoutParams titleTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setLayoutParams(titleTextParams);
        titleText.setText("个性化内容推荐");
        titleText.setTextColor(getColor(R.color.primary_text));
        TextStyleUtil.setTextSizeDp(titleText, 30);
        textContainer.addView(titleText);

        // 详情链接
        TextView detailText = new TextView(this);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        detailParams.topMargin = SizeUtils.toPx(10);
        detailText.setLayoutParams(detailParams);
        detailText.setText("算法详情");
        detailText.setTextColor(ColorParser.parseColor("#4A90E2"));
        TextStyleUtil.setTextSizeDp(detailText, 24);
        detailText.setOnClickListener(new com.meituan.android.yoda.fragment.face.ViewClickRouter(this, 12));
        textContainer.addView(detailText);

        personalizedRecommendationRow.addView(textContainer);

        // 开关
        privacySwitch = new Switch(this);
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        switchParams.rightMargin = SizeUtils.toPx(30);
        privacySwitch.setLayoutParams(switchParams);
        privacySwitch.setChecked(false); // 默认状态设置为关闭
        // The listener is attached before the server value loads, so the later setChecked in
        // PrivacyLoadSuccessAction triggers a save whenever the loaded value differs from false.
        privacySwitch.setOnCheckedChangeListener(new PrivacySwitchListener(this));
        // 移除文字显示
        privacySwitch.setText("");
        // Styling errors are caught and logged, so the page still shows; the switch then keeps the
        // platform's default look.
        try {
            // 创建thumb的drawable
            android.graphics.drawable.GradientDrawable thumbDrawable = new android.graphics.drawable.GradientDrawable();
            thumbDrawable.setShape(android.graphics.drawable.GradientDrawable.OVAL);
            thumbDrawable.setColor(ColorParser.parseColor("#FFFFFF"));
            // All sizes derive from thumbSize. If toPx(40) gives 40, the track is 40 high and 80
            // wide with a corner radius of 20, a pill whose height matches the thumb.
            int thumbSize = SizeUtils.toPx(40);
            thumbDrawable.setSize(thumbSize, thumbSize);
            // 设置thumb内部间距
            thumbDrawable.setPadding(1, 0, 1, 0);

            // 轨道高度与拇指大小相同
            int trackHeight = thumbSize * 1;
            int trackWidth = thumbSize * 2; // 按比例调整轨道宽度以配合拇指大小

            // 创建开关轨道的背景 - 关闭状态
            android.graphics.drawable.GradientDrawable trackOffDrawable = new android.graphics.drawable.GradientDrawable();
            trackOffDrawable.setColor(ColorParser.parseColor("#E5E5E5"));
            trackOffDrawable.setCornerRadius(trackHeight / 2); // 根据高度计算半径保证完全圆角
            // 设置轨道形状大小
            trackOffDrawable.setSize(trackWidth, trackHeight);

            // 创建开关轨道的背景 - 开启状态
            android.graphics.drawable.GradientDrawable trackOnDrawable = new android.graphics.drawable.GradientDrawable();
            // The on drawable is registered under state_checked before the empty-state entry.
            // StateListDrawable uses the first entry that matches, and an empty state set matches
            // every state, so adding them in the reverse order would always show the off track.
            trackOnDrawable.setColor(ColorParser.parseColor("#010626"));
            // 设置圆角使轨道边缘圆滑
            trackOnDrawable.setCornerRadius(trackHeight / 2);
            // 设置相同的固定尺寸
            trackOnDrawable.setSize(trackWidth, trackHeight);

            // 创建状态选择器
            android.graphics.drawable.StateListDrawable trackSelector = new android.graphics.drawable.StateListDrawable();
            // 添加开启状态背景
            trackSelector.addState(new int[] { android.R.attr.state_checked }, trackOnDrawable);
            // 添加关闭状态背景
            trackSelector.addState(new int[] {}, trackOffDrawable);

            // 应用到Switch
            privacySwitch.setTrackDrawable(trackSelector);
            privacySwitch.setThumbDrawable(thumbDrawable);
        } catch (Exception e) {
            Log.e("PrivacySettingsActivity", "设置Switch样式失败: " + e.getMessage(),
                    e);
        }
        personalizedRecommendationRow.addView(privacySwitch);
        contentLayout.addView(personalizedRecommendationRow);
        mainLayout.addView(contentLayout);

        // 添加Loading视图
        loadingView = new LoadingOverlay(this);
        loadingView.setLoadingText("加载中...");
        mainLayout.addView(loadingView);

        setContentView(mainLayout);
        // Until a load action runs, the mask is visible and the content hidden. Both the success
        // action and the failure action reverse this, so either one ends the loading state.
        loadingView.setMaskVisible(true);
        contentLayout.setVisibility(View.GONE);

        // 从服务器加载隐私设置
        loadPrivacySettings();
    }

    /**
     * 从服务器加载隐私设置
     */
    private void loadPrivacySettings() {
        // Only a weak reference goes to the pending call, so a request still in flight does not
        // keep a closed activity reachable; the callback passes the reference to
        // runWhenActivityAlive.
        WeakReference<PrivacySettingsActivity> weakActivity = new WeakReference<>(this);
        YumNetworkService.create(PrivacySettingsService.class).getPrivacySettings()
                .enqueue(new PrivacySettingsCallback(weakActivity));
    }
}
