/** Stand-in for the maker's passport dialog: a DialogFragment whose host hands it a DialogCallback. */
package com.meituan.passport.dialogs;

import androidx.fragment.app.DialogFragment;

public class PassportDialog extends DialogFragment {
    /** Told when the user confirms the dialog; the host sets it. */
    public DialogCallback callback;

    public interface DialogCallback {
        /** The dialog was confirmed; a host that needs no confirm step keeps this empty. */
        default void onConfirm() {
        }
    }
}
