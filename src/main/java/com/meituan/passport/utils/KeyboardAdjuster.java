/*
 * Keeps an input field visible above the soft keyboard by scrolling a container as global layouts
 * arrive. It also sets FLAG_SECURE on the window while the keyboard is up. startListening
 * registers a KeyboardLayoutListener on the scroll view's tree, and stopListening removes it. The
 * listener reads the outer instance's activity, listening flag and offsets. Keyboard height is the
 * root view height minus the bottom of the visible display frame.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.passport.LoginActivity;
import com.sankuai.common.utils.StatusBarUtils;

public final class KeyboardAdjuster {
  /**
   * The sum of every vertical scroll the listener applies. resetScroll scrolls back by this amount
   * and then zeroes it.
   */
  public int scrollOffset = 0;
  public KeyboardLayoutListener layoutListener;
  public final View scrollView;
  public final View inputView;
  public boolean offsetCaptured = false;
  public Activity activity;
  public final View contentView;

  /**
   * This field is static, so one captured gap is shared by every instance, while offsetCaptured is
   * kept per instance.
   */
  public static int baseOffset;
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static boolean isKeyboardVisible(KeyboardAdjuster instance) {
    int screenHeight = instance.activity.getWindow().getDecorView().getRootView().getHeight();
    int keyboardHeight = instance.getKeyboardHeight();
    double ratio = (double) keyboardHeight / screenHeight;
    // The keyboard counts as shown above 30% of the root height. For example, a root of 2000 with
    // a frame bottom of 1300 gives 700 / 2000 = 0.35.
    return ratio > 0.3;
  }

  public KeyboardAdjuster(Activity activity, View scrollView, View inputView, View contentView) {
    this.scrollView = scrollView;
    this.inputView = inputView;
    this.activity = activity;
    this.contentView = contentView;
  }

  public boolean listening;

  public final void startListening() {
    listening = true;
    // Reuses an existing listener instead of creating one on each start.
    if (layoutListener == null) {
      layoutListener = new KeyboardLayoutListener(scrollView, inputView, contentView);
    }
    scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
  }

  public final void stopListening() {
    listening = false;
    if (layoutListener != null) {
      scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    if (layoutListener != null) {
      layoutListener = null;
    }
  }

  public final int getInputBottomOffset() {
    // root.bottom - input.bottom
    int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
    int[] inputLocation = new int[2];
    inputView.getLocationInWindow(inputLocation);
    int inputY = inputLocation[1];
    // The distance from the input's bottom edge to the bottom of the root view.
    return screenHeight - (inputY + inputView.getHeight());
  }

  public final int getKeyboardHeight() {
    Rect r = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
    int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
    return screenHeight - r.bottom;
  }

  /**
   * 还原.
   */
  public final void resetScroll() {
    scrollView.scrollBy(0, -scrollOffset);
    scrollOffset = 0;
  }

  public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public View scrollView;
    public View inputView;
    public View contentView;

    public KeyboardLayoutListener(View scrollView, View inputView, View contentView) {
      this.scrollView = scrollView;
      this.inputView = inputView;
      this.contentView = contentView;
    }

    @Override
    public final void onGlobalLayout() {
      if (activity != null && activity.getWindow() != null) {
        Window window = activity.getWindow();
        // 这里使用WindowManager.LayoutParams.FLAG_SECURE 不允许 窗口内容在截屏或不安全的系统，不允许应用渲染窗口内容。
        if (isKeyboardVisible(KeyboardAdjuster.this)) {
          window
              .setFlags(
                  WindowManager.LayoutParams.FLAG_SECURE,
                  WindowManager.LayoutParams.FLAG_SECURE
              );
        } else {
          window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
      }
      // After stopListening, only the secure flag is updated and no scrolling happens.
      if (!listening) {
        return;
      }
      if (layoutListener != null) {
        KeyboardAdjuster.this.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
      }
      // 滚动会再次触发布局回调，延迟后再重新注册监听
      mainHandler.postDelayed(() -> {
        // Rechecked because stopListening may run during the 100 ms delay and clear the listener.
        if (listening && layoutListener != null) {
          KeyboardAdjuster.this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
      }, 100L);
      if (isKeyboardVisible(KeyboardAdjuster.this)) {
        if (!offsetCaptured) {
          // Captured on the first layout that shows the keyboard: the input's gap to the root
          // bottom at that moment.
          baseOffset = getInputBottomOffset();
          offsetCaptured = true;
        }
        // A first-seen gap at least as large as the keyboard means the input was not covered. The
        // else branch then restores that gap; for example, a base of 900 with a current gap of 850
        // scrolls by 50. A smaller gap falls through to the frame-based scroll below.
        if (baseOffset < getKeyboardHeight()) {
          // direct to the latter process
        } else {
          int inputBottomOffset = getInputBottomOffset();
          if (!offsetCaptured) {
            baseOffset = getInputBottomOffset();
            offsetCaptured = true;
          }
          int scrollBy = baseOffset - inputBottomOffset;
          scrollView.scrollBy(0, scrollBy);
          scrollOffset += scrollBy;

          return;
        }
      }
      Rect r = new Rect();
      try {
        scrollView.getWindowVisibleDisplayFrame(r);
      } catch (Exception e) {
        return;
      }

      if (isKeyboardVisible(KeyboardAdjuster.this)) {
        int inputCoordinates[] = new int[2];
        int contentCoordinates[] = new int[2];
        inputView.getLocationInWindow(inputCoordinates);
        contentView.getLocationOnScreen(contentCoordinates);

        int inputBottom = inputCoordinates[1] + inputView.getHeight();
        int scrollOffsetTemp = inputBottom - r.bottom;

        int contentTop = contentCoordinates[1];
        // This path requires the activity to be a LoginActivity, whose title bar height limits how
        // far the content may move.
        View layoutTop = ((LoginActivity) activity).titleBar;
        int layoutTopHeight = layoutTop != null ? layoutTop.getHeight() : 0;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(activity);
        // The cap keeps the content below the title bar and the status bar. For example, input
        // bottom 1500 and frame bottom 1300 ask for 200. Content top 400, title bar 100 and status
        // bar 60 allow 240, so 200 is used.
        int maxOffset = contentTop - layoutTopHeight - statusBarHeight;
        if (scrollOffsetTemp > maxOffset) {
          scrollOffsetTemp = maxOffset;
        }
        scrollView.scrollBy(0, scrollOffsetTemp);
        scrollOffset += scrollOffsetTemp;
      } else {
        // The keyboard is hidden, so undo all scrolling accumulated since the last reset.
        resetScroll();
      }
    }
  }
}
