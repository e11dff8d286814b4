/*
 * Builds short CustomToasts with white text from an activity, a string resource or a view.
 * showToast shows one for whichever of a fragment or an activity is given.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.sankuai.meituan.android.ui.widget.CustomToast;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ToastHelper {

  public static CustomToast makeToastFromRes(Activity activity, @StringRes int resId) {
    String message = activity.getString(resId);
    CustomToast toast = new CustomToast(activity, message, Toast.LENGTH_SHORT);
    toast.setTextColor(Utils.getColor(activity, android.R.color.white));
    return toast;
  }

  public static CustomToast makeToast(Activity activity, String message) {
    CustomToast toast = new CustomToast(activity, message, Toast.LENGTH_SHORT);
    toast.setTextColor(Utils.getColor(activity, android.R.color.white));
    return toast;
  }

  public static CustomToast makeToastForView(View view, String message) {
    Context context = view != null ? view.getContext() : null;
    // Returns null when the view is null or has no context, so callers must check before showing.
    if (context == null) {
      return null;
    }
    CustomToast toast = new CustomToast(view, message, Toast.LENGTH_SHORT);
    toast.setTextColor(Utils.getColor(context, android.R.color.white));
    return toast;
  }

  public static void showToast(Fragment fragment, Activity activity, String message) {
    CustomToast toast = null;
    // A non-null fragment takes precedence even when its view is null. In that case no toast is
    // shown and the activity is not tried.
    if (fragment != null) {
      toast = makeToastForView(fragment.getView(), message);
    } else if (activity != null) {
      toast = makeToast(activity, message);
    }
    if (toast != null) {
      toast.show();
    }
  }
}
