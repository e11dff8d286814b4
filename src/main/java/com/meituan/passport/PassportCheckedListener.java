/*
 * Forwards a checkbox's checked state, tagged with a fixed key, to its fragment's
 * handleCheckedChanged.
 */
package com.meituan.passport;

import android.widget.CompoundButton;

public final class PassportCheckedListener implements CompoundButton.OnCheckedChangeListener {
  public final BasePassportFragment fragment;
  public final String key;

  public PassportCheckedListener(BasePassportFragment fragment, String key) {
    this.fragment = fragment;
    this.key = key;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The key set at construction tells the fragment which checkbox changed.
    fragment.handleCheckedChanged(key, isChecked);
  }
}
