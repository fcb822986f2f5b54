/*
 * Handles the exit dialog's "yes" button by finishing TabMainActivity, which also plays that
 * activity's closing slide animation.
 */
package com.zennevia.solide;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final TabMainActivity activity;

	ExitConfirmListener(final TabMainActivity tabMainActivity) {
		activity = tabMainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface,
			final int i) {
		activity.finish();
	}
}
