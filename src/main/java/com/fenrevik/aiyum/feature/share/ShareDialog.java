/*
 * Builds a bottom-sheet share dialog entirely in code. onCreate lays out a title bar and a
 * three-column grid of channel buttons, and adds a poster image above the sheet when
 * shareInfo.type is 10. shareInfo is read during onCreate, so it must be assigned before the
 * dialog is created; shareData, shareListener and activity are read only when a button is tapped.
 * A tap goes to onItemClick, which notifies shareListener and, for share channels, asks
 * buildShareContent to turn shareInfo and shareData into a title, text, link, image and cid for
 * doShare. doShare either hands the content to the share library or queues a NoteActionTask, and
 * then slides the sheet away with dismissWithAnimation.
 */
package com.fenrevik.aiyum.feature.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.squareup.picasso.Picasso;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO;
import com.fenrevik.aiyum.data.RankInfoDTO;
import com.fenrevik.aiyum.data.ShareCreatDTO;
import com.fenrevik.aiyum.feature.AccountManager;
import com.fenrevik.aiyum.feature.note.NoteActionTask;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ShareDialog extends Dialog {

    /**
     * Static, so every dialog instance shares this one worker thread. Poster-mode tasks from any
     * dialog run one at a time, in the order doShare submits them.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Computed once, while the instance is constructed; getContext() is already usable because
     * super(context) has run. It is the fixed slide distance for dismissWithAnimation and the
     * first guess for the poster's bottom margin, before the sheet's real height is known.
     */
    public final int headerHeight =
            SizeUtils.toPx(228) + (int) (getScreenWidth() * 0.175f); // 用于向下滑动收起动画的距离

    /**
     * Read by onCreate through isPosterMode and shareInfo.type, so it has to be set before the
     * dialog is shown. It is read again on every click.
     */
    public ShareParams shareInfo;
    /**
     * Optional. When it is null, taps still share or dismiss, but nobody is told which channel was
     * picked.
     */
    public ShareManager.ShareListener shareListener;
    /**
     * Used only for the cid. If it does not implement StatisticsPage, every ShareContent leaves
     * cid null.
     */
    public Activity activity;

    // UI 组件
    public LinearLayout contentLayout;
    public ImageView titleBackground;
    public TextView titleView;
    public Button closeButton;
    public LinearLayout sheetLayout;
    public LinearLayout gridLayout;
    public LinearLayout weixinButton;
    public LinearLayout momentsButton;
    public LinearLayout linkButton;
    public LinearLayout editButton;
    public LinearLayout deleteButton;

    /**
     * Row-filling state for addItemView. currentRow is the row that receives the next button,
     * itemsInRow counts the buttons already in it (0 to 3), and rowCount only decides whether a
     * new row gets the first-row top margin.
     */
    public LinearLayout currentRow;
    public int itemsInRow = 0;
    public int rowCount = 0;

    // 分享内容数据类型
    public static final class ShareContent {
        public String title;
        public String text;
        public String link;
        public String imageUrl;
        public String cid;

        /**
         * Private, but buildShareContent can still call it because it is nested in this class.
         * Each field starts null and each branch fills only what its channel needs, so doShare may
         * receive a null title, text, link or imageUrl.
         */
        private ShareContent() {}
    }

    /** 是否为海报（图片）分享模式 */
    public final boolean isPosterMode() {
        // Null-tolerant, so it can be called before shareInfo is set. Poster mode drops the
        // copy-link button in onCreate and limits doShare to the two Weixin channels.
        return shareInfo != null && shareInfo.type == 10;
    }

    public static final class PoiShareFormatter {
        private PoiShareFormatter() {}

        /**
         * Returns null when there is no poi or no location, so the POI branch simply skips the
         * line. A null yumCategory still keeps the slash: location "L" gives "L/", and with
         * category "C" it gives "L/C".
         */
        public static String formatLocation(PoiCombinedInfoDTO poi) {
            if (poi == null || poi.location == null || poi.location.isEmpty()) {
                return null;
            }

            String businessArea = poi.yumCategory != null ? poi.yumCategory : "";
            return poi.location + "/" + businessArea;
        }
    }

    /**
     * Supplies domain and shareKey for the link. onItemClick skips building and sharing while this
     * is null, so it must be set before any share button is tapped.
     */
    public ShareCreatDTO shareData;
    /**
     * Stays null unless onCreate runs in poster mode. The null check after setContentView relies
     * on that to decide whether the poster needs repositioning.
     */
    public FrameLayout posterContainer;
    public ImageView posterImage;

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * Returns the current display width in pixels. It is recomputed on every call, so sizes taken
     * after a rotation use the new width.
     */
    public final int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Everything here runs once, when the dialog is first created. It builds the whole view tree,
     * picks which buttons to show from shareInfo and the installed apps, and wires every click to
     * onItemClick or dismissWithAnimation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background plus bottom gravity and full-screen size let rootLayout
        // cover the whole screen. Taps outside the sheet therefore reach rootLayout's dismiss
        // listener, and the sheet sits at the bottom.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
            window.setGravity(android.view.Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 弹窗背后加半透明遮罩
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims everything behind the window to 40 percent, which is separate from the transparent
        // window background set above.
        getWindow().setDimAmount(0.4f);

        // 创建根布局
        FrameLayout rootLayout = new FrameLayout(getContext());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 创建内容布局
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 创建标题布局
        FrameLayout titleLayout = new FrameLayout(getContext());
        // 高度为屏幕宽度的 0.175 倍
        int screenWidth = getScreenWidth();
        // For example, a 1080-pixel-wide screen gives a 189-pixel title bar. headerHeight adds the
        // same 0.175 share to its fixed part.
        int titleHeight = (int) (screenWidth * 0.175f);
        titleLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        // 创建标题背景 ImageView
        titleBackground = new ImageView(getContext());
        titleBackground.setImageResource(R.drawable.wishcreatetitlebg);
        titleBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 创建标题文本
        titleView = new TextView(getContext());
        titleView.setText("分享到");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(40));
        titleView.setTextColor(android.graphics.Color.parseColor("#010626"));
        titleView.setGravity(Gravity.LEFT);
        titleView.setTypeface(null, Typeface.NORMAL);
        // Adds the fake-bold paint flag to the existing flags rather than replacing them. With the
        // NORMAL typeface set above, the title is drawn bold synthetically.
        titleView.setPaintFlags(titleView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.leftMargin = SizeUtils.toPx(40); // 40px
        titleTextParams.topMargin = SizeUtils.toPx(60); // 60px
        titleView.setLayoutParams(titleTextParams);

        // 创建关闭按钮
        closeButton = new Button(getContext());
        closeButton.setBackgroundResource(R.drawable.icon_close);
        // The close button takes the same animated route as tapping outside the sheet, so the
        // dialog never vanishes abruptly from here.
        closeButton.setOnClickListener(v -> dismissWithAnimation());
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(SizeUtils.toPx(50), SizeUtils.toPx(50));
        closeButtonParams.gravity = Gravity.END | Gravity.TOP;
        closeButtonParams.rightMargin = SizeUtils.toPx(20); // 20px
        closeButton.setLayoutParams(closeButtonParams);

        // 添加标题布局
        titleLayout.addView(titleBackground);
        titleLayout.addView(titleView);
        // FrameLayout draws children in the order they are added, so the background image goes
        // first and sits under the title text and the close button.
        titleLayout.addView(closeButton);

        // 创建 sheetLayout 垂直布局
        sheetLayout = new LinearLayout(getContext());
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackgroundColor(android.graphics.Color.WHITE); // 设置白色背景，防止透视
        sheetLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 创建按钮网格布局
        gridLayout = new LinearLayout(getContext());
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        // Despite its name, this is plain LinearLayout params for the grid. Its 40 side margins
        // match the leftRightMargin that addItemView subtracts when it sizes each item.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollParams.leftMargin = SizeUtils.toPx(40); // 40px
        scrollParams.rightMargin = SizeUtils.toPx(40); // 40px
        scrollParams.bottomMargin = SizeUtils.toPx(52); // 52px
        gridLayout.setLayoutParams(scrollParams);
        sheetLayout.addView(gridLayout);

        // 添加主内容视图
        contentLayout.addView(titleLayout);
        // Title bar on top and the white sheet below it. dismissWithAnimation moves this whole
        // contentLayout, so both slide away together.
        contentLayout.addView(sheetLayout);

        // 如果是图片模式，添加图片
        if (isPosterMode()) {
            // Fits the poster into a box the screen width minus toPx(200) wide and 55 percent of
            // the screen height tall. ratio is width over height, with 4:3 used when scale is not
            // positive.
            int maxWidth = getScreenWidth() - SizeUtils.toPx(200);
            int maxHeight = (int) (getContext().getResources().getDisplayMetrics().heightPixels * 0.55f);
            final float ratio = shareInfo.scale > 0 ? shareInfo.scale : 1.3333334f;

            int calculatedWidth = maxWidth;
            // Example: maxWidth 880 with the default ratio gives height round(880 / 1.3333334) =
            // 660. With scale 0.75 it gives 1173, and if maxHeight is 1100 the next block caps the
            // height at 1100 and sets the width to round(1100 * 0.75) = 825.
            int calculatedHeight = Math.round(maxWidth / ratio);

            if (calculatedHeight > maxHeight) {
                calculatedHeight = maxHeight;
                calculatedWidth = Math.round(maxHeight * ratio);
            }

            // 海报外层容器
            posterContainer = new FrameLayout(getContext());
            // Making the container clickable lets it consume taps, so a tap on the poster does not
            // fall through to rootLayout's dismiss listener.
            posterContainer.setClickable(true);
            posterContainer.setOnClickListener(EmptyClickListener.INSTANCE);

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(SizeUtils.toPx(16));
            background.setColor(Color.WHITE);
            posterContainer.setBackground(background);
            // Clips the image to the rounded-rectangle outline of the GradientDrawable background,
            // so the center-cropped image gets rounded corners too.
            posterContainer.setClipToOutline(true);

            FrameLayout.LayoutParams posterParams = new FrameLayout.LayoutParams(calculatedWidth, calculatedHeight);
            posterParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // A provisional margin based on headerHeight. The posted task below replaces it with
            // the measured height of contentLayout once layout has run.
            posterParams.bottomMargin = headerHeight + SizeUtils.toPx(80);
            posterContainer.setLayoutParams(posterParams);

            posterImage = new ImageView(getContext());
            posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            posterContainer.addView(posterImage);

            // The poster is added before contentLayout, so the sheet is drawn over it wherever the
            // two overlap.
            rootLayout.addView(posterContainer);
            // When there is no shareImage, nothing is loaded and only the white rounded container
            // shows.
            if (shareInfo.shareImage != null){
                Picasso.m(getContext()).k(shareInfo.shareImage).l(posterImage);
            }
        }

        // 将 contentLayout 添加到 rootLayout
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        rootLayout.addView(contentLayout, contentParams);
        // 设置根布局为 Dialog 内容
        setContentView(rootLayout);

        // contentLayout has no height until its first layout pass. post() delays this code until
        // after that pass, so the poster ends up exactly toPx(80) above the top of the sheet.
        if (posterContainer != null) {
            // 布局完成后按内容区实际高度调整海报位置
            contentLayout.post(
                    () -> {
                        FrameLayout.LayoutParams posterLayoutParams =
                                (FrameLayout.LayoutParams) posterContainer.getLayoutParams();
                        posterLayoutParams.bottomMargin = contentLayout.getHeight() + SizeUtils.toPx(80);
                        posterContainer.setLayoutParams(posterLayoutParams);
                    });
        }

        // 根布局点击监听器，用于关闭弹窗
        rootLayout.setOnClickListener(v -> dismissWithAnimation());

        // 创建分享按钮
        weixinButton =
                (LinearLayout)
                        createItem(R.drawable.poi_icon_share_weixin, "微信好友", v -> onItemClick(ShareChannel.WEIXIN));
        // createItem always returns a LinearLayout, which is why these casts hold. All five
        // buttons are built every time, but only the ones passed to addItemView below are attached
        // to the grid.
        momentsButton =
                (LinearLayout)
                        createItem(
                                R.drawable.sakshare_icon_share_moments,
                                "朋友圈",
                                v -> onItemClick(ShareChannel.WEIXIN_FRIENDS));
        linkButton =
                (LinearLayout)
                        createItem(
                                R.drawable.poi_icon_share_link,
                                "复制链接",
                                v -> onItemClick(ShareChannel.COPY));
        editButton =
                (LinearLayout)
                        createItem(R.drawable.poi_icon_share_edit, "编辑", v -> onItemClick(ShareChannel.EDITNOTE));
        deleteButton =
                (LinearLayout)
                        createItem(
                                R.drawable.poi_icon_share_delete,
                                "删除",
                                v -> onItemClick(ShareChannel.DELETENOTE));


        // 检查微信是否安装
        boolean isWeixinInstalled = false;
        // getPackageInfo throws NameNotFoundException when the package is absent. Reaching the
        // next line therefore means it is installed, and the catch leaves the flag false.
        try {
            PackageManager pm = getContext().getPackageManager();
            pm.getPackageInfo("com.tencent.mm", 0);
            isWeixinInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isWeixinInstalled = false;
        }

        // 只有当微信应用安装了才展示微信好友和朋友圈
        if (isWeixinInstalled) {
            // Buttons are appended in a fixed order: Weixin friend, moments, copy link, edit,
            // delete. When an earlier one is skipped, the later ones shift left and may move up a
            // row.
            addItemView(weixinButton);
            addItemView(momentsButton);
        }

        // 如果不是海报模式，添加复制链接按钮
        if (!isPosterMode()) {
            // Poster mode shares only the image, so copy link is left out. doShare would also
            // ignore a COPY tap in poster mode.
            addItemView(linkButton);
        }

        // 编辑和删除按钮，只有自己的笔记才展示
        if (AccountManager.INSTANCE.isUserId(shareInfo.title) && shareInfo.type == 3) {
            addItemView(editButton);
            addItemView(deleteButton);
        }
    }

    // 收起弹框动画
    public final void dismissWithAnimation() {
        // Slides contentLayout down by headerHeight from its resting position. The poster, if any,
        // is not animated and disappears with the window.
        ObjectAnimator translationAnimator =
                ObjectAnimator.ofFloat(
                        contentLayout, "translationY", 0f, (float) headerHeight);
        // dismiss() is called only from onAnimationEnd, so the window stays visible for the full
        // 250 ms slide.
        translationAnimator.setDuration(250);
        translationAnimator.setInterpolator(new DecelerateInterpolator(1.2f));
        translationAnimator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        dismiss();
                    }
                });
        translationAnimator.start();
    }

    /**
     * Builds one button: an icon of toPx(120) square above a label of toPx(38) height. The layout
     * params set here are replaced by addItemView, which fixes the width to a third of the grid.
     */
    public final View createItem(
            int iconResId, String label, View.OnClickListener listener) {
        // 创建容器布局
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // CENTER gravity keeps the icon and label stacked in the middle of whatever cell width
        // addItemView assigns later.
        itemLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLayout.setLayoutParams(params);

        // 创建图标 ImageView
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(iconResId);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int iconSize = SizeUtils.toPx(120);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(iconSize, iconSize);
        iconView.setLayoutParams(lp);

        // 创建标签 TextView
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.toPx(26)); // 26px

        // 使用#010626，透明度 0.7
        labelView.setTextColor(android.graphics.Color.parseColor("#010626"));
        labelView.setAlpha(0.7f);
        labelView.setGravity(Gravity.CENTER);
        labelView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.toPx(38)));

        // 将图标和标签添加到容器中
        itemLayout.addView(iconView);
        itemLayout.addView(labelView);

        // 添加点击监听器
        itemLayout.setOnClickListener(listener);

        // Clickable and focusable together make the whole cell, not just the icon, respond to taps
        // and take keyboard or D-pad focus.
        itemLayout.setClickable(true);
        itemLayout.setFocusable(true);

        return itemLayout;
    }

    public final void addItemView(View itemView) {
        // A new row starts for the first item and after every third one. For example, five items
        // fill row 1 with three and row 2 with two, and a seventh item would open row 3.
        if (currentRow == null || itemsInRow >= 3) {
            // 创建新行
            currentRow = new LinearLayout(getContext());
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            int rowHeight = SizeUtils.toPx(174);
            int rowSpacing = SizeUtils.toPx(40);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            // Only the first row gets the larger top gap, which separates it from the title bar.
            // rowCount is never reset, so a later row can never take this gap.
            if (rowCount == 0) {
                params.topMargin = SizeUtils.toPx(52); // 52px
            } else {
                params.topMargin = rowSpacing; // 40px
            }
            currentRow.setLayoutParams(params);

            gridLayout.addView(currentRow);
            itemsInRow = 0;
            rowCount++;
        }
        final int leftRightMargin = SizeUtils.toPx(40); // 40px
        // Integer division drops the remainder. For example, a grid 1000 pixels wide gives items
        // 333 pixels wide with 1 pixel left over, so a full row stays slightly narrower than the
        // grid.
        final int itemWidth = (getScreenWidth() - leftRightMargin * 2) / 3;
        // This replaces the params from createItem. The MATCH_PARENT height makes each item fill
        // the row's toPx(174) height.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        currentRow.addView(itemView);
        itemsInRow++;
    }


    // 分享逻辑
    public final void onItemClick(ShareChannel channel) {
        // The listener hears about every channel, including edit and delete, and it hears about it
        // before any share content is built.
        if (shareListener != null) {
            shareListener.onChannelPicked(channel);
        }

        // 编辑和删除交由 onChannelPicked() 回调处理，这里只关闭弹窗
        if (channel == ShareChannel.EDITNOTE || channel == ShareChannel.DELETENOTE) {
            // Edit and delete return here, so they never reach doShare or buildShareContent.
            dismissWithAnimation();
            return;
        }

        // When either object is still null, nothing is shared and the dialog stays open. Only
        // edit, delete, the close button and outside taps dismiss it in that state.
        if (shareData != null && shareInfo != null) {
            ShareContent shareContent = buildShareContent(channel);
            this.doShare(channel, shareContent);
        }
    }

    /**
     * Type 9 is handled on its own first. Every other type needs both shareInfo and shareData
     * non-null, because it reads data.shareKey and switches on shareInfo.type; onItemClick checks
     * both before calling.
     */
    public final ShareContent buildShareContent(ShareChannel channel) {
        if (shareInfo != null && shareInfo.type == 9) {
            ShareContent shareContent = new ShareContent();
            // Maps the fields as they are: miniProgramPath becomes the title, qrCodeUrl the link,
            // description the text and shareLink the image. A null field becomes an empty string,
            // so none of these is ever null.
            String title = shareInfo.miniProgramPath != null ? shareInfo.miniProgramPath : "";
            String link = shareInfo.qrCodeUrl != null ? shareInfo.qrCodeUrl : "";
            String text = shareInfo.description != null ? shareInfo.description : "";
            String imageUrl = shareInfo.shareLink != null ? shareInfo.shareLink : "";

            // Fallbacks are chained: an empty title becomes "分享", and an empty text falls back to
            // the link, which may itself be empty.
            shareContent.title = title.isEmpty() ? "分享" : title;
            shareContent.link = link;
            shareContent.text = text.isEmpty() ? link : text;
            shareContent.imageUrl = imageUrl;
            if (activity instanceof StatisticsPage) {
                shareContent.cid = ((StatisticsPage) activity).getCid();
            }
            return shareContent;
        }

        // These defaults are used only by the album branch. Every other branch builds its strings
        // in its own locals.
        String title = "";
        String text = "";
        String link;
        ShareCreatDTO data = shareData;

        final ShareChannel copyLinkChannel = ShareChannel.COPY;
        // String concatenation turns this into the shareKey query value of the link, for example
        // domain + "/web/n" + "?shareKey=" + key for a note.
        final String shareTypeKey = data.shareKey;

        // 根据 shareType 选择不同的路径
        String path;
        // The case labels are compared with shareType - 1, not with shareType itself. The second
        // switch below uses the same mapping, so the two must change together.
        switch (shareInfo.type - 1) {
            case 0:
                path = "/web/r/d";
                break;
            case 1:
                path = "/web/p";
                break;
            case 2:
                path = "/web/n";
                break;
            case 3:
                path = "/web/album";
                break;
            case 4:
                path = "/web/topic";
                break;
            case 6:
                path = "/web/personalRanking";
                break;
            case 7:
                path = "/web/ranking";
                break;
            default:
                path = "/web/r";
                break;
        }

        // 构建链接：{domain}{path}?shareKey={shareKey}
        link = (data.domain == null ? "https://share.example" : data.domain) + path + "?shareKey=" + shareTypeKey;
        // For type 6 the path chosen above, the default "/web/r", is thrown away, and a fixed
        // universal-link page carrying the same shareKey is used instead.
        if (shareInfo.type == 6) {
            link = "https://web.share.example/universal-links/index.html?shareKey=" + shareTypeKey;
        }

        switch (shareInfo.type - 1) {
            case 0: { // POI
                // A null poi gives an empty title, and detailInfoBuilder stays empty.
                title = shareInfo.poi != null ? shareInfo.poi.poiName : "";
                final StringBuilder detailInfoBuilder = new StringBuilder();

                if (shareInfo.poi != null) { // 详细描述
                    // 1. 详细描述：第一行 spoonInfo.desc（spoonInfo.count个勺子）
                    if (shareInfo.poi.spoonInfo != null) {
                        // The spoon line comes first. With desc "D" and count 2 it reads
                        // "D(2个勺子)", and the later lines are added only after a newline separator.
                        detailInfoBuilder
                                .append(shareInfo.poi.spoonInfo.desc)
                                .append("(")
                                .append(shareInfo.poi.spoonInfo.count)
                                .append("个勺子)");
                    }

                    // 2. 人均：第二行 avgPrice
                    if (shareInfo.poi.avgPrice != null && !shareInfo.poi.avgPrice.isEmpty()) {
                        // A separator is added only when something came before, so a missing spoon
                        // line does not leave a leading blank line.
                        if (detailInfoBuilder.length() > 0) {
                            detailInfoBuilder.append("\n");
                        }
                        detailInfoBuilder.append(shareInfo.poi.avgPrice);
                    }

                    // 3. 地址：第三行 location/yumCategory
                    String shareLocation = PoiShareFormatter.formatLocation(shareInfo.poi);
                    // Example full text: "D(2个勺子)\nP\nL/C" for avgPrice "P", location "L" and
                    // yumCategory "C".
                    if (shareLocation != null && !shareLocation.isEmpty()) {
                        if (detailInfoBuilder.length() > 0) {
                            detailInfoBuilder.append("\n");
                        }
                        detailInfoBuilder.append(shareLocation);
                    }
                }

                StringBuilder copyInfoBuilder = new StringBuilder();
                // The copy-link text wraps the same details between newlines and adds the street
                // address after them, giving "\nD(2个勺子)\nP\nL/C\nA\n" for address "A".
                copyInfoBuilder.append("\n").append(detailInfoBuilder);
                if (shareInfo.poi != null && shareInfo.poi.address != null) {
                    copyInfoBuilder.append("\n").append(shareInfo.poi.address);
                }
                copyInfoBuilder.append("\n");

                ShareContent shareContent = new ShareContent();
                shareContent.title = title;
                shareContent.link = link;

                // 图片
                if (shareInfo.poi != null && shareInfo.poi.topImgList != null && !shareInfo.poi.topImgList.isEmpty()) {
                    // Only the first top image is shared. With no images, imageUrl stays null and
                    // doShare later puts in its default icon.
                    shareContent.imageUrl = shareInfo.poi.topImgList.get(0).picUrl;
                }

                // 内容
                if (channel == copyLinkChannel) {
                    // Only COPY gets the longer text with the address. Both Weixin channels get
                    // detailInfoBuilder alone.
                    shareContent.text = copyInfoBuilder.toString();
                } else {
                    shareContent.text = detailInfoBuilder.toString();
                }

                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 1: { // 个人主页
                ShareContent shareContent = new ShareContent();

                // 标题
                final StringBuilder detailInfoBuilder = new StringBuilder();
                // Title "「name」的鸭觅主页". A missing user leaves the brackets empty, while a user
                // whose name is null appends the text "null".
                detailInfoBuilder.append("「")
                        .append(shareInfo.user != null ? shareInfo.user.name : "")
                        .append("」的鸭觅主页");

                shareContent.title = detailInfoBuilder.toString();
                shareContent.link = link;
                // 图片
                if (shareInfo.user != null) {
                    // The avatar becomes the share image. It stays null when there is no user.
                    shareContent.imageUrl = shareInfo.user.avatarUrl;
                }
                if (channel == copyLinkChannel) {
                    // 内容: 复制链接描述
                    shareContent.text = "\n";
                } else {
                    // 内容: 签名 or 默认文案
                    String sig = shareInfo.user != null ? shareInfo.user.signature : null;
                    // An empty or missing signature falls back to the fixed invitation text. COPY
                    // skips both and sends just a newline.
                    shareContent.text = (sig != null && !sig.isEmpty()) ? sig : "快来鸭觅，一起吃好饭😋";
                }
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 2: { // 笔记
                String authorName = "";
                String dynamicTitle = "";

                if (shareInfo.note != null && shareInfo.note.userInfo != null) {
                    authorName = shareInfo.note.userInfo.name;
                }
                // authorName stays "" when the note or its userInfo is missing, so the title
                // becomes "「」发布了餐厅评价".
                dynamicTitle = "「" + authorName + "」发布了餐厅评价";

                // 优先用金句, 其次正文, 都没有时用作者名称
                String uniText = null;
                if (shareInfo.note != null) {
                    String goldenQuote = shareInfo.note.manualGoldenQuote;
                    // A quote made only of whitespace counts as absent. Newlines are flattened to
                    // spaces in either source so the text stays on one line.
                    if (goldenQuote != null && !goldenQuote.trim().isEmpty()) {
                        uniText = goldenQuote.replace("\n", " ");
                    } else if (shareInfo.note.noteBody != null) {
                        uniText = shareInfo.note.noteBody.replace("\n", " ");
                    }
                }
                // The author-name fallback is used only when the note has neither a usable quote
                // nor a body.
                String shareText = uniText != null ? uniText : "「" + authorName + "」的餐厅评价";

                ShareContent shareContent = new ShareContent();
                shareContent.title = dynamicTitle;
                shareContent.link = link;
                shareContent.text = shareText;

                // 图片
                if (shareInfo.note != null && shareInfo.note.noteImageUrls != null && !shareInfo.note.noteImageUrls.isEmpty()) {
                    // Only the first note image is shared, taken through safeMediaURLString.
                    shareContent.imageUrl = shareInfo.note.noteImageUrls.get(0).safeMediaURLString();
                }

                if (channel == copyLinkChannel) {
                    // 复制链接描述
                    String spoonDesc = "发布了餐厅评价";
                    // Count maps to wording: 0 or less gives the warning text, 1 gives 顺路, 2 gives
                    // 绕路, and 3 or more gives 专程. With count 2 the title becomes
                    // "「name」新发现了一家值得绕路去吃的餐厅，速看：".
                    if (shareInfo.note != null && shareInfo.note.spoonInfo != null && shareInfo.note.spoonInfo.count != null) {
                        int count = shareInfo.note.spoonInfo.count;
                        if (count <= 0) {
                            spoonDesc = "踩雷了，围观：";
                        } else {
                            if (count >= 3) {
                                spoonDesc = "专程";
                            } else if (count == 2) {
                                spoonDesc = "绕路";
                            } else {
                                spoonDesc = "顺路";
                            }
                            spoonDesc = "新发现了一家值得" + spoonDesc + "去吃的餐厅，速看：";
                        }
                    }
                    shareContent.title = "「" + authorName + "」" + spoonDesc;
                    // COPY shares only the title line and the link. The quote or body text is
                    // dropped.
                    shareContent.text = null;
                } else if (channel == ShareChannel.WEIXIN_FRIENDS) {
                    // 朋友圈特殊文案
                    if (uniText != null) {
                        // For moments the title is replaced by the quote or body. With no text it
                        // keeps the "发布了餐厅评价" title.
                        shareContent.title = uniText;
                    }
                }
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 3: { // 专辑
                ShareContent shareContent = new ShareContent();
                String shareTitle = ""; // 分享标题
                String shareDescription = ""; // 分享描述
                String shareImageUrl = ""; // 分享图片URL

                shareContent.link = link;

                // With no album, only link and cid get set, and title, text and image stay null.
                if (shareInfo.album != null) {
                    // Both the title and the description are flattened to one line before use. The
                    // description value is cast to String.
                    shareTitle =
                            shareInfo.album.getTitle().getValue() != null
                                    ? shareInfo.album.getTitle().getValue().replace("\n", " ")
                                    : "";
                    shareDescription =
                            (shareInfo.album.getDescription().getValue() != null
                                    ? (String) shareInfo.album.getDescription().getValue()
                                    : "").replace("\n", " ");
                    shareImageUrl = shareInfo.album.getCoverImageUrl();

                    title = String.format("【专辑】%s", shareTitle);

                    if (channel == copyLinkChannel) {
                        // 复制链接描述
                        if (shareDescription.length() > 30) {
                            // Example: a 45-character description becomes "\n" plus its first 30
                            // characters plus "...". One of 30 characters or fewer is kept whole
                            // after the newline.
                            text = "\n" + shareDescription.substring(0, 30) + "...";
                        } else {
                            text = "\n" + shareDescription;
                        }
                    } else {
                        text = shareDescription;
                    }

                    // 设置分享图片URL
                    shareContent.imageUrl = shareImageUrl;

                    shareContent.title = title;
                    shareContent.text = text;
                }

                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 4: { // 话题
                // subtitle is used as the topic name, and the imageUrl field supplies the body
                // text. A null in either becomes "".
                String postTitle = shareInfo.subtitle != null ? shareInfo.subtitle : "";
                String momentText = shareInfo.imageUrl != null ? shareInfo.imageUrl : "";

                ShareContent shareContent = new ShareContent();
                shareContent.link = link;
                shareContent.text = momentText;

                if (channel == copyLinkChannel) {
                    // The trailing newline in the title puts the copied body on the next line. The
                    // body is cut to 30 characters plus "..." only when it is longer than 30 after
                    // newlines are flattened.
                    shareContent.title = "分享话题「" + postTitle + "」\n";

                    // 去掉换行符
                    String processedMomentText = momentText.replace("\n", " ");
                    if (processedMomentText.length() > 30) {
                        shareContent.text = processedMomentText.substring(0, 30) + "...";
                    } else {
                        shareContent.text = processedMomentText;
                    }
                } else {
                    // Non-copy channels get the full flattened text, with no length cut.
                    shareContent.title = postTitle;
                    shareContent.text = momentText.replace("\n", " ");
                }
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 5: { // 分享邀请
                // Same shaping as the topic branch: subtitle is the name and the imageUrl field is
                // the body. The only difference is the "分享邀请" prefix on the copy-link title.
                String anotherName = shareInfo.subtitle != null ? shareInfo.subtitle : "";
                String content = shareInfo.imageUrl != null ? shareInfo.imageUrl : "";

                ShareContent shareContent = new ShareContent();
                shareContent.link = link;
                shareContent.text = content;
                if (channel == copyLinkChannel) {
                    shareContent.title = "分享邀请「" + anotherName + "」\n";
                    // 去掉换行符，然后截取前30个字符
                    String processedContent = content.replace("\n", " ");
                    if (processedContent.length() > 30) {
                        shareContent.text = processedContent.substring(0, 30) + "...";
                    } else {
                        shareContent.text = processedContent;
                    }
                } else {
                    shareContent.title = anotherName;
                    // 去掉换行符
                    shareContent.text = content.replace("\n", " ");
                }
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 6: { // 必吃餐厅
                // Uses the logged-in account's name, not anything in shareInfo. A missing account
                // or name gives "「」的必吃餐厅".
                String shareUserName =
                        AccountManager.INSTANCE.getUserInfo() == null
                                        || AccountManager.INSTANCE.getUserInfo().name == null
                                ? ""
                                : AccountManager.INSTANCE.getUserInfo().name;
                String albumTitle = "「" + shareUserName + "」的必吃餐厅";

                ShareContent shareContent = new ShareContent();
                shareContent.link = link;
                shareContent.title = albumTitle;
                // The text is fixed and identical for every channel. No image is set, so doShare
                // supplies its default icon.
                shareContent.text = "想请我吃饭，看这个餐厅清单就可以！";
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            case 7: { // 榜单
                ShareContent shareContent = new ShareContent();
                RankInfoDTO rankInfo = shareInfo.rank;

                // Without rank info, the content carries only the cid, not even the link.
                if (rankInfo == null) {
                    if (activity instanceof StatisticsPage) {
                        shareContent.cid = ((StatisticsPage) activity).getCid();
                    }
                    return shareContent;
                }

                // City and title are joined with a space and then trimmed, so a missing city
                // leaves no leading space.
                String mainTitle = (rankInfo.getCityName() != null ? rankInfo.getCityName() : "") + " " +
                                  (rankInfo.getTitle() != null ? rankInfo.getTitle() : "");
                mainTitle = mainTitle.trim();

                // 处理时间，只取第二部分
                String timeStr = rankInfo.getCreateTimeStr() != null ? rankInfo.getCreateTimeStr() : "";
                if (!timeStr.isEmpty()) {
                    // Keeps the second space-separated part when there are at least two. For
                    // example, "X Y" becomes "Y", while a string with no space is kept whole.
                    String[] parts = timeStr.split(" ");
                    if (parts.length >= 2) {
                        timeStr = parts[1];
                    }
                }

                // 处理描述，只取第一部分（去除末尾的>号）
                String desc = rankInfo.getDescription() != null ? rankInfo.getDescription() : "";
                // First drops one trailing '>' and then keeps the first space-separated part. For
                // example, "M N>" becomes "M N" and then "M".
                if (!desc.isEmpty() && desc.charAt(desc.length() - 1) == '>') {
                    desc = desc.substring(0, desc.length() - 1);
                }
                if (!desc.isEmpty()) {
                    String[] parts = desc.split(" ");
                    if (parts.length >= 2) {
                        desc = parts[0];
                    }
                }

                // With both parts present the text is "Y\nM". With only one present there is no
                // newline.
                StringBuilder timeAndDescBuilder = new StringBuilder();
                if (!timeStr.isEmpty()) {
                    timeAndDescBuilder.append(timeStr);
                }
                if (!desc.isEmpty()) {
                    if (timeAndDescBuilder.length() > 0) {
                        timeAndDescBuilder.append("\n");
                    }
                    timeAndDescBuilder.append(desc);
                }
                String timeAndDescText = timeAndDescBuilder.toString();

                shareContent.link = link;

                if (channel == copyLinkChannel) {
                    String singleLineTitle = mainTitle;
                    String processedText = timeAndDescText;

                    shareContent.title = "「" + singleLineTitle + "」\n";
                    // The 30-character cut counts the newline between time and description.
                    // Non-copy channels get the text uncut.
                    if (processedText.length() > 30) {
                        shareContent.text = processedText.substring(0, 30) + "...";
                    } else {
                        shareContent.text = processedText;
                    }
                } else {
                    shareContent.title = mainTitle;
                    shareContent.text = timeAndDescText;
                }
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
            // Types with no case here get an empty content apart from cid. doShare then shares
            // only the default image, with no title, text or link.
            default: {
                ShareContent shareContent = new ShareContent();
                if (activity instanceof StatisticsPage) {
                    shareContent.cid = ((StatisticsPage) activity).getCid();
                }
                return shareContent;
            }
        }
    }

    // 执行分享
    public final void doShare(ShareChannel shareType, ShareContent shareContent) {
        // In poster mode content is never sent through the share library. Only the two Weixin
        // channels queue work, and any other channel just closes the dialog.
        if (isPosterMode()) {
            if (shareType != ShareChannel.WEIXIN && shareType != ShareChannel.WEIXIN_FRIENDS) {
                if (isShowing()) {
                    dismissWithAnimation();
                }
                return;
            }

            // Weixin friend maps to the library's WEIXIN_FRIEDN and moments to WEIXIN_CIRCLE, the
            // same mapping the non-poster path below uses.
            com.sankuai.android.share.interfaces.ShareChannel channel = shareType == ShareChannel.WEIXIN ? com.sankuai.android.share.interfaces.ShareChannel.WEIXIN_FRIEDN : com.sankuai.android.share.interfaces.ShareChannel.WEIXIN_CIRCLE;
            // The task is queued on the shared single-thread executor with this dialog and the
            // chosen channel, and the dialog starts closing without waiting for the task to
            // finish.
            executor.execute(new NoteActionTask(this, channel, 1));
            if (isShowing()) {
                dismissWithAnimation();
            }
            return;
        }

        // 寻找对应哪个内部平台
        com.sankuai.android.share.interfaces.ShareChannel platform = com.sankuai.android.share.interfaces.ShareChannel.COPY;
        // Any channel other than the two Weixin ones is sent as the library's COPY. Only
        // ShareChannel.COPY also gets the toast.
        if (shareType == ShareChannel.WEIXIN) {
            platform = com.sankuai.android.share.interfaces.ShareChannel.WEIXIN_FRIEDN;
        } else if (shareType == ShareChannel.WEIXIN_FRIENDS) {
            platform = com.sankuai.android.share.interfaces.ShareChannel.WEIXIN_CIRCLE;
        } else if (shareType == ShareChannel.COPY) {
            // The toast appears before shareToChannel is called, so it does not wait for the copy
            // itself.
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        }
        // The bean is built in the order title, text, link, image, and any of them can be null
        // depending on the branch that built the content.
        ShareBaseBean baseBean =
                new ShareBaseBean(
                        shareContent.title, shareContent.text, shareContent.link, shareContent.imageUrl);
        {
            // Asks for the short URL form, and passes the cid through, which may be null.
            baseBean.setUrlType("short");
            baseBean.setCid(shareContent.cid);

            // Both null and empty image URLs are replaced with the fixed default icon, so the
            // library always receives an image.
            if (baseBean.getImageUrl() == null || baseBean.getImageUrl().isEmpty()) {
                baseBean.setImageUrl("https://img.share.example/icon180.png.webp");
            }
        }

        // 执行分享
        com.sankuai.android.share.util.ShareHelper.shareToChannel(getContext(), platform, baseBean, null);

        // 关闭弹窗
        if (isShowing()) {
            // The isShowing check avoids starting a slide-out animation on a dialog that is no
            // longer on screen.
            dismissWithAnimation();
        }
    }
}
