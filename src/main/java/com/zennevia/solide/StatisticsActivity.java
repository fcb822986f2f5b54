/*
 * Shows bar charts of recorded values summed per day over a week, per day over a month, or per
 * month over a year, using AChartEngine. Three views exist, selected by selectedType: steps,
 * distance and calories. Each build*Chart method sets periodMode, updates the date label, fills
 * chartValues and totalValue, and returns a new GraphicalView. Callers must therefore set the
 * title text only after building, because buildTitleText reads totalValue. The prev/next buttons
 * move weekDate, monthDate or yearDate, the period buttons switch periodMode, and
 * swipeToNext/swipeToPrevious rotate selectedType, gated by animationIdle until a swipe-in
 * animation ends.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.data.HalfHourDao;
import com.zennevia.solide.data.TimeValue;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.UiUtils;
import com.zennevia.solide.util.ValueUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.BarChart;

/**
 * This activity shows the step, distance and burned-calories charts
 * per week, month or year.
 */
public class StatisticsActivity extends Activity implements View.OnClickListener, View.OnTouchListener, Animation.AnimationListener {

	// data type per selected chart: steps, distance, calories
	private int[]	dataTypes		= { 1, 3, 2 };
	/**
	 * Parallel to dataTypes and chartColors and indexed by selectedType, so entry 1 is the
	 * distance view that the feet conversion and the formatDistance branches test for.
	 */
	private int[]	titleResIds		= { R.string.steps, R.string.distance, R.string.calories };

	/**
	 * Loads every value of dataType between the two formatted bounds through a fresh HalfHourDao
	 * and adds them as doubles; a null list or null entries simply contribute nothing, so an empty
	 * range yields 0.0.
	 */
	private double sumValuesBetween(String startInclusive, String endExclusive, int dataType) {
		HalfHourDao dao = new HalfHourDao(this);
		ArrayList<TimeValue> values = dao.getValuesInRange(startInclusive, endExclusive, dataType);
		int iCount = 0;
		int length = 0;
		double result = 0.0D;
		if (values != null) {
			length = values.size();
			for (iCount = 0; iCount < length; iCount++) {
				TimeValue tv = values.get(iCount);
				if (tv != null) {
					result += ValueUtils.parseDoubleOrZero(tv.value);
				}
			}
		}
		// distance is scaled to feet when imperial units are selected
		if (result > 0.0D && selectedType == 1){
		// The test reads selectedType rather than the dataType argument, and any unit system other
		// than metric triggers it. For example, a sum of 1000 becomes about 3280.84; a zero sum is
		// left untouched.
		if(TabMainActivity.unitSystem != UNIT_TYPE_METRIC)
           result = result* 3.280839895013123;
	    }
		return result;
	}

	/**
	 * Converts a raw distance to kilometres (divide by 1000) or miles (divide by 5280), keeping
	 * fewer decimals as the value grows. An input that matches no branch, such as NaN, returns the
	 * empty string.
	 */
	public static String formatDistance(double distanceInterval, int aType) {
		String result = "";
		if (aType == UNIT_TYPE_METRIC) {
			if (distanceInterval < 10.0D) {
				// Values below 10 are not rounded: 5 gives "0.005".
				result = String.valueOf((float) distanceInterval / 1000.0F);
			} else if((distanceInterval >= 10.0D) && (distanceInterval < 100.0D)) {
				// Two decimals, for example 57 → 0.057 × 100 = 5.7 → rounds to 6 → "0.06".
				result = String.valueOf(Math.round((float) distanceInterval / 1000.0F * 100.0F) / 100.0F);
			} else if (distanceInterval >= 100.0D) {
				// One decimal, for example 1234 → 1.234 × 10 = 12.34 → rounds to 12 → "1.2".
				result = String.valueOf(Math.round((float) distanceInterval / 1000.0F * 10.0F) / 10.0F);
			} 
		} else if (distanceInterval < 53.0D) {
			// Imperial thresholds 53 and 528 are roughly 0.01 and exactly 0.1 of 5280, so below 53
			// keeps three decimals: 40 → 0.00758 → "0.008".
			result = String.valueOf(Math.round((float) distanceInterval / 5280.0F * 1000.0F) / 1000.0F);
		} else if ((distanceInterval >= 53.0D) && (distanceInterval < 528.0D)) {
			result = String.valueOf(Math.round((float) distanceInterval / 5280.0F * 100.0F) / 100.0F);
		} else if (distanceInterval >= 528.0D) {
			// One decimal, for example 2640 → "0.5" and 7920 → "1.5".
			result = String.valueOf(Math.round((float) distanceInterval / 5280.0F * 10.0F) / 10.0F);
		}
		return result;
	}

	/**
	 * Bar heights of the chart built last: 7 entries for a week, the length returned by the daily
	 * helpers for a month, and at least 12 for a year.
	 */
	private double[]	chartValues;
	private int[]		chartColors;
	private TextView iconTitleView;
	/**
	 * Sum of chartValues from the last build, shown by buildTitleText in the page title.
	 */
	private double totalValue;
	private LinearLayout contentContainer;
	private TextView	chartTitleView;
	/**
	 * True when a swipe may start; the swipe methods clear it and onAnimationEnd sets it again, so
	 * a second swipe during an animation is ignored.
	 */
	private boolean	animationIdle;
	/**
	 * Coordinates from the last ACTION_DOWN, kept for comparison on ACTION_UP.
	 */
	private float	touchDownX;
	private float	touchDownY;
	private TextView moduleName;
	/**
	 * The last day of the shown week. onCreate and onResume set it to Saturday, and the prev/next
	 * buttons move it by whole weeks.
	 */
	Date weekDate;
	/**
	 * A date inside the shown month; after prev it is that month's last day and after next its
	 * first day.
	 */
	Date monthDate;
	Date yearDate;
	private HalfHourDao dao;
	ConfigDao configDao;
	/**
	 * Index 0..2 into dataTypes, titleResIds and chartColors.
	 */
	int selectedType;
	/**
	 * 2 = week, 3 = month, 4 = year; any other value makes the reload and swipe dispatches do
	 * nothing for the chart.
	 */
	int periodMode;
	boolean resumed;
	private TextView tvTitle;
	private View main_title;
	private StatisticsThread titleRunnable;

