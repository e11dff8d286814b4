package com.fenrevik.aiyum.foundation.ui;

import android.view.View;


import com.fenrevik.aiyum.page.home.HomeFeedFragment;

public final class SwitchCityClickListener implements View.OnClickListener {
    public final CityErrorView view;

    public SwitchCityClickListener(CityErrorView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        CityErrorView.ActionListener listener = view.actionListener;
        // With no listener set, the tap is ignored. A listener that isn't the
        // HomeFeedFragment throws ClassCastException.
        if (listener != null) {
            // The registered listener holds the home fragment that handles the switch
            HomeFeedFragment fragment = (HomeFeedFragment) listener;
            fragment.showCitySearch();
        }
    }
}
