/*
 * Drives the profile settings screen of a tab. It fills a form (unit system, birthday, gender,
 * weight, step target, stride) from ConfigDao, lets the user toggle units and gender and pick a
 * birthday, then validates and saves the form and asks BleService for data. processBleProfile
 * compares a received profile packet with the current clock and the form, and writes a rebuilt
 * packet to COMMAND_UUID when any field differs. unitMode and genderMode hold the toggles and are
 * shared by loadSettings, onClick and the conversion code. Progress is shown in one reused
 * WaitDialog, which failures and matching profiles dismiss.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.ble.BaseBleController;
import com.zennevia.solide.ble.BleService;
import com.zennevia.solide.util.ByteUtils;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.UiUtils;
import com.zennevia.solide.util.ValueUtils;

import java.util.Calendar;

/**
 * Must run inside a TabMainActivity parent, because onResume casts getParent() and
 * openDevicesScreen applies its transition through it.
 */
public class SettingActivity extends Activity implements View.OnClickListener 
{

	TextView birthdayView, batteryView, measureView;
	private TextView genderView;
	EditText weightInput, targetInput, strideInput;
	private TextView weightTitleView, strideTitleView;
	private ConfigDao settings;
	BleService bleService;
	private Runnable updateRunnable;
	private BatteryReceiver batteryReceiver;
	private BluetoothAdapter bluetoothAdapter;
	Calendar calendar;
	WaitDialog loadingDialog;
	/**
	 * unitMode 0 is metric and 1 is imperial, so the form starts as imperial when no unit is
	 * saved; genderMode 0 is male and 1 is female, so it starts as male.
	 */
	private int genderMode, unitMode = 1;
	/**
	 * Bound through the application context in onCreate and unbound through it in onDestroy;
	 * onDestroy sets it to null after unbinding, so it is unbound at most once.
	 */
	private ServiceConnection serviceConnection = new SettingServiceConnection(this);
	Handler handler = new SettingHandler(this);

	/**
	 * 从配置表中加载数据填充到界面中。
	 */
	final void loadSettings()
	{
		// Created lazily because onCreate calls this before settings is used anywhere else;
		// onClick and onActivityResult rely on it already being set.
		if (settings == null)
			settings = new ConfigDao(this);

		String unit = settings.getConfig("measure");
		// Any saved value other than Metric selects imperial; a blank value keeps the current
		// unitMode.
		if (!ValueUtils.isBlank(unit))
		{
			if (unit.equals("Metric"))
				unitMode = 0;
			else
				unitMode = 1;
		}
		if (unitMode == 0)
			measureView.setText(R.string.metric);
		else
			measureView.setText(R.string.imperial);

		String year = settings.getConfig("birthday_year");
		String month = settings.getConfig("birthday_month");
		String day = settings.getConfig("birthday_day");
		// The birthday is shown only when all three parts are saved, joined as year-month-day;
		// processBleProfile later reads the year from the first four characters and the month from
		// the second dash-separated part.
		if (!ValueUtils.isBlank(year) && !ValueUtils.isBlank(month) && !ValueUtils.isBlank(day))
			birthdayView.setText(new StringBuilder(year).append('-').append(month).append('-').append(day).toString());

		String weight = settings.getConfig("weight");
		if (!ValueUtils.isBlank(weight))
			weightInput.setText(weight);

		String gender = settings.getConfig("gender");
		if (!ValueUtils.isBlank(gender))
		{
			if (gender.equals("Male"))
				genderMode = 0;
			else
				genderMode = 1;
		}
		if (genderMode == 0)
			genderView.setText(R.string.male);
		else
			genderView.setText(R.string.female);

		String target = settings.getConfig("target");
		if (!ValueUtils.isBlank(target))
			targetInput.setText(target);

		String stride = settings.getConfig("stride");
		if (!ValueUtils.isBlank(stride))
			strideInput.setText(stride);
		// The titles follow unitMode, so the numbers in the fields are read as kg and cm or as lbs
		// and inch.
		if (unitMode == 0)
		{
			weightTitleView.setText(R.string.weight_kg);
			strideTitleView.setText(R.string.stridelength_cm);
		}
		else
		{
			weightTitleView.setText(R.string.weight_lbs);
			strideTitleView.setText(R.string.stridelength_inch);
		}
	}

