/*
 * Holds at most one progress dialog: show closes any earlier one first, and dimiss closes it and
 * clears the reference, so a second dimiss does nothing.
 */
package vn.lanvetra.hellolingo.other;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The one progress dialog shown while the app waits for the server
 */

public class ShowDialogProgress {
    private static ProgressDialog progressDialog;

    public static void show(Activity activity) {
        dimiss();
        // Not cancelable, so only dimiss closes it.
        progressDialog = ProgressDialog.show(activity, null, "Loading...", true, false);
    }

    public static void dimiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
