/*
 * Shows a full-screen map that plans routes to a point of interest passed in the launching Intent,
 * with the whole view tree built in code in onCreate. A location fix flows from YumLocationManager
 * through locateUser into currentLocation. From there it feeds the map's my-location layer (this
 * class is the map's LocationSource) and the route request, whose response goes to
 * RoutePlanResponseTask. refreshRouteCards and drawRoutes render whichever of the four per-mode
 * route lists transportType selects. The start and end getters combine isReversed,
 * hasSelectedPoint, currentLocation and the POI coordinates, so requests, labels and markers agree
 * on the endpoints. A fix more than 100 km from the POI, or a refused location permission,
 * switches to an out-of-range mode that shows only the POI summary.
 */
package com.fenrevik.aiyum.page.poi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.yoda.fragment.face.MultiClickListener;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateFactory;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapView;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.data.map.MapPoiDTO;
import com.fenrevik.aiyum.feature.ShapeDrawables;
import com.fenrevik.aiyum.feature.privacy.YumLocationManager;
import com.fenrevik.aiyum.foundation.executor.ThreadUtil;
import com.fenrevik.aiyum.foundation.size.SizeUtils;
import com.fenrevik.aiyum.foundation.statistics.StatisticsPage;
import com.fenrevik.aiyum.foundation.statistics.StatisticsReporter;
import com.fenrevik.aiyum.foundation.ui.SystemBarUtils;
import com.fenrevik.aiyum.foundation.ui.TextStyleUtil;
import com.fenrevik.aiyum.page.poi.util.ColorUtils;
import com.fenrevik.aiyum.page.poi.util.DurationFormatter;
import com.fenrevik.aiyum.page.poi.util.MarkerIconFactory;
import com.fenrevik.aiyum.page.poi.util.PolylineDecoder;
import com.fenrevik.aiyum.page.poi.dto.PoiGuideInfoDTO;
import com.fenrevik.aiyum.page.poi.dto.PoiSegTempDTO;
import com.fenrevik.aiyum.page.poi.dto.RoutePlanInfo;
import com.fenrevik.aiyum.page.poi.dto.Segment;
import com.fenrevik.aiyum.page.poi.dto.Station;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementing LocationSource lets the map's my-location layer take its positions from locateUser
 * through activate, instead of from a provider of its own. StatisticsPage supplies the page id and
 * labels used by the StatisticsReporter calls below.
 */
