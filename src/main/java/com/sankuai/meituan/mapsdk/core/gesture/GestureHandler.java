/*
 * Base for every detector driven by AndroidGesturesManager. The manager writes currentEvent,
 * previousEvent and timeDelta before calling onTouchEvent, and the detector reports results to its
 * typed listener. isBlockedByMultiFinger uses the manager's pointer groups and handler list to
 * check whether an active gesture shares a group with this one.
 */
package com.sankuai.meituan.mapsdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.UiThread;

import java.util.Iterator;
import java.util.Set;

@UiThread
public abstract class GestureHandler<L> {
   public final Context context;
   public final AndroidGesturesManager manager;
   /**
    * Copies obtained and recycled by the manager on each event, so a detector must not recycle
    * them or keep them past the next event.
    */
   public MotionEvent currentEvent;
   public MotionEvent previousEvent;
   public L listener;
   public long timeDelta;
   public final WindowManager windowManager;

   public GestureHandler(Context context, AndroidGesturesManager androidGesturesManager) {
      this.context = context;
      this.manager = androidGesturesManager;
      this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
   }

   public abstract boolean onTouchEvent(MotionEvent motionEvent);

   // 返回 true 表示已设置监听，且同组中没有正在进行的手势阻止该手势
   public boolean isBlockedByMultiFinger(int gestureType) {
      if (this.listener == null) {
         return false;
      }
      // With no pointer groups, or none containing gestureType, nothing is found and the method
      // returns true whenever a listener is set.
      Iterator<Set<Integer>> groupIterator = this.manager.pointerGroups.iterator();
      while (groupIterator.hasNext()) {
         Set<Integer> group = groupIterator.next();
         if (group.contains(Integer.valueOf(gestureType))) {
            Iterator<Integer> typeIterator = group.iterator();
            while (typeIterator.hasNext()) {
               int intValue = typeIterator.next().intValue();
               Iterator<GestureHandler> handlerIterator = this.manager.gestureHandlers.iterator();
               while (handlerIterator.hasNext()) {
                  GestureHandler handler = handlerIterator.next();
                  if ((handler instanceof PointerGroupDetector) && ((PointerGroupDetector) handler).pointers.contains(Integer.valueOf(intValue)) && ((PointerGroupDetector) handler).active) {
                     return false;
                  }
               }
            }
         }
      }
      return true;
   }
}