	private LinearLayout contentView;
	private Button prevButton;
	private Button nextButton;
	org.achartengine.GraphicalView chartView;
	private StatisticsReceiver receiver;
	/**
	 * The animation sets below are built once in onCreate and reused for every page or chart
	 * transition.
	 */
	private AnimationSet   swipeOutLeftSet;
	private TranslateAnimation swipeOutLeftAnim;
	private AnimationSet   swipeInRightSet;
	private TranslateAnimation swipeInRightAnim;
	private AnimationSet   swipeOutRightSet;
	private TranslateAnimation swipeOutRightAnim;
	private AnimationSet   swipeInLeftSet;
	private TranslateAnimation swipeInLeftAnim;
	private AnimationSet   slideOutLeftSet;
	private TranslateAnimation slideOutLeftAnim;
	private AnimationSet   nextSlideInSet;
	private TranslateAnimation nextSlideInAnim;
	private AnimationSet   prevSlideOutSet;
	private TranslateAnimation prevSlideOutAnim;
	private AnimationSet   prevSlideInSet;
	private TranslateAnimation prevSlideInAnim;
	private AnimationSet   shrinkSet;
	private ScaleAnimation shrinkAnim;
	private AnimationSet   fadeInSet;
	private AlphaAnimation fadeInAnim;
	private LayoutInflater inflater;

