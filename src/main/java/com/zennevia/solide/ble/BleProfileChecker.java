/*
 * Reads a profile frame from the device and compares its clock and user fields with the profile
 * saved in ConfigDao. When every field matches, it asks the controller for the checksum. When any
 * field differs, it either adopts the device profile into ConfigDao, if no birthday year is saved,
 * or builds a corrected frame starting 01 01 00 from saved values and the current time and passes
 * it to uploadProfile. An exception inside the mismatch handling falls back to requestChecksum.
 */
package com.zennevia.solide.ble;

import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ByteUtils;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.ValueUtils;

import java.util.Calendar;
import java.util.Date;

/** Validates a profile frame read from the device against the app's saved profile and builds a fix upload if they differ. */
public class BleProfileChecker {

	/**
	 * Last two digits of the year as a number: 2024 gives "24" and then 24, to match the one-byte
	 * year field.
	 */
	private static int currentYearCode(Calendar calendar) {
		String yearStr = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);
		return ValueUtils.parseIntOrDefault(yearStr);
	}

	/**
	 * Parses the profile frame and compares it with the saved profile. If they match, the checksum is requested;
	 * otherwise the saved profile is filled from the device or a corrected profile is uploaded.
	 */
	public static void processProfile(BleService service, BaseBleController controller, byte[] rawResult) {
		BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": CheckProfile processBleProfile");

		// Header bytes 0-2 identify a profile frame.
		String m = ByteUtils.byteToHex(rawResult[0]);
		// rawResult must hold at least 19 bytes; these reads run outside the try, so a shorter
		// array throws to the caller.
		if (ValueUtils.isBlank(m) || !m.equals("86"))
			return;
		m = ByteUtils.byteToHex(rawResult[1]);
		if (ValueUtils.isBlank(m) || !m.equals("2"))
			return;
		m = ByteUtils.byteToHex(rawResult[2]);
		if (ValueUtils.isBlank(m) || !m.equals("1"))
			return;

		// Bytes 3-5 hold year code, month and day; the hex text is parsed back, so each yields the
		// plain byte value.
		String yearHex = ByteUtils.byteToHex(rawResult[3]);
		int sYear = Integer.parseInt(yearHex, 16);

		String monthHex = ByteUtils.byteToHex(rawResult[4]);
		int sMonth = Integer.parseInt(monthHex, 16);

		String dayHex = ByteUtils.byteToHex(rawResult[5]);
		int sDay = Integer.parseInt(dayHex, 16);

		// Birthday year bytes 6-7.
		byte[] birthYearBytes = new byte[2];
		System.arraycopy(rawResult, 6, birthYearBytes, 0, 2);
		short by = ByteUtils.bytesToShort(birthYearBytes);

		// Birthday month byte 8.
		String birthMonth = String.valueOf(Integer.parseInt(ByteUtils.byteToHex(rawResult[8]), 16));

		// Weight bytes 9-10, stored in tenths.
		byte[] weightBytes = new byte[2];
		System.arraycopy(rawResult, 9, weightBytes, 0, 2);
		short weightTenths = ByteUtils.bytesToShort(weightBytes);
		// Integer division drops the last tenth: 705 becomes 70.
		int bWieght = weightTenths / 10;

		// Target bytes 11-14.
		byte[] targetBytes = new byte[4];
		System.arraycopy(rawResult, 11, targetBytes, 0, 4);
		int bTarget = ByteUtils.bytesToInt(targetBytes);

		// Stride byte 15.
		String hexStride = ByteUtils.byteToHex(rawResult[15]);
		int iStride = Integer.parseInt(hexStride, 16);

		// Measurement units byte 16.
		String measureHex = ByteUtils.byteToHex(rawResult[16]);

		String mstrHH = ByteUtils.byteToHex(rawResult[17]);
		int shh = Integer.parseInt(mstrHH, 16);

		String smm1 = ByteUtils.byteToHex(rawResult[18]);
		int smm = Integer.parseInt(smm1, 16);

		// check starts true and only the final target comparison can clear it, so every break
		// leaves a mismatch.
		boolean check = true;
		Calendar c = Calendar.getInstance();

		// Compare the date/time fields and the saved profile against the values reported by the device;
		// any mismatch leaves check set.
		compare: {
			// Every clock field down to the minute must equal the phone's current time, so a
			// device clock one minute off already counts as a mismatch.
			if (sYear != currentYearCode(c)) {
				break compare;
			}
			int nowM = c.get(Calendar.MONTH) + 1;
			if (sMonth != nowM) {
				break compare;
			}
			int nowD = c.get(Calendar.DAY_OF_MONTH);
			if (sDay != nowD) {
				break compare;
			}
			int hhtime = c.get(Calendar.HOUR_OF_DAY);
			if (shh != hhtime) {
				break compare;
			}
			int nn = c.get(Calendar.MINUTE);
			if (smm != nn) {
				break compare;
			}

			ConfigDao config = new ConfigDao(service);
			String cby = config.getConfig("birthday_year");
			String cbm = config.getConfig("birthday_month");
			if (cby == null || !cby.equals(String.valueOf(by))) {
				break compare;
			}
			if (cbm == null || !cbm.equals(birthMonth)) {
				break compare;
			}

			String measure = config.getConfig("measure");
			int iWieght = ValueUtils.parseIntOrDefault(config.getConfig("weight"));
			int iStirde = ValueUtils.parseIntOrDefault(config.getConfig("stride"));
			// Unit byte 0 goes with Metric and 1 with the other unit. Saved non-Metric values are
			// converted before comparison: 154 times 0.45359237 is 69.85, and 30 times 2.54 is
			// 76.2, each passed through toRoundedInt.
			if (!measure.equals("Metric")) {
				if (measureHex.equals("0"))
					break compare;
				iWieght = ValueUtils.toRoundedInt(iWieght * 0.45359237);
				iStirde = ValueUtils.toRoundedInt(iStirde * 2.54);
			} else {
				if (measureHex.equals("1"))
					break compare;
			}

			if (bWieght != iWieght)
				break compare;
			if (iStride != iStirde)
				break compare;

			String currTarget = config.getConfig("target");
			// The target is compared as decimal text against the saved string.
			check = !currTarget.equals(String.valueOf(bTarget));
		}

		if (check) {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": CheckProfile processBleProfile  ---> not same");
			try {
				ConfigDao config = new ConfigDao(service);
				String cby = config.getConfig("birthday_year");
				String cbm = config.getConfig("birthday_month");
				// With no saved birthday year, the device profile is copied into ConfigDao
				// instead. Unit byte 1 saves Imperial and converts the values: 70 times 2.2046 is
				// 154.3, and 76 times 0.3937 is 29.9, before toRoundedInt.
				if (ValueUtils.isBlank(cby)) {
					config.removeConfig("measure");
					if (measureHex == null || !measureHex.equals("1")) {
						config.saveConfig("measure", "Metric");
					} else {
						config.saveConfig("measure", "Imperial");
						bWieght = ValueUtils.toRoundedInt(bWieght * 2.2046);
						iStride = ValueUtils.toRoundedInt(iStride * 0.393700787401);
					}
					config.removeConfig("birthday_year");
					config.saveConfig("birthday_year", String.valueOf(by));
					config.removeConfig("birthday_month");
					config.saveConfig("birthday_month", String.valueOf(birthMonth));
					config.removeConfig("birthday_day");
					// The frame carries no birth day, so day 1 is stored.
					config.saveConfig("birthday_day", "1");
					config.removeConfig("weight");
					config.saveConfig("weight", String.valueOf(bWieght));
					config.removeConfig("target");
					config.saveConfig("target", String.valueOf(bTarget));
					config.removeConfig("stride");
					config.saveConfig("stride", String.valueOf(iStride));
					// After adopting the profile only the clock is rechecked; a clock mismatch
					// uploads the device's own bytes with the current date and time, otherwise the
					// checksum is requested.
					check = false;
					c = Calendar.getInstance();
					if (sYear != currentYearCode(c)) {
						check = true;
					}
					int curM = c.get(Calendar.MONTH) + 1;
					if (sMonth != curM) {
						check = true;
					}
					int curD = c.get(Calendar.DAY_OF_MONTH);
					if (sDay != curD) {
						check = true;
					}
					int hhtime = c.get(Calendar.HOUR_OF_DAY);
					if (shh != hhtime) {
						check = true;
					}
					int nn = c.get(Calendar.MINUTE);
					if (smm != nn) {
						check = true;
					}
					if (check) {
						// The frame has rawResult's length and index 19 takes the seconds, so
						// rawResult needs at least 20 bytes here; a shorter one lands in the
						// catch.
						byte[] bytes = new byte[rawResult.length];
						bytes[0] = 0x01;
						bytes[1] = 0x01;
						bytes[2] = 0x00;
						c = Calendar.getInstance();
						int curM1 = c.get(Calendar.MONTH) + 1;
						int curD1 = c.get(Calendar.DAY_OF_MONTH);
						bytes[3] = ByteUtils.hexToBytes(Integer.toHexString(currentYearCode(c)))[0];
						bytes[4] = ByteUtils.hexToBytes(Integer.toHexString(curM1))[0];
						bytes[5] = ByteUtils.hexToBytes(Integer.toHexString(curD1))[0];
						// Copies birth year, birth month, weight, target, stride and unit bytes
						// unchanged.
						for (int i = 6; i < 17; i++) {
							bytes[i] = rawResult[i];
						}

						int hhCurr1 = c.get(Calendar.HOUR_OF_DAY);
						int nnCurr1 = c.get(Calendar.MINUTE);
						int ss = c.get(Calendar.SECOND);
						bytes[17] = ByteUtils.hexToBytes(Integer.toHexString(hhCurr1))[0];
						bytes[18] = ByteUtils.hexToBytes(Integer.toHexString(nnCurr1))[0];
						bytes[19] = ByteUtils.hexToBytes(Integer.toHexString(ss))[0];
						controller.uploadProfile(bytes);
					} else {
						controller.requestChecksum();
					}
					return;
				}
				// A saved profile exists, so the frame is rebuilt from ConfigDao values with the
				// current date and time.
				byte[] bytes = new byte[rawResult.length];
				bytes[0] = 0x01;
				bytes[1] = 0x01;
				bytes[2] = 0x00;
				c = Calendar.getInstance();
				int curM = c.get(Calendar.MONTH) + 1;
				int curD = c.get(Calendar.DAY_OF_MONTH);
				bytes[3] = ByteUtils.hexToBytes(Integer.toHexString(currentYearCode(c)))[0];
				bytes[4] = ByteUtils.hexToBytes(Integer.toHexString(curM))[0];
				bytes[5] = ByteUtils.hexToBytes(Integer.toHexString(curD))[0];

				byte[] wbb = ByteUtils.hexToBytes(Integer.toHexString(Integer.parseInt(cby)));
				// The two bytes from hexToBytes are stored swapped into 6 and 7; any other length
				// leaves both zero.
				if (wbb != null && wbb.length == 2) {
					bytes[6] = wbb[1];
					bytes[7] = wbb[0];
				}

				bytes[8] = ByteUtils.hexToBytes(Integer.toHexString(Integer.parseInt(cbm)))[0];

				int iwWieght = ValueUtils.parseIntOrDefault(config.getConfig("weight"));
				// Integer.parseInt throws on a missing or non-numeric target, which sends control
				// to the catch and on to requestChecksum.
				int savedTarget = Integer.parseInt(config.getConfig("target"));
				wbb = ByteUtils.hexToFourBytes(Integer.toHexString(savedTarget));
				// The four target bytes are stored in reverse order into 11-14; any other length
				// leaves them zero.
				if (wbb != null && wbb.length == 4) {
					bytes[11] = wbb[3];
					bytes[12] = wbb[2];
					bytes[13] = wbb[1];
					bytes[14] = wbb[0];
				}
				int iStrdTemp = ValueUtils.parseIntOrDefault(config.getConfig("stride"));
				// Metric writes the saved stride and unit 0; otherwise the saved stride and weight
				// are converted with the factors used in the comparison, and unit 1 is written.
				if (config.getConfig("measure").equals("Metric")) {
					bytes[15] = ByteUtils.hexToBytes(Integer.toHexString(iStrdTemp))[0];
					bytes[16] = ByteUtils.hexToBytes(Integer.toHexString(0))[0];
				} else {
					bytes[15] = ByteUtils.hexToBytes(Integer.toHexString(ValueUtils.toRoundedInt(iStrdTemp * 2.54)))[0];
					bytes[16] = ByteUtils.hexToBytes(Integer.toHexString(1))[0];
					iwWieght = ValueUtils.toRoundedInt(iwWieght * 0.45359237);
				}

				// Weight goes back to tenths, so 70 becomes 700, hex "2bc", and its two bytes are
				// stored swapped into 9 and 10.
				iwWieght = iwWieght * 10;
				String strwWieght = Integer.toHexString(iwWieght);
				wbb = ByteUtils.hexToTwoBytes(strwWieght);
				if (wbb != null && wbb.length == 2) {
					bytes[9] = wbb[1];
					bytes[10] = wbb[0];
				}

				int hhCurr = c.get(Calendar.HOUR_OF_DAY);
				int nnCurr = c.get(Calendar.MINUTE);
				int ss = c.get(Calendar.SECOND);
				// Hour, minute and second from the same Calendar fill bytes 17-19.
				bytes[17] = ByteUtils.hexToBytes(Integer.toHexString(hhCurr))[0];
				bytes[18] = ByteUtils.hexToBytes(Integer.toHexString(nnCurr))[0];
				bytes[19] = ByteUtils.hexToBytes(Integer.toHexString(ss))[0];
				controller.uploadProfile(bytes);
			} catch (Exception e) {
				ExceptionLogger.logException(BleProfileChecker.class, e);
				BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date())
						+ ": CheckProfile processBleProfile  ---> not same --->error "
						+ e.getMessage());
				// Any failure while building the frame still moves the exchange on to the checksum
				// request.
				controller.requestChecksum();
			}
		} else {
			BleService.connectionQueue.add(ValueUtils.formatDateTime(new Date()) + ": CheckProfile processBleProfile  ---> same");
			controller.requestChecksum();
		}
	}
}
