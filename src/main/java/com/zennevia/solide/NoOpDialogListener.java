/*
 * Dialog button handler for the device list screen whose click does nothing; the held activity is
 * not used.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {
    final DevicesListActivity activity;

    NoOpDialogListener(DevicesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