	/**
	 * Builds one series per title, taking values.get(i) as a double[] of bar heights; values must
	 * hold at least as many double[] entries as there are titles, or the cast or get throws.
	 */
	private static org.achartengine.model.XYMultipleSeriesDataset buildChartData(String[] seriesTitles, List values) {
		org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
		int length = seriesTitles.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.model.CategorySeries series = new org.achartengine.model.CategorySeries(seriesTitles[i]);
			double[] vs = (double[]) values.get(i);
			int seriesLength = vs.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(vs[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

	/**
	 * Adds one SimpleSeriesRenderer per colour in array order, so series i is drawn with
	 * colors[i].
	 */
	private static org.achartengine.renderer.XYMultipleSeriesRenderer buildChartRenderer(int[] colors) {
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = new org.achartengine.renderer.XYMultipleSeriesRenderer();
	    renderer.O();
		renderer.c();
		// The builders later raise this to 35.
		renderer.setTextSize(15F);
		renderer.z();
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			org.achartengine.renderer.SimpleSeriesRenderer r = new org.achartengine.renderer.SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * When set, onResume calls refreshCharts after rebuilding the page; refreshCharts clears it.
	 */
	boolean needsRefresh;


	/**
	 * In landscape, hides the title bar and schedules titleRunnable one second later; in portrait,
	 * shows the bar and cancels any pending run. Other orientations change nothing.
	 */
	final void refreshForOrientation() {
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			main_title.setVisibility(android.view.View.GONE);
			if (this.titleRunnable == null) {
				this.titleRunnable = new StatisticsThread(this);
			}
			// Removing first keeps repeated rotations from queueing the runnable more than once.
			main_title.removeCallbacks(this.titleRunnable);
			this.main_title.postDelayed(this.titleRunnable, 1000L);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			main_title.setVisibility(android.view.View.VISIBLE);
			if (this.titleRunnable != null) {
				main_title.removeCallbacks(this.titleRunnable);
			}
		}
	}

	/**
	 * Marks the button for the current periodMode with its focus drawable and the other two as
	 * unfocused, then routes their clicks to onClick.
	 */
	private void initPeriodButtons(View contentView) {
		Button weekButton = (Button) contentView.findViewById(R.id.ivWeek);
		Button monthButton = (Button) contentView.findViewById(R.id.ivMonth);
		Button yearButton = (Button) contentView.findViewById(R.id.ivYear);
		if (periodMode == 2) {
			weekButton.setBackgroundResource(R.drawable.week_focus);
		} else {
			weekButton.setBackgroundResource(R.drawable.week_unfocus);
		}

		if (periodMode == 3) {
			monthButton.setBackgroundResource(R.drawable.month_focus);
		} else {
			monthButton.setBackgroundResource(R.drawable.month_unfocus);
		}

		if (periodMode == 4) {
			yearButton.setBackgroundResource(R.drawable.year_focus);
		} else {
			yearButton.setBackgroundResource(R.drawable.year_unfocus);
		}
		weekButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
	}

	/**
	 * A null chart is ignored, so callers may pass chartView before it is assigned.
	 */
	private void bindChartListeners(org.achartengine.GraphicalView chart) {
		if (chart != null) {
			chart.setControlCallback(new StatisticsCallbackImpl(this));
			chart.setOnClickListener(new ChartClickListener(this));
		}
	}

	/**
	 * Applies the titles and the axis maxima; the caller picks xMax as bar count + 0.5 so the last
	 * bar is not clipped.
	 */
	private static void styleChart(org.achartengine.renderer.XYMultipleSeriesRenderer renderer, String header, String xTitle, String yTitle, double xMax, double yMax) {
		renderer.setChartTitle(header);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.P();
		renderer.setXAxisMax(xMax);
		renderer.Q();
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.LTGRAY);
	}


	/**
	 * Replaces the chart inside llChart2 with a fresh week chart. It assumes llChart2 already
	 * holds a chart at index 0, otherwise getChildAt returns null and startAnimation throws.
	 */
	private synchronized void reloadWeekChart(boolean showAnimation) {
		// Touch handling stays off here; only onAnimationEnd of a swipe-in set reattaches it.
		contentView.setOnTouchListener(null);
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
		chartContainer.getChildAt(0).startAnimation(shrinkSet);
		chartContainer.removeAllViews();
		chartView = null;
		// Building first updates totalValue, which the title below depends on.
		chartView = buildWeekChart();
		if (showAnimation) {
			chartView.clearAnimation();
			chartView.startAnimation(fadeInSet); 
		}
		chartContainer.addView(chartView);

		bindChartListeners(chartView);
		// chartTitleView is null until createChartPage has run.
		if (chartTitleView != null) {
			chartTitleView.setText(buildTitleText());
		}
	}

	/**
	 * Formats the date that belongs to periodMode; for any other mode the label keeps its old
	 * text.
	 */
	private void updateDateLabel() {
		if (periodMode == 2) {
			moduleName.setText(ValueUtils.formatWeekOfYear(weekDate));
		} else if (periodMode == 3) {
			moduleName.setText(ValueUtils.formatMonthYear(monthDate));
		} else if (periodMode == 4) {
			moduleName.setText(ValueUtils.formatYear(yearDate));
		}
	}

	/**
	 * Same steps as reloadWeekChart, but builds the month chart from monthDate.
	 */
	private synchronized void reloadMonthChart(boolean showAnimation) {
		contentView.setOnTouchListener(null);
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
		chartContainer.getChildAt(0).startAnimation(shrinkSet);
		chartContainer.removeAllViews();
		chartView = null;
		chartView = buildMonthChart();
		if (showAnimation) {
			chartView.clearAnimation();
			chartView.startAnimation(fadeInSet); 
		}
		chartContainer.addView(chartView);
		bindChartListeners(chartView);
		if (chartTitleView != null) {
			chartTitleView.setText(buildTitleText());
		}
	}

	/**
	 * Produces seven daily bars ending on weekDate, each from a separate sumValuesBetween query
	 * over one day's start and end strings.
	 */
	private org.achartengine.GraphicalView buildWeekChart() {
		// Building also records the period in the shared TabMainActivity.initialTab and refreshes
		// the date label.
		periodMode = 2;
		TabMainActivity.initialTab = periodMode;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(weekDate);
		updateDateLabel();
		// Steps back six days, then forward one at a time: for a weekDate of Saturday the 13th,
		// the bars cover Sunday the 7th through Saturday the 13th.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		String s1Start = ValueUtils.formatDayStart(calendar.getTime());
		String s1End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s2Start = ValueUtils.formatDayStart(calendar.getTime());
		String s2End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s3Start = ValueUtils.formatDayStart(calendar.getTime());
		String s3End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s4Start = ValueUtils.formatDayStart(calendar.getTime());
		String s4End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s5Start = ValueUtils.formatDayStart(calendar.getTime());
		String s5End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s6Start = ValueUtils.formatDayStart(calendar.getTime());
		String s6End = ValueUtils.formatDayEnd(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		String s7Start = ValueUtils.formatDayStart(calendar.getTime());
		String s7End = ValueUtils.formatDayEnd(calendar.getTime());
		String[] seriesTitles = { "2008" };
		List datas = new ArrayList();
		chartValues = null;
		chartValues = new double[7];
		// dataTypes[selectedType] maps view 0/1/2 to data types 1/3/2.
		chartValues[0] = sumValuesBetween(s1Start, s1End, dataTypes[selectedType]);
		chartValues[1] = sumValuesBetween(s2Start, s2End, dataTypes[selectedType]);
		chartValues[2] = sumValuesBetween(s3Start, s3End, dataTypes[selectedType]);
		chartValues[3] = sumValuesBetween(s4Start, s4End, dataTypes[selectedType]);
		chartValues[4] = sumValuesBetween(s5Start, s5End, dataTypes[selectedType]);
		chartValues[5] = sumValuesBetween(s6Start, s6End, dataTypes[selectedType]);
		chartValues[6] = sumValuesBetween(s7Start, s7End, dataTypes[selectedType]);
		int dataType = 0;
		// Starting from 0 keeps max at 0 or above, so an all-empty week still gets a y range of
		// 0..30.
		double sum = 0L;
		double max = 0L;
		for (dataType = 0; dataType < 7; dataType++) {
			sum += chartValues[dataType];
			max = chartValues[dataType] > max ? chartValues[dataType] : max;
		}
		datas.add(chartValues);
		totalValue = sum;
		int[] colors = { chartColors[selectedType] };
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = buildChartRenderer(colors);
		renderer.f();
		renderer.h();
		renderer.setLabelsColor(Color.RED);
		renderer.setAxesColor(Color.RED);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.setTextSize(35F);
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
		renderer.ap();
		// 110 dp converted to pixels, so this margin scales with screen density.
		int sp = UiUtils.dpToPx(110.0F);
		String legend="a------------->"+sp;
		renderer.setMargins(new int[] { 10, 10, sp, 50 });
		renderer.K();
		// Seven bars give an x maximum of 7.5; the y maximum adds 30 above the tallest bar so it
		// does not touch the top.
		styleChart(renderer, "Monthly sales in the last 2 years", "Month", "Units sold", 0.5D+7, max+30);
		renderer.getSeriesRendererAt(0).l();
		// One x label per day.
		renderer.setXLabels(7);
		renderer.setYLabels(0);
		renderer.setZoomButtonsVisible(false);
		renderer.I();
		renderer.aa();
		// With a single series, STACKED draws plain bars.
		BarChart chartDef = new BarChart(buildChartData(seriesTitles, datas), renderer, BarChart.Type.STACKED);
		org.achartengine.GraphicalView chart = new org.achartengine.GraphicalView(this, chartDef);
		bindChartListeners(chart);
		return chart;
	}

	/**
	 * Same steps as reloadWeekChart, but builds the year chart from yearDate.
	 */
	private synchronized void reloadYearChart(boolean showAnimation) {
		contentView.setOnTouchListener(null);
		LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
		chartContainer.getChildAt(0).startAnimation(shrinkSet);
		chartContainer.removeAllViews();
		chartView = null;
		chartView = buildYearChart();
		if (showAnimation) {
			chartView.clearAnimation();
			chartView.startAnimation(fadeInSet); 
		}
		chartContainer.addView(chartView);
		bindChartListeners(chartView);
		if (chartTitleView != null) {
			chartTitleView.setText(buildTitleText());
		}
	}

	/**
	 * Moves to the last day of the previous month, but only if records exist on that exact day for
	 * the current data type; otherwise the view stays unchanged.
	 */
	private synchronized void shiftMonthBack() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(monthDate);
		calendar.add(Calendar.MONTH, -1);
		// For example, March 15 → February 15 → February 28, or the 29th in a leap year, via
		// getActualMaximum.
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		String dateKey = ValueUtils.formatDay(calendar.getTime());
		boolean hasData = DailySumUtil.hasDayRecords(dao, dateKey, dataTypes[selectedType]);
		if (hasData) {
			LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
			chartContainer.getChildAt(0).startAnimation(prevSlideOutSet);
			chartContainer.removeAllViews();
			// monthDate must change before buildMonthChart, which reads it.
			monthDate = calendar.getTime();
			chartView = null;
			chartView = buildMonthChart();
			chartView.startAnimation(prevSlideInSet);
			chartContainer.addView(chartView);
			chartTitleView = null;
			chartTitleView = (TextView) findViewById(R.id.tvTitle);
			chartTitleView.setText(buildTitleText());
		}
	}

	/**
	 * Replaces the first child of llContent with a freshly inflated chart page holding the current
	 * week chart. llContent must already have a child at index 0, or removeViewAt throws.
	 */
	private void createChartPage() {
		contentView.setOnTouchListener(null);
		contentContainer.removeViewAt(0);
		chartView = null;
		// This also resets periodMode to 2.
		chartView = buildWeekChart();
		bindChartListeners(chartView);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.activity_chart_for_sta, null);
		LinearLayout chartContainer = (LinearLayout) contentView.findViewById(R.id.llChart2);
		chartContainer.addView(chartView);
		contentContainer.addView(contentView);
		contentView.findViewById(R.id.ivMonth).setOnClickListener(this);
		contentView.findViewById(R.id.ivWeek).setOnClickListener(this);
		contentView.findViewById(R.id.ivYear).setOnClickListener(this);
		chartTitleView = (TextView) contentView.findViewById(R.id.tvTitle);
		chartTitleView.setText(buildTitleText());
	}

	/**
	 * Gets per-day values for monthDate from ChartDataUtil and sizes the axis and labels to
	 * however many values come back.
	 */
	private org.achartengine.GraphicalView buildMonthChart() {
		periodMode = 3;
		TabMainActivity.initialTab = periodMode;
		updateDateLabel();
		String[] seriesTitles = { "2008" };
		List datas = new ArrayList();
		chartValues = null;
		// The distance view uses the feet variant, matching the scaling in sumValuesBetween.
		if (selectedType == 1) {
			chartValues = ChartDataUtil.dailyValuesFeet(dao, monthDate, dataTypes[selectedType]);
		} else {
			chartValues = ChartDataUtil.dailyValues(dao, monthDate, dataTypes[selectedType]);
		}
		// length drives the x maximum and the label count below, so a 30-value month gives an x
		// maximum of 30.5 and 30 labels.
		int length = chartValues.length;
		int dataType = 0;
		double sum = 0L;
		double max = 0L;
		for (dataType = 0; dataType < length; dataType++) {
			sum += chartValues[dataType];
			max = chartValues[dataType] > max ? chartValues[dataType] : max;
		}
		datas.add(chartValues);
		totalValue = sum;
		int[] colors = { chartColors[selectedType] };
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = buildChartRenderer(colors);
		renderer.f();
		renderer.h();
		renderer.setLabelsColor(Color.RED);
		renderer.setAxesColor(Color.RED);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.setTextSize(35F);
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
		renderer.ap();
		int sp = UiUtils.dpToPx(110.0F);
		String legend="a------------->"+sp;
		renderer.setMargins(new int[] { 10, 10, sp, 50 });
		renderer.K();
		// Month and year charts leave 20 units of headroom above the tallest bar instead of the
		// week chart's 30.
		styleChart(renderer, "Monthly sales in the last 2 years", "Month", "Units sold", 0.5D+length, max+20);
		renderer.getSeriesRendererAt(0).l();
		renderer.setXLabels(length);
		renderer.setYLabels(0);
	    renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(false);
		renderer.I();
		renderer.aa();
		BarChart chartDef = new BarChart(buildChartData(seriesTitles, datas), renderer, BarChart.Type.STACKED);
		org.achartengine.GraphicalView chart = new org.achartengine.GraphicalView(this, chartDef);
		bindChartListeners(chart);
		return chart;
	}

	/**
	 * Gets monthly values for yearDate from YearlySumUtil; the loop below expects at least 12
	 * entries.
	 */
	private org.achartengine.GraphicalView buildYearChart() {
		periodMode = 4;
		TabMainActivity.initialTab = periodMode;
		updateDateLabel();
		String[] seriesTitles = { "2008" };
		List datas = new ArrayList();
		chartValues = null;
		if (selectedType == 1) {
			chartValues = YearlySumUtil.yearlyValuesFeet(dao, yearDate, dataTypes[selectedType]);
		} else {
			chartValues = YearlySumUtil.yearlyValues(dao, yearDate, dataTypes[selectedType]);
		}
		int dataType = 0;
		double sum = 0L;
		double max = 0L;
		// A fixed 12: a shorter array would throw ArrayIndexOutOfBoundsException.
		for (dataType = 0; dataType < 12; dataType++) {
			sum += chartValues[dataType];
			max = chartValues[dataType] > max ? chartValues[dataType] : max;
		}
		datas.add(chartValues);
		totalValue = sum;
		int[] colors = { chartColors[selectedType] };
		org.achartengine.renderer.XYMultipleSeriesRenderer renderer = buildChartRenderer(colors);
		renderer.f();
		renderer.h();
		renderer.setLabelsColor(Color.RED);
		renderer.setAxesColor(Color.RED);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.setTextSize(35F);
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
		renderer.ap();
		int sp = UiUtils.dpToPx(110.0F);
		String legend="a------------->"+sp;
		renderer.setMargins(new int[] { 10, 10, sp, 50 });
		renderer.K();
		// Twelve bars give an x maximum of 12.5.
		styleChart(renderer, "Monthly sales in the last 2 years", "Month", "Units sold", 0.5D+12, max+20);
		renderer.getSeriesRendererAt(0).l();
		renderer.setXLabels(12);
		renderer.setYLabels(0);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(false);
		renderer.I();
		renderer.aa();
		BarChart chartDef = new BarChart(buildChartData(seriesTitles, datas), renderer, BarChart.Type.STACKED);

		org.achartengine.GraphicalView chart = new org.achartengine.GraphicalView(this, chartDef);
		bindChartListeners(chart);
		return chart;
	}

	/**
	 * Advances to the next data type for the same period and swaps in a whole new page. The old
	 * page leaves downward and the new one arrives from above, per the sets built in onCreate.
	 */
	final synchronized void swipeToNext()
	{
		// Drops the request while a previous swipe is still animating.
		if (!animationIdle)
			return;
		animationIdle = false;

		contentView.setOnTouchListener(null);


		// Guards against an empty container, such as one left empty by a failed earlier swap.
		if (contentContainer.getChildCount() > 0)
		{
			contentContainer.getChildAt(0).startAnimation(swipeOutRightSet);
			contentContainer.removeViewAt(0);
		}
		// Cycles 0 → 1 → 2 → 0.
		selectedType = ((selectedType + 1) % 3);
		selectedType = (selectedType < 0 ? 2 : selectedType);
		chartView = null;
		// Rebuilding also recomputes totalValue, which the title uses further down.
		if (periodMode == 2) {
			chartView = buildWeekChart();
		} else if (periodMode == 3) {
			chartView = buildMonthChart();
		} else if (periodMode == 4) {
			chartView = buildYearChart();
		}



		bindChartListeners(chartView);
		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.activity_chart_for_sta, null);
		LinearLayout chartContainer = (LinearLayout) contentView.findViewById(R.id.llChart2);
		chartContainer.addView(chartView);
		contentView.startAnimation(swipeInLeftSet);
		// Registering here makes onAnimationEnd re-enable touch and set animationIdle once the new
		// page finishes arriving.
		swipeInLeftSet.setAnimationListener(this);
		contentContainer.addView(contentView);
		initPeriodButtons(contentView);	
		chartTitleView = null;
		chartTitleView = (TextView) contentView.findViewById(R.id.tvTitle);
		chartTitleView.setText(buildTitleText());
		iconTitleView = (TextView) contentView.findViewById(R.id.tv_icon_title);
		iconTitleView.setText(titleResIds[selectedType]);
	}

