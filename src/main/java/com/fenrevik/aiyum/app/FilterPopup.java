/*
 * Builds a full-screen overlay of filter panels, adds it to a parent ViewGroup once in the
 * constructor, and from then on shows, switches and hides it by changing visibility. Four panels
 * share one root. The main panel has a header, nearby chips and three columns: sections, district
 * groups and items. There is also a two-column secondary panel, a single-choice dropdown, and a
 * multi-select grid with reset and confirm buttons. show() and showDropdown() fill the shared
 * selection fields, size the visible panel and make root visible; the nested adapters read those
 * fields on every count and bind, so a notifyDataSetChanged shows the latest state. dismissAll()
 * runs the registered callbacks, raises popupGeneration and hides everything, while release()
 * detaches root and drops view, adapter and callback references.
 */
package com.fenrevik.aiyum.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.FilterItemDTO;
import com.fenrevik.aiyum.data.FilterSectionDTO;
import com.fenrevik.aiyum.feature.CityCache;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.home.adapter.FilterViewHolder;
import com.fenrevik.aiyum.page.home.adapter.FoodCategoryCallback;
import com.fenrevik.aiyum.page.home.adapter.HomeAdapterCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * All views and state are public mutable fields touched directly by the methods below, so every
 * call must come from the thread that created the views, as Android requires for views.
 */
public final class FilterPopup {
    public Context context;
    public ViewGroup parent;
    public FrameLayout root; // full-screen background container
    public OverlaySelectCallback dismissCallback;
    public FlexboxLayout headerRow;
    public LinearLayout mainPanel; // main container (Section + Group + Item)
    public LinearLayout secondaryPanel; // secondary panel (section list + item list)
    public LinearLayout distancePanel; // dropdown options panel (single RecyclerView)
    public LinearLayout gridPanel; // grid panel with reset / confirm footer
    public HorizontalScrollView chipScroll; // horizontal "nearby" chips
    public LinearLayout chipContainer;
    public RecyclerView sectionList; // left column: sections
    public RecyclerView groupList; // middle column: district groups
    public ItemAdapter itemAdapter;
    public RecyclerView itemList; // right column: items
    public LinearLayout indexBar; // letter index over the item list
    public RecyclerView distanceList; // dropdown option list
    public OverlayOptionAdapter dropdownAdapter;
    public RecyclerView secondarySectionList;
    public RecyclerView secondaryItemList;
    public RecyclerView gridList;
    public SectionAdapter sectionAdapter;
    public GroupAdapter groupAdapter;
    public GridAdapter gridAdapter;
    public SecondarySectionAdapter secondarySectionAdapter;
    public SecondaryItemAdapter secondaryItemAdapter;
    public AppCallback listAdapterRef;
    public EmptyCallback tabAdapterRef;
    public OverlayCallback resultCallback;

    // location selector in the header
    public FlexboxLayout locationLayout;
    public TextView locationText; // my location / current city
    public ImageView locationArrow; // arrow after the text
    public FlexboxLayout relocateLayout; // relocate button (icon + label)
    public TextView relocateText;
    /**
     * Counter raised by show(), hidePanel(), dismissAll() and release(). show() passes its new
     * value to the permission-check consumer, so any later raise makes that captured value differ
     * from the current one.
     */
    public long popupGeneration;

    /**
     * Items of any section whose sectionId is "distanceFilter". show() puts them here instead of
     * into sectionsByKey, and renderNearbyChips() turns each one into a chip after the leading
     * "附近" chip.
     */
    public ArrayList<FilterItemDTO> nearbyItems = new ArrayList<>();

    // data of the secondary panel
    public ArrayList<FilterSectionDTO> sections = new ArrayList<>();
    /**
     * Secondary panel state. selectedSectionId picks which entry of sections is highlighted and
     * whose items the right list shows; selectedItemKey marks the checked item by filterKey.
     */
    public String selectedSectionId = "";
    public String selectedItemKey = "";

    /**
     * Every FilterSectionDTO of the main panel, grouped by sectionId in arrival order. Several
     * DTOs may share one id; they are then shown as one column with a header row before each DTO
     * after the first.
     */
    public HashMap<String, List<FilterSectionDTO>> sectionsByKey = new HashMap<>();
    /**
     * Distinct section ids in first-seen order, with "districtFilter" moved to index 0 by show().
     * SectionAdapter draws one row per entry, and the index doubles as the row position for
     * scrolling.
     */
    public ArrayList<String> sectionOrder = new ArrayList<>();
    /**
     * Section id whose items fill the right column. "districtFilter" switches the layout to three
     * columns; an empty value matches no row.
     */
    public String activeSectionKey = "";
    public String selectedGroupKey = "";
    public String selectedGroupName = "";
    /**
     * filterKey of the current choice in the main panel. Empty or a default key (see isDefaultKey)
     * means no specific choice: scrolling is skipped and the "附近" chip is highlighted.
     */
    public String selectedFilterKey = "";
    /**
     * Three states: true when the choice came from the district section, false when it came from
     * another section, and null after a default key reset. show() does not clear it first, so its
     * fallback path keeps the previous value.
     */
    public Boolean districtSelected = null;
    /**
     * Rows of the grid panel. A String is a header row and a FilterItemDTO is a cell. GridAdapter
     * indexes this list directly, so any change needs a notify call on gridAdapter.
     */
    public ArrayList<Object> tabItems = new ArrayList<>();
    /**
     * filterKey values checked in the grid panel. Unlike the single selectedFilterKey of the main
     * panel, any number of keys can be set at once.
     */
    public HashSet<String> selectedKeys = new HashSet<>();

    // location permission & locate state
    public boolean mLocationGranted = false;
    /**
     * Set by updateLocationLabel(). It is true only while the label reads "我的位置" with no cached
     * location, no selected item and an unchanged city.
     */
    public boolean mTabLocationStillLoading = false;

