/*
 * Handles the exit dialog's "no" button, and the empty onClick leaves the AlertDialog's own
 * dismissal as its only effect.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	private final TabMainActivity activity;

	ExitCancelListener(final TabMainActivity tabMainActivity) {
		activity = tabMainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int i) {
	}
}
