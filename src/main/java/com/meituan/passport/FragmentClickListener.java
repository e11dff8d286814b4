/*
 * Forwards a tapped link's url to the fragment's listener and then marks that fragment as having
 * had a link clicked.
 */
package com.meituan.passport;

import android.view.View;

public final class FragmentClickListener implements View.OnClickListener {
  public final BasePassportFragment fragment;
  public final String url;

  @Override
  public final void onClick(View view) {
    // If the listener is absent or not a MessageListener, the click does nothing and the clicked
    // flag stays unchanged.
    ViewListener viewListener = fragment.listener;
    if (viewListener instanceof MessageListener) {
      ((MessageListener) viewListener).onMessage(url);
      // Set only after the message is delivered.
      BasePassportFragment.setLinkClicked(fragment, true);
    }
  }

  public FragmentClickListener(BasePassportFragment fragment, String url) {
    this.fragment = fragment;
    this.url = url;
  }
}
