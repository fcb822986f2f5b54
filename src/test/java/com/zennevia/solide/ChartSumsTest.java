/*
 * Saves six half-hour records of types 1 and 3 on known dates. Then it checks the half-hourly,
 * daily and monthly sums that the charts use, and the metres-to-feet scaling that follows
 * TabMainActivity.unitSystem. setUp resets the database through AppHost.phone and sets the static
 * unitSystem back to 0, because several tests switch it to 1.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennevia.solide.data.HalfHourDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

/** The sums every chart is drawn from, over records saved with HalfHourDao. */
@RunWith(RobolectricTestRunner.class)
public class ChartSumsTest {
	/**
	 * The factor that every feet assertion multiplies the stored 1000 metres by.
	 */
	private static final double FEET_PER_METRE = 3.280839895013123;
	private HalfHourDao dao;

	@Before
	public void setUp() {
		AppHost.phone();
		dao = new HalfHourDao(RuntimeEnvironment.getApplication());
		// Start times 00:00, 00:30 and 23:30 land in bars 1, 2 and 48 below, so a record counts in
		// the bar after the one its start index would suggest. The type 3 record at 10:00 lands in
		// bar 21 the same way.
		dao.saveHalfHour("2026-03-04 00:00:00", "100", 1);
		dao.saveHalfHour("2026-03-04 00:30:00", "50", 1);
		dao.saveHalfHour("2026-03-04 23:30:00", "7", 1);
		dao.saveHalfHour("2026-03-31 12:00:00", "40", 1);
		dao.saveHalfHour("2026-11-02 09:30:00", "3", 1);
		dao.saveHalfHour("2026-03-04 10:00:00", "1000", 3);
		TabMainActivity.unitSystem = 0;
	}

	@Test
	public void halfHourBarsOfADay() {
		double[] bars = HalfHourStats.halfHourlySums(dao, "2026-03-04", 1);
		// 49 entries, with bar 0 never filled by any record here.
		assertEquals(49, bars.length);
		assertEquals(0, bars[0], 0);
		assertEquals(100, bars[1], 0);
		assertEquals(50, bars[2], 0);
		assertEquals(0, bars[3], 0);
		assertEquals(7, bars[48], 0);
		assertEquals(1000, HalfHourStats.halfHourlyInUnits(dao, "2026-03-04", 3)[21], 0);
		TabMainActivity.unitSystem = 1;
		// With unitSystem 1, the same 1000 comes back scaled to feet.
		assertEquals(1000 * FEET_PER_METRE, HalfHourStats.halfHourlyInUnits(dao, "2026-03-04", 3)[21], 1e-9);
	}

	@Test
	public void dayTotalsAndEarlierRecords() {
		// 100 + 50 + 7 = 157. The record on the 31st and the type 3 record are not counted.
		assertEquals(157, DailySumUtil.daySum(dao, "2026-03-04", 1), 0);
		assertEquals(0, DailySumUtil.daySum(dao, "2026-03-05", 1), 0);
		// hasDayRecords looks only at days strictly before the given one. For 03-05 it finds the
		// 03-04 records; for 03-04 nothing comes earlier.
		assertTrue(DailySumUtil.hasDayRecords(dao, "2026-03-05", 1));
		assertFalse(DailySumUtil.hasDayRecords(dao, "2026-03-04", 1));
	}

	@Test
	public void daysOfAMonth() {
		// Any date in March gives all 31 days, with day n at index n - 1: 157 at index 3 for the
		// 4th and 40 at index 30 for the 31st.
		double[] days = ChartDataUtil.dailyValues(dao, new GregorianCalendar(2026, 2, 15).getTime(), 1);
		assertEquals(31, days.length);
		assertEquals(157, days[3], 0);
		assertEquals(0, days[4], 0);
		assertEquals(40, days[30], 0);
		assertEquals(1000, ChartDataUtil.dailyValuesFeet(dao, new GregorianCalendar(2026, 2, 1).getTime(), 3)[3], 0);
		TabMainActivity.unitSystem = 1;
		assertEquals(1000 * FEET_PER_METRE, ChartDataUtil.dailyValuesFeet(dao, new GregorianCalendar(2026, 2, 1).getTime(), 3)[3], 1e-9);
	}

	@Test
	public void monthsOfAYear() {
		// A June date gives all of 2026 by month: March is 157 + 40 = 197 at index 2, and November
		// is 3 at index 10.
		double[] months = YearlySumUtil.yearlyValues(dao, new GregorianCalendar(2026, 5, 1).getTime(), 1);
		assertEquals(12, months.length);
		assertEquals(197, months[2], 0);
		assertEquals(3, months[10], 0);
		assertEquals(0, months[0], 0);
		TabMainActivity.unitSystem = 1;
		assertEquals(1000 * FEET_PER_METRE, YearlySumUtil.yearlyValuesFeet(dao, new GregorianCalendar(2026, 5, 1).getTime(), 3)[2], 1e-9);
	}
}
