/*
 * Drives the Statistics tab of TabMainActivity under Robolectric, with an imperial profile and one
 * 08:30 half-hour today holding 5000 steps, 120 kcal and 3556 metres. Tests reach the bar chart as
 * the first child of llChart2 and drive it with AppHost.touch. Vertical drags step through steps,
 * distance and calories, and a tap picks a bar whose day and value land in TabMainActivity's
 * static selection fields. They also check week paging, the redraw after an action_refresh
 * broadcast, and the static formatDistance.
 */
package com.zennevia.solide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.util.ValueUtils;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

/** The week, month and year charts of the Statistics tab, as TabMainActivity hosts them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreenTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Today's day string is taken once per test and builds the timestamps of the half-hour
	 * records.
	 */
	private final String today = ValueUtils.formatDay(new Date());
	private HalfHourDao halfHours;
	private ConfigDao config;
	private TabMainActivity main;
	private StatisticsActivity statistics;

	@Before
	public void setUp() {
		AppHost.phone();
		config = new ConfigDao(app);
		config.saveConfig("measure", "Imperial");
		halfHours = new HalfHourDao(app);
		// Type 1 holds steps, 2 kilocalories and 3 distance in metres, matching what the charts
		// later show.
		halfHours.saveHalfHour(today + " 08:30:00", "5000", 1);
		halfHours.saveHalfHour(today + " 08:30:00", "120", 2);
		halfHours.saveHalfHour(today + " 08:30:00", "3556", 3);
		// Extra ID 1 opens the Statistics tab.
		main = AppHost.tabMain(new Intent(app, TabMainActivity.class).putExtra("ID", 1));
		statistics = (StatisticsActivity) AppHost.currentTab();
	}

	private String text(int id) {
		return ((TextView) statistics.findViewById(id)).getText().toString();
	}

	private GraphicalView chart() {
		return (GraphicalView) ((LinearLayout) statistics.findViewById(R.id.llChart2)).getChildAt(0);
	}

	@Test
	public void weekMonthAndYearTotalsOfEachType() {
		// The week, month and year all contain today, so each totals 5000 steps.
		assertEquals("5000", text(R.id.tvTitle));
		statistics.findViewById(R.id.ivMonth).performClick();
		assertEquals(ValueUtils.formatMonthYear(new Date()), text(R.id.tvModuleName));
		assertEquals("5000", text(R.id.tvTitle));
		statistics.findViewById(R.id.ivYear).performClick();
		assertEquals(ValueUtils.formatYear(new Date()), text(R.id.tvModuleName));
		assertEquals("5000", text(R.id.tvTitle));

		// A drag from y 100 down to y 300 is a downward swipe, which GraphicalView turns into
		// onStop, here moving from Steps to Distance. Because the profile is imperial, 3556 m
		// shows as 2.2 mile.
		AppHost.touch(chart(), 200, 100, 200, 300);
		assertEquals("Distance", text(R.id.tv_icon_title));
		assertEquals("2.2 mile", text(R.id.tvTitle));
		AppHost.touch(chart(), 200, 100, 200, 300);
		assertEquals("120 kcal", text(R.id.tvTitle));
		// Two upward drags walk back through the same order to Steps.
		AppHost.touch(chart(), 200, 300, 200, 100);
		AppHost.touch(chart(), 200, 300, 200, 100);
		assertEquals("Steps", text(R.id.tv_icon_title));
	}

	@Test
	public void aTapOnABarTellsItsDayAndValue() {
		GraphicalView bars = chart();
		// DAY_OF_WEEK counts Sunday as 1, so the index runs from 0 for Sunday to 6 for Saturday.
		int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		float left = 10, right = bars.getWidth() - 50;
		// The test assumes seven equal slots between x 10 and width minus 50 and taps the middle
		// of today's. On a Wednesday, index 3 gives 10 + 3.5 × (width − 60) / 7.
		float x = left + (index + 0.5f) * (right - left) / 7;
		// Down and up at one point stay within GraphicalView's 5-pixel tap tolerance, so it
		// records a tap, not a swipe.
		AppHost.touch(bars, x, 100, x, 100);
		assertEquals(ValueUtils.formatDayMonthYear(new Date()), TabMainActivity.selectedDate);
		assertEquals("5000", TabMainActivity.selectedValue);
		assertEquals("steps", TabMainActivity.selectedUnit);
	}

	@Test
	public void previousOnlyWithEarlierRecordsAndNextNeverPastToday() {
		String thisWeek = text(R.id.tvModuleName);
		// With no later week, next keeps the current one, and with no earlier records, previous
		// does too.
		statistics.findViewById(R.id.btnNext).performClick();
		assertEquals(thisWeek, text(R.id.tvModuleName));
		statistics.findViewById(R.id.btnPre).performClick();
		assertEquals(thisWeek, text(R.id.tvModuleName));

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -14);
		// A record 14 days back lies two weeks earlier, so one step back lands on the empty week
		// between and shows 0.
		halfHours.saveHalfHour(ValueUtils.formatDay(c.getTime()) + " 10:00:00", "900", 1);
		statistics.findViewById(R.id.btnPre).performClick();
		assertNotEquals(thisWeek, text(R.id.tvModuleName));
		assertEquals("0", text(R.id.tvTitle));
		statistics.findViewById(R.id.btnNext).performClick();
		assertEquals(thisWeek, text(R.id.tvModuleName));
		assertEquals("5000", text(R.id.tvTitle));
	}

	@Test
	public void aRefreshRedrawsTheCharts() {
		// Adding 1000 steps at 09:00 today lifts the week's total to 6000 once the tab redraws.
		halfHours.saveHalfHour(today + " 09:00:00", "1000", 1);
		app.sendBroadcast(new Intent("action_refresh"));
		AppHost.pump(0);
		main.findViewById(R.id.ivStatistics).performClick();
		assertEquals("6000", text(R.id.tvTitle));
		assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void distanceTotalsInKilometresAndMiles() {
		// The second argument is 0 for kilometres. 3556 m is 3.556 km, shown as 3.6, while smaller
		// values keep more decimals: 50 m shows as 0.05 and 5 m as 0.005.
		assertEquals("3.6", StatisticsActivity.formatDistance(3556, 0));
		assertEquals("0.05", StatisticsActivity.formatDistance(50, 0));
		assertEquals("0.005", StatisticsActivity.formatDistance(5, 0));
		// With 1 the input is in feet. 3556 m times 3.2808 is about 11667 ft, near 2.21 miles,
		// shown as 2.2; 150 ft is about 0.028 mile and 50 ft about 0.0095.
		assertEquals("2.2", StatisticsActivity.formatDistance(3556 * 3.280839895013123, 1));
		assertEquals("0.03", StatisticsActivity.formatDistance(150, 1));
		assertEquals("0.009", StatisticsActivity.formatDistance(50, 1));
	}
}
