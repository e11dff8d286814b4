/** Stand-in for the maker's passport dialog: a DialogFragment whose host hands it a DialogCallback. */
package com.meituan.passport.dialogs;

import androidx.fragment.app.DialogFragment;

public class PassportDialog extends DialogFragment {
    public interface DialogCallback {
    }
}
