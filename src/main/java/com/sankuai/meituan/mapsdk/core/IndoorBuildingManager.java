/*
 * Tracks the indoor building that the render engine reports under the map camera, keeps a
 * remembered floor per building, and drives the engine's highlight and floor display while
 * reporting focus, level and deactivation events to an indoor listener. The engine calls
 * onIndoorBuildings with a feature handle; its properties are parsed into buildingInfo, any
 * remembered floor in buildingStates is restored, and the building is activated when zoomed in.
 * Camera changes call activate or deactivate by zoom level and focusEnabled, and the focused flag
 * makes each transition run once. updateBuilding applies a floor chosen by id or by name, records
 * it in buildingStates and, for the current building, updates the selection and notifies the
 * listener.
 */
package com.sankuai.meituan.mapsdk.core;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.mtmap.rendersdk.IndoorBuildingsObserver;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.mapcore.utils.LogUtil;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.maps.model.IndoorBuildingStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class IndoorBuildingManager implements IndoorBuildingsObserver, MTMap.OnCameraChangeListener {
    /**
     * The building last reported by the engine; replaced when a different id arrives and set to
     * null when the reported id is empty.
     */
    public IndoorBuildingImpl buildingInfo;
    public RenderEngine renderer;
    /**
     * Keyed by building id string; keeps the last floor chosen for each building so it can be
     * restored when that building is reported again.
     */
    public volatile HashMap<String, BuildingState> buildingStates;
    public MTMap.OnIndoorChangeListener indoorChangeListener;
    /**
     * Read as a list of building id strings in onIndoorBuildings; list order sets priority when
     * one handle holds several features.
     */
    public ArrayList preferredIds;
    /**
     * Gates the "overview" pseudo-floor: when false, isOverviewId and isOverviewSelected both
     * return false.
     */
    public boolean overviewEnabled;
    /**
     * Inclusive zoom threshold used by isZoomedIn.
     */
    public double minZoom = 17d;
    public boolean autoFocusEnabled = true;
    /**
     * Camera changes can only activate when this is true; when false, onIndoorBuildings also
     * unregisters the observer after its first callback.
     */
    public boolean focusEnabled;
    /**
     * Set by activate and cleared by deactivate; both check it first, so repeated camera events do
     * not resend listener calls.
     */
    public boolean focused;
    public boolean highlighted = false;
    /**
     * Cleared whenever a focus, level or deactivation event reaches the listener; if still set at
     * the end of onIndoorBuildings, that callback replays the focus and floor or the deactivation.
     */
    public boolean levelChangePending = false;

    public IndoorBuildingManager(RenderEngine renderer) {
        this.renderer = renderer;
        this.buildingStates = new HashMap<>();
    }

    /**
     * Runs only on the change to focused and only with a known building and engine. Focus runs
     * first so the listener sees the current selection, then updateBuilding with defaultFloor
     * false sends that same floor to the engine.
     */
    public final void activate() {
        if (!focused && renderer != null && buildingInfo != null) {
            focused = true;
            focusBuilding(buildingInfo.buildingId, getFloorName(), getFloorIndex());
            updateBuilding(buildingInfo.buildingId, getFloorName(), getFloorIndex(), false);
        }
    }

    /**
     * Only an active, focused manager with an engine is deactivated; the highlight removal and
     * listener call happen in deactivateIndoor.
     */
    public final void deactivate() {
        if (focused && renderer != null) {
            focused = false;
            deactivateIndoor();
        }
    }

    /**
     * Clears the dirty flag so applyFloor shows the requested floor again, but only if that floor
     * exists in the remembered lists. With a null floorIndex the name is checked, otherwise the
     * index id; the overview name always passes while overview is enabled. An unknown building is
     * ignored.
     */
    public final void resetFloorState(String id, String floorName, String floorIndex) {
        BuildingState state = this.buildingStates.get(id);
        if (state == null) {
            return;
        }
        if (floorIndex == null) {
            if ((state.floorNames != null && state.floorNames.contains(floorName)) || isOverviewId(floorName)) {
                state.dirty = false;
            }
        } else if ((state.floorIds != null && state.floorIds.contains(floorIndex)) || isOverviewId(floorName)) {
            state.dirty = false;
        }
    }

    /**
     * Returns the stored activeIndexId only when status is NORMAL and activeIndex lies inside
     * floorIndexIds; otherwise "-1" while overview is selected, else "". Example: 3 ids and
     * activeIndex 3 gives "" or "-1".
     */
    public final String getFloorIndex() {
        return !isStatusNormal() || buildingInfo.floorIndexIds == null || buildingInfo.activeIndex < 0 || buildingInfo.activeIndex >= buildingInfo.floorIndexIds.size() ? (isOverviewSelected() ? "-1" : "") : buildingInfo.activeIndexId;
    }

    /**
     * Mirrors getFloorIndex but returns the name at activeIndex; out of range it gives "overview"
     * while overview is selected, else "".
     */
    public final String getFloorName() {
        return !isStatusNormal() || buildingInfo.indoorFloorNames == null || buildingInfo.activeIndex < 0 || buildingInfo.activeIndex >= buildingInfo.indoorFloorNames.size() ? (isOverviewSelected() ? "overview" : "") : buildingInfo.indoorFloorNames.get(buildingInfo.activeIndex);
    }

    /**
     * Acts only if a building was highlighted or auto focus is on. The listener is notified only
     * when set, but the highlight flag and engine highlight are cleared either way.
     */
    public final void deactivateIndoor() {
        if (highlighted || autoFocusEnabled) {
            if (indoorChangeListener != null) {
                indoorChangeListener.onIndoorBuildingDeactivated();
                levelChangePending = false;
                LogUtil.log(4, "IndoorBuildingManager onIndoorBuildingDeactivated");
            }

            this.highlighted = false;
            if (this.renderer != null) {
                this.renderer.removeHighlightBuilding();
            }
        }
    }

    /**
     * Does nothing unless auto focus is on. The selection is updated and the remembered overview
     * name and floor id are copied into buildingInfo before the listener gets its snapshot, then
     * the building is highlighted by its numeric id.
     */
    public final void focusBuilding(String id, String floorName, String floorIndex) {
        if (autoFocusEnabled) {
            if (indoorChangeListener != null) {
                updateFloorSelection(id, floorName, floorIndex);
                syncOverviewName(id);
                syncFloorIndex(id);
                // The listener gets a new IndoorBuilding built from buildingInfo, or null when no
                // building is known.
                IndoorBuilding building = this.buildingInfo == null ? null : new IndoorBuilding(this.buildingInfo);
                indoorChangeListener.onIndoorBuildingFocused(building);
                LogUtil.log(4, "IndoorBuildingManager onIndoorBuildingFocused");
            }

            // Set before the id is parsed, so it stays true even when a non-numeric id makes the
            // highlight call fail.
            highlighted = true;
            try {
                if (this.renderer != null) {
                    this.renderer.addHighlightBuilding(Long.parseLong(id));
                }
            } catch (NumberFormatException e) {
                StringBuilder barrier = new StringBuilder("addHighlightBuilding faild with building id: ").append(id).append("\n");
                barrier.append(Log.getStackTraceString(e));
                LogUtil.error(barrier.toString());
            }
        }

    }

    private boolean isStatusNormal() {
        // Overview states and a missing building both count as not normal.
        return this.buildingInfo != null && this.buildingInfo.status == IndoorBuildingStatus.INDOOR_STATUS_NORMAL;
    }

    public final boolean isOverviewSelected() {
        return overviewEnabled && this.buildingInfo != null && this.buildingInfo.status == IndoorBuildingStatus.INDOOR_STATUS_OVERVIEW_SELECTED;
    }

    /**
     * A building whose remembered state is dirty gets the engine's fallback floor instead of the
     * requested one. The state is looked up by the decimal form of the feature number, so id
     * "007", parsed to 7, looks up "7".
     */
    public final void applyFloor(long feature, String floorName, String floorIndex) {
        if (this.renderer == null) {
            return;
        }

        BuildingState state = this.buildingStates.get(String.valueOf(feature));
        if (state != null && state.dirty) {
            this.renderer.showFallbackFloor(feature);
        } else {
            this.renderer.setIndoorFloor(feature, floorName, floorIndex);
        }
    }

    /**
     * Copies the remembered floor id into activeIndexId, only for the current building and only
     * when a state exists; otherwise activeIndexId is left as is.
     */
    public final void syncFloorIndex(String id) {
        if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
            BuildingState state = this.buildingStates.get(id);
            if (state == null) {
                return;
            }

            this.buildingInfo.activeIndexId = state.floorId;
        }
    }

    /**
     * Unlike syncFloorIndex, this writes null into customFloorName when the current building has
     * no remembered state.
     */
    public final void syncOverviewName(String id) {
        if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
            BuildingState state = this.buildingStates.get(id);
            this.buildingInfo.customFloorName = state != null ? state.overviewName : null;
        }
    }

    /**
     * Branch choice: a non-empty floorIndex with a name other than "overview" selects by id;
     * otherwise a non-empty name selects by name; with both empty only the selection and listener
     * step runs. In each branch, a state that already has lists accepts only values in those
     * lists, while a missing state or list records the request and copies the lists from
     * buildingInfo when the id matches.
     */
    public final void updateBuilding(String id, String floorName, String floorIndex, boolean defaultFloor) {
        if (this.renderer == null) {
            return;
        }

        long feature;
        try {
            // The engine addresses buildings by number; a non-numeric id is logged and the call
            // returns with no state changed.
            feature = Long.parseLong(id);
        } catch (NumberFormatException e) {
            StringBuilder barrier = new StringBuilder("updateIndoorBuilding faild with building id: ").append(id).append("\n");
            barrier.append(Log.getStackTraceString(e));
            LogUtil.error(barrier.toString());
            return;
        }

        BuildingState state = this.buildingStates.get(id);
        // This compares the literal text "overview" even when overview is disabled, unlike
        // isOverviewId.
        boolean isOverview = TextUtils.equals(floorName, "overview");
        if (!TextUtils.isEmpty(floorIndex) && !isOverview) {
            // With defaultFloor the id is remembered even if it is not in floorIds, so it can be
            // checked once lists arrive.
            if (state != null && defaultFloor) {
                state.floorId = floorIndex;
            }

            if (state != null && state.floorIds != null) {
                if (state.floorIds.contains(floorIndex)) {
                    // A null name makes the engine select the floor by its index id.
                    this.applyFloor(feature, (String) null, floorIndex);
                    state.floorId = floorIndex;
                    if (state.floorIds != null && state.floorNames != null) {
                        // floorIds and floorNames are parallel by position; e.g. floorIds [a, b,
                        // c] with names [F3, F2, F1] and floorIndex b gives index 1 and name F2.
                        int floorIdx = state.floorIds.indexOf(floorIndex);
                        String nextFloorName = state.floorNames.get(floorIdx);
                        if (nextFloorName != null) {
                            state.floorName = nextFloorName;
                        }
                    }
                }
            } else {
                // A new state is created when none exists; the defaultFloor check below only
                // affects a state that already existed.
                BuildingState target = state == null ? new BuildingState() : state;
                target.floorId = floorIndex;
                if (state != null && defaultFloor) {
                    state.floorId = floorIndex;
                }

                this.applyFloor(feature, (String) null, floorIndex);
                // Lists are copied only for the current building; for any other id the stored
                // state has no lists, so the next call for it takes this branch again.
                if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
                    target.floorIds = this.buildingInfo.floorIndexIds;
                    target.floorNames = this.buildingInfo.indoorFloorNames;
                }

                this.buildingStates.put(id, target);
            }
        } else if (!TextUtils.isEmpty(floorName)) {
            // Remembers a default non-overview name for syncOverviewName to copy into
            // customFloorName.
            if (state != null && !isOverviewId(floorName) && defaultFloor) {
                state.overviewName = floorName;
            }

            if (state != null && state.floorNames != null) {
                // Accepts a listed name or, with overview enabled, the overview pseudo-name.
                if (state.floorNames.contains(floorName) || isOverviewId(floorName)) {
                    this.applyFloor(feature, floorName, (String) null);
                    state.floorName = floorName;
                    // For a real floor name, the id at the same position is remembered, guarded
                    // against a shorter floorIds list.
                    if (!isOverview && state.floorIds != null && state.floorNames != null) {
                        int floorIdx = state.floorNames.indexOf(floorName);
                        if (floorIdx < state.floorIds.size()) {
                            String nextFloorIndex = state.floorIds.get(floorIdx);
                            if (nextFloorIndex != null) {
                                state.floorId = nextFloorIndex;
                            }
                        }
                    }
                }
            } else {
                // No state or no name list yet: the requested name is stored and applied without
                // validation.
                if (state == null) {
                    state = new BuildingState();
                }

                state.floorName = floorName;
                if (!isOverviewId(floorName) && defaultFloor) {
                    state.overviewName = floorName;
                }

                this.applyFloor(feature, floorName, (String) null);
                if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
                    state.floorNames = this.buildingInfo.indoorFloorNames;
                    state.floorIds = this.buildingInfo.floorIndexIds;
                }

                this.buildingStates.put(id, state);
            }
        }

        // Only the current building updates the selection. The listener hears of the level only
        // while focused, and only when auto focus is on or this is a default floor choice.
        if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
            this.updateFloorSelection(id, floorName, floorIndex);
            if (this.focused) {
                this.syncOverviewName(id);
                this.syncFloorIndex(id);
                IndoorBuildingImpl building = this.buildingInfo;
                if (this.indoorChangeListener != null && building != null && (this.autoFocusEnabled || defaultFloor)) {
                    this.indoorChangeListener.onIndoorLevelActivated(new IndoorBuilding(building));
                    this.levelChangePending = false;
                    LogUtil.log(4, "IndoorBuildingManager onIndoorLevelActivated");
                }
            }
        }

    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        if (this.isZoomedIn() && focusEnabled) {
            this.activate();
        } else {
            this.deactivate();
        }

    }

    @Override
    public final void onCameraChangeFinish(CameraPosition cameraPosition) {
    }

    @Override
    public final void onIndoorBuildings(long handle) {
        LogUtil.log(4, "IndoorBuildingManager onIndoorBuildings: " + handle);
        if (this.renderer != null) {
            if (!this.focusEnabled) {
                this.renderer.setIndoorBuildingsObserver(null);
            }

            int total = this.renderer.getFeatureNum(handle);
            int idx = 0; // 索引号，在多个 feature 值中获取到指定节点，比如 preferred

            // Preferred ids are tried in list order and the first one found among the features
            // wins; the labeled break leaves both loops. Example: preferred [B, A] with feature
            // ids [A, B] matches B at i = 1, so idx is 1.
            if (total > 1 && preferredIds != null && !preferredIds.isEmpty()) {
                loop:
                for (String item : (ArrayList<String>) preferredIds) {
                    for (int i = 0; i < total; ++i) {
                        String featureId = this.renderer.getFeatureStringProperty(handle, i, "id");
                        if (TextUtils.equals(featureId, item)) {
                            idx = i;
                            break loop;
                        }
                    }
                }
            }

            // 使用获取到的索引再次获取 id，默认还是 0
            String id = String.valueOf(this.renderer.getFeatureStringProperty(handle, idx, "id"));
            // An empty id means no building: the old one is deactivated and dropped and the handle
            // freed.
            if (TextUtils.isEmpty(id)) {
                this.deactivate();
                this.buildingInfo = null;
                this.renderer.destroyFeatures(handle);
            } else {
                // A different building deactivates the old one first, so the listener sees that
                // before any focus on the new building.
                if (this.buildingInfo != null && !TextUtils.equals(this.buildingInfo.buildingId, id)) {
                    this.deactivate();
                    this.buildingInfo = null;
                }

                if (this.buildingInfo == null) {
                    this.buildingInfo = new IndoorBuildingImpl();
                }

                // The same object is reused for the same building, so these fields are overwritten
                // on every callback.
                buildingInfo.buildingId = id;
                buildingInfo.poiId = String.valueOf(this.renderer.getFeatureLongProperty(handle, idx, "poiid"));
                String extraData = this.renderer.getFeatureStringProperty2(handle, idx, "extra-data");
                buildingInfo.extraData = extraData;

                buildingInfo.name = this.renderer.getFeatureStringProperty(handle, idx, "poiname");
                buildingInfo.poiIdEncrypt = this.renderer.getFeatureStringProperty2(handle, idx, "poiidEncrypt");

                // Floor names arrive as a semicolon list and the split also trims spaces around
                // each separator: "F1 ; F2;F3" gives [F1, F2, F3], while an empty string gives one
                // empty entry.
                List<String> floorNames = new ArrayList<>(Arrays.asList(this.renderer.getFeatureStringProperty(handle, idx, "floornames").trim().split("\\s*;\\s*")));
                String floorIdsStr = this.renderer.getFeatureStringProperty(handle, idx, "floor_index_ids");
                // Fall back to the floor ids carried in the extra data
                if (TextUtils.isEmpty(floorIdsStr) && !TextUtils.isEmpty(extraData)) {
                    try {
                        JSONObject extraDataObj = new JSONObject(extraData);
                        if (extraDataObj.has("floor_index_ids")) {
                            floorIdsStr = extraDataObj.getString("floor_index_ids");
                        }
                    } catch (JSONException e) {
                        StringBuilder barrier = new StringBuilder("IndoorBuildingExtraDataParseError: extraData=").append(extraData).append("\n");
                        barrier.append(Log.getStackTraceString(e));
                        LogUtil.error(barrier.toString());
                    }
                }
                // floorIndexIds is assigned only when ids were found, so otherwise it keeps any
                // earlier value; when assigned it is the same list object as floorIds, so the
                // reversal below reorders both.
                List<String> floorIds = new ArrayList<>();
                if (!TextUtils.isEmpty(floorIdsStr)) {
                    floorIds = new ArrayList<>(Arrays.asList(floorIdsStr.trim().split("\\s*;\\s*")));
                    this.buildingInfo.floorIndexIds = floorIds;
                }

                // GL返回数据层级是正序，列表是倒序所以需要做处理
                List<String> floorNums = new ArrayList<>(Arrays.asList(this.renderer.getFeatureStringProperty(handle, idx, "floornums").replaceAll("\\[", "").replaceAll("]", "").trim().split("\\s*,\\s*")));
                int floorNumsSize = floorNums.size();
                // Floor numbers come as a bracketed comma list with the brackets stripped. When
                // the first number is less than the last, names, numbers and ids are all reversed
                // together so they stay aligned: [-1, 1, 2] becomes [2, 1, -1]. Ends that are not
                // numbers are logged and the order is kept.
                if (floorNumsSize >= 2) {
                    try {
                        int firstNum = Integer.parseInt(floorNums.get(0));
                        int lastNum = Integer.parseInt(floorNums.get(floorNumsSize - 1));
                        boolean isDescend = firstNum < lastNum;
                        if (isDescend) {
                            Collections.reverse(floorNums);
                            Collections.reverse(floorNames);
                            Collections.reverse(floorIds);
                        }
                    } catch (NumberFormatException exception) {
                        if (this.buildingInfo != null) {
                            StringBuilder barrier = new StringBuilder("descendFloor faild with building id: ");
                            barrier.append(this.buildingInfo.buildingId).append(", firstNum: ").append(floorNums.get(0))
                                    .append(", lastNum: ").append(floorNums.get(floorNumsSize - 1)).append("\n")
                                    .append(Log.getStackTraceString(exception));
                            LogUtil.error(barrier.toString());
                        }
                    }
                }
                this.buildingInfo.indoorFloorNames = floorNames;
                this.buildingInfo.indoorFloorNums = floorNums;
                // The default floor's position in the names list sets activeIndex and picks
                // defaultFloorNum from the same position in the numbers list.
                String defaultFloorName = this.renderer.getFeatureStringProperty(handle, idx, "dfloorname");
                if (!TextUtils.isEmpty(defaultFloorName)) {
                    buildingInfo.defaultFloorName = defaultFloorName;
                    if (buildingInfo.indoorFloorNames != null && buildingInfo.indoorFloorNames.size() > 0) {
                        int activeIndex = buildingInfo.indoorFloorNames.indexOf(buildingInfo.defaultFloorName);
                        if (activeIndex >= 0) {
                            if (activeIndex >= 0) {
                                buildingInfo.activeIndex = activeIndex;
                            }

                            if (buildingInfo.indoorFloorNums != null && buildingInfo.indoorFloorNums.size() > 0) {
                                final String floorNum = buildingInfo.indoorFloorNums.get(activeIndex);
                                if (!TextUtils.isEmpty(floorNum)) {
                                    buildingInfo.defaultFloorNum = floorNum;
                                }
                            }
                        }
                    }
                }

                // With overview enabled the building starts on the overview pseudo-floor, with
                // activeIndex -1 and id "-1" replacing the default index set above.
                if (!overviewEnabled) {
                    this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_NORMAL;
                } else {
                    buildingInfo.activeIndex = -1;
                    buildingInfo.activeIndexId = "-1";
                    this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_OVERVIEW_DEFAULT;
                }

                // indoorLevelList gets its own copy of the names, so later changes to
                // indoorFloorNames do not alter it.
                final List<String> localZoomList = new ArrayList<>();
                if (buildingInfo.indoorFloorNames != null) {
                    if (!buildingInfo.indoorFloorNames.isEmpty()) {
                        localZoomList.addAll(buildingInfo.indoorFloorNames);
                    }
                }
                this.buildingInfo.indoorLevelList = localZoomList;
                // A remembered state takes the newly parsed, possibly reversed lists, and is no
                // longer dirty if its overview name, overview selection or floor id is still
                // valid.
                BuildingState state = this.buildingStates.get(this.buildingInfo.buildingId);
                if (state != null) {
                    state.floorNames = floorNames;
                    state.floorIds = floorIds;
                    if (state.floorNames.contains(state.overviewName) || isOverviewId(state.floorName) || state.floorIds.contains(state.floorId)) {
                        state.dirty = false;
                    }

                    if (isOverviewId(state.floorName)) {
                        this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_OVERVIEW_SELECTED;
                    } else {
                        // With overview enabled, a remembered name missing from the list falls
                        // back to the default floor name. A null name falls back to the remembered
                        // id: floorName null, floorId "b", floorIds [a, b] gives index 1.
                        String floorName = overviewEnabled && !state.floorNames.contains(state.floorName) ? this.renderer.getFeatureStringProperty(handle, idx, "dfloorname") : state.floorName;
                        final int index = floorName == null && floorIds.contains(state.floorId) ? floorIds.indexOf(state.floorId) : floorNames.indexOf(floorName);
                        if (index >= 0) {
                            this.buildingInfo.activeIndex = index;
                        }
                        // activeIndexId changes only when the index lies inside floorIds.
                        if (floorIds.size() > index && index >= 0) {
                            this.buildingInfo.activeIndexId = floorIds.get(index);
                        }
                        this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_NORMAL;
                    }
                }

                // Unlike onCameraChange, this activates on zoom alone, without checking
                // focusEnabled.
                if (this.isZoomedIn()) {
                    this.activate();
                }

                this.renderer.destroyFeatures(handle);
            }
        }

        // A pending level change is replayed: a focused manager with a building refocuses and
        // reapplies its floor, any other case deactivates; the flag is cleared even when no
        // listener is set.
        if (this.levelChangePending) {
            if (this.indoorChangeListener != null) {
                if (this.focused) {
                    if (this.buildingInfo != null) {
                        this.focusBuilding(this.buildingInfo.buildingId, this.getFloorName(), this.getFloorIndex());
                        this.updateBuilding(this.buildingInfo.buildingId, this.getFloorName(), this.getFloorIndex(), false);
                    } else {
                        this.deactivateIndoor();
                    }
                } else {
                    this.deactivateIndoor();
                }
            }

            this.levelChangePending = false;
        }

    }

    /**
     * Turns a requested floor into buildingInfo selection fields, only for the current building.
     * The overview name selects the overview state; otherwise an id found in floorIndexIds is
     * first mapped to the name at the same position, and that name sets activeIndex, NORMAL status
     * and activeIndexId.
     */
    public final void updateFloorSelection(String id, String floorName, String floorIndex) {
        if (this.buildingInfo != null && TextUtils.equals(this.buildingInfo.buildingId, id)) {
            if (isOverviewId(floorName)) {
                if (overviewEnabled) {
                    this.buildingInfo.activeIndex = -1;
                    this.buildingInfo.activeIndexId = "-1";
                }
                this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_OVERVIEW_SELECTED;
            } else {
                // An id present in the list takes precedence over the passed name.
                if (!TextUtils.isEmpty(floorIndex) && this.buildingInfo.floorIndexIds != null && this.buildingInfo.floorIndexIds.contains(floorIndex)) {
                    int activeIndex = this.buildingInfo.floorIndexIds.indexOf(floorIndex);
                    floorName = this.buildingInfo.indoorFloorNames.get(activeIndex);
                }

                // A name not in the list leaves the current selection and status unchanged.
                if (this.buildingInfo.indoorFloorNames.contains(floorName)) {
                    int activeIndex = this.buildingInfo.indoorFloorNames.indexOf(floorName);
                    if (activeIndex >= 0) {
                        this.buildingInfo.activeIndex = activeIndex;
                    }
                    this.buildingInfo.status = IndoorBuildingStatus.INDOOR_STATUS_NORMAL;
                    if (this.buildingInfo.floorIndexIds != null && activeIndex < this.buildingInfo.floorIndexIds.size()) {
                        String floorId = this.buildingInfo.floorIndexIds.get(activeIndex);
                        if (floorId != null) {
                            this.buildingInfo.activeIndexId = floorId;
                        }
                    }
                }

            }
        }
    }

    public final boolean isZoomedIn() {
        // Needs a non-null engine; the threshold is inclusive, so zoom 17.0 with the default
        // minZoom counts as zoomed in.
        return this.renderer.getZoom() >= this.minZoom;
    }

    public final boolean isOverviewId(String value) {
        // True only for the exact text "overview" while overview is enabled.
        return this.overviewEnabled && TextUtils.equals(value, "overview");
    }

    /**
     * Memory of one building's floor choice. floorNames and floorIds are parallel by position;
     * while dirty is set, applyFloor shows the fallback floor, and resetFloorState or
     * onIndoorBuildings clear it once the remembered floor exists.
     */
    public static final class BuildingState {
        public String floorName;
        public String floorId;
        public String overviewName;
        public List<String> floorNames;
        public List<String> floorIds;
        public boolean dirty;
    }
}