public class PoiNavigationActivity extends AppCompatActivity
    implements com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource, StatisticsPage {

  public static final int defaultIndex = 0;

  /**
   * Destination data copied from the Intent extras in onCreate. When the coordinate extras are
   * missing, the coordinates stay at 0.0.
   */
  public String poiId;
  public String poiName;
  public String poiAddress;
  public double poiLatitude;
  public double poiLongitude;
  /**
   * Checked in hideOutOfRange: the destination marker is redrawn with its name bubble only when
   * this is non-null.
   */
  @Nullable public PoiGuideInfoDTO guideInfo;

  /**
   * map stays null until mapView.getMap returns a map, so every method that touches the map
   * returns early while it is null.
   */
  public MapView mapView;
  public MTMap map;

  /**
   * Last fix copied from the location manager by locateUser, and null until the first successful
   * call. requestRoutes does nothing while it is null, even when a custom origin is selected.
   */
  public Location currentLocation;
  /**
   * Handed over by the map in activate and dropped in deactivate. locateUser pushes each new fix
   * through it while it is set.
   */
  public com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener locationListener;

  public LinearLayout panelLayout;
  public LinearLayout startRow;
  public LinearLayout endRow;
  public TextView startNameView;
  public TextView endNameView;
  public EditText searchInput;
  public ImageView editIcon;
  public ImageView swapButton;
  public TransportModeSelector transportModeBar;
  public FrameLayout routeContainer;
  /**
   * Height of the first laid-out route card. It stays 0 until refreshRouteCards measures one, and
   * readers fall back to px(190) meanwhile.
   */
  public int panelHeight;
  public TextView startNavButton;
  public LinearLayout mapControlsLayout;
  public PoiGuideSheet searchPanel;
  public OriginSearchView suggestionPanel;
  public ImageView closeButton;

  public LinearLayout routeSummaryLayout;
  public ImageView backButton;

  /**
   * Overlays currently on the map. clearRouteOverlays removes them from the map and empties both
   * lists before every redraw.
   */
  public final ArrayList<Polyline> routePolylines = new ArrayList<>();
  public final ArrayList<Marker> stationMarkers = new ArrayList<>();
  /**
   * The origin picked in the search panel. These values are read only while hasSelectedPoint is
   * true.
   */
  public String selectedName;
  public double selectedLatitude;
  public double selectedLongitude;

  /**
   * Whether the destination marker shows the guide badge. It is part of the bitmap cache key, so
   * both variants can be cached side by side.
   */
  public boolean showNameBubble = false;

  public Marker destinationMarker;
  public Marker originMarker;

  /**
   * True while the out-of-range layout is shown. locateUser uses it to restore the normal layout
   * once a near fix arrives.
   */
  public boolean isOutOfRange = false;
  /**
   * Guards the 5-second retry in locateUser, so repeated calls without a fix keep at most one
   * retry queued.
   */
  public boolean locateRetryPending;
  private final Handler locateRetryHandler = new Handler(Looper.getMainLooper());

  /**
   * One list per mode, indexed by transportType as getCurrentRoutes maps it: 0 driving, 1 transit,
   * 2 riding, 3 walking.
   */
  public final ArrayList<RoutePlanInfo> drivingRoutes = new ArrayList<>();
  public final ArrayList<RoutePlanInfo> transitRoutes = new ArrayList<>();
  public final ArrayList<RoutePlanInfo> ridingRoutes = new ArrayList<>();
  public final ArrayList<RoutePlanInfo> walkingRoutes = new ArrayList<>();
  public int transportType = 0;
  /**
   * Position in the current mode's list. drawRoutes also compares it with each route's own index
   * field, so the two must agree.
   */
  public int selectedRouteIndex = 0;
  public boolean hasSelectedPoint = false;
  /**
   * When true, the POI becomes the start and the user's side (the selected point or current
   * location) becomes the end. The getters, the labels and the editable row all follow this flag.
   */
  public boolean isReversed = false;
  /**
   * True while the origin EditText replaces the name label. A tap on the panel leaves this mode.
   */
  public boolean isEditingSearch = false;
  public com.sankuai.meituan.mapsdk.maps.business.b_2 mapBusiness;
  /**
   * Cards or the error card currently added to routeContainer. refreshRouteCards removes exactly
   * these before building new ones.
   */
  public final ArrayList<View> routeCards = new ArrayList<>();
  public float mapScale = 0.0F;
  /**
   * Passed to the network callbacks so their results run through ThreadUtil.runWhenActivityAlive
   * instead of holding this activity strongly.
   */
  public final WeakReference<PoiNavigationActivity> activityRef =
      new WeakReference<>(this);
  public final Gson gson = new Gson();

  /**
   * The end is the POI unless the direction is reversed. When reversed, the end falls back from
   * the selected point, to the current location, to the POI itself. With no fix and no selection,
   * start and end both resolve to the POI.
   */
  public final double getEndLatitude() {
    if (isReversed) {
      return hasSelectedPoint ? selectedLatitude : currentLocation != null ? currentLocation.getLatitude() : poiLatitude;
    }
    return poiLatitude;
  }

  public final double getEndLongitude() {
    if (isReversed) {
      return hasSelectedPoint ? selectedLongitude : currentLocation != null ? currentLocation.getLongitude() : poiLongitude;
    }
    return poiLongitude;
  }

  /**
   * Mirror of the end getters. When not reversed, the start is the selected point, else the
   * current location, else the POI.
   */
  public final double getStartLatitude() {
    if (isReversed) return poiLatitude;
    return hasSelectedPoint ? selectedLatitude : currentLocation != null ? currentLocation.getLatitude() : poiLatitude;
  }

  public final double getStartLongitude() {
    if (isReversed) return poiLongitude;
    return hasSelectedPoint ? selectedLongitude : currentLocation != null ? currentLocation.getLongitude() : poiLongitude;
  }

  /**
   * The button gets a fresh pill background: opaque yellow with dark text when enabled,
   * translucent grey with faint text when disabled. refreshRouteCards disables it while a mode has
   * no usable route.
   */
  public final void setStartButtonEnabled(boolean enabled) {
    startNavButton.setEnabled(enabled);
    GradientDrawable bg = new GradientDrawable();
    bg.setCornerRadius(SizeUtils.px(50));
    bg.setColor(enabled ? 0xFFFFEE42 : 0x4DD7DAE4);
    startNavButton.setBackground(bg);
    startNavButton.setTextColor(enabled ? 0xFF010626 : 0x33010626);
  }

  /**
   * Reads the POI, starts the guide and header-image loads, builds the view tree, and then sets up
   * the map and location. Views added to the root FrameLayout later are drawn over earlier ones at
   * equal elevation, so the add order decides the stacking.
   */
  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    poiId = intent.getStringExtra("poiId");
    poiName = intent.getStringExtra("poiName");
    poiAddress = intent.getStringExtra("poiAddress");
    // Coordinates default to 0.0 when the caller passes no extras, so isFarFromPoi and the route
    // request then use that point.
    poiLatitude = intent.getDoubleExtra("poiLat", 0.0);
    poiLongitude = intent.getDoubleExtra("poiLng", 0.0);
    String poiHeaderImageUrl = intent.getStringExtra("poiHeaderImageUrl");
    // The header image is loaded only for a non-empty URL, with its result handed to a
    // GuideMapTarget.
    if (poiHeaderImageUrl != null && !poiHeaderImageUrl.isEmpty()) {
      RequestCreator creator = Picasso.m(this).k(poiHeaderImageUrl);
      creator.w(SizeUtils.px(120), SizeUtils.px(120));
      creator.e();
      creator.q(new GuideMapTarget(this));
    }

    StringBuilder logMsg = new StringBuilder();
    logMsg.append("获取POI信息 - ID: ").append(poiId).append(", 名称: ").append(poiName);
    Log.d(
        "PoiNavigationActivity",
        logMsg.toString()
    );

    // Guide info is requested only with a non-empty POI id. Its result is processed by
    // GuideResponseCallback.
    if (poiId != null && !poiId.isEmpty()) {
      PoiNavigationClient.ClientHolder.client.getGuideInfo(poiId).enqueue(new GuideResponseCallback(this));
    }

    // Disabling child clipping on the root and on its parent lets shadows and content reach past
    // their view bounds.
    FrameLayout root = new FrameLayout(this);
    root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    root.setBackgroundColor(Color.WHITE);
    setContentView(root);
    root.setClipChildren(false);
    ViewParent parent = root.getParent();
    if (parent instanceof ViewGroup) {
      ((ViewGroup) parent).setClipChildren(false);
    }

    SystemBarUtils.setTransparentStatusBar(this);

    mapView = new MapView(this);

    MapViewOptions mapViewOptions = new MapViewOptions();
    // The map view gets the overseas-map option set before it is attached to the root.
    mapViewOptions.useOverseasMap(true);
    mapView.setMapViewOptions(mapViewOptions);
    mapView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    root.addView(mapView);

    // The guide sheet starts hidden. Every visibility change reruns updateSheetPadding so the map
    // buttons move above or below it.
    searchPanel = new PoiGuideSheet(this);
    searchPanel.setVisibility(View.GONE);
    searchPanel.setOnVisibilityChangedListener(this::updateSheetPadding);
    searchPanel.setElevation(SizeUtils.px(20));

    // Round back button shown only in out-of-range mode, where the route panel that holds the
    // other back button is hidden.
    closeButton = new ImageView(this);
    closeButton.setImageResource(R.drawable.find_poi_back);
    closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    closeButton.setPadding(
        SizeUtils.px(16),
        SizeUtils.px(16),
        SizeUtils.px(16),
        SizeUtils.px(16));
    GradientDrawable closeButtonBg = new GradientDrawable();
    closeButtonBg.setColor(-1);
    closeButtonBg.setCornerRadius(SizeUtils.px(36));
    closeButton.setBackground(closeButtonBg);
    closeButton.setVisibility(View.GONE);
    closeButton.setOnClickListener(new MultiClickListener(this, 10));
    android.widget.FrameLayout.LayoutParams closeParams = new android.widget.FrameLayout.LayoutParams(
        SizeUtils.px(72),
        SizeUtils.px(72));
    closeParams.leftMargin = SizeUtils.px(34);
    int statusBarHeight = SystemBarUtils.getStatusBarHeight(this);
    // Offsets the close button below the status bar, because the status bar is made transparent
    // above.
    closeParams.topMargin = statusBarHeight + SizeUtils.px(32);
    closeButton.setLayoutParams(closeParams);
    root.addView(closeButton);

    panelLayout = new LinearLayout(this);
    panelLayout.setOrientation(LinearLayout.VERTICAL);
    GradientDrawable panelBg = new GradientDrawable();
    panelBg.setColor(-1);
    panelBg.setCornerRadius(SizeUtils.px(40));
    panelLayout.setBackground(panelBg);
    panelLayout.setElevation(SizeUtils.px(8));
    android.widget.FrameLayout.LayoutParams panelParams = new android.widget.FrameLayout.LayoutParams(
        -1,
        -2);
    panelParams.leftMargin = SizeUtils.px(30);
    panelParams.rightMargin = SizeUtils.px(30);
    panelParams.topMargin = SystemBarUtils.getStatusBarHeight(this) + SizeUtils.px(10);
    panelLayout.setLayoutParams(panelParams);

    // Tapping the panel outside the input leaves search mode and restores the endpoint names.
    panelLayout.setOnClickListener(v -> {
      if (isEditingSearch) {
        setSearchMode(false);
        updateEndpointLabels();
      }
    });
    root.addView(panelLayout);

    LinearLayout headerLayout = new LinearLayout(this);
    headerLayout.setOrientation(LinearLayout.HORIZONTAL);
    // The header row holds the back button, the two endpoint rows, and the swap button.
    panelLayout.addView(headerLayout, new LinearLayout.LayoutParams(-1, -2));

    backButton = new ImageView(this);
    backButton.setImageResource(R.drawable.find_poi_back);
    backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    backButton.setPadding(
        SizeUtils.px(16),
        SizeUtils.px(24),
        SizeUtils.px(16),
        SizeUtils.px(24));
    backButton.setOnClickListener(new com.meituan.android.yoda.fragment.face.DialogClickListener(this, 10));
    LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(
        SizeUtils.px(72),
        -1);
    backParams.leftMargin = SizeUtils.px(30);
    headerLayout.addView(backButton, backParams);

    LinearLayout routeLayout = new LinearLayout(this);
    routeLayout.setOrientation(LinearLayout.VERTICAL);
    headerLayout.addView(routeLayout, new LinearLayout.LayoutParams(0, -2, 1.0f));

    // The start row must be created first: createRouteRow adds the dotted connector after the
    // start row, which places it between the two rows. The start row also creates editIcon and
    // searchInput.
    startRow = createRouteRow(routeLayout, true);
    endRow = createRouteRow(routeLayout, false);

    swapButton = new ImageView(this);
    swapButton.setImageResource(R.drawable.find_poi_swap);
    swapButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    swapButton.setPadding(
        SizeUtils.px(12),
        SizeUtils.px(24),
        SizeUtils.px(12),
        SizeUtils.px(24));
    swapButton.setOnClickListener(new com.meituan.android.yoda.fragment.face.SwitchClickListener2(this, 11));
    LinearLayout.LayoutParams swapParams = new LinearLayout.LayoutParams(
        SizeUtils.px(64),
        -1);
    swapParams.rightMargin = SizeUtils.px(30);
    headerLayout.addView(swapButton, swapParams);

    // The mode tabs change transportType through a DelegatingCallback that wraps this activity.
    transportModeBar = new TransportModeSelector(this);
    transportModeBar.setOnTransportModeChangedListener(new com.meituan.android.yoda.fragment.DelegatingCallback(this));

    LinearLayout.LayoutParams modeBarParams = new LinearLayout.LayoutParams(
        -1,
        SizeUtils.px(98));
    modeBarParams.leftMargin = SizeUtils.px(24);
    modeBarParams.rightMargin = SizeUtils.px(24);
    modeBarParams.topMargin = SizeUtils.px(34);
    modeBarParams.bottomMargin = SizeUtils.px(24);

    transportModeBar.setLayoutParams(modeBarParams);
    panelLayout.addView(transportModeBar);

    // This call needs both rows, editIcon and searchInput to exist. It moves the edit controls to
    // the row that holds the user's endpoint.
    updateEndpointLabels();

    // The guide sheet fills the root and sits above the route panel, with elevation 20 against the
    // panel's 8.
    root.addView(searchPanel, new FrameLayout.LayoutParams(-1, -1));

    routeContainer = new FrameLayout(this);
    GradientDrawable routeBg = new GradientDrawable();
    routeBg.setColor(-1);
    // The radii array runs top-left, top-right, bottom-right, bottom-left as x,y pairs. Only the
    // first pair is non-zero, so only the top-left corner is rounded.
    routeBg.setCornerRadii(
        new float[] {
            SizeUtils.px(60),
            SizeUtils.px(60),
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F,
            0.0F
        });
    LayerDrawable routeLayerDrawable = new LayerDrawable(new Drawable[] {routeBg});
    routeContainer.setBackground(routeLayerDrawable);
    routeContainer.setElevation(SizeUtils.px(12));

    FrameLayout.LayoutParams routeParams = new FrameLayout.LayoutParams(-1, -2);
    routeParams.gravity = Gravity.BOTTOM;
    routeContainer.setLayoutParams(routeParams);
    routeContainer.setVisibility(View.GONE);
    int routePadding = SizeUtils.px(28);
    // Bottom padding keeps the cards and button clear of the navigation bar (half its system
    // height, see getNavigationBarHeight).
    routeContainer.setPadding(0, 0, 0, routePadding + getNavigationBarHeight());
    root.addView(routeContainer);

    // Used only in out-of-range mode. showOutOfRange writes the name into child 0 and the address
    // into child 1, so these two TextViews must stay the first children in this order.
    routeSummaryLayout = new LinearLayout(this);
    routeSummaryLayout.setOrientation(LinearLayout.VERTICAL);
    routeSummaryLayout.setPadding(SizeUtils.px(50), SizeUtils.px(54), SizeUtils.px(50), 0);
    routeSummaryLayout.setVisibility(View.GONE);
    routeSummaryLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
    routeContainer.addView(routeSummaryLayout);

    TextView summaryName = new TextView(this);
    TextStyleUtil.applyTextStyle(summaryName, 36, 600);
    summaryName.setTextColor(0xFF010626);
    summaryName.setSingleLine(true);
    summaryName.setEllipsize(TextUtils.TruncateAt.END);
    routeSummaryLayout.addView(summaryName, new LinearLayout.LayoutParams(-1, -2));

    TextView summaryAddress = new TextView(this);
    TextStyleUtil.applyTextStyle(summaryAddress, 26, 400);
    summaryAddress.setTextColor(0x66010626);
    summaryAddress.setSingleLine(true);
    summaryAddress.setEllipsize(TextUtils.TruncateAt.END);
    LinearLayout.LayoutParams addressParams = new LinearLayout.LayoutParams(-1, -2);
    addressParams.topMargin = SizeUtils.px(16);
    routeSummaryLayout.addView(summaryAddress, addressParams);

    startNavButton = new TextView(this);
    startNavButton.setText("开始导航");
    TextStyleUtil.applyTextStyle(startNavButton, 30, 600);
    startNavButton.setTextColor(0xFF010626);
    startNavButton.setGravity(Gravity.CENTER);
    GradientDrawable startBg = new GradientDrawable();
    startBg.setCornerRadius(SizeUtils.px(50));
    startBg.setColor(0xFFFFEE42);
    startNavButton.setBackground(startBg);
    startNavButton.setOnClickListener(new com.meituan.passport.TargetClickListener(this, 11));
    // The start button is positioned by a fixed top margin inside routeContainer, below the cards
    // and the summary, which both start near the container's top.
    FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(-1, SizeUtils.px(100));
    btnParams.leftMargin = SizeUtils.px(40);
    btnParams.rightMargin = SizeUtils.px(40);
    btnParams.topMargin = SizeUtils.px(240);
    startNavButton.setLayoutParams(btnParams);

    routeContainer.addView(startNavButton);

    mapControlsLayout = new LinearLayout(this);
    mapControlsLayout.setOrientation(LinearLayout.VERTICAL);
    mapControlsLayout.setGravity(Gravity.CENTER);
    GradientDrawable mapBg = new GradientDrawable();
    mapBg.setColor(0xCCFFFFFF);
    mapBg.setCornerRadius(SizeUtils.px(38));
    mapControlsLayout.setBackground(mapBg);
    mapControlsLayout.setElevation(SizeUtils.px(6));
    // The map controls are anchored bottom-right. Their bottom margin computed here is only a
    // first estimate: updateSheetPadding later replaces it with the measured height of the panel
    // covering the map.
    FrameLayout.LayoutParams mapCtrlParams = new FrameLayout.LayoutParams(SizeUtils.px(76), -2);
    mapCtrlParams.gravity = Gravity.END | Gravity.BOTTOM;
    mapCtrlParams.rightMargin = SizeUtils.px(30);
    int mapPadding = SizeUtils.px(30);
    int bottomMargin = mapPadding + getNavigationBarHeight();
    // Before any card is measured, the 190 px fallback stands in for the card height, plus the
    // card margin, the button and the gaps.
    int currentPanelHeight = panelHeight > 0 ? panelHeight : SizeUtils.px(190);
    bottomMargin += currentPanelHeight + SizeUtils.px(44) + SizeUtils.px(28) + SizeUtils.px(100) + SizeUtils.px(28);
    bottomMargin += getNavigationBarHeight();
    mapCtrlParams.bottomMargin = bottomMargin;
    mapControlsLayout.setLayoutParams(mapCtrlParams);

    root.addView(mapControlsLayout);

    ImageView refreshButton = new ImageView(this);
    refreshButton.setImageResource(R.drawable.find_poi_refresh);
    refreshButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    refreshButton.setAlpha(0.8F);
    LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(
        SizeUtils.px(48),
        SizeUtils.px(48));
    refreshParams.topMargin = SizeUtils.px(24);
    refreshButton.setLayoutParams(refreshParams);
    refreshButton.setOnClickListener(new com.meituan.passport.ActionClickListener4(this, 12));
    mapControlsLayout.addView(refreshButton);

    ImageView relocateButton = new ImageView(this);
    relocateButton.setImageResource(R.drawable.map_relocate_all);
    relocateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    LinearLayout.LayoutParams relocateParams = new LinearLayout.LayoutParams(
        SizeUtils.px(48),
        SizeUtils.px(48));
    relocateParams.topMargin = SizeUtils.px(30);
    relocateParams.bottomMargin = SizeUtils.px(24);
    relocateButton.setLayoutParams(relocateParams);
    // Recenters the camera on the POI at zoom 15.
    relocateButton.setOnClickListener(v -> moveCameraToPoi());
    mapControlsLayout.addView(relocateButton);

    suggestionPanel = new OriginSearchView(this);
    suggestionPanel.setOnPoiSelectedListener(poi -> selectOriginPoi(poi));
    suggestionPanel.setOnMyLocationSelectedListener(v -> useMyLocationAsOrigin());
    // Choosing a history keyword fills the input and puts the cursor at its end. setText also
    // fires the text watcher, which starts a search for that keyword.
    suggestionPanel.setOnHistoryKeywordListener(keyword -> {
      searchInput.setText(keyword);
      searchInput.setSelection(keyword.length());
    });
    FrameLayout.LayoutParams suggestionParams = new FrameLayout.LayoutParams(
        -1,
        -2,
        Gravity.TOP);
    root.addView(suggestionPanel, suggestionParams);
    // The margins are set after addView, because the panel's layout params exist only once it is
    // attached.
    FrameLayout.LayoutParams suggParams = (FrameLayout.LayoutParams) suggestionPanel.getLayoutParams();
    suggParams.leftMargin = SizeUtils.px(30);
    suggParams.rightMargin = SizeUtils.px(30);
    suggestionPanel.setLayoutParams(suggParams);

    // Places the suggestion list right below the route panel once it is laid out.
    suggestionPanel.post(() -> {
      FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) suggestionPanel.getLayoutParams();
      topParams.topMargin = panelLayout.getBottom();
      suggestionPanel.setLayoutParams(topParams);
    });

    // mapView.onCreate must run before getMap. If getMap is still null, the map is fetched once
    // more 200 ms later, and if that also fails, setupMap is not called.
    mapView.onCreate(savedInstanceState);

    map = mapView.getMap();
    if (map != null) {
      setupMap();
    } else {
      mapView.postDelayed(() -> {
        map = mapView.getMap();
        if (map != null) {
          setupMap();
        }
      }, 200);
    }

    // Location is read at once only with fine-location permission. Otherwise request code 1001 is
    // issued and handled in onRequestPermissionsResult.
    if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(
          this,
          new String[] {"android.permission.ACCESS_FINE_LOCATION"},
          1001);
    } else {
      locateUser();
    }
  }

  /**
   * Configures the map once it exists, then picks a start state from whether a fix already
   * arrived. Gestures for tilt and rotation are turned off, and so are the zoom buttons and the
   * compass.
   */
  public final void setupMap() {
    map.setCustomMapStylePath("sankuai://tile/style?id=yum1.json");
    map.getUiSettings().setZoomControlsEnabled(false);
    map.getUiSettings().setCompassEnabled(false);
    map.getUiSettings().setTiltGesturesEnabled(false);
    map.getUiSettings().setRotateGesturesEnabled(false);
    map.getUiSettings().setLogoScalePosition(2, 0, SizeUtils.px(150), 0, 20);

    mapBusiness = new com.sankuai.meituan.mapsdk.maps.business.b_2(getApplicationContext(), "", new CompassListener(this));
    mapBusiness.c();

    map.setOnMarkerClickListener(new com.meituan.passport.view.ViewEventDispatcher(this, 4));

    map.setOnPolylineClickListener(new com.meituan.passport.service.MobileBindAdapter(this, 4));

    // With a fix, a far one goes to out-of-range mode, and a near one gets the marker, the
    // location layer and the route request. Without a fix, only the destination marker is shown
    // and the camera centers on it; routes wait for locateUser.
    if (currentLocation != null) {
      if (isFarFromPoi(currentLocation)) {
        showOutOfRange();
      } else {
        refreshDestinationMarker(true);
        enableMyLocation();
        requestRoutes();
      }
    } else {
      refreshDestinationMarker(true);
      moveCameraToPoi();
    }
  }

  /**
   * Called by the map when the location layer starts. It stores the listener and pushes the
   * current fix immediately, so the dot appears without waiting for the next fix.
   */
  @Override
  public final void activate(com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener listener) {
    com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener changedListener = locationListener =
        (com.sankuai.meituan.mapsdk.maps.interfaces.LocationSource.OnLocationChangedListener) listener;
    if (currentLocation != null) {
      changedListener.onLocationChanged(new MapLocationAdapter(this, currentLocation));
    }
  }

  @Override
  public final void deactivate() {
    locationListener = null;
  }

  /**
   * Reads the last known location. With none, it schedules another try in 5 seconds. With one, it
   * publishes the fix and either enters out-of-range mode or draws markers and requests routes.
   * selectOriginPoi and useMyLocationAsOrigin also call it when no fix is known yet.
   */
  public final void locateUser() {
    MtLocation location = YumLocationManager.getLastLocation();

    if (location == null) {
      if (!locateRetryPending) {
        locateRetryPending = true;
        // The pending flag is set before posting, so calls arriving during the 5-second wait do
        // not queue extra retries. onDestroy removes a pending retry.
        locateRetryHandler.postDelayed(() -> {
          // The retry is over once it runs; a retry without a fix may schedule the next one.
          locateRetryPending = false;
          locateUser();
        }, 5000L);
      }
      return;
    }

    // The fix is converted to an android Location so that distanceTo in isFarFromPoi and the
    // MapLocationAdapter can use it.
    Location compatLocation = new Location("");
    compatLocation.setLatitude(location.getLatitude());
    compatLocation.setLongitude(location.getLongitude());
    compatLocation.setTime(location.getTime());
    compatLocation.setAccuracy(location.getAccuracy());
    currentLocation = compatLocation;

    if (locationListener != null) {
      locationListener.onLocationChanged(new MapLocationAdapter(this, compatLocation));
    }

    // The distance check runs after the fix is published to the map. A far fix therefore still
    // moves the location dot but draws no routes.
    if (isFarFromPoi(compatLocation)) {
      showOutOfRange();
      return;
    }

    if (isOutOfRange) {
      hideOutOfRange();
    }

    // false keeps the camera where it is. fitRouteBounds moves it once routes are drawn.
    refreshDestinationMarker(false);
    enableMyLocation();
    requestRoutes();
  }

  /**
   * Hides the route panel, the cards, the suggestions and the guide sheet. It clears search mode
   * and overlays, then shows the POI summary with the camera on the POI. Both a far fix and a
   * refused permission lead here.
   */
  public final void showOutOfRange() {
    isOutOfRange = true;
    panelLayout.setVisibility(View.GONE);
    setRouteCardsVisible(false);
    suggestionPanel.setVisibility(View.GONE);
    routeContainer.setVisibility(View.VISIBLE);
    setSearchMode(false);
    clearRouteOverlays();
    searchPanel.dismiss();
    refreshDestinationMarker(true);
    moveCameraToPoi();
    closeButton.setVisibility(View.VISIBLE);
    ((TextView) routeSummaryLayout.getChildAt(0)).setText(poiName);
    ((TextView) routeSummaryLayout.getChildAt(1)).setText(poiAddress);
    routeSummaryLayout.setVisibility(View.VISIBLE);
    // Padding is recomputed after the summary is laid out, so the map buttons sit above its
    // measured height.
    routeSummaryLayout.post(this::updateSheetPadding);
  }

  /**
   * Restores the normal layout entered from showOutOfRange. The name bubble is switched on only
   * when guide info has already arrived.
   */
  public final void hideOutOfRange() {
    isOutOfRange = false;
    panelLayout.setVisibility(View.VISIBLE);
    setRouteCardsVisible(true);
    routeContainer.setVisibility(View.VISIBLE);
    closeButton.setVisibility(View.GONE);
    routeSummaryLayout.setVisibility(View.GONE);
    updateSheetPadding();
    if (guideInfo != null) {
      showNameBubble = true;
      refreshDestinationMarker(false);
    }
  }

  /**
   * Hooks this activity in as the location source and styles the dot with the user-location
   * drawable at a third of its size: a 96×96 bitmap becomes 32×32. If the drawable does not
   * decode, the default style is kept.
   */
  public final void enableMyLocation() {
    if (map == null) return;
    map.setMyLocationEnabled(true);
    map.setLocationSource(this);
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    myLocationStyle.myLocationType(5);
    Bitmap userMarkerBitmap = BitmapFactory.decodeResource(
        getResources(),
        R.drawable.poimap_userlocation);
    if (userMarkerBitmap != null) {
      int width = userMarkerBitmap.getWidth();
      int height = userMarkerBitmap.getHeight();
      Bitmap scaledMarker = Bitmap.createScaledBitmap(userMarkerBitmap, width / 3, height / 3, true);
      myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(scaledMarker))
          .anchor(0.5F, 0.5F)
          .strokeColor(0)
          .radiusFillColor(0)
          .strokeWidth(0.0F);
      map.setMyLocationStyle(myLocationStyle);
    }
  }

  /**
   * Redraws the marker for a selected origin, and does nothing without a selection. When reversed,
   * the selected point is the destination, so the end icon is used instead of the begin icon.
   */
  public final void refreshOriginMarker() {
    if (map == null || !hasSelectedPoint) return;
    if (originMarker != null) {
      originMarker.remove();
      originMarker = null;
    }

    int inputShadowBmp = 0;
    inputShadowBmp = isReversed ? R.drawable.find_poi_end : R.drawable.find_poi_begin;
    Bitmap markerBitmap = null;
    Bitmap wrapIconW = BitmapFactory.decodeResource(getResources(), inputShadowBmp);
    if (wrapIconW != null) {
      int targetWidth = SizeUtils.px(82);
      int targetHeight = SizeUtils.px(98);
      int scaledWidth = wrapIconW.getWidth();
      int scaledHeight = wrapIconW.getHeight();
      int left = scaledWidth;
      int top = scaledHeight;
      int right = -1;
      int bottom = -1;
      // Trim the transparent border of the icon.
      for (int y = 0; y < scaledHeight; y++) {
        for (int x = 0; x < scaledWidth; x++) {
          if (Color.alpha(wrapIconW.getPixel(x, y)) > 10) {
            left = Math.min(left, x);
            right = Math.max(right, x);
            top = Math.min(top, y);
            bottom = Math.max(bottom, y);
          }
        }
      }
      if (right >= left && bottom >= top) {
        wrapIconW = Bitmap.createBitmap(
            wrapIconW,
            left,
            top,
            right - left + 1,
            bottom - top + 1);
      }

      // Fits the trimmed icon into the 82×98 box keeping its aspect ratio. Taking px() as the
      // identity, a 60×120 icon gets min(82/60, 98/120) ≈ 0.817 and becomes 49×98. The first
      // rounded value is the width, the second the height.
      float scaleFactor =
          Math.min(
              (float) targetWidth / (float) wrapIconW.getWidth(),
              (float) targetHeight / (float) wrapIconW.getHeight());
      int wrapIconH = Math.round((float) wrapIconW.getWidth() * scaleFactor);
      int wrapIconW2 = Math.round((float) wrapIconW.getHeight() * scaleFactor);
      Bitmap scaledIcon = Bitmap.createScaledBitmap(wrapIconW, wrapIconH, wrapIconW2, true);

      markerBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(markerBitmap);
      // The icon is centered horizontally and set on the bottom edge, so with anchor (0.5, 1.0)
      // its lowest point lands on the selected coordinate.
      canvas.drawBitmap(scaledIcon, (float) (targetWidth - wrapIconH) / 2.0F, targetHeight - wrapIconW2, null);
    }

    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(selectedLatitude, selectedLongitude))
        .anchor(0.5F, 1.0F)
        .zIndex(103.0F)
        .allowOverlap(true)
        .ignorePlacement(false);
    // If the drawable failed to decode, the marker is added with the map's default icon.
    if (markerBitmap != null) {
      markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
    }
    originMarker = map.addMarker(markerOptions);
  }

  /**
   * Replaces the destination marker with a bitmap combining a location arrow, a pin, an optional
   * badge pill and the POI name. The bitmap is cached in MarkerIconFactory.bitmapCache, which
   * onDestroy empties.
   */
  public final void refreshDestinationMarker(boolean shouldMoveCamera) {
    if (map == null) return;

    if (destinationMarker != null) {
      destinationMarker.remove();
      destinationMarker = null;
    }

    String markerName = poiName;
    boolean withBubble = showNameBubble;
    // A key like "Shop|true" separates the badge and no-badge variants of the same name. A null
    // name uses the empty-name key.
    String bitmapKey = (markerName == null ? "" : markerName) + "|" + withBubble;
    Bitmap posterBitmap = (Bitmap) MarkerIconFactory.bitmapCache.get(bitmapKey);

    if (posterBitmap == null) {
      Bitmap arrowBase =
          BitmapFactory.decodeResource(
              getResources(),
              R.drawable.findpoi_back_location);
      Bitmap panelBase =
          BitmapFactory.decodeResource(
              getResources(),
              R.drawable.findpoi_location);
      Bitmap labelBase = BitmapFactory.decodeResource(getResources(), R.drawable.filteritemdownarrow);
      // If either base drawable fails to decode, nothing is drawn or cached, and the marker falls
      // back to the default icon.
      if (arrowBase != null && panelBase != null) {
        int arrowIconSize = SizeUtils.px(40);
        Bitmap actionIcon = Bitmap.createScaledBitmap(arrowBase, arrowIconSize, arrowIconSize, true);
        Bitmap bubbleOverlay = Bitmap.createScaledBitmap(panelBase, SizeUtils.px(58), SizeUtils.px(72), true);
        MarkerIconFactory.MarkerBadge badge =
            new MarkerIconFactory.MarkerBadge(labelBase, markerName, withBubble);
        int badgeHeight = SizeUtils.px(44);
        int pinHeight = SizeUtils.px(72);
        int leftWidth = badge.baseHalfWidth;
        int rightWidth = badge.maxHalfWidth;
        int halfIcon = arrowIconSize / 2;
        // The content height is doubled so that centerY, at half of composedHeight, is exactly
        // where the arrow is centered. This keeps anchor (0.5, 0.5) vertically on the arrow. The
        // larger of the pin height and the text block below the arrow decides the half height.
        int contentHeight = Math.max(pinHeight, SizeUtils.px(8) + halfIcon + badge.textHeight) * 2;
        int composedHeight = SizeUtils.px(20) + contentHeight;
        posterBitmap = Bitmap.createBitmap(SizeUtils.px(20) + (rightWidth + leftWidth), composedHeight,
            Bitmap.Config.ARGB_8888);
        Canvas markerCanvas = new Canvas(posterBitmap);
        // The arrow's center sits px(10) plus the badge's left half-width in from the left edge.
        // The bitmap width adds both half-widths and px(20).
        int centerX = SizeUtils.px(10) + leftWidth;
        int centerY = composedHeight / 2;
        if (withBubble) {
          // The pill starts px(30) left of the pin's right edge and is vertically centered on the
          // pin, raised by px(8).
          float overlayLeft = centerX - bubbleOverlay.getWidth() / 2.0F;
          float overlayTop = centerY - bubbleOverlay.getHeight();
          float rectXPos = overlayLeft + bubbleOverlay.getWidth() - SizeUtils.px(30);
          float rectYPos = (bubbleOverlay.getHeight() - badgeHeight) / 2.0F + overlayTop - SizeUtils.px(8);
          Paint paint = new Paint(1);
          paint.setColor(0xCC010628);
          float badgeHeightF = badgeHeight;
          RectF rect =
              new RectF(
                  rectXPos,
                  rectYPos,
                  badge.badgeWidth + rectXPos,
                  rectYPos + badgeHeightF);
          float radius = badgeHeightF / 2.0F;
          Path badgePath = new Path();
          // Radii are given as x,y pairs clockwise from the top-left. Only the top-right and
          // bottom-right corners are rounded, giving a tab with a flat left edge under the pin.
          badgePath.addRoundRect(rect, new float[]{0f, 0f, radius, radius, radius, radius, 0f, 0f}, Path.Direction.CW);
          markerCanvas.drawPath(badgePath, paint);
          float titleX = SizeUtils.px(38) + rectXPos;
          // Moves the baseline so the midpoint between ascent and descent falls on the pill's
          // vertical center, which centers the title.
          float titleY = radius + rectYPos - (badge.titlePaint.getFontMetrics().ascent + badge.titlePaint.getFontMetrics().descent) / 2.0F;
          markerCanvas.drawText("找店指引", titleX, titleY, badge.titlePaint);
          if (badge.icon != null) {
            // The shared paint is created on first use. Its SRC_IN filter with color -1 tints the
            // badge icon solid white.
            if (MarkerIconFactory.paint == null) {
              MarkerIconFactory.paint = new Paint(1);
              MarkerIconFactory.paint.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
            }
            // The icon is right-aligned inside the pill with a px(12) gap and vertically centered.
            float iconX = rectXPos + badge.badgeWidth - SizeUtils.px(12) - badge.icon.getWidth();
            float iconY = (badgeHeight - badge.icon.getHeight()) / 2.0F + rectYPos;
            markerCanvas.drawBitmap(badge.icon, iconX, iconY, MarkerIconFactory.paint);
          }
        }

        float centerXF = centerX;
        float halfIconF = arrowIconSize / 2.0F;
        float centerYF = centerY;
        markerCanvas.drawBitmap(actionIcon, centerXF - halfIconF, centerYF - halfIconF, null);

        // The pin's bottom edge rests on centerY, so the pin stands on the arrow's center and is
        // drawn over it.
        markerCanvas.drawBitmap(bubbleOverlay, centerXF - bubbleOverlay.getWidth() / 2.0F,
            centerY - bubbleOverlay.getHeight(), null);

        // Both layouts wrap the name at textMaxWidth and are drawn at the same offset under the
        // arrow, the second on top of the first. The x offset comes from badge.textLayout's width,
        // not from these two layouts.
        if (!badge.text.isEmpty()) {
          Layout inputLayout = new StaticLayout(badge.text, badge.whiteTextPaint, badge.textMaxWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
          Layout renderLayout = new StaticLayout(badge.text, badge.strokePaint, badge.textMaxWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
          float layoutX = centerXF - badge.textLayout.getWidth() / 2.0F;
          float layoutY = centerYF + halfIconF + SizeUtils.px(8);
          markerCanvas.save();
          markerCanvas.translate(layoutX, layoutY);
          inputLayout.draw(markerCanvas);
          markerCanvas.restore();

          markerCanvas.save();
          markerCanvas.translate(layoutX, layoutY);
          renderLayout.draw(markerCanvas);
          markerCanvas.restore();
        }
        MarkerIconFactory.bitmapCache.put(bitmapKey, posterBitmap);
      }
    }

    // z 104 is the highest z used for markers in this class (stations 100–103, origin 103), so the
    // destination stays on top.
    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(poiLatitude, poiLongitude))
        .title("poi_destination")
        .anchor(0.5F, 0.5F)
        .zIndex(104.0F)
        .allowOverlap(true)
        .ignorePlacement(false);
    if (posterBitmap != null) {
      markerOptions.icon(BitmapDescriptorFactory.fromBitmap(posterBitmap));
    }
    destinationMarker = map.addMarker(markerOptions);

    if (shouldMoveCamera) {
      moveCameraToPoi();
    }
  }

  /**
   * Animates to the POI at a fixed zoom of 15.
   */
  public final void moveCameraToPoi() {
    if (map == null) return;
    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(poiLatitude, poiLongitude), 15.0F));
  }

  /**
   * Without a fix, reversal or selection, both endpoints resolve to the POI, so the camera just
   * centers on it. Otherwise both endpoints go to a runnable posted on the map view, which runs
   * after pending layout.
   */
  public final void fitRouteBounds() {
    if (map == null) return;
    LatLng start = new LatLng(getStartLatitude(), getStartLongitude());
    LatLng end = new LatLng(getEndLatitude(), getEndLongitude());
    if (currentLocation == null && !isReversed && !hasSelectedPoint) {
      moveCameraToPoi();
      return;
    }
    mapView.post(new com.sankuai.android.share.util.MultiTaskRunnable(this, start, end, 2));
  }

  /**
   * Requests every transport mode at once for the current endpoints. Nothing is requested before
   * the map and a fix exist.
   */
  public final void requestRoutes() {
    if (map == null || currentLocation == null) return;

    double startLng = getStartLongitude();
    double startLat = getStartLatitude();
    // Coordinates are sent longitude first with six decimals and Locale.US, so the decimal
    // separator is a dot: lng 121.5 and lat 31.2 become "121.500000,31.200000".
    String start = String.format(Locale.US, "%.6f,%.6f", startLng, startLat);

    double endLng = getEndLongitude();
    double endLat = getEndLatitude();
    String end = String.format(Locale.US, "%.6f,%.6f", endLng, endLat);
    HashMap<String, String> routeParams = new HashMap<>();
    routeParams.put("routePlanType", "all");
    routeParams.put("lnglatStart", start);
    routeParams.put("lnglatEnd", end);
    PoiNavigationClient.ClientHolder.client.getRoutes(routeParams)
        .enqueue(new com.sankuai.meituan.retrofit2.h<PoiNavigationClient.RoutePlanResponse>() {
      @Override
      public void onResponse(Call<PoiNavigationClient.RoutePlanResponse> call, Response<PoiNavigationClient.RoutePlanResponse> response) {
        // The response is processed by RoutePlanResponseTask through the weak activity reference
        // rather than directly on this callback.
        ThreadUtil.runWhenActivityAlive(
            activityRef,
            new RoutePlanResponseTask(response));
      }

      @Override
      public void onFailure(Call<PoiNavigationClient.RoutePlanResponse> call, Throwable t) {
        StringBuilder errMsg = new StringBuilder();
        errMsg.append("获取路线失败: ").append(t.getMessage());
        Log.e("PoiNavigationActivity", errMsg.toString());
        ThreadUtil.runWhenActivityAlive(
            activityRef,
            ActivityNoopTask.INSTANCE);
      }
    });
  }

  public final void clearRouteOverlays() {
    for (Polyline polyline : routePolylines) {
      polyline.remove();
    }
    routePolylines.clear();

    for (Marker marker : stationMarkers) {
      marker.remove();
    }
    stationMarkers.clear();
  }

  /**
   * Clears old overlays, draws the current mode's routes, fits the camera, and reports one
   * exposure event per route. Transit draws only the selected plan, segment by segment. Other
   * modes draw all plans, with only the selected one highlighted.
   */
  public final void drawRoutes() {
    clearRouteOverlays();

    if (transportType == 1) {
      List<RoutePlanInfo> routes = getCurrentRoutes();
      // An index past the list end draws nothing for transit, but the camera fit and the reporting
      // below still run.
      if (selectedRouteIndex < routes.size()) {
        RoutePlanInfo routeInfo = routes.get(selectedRouteIndex);

        int segIdx = 0;
        boolean endStationDrawn = false;
        int totalSegs = routeInfo.segments.size();
        while (segIdx < totalSegs) {
          PoiSegTempDTO segData = routeInfo.segments.get(segIdx);
          // Null or empty segment entries are skipped, and only the first Segment of each entry is
          // drawn.
          if (segData != null && segData.segment != null && !segData.segment.isEmpty()) {
            Segment segInfo = segData.segment.get(0);
            List<LatLng> polylinePoints = PolylineDecoder.parseCoordinates(segInfo.polyline);

            if (!polylinePoints.isEmpty()) {
              int segType = segInfo.type;
              // Type 3 segments get no station markers and are drawn dotted below. Every other
              // type may get boarding and alighting markers.
              if (segType != 3) {
                // endStationDrawn becomes true after the first non-type-3 segment. Only that
                // segment's first station gets the boarding icon and z 102; later boardings get
                // the transfer icon and z 101.
                boolean drawOrigin = !endStationDrawn;
                // Only the last segment's alighting marker gets z 103 and may overlap other
                // markers. Intermediate alighting markers use z 100 and give way.
                boolean drawEnd = segIdx == totalSegs - 1;
                if (segInfo.lineInfo != null
                    && segInfo.stations != null
                    && !segInfo.stations.isEmpty()) {
                  Station startStation = segInfo.stations.get(0);
                  String lineName = segInfo.lineInfo.name;
                  String textLine1 = startStation.name;
                  // An entrance name is appended to the station name, so "Central" with entrance
                  // "A" gives "Central-A".
                  if (startStation.entranceName != null && !startStation.entranceName.isEmpty()) {
                    textLine1 = textLine1 + "-" + startStation.entranceName;
                  }
                  // Boarding markers sit at the first polyline point and alighting markers at the
                  // last, labeled with the first and the last station names.
                  MarkerOptions.MarkerName startMarkerText = this.buildMarkerName(textLine1, lineName, drawOrigin);
                  MarkerOptions startMarkerOptions =
                      new MarkerOptions()
                          .position(polylinePoints.get(0))
                          .icon(BitmapDescriptorFactory.fromResource(drawOrigin ? R.drawable.poimap_geton : R.drawable.poimap_transfer))
                          .markerName(startMarkerText)
                          .zIndex(drawOrigin ? 102.0F : 101.0F)
                          .allowOverlap(true)
                          .ignorePlacement(false);

                  Marker startMarker = map.addMarker(startMarkerOptions);
                  stationMarkers.add(startMarker);

                  String endStationName = segInfo.stations.get(segInfo.stations.size() - 1).name;
                  MarkerOptions.MarkerName endMarkerText = this.buildMarkerName(endStationName, lineName, false);

                  MarkerOptions endMarkerOptions =
                      new MarkerOptions()
                          .position(polylinePoints.get(polylinePoints.size() - 1))
                          .icon(BitmapDescriptorFactory.fromResource(R.drawable.poimap_getoff))
                          .markerName(endMarkerText)
                          .zIndex(drawEnd ? 103.0F : 100.0F)
                          .allowOverlap(drawEnd)
                          .ignorePlacement(false);

                  Marker endMarker = map.addMarker(endMarkerOptions);
                  stationMarkers.add(endMarker);
                }
                if (!endStationDrawn) endStationDrawn = true;
              }

              // Type 1 segments are orange. Type 2 segments use the line's own colour string, with
              // orange when it cannot be parsed. When the colour string is null, or the segment
              // has any other type, the dark default is kept.
              int polylineColor = 0xFF010626;
              switch (segType) {
                case 1:
                  polylineColor = 0xFFFF7A00;
                  break;
                case 2:
                  if (segInfo.lineInfo != null && segInfo.lineInfo.colour != null) {
                    try {
                      polylineColor = Color.parseColor(segInfo.lineInfo.colour);
                    } catch (Exception e) {
                      polylineColor = 0xFFFF7A00;
                    }
                  }
                  break;
                default:
                  break;
              }

              PolylineOptions polylineOptions =
                  new PolylineOptions()
                      .addAll(polylinePoints)
                      .lineCap(true)
                      .level(90);

              // Type 3 is drawn thinner as a dotted texture. Other types are drawn as a solid line
              // with a darker border and direction arrows.
              if (segType == 3) {
                polylineOptions.width(SizeUtils.px(10));

                polylineOptions.pattern(
                    new PolylineOptions.DotLinePattern()
                        .spacing(SizeUtils.px(16))
                        .texture(BitmapDescriptorFactory.fromResource(R.drawable.poimap_circledot)));
              } else {
                polylineOptions.width(SizeUtils.px(18));

                polylineOptions.pattern(new PolylineOptions.SingleColorPatten()
                    .setColor(polylineColor)
                    .setBorderColor(ColorUtils.darkenColor(polylineColor))
                    .setBorderWidth(4)
                    .setArrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.poimap_arrow)));
              }

              polylineOptions.color(polylineColor);

              Polyline polyline = map.addPolyline(polylineOptions);
              routePolylines.add(polyline);
            }
          }
          segIdx++;
        }
      }
    } else {
      // Driving is green and riding or walking blue. Unselected routes get a pale tint of the same
      // color.
      int normalColor;
      int dimmedColor;
      List<RoutePlanInfo> routes = getCurrentRoutes();
      if (transportType == 0) {
        normalColor = 0xFF00B300;
        dimmedColor = 0xFFB2E8B2;
      } else {
        normalColor = 0xFF0A77F5;
        dimmedColor = 0xFFB5D6FC;
      }

      // The selected route goes last so it is drawn on top.
      ArrayList<RoutePlanInfo> sortedRoutes = new ArrayList<>();
      for (RoutePlanInfo otherRoutes : routes) {
        // This relies on each route's index equalling its list position. Otherwise the selected
        // route could be skipped here and still be appended, or appear twice.
        if (otherRoutes.index != selectedRouteIndex) {
          sortedRoutes.add(otherRoutes);
        }
      }
      if (selectedRouteIndex < routes.size()) {
        sortedRoutes.add(routes.get(selectedRouteIndex));
      }

      // 绘制折线
      for (RoutePlanInfo route : sortedRoutes) {
        // Routes without coordinates are skipped, but they keep their card in refreshRouteCards.
        if (route.coordinates.isEmpty()) continue;
        boolean isSelected = route.index == selectedRouteIndex;
        int color = isSelected ? normalColor : dimmedColor;

        PolylineOptions polylineOptions =
            new PolylineOptions()
                .addAll(route.coordinates)
                .width(SizeUtils.px(18))
                .lineCap(true)
                .clickable(true)
                .level(90);

        PolylineOptions.SingleColorPatten colorPatten = new PolylineOptions.SingleColorPatten()
            .setColor(color)
            .setBorderColor(ColorUtils.darkenColor(color))
            .setBorderWidth(4);
        if (isSelected) {
          colorPatten.setArrowTexture(BitmapDescriptorFactory.fromResource(R.drawable.poimap_arrow));
        }
        polylineOptions.pattern(colorPatten);

        Polyline polyline = map.addPolyline(polylineOptions);
        // The tag encodes mode and route: driving route 1 gives 0*10+100+1 = 101, and riding route
        // 0 gives 2*10+100+0 = 120.
        polyline.setTag(transportType * 10 + 100 + route.index);
        routePolylines.add(polyline);
      }
    }

    // The camera is fitted after every redraw, so selecting a route or mode also moves the view.
    fitRouteBounds();

    for (RoutePlanInfo route : getCurrentRoutes()) {
      HashMap<String, Object> data = new HashMap<>();
      data.put("num", route.index + 1);
      data.put("status", route.index == selectedRouteIndex ? "已选中" : "未选中");
      data.put("type", getTransportTypeCode());
      StatisticsReporter.reportClick(this, "b_yum_kwdrp74n_mv", data);
    }
  }

  /**
   * Builds the two-line station label: line name on top, station name below, each styled with
   * inline markup and a white halo. nearStartLine gives order 1 instead of 0.
   */
  public final MarkerOptions.MarkerName buildMarkerName(String stationName, String lineName, boolean nearStartLine) {
    boolean useMedium = nearStartLine;

    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append("\u001a[color=#010626;weight=medium;size=11;haloWidth=1;haloColor=#FFFFFF\u001a]");
    contentBuilder.append(lineName);
    contentBuilder.append("\n\u001a[color=#010626;weight=medium;size=12;lineSpacing=1.5;haloWidth=1;haloColor=#FFFFFF\u001a]");
    contentBuilder.append(stationName);
    String content = contentBuilder.toString();

    int textSize = 12;

    int textColor = Color.parseColor("#010626");

    int textStrokeColor = -1;

    return new MarkerOptions.MarkerName()
        .markerName(content)
        .size(textSize)
        .color(textColor)
        .strokeColor(textStrokeColor)
        .strokeWidth(1)
        .offset(0.0F, SizeUtils.px(2))
        .order(useMedium ? 1.0F : 0.0F)
        .ignorePlacement(false)
        .allowOverlap(true)
        .optional(true)
        .aroundIcon(MarkerOptions.MarkerName.AROUND_ICON_MODE);
  }

  /**
   * Builds a VIEW intent for the given URI limited to one package. NEW_TASK lets it start as its
   * own task.
   */
  public final Intent buildMapIntent(Uri uri, String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.setPackage(packageName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * Opens the store page for one of three known map app packages. Any other package name does
   * nothing, and a failure to start the store activity shows a toast.
   */
  public final void openAppStore(String packageName) {
    String storeUrl;
    switch (packageName) {
      case "com.tencent.map":
        storeUrl = "https://play.google.com/store/apps/details?id=com.tencent.map";
        break;
      case "com.baidu.BaiduMap":
        storeUrl = "https://play.google.com/store/apps/details?id=com.baidu.BaiduMap";
        break;
      case "com.autonavi.minimap":
        storeUrl = "https://play.google.com/store/apps/details?id=com.autonavi.minimap";
        break;
      default:
        storeUrl = "";
        break;
    }
    if (!storeUrl.isEmpty()) {
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
      } catch (Exception e) {
        Toast.makeText(this, "无法打开应用商店", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * True as soon as any route has a vehicle segment. An empty list gives false.
   */
  public final boolean hasVehicleSegment2(List<RoutePlanInfo> routes) {
    for (RoutePlanInfo route : routes) {
      if (route.hasVehicleSegment()) {
        return true;
      }
    }
    return false;
  }

  // Checks whether both markers, with their insets and the padding, fit into the given width and height.
  public final boolean fitsWithinSpan(double unit, double minX, double maxX, double minY, double maxY,
      double[] markerXs, double[] markerYs, int[][] markerInsets, int padding, int maxWidth, int maxHeight) {
    // Each marker's inset row is scaled by unit and applied around its point: [2] and [3] widen
    // the x span, [1] and [0] the y span. Each span is clipped by the padded bounds. With unit 1,
    // minX 0, maxX 100, padding 0, markers at x 40 and 60, and side insets 10, start is max(0, 50,
    // 70) = 70 and end is min(100, 30, 50) = 30. 70 − 30 = 40 passes when maxWidth is at least 40.
    double margin = padding * unit;
    double spanStartX = Math.max(minX + margin,
        Math.max(markerInsets[0][2] * unit + markerXs[0], markerInsets[1][2] * unit + markerXs[1]));
    double spanEndX = Math.min(maxX - margin,
        Math.min(markerXs[0] - markerInsets[0][3] * unit, markerXs[1] - markerInsets[1][3] * unit));
    double spanStartY = Math.max(minY + margin,
        Math.max(markerInsets[0][1] * unit + markerYs[0], markerInsets[1][1] * unit + markerYs[1]));
    double spanEndY = Math.min(maxY - margin,
        Math.min(markerYs[0] - markerInsets[0][0] * unit, markerYs[1] - markerInsets[1][0] * unit));
    return spanStartX - spanEndX <= maxWidth * unit && spanStartY - spanEndY <= maxHeight * unit;
  }

  /**
   * Rebuilds the cards for the current mode, or an error card when there is nothing usable. It
   * also toggles the start button and reports exposure events.
   */
  public final void refreshRouteCards() {
    for (View routeCard : routeCards) {
      routeContainer.removeView(routeCard);
    }
    routeCards.clear();

    List<RoutePlanInfo> routes = getCurrentRoutes();

    // Transit counts as empty unless at least one plan has a vehicle segment. Plans without one do
    // not get cards.
    boolean showError = routes.isEmpty() || (transportType == 1 && !hasVehicleSegment2(routes));

    if (showError) {
      LinearLayout errorCard = new LinearLayout(this);
      errorCard.setOrientation(LinearLayout.VERTICAL);
      // The error card takes the last measured card height so the panel keeps its size when
      // switching to a mode without routes.
      int scaleWatermark = panelHeight > 0 ? panelHeight : SizeUtils.px(190);
      FrameLayout.LayoutParams errorParams =
          new FrameLayout.LayoutParams(
              -1,
              scaleWatermark);
      errorParams.leftMargin = SizeUtils.px(30);
      errorParams.rightMargin = SizeUtils.px(30);
      errorParams.topMargin = SizeUtils.px(44);
      errorCard.setLayoutParams(errorParams);

      GradientDrawable cardBg = new GradientDrawable();
      cardBg.setColor(-1);
      cardBg.setCornerRadius(SizeUtils.px(30));
      errorCard.setBackground(cardBg);
      errorCard.setElevation(SizeUtils.px(3));
      errorCard.setPadding(
          SizeUtils.px(30),
          SizeUtils.px(38),
          SizeUtils.px(30),
          SizeUtils.px(38));

      TextView titleText = new TextView(this);
      String errorText;
      switch (transportType) {
        case 0:
          errorText = "无驾车路线";
          break;
        case 1:
          errorText = "无公交路线";
          break;
        case 2:
          errorText = "无骑行路线";
          break;
        case 3:
          errorText = "无步行路线";
          break;
        default:
          errorText = "暂无路线";
          break;
      }
      titleText.setText(errorText);
      TextStyleUtil.applyTextStyle(titleText, 32, 600);
      titleText.setTextColor(0xFF010626);
      errorCard.addView(titleText);

      TextView hintText = new TextView(this);
      hintText.setText("请选择其他出行方式～");
      TextStyleUtil.applyTextStyle(hintText, 26, 400);
      hintText.setTextColor(0x66010626);
      LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-2, -2);
      hintParams.topMargin = SizeUtils.px(8);
      hintText.setLayoutParams(hintParams);
      errorCard.addView(hintText);

      routeContainer.addView(errorCard);
      routeCards.add(errorCard);

      // With no usable route, navigation cannot start, so the button is disabled before returning.
      setStartButtonEnabled(false);

      updateSheetPadding();

      HashMap<String, Object> emptyData = new HashMap<>();
      emptyData.put("type", getTransportTypeCode());
      StatisticsReporter.reportClick(this, "b_yum_388fpbct_mv", emptyData);
      return;
    }
    setStartButtonEnabled(true);

    int screenWidth = getResources().getDisplayMetrics().widthPixels;
    int totalPadding = SizeUtils.px(30) * 2;
    int gapSize = SizeUtils.px(18);
    // Cards share the width left after the side padding and gaps. Taking px() as the identity, a
    // 1080-wide screen with 3 routes gives (1080 − 60 − 36) / 3 = 328.
    int cardWidth = (screenWidth - totalPadding - (routes.size() - 1) * gapSize) / routes.size();

    for (int index = 0; index < routes.size(); index++) {
      final RoutePlanInfo route = routes.get(index);
      final int routeIndex = index;

      LinearLayout card = new LinearLayout(this);
      card.setOrientation(LinearLayout.VERTICAL);
      card.setClickable(true);
      card.setPadding(
          SizeUtils.px(24),
          SizeUtils.px(26),
          SizeUtils.px(24),
          SizeUtils.px(26));

      GradientDrawable cardBg = new GradientDrawable();
      cardBg.setColor(-1);
      cardBg.setCornerRadius(SizeUtils.px(30));
      // Only the selected card gets a dark outline at least 1 px wide.
      if (index == selectedRouteIndex) {
        cardBg.setStroke(Math.max(1, SizeUtils.px(1)), 0xFF010626);
      }
      card.setBackground(cardBg);
      card.setElevation(SizeUtils.px(3));

      FrameLayout.LayoutParams cardParams =
          new FrameLayout.LayoutParams(
              cardWidth,
              -2);
      // Cards are placed absolutely inside the FrameLayout. Card 2 starts at (cardWidth + gap) * 2
      // + px(30).
      cardParams.leftMargin = (cardWidth + gapSize) * index + (SizeUtils.px(30));
      cardParams.topMargin = SizeUtils.px(44);
      card.setLayoutParams(cardParams);

      card.setOnClickListener(new RoutePlanClickListener(this, routeIndex, routes));

      HashMap<String, Object> cardData = new HashMap<>();
      cardData.put("num", routeIndex + 1);
      cardData.put("status", index == selectedRouteIndex ? "已选中" : "未选中");
      cardData.put("type", getTransportTypeCode());
      cardData.put("time", route.duration);
      StatisticsReporter.reportClick(this, "b_yum_u8x3pkws_mv", cardData);

      routeContainer.addView(card);
      routeCards.add(card);

      TextView timeText = new TextView(this);
      timeText.setTextColor(0xFF010626);
      timeText.setSingleLine(true);

      // Seconds are formatted by size: 45 gives "45秒", 150 gives "2分钟", 3600 gives "1小时", and 3720
      // gives "1小时2分钟". Leftover seconds are dropped.
      int duration = route.duration;
      int maxTextWidth = cardWidth - SizeUtils.px(24) * 2;
      String durationText;
      if (duration < 60) {
        durationText = duration + "秒";
      } else if (duration < 3600) {
        durationText = duration / 60 + "分钟";
      } else {
        int hours = duration / 3600;
        int remainingMinutes = duration % 3600 / 60;
        if (remainingMinutes == 0) {
          durationText = hours + "小时";
        } else {
          durationText = hours + "小时" + remainingMinutes + "分钟";
        }
      }

      Paint boldPaint = new TextPaint();
      boldPaint.setTextSize(SizeUtils.px(36));
      boldPaint.setTypeface(Typeface.DEFAULT_BOLD);

      Paint normalPaint = new TextPaint();
      normalPaint.setTextSize(SizeUtils.px(32));

      // Digits are measured with the larger bold size, units with the normal size.
      float totalTextWidth = 0.0F;
      // The text is walked in runs of digits and non-digits: "1小时2分钟" yields the runs "1", "小时",
      // "2" and "分钟".
      int pos = 0;
      while (pos < durationText.length()) {
        boolean isDigit = Character.isDigit(durationText.charAt(pos));
        int start = pos;
        while (pos < durationText.length()
            && Character.isDigit(durationText.charAt(pos)) == isDigit) {
          pos++;
        }
        totalTextWidth += (isDigit ? boldPaint : normalPaint).measureText(durationText, start, pos);
      }

      // When the text is too wide, every run shrinks by the same factor. Text 400 px wide in a 280
      // px card gives 0.7, so a 36 px digit run becomes round(36 * 0.7) = 25 px.
      float scaleFactor = totalTextWidth > (float) maxTextWidth && totalTextWidth > 0.0F ? (float) maxTextWidth / totalTextWidth : 1.0F;
      SpannableString spannable = new SpannableString(durationText);
      pos = 0;
      int textLength = durationText.length();
      while (pos < textLength) {
        boolean isDigit = Character.isDigit(durationText.charAt(pos));
        int start = pos;
        while (pos < textLength && Character.isDigit(durationText.charAt(pos)) == isDigit) {
          pos++;
        }
        // Spans repeat the measuring split: 36 px digits and 32 px units, all bold and dark.
        int fontSize = isDigit ? 36 : 32;
        int scaledFontSize = Math.round((float) SizeUtils.px(fontSize) * scaleFactor);
        spannable.setSpan(new AbsoluteSizeSpan(scaledFontSize, false), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(0xFF010626), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      timeText.setText(spannable);
      card.addView(timeText, new LinearLayout.LayoutParams(-2, -2));

      TextView distText = new TextView(this);
      TextStyleUtil.applyTextStyle(distText, 24, 400);
      distText.setTextColor(0xFF010626);

      String distDesc;
      CharSequence displayText;
      // Transit cards show the distance with a walking prefix and, when positive, the fare rounded
      // to whole units.
      if (transportType == 1) {
        StringBuilder sb = new StringBuilder("步行");
        sb.append(formatDistance(route.distanceMeters));
        if (route.price > 0.0) {
          sb.append(" · ");
          sb.append(String.format("%.0f元", route.price));
        }
        distDesc = sb.toString();
        displayText = distDesc;
      } else {
        StringBuilder routeCardText = new StringBuilder(formatDistance(route.distanceMeters));
        if (route.trafficLights > 0) {
          routeCardText.append(" ").append(route.trafficLights);
          String fullText = routeCardText.toString();
          // This is the index of the space before the count. In "1.2公里 3" (length 7) it is 7 − 1 −
          // 1 = 5, so the traffic-light icon replaces that space.
          int iconPosition = routeCardText.length() - String.valueOf(route.trafficLights).length() - 1;

          Bitmap lightIcon = BitmapFactory.decodeResource(getResources(), R.drawable.find_poi_traffic_light);
          if (lightIcon != null) {
            int iconSize = SizeUtils.px(24);
            Bitmap scaledIcon = Bitmap.createScaledBitmap(lightIcon, iconSize, iconSize, true);
            SpannableString spannable2 = new SpannableString(fullText);
            spannable2.setSpan(new PoiNavigationActivity.TrafficLightSpan(this, scaledIcon), iconPosition, iconPosition + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            displayText = spannable2;
          } else {
            displayText = fullText;
          }
        } else {
          distDesc = routeCardText.toString();
          displayText = distDesc;
        }
      }

      distText.setText(displayText);
      distText.setMaxLines(1);

      LinearLayout.LayoutParams distParams = new LinearLayout.LayoutParams(-2, -2);
      distParams.topMargin = SizeUtils.px(10);
      distText.setLayoutParams(distParams);
      card.addView(distText);

      TextView sloganText = new TextView(this);
      TextStyleUtil.applyTextStyle(sloganText, 24, 400);
      sloganText.setTextColor(0x66010626);
      sloganText.setMaxLines(1);

      String sloganStr;
      // For transit, the second line shows the station count and fare joined by a dot. When both
      // are zero it is empty and hidden. Other modes label the first plan as recommended and
      // number the rest from 2.
      if (transportType == 1) {
        StringBuilder sb = new StringBuilder();
        if (route.stationCount > 0) {
          sb.append(route.stationCount).append("站");
        }
        if (route.price > 0.0) {
          if (sb.length() > 0) {
            sb.append(" · ");
          }
          sb.append(String.format("%.0f元", route.price));
        }
        sloganStr = sb.toString();
      } else {
        sloganStr = index == 0 ? "推荐方案" : "方案" + (index + 1);
      }

      sloganText.setText(sloganStr);
      sloganText.setVisibility(sloganStr.isEmpty() ? View.GONE : View.VISIBLE);

      LinearLayout.LayoutParams sloganParams = new LinearLayout.LayoutParams(-2, -2);
      sloganParams.topMargin = SizeUtils.px(10);
      sloganText.setLayoutParams(sloganParams);
      card.addView(sloganText);
    }

    // Measuring happens after layout. The new height is picked up by later error cards and by the
    // next onCreate-style estimates, not by this pass.
    routeContainer.post(() -> {
      // The laid-out height of a route card replaces the 190 px estimate.
      if (!routeCards.isEmpty() && routeCards.get(0).getHeight() > 0) {
        panelHeight = routeCards.get(0).getHeight();
      }
    });
    updateSheetPadding();
  }

  /**
   * Posted so the measured height is used. The covering view is the guide sheet when shown, else
   * the route panel. When the covering view is hidden, only the half navigation-bar height is
   * left, plus a px(30) gap.
   */
  public final void updateSheetPadding() {
    routeContainer.post(() -> {
      // The map buttons sit 30 px above whatever covers the bottom of the map: the shown guide
      // sheet, else the route panel.
      View bottomPanel = searchPanel.shown ? searchPanel.sheet : routeContainer;
      int covered = bottomPanel.getVisibility() == View.VISIBLE ? bottomPanel.getHeight() : getNavigationBarHeight();
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mapControlsLayout.getLayoutParams();
      params.bottomMargin = covered + SizeUtils.px(30);
      mapControlsLayout.setLayoutParams(params);
    });
  }

  /**
   * Uses kilometres from 1000 m upwards: 1000 gives "1.0公里", and 999.6 gives "1000米" because %.0f
   * rounds up while the value stays below the threshold.
   */
  public final String formatDistance(double meters) {
    if (meters >= 1000.0) {
      return String.format("%.1f公里", meters / 1000.0);
    }
    return String.format("%.0f米", meters);
  }

  /**
   * Ignores out-of-range indexes and reselecting the current route. Otherwise it rebuilds the
   * cards, redraws the overlays, and shows the selected plan's duration on the mode tab.
   */
  public final void selectRoute(int index) {
    List<RoutePlanInfo> els = getCurrentRoutes();
    if (index >= 0 && index < els.size() && index != selectedRouteIndex) {
      selectedRouteIndex = index;
      refreshRouteCards();
      drawRoutes();
      RoutePlanInfo selectedRoute = els.get(index);
      transportModeBar.setTabValue(
          transportType, DurationFormatter.formatDuration(selectedRoute.duration), true);
    }
  }

  /**
   * Closes the guide sheet before entering search mode so the suggestions are not covered.
   */
  public final void onSearchClicked() {
    StatisticsReporter.reportEvent(this, "b_yum_6oknn9vk_mc");
    hideSearchPanel();
    setSearchMode(true);
  }

  /**
   * Takes a searched POI as the user's endpoint. It parses its string coordinates, updates labels
   * and the marker, then requests routes, or first locates the user when no fix exists. A POI
   * without a location is ignored.
   */
  public final void selectOriginPoi(MapPoiDTO poi) {
    searchPanel.dismiss();
    MapPoiDTO.Location location = poi.location;
    if (location != null) {
      try {
        selectedName = poi.poiName;
        selectedLatitude = Double.parseDouble(location.latitude);
        selectedLongitude = Double.parseDouble(poi.location.longitude);
        hasSelectedPoint = true;
      } catch (Exception err) {
        StringBuilder errMsg = new StringBuilder();
        errMsg.append("解析选中出发点坐标失败: ").append(err.getMessage());
        Log.e("PoiNavigationActivity", errMsg.toString());
        return;
      }
      // The old name is read from the label before updateEndpointLabels overwrites it.
      HashMap<String, Object> mapData = new HashMap<>();
      mapData.put("new_name", poi.poiName != null ? poi.poiName : "");
      mapData.put("old_name", startNameView.getText().toString());
      StatisticsReporter.reportPageEvent(this, "b_yum_iov4mc4r_mc", mapData, false);
      setSearchMode(false);
      updateEndpointLabels();
      refreshOriginMarker();
      if (currentLocation != null) {
        requestRoutes();
      } else {
        locateUser();
      }
    }
  }

  /** The "my location" choice: the route starts at the user's position again. */
  public final void useMyLocationAsOrigin() {
    // Clearing the selection makes the endpoint getters fall back to the current location. The
    // origin marker is removed because it exists only for a selected point.
    hasSelectedPoint = false;
    setSearchMode(false);
    updateEndpointLabels();
    if (originMarker != null) {
      originMarker.remove();
      originMarker = null;
    }
    if (currentLocation != null) {
      requestRoutes();
    } else {
      locateUser();
    }
  }

  public final void hideSearchPanel() {
    if (searchPanel.getVisibility() == View.VISIBLE) {
      searchPanel.dismiss();
    }
  }

  /**
   * Blank or null input shows the search history instead of starting a search.
   */
  public final void onSearchTextChanged(String query) {
    String keyword = query == null ? "" : query.trim();
    if (keyword.isEmpty()) {
      suggestionPanel.showHistoryPanel();
      return;
    }
    suggestionPanel.startSearch(keyword);
  }

  /**
   * Returns half the system navigation_bar_height dimension, or 0 when the resource does not
   * exist.
   */
  public final int getNavigationBarHeight() {
    int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    if (resourceId > 0) {
      return getResources().getDimensionPixelSize(resourceId) / 2;
    } else {
      return 0;
    }
  }

  /**
   * Straight-line distance in metres: more than 100000 m (100 km) from the POI counts as far.
   */
  public final boolean isFarFromPoi(Location location) {
    Location poiLocation = new Location("");
    poiLocation.setLatitude(poiLatitude);
    poiLocation.setLongitude(poiLongitude);
    return location.distanceTo(poiLocation) > 100000.0;
  }

  /**
   * Builds one endpoint row and adds it to parent. The origin row gets a ring dot, a dotted
   * connector added to parent after the row, an edit icon and the hidden search input. The
   * destination row gets a red dot and the POI name.
   */
  public final LinearLayout createRouteRow(LinearLayout parent, boolean isOrigin) {
    android.widget.LinearLayout row = new android.widget.LinearLayout(this);
    row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
    row.setGravity(android.view.Gravity.CENTER_VERTICAL);

    android.widget.LinearLayout.LayoutParams rowParams =
        new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
            SizeUtils.px(72));
    rowParams.topMargin = isOrigin ? SizeUtils.px(24) : 0;
    row.setLayoutParams(rowParams);
    parent.addView(row);

    android.view.View dot = new android.view.View(this);

    GradientDrawable dotBg = ShapeDrawables.createShape(1);

    if (isOrigin) {
      GradientDrawable outerRing = new GradientDrawable();
      outerRing.setShape(GradientDrawable.OVAL);
      outerRing.setColor(0xFF010626);
      GradientDrawable innerRing = new GradientDrawable();
      innerRing.setShape(GradientDrawable.OVAL);
      innerRing.setColor(-1);
      android.graphics.drawable.LayerDrawable circle = new android.graphics.drawable.LayerDrawable(
          new GradientDrawable[]{outerRing, innerRing});
      int ringWidth = SizeUtils.px(2);
      // Insetting the white oval by 2 px inside the dark one leaves a dark ring.
      circle.setLayerInset(1, ringWidth, ringWidth, ringWidth, ringWidth);
      dot.setBackground(circle);
    } else {
      dotBg.setColor(0xFFF4372A);
      dot.setBackground(dotBg);
    }

    row.addView(dot, new android.widget.LinearLayout.LayoutParams(SizeUtils.px(16), SizeUtils.px(16)));

    if (isOrigin) {
      LinearLayout dotContainer = new LinearLayout(this);
      dotContainer.setOrientation(LinearLayout.VERTICAL);
      dotContainer.setGravity(Gravity.CENTER_HORIZONTAL);

      for (int index = 0; index < 3; index++) {
        android.view.View spacerDot = new android.view.View(this);
        GradientDrawable spacerBg = new GradientDrawable();
        spacerBg.setShape(GradientDrawable.OVAL);
        spacerBg.setColor(0xFFDDDDDD);
        spacerDot.setBackground(spacerBg);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(SizeUtils.px(4), SizeUtils.px(4));
        if (index > 0) {
          dotParams.topMargin = SizeUtils.px(6);
        }
        spacerDot.setLayoutParams(dotParams);
        dotContainer.addView(spacerDot);
      }

      LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-2, -2);
      containerParams.leftMargin = SizeUtils.px(6);
      // Negative margins pull the three dots into the space between the two rows so they do not
      // add height.
      containerParams.topMargin = -SizeUtils.px(14);
      containerParams.bottomMargin = -SizeUtils.px(14);
      dotContainer.setLayoutParams(containerParams);
      parent.addView(dotContainer);
    }

    android.widget.TextView nameText = new android.widget.TextView(this);
    TextStyleUtil.applyTextStyle(nameText, 30, 400);
    nameText.setTextColor(0xFF010626);
    nameText.setMaxLines(1);
    nameText.setEllipsize(TextUtils.TruncateAt.END);
    android.widget.LinearLayout.LayoutParams nameParams =
        new android.widget.LinearLayout.LayoutParams(
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
            android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
    nameParams.leftMargin = SizeUtils.px(20);
    nameText.setLayoutParams(nameParams);
    row.addView(nameText);

    if (isOrigin) {
      startNameView = nameText;
    } else {
      endNameView = nameText;
      nameText.setText(poiName);
    }

    if (isOrigin) {
      editIcon = new ImageView(this);
      editIcon.setImageResource(R.drawable.me_note_edit);
      editIcon.setColorFilter(0x80010626);
      editIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);

      android.widget.LinearLayout.LayoutParams editParams =
          new android.widget.LinearLayout.LayoutParams(
              SizeUtils.px(40),
              SizeUtils.px(40));
      editParams.leftMargin = SizeUtils.px(12);
      editIcon.setLayoutParams(editParams);
      editIcon.setOnClickListener(v -> onSearchClicked());
      row.addView(editIcon);

      nameText.setOnClickListener(v -> onSearchClicked());

      // The input stays hidden until setSearchMode(true). updateEndpointLabels moves it and the
      // edit icon to whichever row holds the user's endpoint.
      searchInput = new EditText(this);
      searchInput.setHint("输入出发点地址");
      searchInput.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (float) SizeUtils.px(30));
      searchInput.setTextColor(0xFF010626);
      searchInput.setHintTextColor(0x4D010626);
      GradientDrawable inputBg = new GradientDrawable();
      inputBg.setColor(-1);
      inputBg.setCornerRadius(SizeUtils.px(8));
      searchInput.setBackground(inputBg);
      searchInput.setSingleLine(true);
      searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
      // The IME search action is handled by SearchEditorActionListener.
      searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
      searchInput.setVisibility(View.GONE);

      android.widget.LinearLayout.LayoutParams inputParams =
          new android.widget.LinearLayout.LayoutParams(
              0,
              SizeUtils.px(64),
              1.0f);
      inputParams.leftMargin = 0;
      inputParams.rightMargin = SizeUtils.px(20);
      searchInput.setLayoutParams(inputParams);

      searchInput.setPadding(SizeUtils.px(16), 0, SizeUtils.px(16), 0);
      searchInput.addTextChangedListener(new android.text.TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
          // Every edit, including setText calls, goes to onSearchTextChanged.
          onSearchTextChanged(s.toString());
        }
      });
      row.addView(searchInput);
    }

    return row;
  }

  /**
   * Writes both names from the reversal and selection state. Reversed with no selection, the start
   * shows the POI name and the end shows "我的位置". Only the user's row stays clickable for search.
   */
  public final void updateEndpointLabels() {
    String originName = isReversed ? poiName : hasSelectedPoint ? selectedName : "我的位置";
    startNameView.setText(originName);
    String destinationName = isReversed ? hasSelectedPoint ? selectedName : "我的位置" : poiName;
    endNameView.setText(destinationName);

    ViewGroup parent = isReversed ? endRow : startRow;

    // The edit icon and the input are moved together only when the editable row changed. Each is
    // re-added at the end of its new row.
    if (editIcon.getParent() != parent) {
      if (editIcon.getParent() instanceof ViewGroup) {
        ((ViewGroup) editIcon.getParent()).removeView(editIcon);
      }
      parent.addView(editIcon);

      if (searchInput.getParent() instanceof ViewGroup) {
        ((ViewGroup) searchInput.getParent()).removeView(searchInput);
      }
      parent.addView(searchInput);
    }

    startNameView.setOnClickListener(isReversed ? null : (v) -> onSearchClicked());
    endNameView.setOnClickListener(isReversed ? (v) -> onSearchClicked() : null);
    startNameView.setClickable(!isReversed);
    endNameView.setClickable(isReversed);
  }

  /**
   * Swaps the editable row's name label for the input and disables swapping while editing.
   * Entering clears the input, opens the keyboard and shows history. Leaving hides the keyboard
   * and the suggestions.
   */
  public final void setSearchMode(boolean enable) {
    isEditingSearch = enable;

    (isReversed ? endNameView : startNameView).setVisibility(enable ? View.GONE : View.VISIBLE);
    editIcon.setVisibility(enable ? View.GONE : View.VISIBLE);
    searchInput.setVisibility(enable ? View.VISIBLE : View.GONE);

    swapButton.setEnabled(!enable);
    if (enable) {
      searchPanel.dismiss();
      searchInput.setText("");
      searchInput.requestFocus();
      InputMethodManager ims =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (ims != null) {
        ims.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
      }
      // Suggestions are centered on the fix when one exists, otherwise on the camera target. With
      // neither, the panel keeps its previous coordinates.
      if (currentLocation != null) {
        suggestionPanel.latitude = currentLocation.getLatitude();
        suggestionPanel.longitude = currentLocation.getLongitude();
      } else if (map != null) {
        LatLng center = map.getCameraPosition().target;
        suggestionPanel.latitude = center.latitude;
        suggestionPanel.longitude = center.longitude;
      }
      suggestionPanel.showHistoryPanel();
    } else {
      searchInput.clearFocus();
      InputMethodManager ims =
          (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (ims != null) {
        ims.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
      }
      suggestionPanel.setVisibility(View.GONE);
    }
  }

  public final void setRouteCardsVisible(boolean visible) {
    int visibility = visible ? View.VISIBLE : View.GONE;
    for (View routeCard : routeCards) {
      routeCard.setVisibility(visibility);
    }
  }

  /**
   * Any transportType other than 1–3 falls through to the driving list.
   */
  public final List<RoutePlanInfo> getCurrentRoutes() {
    switch (transportType) {
      default:
        return drivingRoutes;
      case 1:
        return transitRoutes;
      case 2:
        return ridingRoutes;
      case 3:
        return walkingRoutes;
    }
  }

  /**
   * Transit counts only with a vehicle segment. Unknown types have no routes.
   */
  public final boolean hasRoutesForType(int type) {
    switch (type) {
      default:
        return false;
      case 0:
        return !drivingRoutes.isEmpty();
      case 1:
        return hasVehicleSegment2(transitRoutes);
      case 2:
        return !ridingRoutes.isEmpty();
      case 3:
        return !walkingRoutes.isEmpty();
    }
  }

  /**
   * Shows "−" and disables the tab when a mode has no usable plan. Otherwise the tab shows the
   * first plan's formatted duration.
   */
  public final void updateTransportModeTitle(int type, List<RoutePlanInfo> routes) {
    if (routes.isEmpty()) {
      transportModeBar.setTabValue(type, "−", false);
    } else {
      if (type == 1) {
        boolean hasVehicle = false;
        for (RoutePlanInfo route : routes) {
          if (route.hasVehicleSegment()) {
            hasVehicle = true;
            break;
          }
        }
        if (!hasVehicle) {
          transportModeBar.setTabValue(type, "−", false);
          return;
        }
      }

      RoutePlanInfo firstRoute = routes.get(0);
      String timeStr = DurationFormatter.formatDuration(firstRoute.duration);
      transportModeBar.setTabValue(type, timeStr, true);
    }
  }

  /**
   * Returns -1 when the selected index is outside the current list, for example while the list is
   * empty.
   */
  public final int getSelectedDuration() {
    List<RoutePlanInfo> routes = getCurrentRoutes();
    if (selectedRouteIndex >= 0 && selectedRouteIndex < routes.size()) {
      return routes.get(selectedRouteIndex).duration;
    }
    return -1;
  }

  /**
   * Maps the mode to the reporting code: 0→1, 1→2, 2→3, anything else→4.
   */
  public final int getTransportTypeCode() {
    switch (transportType) {
      case 0:
        return 1;
      case 1:
        return 2;
      case 2:
        return 3;
      default:
        return 4;
    }
  }

  /**
   * The POI id appears both at the top level and inside "custom". A null id is sent as an empty
   * string.
   */
  @Override
  @Nullable
  public final Map<String, Object> getValLab() {
    HashMap<String, Object> custom = new HashMap<>();
    custom.put("poi_id", poiId == null ? "" : poiId);
    HashMap<String, Object> valLab = new HashMap<>();
    valLab.put("poi_id", poiId != null ? poiId : "");
    valLab.put("custom", custom);
    return valLab;
  }

  @Override
  @NonNull
  public final String getCid() {
    return "c_yum_yygs293k";
  }

  /**
   * Handles request 1001 from onCreate: a grant locates the user, and a refusal shows the
   * out-of-range layout.
   */
  @Override
  public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1001) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        locateUser();
      } else {
        showOutOfRange();
      }
    }
  }

  /**
   * Resumes the map view and, when a fix exists, reattaches this activity as the location source
   * that onPause removed.
   */
  @Override
  public final void onResume() {
    super.onResume();
    if (mapView != null) {
      mapView.onResume();
    }
    if (mapBusiness != null) {
      mapBusiness.c();
    }
    if (currentLocation != null && map != null) {
      map.setLocationSource(this);
    }
  }

  /**
   * Pauses the map view and detaches the location source so no fixes are pushed while paused.
   */
  @Override
  public final void onPause() {
    super.onPause();
    if (mapView != null) {
      mapView.onPause();
    }
    if (mapBusiness != null) {
      mapBusiness.d();
    }
    if (map != null) {
      map.setLocationSource(null);
    }
  }

  /**
   * The map view saves its own state into the same bundle.
   */
  @Override
  public final void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mapView != null) {
      mapView.onSaveInstanceState(outState);
    }
  }

  /**
   * Tears down the map view and location source, dismisses the sheet, drops a pending locate
   * retry, and empties the shared marker bitmap cache.
   */
  @Override
  public final void onDestroy() {
    super.onDestroy();
    if (mapView != null) {
      mapView.onDestroy();
    }
    if (map != null) {
      map.setLocationSource(null);
    }
    if (mapBusiness != null) {
      mapBusiness.d();
    }
    if (searchPanel != null) {
      searchPanel.dismiss();
    }
    locateRetryHandler.removeCallbacksAndMessages(null);
    MarkerIconFactory.bitmapCache.evictAll();
  }

  /**
   * Image span for the traffic-light icon in the distance text. It is drawn centered on the text
   * line, and the line grows when the icon is taller than the text.
   */
  public static final class TrafficLightSpan extends ImageSpan {

    public TrafficLightSpan(Context context, Bitmap bitmap) {
      super(context, bitmap);
    }

    // Centers the icon vertically on the text line.
    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

      Drawable b = getDrawable();
      canvas.save();

      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // Centers the icon on the midpoint between the ascent and descent lines. With baseline 50,
      // ascent −28 and descent 8, the midpoint is (22 + 58) / 2 = 40, so a 24 px icon starts at
      // 28.
      int transY = (fm.ascent + y + y + fm.descent) / 2 - b.getBounds().height() / 2;
      canvas.translate(x, transY);
      b.draw(canvas);
      canvas.restore();
    }

    /**
     * Width comes from ImageSpan. When the icon is taller than the text, the metrics grow evenly:
     * icon 40 against text 30 adds 5 above and 5 below, and ascent and descent are set to match.
     */
    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
      int size = super.getSize(paint, text, start, end, fm);
      if (fm != null) {
        int iconHeight = getDrawable().getBounds().height();

        int textHeight = fm.bottom - fm.top;
        if (iconHeight > textHeight) {
          int extra = (iconHeight - textHeight) / 2;
          fm.top -= extra;
          fm.bottom += extra;
          fm.ascent = fm.top;
          fm.descent = fm.bottom;
        }
      }
      return size;
    }
  }
}
