/*
 * Wraps showing a SelectedDialog in a Runnable so it can be run later: run builds the dialog from
 * the context's activity and the stored list, then shows it.
 */
package com.meituan.msi.api.video;

import com.meituan.msi.api.selectedDialog.SelectedDialog;
import com.meituan.msi.bean.MsiContext;

import java.util.List;

public final class SelectedDialogRunnable implements Runnable {

    public final MsiContext context;
    public final List selectedList;

    @Override
    public final void run() {
        new SelectedDialog(context.getActivity(), selectedList).show();

    }

    public SelectedDialogRunnable(MsiContext context, List selectedList) {
        this.context = context;
        this.selectedList = selectedList;
    }
}