	/**
	 * 处理手环返回的个人资料，与当前时间和界面输入不一致时重新写入手环。
	 */
	static void processBleProfile(SettingActivity activity, byte[] data)
	{
		// The packet is handled only when its first three bytes render as the hex strings 86, 2
		// and 1; any other packet returns without touching the dialog.
		String head = ByteUtils.byteToHex(data[0]);
		if (ValueUtils.isBlank(head) || !head.equals("86"))
			return;
		String second = ByteUtils.byteToHex(data[1]);
		if (ValueUtils.isBlank(second) || !second.equals("2"))
			return;
		String third = ByteUtils.byteToHex(data[2]);
		if (ValueUtils.isBlank(third) || !third.equals("1"))
			return;

		// Each single byte goes through byteToHex and back with radix 16 to get its value. Layout:
		// bytes 3-5 give a two-digit year, month and day; 6-7 the birth year; 8 the birth month;
		// 9-10 the weight times ten; 11-14 the step target; 15 the stride; 16 the unit flag; 17-18
		// the hour and minute.
		String sYear = ByteUtils.byteToHex(data[3]);
		int year = Integer.parseInt(sYear, 16);
		String sMonth = ByteUtils.byteToHex(data[4]);
		int month = Integer.parseInt(sMonth, 16);
		String sDay = ByteUtils.byteToHex(data[5]);
		int day = Integer.parseInt(sDay, 16);

		byte[] birthYearBytes = new byte[2];
		System.arraycopy(data, 6, birthYearBytes, 0, 2);
		short birthYear = ByteUtils.bytesToShort(birthYearBytes);
		String birthMonth = String.valueOf(Integer.parseInt(ByteUtils.byteToHex(data[8]), 16));

		byte[] weightBytes = new byte[2];
		System.arraycopy(data, 9, weightBytes, 0, 2);
		// Integer division drops the tenths, so a stored 755 reads as 75.
		int weight = ByteUtils.bytesToShort(weightBytes) / 10;

		byte[] targetBytes = new byte[4];
		System.arraycopy(data, 11, targetBytes, 0, 4);
		int target = ByteUtils.bytesToInt(targetBytes);

		String sStride = ByteUtils.byteToHex(data[15]);
		int stride = Integer.parseInt(sStride, 16);
		String sMeasure = ByteUtils.byteToHex(data[16]);
		String sHour = ByteUtils.byteToHex(data[17]);
		int hour = Integer.parseInt(sHour, 16);
		String sMinute = ByteUtils.byteToHex(data[18]);
		int minute = Integer.parseInt(sMinute, 16);

		// Created on first use so that currentYearShort and the clock comparisons below have a
		// calendar to read.
		if (activity.calendar == null)
			activity.calendar = Calendar.getInstance();

		// 比较手环中的资料与当前时间和界面输入，不一致时需要重新同步
		boolean needSync = true;
		// Each failed comparison breaks out of the labeled block with needSync still true. Only
		// reaching the end, or finding a blank birthday, clears it. Clock fields are checked
		// first, then profile fields.
		check:
		{
			if (year != activity.currentYearShort())
				break check;
			int nowMonth = activity.calendar.get(Calendar.MONTH) + 1;
			if (month != nowMonth)
				break check;
			int nowDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
			if (day != nowDay)
				break check;
			int nowHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
			if (hour != nowHour)
				break check;
			int nowMinute = activity.calendar.get(Calendar.MINUTE);
			if (minute != nowMinute)
				break check;

			String birthday = activity.birthdayView.getText().toString();
			// A blank birthday skips syncing, because the write path below must parse a year and a
			// month out of this text.
			if (ValueUtils.isBlank(birthday))
			{
				needSync = false;
				break check;
			}
			String by = birthday.substring(0, 4);
			String bm = birthday.split("-")[1];
			if (!by.equals(String.valueOf(birthYear)))
				break check;
			if (!bm.equals(birthMonth))
				break check;

			String measure = activity.measureView.getText().toString();
			int inputWeight = ValueUtils.parseIntOrDefault(activity.weightInput.getText().toString());
			int inputStride = ValueUtils.parseIntOrDefault(activity.strideInput.getText().toString());
			// The device holds kg and cm, with flag 0 for metric and 1 for imperial, as the write
			// path below sends them. Imperial form values are converted before comparing: 166 lbs
			// gives 75.30 and 28 inch gives 71.12, which toRoundedInt turns into about 75 and 71.
			// A flag that disagrees with the form's unit forces a sync.
			if (!measure.equals("Metric"))
			{
				if (sMeasure.equals("0"))
					break check;
				inputWeight = ValueUtils.toRoundedInt(inputWeight * 0.45359237);
				inputStride = ValueUtils.toRoundedInt(inputStride * 2.54);
			}
			else if (sMeasure.equals("1"))
				break check;
			if (weight != inputWeight || stride != inputStride)
				break check;

			String currTarget = activity.targetInput.getText().toString();
			// The target is compared as text against the decimal value, so text with spaces or a
			// leading zero counts as different.
			if (!currTarget.equals(String.valueOf(target)))
				break check;
			needSync = false;
		}

		if (needSync)
		{
			try
			{
				// The reply copies the incoming length and fills indices 0 to 19, so the incoming
				// data must be at least 20 bytes long; any bytes past 19 stay zero.
				byte[] packet = new byte[data.length];
				packet[0] = 1;
				packet[1] = 1;
				packet[2] = 0;
				int nowMonth = activity.calendar.get(Calendar.MONTH) + 1;
				int nowDay = activity.calendar.get(Calendar.DAY_OF_MONTH);
				// Each one-byte field goes through Integer.toHexString and takes the first byte
				// from hexToBytes; for example, month 11 becomes the string b.
				packet[3] = ByteUtils.hexToBytes(Integer.toHexString(activity.currentYearShort()))[0];
				packet[4] = ByteUtils.hexToBytes(Integer.toHexString(nowMonth))[0];
				packet[5] = ByteUtils.hexToBytes(Integer.toHexString(nowDay))[0];

				String birthday = activity.birthdayView.getText().toString();
				String by = birthday.substring(0, 4);
				String bm = birthday.split("-")[1];
				byte[] yearBytes = ByteUtils.hexToBytes(Integer.toHexString(Integer.parseInt(by)));
				// Multi-byte values are stored in the reverse of hexToBytes' order. If the
				// conversion does not give exactly two bytes, bytes 6-7 stay zero.
				if (yearBytes != null && yearBytes.length == 2)
				{
					packet[6] = yearBytes[1];
					packet[7] = yearBytes[0];
				}
				packet[8] = ByteUtils.hexToBytes(Integer.toHexString(Integer.parseInt(bm)))[0];

				int weightValue = ValueUtils.parseIntOrDefault(activity.weightInput.getText().toString());
				// Integer.parseInt on the raw target text throws on blank or non-numeric input,
				// which ends in the catch block with nothing written. A target of 10000 becomes
				// hex 2710, whose four bytes are stored reversed at 11-14.
				byte[] targetValueBytes = ByteUtils.hexToFourBytes(Integer.toHexString(Integer.parseInt(activity.targetInput.getText().toString())));
				if (targetValueBytes != null && targetValueBytes.length == 4)
				{
					packet[11] = targetValueBytes[3];
					packet[12] = targetValueBytes[2];
					packet[13] = targetValueBytes[1];
					packet[14] = targetValueBytes[0];
				}
				int strideValue = ValueUtils.parseIntOrDefault(activity.strideInput.getText().toString());
				// Imperial values are converted to cm and kg before sending, with flag 1 at byte
				// 16; metric values are sent unchanged with flag 0.
				if (activity.measureView.getText().toString().equals("Metric"))
				{
					packet[15] = ByteUtils.hexToBytes(Integer.toHexString(strideValue))[0];
					packet[16] = ByteUtils.hexToBytes(Integer.toHexString(0))[0];
				}
				else
				{
					packet[15] = ByteUtils.hexToBytes(Integer.toHexString(ValueUtils.toRoundedInt(strideValue * 2.54)))[0];
					packet[16] = ByteUtils.hexToBytes(Integer.toHexString(1))[0];
					weightValue = ValueUtils.toRoundedInt(weightValue * 0.45359237);
				}
				// Weight is sent times ten, matching the divide-by-ten read above; 70 kg becomes
				// 700, hex 2bc, and its two bytes are stored reversed at 9-10.
				byte[] weightValueBytes = ByteUtils.hexToTwoBytes(Integer.toHexString(weightValue * 10));
				if (weightValueBytes != null && weightValueBytes.length == 2)
				{
					packet[9] = weightValueBytes[1];
					packet[10] = weightValueBytes[0];
				}
				int nowHour = activity.calendar.get(Calendar.HOUR_OF_DAY);
				int nowMinute = activity.calendar.get(Calendar.MINUTE);
				// Seconds are written only here; the comparison above stops at minutes.
				int nowSecond = activity.calendar.get(Calendar.SECOND);
				packet[17] = ByteUtils.hexToBytes(Integer.toHexString(nowHour))[0];
				packet[18] = ByteUtils.hexToBytes(Integer.toHexString(nowMinute))[0];
				packet[19] = ByteUtils.hexToBytes(Integer.toHexString(nowSecond))[0];
				// The loading dialog stays open on this path; only the catch block and the no-sync
				// branch dismiss it here.
				activity.bleService.writeData(BaseBleController.COMMAND_UUID, packet);
			}
			catch (Exception ex)
			{
				ExceptionLogger.logException(activity.getClass(), ex);
				if (activity.loadingDialog != null)
					activity.loadingDialog.dismiss();
			}
		}
		else if (activity.loadingDialog != null)
			activity.loadingDialog.dismiss();
	}

