package com.meituan.mark.ability.msi;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.location.MSILocationLoader;
import com.meituan.msi.location.b_2;
import com.meituan.msi.location.d_2;
import com.meituan.msi.provider.c_2;

public final class MsiLocationFactory
    implements d_2 {

  @Nullable
  @Override
  public final b_2 a(Activity activity, @NonNull c_2 options) {
    // A new loader is built for every call and primed with the activity and options. The shown
    // code never returns null.
    MSILocationLoader msiLocationLoader = new MSILocationLoader();
    msiLocationLoader.d(activity, options);
    return msiLocationLoader;
  }
}
