/*
 * Builds one ranking cell entirely in code. The constructor creates and styles the avatar, title,
 * tag, tag-row, icon and subtitle views, then uses the flex builder to lay out a padded row
 * holding the avatar and a growable column. CellLayoutApplier, given this view and the side
 * margin, adds the column's contents. Callers set model, index and onTapCell after construction.
 * getPreferredWidth gives the width left for the column on the current screen, using the same
 * Dimens values as the layout.
 */
package com.fenrevik.aiyum.page.personalranking;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevik.aiyum.app.DialogClickListener;
import com.fenrevik.aiyum.component.PoiTagView;
import com.fenrevik.aiyum.extension.BuilderExtensionsKt;
import com.fenrevik.aiyum.extension.ColorExtensions;
import com.fenrevik.aiyum.extension.FlexColumnLayout;
import com.fenrevik.aiyum.extension.FlexLayoutBuilder;
import com.fenrevik.aiyum.extension.ViewLayoutBuilder;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.finduser.TextViewFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Ranking cell: the avatar sits in a row beside a content column that CellLayoutApplier fills.
 */
public final class RankingItemView extends FlexColumnLayout {

    @NotNull
    public final ImageView avatarView;

    @NotNull
    public final FrameLayout iconContainer;
    /**
     * The constructor sets this to -1, so it reads -1 until a caller assigns a position;
     * INITIAL_INDEX is not used to set it.
     */
    public int index;

    @NotNull
    public final ImageView leftIconView;

    @Nullable
    public PersonalRankingPoiItem model;

    @Nullable
    public Function1<? super PersonalRankingPoiItem, Unit> onTapCell;

    @NotNull
    public final PoiTagView richTextView;

    @NotNull
    public final TextView subtitleView;

    @NotNull
    public final TextView tagView;

    @NotNull
    public final TextView titleView;
    public static final int INITIAL_INDEX = 0;