	/**
	 * Mirror of swipeToNext: steps to the previous data type. The old page leaves upward and the
	 * new one arrives from below.
	 */
	final synchronized void swipeToPrevious()
	{
		if (!animationIdle) {
			return;
		}
		animationIdle = false;

		contentView.setOnTouchListener(null);


		if (contentContainer.getChildCount() > 0)
		{
			contentContainer.getChildAt(0).startAnimation(swipeOutLeftSet);
			contentContainer.removeViewAt(0);
		}
		// Java's remainder keeps the sign, so 0 gives (0 − 1) % 3 = −1, which the next line maps
		// to 2; the cycle is 0 → 2 → 1 → 0.
		selectedType = ((selectedType - 1) % 3);
		selectedType = (selectedType < 0 ? 2 : selectedType);
		chartView = null;
		if (periodMode == 2) {
			chartView = buildWeekChart();
		} else if (periodMode == 3) {
			chartView = buildMonthChart();
		} else if (periodMode == 4) {
			chartView = buildYearChart();
		}
		bindChartListeners(chartView);



		RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.activity_chart_for_sta, null);
		LinearLayout chartContainer = (LinearLayout) contentView.findViewById(R.id.llChart2);
		chartContainer.addView(chartView);
		contentView.startAnimation(swipeInRightSet);
		swipeInRightSet.setAnimationListener(this);
		contentContainer.addView(contentView);
		initPeriodButtons(contentView);	
		chartTitleView= null;
		chartTitleView = (TextView) contentView.findViewById(R.id.tvTitle);
		chartTitleView.setText(buildTitleText());
		iconTitleView = (TextView) contentView.findViewById(R.id.tv_icon_title);
		iconTitleView.setText(titleResIds[selectedType]);
	}

	/**
	 * Formats totalValue for the current view: steps and calories are truncated to integers, for
	 * example 1234.9 gives "1234" or "1234 kcal". Distance goes through formatDistance with the
	 * unit suffix.
	 */
	private String buildTitleText() {
		String message = "";
		if (selectedType == 0) {
			message = String.valueOf((int)totalValue);
		} else if (selectedType == 2) {
			message = String.valueOf((int)totalValue) + " kcal";
		} else {	    
			if(TabMainActivity.unitSystem == UNIT_TYPE_METRIC){
				double temp = (double) totalValue;
				// A zero total skips formatDistance and prints the raw double, giving "0.0 km".
				if( temp > 0 ){
				message = String.valueOf(formatDistance(temp, UNIT_TYPE_METRIC))+" km";
				}else{
					message = String.valueOf((double)totalValue)+" km";
				}

			}else{  
				double temp = (double) totalValue;
				if( temp > 0 ){
				// totalValue is already in feet here, so 7920 becomes "1.5 mile".
				message = String.valueOf(formatDistance(temp, UNIT_TYPE_IMPERIAL))+" mile";
				}else{
					message = String.valueOf((double)totalValue)+" mile";
				}
			}
		}
		return message;
	}

	/**
	 * Rebuilds the chart for the current period without the fade-in and shows a toast; an unknown
	 * periodMode only clears the flag.
	 */
	final synchronized void refreshCharts()
	{
		needsRefresh = false;

		switch (periodMode)
		{
		case 2:
			UiUtils.showToast(getApplicationContext(), R.string.refreshed);
			reloadWeekChart(false);
			break;
		case 3:
			UiUtils.showToast(getApplicationContext(), R.string.refreshed);
			reloadMonthChart(false);
			break;
		case 4:
			UiUtils.showToast(getApplicationContext(), R.string.refreshed);
			reloadYearChart(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Only the two swipe-in sets register this listener in this class, so this runs when a swipe
	 * finishes and allows the next one.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		contentView.setOnTouchListener(this);
		animationIdle = true;
	}
	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
	@Override
	public void onAnimationStart(Animation animation)
	{
	}
	/**
	 * Dispatches period buttons, prev/next navigation and the exit prompt. The whole handler is
	 * wrapped so that any exception, such as a missing chart child, is logged instead of crashing
	 * the activity.
	 */
	@Override
	public void onClick(View v) {
		try {
			int viewId = v.getId();
			switch (viewId) {
			// Each period button sets its own focus drawable and unfocuses the other two before
			// rebuilding with a fade-in.
			case R.id.ivWeek:
				findViewById(R.id.ivWeek).setBackgroundResource(R.drawable.week_focus);
				findViewById(R.id.ivMonth).setBackgroundResource(R.drawable.month_unfocus);
				findViewById(R.id.ivYear).setBackgroundResource(R.drawable.year_unfocus);
				reloadWeekChart(true);
				break;
			case R.id.ivMonth:
				findViewById(viewId).setBackgroundResource(R.drawable.month_focus);
				findViewById(R.id.ivWeek).setBackgroundResource(R.drawable.week_unfocus);
				findViewById(R.id.ivYear).setBackgroundResource(R.drawable.year_unfocus);
				reloadMonthChart(true);
				break;
			case R.id.ivYear:
				findViewById(viewId).setBackgroundResource(R.drawable.year_focus);
				findViewById(R.id.ivWeek).setBackgroundResource(R.drawable.week_unfocus);
				findViewById(R.id.ivMonth).setBackgroundResource(R.drawable.month_unfocus);
				reloadYearChart(true);
				break;
			case R.id.btnPre:
				// For a week, moves back only if records exist on the first day of the shown week.
				if (periodMode == 2){
					String dateKey2;
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(weekDate);
					// From a weekDate of Saturday the 13th, this checks Sunday the 7th; on success
					// the next step lands on Saturday the 6th, the end of the previous week.
					calendar.add(Calendar.DAY_OF_MONTH, -6);
					dateKey2 = ValueUtils.formatDay(calendar.getTime());
					boolean hasData2 = DailySumUtil.hasDayRecords(dao, dateKey2, dataTypes[selectedType]);
					if (hasData2) {
						calendar.add(Calendar.DAY_OF_MONTH, -1);
						weekDate = calendar.getTime();
						LinearLayout chartContainer2 = (LinearLayout) findViewById(R.id.llChart2);
						chartContainer2.getChildAt(0).startAnimation(prevSlideOutSet);
						chartContainer2.removeAllViews();
						chartView = null;
						chartView = buildWeekChart();
						chartView.startAnimation(prevSlideInSet);
						chartContainer2.addView(chartView);
						chartTitleView = null;
						chartTitleView = (TextView) findViewById(R.id.tvTitle);
						chartTitleView.setText(buildTitleText());
					}
				} else if (periodMode == 3){
					shiftMonthBack();
				}else if (periodMode == 4){
					String dateKey3;
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(yearDate);
					// For a year, checks December 31 of the previous year and, if records exist
					// there, makes that date the new yearDate.
					calendar.add(Calendar.YEAR, -1);
					calendar.set(Calendar.MONTH, 11);
					calendar.set(Calendar.DATE, 31);
					dateKey3 = ValueUtils.formatDay(calendar.getTime());
					boolean hasData3 = DailySumUtil.hasDayRecords(dao, dateKey3, dataTypes[selectedType]);
					if (hasData3) {
						LinearLayout chartContainer3 = (LinearLayout) findViewById(R.id.llChart2);
						chartContainer3.getChildAt(0).startAnimation(prevSlideOutSet);
						chartContainer3.removeAllViews();
						yearDate = calendar.getTime();
						chartView = null;
						chartView = buildYearChart();
						chartView.startAnimation(prevSlideInSet);
						chartContainer3.addView(chartView);
						chartTitleView = null;
						chartTitleView = (TextView) findViewById(R.id.tvTitle);
						chartTitleView.setText(buildTitleText());
					}
				}
				break;
			case R.id.btnNext:
				// Forward navigation is limited by today's date rather than by stored records.
				if (periodMode == 2){
					Calendar calendar = Calendar.getInstance();
					Date today = calendar.getTime();
					calendar.setTime(weekDate);
					// The day after weekDate starts the next week; the move is allowed only once
					// today is not before it. On success, six more days land on that week's
					// Saturday.
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					Date weekFinish = calendar.getTime();
					boolean canNavigate = !today.before(weekFinish);
					if (canNavigate) {
						calendar.add(Calendar.DAY_OF_MONTH, 6);
						weekDate = calendar.getTime();
						LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
						chartContainer.getChildAt(0).startAnimation(slideOutLeftSet);
						chartContainer.removeAllViews();
						chartView = null;
						chartView = buildWeekChart();
						chartView.startAnimation(nextSlideInSet);
						chartContainer.addView(chartView);
						chartTitleView = null;
						chartTitleView = (TextView) findViewById(R.id.tvTitle);
						chartTitleView.setText(buildTitleText());
					}
				}else if (periodMode == 3){
					Calendar calendar = Calendar.getInstance();
					Date today = calendar.getTime();
					calendar.setTime(monthDate);
					calendar.add(Calendar.MONTH, 1);
					// The first of the next month; once today is on or past it, that date becomes
					// monthDate.
					calendar.set(Calendar.DATE, 1);
					Date monthFinish = calendar.getTime();
					boolean canNavigate = !today.before(monthFinish);
					if (canNavigate) {
						monthDate = monthFinish;
						LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
						chartContainer.getChildAt(0).startAnimation(slideOutLeftSet);
						chartContainer.removeAllViews();
						chartView = null;
						chartView = buildMonthChart();
						chartView.startAnimation(nextSlideInSet);
						chartContainer.addView(chartView);
						chartTitleView = null;
						chartTitleView = (TextView) findViewById(R.id.tvTitle);
						chartTitleView.setText(buildTitleText());
					}
				}else if (periodMode == 4){
					Calendar calendar = Calendar.getInstance();
					int currentYear = calendar.get(Calendar.YEAR);
					calendar.setTime(yearDate);
					calendar.add(Calendar.YEAR, 1);
					int nextYear = calendar.get(Calendar.YEAR);
					// Allowed only while the target year is not later than the current year.
					boolean canNavigate = !(currentYear < nextYear);
					if (canNavigate) {
						yearDate = calendar.getTime();
						LinearLayout chartContainer = (LinearLayout) findViewById(R.id.llChart2);
						chartContainer.getChildAt(0).startAnimation(slideOutLeftSet);
						chartContainer.removeAllViews();
						chartView = null;
						chartView = buildYearChart();
						chartView.startAnimation(nextSlideInSet);
						chartContainer.addView(chartView);
						chartTitleView = null;
						chartTitleView = (TextView) findViewById(R.id.tvTitle);
						chartTitleView.setText(buildTitleText());
					}
				}
				break;
			// After showing the dialog, control falls into default, which only breaks.
			case R.id.ivExit:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Pedometer");
				builder.setMessage("Are you sure to exit?");
				builder.setPositiveButton("yes", new StatisticsExitListener(this));
				builder.setNegativeButton("no", new StatisticsCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionLogger.logException(getClass(), e);
		}
	}

	/**
	 * Values compared with TabMainActivity.unitSystem; any value other than 0 takes the imperial
	 * paths.
	 */
	private static final int	UNIT_TYPE_IMPERIAL	= 1;
	private static final int	UNIT_TYPE_METRIC	= 0;
	DecimalFormat decimalFormat;

	/**
	 * Clears the shared selected date and re-applies the orientation-dependent title behaviour.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		TabMainActivity.selectedDate = null;
		refreshForOrientation();
	}

	/**
	 * Wires views and listeners, builds all transition animations, sets the dates, then creates
	 * the first chart page. The dao fields are assigned before createChartPage because building
	 * charts needs them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		decimalFormat = new DecimalFormat("#.##");
		// Opaque ARGB colours indexed by selectedType.
		chartColors = new int[] {0xff67CC00, 0xff00AECB, 0xffFF7900};
		main_title = findViewById(R.id.rlTitle);
		String header="onCreate----------->"+(main_title==null);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		iconTitleView = (TextView) findViewById(R.id.tv_icon_title);

		prevButton = (Button)findViewById(R.id.btnPre);
		nextButton = (Button)findViewById(R.id.btnNext);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		contentView = (LinearLayout)findViewById(R.id.llContentView);
		contentContainer = (LinearLayout)findViewById(R.id.llContent);
		contentView.setOnTouchListener(this);
		selectedType = 0;
		moduleName = (TextView) findViewById(R.id.tvModuleName);
		inflater = LayoutInflater.from(this);

		swipeOutLeftSet = new AnimationSet(true);
		// TranslateAnimation types: 0 is ABSOLUTE and 2 is RELATIVE_TO_PARENT. Here X moves by one
		// pixel while Y moves up a full parent height, so this page leaves upward.
		swipeOutLeftAnim = new TranslateAnimation(0, 0.0F, 0, -1.0F, 2, 0.0F, 2, -1.0F);
		swipeOutLeftAnim.setDuration(300L);
		swipeOutLeftSet.setFillAfter(true);
		swipeOutLeftSet.setFillBefore(true);
		swipeOutLeftSet.addAnimation(swipeOutLeftAnim);

		swipeInRightSet = new AnimationSet(true);
		// Enters from one parent height below, ending at its resting position.
		swipeInRightAnim = new TranslateAnimation(0, 1.0F, 0, 0.0F, 2, 1.0F, 2, 0.0F);
		swipeInRightAnim.setDuration(300L);
		swipeInRightSet.setFillAfter(true);
		swipeInRightSet.setFillBefore(true);
		swipeInRightSet.addAnimation(swipeInRightAnim);

		swipeOutRightSet = new AnimationSet(true);
		// Leaves downward by one parent height.
		swipeOutRightAnim = new TranslateAnimation(0, 0.0F, 0, 1.0F, 2, 0.0F, 2, 1.0F);
		swipeOutRightAnim.setDuration(300L);
		swipeOutRightSet.setFillAfter(true);
		swipeOutRightSet.setFillBefore(true);
		swipeOutRightSet.addAnimation(swipeOutRightAnim);

		swipeInLeftSet = new AnimationSet(true);
		// Enters from one parent height above.
		swipeInLeftAnim = new TranslateAnimation(0, -1.0F, 0, 0.0F, 2, -1.0F, 2, 0.0F);
		swipeInLeftAnim.setDuration(300L);
		swipeInLeftSet.setFillAfter(true);
		swipeInLeftSet.setFillBefore(true);
		swipeInLeftSet.addAnimation(swipeInLeftAnim);

		slideOutLeftSet = new AnimationSet(true);
		// The slide sets swap the roles: X moves by a full parent width and Y by one pixel, so
		// this one leaves to the left.
		slideOutLeftAnim = new TranslateAnimation(2, 0.0F, 2, -1.0F, 0, 0.0F, 0, -1.0F);
		slideOutLeftAnim.setDuration(300L);
		slideOutLeftSet.setFillAfter(true);
		slideOutLeftSet.setFillBefore(true);
		slideOutLeftSet.addAnimation(slideOutLeftAnim);

		nextSlideInSet = new AnimationSet(true);
		// Enters from one parent width to the right, used after next.
		nextSlideInAnim = new TranslateAnimation(2, 1.0F, 2, 0.0F, 0, 1.0F, 0, 0.0F);
		nextSlideInAnim.setDuration(300L);
		nextSlideInSet.setFillAfter(true);
		nextSlideInSet.setFillBefore(true);
		nextSlideInSet.addAnimation(nextSlideInAnim);

		prevSlideOutSet = new AnimationSet(true);
		// Leaves to the right, used after prev.
		prevSlideOutAnim = new TranslateAnimation(2, 0.0F, 2, 1.0F, 0, 0.0F, 0, 1.0F);
		prevSlideOutAnim.setDuration(300L);
		prevSlideOutSet.setFillAfter(true);
		prevSlideOutSet.setFillBefore(true);
		prevSlideOutSet.addAnimation(prevSlideOutAnim);

		prevSlideInSet = new AnimationSet(true);
		// Enters from one parent width to the left.
		prevSlideInAnim = new TranslateAnimation(2, -1.0F, 2, 0.0F, 0, -1.0F, 0, 0.0F);
		prevSlideInAnim.setDuration(300L);
		prevSlideInSet.setFillAfter(true);
		prevSlideInSet.setFillBefore(true);
		prevSlideInSet.addAnimation(prevSlideInAnim);

		shrinkSet = new AnimationSet(true);
		// Shrinks to nothing about the centre, used on the outgoing chart when a period is
		// reloaded.
		shrinkAnim = new ScaleAnimation(1F, 0F, 1F, 0F, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5F, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5F);
		shrinkAnim.setDuration(300L);
		shrinkSet.setFillAfter(true);
		shrinkSet.setFillBefore(true);
		shrinkSet.addAnimation(shrinkAnim);

		fadeInSet = new AnimationSet(true);
		fadeInAnim = new AlphaAnimation(0F, 1F);
		fadeInAnim.setDuration(500L);
		fadeInSet.setFillAfter(true);
		fadeInSet.setFillBefore(true);
		fadeInSet.addAnimation(fadeInAnim);
		
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so adding 7 − day lands on Saturday:
		// Wednesday (4) gets +3, Sunday +6, Saturday +0.
		calendar.add(Calendar.DAY_OF_MONTH, 6 - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
		weekDate = calendar.getTime();
		monthDate = new Date();
		yearDate = new Date();

		dao = new HalfHourDao(this);
		configDao = new ConfigDao(this);

		createChartPage();
		// Set only after the first page exists, so no swipe can start on an empty container.
		this.animationIdle = true;
		receiver = new StatisticsReceiver(this);
		// The receiver listens for "action_refresh" broadcasts for as long as the activity lives;
		// onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter("action_refresh"));
	}

	@Override
	protected void onDestroy() {
		// The null check and reset keep a repeated onDestroy from unregistering twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * resumed mirrors the foreground state and is package-visible.
	 */
	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	/**
	 * Each resume resets the screen to the step view of the current week, month and year and
	 * rebuilds the page. initialTab is written with the previous periodMode first and is then
	 * overwritten with 2 by buildWeekChart.
	 */
	@Override
	protected void onResume() {
		resumed = true;
		TabMainActivity.initialTab = periodMode;
		((TabMainActivity) (this.getParent())).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		selectedType = 0;
		periodMode = 2;
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, 6 - (calendar.get(Calendar.DAY_OF_WEEK) - 1));
		weekDate = calendar.getTime();
		monthDate = new Date();
		yearDate = new Date();
		
		
		
		createChartPage();

		// A pending refresh rebuilds the just-created page once more, with the refresh toast.
		if (needsRefresh) {
			refreshCharts();
		}
		super.onResume();
	}

	/**
	 * Remembers where a touch went down so the release point can be compared with it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float touchUpY = event.getY();
			float touchUpX = event.getX();
			float deltaY = touchDownY - touchUpY;
			float deltaX = touchDownX - touchUpX;
			String test=deltaX+"<---------StatisticsActivity---------->"+deltaY;
			break;
		default:
			break;
		}
		// Returning true consumes every event, including ACTION_DOWN, which Android requires for
		// the view to keep receiving the rest of the gesture.
		return true;
	}

}
