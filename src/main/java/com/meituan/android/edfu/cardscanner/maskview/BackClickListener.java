package com.meituan.android.edfu.cardscanner.maskview;

import android.view.View;

import com.meituan.android.edfu.cardscanner.presenter.CardPresenter;

/**
 * Back button handler. It closes the page through the presenter, which must be a CardPresenter.
 */
public final class BackClickListener implements View.OnClickListener {
    public final AbstractMaskView maskView;

    public BackClickListener(AbstractMaskView maskView) {
        this.maskView = maskView;
    }

    @Override
    public final void onClick(View v) {
        ((CardPresenter) maskView.presenter).closePage();
    }
}