	/**
	 * 显示等待对话框。
	 */
	final void showProgress(String msg)
	{
		// One dialog is created on the first call and then reused, so later calls only change its
		// message and show it if it is hidden.
		if (loadingDialog == null)
			loadingDialog = new WaitDialog(SettingActivity.this, msg);
		loadingDialog.updateMessage(msg);
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	/**
	 * 打开设备绑定管理选择界面。
	 */
	private void openDevicesScreen()
	{
		UiUtils.startActivityForResult(this, DevicesListActivity.class);
		// Needs a parent activity, because the slide transition is applied through getParent().
		getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	final int currentYearShort()
	{
		// Keeps the last two digits of the four-digit year, so a year string ending in 07 gives
		// "07" and then 7. calendar must already be set; processBleProfile ensures this before
		// calling.
		String yearStr = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
		return ValueUtils.parseIntOrDefault(yearStr);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			// The chosen device arrives as a parcelable under the key ID. Its address and name
			// replace the saved binding, each key removed before being saved again, and
			// SettingSyncRunnable runs 800 ms later through batteryView's message queue.
			if (requestCode == 10 && data != null)
			{
				// 设备绑定管理界面选择了一个设备后，重新绑定该设备
				BluetoothDevice device = (BluetoothDevice) data.getParcelableExtra("ID");
				if (device != null)
				{
					showProgress(getResources().getString(R.string.connecting));
					settings.removeConfig("blue_address");
					settings.removeConfig("bleName");
					settings.saveConfig("blue_address", device.getAddress());
					settings.saveConfig("bleName", device.getName());
					batteryView.postDelayed(new SettingSyncRunnable(this), 800);
				}
			}
		}
	}

	/**
	 * 设置界面的按钮、文本框等点击事件处理。
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btnDevices:
				openDevicesScreen();
				break;
			case R.id.rlMeasure:
			case R.id.tvMeasure:
				// Switching units converts the numbers already typed so they keep their meaning:
				// 80 kg becomes 176.37, about 176 lbs, and 180 cm becomes 70.87, about 71 inch.
				// Blank or unparseable text gets the other unit's default instead.
				if (unitMode == 0)
				{
					unitMode = 1;
					measureView.setText(R.string.imperial);
					//如果当前单位是公制，切换到英制，文本框的公制数字改为英制
					weightTitleView.setText(R.string.weight_lbs);
					strideTitleView.setText(R.string.stridelength_inch);
					String weightStr = weightInput.getText().toString();
					// The defaults 75 kg and 166 lbs, and 70 cm and 28 inch, map directly to each
					// other. Toggling back and forth therefore leaves untouched defaults as they
					// are, rather than letting rounding shift them.
					if (ValueUtils.isBlank(weightStr) || weightStr.equals("75"))
						weightInput.setText("166");
					else
					{
						int weightValue = ValueUtils.parseIntOr(weightStr, -1);
						if (weightValue == -1)
							weightInput.setText("166");
						else
						{
							double ct = weightValue * 2.2046;
							int newValue = ValueUtils.toRoundedInt(ct);
							weightInput.setText(String.valueOf(newValue));
						}
					}
					String strideStr = strideInput.getText().toString();
					if (ValueUtils.isBlank(strideStr) || strideStr.equals("70"))
						strideInput.setText("28");
					else
					{
						int strideValue = ValueUtils.parseIntOr(strideStr, -1);
						if (strideValue == -1)
							strideInput.setText("28");
						else
						{
							double ct = strideValue * 0.393700787401;
							int newValue = ValueUtils.toRoundedInt(ct);
							strideInput.setText(String.valueOf(newValue));
						}
					}
				}
				else
				{
					// Reverse conversion: 176 lbs becomes 79.83, about 80 kg, and 71 inch becomes
					// 180.34, about 180 cm.
					unitMode = 0;
					measureView.setText(R.string.metric);
					//如果当前单位是英制，切换到公制，文本框的英制数字改为公制
					weightTitleView.setText(R.string.weight_kg);
					strideTitleView.setText(R.string.stridelength_cm);
					String weightStr = weightInput.getText().toString();
					if (ValueUtils.isBlank(weightStr) || weightStr.equals("166"))
						weightInput.setText("75");
					else
					{
						int weightValue = ValueUtils.parseIntOr(weightStr, -1);
						if (weightValue == -1)
							weightInput.setText("75");
						else
						{
							double ct = weightValue * 0.45359237;
							int newValue = ValueUtils.toRoundedInt(ct);
							weightInput.setText(String.valueOf(newValue));
						}
					}
					String strideStr = strideInput.getText().toString();
					if (ValueUtils.isBlank(strideStr) || strideStr.equals("28"))
						strideInput.setText("70");
					else
					{
						int strideValue = ValueUtils.parseIntOr(strideStr, -1);
						if (strideValue == -1)
							strideInput.setText("70");
						else
						{
							double ct = strideValue * 2.54;
							int newValue = ValueUtils.toRoundedInt(ct);
							strideInput.setText(String.valueOf(newValue));
						}
					}
				}
				break;
			case R.id.rlBirthday:
			case R.id.etBirthday:
			{
				Calendar c = Calendar.getInstance();
				// The picker opens on today's date, and BirthdayListener receives the chosen date.
				new DatePickerDialog(this, new BirthdayListener(SettingActivity.this), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			}
			case R.id.rlGender:
			case R.id.tvGender:
				// Only the label and genderMode change here; nothing is stored until btnSave.
				if (genderMode == 0)
				{
					genderView.setText(R.string.female);
					genderMode = 1;
				}
				else
				{
					genderView.setText(R.string.male);
					genderMode = 0;
				}
				break;
			case R.id.btnSave:
				// 先验证输入项是否合法
				String deviceAddress = settings.getConfig("blue_address");
				// 如果已绑定设备
				if (!ValueUtils.isBlank(deviceAddress))
				{
					if (bleService == null)
					{
						UiUtils.showToast(this, "Not found BLESerivce." + "please try again later.");
						return;
					}
					
					// 合法性验证
					int value = 0;
					// Each break leaves the switch after a toast, before anything is stored. The
					// imperial ranges are the metric ones converted: 20-200 kg is about 44-441
					// lbs, and 30-200 cm is about 12-79 inch.
					if (ValueUtils.isBlank(birthdayView.getText().toString()))
					{
						UiUtils.showToast(this, "birthday is empty");
						break;
					}
					else if (unitMode == 0)
					{
						// -1 is the fallback passed to parseIntOr, and it is reported as an empty
						// field.
						value = ValueUtils.parseIntOr(weightInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 20 || value > 200)
						{
							UiUtils.showToast(this, R.string.weight_limit);
							break;
						}
						value = ValueUtils.parseIntOr(targetInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 100 || value > 99999)
						{
							UiUtils.showToast(this, R.string.steps_limit);
							break;
						}
						value = ValueUtils.parseIntOr(strideInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 30 || value > 200)
						{
							UiUtils.showToast(this, R.string.stridelength_limit);
							break;
						}
					}
					else
					{
						value = ValueUtils.parseIntOr(weightInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 44 || value > 441)
						{
							UiUtils.showToast(this, "range is 44~441 lbs");
							break;
						}
						value = ValueUtils.parseIntOr(targetInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 100 || value > 99999)
						{
							UiUtils.showToast(this, R.string.steps_limit);
							break;
						}
						value = ValueUtils.parseIntOr(strideInput.getText().toString(), -1);
						if (value == -1)
						{
							UiUtils.showToast(this, R.string.can_not_be_empty);
							break;
						}
						else if (value < 12 || value > 79)
						{
							UiUtils.showToast(this, "range is 12~79 inch");
							break;
						}
					}

					// 设置当前单位
					settings.removeConfig("measure");
					String unit;
					if (unitMode == 0)
						unit = "Metric";
					else
						unit = "Imperial";
					settings.saveConfig("measure", unit);
					// Publishes the chosen unit through the static field
					// TabMainActivity.unitSystem as well as the config table.
					TabMainActivity.unitSystem = unitMode;

					// 更新生日
					String birthday = birthdayView.getText().toString().trim();
					String[] birthdays = birthday.split("-");
					// The birthday parts are stored only when the text splits into exactly three
					// dash-separated parts.
					if (birthdays != null && birthdays.length == 3)
					{
						settings.removeConfig("birthday_year");
						settings.saveConfig("birthday_year", birthdays[0]);
						settings.removeConfig("birthday_month");
						settings.saveConfig("birthday_month", birthdays[1]);
						settings.removeConfig("birthday_day");
						settings.saveConfig("birthday_day", birthdays[2]);
					}

					// 更新体重
					String weight = weightInput.getText().toString();
					settings.removeConfig("weight");
					settings.saveConfig("weight", weight);

					// 更新性别
					String gender = genderView.getText().toString();
					settings.removeConfig("gender");
					settings.saveConfig("gender", gender);

					// 更新步数目标
					String target = targetInput.getText().toString();
					settings.removeConfig("target");
					settings.saveConfig("target", target);

					// 更新步幅
					String stride = strideInput.getText().toString();
					settings.removeConfig("stride");
					settings.saveConfig("stride", stride);

					// 通过蓝牙通知手环这些个人信息
					try
					{
						view.setEnabled(true);
						showProgress(getResources().getString(R.string.saving));
						// The dialog opened just before is dismissed here only when the request
						// throws.
						bleService.requestData();
					}
					catch (Exception ex)
					{
						ExceptionLogger.logException(getClass(), ex);
						if (loadingDialog != null)
							loadingDialog.dismiss();
					}
					finally
					{
						view.setEnabled(true);
					}
				}
				else
				{
					openDevicesScreen();
				}
				break;
			case R.id.btnTest:
					UiUtils.openActivity(this, LogsActivity.class, null, false);
				break;
			case R.id.tvSync:
				try
				{
					view.setEnabled(true);
					showProgress(getResources().getString(R.string.synchronizing));
					// Makes the same request as saving, but without validating or storing the
					// form. If bleService is not yet bound, the call throws, and the catch block
					// logs the error and closes the dialog. The case then falls through to
					// default, which only breaks.
					bleService.requestData();
				}
				catch (Exception ex)
				{
					ExceptionLogger.logException(getClass(), ex);
					if (loadingDialog != null)
						loadingDialog.dismiss();
				}
				finally
				{
					view.setEnabled(true);
				}
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		// The service is started as well as bound, so it keeps running apart from this binding.
		// Binding uses the application context, and onDestroy unbinds through that same context.
		startService(new Intent(this, BleService.class));
		Intent serviceIntent = new Intent(this, BleService.class);
		getApplicationContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		findViewById(R.id.rlBirthday).setOnClickListener(this);
		findViewById(R.id.rlGender).setOnClickListener(this);
		findViewById(R.id.rlMeasure).setOnClickListener(this);
		findViewById(R.id.btnDevices).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnTest).setOnClickListener(this);
		findViewById(R.id.tvSync).setOnClickListener(this);
		// All views are looked up before loadSettings runs, because it writes into them.
		weightInput = (EditText) findViewById(R.id.etWeight);
		targetInput = (EditText) findViewById(R.id.etTarget);
		strideInput = (EditText) findViewById(R.id.etStride);
		weightTitleView = (TextView) findViewById(R.id.tvWeightTitle);
		strideTitleView = (TextView) findViewById(R.id.tvStrideTitle);
		birthdayView = (TextView) findViewById(R.id.etBirthday);
		birthdayView.setOnClickListener(this);
		genderView = (TextView) findViewById(R.id.tvGender);
		genderView.setOnClickListener(this);
		measureView = (TextView) findViewById(R.id.tvMeasure);
		measureView.setOnClickListener(this);
		batteryView = (TextView) findViewById(R.id.tvBattery);
		// 从配置表读取保存的个人信息，填充到编辑界面
		loadSettings();

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		batteryReceiver = new BatteryReceiver(this);
		// Battery updates arrive as broadcasts with this action, and the receiver is unregistered
		// in onDestroy.
		registerReceiver(batteryReceiver, new IntentFilter("SettingActivity_BATTERY"));

		// With no bound device address, the device list opens straight away.
		if (ValueUtils.isBlank(settings.getConfig("blue_address")))
			openDevicesScreen();
	}

	@Override
	public void onDestroy()
	{
		if (batteryReceiver != null)
		{
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		if (updateRunnable != null && birthdayView != null)
		{
			birthdayView.removeCallbacks(updateRunnable);
			updateRunnable = null;
		}
		if (serviceConnection != null)
		{
			getApplicationContext().unbindService(serviceConnection);
			serviceConnection = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		((TabMainActivity) getParent()).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// Each resume locks both the tab host and this activity to NOSENSOR orientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		super.onResume();
	}

}
