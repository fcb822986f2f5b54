/*
 * Holds the state of one pedometer link and the sync protocol that both link subclasses share.
 * Indications on COMMAND arrive at handleCommandData. Answer 01 triggers requestChecksum. Answer
 * 06 stores the announced byte count and sum, then starts or ends the sync. Answer 07 checks the
 * bytes gathered in dataBuffer against those two values and, if they match, saves half-hour
 * records and daily totals. Both endSync and the rejection path set state back to 2 and
 * disconnect.
 */
package com.zennevia.solide.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;

import com.zennevia.solide.DailySumUtil;
import com.zennevia.solide.data.DayDao;
import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.util.ByteUtils;
import com.zennevia.solide.util.ValueUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;
import java.util.UUID;

/** What BleService holds of a pedometer link, and the pedometer protocol both link kinds share. */
public abstract class BaseBleController {
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID COMMAND_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID DATA_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** Bytes of one half-hour record: YY MM DD slot, steps, kcal, metres. */
	private static final int RECORD_SIZE = 10;

	final BleService context;
	BluetoothDevice device;
	/** 1 busy, 2 idle. */
	int state = 2;
	boolean disconnecting;
	boolean useAutoConnect;
	ArrayList<BluetoothDevice> scannedDevices;
	/** The bytes of the DATA packets of a sync. */
	ArrayList<Byte> dataBuffer;
	/** The byte count of the records that the pedometer announced. */
	int expectedLength;
	private int expectedSum;
	ProfileCallback notifier;
	private Handler statusHandler;
	private int batteryLevel;

	BaseBleController(BleService service) {
		this.context = service;
	}

	public abstract void disconnect();

	public abstract void autoConnect(int code);

	public abstract void writeCharacteristic(UUID uuid, byte[] bytes);

	public abstract void scan(boolean enabled);

	public abstract void uploadProfile(byte[] bytes);

	public abstract void resetState();

	/** Writes 07 01 00: the pedometer sends its records. */
	public abstract void startSync();

	/** Clears the buffer and writes 06 01 00: the pedometer tells the count and sum of its records. */
	public abstract void requestChecksum();

	public abstract boolean readBatteryLevel();

	/** Tells the handler of setHandler: 2 progress shown, 3 done, 4 failure text. */
	final void sendStatus(int what, String text) {
		// Statuses are dropped when no handler has been set.
		if (statusHandler != null)
			statusHandler.obtainMessage(what, text).sendToTarget();
	}

	public final void setHandler(Handler handler) {
		statusHandler = handler;
	}

	public final void setCallback(ProfileCallback callback) {
		notifier = callback;
	}

	public final void setNotifyEnabled(boolean enabled) {
		if (!enabled)
			notifier = null;
	}

	public final void writeData(UUID uuid, byte[] data) {
		writeCharacteristic(uuid, data);
	}

	/** 1 from the settings screen, 4 from the service's alarm. */
	public final void sendCommand(int code) {
		autoConnect(code);
	}

	public final void reconnect() {
		disconnect();
		autoConnect(1);
	}

	/** The battery level last read. */
	public final int getStepCount() {
		return batteryLevel;
	}

	public final void close() {
		disconnect();
	}

