/*
 * Finds the deepest view receiving the current touch and records what was touched.
 * recordAndFindViewTouchEvent follows each ViewGroup's first touch target down from the decor
 * view, using reflection fields resolved in the constructor. On the way it takes a page name from
 * biz-module tags. For scrollable views it writes entries to responseEvents, or scroll offsets
 * keyed by view hash to scrollHitMap. buildScrollJson later turns the scroll map into JSON, and
 * both paths share putCommonFields and fillViewDescription. The single instance comes from
 * SingletonHolder.
 */
package com.meituan.metrics.view.event;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.BizModuleConstants;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.util.ViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViewTouchRecorder {
    /**
     * Static, but assigned only in the private constructor; because every instance comes from that
     * constructor, instance methods see these set, or null if the lookup failed.
     */
    public static Field viewGroupTouchTargetField;//ViewGroup的mFirstTouchTarget字段
    public static Field childField;//取targetView
    /**
     * Rebuilt on each response_view_event call: it is cleared first, then gets the window point on
     * ACTION_UP plus one entry per recorded view.
     */
    public ConcurrentLinkedQueue<ViewEventInfo> responseEvents = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<ViewEventInfo> scrollEvents = new ConcurrentLinkedQueue<>();
    /**
     * Keys are view hash codes for scrollable views, plus the fixed key 1001 that holds the
     * gesture's down and up points in the window.
     */
    public ConcurrentHashMap<Integer, ViewEventInfo> scrollHitMap = new ConcurrentHashMap<>();

    public static final int scrollCountLimit;

    static {
        MetricsRemoteConfigV2 remoteConfig = MetricsConfigManager.getInstance().remoteConfig;
        // Read once, when the class initialises; falls back to 10 when no remote config is loaded.
        scrollCountLimit = remoteConfig == null ? 10 : remoteConfig.getScrollCountLimit();
    }

    /**
     * The view id is always written; description and class are written only when non-empty, so a
     * null canonical class name is left out.
     */
    public static void putCommonFields(ViewEventInfo viewEventInfo, JSONObject json) throws JSONException {
        json.put("viewTouchID", viewEventInfo.viewId);

        String viewDesc = viewEventInfo.description;

        if (!TextUtils.isEmpty(viewDesc)) {
            json.put("descriptionID", viewDesc);
        }

        String viewClass = viewEventInfo.className;

        if (!TextUtils.isEmpty(viewClass)) {
            json.put("class", viewClass);
        }
    }

    @SuppressWarnings("all")
    public static void fillViewDescription(View view, ViewEventInfo viewEventInfo) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        //view未添加id时createdId会为-1; 为0时系统的id也没法对应上
        if (viewId != -1 && viewId != 0) {
            try {
                viewEventInfo.viewId = viewId;
            } catch (Exception ignored) {
            }
        }

        CharSequence des = view.getContentDescription();

        if (!TextUtils.isEmpty(des)) {
            viewEventInfo.description = des.toString();
        }
    }

    /**
     * Builds one object from the scroll map. Each scroll-view entry becomes an element of
     * scrollViewInfos, holding its down and up scroll offsets and its frame. Any other entry, such
     * as the one under key 1001, sets touchDownInWindow and touchUpInWindow at the top level, and
     * the last such entry wins. Returns null for an empty map or if any JSON step throws. Example:
     * a map with key 1001 and one scroll view yields both window points plus a one-element array.
     */
    public JSONObject buildScrollJson(Map<Integer, ViewEventInfo> infoMap) {
        if (infoMap.isEmpty()) {
            return null;
        }

        JSONObject result = new JSONObject();
        JSONObject json;
        JSONArray scrollViewInfos = new JSONArray();
        try {
            // 复制一份再遍历，避免遍历时元素发生变化
            for (ViewEventInfo viewEventInfo : new ArrayList<>(infoMap.values())) {

                if (viewEventInfo == null) {
                    continue;
                }

                if (viewEventInfo.isScrollView) {
                    json = new JSONObject();
                    putCommonFields(viewEventInfo, json);
                    Point downOffset = viewEventInfo.downOffset;
                    int downScrollX = downOffset.x;
                    int downScrollY = downOffset.y;
                    JSONObject downOffsetJson = new JSONObject();
                    downOffsetJson.put("scrollX", downScrollX);
                    downOffsetJson.put("scrollY", downScrollY);
                    json.put("touchDownOffset", downOffsetJson);
                    JSONObject upOffsetJson = new JSONObject();
                    Point upOffset = viewEventInfo.upOffset;
                    int upScrollX = upOffset.x;
                    int upScrollY = upOffset.y;
                    upOffsetJson.put("scrollX", upScrollX);
                    upOffsetJson.put("scrollY", upScrollY);
                    json.put("touchUpOffset", upOffsetJson);
                    Point viewFrameOrigin = viewEventInfo.viewFrameOrigin;
                    int x = viewFrameOrigin.x;
                    int y = viewFrameOrigin.y;
                    JSONObject jsonFrame = new JSONObject();
                    jsonFrame.put("x", x);
                    jsonFrame.put("y", y);
                    // The scroll-hit path in recordAndFindViewTouchEvent does not set
                    // viewFrameOrigin, so entries it creates report x and y as 0.
                    jsonFrame.put("w", viewEventInfo.width);
                    jsonFrame.put("h", viewEventInfo.height);
                    json.put("scrollViewFrame", jsonFrame);

                    scrollViewInfos.put(json);
                } else {
                    PointF pointFDown = viewEventInfo.downInWindow;
                    float x1 = pointFDown.x;
                    float y1 = pointFDown.y;
                    JSONObject downInWindow = new JSONObject();
                    downInWindow.put("x", x1);
                    downInWindow.put("y", y1);
                    result.put("touchDownInWindow", downInWindow);
                    PointF pointFUp = viewEventInfo.upInWindow;
                    float xUp = pointFUp.x;
                    float yUp = pointFUp.y;
                    JSONObject upInWindow = new JSONObject();
                    upInWindow.put("x", xUp);
                    upInWindow.put("y", yUp);
                    result.put("touchUpInWindow", upInWindow);
                }
            }
            result.put("scrollViewInfos", scrollViewInfos);

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param parent 父View
     * @return parent 的 mFirstTouchTarget 中的 child View，取不到时为 null
     */
    public View getFirstTouchTarget(ViewGroup parent) {
        // Reads parent's first touch target, then that target's child. Returns null if either
        // reflection field was not resolved, if there is no target, or if access throws.
        if (viewGroupTouchTargetField != null && childField != null) {
            Object firstTouchTarget;

            try {
                firstTouchTarget = viewGroupTouchTargetField.get(parent);

                if (firstTouchTarget != null) {
                    final Object firstChild = childField.get(firstTouchTarget);
                    if (firstChild != null && firstChild instanceof View) {
                        return (View) firstChild;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * 记录手指触摸事件，并返回最深层的触摸目标View
     */
    public View recordAndFindViewTouchEvent(Activity activity, MotionEvent event, String eventType) {
        MetricsLog.debugFormatted("RCF", "recordAndFindViewTouchEvent", activity, event, eventType);
        // Without a window there is no decor view to walk, so nothing is recorded and nothing is
        // cleared.
        if (activity == null || activity.getWindow() == null) {
            return null;
        }
        if (TextUtils.equals(eventType, "response_view_event")) {
            // Cleared on every response_view_event, so the queue holds entries from the latest
            // event only.
            responseEvents.clear();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                MetricsLog.debugFormatted("RCF_R", "recordResponseTouchEvent", event);
                ViewEventInfo info = new ViewEventInfo();
                info.upInWindow = ViewUtils.getPointInWindow(event);
                responseEvents.offer(info);
            }
        } else if (TextUtils.equals(eventType, "scroll_hit_view_event")) {
            MetricsLog.debugFormatted("RCF_F", "recordScrollHitTouchEvent", event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ViewEventInfo info = new ViewEventInfo();
                info.downInWindow = ViewUtils.getPointInWindow(event);
                // ACTION_DOWN starts a new gesture, and its window point replaces any earlier
                // entry under 1001.
                scrollHitMap.put(1001, info);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // ACTION_UP completes that entry with the up point; an UP with no stored entry is
                // ignored.
                ViewEventInfo info = scrollHitMap.get(1001);
                if (info != null) {
                    info.upInWindow = ViewUtils.getPointInWindow(event);
                    scrollHitMap.put(1001, info);
                }
            }
        }
        View decorView = activity.getWindow().getDecorView();
        View current = null;
        String pageName = null;
        if (decorView instanceof ViewGroup) {
            // Starts from the decor view's first touch target. If there is none, current stays
            // null, the loop below exits at once and the method returns null.
            current = getFirstTouchTarget((ViewGroup) decorView);
            while (true) {
                View next;
                //直到current不是ViewGroup或者没有更深的触摸目标
                if (current instanceof ViewGroup) {
                    // Tags are read on each ViewGroup along the chain, so the deepest non-empty
                    // one becomes the page name.
                    Object tag = ViewUtils.getBizModuleTag(current);
                    //获取biz_module的tag遍历记录当前页面
                    if (tag instanceof String && !TextUtils.isEmpty((String) tag)) {
                        pageName = (String) tag;
                    }
                    // The loop ends when current is not a ViewGroup or has no touch target;
                    // current is then the deepest target.
                    next = getFirstTouchTarget((ViewGroup) current);

                    //记录的是所有的ViewGroup的滑动、点击的信息
                    if (ViewUtils.isScrollableView(activity, current)) {
                        if (TextUtils.equals(eventType, "scroll_hit_view_event")) {
                            MetricsLog.debugFormatted("RCF_F", "recordScrollHitViewEvent", current, event);
                            if (current != null) {
                                int viewHash = current.hashCode();
                                // A view already in the map only has its up offset updated, and
                                // only on ACTION_UP.
                                if (scrollHitMap.containsKey(viewHash)) {
                                    //当前的scrollView已经记录过滑动事件
                                    ViewEventInfo info = scrollHitMap.get(viewHash);
                                    if (info != null) {
                                        if (event.getAction() == MotionEvent.ACTION_UP) {
                                            Point point = ViewUtils.getScrollOffset(current);
                                            info.upOffset = point;
                                        }
                                    }
                                } else {
                                    // On first sighting, only ACTION_DOWN stores an entry with
                                    // down offset, description, class and size; for other actions
                                    // the new info is discarded.
                                    ViewEventInfo info = new ViewEventInfo();
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        Point point = ViewUtils.getScrollOffset(current);
                                        info.downOffset = point;
                                        fillViewDescription(current, info);
                                        info.className = current.getClass().getCanonicalName();
                                        int width = current.getWidth();
                                        int height = current.getHeight();
                                        info.width = width;
                                        info.height = height;
                                        info.isScrollView = true;
                                        scrollHitMap.put(viewHash, info);
                                    }
                                }
                            }

                        } else if (TextUtils.equals(eventType, "response_view_event")) {
                            // Each scrollable ViewGroup on the path gets its own response entry,
                            // added from outermost to innermost.
                            recordResponseViewEvent(current, true, pageName);
                        }
                    }

                } else {
                    next = null;
                }
                if (next == null) {
                    break;
                }
                current = next;
            }
        }

        // Passes the page name found above to the deepest target when that view has no non-empty
        // tag of its own; a setTag failure is only logged.
        if (current != null) {

            if (!TextUtils.isEmpty(pageName)) {
                Object pageTag = ViewUtils.getBizModuleTag(current);
                if (!(pageTag instanceof String) || TextUtils.isEmpty((String) pageTag)) {
                    try {
                        current.setTag(BizModuleConstants.RF_BIZ_MODULE, pageName);
                    } catch (Throwable e) {
                        MetricsLog.info("ViewUtils", "setTag error: " + e.getMessage());
                    }
                }
            }

            // A scrollable deepest target that is a ViewGroup was already recorded in the loop, so
            // only non-scrollable targets are recorded here.
            if (!ViewUtils.isScrollableView(activity, current)) {
                // 非滚动View在response_view_event时记录最终的触摸目标
                if (TextUtils.equals(eventType, "response_view_event")) {
                    recordResponseViewEvent(current, false, pageName);
                }
            }
        }

        return current;

    }

    /**
     * Appends one snapshot of the view to responseEvents: scroll offset as upOffset, id and
     * description, page name, top-left on screen, position within its parent, class name, size and
     * scroll flag. A null view adds nothing.
     */
    public void recordResponseViewEvent(View currentView, boolean isScrollView, String pageName) {
        MetricsLog.debugFormatted("RCF_R", "recordResponseViewEvent", currentView, "isScrollView:", isScrollView);

        if (currentView == null) {
            return;
        }
        ViewEventInfo info = new ViewEventInfo();
        info.upOffset = ViewUtils.getScrollOffset(currentView);
        fillViewDescription(currentView, info);

        if (!TextUtils.isEmpty(pageName)) {
            info.pageName = pageName;
        }

        int[] screenPoint = new int[2];
        currentView.getLocationOnScreen(screenPoint);
        info.screenLocation = new Point(screenPoint[0], screenPoint[1]);//View左上角在屏幕上的位置
        info.viewFrameOrigin = new Point(currentView.getLeft(), currentView.getTop());//View左上角相对父View的位置
        info.className = currentView.getClass().getCanonicalName();
        int width = currentView.getWidth();
        int height = currentView.getHeight();
        info.width = width;
        info.height = height;
        if (isScrollView) {
            info.isScrollView = true;
        }

        responseEvents.offer(info);
    }

    /**
     * Resolves ViewGroup.mFirstTouchTarget and its child field by reflection once, when
     * SingletonHolder creates the instance. If a lookup fails, the fields stay null or partly set,
     * and getFirstTouchTarget then returns null.
     */
    @SuppressWarnings("all")
    private ViewTouchRecorder() {
        super();
        try {
            Class<?> viewGroupClass = Class.forName("android.view.ViewGroup");
            viewGroupTouchTargetField = viewGroupClass.getDeclaredField("mFirstTouchTarget");
            viewGroupTouchTargetField.setAccessible(true);
            // The child field is looked up on the declared type of the first field, so that class
            // name never has to be written out.
            Class<?> touchTargetClass = viewGroupTouchTargetField.getType();
            childField = touchTargetClass.getDeclaredField("child");
            childField.setAccessible(true);
        } catch (Exception ignored) {
        }
    }

    /**
     * The holder class is initialised on first access to INSTANCE, which makes creation lazy and
     * thread-safe without locking.
     */
    public static final class SingletonHolder {
        public static final ViewTouchRecorder INSTANCE = new ViewTouchRecorder();

        private SingletonHolder() {

        }
    }
}
