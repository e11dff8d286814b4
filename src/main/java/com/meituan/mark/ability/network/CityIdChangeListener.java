/*
 * Forwards city id changes: NetworkLaunchTask registers it for the "cityId" key, and each new
 * value is passed to i.b as a string together with the stored Application.
 */
package com.meituan.mark.ability.network;

import android.app.Application;

import com.meituan.android.httpdns.i;
import com.meituan.mark.baseline.Mark;

public final class CityIdChangeListener implements Mark.EnvironmentListener {

  public final Application application;

  public CityIdChangeListener(Application application) {
    this.application = application;
  }

  @Override
  public final void onEnvironmentChanged(Object newValue) {
    // String.valueOf turns a null value into the text "null" rather than throwing.
    i.b(application, String.valueOf(newValue));
  }
}
