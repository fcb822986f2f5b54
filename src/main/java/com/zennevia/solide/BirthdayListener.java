package com.zennevia.solide;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** The birthday picker's listener: writes year-month-day, the month from 1, as loadSettings shows it. */
final class BirthdayListener implements DatePickerDialog.OnDateSetListener {
	private final SettingActivity activity;

	BirthdayListener(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public final void onDateSet(DatePicker view, int year, int month, int day) {
		activity.birthdayView.setText(year + "-" + (month + 1) + "-" + day);
	}
}
