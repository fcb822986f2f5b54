/*
 * Dialog button handler for the running screen whose click does nothing; the held activity is not
 * used.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class NoOpRunningDialogListener implements DialogInterface.OnClickListener {
    final RunningActivity activity;

    NoOpRunningDialogListener(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