	public final void readBattery() {
		readBatteryLevel();
	}

	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The shift sign-extends, so each nibble is masked: byte 0xF0 gives indexes 15 and 0,
			// and trim removes the trailing space.
			sb.append(ValueUtils.HEX_DIGITS[(b >> 4) & 0xF]).append(ValueUtils.HEX_DIGITS[b & 0xF]).append(' ');
		}
		return sb.toString().trim();
	}

	final void onDeviceConnected(BluetoothDevice device) {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": connected " + device.getAddress());
	}

	final void handleBatteryData(byte[] data) {
		if (data == null || data.length == 0)
			return;
		// Masking reads the byte as unsigned, 0 to 255, so 0xFF becomes 255 rather than -1.
		batteryLevel = data[0] & 0xFF;
		Intent intent = new Intent("SettingActivity_BATTERY");
		intent.putExtra("ID", batteryLevel);
		context.sendBroadcast(intent);
	}

	/** An indication on COMMAND: 86, the command it answers, 01, then its data. */
	final void handleCommandData(byte[] data) {
		// Only successful answers are handled: byte 0 must be 0x86 and byte 2 must be 1, and
		// anything shorter than three bytes is dropped.
		if (data == null || data.length < 3 || (data[0] & 0xFF) != 0x86 || data[2] != 1)
			return;
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": command " + bytesToString(data));
		switch (data[1]) {
		case 2:
			BleProfileChecker.processProfile(context, this, data);
			break;
		case 1:
			requestChecksum();
			break;
		case 6:
			// The count comes from bytes 3 and 4 and the sum from bytes 5 and 6, each masked to 0
			// to 65535, so this answer must carry at least seven bytes. A count of zero ends the
			// sync without writing 07.
			expectedLength = ByteUtils.bytesToShort(new byte[] { data[3], data[4] }) & 0xFFFF;
			expectedSum = ByteUtils.bytesToShort(new byte[] { data[5], data[6] }) & 0xFFFF;
			if (expectedLength == 0)
				endSync();
			else
				startSync();
			break;
		case 7:
			storeRecords();
			break;
		}
	}

	private void storeRecords() {
		// If no DATA packet arrived, the buffer is null and counts as zero bytes.
		int count = dataBuffer == null ? 0 : dataBuffer.size();
		int sum = 0;
		for (int i = 0; i < count; i++) {
			sum += dataBuffer.get(i) & 0xFF;
		}
		// The sum wraps to 16 bits like the announced one, so bytes totalling 70000 compare as
		// 4464. A mismatch in either value drops the whole sync and saves nothing.
		if (count != expectedLength || (sum & 0xFFFF) != expectedSum) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sync data rejected, " + count + " bytes");
			sendStatus(4, "Synchronization failed, please try again later.");
			state = 2;
			disconnect();
			return;
		}
		HalfHourDao halfHourDao = new HalfHourDao(context);
		// The sorted set keeps each day once, however many of its slots arrived.
		TreeSet<String> days = new TreeSet<String>();
		// Only whole 10-byte records are read, and a trailing partial record is ignored.
		for (int i = 0; i + RECORD_SIZE <= count; i += RECORD_SIZE) {
			String day = String.format("%04d-%02d-%02d", 2000 + dataBuffer.get(i), dataBuffer.get(i + 1), dataBuffer.get(i + 2));
			int slot = dataBuffer.get(i + 3);
			// Each slot is a half hour of the day: slot 13 gives 06:30:00.
			String date = String.format("%s %02d:%02d:00", day, slot / 2, slot % 2 * 30);
			// Types 1, 2 and 3 take the steps, kcal and metres fields at offsets 4, 6 and 8.
			halfHourDao.saveHalfHour(date, String.valueOf(recordValue(i + 4)), 1);
			halfHourDao.saveHalfHour(date, String.valueOf(recordValue(i + 6)), 2);
			halfHourDao.saveHalfHour(date, String.valueOf(recordValue(i + 8)), 3);
			days.add(day);
		}
		DayDao dayDao = new DayDao(context);
		for (String day : days) {
			for (int type = 1; type <= 3; type++) {
				// Each daily total is recomputed by DailySumUtil from halfHourDao after every
				// record is saved, then truncated to an int.
				dayDao.saveDay(day, String.valueOf((int) DailySumUtil.daySum(halfHourDao, day, type)), type);
			}
		}
		endSync();
	}

	private int recordValue(int index) {
		// Reads two buffered bytes as an unsigned 16-bit value, 0 to 65535.
		return ByteUtils.bytesToShort(new byte[] { dataBuffer.get(index), dataBuffer.get(index + 1) }) & 0xFFFF;
	}

	private void endSync() {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": sync done");
		context.sendBroadcast(new Intent("action_refresh"));
		sendStatus(3, null);
		state = 2;
		disconnect();
	}
}
