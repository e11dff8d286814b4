/*
 * Mutable snapshot of one touched view and its gesture, filled by ViewTouchRecorder. The point
 * fields start at the origin, so readers see zeros for anything not recorded.
 */
package com.meituan.metrics.view.event;

import android.graphics.Point;
import android.graphics.PointF;

public final class ViewEventInfo {
    public String pageName;
    public int viewId;
    public String description;
    public Point downOffset = new Point(0, 0);
    public Point upOffset = new Point(0, 0);
    public PointF upInWindow = new PointF(0, 0);
    public PointF downInWindow = new PointF(0, 0);
    public String className;
    public Point screenLocation = new Point(0, 0);
    public int width;
    public int height;
    public Point viewFrameOrigin = new Point(0, 0);
    public boolean isScrollView;
}
