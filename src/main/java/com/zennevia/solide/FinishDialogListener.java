/*
 * Dialog button handler that closes the running screen by finishing its activity, whichever button
 * was pressed.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final RunningActivity activity;

    FinishDialogListener(RunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