    /**
     * Builds every panel eagerly and attaches root to parent on the last line, so all views exist
     * in parent from the start. Root and each panel begin GONE; only show() or showDropdown()
     * reveal them. parent must accept a FrameLayout child that fills it.
     */
    public FilterPopup(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;
        // full-screen background view
        root = new FrameLayout(this.context);
        FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        root.setLayoutParams(rlp);
        // ARGB 0x80000000 is black at alpha 128 of 255, which dims the content under the panels.
        // root is clickable, so taps on the dimmed area reach its listener instead of the views
        // beneath.
        root.setBackgroundColor(0x80000000);
        root.setVisibility(View.GONE);
        root.setClickable(true);
        root.setFocusable(true);
        root.setOnClickListener(new DispatchClickListener(this, 0));

        // Main panel（Section + Group + Item）
        mainPanel = new LinearLayout(this.context);
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(0xFFFFFFFF);
        // Radius for the outline provider. The panel's GradientDrawable has no radius of its own,
        // so clipping to this outline is what rounds the panel.
        float radius = SizeUtils.dp(30);
        mainPanel.setBackground(panelBg);
        mainPanel.setClipToOutline(true);
        mainPanel.setOutlineProvider(new RoundedBottomOutlineProvider(radius));
        mainPanel.setClipToPadding(false);
        mainPanel.setClipChildren(true);
        mainPanel.setVisibility(View.GONE);

        // nearby chips row
        chipScroll = new HorizontalScrollView(this.context);
        chipScroll.setHorizontalScrollBarEnabled(false);
        // Starts GONE; renderNearbyChips() makes it visible only when nearbyItems is non-empty.
        chipScroll.setVisibility(View.GONE);
        chipContainer = new LinearLayout(this.context);
        chipContainer.setOrientation(LinearLayout.HORIZONTAL);
        chipContainer.setPadding(SizeUtils.dp(30), SizeUtils.dp(14),
                SizeUtils.dp(30), SizeUtils.dp(14));
        chipScroll.addView(chipContainer);

        // columns: sections | groups | items (+ index bar)
        LinearLayout columns = new LinearLayout(this.context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        sectionList = new RecyclerView(this.context, null);
        GradientDrawable sectionBg = new GradientDrawable();
        sectionBg.setColor(0xFFF5F5F6);
        sectionList.setBackground(sectionBg);
        sectionList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        groupList = new RecyclerView(this.context, null);
        groupList.setBackgroundColor(0xFFFFFFFF);
        groupList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        FrameLayout itemContainer = new FrameLayout(this.context);
        itemContainer.setBackgroundColor(0);
        itemList = new RecyclerView(this.context, null);
        itemList.setBackgroundColor(0);
        itemList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        indexBar = new LinearLayout(this.context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        indexBar.setPadding(SizeUtils.dp(4), SizeUtils.dp(4),
                SizeUtils.dp(4), SizeUtils.dp(4));
        indexBar.setClickable(true);
        indexBar.setFocusable(true);
        // Starts hidden; renderIndexBar() shows it only when the item list yields at least one
        // letter.
        indexBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams itemListLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        itemList.setLayoutParams(itemListLp);
        FrameLayout.LayoutParams indexBarLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // indexBar and itemList share one FrameLayout, so the bar floats over the right edge of
        // the list, vertically centred, instead of taking width from it.
        indexBarLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        indexBarLp.rightMargin = SizeUtils.dp(6);
        indexBar.setLayoutParams(indexBarLp);
        itemContainer.addView(itemList);
        itemContainer.addView(indexBar);
        // Weights 0.26 + 0.34 + 0.40 = 1.0 split the width among sections, groups and items.
        // updateColumnWidths() later rewrites the group and item weights, for example to 0 and
        // 0.74 outside district mode.
        LinearLayout.LayoutParams sectionLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.26f);
        LinearLayout.LayoutParams groupLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.34f);
        LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
        sectionList.setLayoutParams(sectionLp);
        groupList.setLayoutParams(groupLp);
        itemContainer.setLayoutParams(itemLp);
        columns.addView(sectionList);
        columns.addView(groupList);
        columns.addView(itemContainer);
        // Zero height with weight 1 lets the columns take whatever height is left in mainPanel
        // after the header row and chip row. show() fixes the panel's total height.
        columns.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // header row: "距离" label, location selector, spacer, relocate button
        headerRow = new FlexboxLayout(this.context);
        headerRow.setAlignItems(AlignItems.CENTER);
        headerRow.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
        headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp(80)));
        TextView distanceLabel = new TextView(this.context);
        distanceLabel.setText("距离");
        distanceLabel.setTextColor(this.context.getColor(R.color.primary_text));
        TextStyleUtil.applyTextStyle(distanceLabel, 28, 400);
        FlexboxLayout.LayoutParams labelLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelLp.setFlexShrink(0.0f);
        headerRow.addView(distanceLabel, labelLp);

        locationLayout = new FlexboxLayout(this.context);
        locationLayout.setAlignItems(AlignItems.CENTER);
        FlexboxLayout.LayoutParams locationLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        locationLp.leftMargin = SizeUtils.dp(8);
        locationLp.rightMargin = SizeUtils.dp(12);
        locationLp.setFlexShrink(1.0f);
        headerRow.addView(locationLayout, locationLp);
        locationText = new TextView(this.context);
        locationText.setSingleLine(true);
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationText.setTextColor(this.context.getColor(R.color.primary_text));
        TextStyleUtil.applyTextStyle(locationText, 26, 500);
        FlexboxLayout.LayoutParams locationTextLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        locationTextLp.setFlexShrink(1.0f);
        locationLayout.addView(locationText, locationTextLp);
        locationArrow = new ImageView(this.context);
        locationArrow.setImageResource(R.drawable.ic_arrow_right);
        locationArrow.setColorFilter(this.context.getColor(R.color.primary_text));
        locationArrow.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FlexboxLayout.LayoutParams arrowLp = new FlexboxLayout.LayoutParams(
                SizeUtils.dp(20), SizeUtils.dp(20));
        arrowLp.leftMargin = SizeUtils.dp(12);
        arrowLp.setFlexShrink(0.0f);
        locationLayout.addView(locationArrow, arrowLp);

        // The spacer grows to absorb free width, which pushes the relocate button to the far
        // right. The location selector may shrink and its text ellipsizes, while the label and
        // relocate button keep their size because their shrink is 0.
        View spacer = new View(this.context);
        FlexboxLayout.LayoutParams spacerLp = new FlexboxLayout.LayoutParams(0, 0);
        spacerLp.setFlexGrow(1.0f);
        headerRow.addView(spacer, spacerLp);

        relocateLayout = new FlexboxLayout(this.context);
        relocateLayout.setAlignItems(AlignItems.CENTER);
        FlexboxLayout.LayoutParams relocateLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relocateLp.setFlexShrink(0.0f);
        headerRow.addView(relocateLayout, relocateLp);
        ImageView relocateIcon = new ImageView(this.context);
        relocateIcon.setImageResource(R.drawable.home_location);
        relocateIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        relocateLayout.addView(relocateIcon,
                new FlexboxLayout.LayoutParams(SizeUtils.dp(32), SizeUtils.dp(32)));
        relocateText = new TextView(this.context);
        relocateText.setText("重新定位");
        relocateText.setSingleLine(true);
        relocateText.setTextColor(this.context.getColor(R.color.primary_text));
        TextStyleUtil.applyTextStyle(relocateText, 26, 300);
        ViewGroup.MarginLayoutParams relocateTextLp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relocateTextLp.leftMargin = SizeUtils.dp(8);
        relocateLayout.addView(relocateText, relocateTextLp);
        // The location selector and the relocate button each get their own listener object,
        // carrying this popup and a distinct integer argument.
        locationLayout.setOnClickListener(new ViewActionClickListener(this, 0));
        relocateLayout.setOnClickListener(new com.meituan.passport.bindphone.ActionClickListener(this, 1));

        mainPanel.addView(headerRow);
        mainPanel.addView(chipScroll);
        mainPanel.addView(columns);
        sectionAdapter = new SectionAdapter();
        groupAdapter = new GroupAdapter();
        itemAdapter = new ItemAdapter();
        sectionList.setAdapter(sectionAdapter);
        groupList.setAdapter(groupAdapter);
        itemList.setAdapter(itemAdapter);
        FrameLayout.LayoutParams mainPanelLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        mainPanelLp.gravity = Gravity.TOP;
        mainPanel.setLayoutParams(mainPanelLp);
        // A click listener of its own makes the panel consume taps, so a tap inside the panel
        // never reaches root's listener set above.
        mainPanel.setOnClickListener(NoOpClickListener.INSTANCE);
        root.addView(mainPanel);

        // secondary panel: sections | items
        secondaryPanel = new LinearLayout(this.context);
        secondaryPanel.setOrientation(LinearLayout.HORIZONTAL);
        float secondaryRadius = SizeUtils.dp(30);
        secondaryPanel.setClipToOutline(true);
        secondaryPanel.setOutlineProvider(new RoundedCornerOutlineProvider(secondaryRadius));
        secondaryPanel.setClipToPadding(false);
        secondaryPanel.setClipChildren(true);
        secondaryPanel.setVisibility(View.GONE);
        secondarySectionList = new RecyclerView(this.context, null);
        secondarySectionList.setBackgroundColor(0xFFF5F5F6);
        secondarySectionList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        secondaryItemList = new RecyclerView(this.context, null);
        secondaryItemList.setBackgroundColor(0xFFFFFFFF);
        secondaryItemList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        // Weights 0.33 and 0.67 give the secondary section list one third of the width and its
        // item list two thirds.
        LinearLayout.LayoutParams secondarySectionLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.33f);
        LinearLayout.LayoutParams secondaryItemLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.67f);
        secondarySectionList.setLayoutParams(secondarySectionLp);
        secondaryItemList.setLayoutParams(secondaryItemLp);
        secondarySectionAdapter = new SecondarySectionAdapter();
        secondaryItemAdapter = new SecondaryItemAdapter();
        secondarySectionList.setAdapter(secondarySectionAdapter);
        secondaryItemList.setAdapter(secondaryItemAdapter);
        secondaryPanel.addView(secondarySectionList);
        secondaryPanel.addView(secondaryItemList);
        FrameLayout.LayoutParams secondaryPanelLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        secondaryPanelLp.gravity = Gravity.TOP;
        secondaryPanel.setLayoutParams(secondaryPanelLp);
        secondaryPanel.setOnClickListener(NoOpClickListener.INSTANCE);
        root.addView(secondaryPanel);

        // dropdown panel: only bottom corners rounded
        distancePanel = new LinearLayout(this.context);
        distancePanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable distanceBg = new GradientDrawable();
        distanceBg.setColor(0xFFFFFFFF);
        float distanceRadius = SizeUtils.dp(30);
        // GradientDrawable radii come in x/y pairs, clockwise from top-left. The four zeros keep
        // the top corners square; the last four values round the bottom-right and bottom-left
        // corners.
        distanceBg.setCornerRadii(new float[]{
                0, 0, 0, 0,
                distanceRadius, distanceRadius, distanceRadius, distanceRadius
        });
        distancePanel.setBackground(distanceBg);
        distancePanel.setClipToPadding(true);
        distancePanel.setClipChildren(true);
        distancePanel.setVisibility(View.GONE);
        distanceList = new RecyclerView(this.context, null);
        distanceList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        distanceList.setBackgroundColor(0);
        LinearLayout.LayoutParams distanceListLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        distanceList.setLayoutParams(distanceListLp);
        distancePanel.addView(distanceList);
        FrameLayout.LayoutParams distancePanelLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        distancePanelLp.gravity = Gravity.TOP;
        distancePanel.setLayoutParams(distancePanelLp);
        distancePanel.setOnClickListener(NoOpClickListener.INSTANCE);
        root.addView(distancePanel);

        // grid panel: only bottom corners rounded
        gridPanel = new LinearLayout(this.context);
        gridPanel.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable gridBg = new GradientDrawable();
        gridBg.setColor(0xFFFFFFFF);

        float gridRadius = SizeUtils.dp(30);
        gridBg.setCornerRadii(new float[]{
                0, 0, 0, 0,                      // top-left, top-right
                gridRadius, gridRadius, gridRadius, gridRadius  // bottom-right, bottom-left
        });

        gridPanel.setBackground(gridBg);
        gridPanel.setVisibility(View.GONE);

        gridPanel.setClipToPadding(true);
        gridPanel.setClipChildren(true);

        // grid list
        gridList = new RecyclerView(this.context, null);
        // Three spans per row; HomeSpanSizeLookup decides how many spans each position takes.
        GridLayoutManager lm = new GridLayoutManager(this.context, 3);
        lm.setSpanSizeLookup(new HomeSpanSizeLookup(this));

        gridList.setLayoutManager(lm);

        int pad = SizeUtils.dp(30);
        // With clipToPadding false, rows can scroll into the padded strips instead of being cut at
        // the padding edge.
        gridList.setPadding(pad, SizeUtils.dp(6), pad, SizeUtils.dp(14));
        gridList.setClipToPadding(false);
        gridList.setClipChildren(false);

        // the grid takes the remaining height and scrolls
        gridList.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        gridAdapter = new GridAdapter();
        gridList.setAdapter(gridAdapter);

        // spacing around all cells
        final int spacing = SizeUtils.dp(16);
        // Spacing between the grid cells comes from GridItemDecoration, which receives this popup
        // and the spacing value.
        gridList.addItemDecoration(new GridItemDecoration(this, spacing));


        // footer：Reset / OK
        LinearLayout footer = new LinearLayout(this.context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setPadding(SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30), SizeUtils.dp(30));
        footer.setGravity(Gravity.CENTER_VERTICAL);

        resetButton = new Button(this.context);
        resetButton.setText("重置");

        TextStyleUtil.applyTextStyle(resetButton, 30, 500);
        resetButton.setTextColor(Color.parseColor("#111111"));
        resetButton.setAllCaps(false);
        resetButton.setPadding(SizeUtils.dp(30), SizeUtils.dp(16), SizeUtils.dp(30), SizeUtils.dp(16));
        // Zero elevation and a null state list animator remove the raised look and the press
        // animation that a Button has by default.
        resetButton.setElevation(0);
        resetButton.setStateListAnimator(null);
        GradientDrawable bg1 = new GradientDrawable();
        bg1.setColor(0xFFFFFFFF);
        bg1.setCornerRadius(SizeUtils.dp(40));
        // The reset button gets a 1-pixel grey stroke on white; the confirm button below gets a
        // solid fill instead.
        bg1.setStroke(1, Color.parseColor("#CCCCCC"));
        resetButton.setBackground(bg1);

        confirmButton = new Button(this.context);
        confirmButton.setText("确定");
        TextStyleUtil.applyTextStyle(confirmButton, 30, 500);
        confirmButton.setTextColor(this.context.getColor(R.color.brand_highlight));
        confirmButton.setAllCaps(false);
        confirmButton.setPadding(SizeUtils.dp(30), SizeUtils.dp(16), SizeUtils.dp(30), SizeUtils.dp(16));
        confirmButton.setElevation(0);
        confirmButton.setStateListAnimator(null);
        GradientDrawable confirmBg = new GradientDrawable();
        int confirmColor = this.context.getColor(R.color.primary_text);
        confirmBg.setColor(confirmColor);
        confirmBg.setCornerRadius(SizeUtils.dp(40));
        confirmButton.setBackground(confirmBg);

        // Both buttons have zero width with weight 1, so they split the footer equally; the reset
        // button's right margin forms the gap between them.
        ViewGroup.MarginLayoutParams lpLeft = new LinearLayout.LayoutParams(0, SizeUtils.dp(80), 1);
        lpLeft.setMargins(0, 0, SizeUtils.dp(16), 0);
        resetButton.setLayoutParams(lpLeft);

        LinearLayout.LayoutParams lpRight = new LinearLayout.LayoutParams(0, SizeUtils.dp(80), 1);
        confirmButton.setLayoutParams(lpRight);

        footer.addView(resetButton);
        footer.addView(confirmButton);

        // gray line
        View divider = new View(this.context);
        divider.setBackgroundColor(this.context.getColor(R.color.separate_line));
        // A 1-pixel-tall view between the grid and the footer.
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1));

        gridPanel.addView(gridList);
        gridPanel.addView(divider);
        gridPanel.addView(footer);

        FrameLayout.LayoutParams gridPanelLp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        gridPanelLp.gravity = Gravity.TOP;

        gridPanel.setLayoutParams(gridPanelLp);

        gridPanel.setOnClickListener(NoOpClickListener.INSTANCE);
        root.addView(gridPanel);

        // Reset and confirm each get their own listener object, carrying this popup and an integer
        // argument.
        resetButton.setOnClickListener(new DialogClickListener(this, 0));
        confirmButton.setOnClickListener(new com.meituan.passport.yoda.ClickHandler(this, 1));
        // Adding root last hands parent a fully built tree in one call. release() removes it
        // again.
        parent.addView(root);
    }

    /**
     * Declared after the constructor but assigned inside it. Field declaration order has no effect
     * here because neither field has an initializer.
     */
    public Button resetButton;
    public Button confirmButton;

    /**
     * By selected key, scroll the lists after layout; default keys do not scroll.
     */
    public static void scheduleScroll(FilterPopup popup) {

        // There is nothing to scroll to when the key is null, empty or a default one. For example,
        // "20_0" returns here and the lists stay where they are.
        if (popup.selectedFilterKey == null
                || popup.selectedFilterKey.isEmpty()
                || popup.isDefaultKey(popup.selectedFilterKey)) {
            return;
        }

        // itemList is preferred as the anchor, with sectionList used only if itemList is null.
        // With no anchor at all, the scroll runs at once instead of being posted.
        View anchor = popup.itemList != null ? popup.itemList : popup.sectionList;
        if (anchor == null) {
            popup.scrollToSelection();
            return;
        }

        // post() queues the runnable on the view's message queue, so it runs after pending layout,
        // when positions from findSelectedPosition() can be scrolled to.
        anchor.post(new com.meituan.passport.onekeylogin.MultiTaskRunnable(popup, anchor, 2));
    }

    /**
     * Hides only the main panel and clears resultCallback. Root, the other panels and the other
     * callbacks stay as they are. Raising popupGeneration makes any generation captured by an
     * earlier show() stale.
     */
    public static void hidePanel(FilterPopup popup) {
        popup.popupGeneration++;
        popup.resultCallback = null;
        if (popup.mainPanel != null) {
            popup.mainPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Detaches root from parent and clears the listed view, adapter, callback and context fields.
     * Raising popupGeneration first makes results captured by an earlier show() stale. Afterwards,
     * do not call anything that uses context or these views, such as show() or
     * updateLocationLabel().
     */
    public final void release() {
        popupGeneration++;
        dismissCallback = null;
        resultCallback = null;
        listAdapterRef = null;
        tabAdapterRef = null;
        headerRow = null;
        locationLayout = null;
        locationText = null;
        locationArrow = null;
        relocateLayout = null;
        relocateText = null;
        // Both root and parent must still be set for the detach; if either was already null, root
        // is only dropped.
        if (root != null && parent != null) {
            parent.removeView(root);
        }
        root = null;
        distanceList = null;
        dropdownAdapter = null;
        mainPanel = null;
        sectionList = null;
        itemList = null;
        sectionAdapter = null;
        itemAdapter = null;
        context = null;
        parent = null;
    }

    /**
     * Finds the item with the selected non-default key in the tree (depth first)
     */
    public final FilterItemDTO findSelectedInList(List<FilterItemDTO> items) {
        // Returns null for a null list. Null entries are skipped and do not end the search.
        if (items == null) return null;
        for (FilterItemDTO it : items) {
            if (it == null) {
                continue;
            }

            // a non-default item matching the selected key
            if (!isDefaultKey(it.filterKey) && Objects.equals(it.filterKey, selectedFilterKey)) {
                return it;
            }

            // otherwise, search recursively in children
            FilterItemDTO sub = findSelectedInList(it.items);
            // Depth first: a match on an item wins over anything in its subtree, and the first
            // subtree with a match ends the loop. Example: with key "k" and items [A{children
            // [B(k)]}, C(k)], B is returned before C is examined.
            if (sub != null) return sub;
        }
        return null;
    }

    /**
     * Returns the first match that findSelectedInList() finds in any section list. sectionsByKey
     * is a HashMap, so if the key occurs in several sections, which one wins depends on hash
     * order, not on sectionOrder. Returns null for an empty or default key.
     */
    public final FilterItemDTO findSelectedItem() {
        for (List<FilterSectionDTO> secs : sectionsByKey.values()) {
            if (secs == null) continue;

            for (FilterSectionDTO sec : secs) {
                if (sec == null) continue;

                FilterItemDTO sel = findSelectedInList(sec.items);
                if (sel != null) {
                    return sel;
                }
            }
        }
        return null;
    }

    /**
     * Collects all items of the district (行政区) sections
     */
    public final List<FilterItemDTO> getDistrictItems() {
        // Flattens the top-level items of every "districtFilter" DTO into a new list. These items
        // are the district groups, each holding its children in items. A missing key or null items
        // give an empty list, never null.
        ArrayList<FilterItemDTO> out = new ArrayList<>();
        List<FilterSectionDTO> districtSecs = sectionsByKey.get("districtFilter");
        if (districtSecs == null) return out;

        for (FilterSectionDTO sec : districtSecs) {
            if (sec == null || sec.items == null) continue;
            out.addAll(sec.items);
        }
        return out;
    }

    /**
     * Returns a one-character code from the first rule that matches, in this order: no permission
     * gives "3", a cached address gives "1", a selected item gives "2", a city different from the
     * default gives "3", otherwise "0". Example: permission granted, no cached location, nothing
     * selected and city switched gives "3"; the same case with a selected item gives "2".
     */
    public final String getLocationType() {
        FilterItemDTO selected = findSelectedItem();

        // Objects.equals treats two null city ids as equal, so the city counts as changed only
        // when the ids actually differ.
        boolean cityChanged = !Objects.equals(
                CityCache.getCurrentCity().cityId,
                CityCache.getCityOrDefault().cityId);

        // location not granted → 3
        if (!mLocationGranted) {
            // This test comes before the cached-location test, so without permission the result is
            // "3" even when an address is cached.
            return "3";
        }

        // we have a located address → 1
        YumLocationManager.LocationData loc = YumLocationManager.cachedLocation;
        if (loc != null && !loc.address.isEmpty()) {
            return "1";
        }

        // we have a selected filter → 2
        if (selected != null) {
            return "2";
        }

        // city switched manually without a selected area → 3
        if (cityChanged) {
            return "3";
        }

        return "0";
    }

    /**
     * Returns "1" only when the label currently reads exactly "我的位置", otherwise "2". That includes
     * the case where release() has cleared locationText.
     */
    public final String getLocationStatus() {

        CharSequence text =
                locationText == null ? null : locationText.getText();

        boolean isMyLocation =
                text != null && "我的位置".contentEquals(text);

        return isMyLocation ? "1" : "2";
    }

    /**
     * Hides only root. The panels keep their own visibility, so making root visible again without
     * setting them would reveal whichever panel was last shown.
     */
    public final void hideRoot() {
        if (root != null) root.setVisibility(View.GONE);
    }

    /**
     * Notifies in a fixed order: dismiss callback, list holder reset, resultCallback.onOpen(), tab
     * holder reset. resultCallback is called before it is cleared. listAdapterRef must be a
     * FoodCategoryCallback and tabAdapterRef a HomeAdapterCallback, or the casts throw
     * ClassCastException.
     */
    public final void dismissAll() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }

        if (listAdapterRef != null) {
            FilterViewHolder.resetFilterAndRestorePadding(((FoodCategoryCallback) listAdapterRef).holder);
        }

        if (resultCallback != null) {
            resultCallback.onOpen();
        }

        if (tabAdapterRef != null) {
            FilterViewHolder.resetFilterAndRestorePadding(((HomeAdapterCallback) tabAdapterRef).holder);
        }
        // Raising popupGeneration makes any result captured by the last show() stale. Each panel
        // is then hidden, with root last.
        popupGeneration++;
        resultCallback = null;
        if (mainPanel != null) mainPanel.setVisibility(View.GONE);
        if (secondaryPanel != null) secondaryPanel.setVisibility(View.GONE);
        if (gridPanel != null) gridPanel.setVisibility(View.GONE);
        if (distancePanel != null) distancePanel.setVisibility(View.GONE);
        hideRoot();
    }

    // Picks the district group that is or contains the selected key, else the first group
    public final void updateSelectedGroup() {
        // Sets selectedGroupKey and selectedGroupName. With no district groups, both become empty,
        // and in district mode the right column then has no rows.
        List<FilterItemDTO> items = getDistrictItems();

        if (items.isEmpty()) {
            selectedGroupKey = "";
            selectedGroupName = "";
            return;
        }

        // 1) a group itself is the selected key
        for (FilterItemDTO g : items) {
            if (g == null) continue;
            if (g.filterKey != null && g.filterKey.equals(selectedFilterKey)) {
                selectedGroupKey = g.filterKey;
                selectedGroupName = g.filterName != null ? g.filterName : "";
                return;
            }
        }

        // 2) the group containing the selected child
        if (selectedFilterKey != null && !selectedFilterKey.isEmpty()) {
            // Only the direct children of each group are searched. A key nested deeper falls
            // through to the first group. Example: key "c2" under group "g1" yields
            // selectedGroupKey "g1".
            for (FilterItemDTO g : items) {
                if (g == null || g.items == null) continue;

                for (FilterItemDTO child : g.items) {
                    if (child != null && selectedFilterKey.equals(child.filterKey)) {
                        selectedGroupKey = g.filterKey != null ? g.filterKey : "";
                        selectedGroupName = g.filterName != null ? g.filterName : "";
                        return;
                    }
                }
            }
        }

        // 3) otherwise the first group
        FilterItemDTO g0 = items.get(0);
        // Also reached when nothing is selected, so district mode opens on the first group. A null
        // key or name becomes an empty string.
        selectedGroupKey = g0.filterKey != null ? g0.filterKey : "";
        selectedGroupName = g0.filterName != null ? g0.filterName : "";
    }

    /**
     * Null, empty, "20_0" and "30_0" all count as no specific choice. ItemAdapter and GroupAdapter
     * test the two literal keys themselves instead of calling this method.
     */
    public final boolean isDefaultKey(String k) {
        return k == null || k.isEmpty() || "20_0".equals(k) || "30_0".equals(k);
    }

    /**
     * Rebuilds the chip row from nearbyItems each time, after removing the old chips. Returns
     * early when either chip view is null.
     */
    public final void renderNearbyChips() {
        if (chipScroll == null || chipContainer == null) return;
        chipContainer.removeAllViews();

        if (nearbyItems == null || nearbyItems.isEmpty()) {
            chipScroll.setVisibility(View.GONE);
            return;
        }

        chipScroll.setVisibility(View.VISIBLE);
        // four chips per screen width
        int screenW = context.getResources().getDisplayMetrics().widthPixels;
        int padLR = chipContainer.getPaddingLeft() + chipContainer.getPaddingRight();
        int gap = SizeUtils.dp(12);
        // Four chips fit the screen width with three gaps between them. Example: a 1080 px screen
        // with 120 px of side padding and a 24 px gap gives (1080 - 120 - 72) / 4 = 222 px per
        // chip; integer division drops any remainder.
        int chipWidth = (screenW - padLR - gap * 3) / 4;

        // The "附近" chip is highlighted whenever the key is empty or default, and item chips only
        // when it is not, so the two states never overlap.
        final boolean defaultSelected = isDefaultKey(selectedFilterKey);

        // "附近"（default）
        TextView all = new TextView(context);
        all.setText("附近");
        all.setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(20), 0);
        GradientDrawable bgM = new GradientDrawable();
        bgM.setCornerRadius(SizeUtils.dp(16));
        TextStyleUtil.applyTextStyle(all, 26, defaultSelected ? 400 : 300);
        bgM.setColor(defaultSelected ?
                context.getColor(R.color.white) : 0xFFF9F9FA);
        // A selected chip gets a borderPx(1) stroke in the primary text color. An unselected chip
        // gets a 1-pixel stroke of color 0, which is fully transparent.
        bgM.setStroke(defaultSelected ?
                SizeUtils.borderPx(1) : 1, defaultSelected ? context.getColor(R.color.primary_text) : 0);
        all.setBackground(bgM);
        all.setTextColor(context.getColor(R.color.primary_text));
        all.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams lpM = new LinearLayout.LayoutParams(chipWidth, SizeUtils.dp(60));
        lpM.setMargins(0, 0, gap, 0);
        all.setLayoutParams(lpM);
        all.setOnClickListener(new CommandClickListener(this, 0));
        chipContainer.addView(all);

        // one chip per nearby distance item
        for (FilterItemDTO item : nearbyItems) {
            TextView chip = new TextView(context);
            chip.setText(item.filterName);
            chip.setPadding(SizeUtils.dp(20), 0, SizeUtils.dp(20), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(SizeUtils.dp(16));
            // An item chip's highlight comes from the item's own selected flag, not from
            // selectedFilterKey, so it follows the flags in the list passed to show().
            boolean selected = !defaultSelected && item.selected;
            TextStyleUtil.applyTextStyle(chip, 26, selected ? 400 : 300);
            bg.setColor(selected ?
                    context.getColor(R.color.white) : 0xFFF9F9FA);
            bg.setStroke(selected ?
                    SizeUtils.borderPx(1) : 1, selected ? context.getColor(R.color.primary_text) : 0);
            chip.setBackground(bg);
            chip.setTextColor(context.getColor(R.color.primary_text));
            chip.setGravity(Gravity.CENTER);
            ViewGroup.MarginLayoutParams lpD = new LinearLayout.LayoutParams(chipWidth, SizeUtils.dp(60));
            lpD.setMargins(0, 0, gap, 0);
            chip.setLayoutParams(lpD);
            // Each chip's listener carries its own item, so a tap identifies the chosen entry
            // without a position lookup.
            chip.setOnClickListener(new ClickActionListener(this, item, 0));
            chipContainer.addView(chip);
        }
    }

    /**
     * Rebuilds the letter column beside the item list. District mode gets no letters, and the bar
     * is hidden whenever the index is empty.
     */
    public final void renderIndexBar() {
        if (itemAdapter == null || indexBar == null) return;
        indexBar.removeAllViews();

        // no letter index for the district section
        if (isDistrictSelected()) {
            indexBar.setVisibility(View.GONE);
            return;
        }

        // rebuildItems() refills indexMap from the current activeSectionKey, so the letters match
        // the rows ItemAdapter shows.
        itemAdapter.rebuildItems(); // rebuilds the items and the letter index

        // indexMap is a LinkedHashMap, so letters appear in the order their sections occur, not
        // alphabetically. For section names "Beta", "Alpha", "Bravo" the bar reads B, A.
        ArrayList<String> letters = new ArrayList<>(itemAdapter.indexMap.keySet());
        if (letters.isEmpty()) {
            indexBar.setVisibility(View.GONE);
            return;
        }

        indexBar.setVisibility(View.VISIBLE);

        for (String letter : letters) {
            if (letter == null || letter.isEmpty()) continue;

            TextView ch = new TextView(context);
            ch.setText(letter);
            ch.setGravity(Gravity.CENTER);
            ch.setTextColor(0xFF2D5F97);

            TextStyleUtil.applyTextStyle(ch, 20, 500);

            ch.setMinWidth(SizeUtils.dp(28));
            ch.setMinHeight(SizeUtils.dp(28));
            ch.setPadding(SizeUtils.dp(2), SizeUtils.dp(2), SizeUtils.dp(2), SizeUtils.dp(2));
            ch.setClickable(true);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            lp.topMargin = SizeUtils.dp(2);
            lp.bottomMargin = SizeUtils.dp(2);
            ch.setLayoutParams(lp);
            // Each letter's listener carries the letter itself; the matching row position is
            // stored in itemAdapter.indexMap.
            ch.setOnClickListener(new com.meituan.passport.bindphone.MultiActionClickListener(this, letter, 1));
            indexBar.addView(ch);
        }
    }

    /**
     * Returns the first fragment of the hosting MainActivity when it is a StatisticsPage. Returns
     * null otherwise, including when context is not a MainActivity or is null.
     */
    public final StatisticsPage getStatisticsFragment() {
        Context context = this.context;
        if (context instanceof MainActivity) {
            Fragment[] fragments = ((MainActivity) context).fragments;
            if (fragments != null && fragments.length > 0 && fragments[0] instanceof StatisticsPage) {
                return (StatisticsPage) fragments[0];
            }
        }
        return null;
    }

    // scroll methods
    public final void scrollToSelectedDistrict() {
        // Does nothing outside district mode. In district mode, it scrolls the group column to
        // selectedGroupKey and the item column to the selected child.
        if (!isDistrictSelected()) return;

        List<FilterItemDTO> groups = getDistrictItems();

        // Stays -1 when no group matches; scrollTo() ignores negative positions, so the group
        // column is left where it is.
        int groupPos = -1;
        for (int i = 0; i < groups.size(); i++) {
            FilterItemDTO g = groups.get(i);
            if (g == null || g.filterKey == null) continue;

            if (g.filterKey.equals(selectedGroupKey)) {
                groupPos = i;
                break;
            }
        }

        // 1. group column
        scrollTo(groupList, groupPos);

        // 2. item column
        int itemPos = itemAdapter.findSelectedPosition();
        // NO_POSITION is -1, so an empty or absent selected child also leaves the item column
        // unscrolled.
        scrollTo(itemList, itemPos);
    }

    /**
     * Ignores a null view and negative positions such as NO_POSITION, so callers can pass lookup
     * results straight through.
     */
    public final void scrollTo(RecyclerView rv, int pos) {
        if (rv == null || pos < 0) return;

        RecyclerView.LayoutManager lm = rv.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so both take this branch. An offset of 0
        // puts the target at the top edge, whereas scrollToPosition only brings it into view.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, 0);
        } else {
            rv.scrollToPosition(pos);
        }
    }


    /**
     * Scrolls to the current selection without moving the section column; scrollToSection() also
     * moves that column.
     */
    public final void scrollToSelection() {
        if (isDistrictSelected()) {
            scrollToSelectedDistrict();
        } else {
            // other sections: the target is in the itemList itself
            if (itemList != null && itemAdapter != null) {
                int pos = itemAdapter.findSelectedPosition();
                scrollTo(itemList, pos);
            }
        }
    }


    public final void scrollToSection() {
        // 1. section column: active section
        int secPos = sectionOrder.indexOf(activeSectionKey);
        // indexOf gives -1 for an empty or unknown activeSectionKey, and scrollTo() skips -1.
        scrollTo(sectionList, secPos);

        // 2. group and item columns
        if (isDistrictSelected()) {
            scrollToSelectedDistrict();
        } else {
            int pos = itemAdapter.findSelectedPosition();
            scrollTo(itemList, pos);
        }
    }

    /**
     * Shows a single-choice dropdown list
     */
    public final void showDropdown(String[] options, int selectedIndex, int rootTopMargin, OverlaySelectCallback callback) {
        // Record the callback
        dismissCallback = callback;

        // Building data
        ArrayList<OverlayOption> items = new ArrayList<>();
        // options must be non-null. An option is selected only when its index equals
        // selectedIndex, so -1 or an index past the end leaves none selected.
        for (int i = 0; i < options.length; i++) {
            items.add(new OverlayOption(options[i], i == selectedIndex));
        }

        // A new adapter is built on each call and replaces the previous one; its listener is
        // attached below.
        dropdownAdapter = new OverlayOptionAdapter(context, items);
        distanceList.setAdapter(dropdownAdapter);

        // Set top position (aligned with header location)
        if (root != null) {
            // The top margin moves root, and with it the dim area and every panel, down by
            // rootTopMargin pixels.
            if (root.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams) root.getLayoutParams();
                rlp.topMargin = rootTopMargin;
                root.setLayoutParams(rlp);
            }
        }

        dropdownAdapter.listener = new OverlayOptionListenerAdapter(this);

        // Show panels
        if (distancePanel != null) distancePanel.setVisibility(View.VISIBLE);
        // Only one panel is visible at a time; hiding the other three is what switches the overlay
        // to the dropdown.
        if (mainPanel != null) mainPanel.setVisibility(View.GONE);
        if (secondaryPanel != null) secondaryPanel.setVisibility(View.GONE);
        if (gridPanel != null) gridPanel.setVisibility(View.GONE);
        if (root != null) root.setVisibility(View.VISIBLE);

        // Height from item count, capped at 70% of the screen
        int itemHeight = SizeUtils.dp(88);
        // Height is options.length rows of dp(88), capped at 70% of the screen height. For
        // example, 5 options need 5 rows' height, and a long list on a short screen is limited to
        // the cap.
        int visibleCount = options.length;
        int calculatedHeight = itemHeight * visibleCount;
        int maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.7);
        int finalHeight = Math.min(calculatedHeight, maxHeight);

        // Replaces the panel's WRAP_CONTENT height with the computed value.
        ViewGroup.LayoutParams dropdownLp = distancePanel.getLayoutParams();
        if (dropdownLp != null) {
            dropdownLp.height = finalHeight;
            distancePanel.setLayoutParams(dropdownLp);
        }
    }

    /**
     * Shows the main filter panel for the given sections
     */
    public final void show(
            List<FilterSectionDTO> secs,
            int region_top,
            String selectedKey,
            Boolean selectedDistrict,
            String prevSection,
            OverlayCallback resultCallback
    ) {
        // The callback stays set until dismissAll(), hidePanel() or release() clears it.
        this.resultCallback = resultCallback;

        // 1) group sections by id; distance items go to the chips
        sectionsByKey.clear();
        // Clearing these resets the main panel state. districtSelected, selectedGroupKey and
        // selectedGroupName are not cleared here; they keep values from the previous call until
        // recomputed below.
        sectionOrder.clear();
        nearbyItems.clear();
        activeSectionKey = "";
        selectedFilterKey = "";

        // secs must be non-null. Distance sections feed only the chip row; every other section
        // joins the list for its id, and each new id is appended to sectionOrder.
        for (FilterSectionDTO s : secs) {
            if ("distanceFilter".equals(s.sectionId)) {
                if (s.items != null) {
                    nearbyItems.addAll(s.items);
                }
                continue;
            }
            if (!sectionsByKey.containsKey(s.sectionId)) {
                sectionsByKey.put(s.sectionId, new ArrayList<>());
                sectionOrder.add(s.sectionId);
            }
            sectionsByKey.get(s.sectionId).add(s);
        }

        // the district section always comes first
        if (sectionOrder.contains("districtFilter")) {
            // remove(int) returns the removed id, and add(0, ...) puts it back at the front.
            // Example: [a, districtFilter, b] becomes [districtFilter, a, b].
            sectionOrder.add(0, sectionOrder.remove(
                    sectionOrder.indexOf("districtFilter")));
        }

        // 2) priority：selected district child
        boolean districtFound = false;
        // Step 2 looks two levels deep, at the children of each district group, so a selected
        // district child takes priority over a selected item anywhere else.
        for (String k : sectionOrder) {
            if (!"districtFilter".equals(k)) continue;

            List<FilterSectionDTO> list = sectionsByKey.get(k);
            if (list == null) continue;

            // The labelled break leaves all three loops at the first selected child; any later
            // selected children are ignored.
            outer:
            for (FilterSectionDTO s : list) {
                if (s == null || s.items == null) continue;

                for (FilterItemDTO g : s.items) {
                    if (g == null || g.items == null) continue;

                    for (FilterItemDTO c : g.items) {
                        if (c != null && c.selected) {
                            activeSectionKey = "districtFilter";
                            selectedFilterKey = c.filterKey;
                            districtSelected = true;
                            districtFound = true;
                            break outer;
                        }
                    }
                }
            }

            if (districtFound) break;
        }

        // 3) not district → first section with a selected item
        if (!districtFound) {
            boolean found = false;

            // Step 3 checks only top-level items, in sectionOrder. districtFilter comes first, so
            // a selected district group itself is found here and sets districtSelected to true.
            for (String k : sectionOrder) {
                List<FilterSectionDTO> list = sectionsByKey.get(k);
                if (list == null) continue;

                for (FilterSectionDTO s : list) {
                    if (s == null || s.items == null) continue;

                    for (FilterItemDTO it : s.items) {
                        if (it != null && it.selected) {
                            activeSectionKey = k;
                            selectedFilterKey = it.filterKey;
                            districtSelected = "districtFilter".equals(k);
                            found = true;
                            break;
                        }
                    }
                    if (found) break;
                }
                if (found) break;
            }

            // fallback：first section
            if (!found && !sectionOrder.isEmpty()) {
                // With nothing selected anywhere, the first section becomes active, which is
                // districtFilter if present.
                activeSectionKey = sectionOrder.get(0);
                selectedFilterKey = "";
            }
        }

        // 4) selected Group
        updateSelectedGroup();

        // 5) explicitly passed selectedKey wins
        if (selectedKey != null) {
            // A non-null selectedKey overrides the key found from the flags, even when it is
            // empty; null keeps the found key.
            selectedFilterKey = selectedKey;

            // 如果是默认 key → 重置
            if (isDefaultKey(selectedKey)) {
                // For a default key, the panel returns to the first section, forgets the district
                // flag and picks the group again, which with no selection ends on the first group.
                if (!sectionOrder.isEmpty()) {
                    activeSectionKey = sectionOrder.get(0);
                }
                districtSelected = null;
                updateSelectedGroup();
            }
        }

        // 6) passed district flag, else the one found above
        if (selectedFilterKey != null
                && !selectedFilterKey.isEmpty()
                && !isDefaultKey(selectedFilterKey)) {

            // Only a real key reaches here. The selectedDistrict argument wins over the flag
            // derived above; if both are null, activeSectionKey stays as already set.
            Boolean finalDistrict = (selectedDistrict != null)
                    ? selectedDistrict
                    : districtSelected;

            if (finalDistrict != null) {
                if (finalDistrict) {
                    // true forces district mode and derives the group again from the current key,
                    // which may be the one passed in.
                    activeSectionKey = "districtFilter";
                    districtSelected = true;
                    updateSelectedGroup();
                } else {
                    // For false, prevSection names the section to open. It is used as given unless
                    // it is missing or equals districtFilter, in which case the section owning the
                    // key is searched for.
                    districtSelected = false;

                    // look up the owning section only when prevSection is missing or is the district
                    if (prevSection == null
                            || prevSection.isEmpty()
                            || "districtFilter".equals(prevSection)) {

                        String key = selectedFilterKey;
                        boolean matched = false;
                        if (key != null
                                && !key.isEmpty()) {

                            // find matching section
                            outer:
                            for (String k : sectionOrder) {
                                // District sections are skipped because the flag says the key is
                                // not a district one. Only the top-level items of each DTO are
                                // compared.
                                if ("districtFilter".equals(k)) continue;

                                List<FilterSectionDTO> list = sectionsByKey.get(k);
                                if (list == null) continue;

                                for (FilterSectionDTO s : list) {
                                    if (s == null || s.items == null) continue;

                                    for (FilterItemDTO c : s.items) {
                                        if (c != null && key.equals(c.filterKey)) {
                                            prevSection = k;
                                            matched = true;
                                            break outer;
                                        }
                                    }
                                }
                            }
                        }

                        // If no section owns the key, prevSection becomes empty and
                        // activeSectionKey keeps its earlier value. Example: key "x" found in
                        // section "s2" makes "s2" active.
                        if (!matched) {
                            prevSection = "";
                        }
                    }

                    if (prevSection != null && !prevSection.isEmpty()) {
                        activeSectionKey = prevSection;
                    }
                }
            }
        }

        // Chips are drawn from the final selectedFilterKey, so a default key highlights "附近".
        renderNearbyChips();

        if (distancePanel != null) distancePanel.setVisibility(View.GONE);
        if (mainPanel != null) mainPanel.setVisibility(View.VISIBLE);
        if (secondaryPanel != null) secondaryPanel.setVisibility(View.GONE);
        if (gridPanel != null) gridPanel.setVisibility(View.GONE);
        // The header with the location selector appears only when the context is MainActivity;
        // otherwise it is GONE and its height is not counted below.
        if (headerRow != null) {
            headerRow.setVisibility(context instanceof MainActivity ? View.VISIBLE : View.GONE);
        }

        // Called with false first, so the label shows the current city name and the arrow and
        // relocate button stay hidden until the permission result arrives.
        updateLocationLabel(false);

        // the generation lets stale location results be ignored
        final long generation = ++popupGeneration;
        // The consumer gets a weak reference and the generation. A weak reference does not keep
        // this popup reachable while the permission check is pending.
        final WeakReference<FilterPopup> selfRef = new WeakReference<>(this);

        YumLocationManager.checkPermission(this.context).thenAccept(new LocateResultConsumer(selfRef, generation));

        // Panel height is row height times the larger of the left column and the tallest right
        // column, plus the header and chip rows when shown, capped at 70% of the screen height.
        int itemH = SizeUtils.dp(88);
        int headerH = SizeUtils.dp(88);

        // The left column needs one row per section id.
        int sectionCount = sectionOrder.size();
        int leftNeedH = sectionCount * itemH;

        int rightMaxH = 0;

        for (Map.Entry<String, List<FilterSectionDTO>> e :
                sectionsByKey.entrySet()) {

            String key = e.getKey();
            List<FilterSectionDTO> list = e.getValue();

            // sectionCnt counts DTOs under one id. In ItemAdapter, every DTO after the first adds
            // a header row, hence max(0, sectionCnt - 1) headers.
            int sectionCnt = list.size();

            int itemCnt = 0;
            for (FilterSectionDTO s : list) {
                if (s.items == null) continue;
                itemCnt += s.items.size();
            }

            int h;
            // For districtFilter only the groups are counted, not their children. For another id,
            // 3 DTOs with 4 + 5 + 3 items give 12 item rows plus 2 headers.
            if ("districtFilter".equals(key)) {
                h = itemCnt * itemH;
            } else {
                h = itemCnt * itemH + Math.max(0, sectionCnt - 1) * headerH;
            }

            if (h > rightMaxH) rightMaxH = h;
        }

        int contentH = Math.max(leftNeedH, rightMaxH);

        // dp(80) matches the header row height set in the constructor and is added only when the
        // header is shown.
        if (context instanceof MainActivity) contentH += SizeUtils.dp(80);

        // One extra row for the chip row, which renderNearbyChips() shows only when nearbyItems is
        // non-empty.
        if (nearbyItems != null && !nearbyItems.isEmpty()) {
            contentH += itemH;
        }

        int screenH = context.getResources().getDisplayMetrics().heightPixels;
        // Example: a 2000 px screen gives a 1400 px cap, so 1600 px of content is cut to 1400 px
        // while 900 px keeps its size.
        int panelH = Math.min(contentH, (int) (screenH * 0.7));

        ViewGroup.LayoutParams panelLp = mainPanel.getLayoutParams();
        if (panelLp != null) {
            panelLp.height = panelH;
            mainPanel.setLayoutParams(panelLp);
        }

        // Column weights depend on activeSectionKey, which is final only at this point; the call
        // also rebuilds the index bar.
        updateColumnWidths();

        // region_top moves root down as in showDropdown(). root is made visible only when its
        // layout params are FrameLayout.LayoutParams.
        if (root != null && root.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams rlp =
                    (FrameLayout.LayoutParams) root.getLayoutParams();
            rlp.topMargin = region_top;
            root.setLayoutParams(rlp);
            root.setVisibility(View.VISIBLE);
        }

        // The adapters read the fields set above on every count and bind, so a full notify is
        // enough to redraw all three columns.
        sectionAdapter.notifyDataSetChanged();
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
        }
        itemAdapter.notifyDataSetChanged();

        renderIndexBar();

        View anchor = (itemList != null) ? itemList : sectionList;
        if (anchor == null) {
            scrollToSection();
        } else {
            // Posted on the anchor so scrolling runs after the notified lists lay out. Unlike
            // scheduleScroll(), this path does not check for a default key first.
            anchor.post(new com.meituan.android.yoda.util.RunnableDispatcher(this, anchor, 1));
        }
    }

    /**
     * Records the permission flag and picks the label. Without permission, or when the city was
     * switched with nothing selected, the label is the current city name. Otherwise it is the
     * cached address, then the selected item's name, then "我的位置". locationText, locationLayout,
     * locationArrow and relocateLayout must be non-null, so this must not run after release().
     */
    public final void updateLocationLabel(boolean granted) {
        mLocationGranted = granted;

        FilterItemDTO selected = findSelectedItem();

        YumLocationManager.LocationData loc =
                YumLocationManager.cachedLocation;

        Integer currentCityId = CityCache.getCurrentCity().cityId;
        Integer defaultCityId = CityCache.getCityOrDefault().cityId;

        // Objects.equals treats two null ids as equal, so only differing ids count as a city
        // change.
        boolean cityChanged = !Objects.equals(currentCityId, defaultCityId);

        String text;

        // If city switched manually, do NOT show “我的位置”
        if (!granted || (cityChanged && selected == null)) {
            text = CityCache.getCurrentCity().cityName;
        } else {
            // A cached location with an empty address falls through to the selected item's name or
            // to "我的位置".
            if (loc != null && !loc.address.isEmpty()) {
                text = loc.address;
            } else if (selected != null
                    && selected.filterName != null
                    && !selected.filterName.isEmpty()) {
                text = selected.filterName;
            } else {
                text = "我的位置";
            }
        }

        // Example: permission granted, no cached location, nothing selected and city unchanged
        // give "我的位置" and true. Any cached location, even one with an empty address, makes it
        // false.
        mTabLocationStillLoading =
                "我的位置".equals(text)
                        && loc == null
                        && selected == null
                        && !cityChanged;

        locationText.setText(text);

        // For accessibility services, the content description repeats the label after the "选择地点："
        // prefix.
        locationLayout.setContentDescription("选择地点：" + text);

        // The relocate label reads "重新定位" when the header already shows "我的位置", and "我的位置"
        // otherwise, so it always offers the other choice.
        if (relocateText != null) {
            relocateText.setText(
                    "我的位置".equals(text)
                            ? "重新定位"
                            : "我的位置"
            );
        }

        // Without permission the arrow and the relocate button are hidden, leaving only the city
        // name.
        locationArrow.setVisibility(
                granted ? View.VISIBLE : View.GONE
        );

        relocateLayout.setVisibility(
                granted ? View.VISIBLE : View.GONE
        );
    }

    /**
     * Switches between three columns in district mode and two otherwise by changing weights
     * instead of removing views. Returns early if either list is null or the item container's
     * params are not LinearLayout params.
     */
    public final void updateColumnWidths() {
        if (groupList == null || itemList == null) return;

        // itemList's parent is the FrameLayout that also holds indexBar, so the weight is set on
        // that container rather than on the list.
        View itemContainer = (View) itemList.getParent();
        if (itemContainer == null
                || !(itemContainer.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;

        LinearLayout.LayoutParams itemContainerLp =
                (LinearLayout.LayoutParams) itemContainer.getLayoutParams();

        if (isDistrictSelected()) {
            // Show Group column
            groupList.setVisibility(View.VISIBLE);
            // District mode: 0.26 + 0.34 + 0.40 = 1.0, the same split as in the constructor.
            LinearLayout.LayoutParams groupLp =
                    (LinearLayout.LayoutParams) groupList.getLayoutParams();
            groupLp.width = 0;
            groupLp.weight = 0.34f;
            groupList.setLayoutParams(groupLp);
            itemContainerLp.width = 0; itemContainerLp.weight = 0.40f;
            itemContainer.setLayoutParams(itemContainerLp);

        } else {
            // hide Group column
            groupList.setVisibility(View.GONE);
            LinearLayout.LayoutParams groupLp =
                    (LinearLayout.LayoutParams) groupList.getLayoutParams();
            groupLp.width = 0;
            groupLp.weight = 0f;
            groupList.setLayoutParams(groupLp);
            // Without groups the item column takes 0.74, so sections at 0.26 plus items at 0.74
            // still fill the width.
            itemContainerLp.width = 0; itemContainerLp.weight = 0.74f;
            itemContainer.setLayoutParams(itemContainerLp);
        }

        // District mode has no index, so the bar is rebuilt whenever the column mode may have
        // changed.
        renderIndexBar();
    }

    /**
     * The single test for district mode. activeSectionKey, not districtSelected, decides the
     * column layout and the item source.
     */
    public final boolean isDistrictSelected() {
        return "districtFilter".equals(activeSectionKey);
    }

    /**
     * Left column adapter: one row per section id
     */
    public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Holds the enclosing FilterPopup; each adapter below keeps the same field.
         */
        public final FilterPopup popup = FilterPopup.this;

        @Override
        public final int getItemCount() {
            // Rows come straight from sectionOrder, so the district row, when present, is first.
            return sectionOrder.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            tv.setMinHeight(SizeUtils.dp(88));
            tv.setPadding(SizeUtils.dp(30), 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setMaxLines(2);

            TextStyleUtil.applyTextStyle(tv, 30, 300);
            tv.setTextColor(context.getColor(R.color.primary_text));
            return new SectionHolder(tv);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SectionHolder h = (SectionHolder) holder;
            final String key = sectionOrder.get(position);
            // Every id other than districtFilter gets the same title "商圈", whatever its
            // sectionName.
            String title = "districtFilter".equals(key) ? "行政区/商圈" : "商圈";
            h.titleText.setText(title);
            // The active row gets a white background, matching the white columns beside it, and
            // weight 500; the other rows keep the grey column color and weight 300.
            final boolean active = key.equals(activeSectionKey);
            h.titleText.setBackgroundColor(active ? 0xFFFFFFFF : 0xFFF5F5F6);

            TextStyleUtil.applyTextStyle(h.titleText, 30, active ? 500 : 300);
            // A new listener carrying this row's key is set on each bind, so a recycled view never
            // reports the key of its previous position.
            h.itemView.setOnClickListener(new com.meituan.passport.PayloadDispatchingClickListener(this, key, 1));
        }

        public final class SectionHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public SectionHolder(View itemView) {
                super(itemView);
                this.titleText = (TextView) itemView;
            }
        }
    }

    /**
     * Right column adapter: items of the active section, or children of the selected district group
     */
    public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final FilterPopup popup = FilterPopup.this;


        public ArrayList<Object> items = new ArrayList<>(); // String=Header，FilterItemDTO=Item
        /**
         * Filled only outside district mode. A section whose name is null or blank adds no letter.
         */
        public LinkedHashMap<String, Integer> indexMap = new LinkedHashMap<>(); // first letter of a section header -> position

        @Override
        public final int getItemViewType(int position) {
            // Headers are Strings and get type 0; items are FilterItemDTOs and get type 1.
            // onCreateViewHolder builds a different view for each type.
            return items.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public final int getItemCount() {
            // Rebuilding here ties the row count to the current fields. After activeSectionKey or
            // selectedGroupKey changes, a notify shows the new rows without a separate rebuild
            // call, at the cost of a full rebuild on every count.
            rebuildItems();
            return items.size();
        }

        /**
         * Position of the item with the selected key, or NO_POSITION
         */
        public final int findSelectedPosition() {
            // Rebuilds first so the position matches the rows RecyclerView sees. Header rows are
            // skipped, and the first item row whose key equals selectedFilterKey wins.
            rebuildItems();

            if (selectedFilterKey == null || selectedFilterKey.isEmpty()) {
                return RecyclerView.NO_POSITION;
            }

            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (!(o instanceof FilterItemDTO)) continue;

                FilterItemDTO it = (FilterItemDTO) o;
                if (it != null && selectedFilterKey.equals(it.filterKey)) {
                    return i;
                }
            }

            return RecyclerView.NO_POSITION;
        }

        /**
         * Refills items and indexMap from scratch. Example outside district mode: DTOs A{a1, a2}
         * and B{b1} under one id give rows [a1, a2, "B", b1] and index A→0, B→2. The first DTO has
         * no header row, so its letter points at position 0.
         */
        public final void rebuildItems() {
            items.clear();
            indexMap.clear();

            if (isDistrictSelected()) {
                // children of the selected district group
                ArrayList<FilterItemDTO> children = new ArrayList<>();
                // In district mode the rows are the non-null children of the group whose key
                // equals selectedGroupKey; an empty key gives no rows.
                if (selectedGroupKey != null && !selectedGroupKey.isEmpty()) {
                    for (FilterItemDTO g : getDistrictItems()) {
                        if (g == null) continue;
                        if (g.filterKey == null || !selectedGroupKey.equals(g.filterKey)) continue;
                        if (g.items != null) {
                            for (FilterItemDTO child : g.items) {
                                if (child != null) children.add(child);
                            }
                        }
                        // Stops at the first matching group, so with duplicate group keys only the
                        // first group's children are shown.
                        break;
                    }
                }
                items.addAll(children);
            } else {
                // other sections：items of the active section, with a header before every section but the first
                List<FilterSectionDTO> secs = sectionsByKey.get(activeSectionKey);
                // An unknown active key leaves the list empty.
                if (secs == null) return;

                for (int si = 0; si < secs.size(); si++) {
                    FilterSectionDTO sec = secs.get(si);
                    if (sec == null) continue;

                    // Defaults to the position where this DTO's items will start; the first DTO,
                    // which gets no header row, keeps this value.
                    int secHeaderPos = items.size();

                    if (si > 0) {
                        items.add(sec.sectionName);
                        secHeaderPos = items.size() - 1;
                    }


                    if (sec.items != null) {
                        items.addAll(sec.items);
                    }

                    // letter index from the section name
                    String name = sec.sectionName;
                    // For a first DTO with no items, the start position equals items.size(), so no
                    // letter is recorded for it.
                    if (secHeaderPos >= 0 && secHeaderPos < items.size()) {
                        String letter = "";
                        if (name != null) {
                            String trimmed = name.trim();
                            if (!trimmed.isEmpty()) {
                                // Locale.ROOT keeps upper-casing independent of the device
                                // language. A first character with no upper-case form, such as a
                                // digit or a CJK character, stays as it is.
                                letter = trimmed.substring(0, 1).toUpperCase(Locale.ROOT);
                            }
                        }
                        // Only the first section for each letter is indexed; a later section
                        // starting with the same letter can be reached only by scrolling.
                        if (!letter.isEmpty() && !indexMap.containsKey(letter)) {
                            indexMap.put(letter, secHeaderPos);
                        }
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Header rows use the secondary text color and have no check icon; item rows hold a
            // name plus a hidden check icon.
            if (viewType == 0) {
                TextView tv = new TextView(context);
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                tv.setMinHeight(SizeUtils.dp(88));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setMaxLines(2);
                tv.setPadding(SizeUtils.dp(30), 0, 0, 0);
                TextStyleUtil.applyTextStyle(tv, 30, 300);
                tv.setTextColor(context.getColor(R.color.secondary_text));
                tv.setBackgroundColor(0);
                return new ItemAdapterHeaderHolder(tv);
            } else {
                LinearLayout row = new LinearLayout(context);
                row.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
                row.setMinimumHeight(SizeUtils.dp(88));
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(56), 0);
                row.setBackgroundColor(0);

                TextView name = new TextView(context);
                TextStyleUtil.applyTextStyle(name, 30, 300);
                name.setTextColor(context.getColor(R.color.primary_text));
                name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                name.setMaxLines(2);

                ImageView check = new ImageView(context);
                check.setImageResource(R.drawable.window_layer_select);
                check.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30)));
                check.setVisibility(View.GONE);

                row.addView(name);
                row.addView(check);

                return new ItemAdapterItemHolder(row, name, check);
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            Object o = items.get(position);
            if (holder instanceof ItemAdapterHeaderHolder) {
                ((ItemAdapterHeaderHolder) holder).titleText.setText((String) o);
                return;
            }
            if (!(holder instanceof ItemAdapterItemHolder)) {
                return;
            }

            ItemAdapterItemHolder h = (ItemAdapterItemHolder) holder;
            final FilterItemDTO item = (FilterItemDTO) o;

            // Right padding is dp(30) in district mode and dp(56) otherwise, when the index bar is
            // laid over the list's right edge.
            int rightPadPx = SizeUtils.dp(isDistrictSelected() ? 30 : 56);
            h.itemView.setPadding(SizeUtils.dp(30), 0, rightPadPx, 0);
            h.nameText.setText(item.filterName);

            // default keys are never shown as selected; 20_0 and 30_0 count as the same key
            boolean def = "20_0".equals(item.filterKey) || "30_0".equals(item.filterKey);
            // Rows whose own key is "20_0" or "30_0" are never drawn as selected.
            boolean on = !def && (item.filterKey.equals(selectedFilterKey)
                    || ("20_0".equals(selectedFilterKey) && item.filterKey.equals("30_0"))
                    || ("30_0".equals(selectedFilterKey) && item.filterKey.equals("20_0")));

            TextStyleUtil.applyTextStyle(h.nameText, 30, on ? 500 : 300);

            h.checkIcon.setVisibility(on ? View.VISIBLE : View.GONE);

            // A fresh listener carrying the bound item is set on every bind, replacing the one
            // from the view's previous position.
            h.itemView.setOnClickListener(new FilterClickListener(this, item, 0));
        }

        public final class ItemAdapterItemHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView checkIcon;
            public ItemAdapterItemHolder(View itemView, TextView nameText, ImageView checkIcon) {
                super(itemView);
                this.nameText = nameText;
                this.checkIcon = checkIcon;
            }
        }

        public final class ItemAdapterHeaderHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ItemAdapterHeaderHolder(View itemView) {
                super(itemView);
                this.titleText = (TextView) itemView;
            }
        }
    }

    /**
     * Middle column adapter: district groups (行政区/商圈)
     */
    public final class GroupAdapter extends RecyclerView.Adapter {
        public final FilterPopup popup = FilterPopup.this;


        @Override
        public final int getItemCount() {
            // Zero rows outside district mode, so a notify after leaving it empties the hidden
            // column.
            if (!isDistrictSelected()) return 0;
            return getDistrictItems().size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(context);
            row.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            row.setMinimumHeight(SizeUtils.dp(88));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);
            row.setBackgroundColor(0);

            TextView name = new TextView(context);
            TextStyleUtil.applyTextStyle(name, 30, 300);
            name.setTextColor(context.getColor(R.color.primary_text));
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            name.setMaxLines(2);

            ImageView check = new ImageView(context);
            check.setImageResource(R.drawable.window_layer_select);
            check.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30)));
            check.setVisibility(View.GONE);

            row.addView(name);
            row.addView(check);

            return new GroupHolder(row, name, check);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GroupHolder h = (GroupHolder) holder;
            List<FilterItemDTO> groups = getDistrictItems();
            // Guards against a position beyond the current group list, which getDistrictItems()
            // rebuilds on every call.
            if (position < 0 || position >= groups.size()) return;

            final FilterItemDTO g = groups.get(position);
            h.nameText.setText(g.filterName);

            boolean def = "20_0".equals(g.filterKey) || "30_0".equals(g.filterKey);
            // A group is checked when its key equals selectedGroupKey, the group picked by
            // updateSelectedGroup(), unless that key is one of the two default literals.
            boolean on = !def && g.filterKey != null && g.filterKey.equals(selectedGroupKey);

            TextStyleUtil.applyTextStyle(h.nameText, 30, on ? 500 : 300);
            h.checkIcon.setVisibility(on ? View.VISIBLE : View.GONE);
            h.itemView.setOnClickListener(new com.meituan.android.yoda.fragment.face.PayloadClickListener(this, g, 1));
        }

        public final class GroupHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView checkIcon;

            public GroupHolder(View itemView, TextView nameText, ImageView checkIcon) {
                super(itemView);
                this.nameText = nameText;
                this.checkIcon = checkIcon;
            }
        }
    }

    /**
     * Fills the grid panel from tabItems with header rows and cells. A cell shows text, icon plus
     * text, or an icon alone, and is highlighted when its key is in selectedKeys.
     */
    public final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final FilterPopup popup = FilterPopup.this;


        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;

        public final class GridItemHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView label;

            public GridItemHolder(View itemView, ImageView icon, TextView label) {
                super(itemView);
                this.icon = icon;
                this.label = label;
            }
        }

        public final class GridHeaderHolder extends RecyclerView.ViewHolder {
            public TextView headerText;
            public GridHeaderHolder(View itemView) {
                super(itemView);
                this.headerText = (TextView) itemView;
            }
        }

        @Override
        public final int getItemCount() {
            // tabItems is read directly with no rebuild, so whoever changes it must notify this
            // adapter.
            return tabItems.size();
        }

        @Override
        public final int getItemViewType(int position) {
            Object raw = tabItems.get(position);
            return raw instanceof String ? TYPE_HEADER : TYPE_ITEM;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Header rows get a fixed height with top and bottom margins; HomeSpanSizeLookup
            // decides how many of the three spans they take.
            if (viewType == TYPE_HEADER) {
                TextView header = new TextView(context);
                ViewGroup.MarginLayoutParams hlp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp(36)
                );
                hlp.setMargins(0, SizeUtils.dp(24), 0, SizeUtils.dp(10));
                header.setLayoutParams(hlp);

                TextStyleUtil.applyTextStyle(header, 26, 500);
                header.setTextColor(context.getColor(R.color.primary_text));
                return new GridHeaderHolder(header);
            }

            // ===== Item cell（row layout）=====
            LinearLayout row = new LinearLayout(context);
            // One cell view holds both an icon and a label, so every layout case below can reuse
            // it by changing visibility and layout params.
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);

            row.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp(60)
            ));

            row.setPadding(SizeUtils.dp(12), 0, SizeUtils.dp(12), 0);

            ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setVisibility(View.GONE);
            row.addView(icon);

            TextView label = new TextView(context);
            TextStyleUtil.applyTextStyle(label, 26, 300);
            label.setTextColor(context.getColor(R.color.primary_text));
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            row.addView(label);

            return new GridItemHolder(row, icon, label);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Object raw = tabItems.get(position);

            if (holder instanceof GridHeaderHolder) {
                ((GridHeaderHolder) holder).headerText.setText((String) raw);
                return;
            }
            if (!(holder instanceof GridItemHolder)) {
                return;
            }

            FilterItemDTO item = (FilterItemDTO) raw;
            GridItemHolder h = (GridItemHolder) holder;

            // icon size
            int iconW = SizeUtils.dp(24);
            int iconH = SizeUtils.dp(28);

            // icon to text gap
            int gap = SizeUtils.dp(8);

            String iconUrl = item.iconUrl;
            String text = item.filterName;

            // The three cases follow from these flags: no icon shows the text (possibly empty),
            // icon with text shows both, and icon without text shows a larger icon alone.
            boolean hasIcon = iconUrl != null && !iconUrl.isEmpty();
            boolean hasText = text != null && !text.isEmpty();

            // ===== 1) No icon → text only =====
            if (!hasIcon) {
                // Margins are reset because a recycled cell may come from another case.
                h.icon.setVisibility(View.GONE);
                h.label.setVisibility(View.VISIBLE);
                h.label.setText(text == null ? "" : text);

                ViewGroup.MarginLayoutParams lp =
                        (LinearLayout.LayoutParams) h.label.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                h.label.setLayoutParams(lp);
            }
            // ===== 2) Icon + text =====
            else if (hasText) {
                h.icon.setVisibility(View.VISIBLE);
                h.label.setVisibility(View.VISIBLE);
                h.label.setText(text);

                // icon left
                ViewGroup.MarginLayoutParams ilp =
                        new LinearLayout.LayoutParams(iconW, iconH);
                ilp.setMargins(0, 0, gap, 0);
                h.icon.setLayoutParams(ilp);

                // Picasso loads iconUrl asynchronously into the ImageView and cancels an earlier
                // request made for the same view, so a recycled cell does not show a stale icon.
                RequestCreator creator = Picasso.with(context).load(iconUrl);
                creator.w(iconW, iconH);
                creator.f();
                creator.into(h.icon);

                // text to right
                ViewGroup.MarginLayoutParams lp =
                        (LinearLayout.LayoutParams) h.label.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                h.label.setLayoutParams(lp);
            }
            // ===== 3) Icon only: taller, width follows the image =====
            else {
                // Icon only: height dp(36), taller than the dp(28) icon used beside text, with
                // WRAP_CONTENT width.
                h.icon.setVisibility(View.VISIBLE);
                h.label.setVisibility(View.GONE);

                ViewGroup.MarginLayoutParams ilp =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                SizeUtils.dp(36)
                        );
                ilp.setMargins(0, 0, 0, 0);
                h.icon.setLayoutParams(ilp);

                RequestCreator creator = Picasso.with(context).load(iconUrl);
                creator.w(0, SizeUtils.dp(36));
                creator.f();
                creator.into(h.icon);
            }

            // Several cells can be highlighted at once because selectedKeys is a set. The styling
            // matches the chips in renderNearbyChips().
            boolean selectedCell = selectedKeys.contains(item.filterKey);

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(SizeUtils.dp(16));
            bg.setColor(selectedCell ?
                    context.getColor(R.color.white) : 0xFFF9F9FA);
            bg.setStroke(selectedCell ?
                    SizeUtils.borderPx(1) : 1, selectedCell ? context.getColor(R.color.primary_text) : 0);
            h.itemView.setBackground(bg);

            TextStyleUtil.applyTextStyle(h.label, 26, selectedCell ? 400 : 300);

            // Each bind attaches a listener that carries the bound item.
            h.itemView.setOnClickListener(new MultiActionClickListener(this, item, 0));
        }


    }


    /**
     * Left list of the secondary panel: one row per entry of sections, with the row whose
     * sectionId equals selectedSectionId highlighted.
     */
    public final class SecondarySectionAdapter extends RecyclerView.Adapter {
        public final FilterPopup popup = FilterPopup.this;

        @Override
        public final int getItemCount() {
            return sections.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp(88)
            ));
            tv.setPadding(SizeUtils.dp(30), 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);

            TextStyleUtil.applyTextStyle(tv, 30, 300);
            tv.setTextColor(context.getColor(R.color.primary_text));

            return new SecondarySectionHolder(tv);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SecondarySectionHolder h = (SecondarySectionHolder) holder;
            final FilterSectionDTO sec = sections.get(position);
            boolean active = sec.sectionId.equals(selectedSectionId);

            h.titleText.setText(sec.sectionName);
            h.titleText.setBackgroundColor(active ? 0xFFFFFFFF : 0xFFF5F5F6);
            TextStyleUtil.applyTextStyle(h.titleText, 30, active ? 500 : 300);

            // The listener carries the section itself, not its position.
            h.itemView.setOnClickListener(new com.meituan.passport.ActionClickListener2(this, sec, 1));
        }

        public final class SecondarySectionHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public SecondarySectionHolder(View itemView) {
                super(itemView);
                this.titleText = (TextView) itemView;
            }
        }
    }

    /**
     * Item list of the secondary panel: items of the selected section (none when it has at most one)
     */
    public final class SecondaryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final FilterPopup popup = FilterPopup.this;

        @Override
        public final int getItemViewType(int position) {
            // All rows share one view type.
            return 0;
        }

        @Override
        public final int getItemCount() {
            for (FilterSectionDTO s : sections) {
                if (s.sectionId.equals(selectedSectionId)) {
                    // A section with one item or none shows no rows; two or more show every item.
                    // Example: 1 item gives 0 rows and 3 items give 3. A selectedSectionId that
                    // matches nothing also gives 0.
                    return s.items.size() <= 1 ? 0 : s.items.size();
                }
            }
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout container = new LinearLayout(context);
            // Row height is the display density times 44, in pixels, computed here directly
            // instead of through SizeUtils as the other rows are.
            container.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (context.getResources().getDisplayMetrics().density * 44.0f)
            ));
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setPadding(SizeUtils.dp(30), 0, SizeUtils.dp(30), 0);

            TextView text = new TextView(context);
            TextStyleUtil.applyTextStyle(text, 30, 300);
            text.setTextColor(context.getColor(R.color.primary_text));
            text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);

            ImageView check = new ImageView(context);
            check.setImageResource(R.drawable.window_layer_select);
            check.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp(30), SizeUtils.dp(30)));
            check.setVisibility(View.GONE);

            container.addView(text);
            container.addView(check);

            return new SecondaryItemHolder(container, text, check);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SecondaryItemHolder h = (SecondaryItemHolder) holder;
            // The current section is looked up again on each bind, in the same way as in
            // getItemCount().
            FilterSectionDTO currentSection = null;
            for (FilterSectionDTO s : sections) {
                if (s.sectionId.equals(selectedSectionId)) {
                    currentSection = s;
                    break;
                }
            }

            // Shows a blank row when the section can no longer be found or has no items.
            if (currentSection == null || currentSection.items == null || currentSection.items.isEmpty()) {
                h.nameText.setText("");
                h.checkIcon.setVisibility(View.GONE);
                return;
            }

            final FilterItemDTO item = currentSection.items.get(position);
            final FilterSectionDTO sec = currentSection;
            h.nameText.setText(item.filterName);

            // The checked state compares against selectedItemKey, the secondary panel's own key,
            // not selectedFilterKey.
            boolean selected = item.filterKey.equals(selectedItemKey);
            TextStyleUtil.applyTextStyle(h.nameText, 30, selected ? 500 : 300);
            h.checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);

            // The listener receives both the item and the section it belongs to.
            h.itemView.setOnClickListener(new FilterItemClickListener(this, item, sec));
        }

        public final class SecondaryItemHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView checkIcon;
            public SecondaryItemHolder(View itemView, TextView nameText, ImageView checkIcon) {
                super(itemView);
                this.nameText = nameText;
                this.checkIcon = checkIcon;
            }
        }
    }

}