    public RankingItemView(@NotNull Context context) {
        super(context);
        this.index = -1;
        this.avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With clip-to-outline on, the image is cut to the rounded background's outline, giving
        // 38dp corners.
        avatarView.setClipToOutline(true);
        GradientDrawable gradientDrawableRadius = new GradientDrawable();
        gradientDrawableRadius.setCornerRadius(SizeUtils.dp(38));
        avatarView.setBackground(gradientDrawableRadius);
        TextView textViewCreateStyledTextView = TextViewFactory.createStyledTextView(context, 30, 500);
        textViewCreateStyledTextView.setLineHeight(SizeUtils.dp(40));
        textViewCreateStyledTextView.setTextColor(ColorExtensions.toContextColors(context).primaryText());
        textViewCreateStyledTextView.setMaxLines(1);
        textViewCreateStyledTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView = textViewCreateStyledTextView;
        TextView textViewCreateStyledTextView2 = TextViewFactory.createStyledTextView(context, 20, 400);
        textViewCreateStyledTextView2.setTextColor(ColorExtensions.toContextColors(context).primaryText());
        // 4 is TEXT_ALIGNMENT_CENTER, so the tag text is centred both ways.
        textViewCreateStyledTextView2.setTextAlignment(4);
        textViewCreateStyledTextView2.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawableRadius2 = new GradientDrawable();
        gradientDrawableRadius2.setCornerRadius(SizeUtils.dp(6));
        gradientDrawableRadius2.setColor(ColorExtensions.toContextColors(context).tagBackground());
        textViewCreateStyledTextView2.setBackground(gradientDrawableRadius2);
        // Horizontal padding only, 8dp on each side; top and bottom padding stay zero.
        textViewCreateStyledTextView2.setPadding(SizeUtils.dp(8), 0, SizeUtils.dp(8), 0);
        this.tagView = textViewCreateStyledTextView2;
        PoiTagView poiTagView = new PoiTagView(context);
        poiTagView.setFont(new TextStyleUtil.TextStyle(26, 400));
        poiTagView.setTextColor(ColorExtensions.toContextColors(context).secondaryText());
        poiTagView.setLineColor(ColorExtensions.toContextColors(context).secondaryText());
        poiTagView.setTextLineHeight(SizeUtils.dp(36));
        poiTagView.setSeparatorLineHeight(SizeUtils.dp(20));
        this.richTextView = poiTagView;
        this.leftIconView = new ImageView(context);
        this.iconContainer = new FrameLayout(context);
        FrameLayout frameLayout = this.iconContainer;
        ImageView imageView = this.leftIconView;

        frameLayout.addView(imageView, new FrameLayout.LayoutParams(SizeUtils.dp(40), SizeUtils.dp(40)));
        TextView subtitleTextView = TextViewFactory.createStyledTextView(context, 26, 400);
        subtitleTextView.setLineHeight(SizeUtils.dp(38));
        subtitleTextView.setTextColor(ColorExtensions.toContextColors(context).secondaryText());
        subtitleTextView.setMaxLines(3);
        subtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleView = subtitleTextView;
        // The same side margin serves as the row's left and bottom padding and is also passed to
        // CellLayoutApplier.
        int sideMargin = Dimens.sideMargin;
        // Row: avatar on the left, content column on the right
        FlexLayoutBuilder flexBuilder1 = BuilderExtensionsKt.toFlexBuilder(this);
        flexBuilder1.withRowDirection();
        flexBuilder1.withLeftPadding(sideMargin);
        flexBuilder1.withBottomPadding(sideMargin);
        ViewLayoutBuilder viewLayoutBuilderAddViewChild = flexBuilder1.addViewChild(this.avatarView);
        // The avatar is square, using minContentWidth for both sides, and getPreferredWidth
        // subtracts the same value.
        int avatarSize = Dimens.minContentWidth;
        viewLayoutBuilderAddViewChild.setWidthHeight(avatarSize, avatarSize);
        viewLayoutBuilderAddViewChild.setTopMargin(SizeUtils.dp(4));
        // Aligned to the row's cross-axis start with a 4dp top margin, so it stays at the top
        // instead of following the column's height.
        viewLayoutBuilderAddViewChild.alignSelfStart();
        FlexLayoutBuilder flexBuilder2 = flexBuilder1.addNewFlexChild();
        flexBuilder2.withColumnDirection();
        flexBuilder2.withLeftMargin(Dimens.innerGap);
        // Grow and shrink factors of 1 let the column take the row's leftover width and give width
        // back when space runs short.
        flexBuilder2.withFlexGrowInt(1);
        flexBuilder2.withFlexShrinkInt(1);
        // Must be given flexBuilder2, not flexBuilder1, so the content goes inside the column and
        // not beside the avatar.
        new CellLayoutApplier(this, sideMargin).invoke(flexBuilder2);
        Unit unit = Unit.INSTANCE;

        // The icon container has its own click listener, so taps on it are consumed there and do
        // not reach the cell's listener set on the next line.
        this.iconContainer.setOnClickListener(new DialogClickListener(this, 7));
        setOnClickListener(new com.meituan.passport.yoda.ClickHandler(this, 6));
    }

    /**
     * Width left for the content column: screen width minus both side margins, the avatar width
     * and the inner gap, never below dp(200). For example, a 1000px screen with 46px margins, a
     * 200px avatar and a 26px gap gives 1000 - 92 - 200 - 26 = 682. On a screen narrow enough to
     * fall below dp(200), dp(200) is returned.
     */
    public final int getPreferredWidth() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        return Math.max((((screenWidth - (Dimens.sideMargin * 2)) - Dimens.minContentWidth) - Dimens.innerGap), SizeUtils.dp(200));
    }

    public final int getIndex() {
        return this.index;
    }

    @Nullable
    public final PersonalRankingPoiItem getModel() {
        return this.model;
    }

    @Nullable
    public final Function1<PersonalRankingPoiItem, Unit> getOnTapCell() {
        // Unchecked cast from the stored wildcard type to the exact parameter type.
        return (Function1<PersonalRankingPoiItem, Unit>) this.onTapCell;
    }

    public final void setOnTapCell(@Nullable Function1<? super PersonalRankingPoiItem, Unit> onTapCell) {
        this.onTapCell = onTapCell;
    }

    /**
     * Sizes are computed once through SizeUtils.dp when the class is first initialized and are
     * shared by the constructor and getPreferredWidth. The private constructor leaves INSTANCE as
     * the only instance.
     */
    public static final class Dimens {

        @NotNull
        public static final Dimens INSTANCE = new Dimens();
        public static final int sideMargin = SizeUtils.dp(46);
        public static final int minContentWidth = SizeUtils.dp(200);
        public static final int innerGap = SizeUtils.dp(26);

        private Dimens() {
        }
    }
}
