/*
 * Four callbacks for positive and negative clicks, a remind action and dismissal.
 */
package com.meituan.android.upgrade.ui;

public interface UpgradeDialogCallback {
    void onPositiveClick();

    void onNegativeClick();

    void onRemind();

    void onDismiss();
}
