/*
 * Tests today's ring and the half-hour day chart on the Running tab. setUp saves an Imperial
 * profile, then for today and yesterday saves one half-hour record and one day record each of
 * steps (type 1), kcal (type 2) and metres (type 3). It then opens TabMainActivity on its default
 * Running tab. Tests read the screen's texts, swipe the content to cycle steps, distance and
 * calories, and tap chart bars. Each tap writes its bar's label, value and unit into
 * TabMainActivity's static selected fields.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.data.DayDao;
import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.util.ValueUtils;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** Today's activity ring and the day chart of the Running tab, as TabMainActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class RunningScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Formatted the same way as the day keys the DAOs store.
	 */
	private final String today = ValueUtils.formatDay(new Date());
	private String yesterday;
	private RunningActivity running;

	@Before
	public void setUp() {
		AppHost.phone();
		ConfigDao config = new ConfigDao(app);
		// Distance and calorie targets below are derived from these values.
		String[][] profile = { { "measure", "Imperial" }, { "weight", "154" }, { "target", "10000" }, { "stride", "28" } };
		for (String[] p : profile)
			config.saveConfig(p[0], p[1]);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		yesterday = ValueUtils.formatDay(c.getTime());
		record(today, "08:30:00", 5000, 120, 3556);
		record(yesterday, "12:00:00", 800, 30, 600);
		AppHost.tabMain(new Intent(app, TabMainActivity.class));
		running = (RunningActivity) AppHost.currentTab();
	}

	/**
	 * Writes the same values to both the half-hour table, which feeds the chart, and the day
	 * table, which feeds the ring and counts.
	 */
	private void record(String day, String time, int steps, int kcal, int metres) {
		HalfHourDao halfHours = new HalfHourDao(app);
		halfHours.saveHalfHour(day + " " + time, String.valueOf(steps), 1);
		halfHours.saveHalfHour(day + " " + time, String.valueOf(kcal), 2);
		halfHours.saveHalfHour(day + " " + time, String.valueOf(metres), 3);
		DayDao days = new DayDao(app);
		days.saveDay(day, String.valueOf(steps), 1);
		days.saveDay(day, String.valueOf(kcal), 2);
		days.saveDay(day, String.valueOf(metres), 3);
	}

	private String text(int id) {
		return ((TextView) running.findViewById(id)).getText().toString();
	}

	/**
	 * A 200 px downward drag over the content moves to the next measure: Steps, then Distance,
	 * then Calories, then back to Steps.
	 */
	private void swipeDown() {
		AppHost.touch(running.findViewById(R.id.llContentView), 100, 100, 100, 300);
	}

	@Test
	public void todaysStepsDistanceAndCaloriesAgainstTheTarget() {
		assertEquals("5000", text(R.id.tvCount));
		assertEquals("Of 10000", text(R.id.tvCountSetting));
		assertEquals("Steps", text(R.id.tvTitle));
		View ring = running.findViewById(R.id.roundProgressBar);
		// 5000 of the 10000 target gives progress 50. Each tap on the ring toggles between the
		// count and the percentage.
		assertEquals(50, ((RoundProgressBar) ring).getProgress());
		AppHost.touch(ring, 50, 50, 50, 50);
		assertEquals("50%", text(R.id.tvCount));
		AppHost.touch(ring, 50, 50, 50, 50);
		assertEquals("5000", text(R.id.tvCount));

		swipeDown();
		assertEquals("Distance", text(R.id.tvTitle));
		// 3556 m / 1609.344 ≈ 2.2096, shown as 2.21. Target: 10000 steps × 28 in = 280000 in, and
		// 280000 / 63360 ≈ 4.419 mile.
		assertEquals("2.21", text(R.id.tvCount));
		assertEquals("Of 4.419 Mile", text(R.id.tvCountSetting));
		swipeDown();
		assertEquals("Calories", text(R.id.tvTitle));
		assertEquals("120", text(R.id.tvCount));
		assertEquals("Of 440 Kcal", text(R.id.tvCountSetting));
		swipeDown();
		assertEquals("Steps", text(R.id.tvTitle));
	}

	@Test
	public void metricDistanceAndCalorieTargets() {
		ConfigDao config = new ConfigDao(app);
		config.removeConfig("measure");
		config.saveConfig("measure", "Metric");
		config.removeConfig("weight");
		config.saveConfig("weight", "80");
		config.removeConfig("stride");
		config.saveConfig("stride", "70");
		// Reopens the tabs so the Running screen reads the new Metric profile.
		AppHost.tabMain(new Intent(app, TabMainActivity.class));
		running = (RunningActivity) AppHost.currentTab();
		swipeDown();
		// Metric: 3556 m is shown as 3.556 km. Target: 10000 steps × 70 cm = 700000 cm = 7 km.
		assertEquals("3.556", text(R.id.tvCount));
		assertEquals("Of 7 Km", text(R.id.tvCountSetting));
		swipeDown();
		assertEquals("Of 509 Kcal", text(R.id.tvCountSetting));
	}

	@Test
	public void previousDayOnlyWithEarlierRecordsAndNextNeverPastToday() {
		// Next on today's page stays on Today.
		running.findViewById(R.id.btnNext).performClick();
		assertEquals("Today", text(R.id.tvDate));
		running.findViewById(R.id.btnPre).performClick();
		AppHost.pump(600);
		assertEquals(ValueUtils.formatDayMonthYear(java.sql.Date.valueOf(yesterday)), text(R.id.tvDate));
		assertEquals("800", text(R.id.tvCount));
		// A second Previous stays on yesterday, because hasDayRecords finds nothing before it.
		running.findViewById(R.id.btnPre).performClick();
		AppHost.pump(600);
		assertEquals("800", text(R.id.tvCount));
		running.findViewById(R.id.btnNext).performClick();
		AppHost.pump(600);
		assertEquals("Today", text(R.id.tvDate));
	}

	@Test
	public void aRefreshUpdatesAtOnceWhenShownOrOnTheNextResume() {
		// While Running is shown, the refresh broadcast updates the count at once and toasts
		// Refreshed.
		new DayDao(app).saveDay(today, "7000", 1);
		running.sendBroadcast(new Intent("action_refresh"));
		AppHost.pump(600);
		assertEquals("7000", text(R.id.tvCount));
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());

		// Here Running is paused under Statistics when the broadcast arrives. The same broadcast
		// sends the tabs back to Running, and the resume applies the update and clears
		// needsRefresh.
		TabMainActivity main = (TabMainActivity) running.getParent();
		main.findViewById(R.id.ivStatistics).performClick();
		new DayDao(app).saveDay(today, "9000", 1);
		running.sendBroadcast(new Intent("action_refresh"));
		AppHost.pump(600);
		assertTrue(AppHost.currentTab() == running);
		assertFalse(running.needsRefresh);
		assertEquals("9000", text(R.id.tvCount));
	}

	@Test
	public void theDayChartShowsHalfHourBarsAndTellsTheTappedOne() {
		running.findViewById(R.id.ivStaIcon).performClick();
		AppHost.pump(600);
		LinearLayout chart = running.findViewById(R.id.llChart2);
		GraphicalView bars = (GraphicalView) chart.getChildAt(0);
		assertTrue(bars.getWidth() > 0);
		// the bar of 08:30-08:59 is point 18 of 49, from x 0.5 to 49.5 within the margins
		float left = 10, right = bars.getWidth() - 20;
		float x = left + (18 + 0.5f) * (right - left) / 49;
		AppHost.touch(bars, x, 100, x, 100);
		// The record saved at 08:30 sits in bar 18, labelled 08:31-09:00.
		assertEquals("08:31-09:00", TabMainActivity.selectedDate);
		assertEquals("5000", TabMainActivity.selectedValue);
		assertEquals("steps", TabMainActivity.selectedUnit);

		running.findViewById(R.id.ivDistance).performClick();
		AppHost.pump(600);
		bars = (GraphicalView) ((LinearLayout) running.findViewById(R.id.llChart2)).getChildAt(0);
		AppHost.touch(bars, x, 100, x, 100);
		// The distance chart reports the same bar in miles: 3556 m is 2.21.
		assertEquals("mile", TabMainActivity.selectedUnit);
		assertEquals("2.21", TabMainActivity.selectedValue);

		// A vertical drag on the chart switches it back to steps. The chart view is replaced, so
		// it is fetched again before the next tap.
		AppHost.touch(bars, 200, 300, 200, 100);
		bars = (GraphicalView) ((LinearLayout) running.findViewById(R.id.llChart2)).getChildAt(0);
		AppHost.touch(bars, x, 100, x, 100);
		assertEquals("steps", TabMainActivity.selectedUnit);

		running.findViewById(R.id.btnPre).performClick();
		AppHost.pump(600);
		assertEquals(ValueUtils.formatDayMonthYear(java.sql.Date.valueOf(yesterday)), text(R.id.tvDate));
		// Exit asks for confirmation, and the positive answer finishes the activity.
		running.findViewById(R.id.ivExit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.pump(0);
		assertTrue(running.isFinishing());
	}

	@Test
	public void halfHourLabelsOfTheFirstLastOddAndEvenBars() {
		// Index 0 is null because point 0 is never tapped: the loop starts at 1. Odd point n is
		// labelled hour (n - 1) / 2 from :01 to :30, and even point n is labelled from :31 of hour
		// n / 2 - 1 to the next hour. For example, 21 gives 10:01-10:30 and 48 gives 23:31-24:00.
		String[] expected = { null, "00:01-00:30", "00:31-01:00", "01:01-01:30", "09:31-10:00", "10:01-10:30", "23:31-24:00" };
		int[] points = { 0, 1, 2, 3, 20, 21, 48 };
		running.findViewById(R.id.ivStaIcon).performClick();
		AppHost.pump(600);
		GraphicalView bars = (GraphicalView) ((LinearLayout) running.findViewById(R.id.llChart2)).getChildAt(0);
		float left = 10, right = bars.getWidth() - 20;
		for (int i = 1; i < points.length; i++) {
			float x = left + (points[i] + 0.5f) * (right - left) / 49;
			AppHost.touch(bars, x, 100, x, 100);
			assertEquals(expected[i], TabMainActivity.selectedDate);
		}
	}
}
