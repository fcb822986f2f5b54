/*
 * Shows one day of pedometer data for three measures: steps, distance and calories. It switches
 * between a round progress dial and a half-hourly bar chart. Whether a view with id
 * roundProgressBar exists tells the code which of the two is on screen, and clicks and gestures
 * branch on that check. The selected day lives in calendar, selectedTimeMillis, dateLabel and
 * selectedDate, and all four are moved together. tabIndex picks the measure, and every per-measure
 * array is indexed by it. Each transition detaches touch handling on contentScroll, plays a slide,
 * fade or shrink animation, and reattaches touch handling in onAnimationEnd.
 */
package com.zennevia.solide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevia.craig.R;
import com.zennevia.solide.data.ConfigDao;
import com.zennevia.solide.util.ExceptionLogger;
import com.zennevia.solide.util.SharedStrings;
import com.zennevia.solide.util.UiUtils;
import com.zennevia.solide.util.ValueUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Serves as the click, touch and animation listener for every view it builds, so each handler must
 * first work out which view or mode is active before acting.
 */
public class RunningActivity extends Activity implements View.OnClickListener , View.OnTouchListener,Animation.AnimationListener{
	private Button prevButton;
	private Button nextButton;
	private TextView dateView;
	/**
	 * Text in the middle of the dial. A tap switches it between the raw value and a percentage.
	 */
	TextView countView;
	private TextView targetView;

	GraphicalView chartView;

	/**
	 * Replaced whenever a dial is inflated, so it always points at the dial built most recently.
	 * The raw value is kept in its tag so the text can be restored after the percentage view.
	 */
	private RoundProgressBar progressBar;
	private com.zennevia.solide.data.HalfHourDao stepHelper;
	/**
	 * One color per measure, set in onCreate. Used for the dial ring and for the chart's only bar
	 * series.
	 */
	private int[] barColors;
	private int[] centerIcons = { R.drawable.step_icon,
			R.drawable.distance_icon, R.drawable.calories_icon };
	private int[] statusIcons = { R.drawable.step_sta_icon,
			R.drawable.distance_sta_icon, R.drawable.calorics_sta_icon };
	// data type keys of the steps, distance and calories tabs
	private int[] tabDataTypes = { 1, 3, 2 };
	/**
	 * Hidden in landscape and shown in portrait by updateOrientationVisibility.
	 */
	private View titleBar;
	/**
	 * Index of the current measure: 0 steps, 1 distance, 2 calories, following the order of
	 * tabTitles and the tab buttons. Every per-measure array is read with it, so it must stay
	 * within 0 to 2.
	 */
	int tabIndex;
	private String[] tabTitles;
	private Calendar calendar;
	/**
	 * Moved in step with calendar. buildChartView reads it when it builds a chart for the selected
	 * day.
	 */
	private long selectedTimeMillis;
	/**
	 * Display form of the selected day. updateDateLabel compares it with today's formatted date to
	 * decide whether to show the "today" string instead.
	 */
	private String dateLabel;
	/**
	 * Key form of the selected day, used for data lookups. Forward navigation stops when it equals
	 * todayDate(), and it decides whether today's stored total or a half-hourly sum is used.
	 */
	private String selectedDate;
	private com.zennevia.solide.data.DayDao stepDao;
	ConfigDao settings;
	DecimalFormat decimalFormat;
	private LinearLayout contentScroll;
	private LinearLayout contentLayout;
	/**
	 * Set on ACTION_DOWN and compared with the ACTION_UP position to classify a gesture as a tap
	 * or a swipe.
	 */
	private float touchStartX;
	private float touchStartY;
	private LayoutInflater inflater;
	private AnimationSet fadeInSet;
	private AlphaAnimation fadeIn;
	private AnimationSet enterForward;
	private TranslateAnimation enterForwardSlide;
	private AnimationSet exitForward;
	private TranslateAnimation exitForwardSlide;
	private AnimationSet enterBackward;
	private TranslateAnimation enterBackwardSlide;
	private AnimationSet exitBackward;
	private TranslateAnimation exitBackwardSlide;
	private AnimationSet shrinkSet;
	private ScaleAnimation shrink;
	private AnimationSet swipeOutLeftSet;
	private TranslateAnimation swipeOutLeft;
	private AnimationSet swipeInRightSet;
	private TranslateAnimation swipeInRight;
	private AnimationSet swipeOutRightSet;
	private TranslateAnimation swipeOutRight;
	private AnimationSet swipeInLeftSet;
	private TranslateAnimation swipeInLeft;
	/**
	 * Blocks a second page switch from starting while a swipe animation is running. Cleared by
	 * switchToPreviousPage and switchToNextPage, and set again in onAnimationEnd.
	 */
	private boolean swipeEnabled;
	/**
	 * Half-hourly values of the chart on screen. buildChartView reads the first 49 entries, so the
	 * array it receives must hold at least that many.
	 */
	private double[] chartValues;
	private RunningReceiver refreshReceiver;
	/**
	 * Cleared in onPause and set at the end of onResume.
	 */
	boolean resumed;
	/**
	 * Only cleared in this class, inside refreshData. onResume calls refreshData when the flag is
	 * set.
	 */
	boolean needsRefresh;

	private Handler handler = new TextHandler(this);

	@Override
	public void onClick(View v) {
		// Exceptions from any branch are logged rather than thrown, so a failing click leaves the
		// screen as it was.
		try {
			switch (v.getId()) {
			// The three tab buttons each set their own focus drawable and the unfocused drawable
			// on the other two, then switch the chart to their index. Distance maps to index 1 and
			// calories to index 2.
			case R.id.ivSteps:
				findViewById(v.getId()).setBackgroundResource(R.drawable.week_focus);
				findViewById(R.id.ivDistance).setBackgroundResource(
						R.drawable.year_unfocus);
				findViewById(R.id.ivCalories).setBackgroundResource(
						R.drawable.month_unfocus);
				switchChart(true, 0);
				break;
			case R.id.ivCalories:
				findViewById(v.getId()).setBackgroundResource(R.drawable.month_focus);
				findViewById(R.id.ivSteps).setBackgroundResource(
						R.drawable.week_unfocus);
				findViewById(R.id.ivDistance).setBackgroundResource(
						R.drawable.year_unfocus);
				switchChart(true, 2);
				break;
			case R.id.ivDistance:
				findViewById(v.getId()).setBackgroundResource(R.drawable.year_focus);
				findViewById(R.id.ivSteps).setBackgroundResource(
						R.drawable.week_unfocus);
				findViewById(R.id.ivCalories).setBackgroundResource(
						R.drawable.month_unfocus);
				switchChart(true, 1);
				break;
			case R.id.ivStaIcon:
				// When the dial is showing, this icon replaces it with the chart layout and allows
				// sensor rotation. When the chart is showing, it locks rotation and goes back to
				// the dial.
				if(findViewById(R.id.roundProgressBar)!=null)
				{
					enableSensorOrientation();
					// The shrink animation starts on the view just before it is removed. The new
					// layout is wired with the same listeners as a swipe-built chart page.
					contentLayout.getChildAt(0).startAnimation(shrinkSet);
					contentLayout.removeViewAt(0);
					RelativeLayout newLayout = (RelativeLayout) inflater
							.inflate(R.layout.activity_chart, null);
					LinearLayout chatLayout = (LinearLayout) newLayout
							.findViewById(R.id.llChart2);
					chartView = null;
					chartView = buildChartView();
					chatLayout.addView(chartView);
					contentLayout.addView(newLayout);
					initTabButtons(newLayout);
					View exit = newLayout.findViewById(R.id.ivExit);
					exit.setOnClickListener(this);

					View statusBarIcon = newLayout.findViewById(R.id.ivStaIcon);
					statusBarIcon.setOnClickListener(this);

					newLayout.startAnimation(fadeInSet);
				}else{
					lockOrientation();
					refreshCenterView();
				}
				break;
			case R.id.btnPre:
				// Without a dial the previous-day step rebuilds the chart. With a dial it replaces
				// the dial content.
				if (findViewById(R.id.roundProgressBar) == null) {
					showPreviousChart();
				} else {
					moveToPreviousDay();
				}
				break;
			case R.id.btnNext:
				// No move is made while the selected day is today, so the user can't navigate past
				// today.
				if (!todayDate().equals(selectedDate)) {
					if (findViewById(R.id.roundProgressBar) == null) {
						showNextChart();
					} else {
						moveToNextDay();
					}
				}
				break;
			case R.id.ivExit:
				// Asks before exiting. The "yes" and "no" answers go to separate listener objects
				// that receive this activity.
				AlertDialog.Builder fadebuilder = new AlertDialog.Builder(this);
				fadebuilder.setTitle("Pedometer");
				fadebuilder.setMessage("Are you sure to exit?");
				fadebuilder.setPositiveButton("yes", new FinishDialogListener(
						this));
				fadebuilder.setNegativeButton("no", new NoOpRunningDialogListener(this));
				fadebuilder.create().show();
				break;
			case R.id.roundProgressBar:
				if (countView != null) {
	
					// With no '%' in the text, the progress percentage is shown. Otherwise the raw
					// value stored in the dial's tag is put back.
					if (countView.getText().toString().indexOf('%') == -1) {
						countView.setText(progressBar.getProgress() + "%");
					} else {
						countView.setText(progressBar.getTag().toString());
					}
				}
				break;
			}
		} catch (Exception ex) {
			ExceptionLogger.logException(getClass(), ex);
		}
	}

	private static String todayDate() 
	{
		return ValueUtils.formatDay(new Date());
	}
	
	/**
	 * Assumes this activity is hosted inside TabMainActivity, because the parent is cast to that
	 * type. Both parent and child get the same orientation request.
	 */
	private void enableSensorOrientation()
	{
		TabMainActivity acttabParent = (TabMainActivity) this.getParent();
		acttabParent.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		
	}
	
	private void lockOrientation()
	{
		TabMainActivity acttabParent = (TabMainActivity) this.getParent();
		acttabParent.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
	}

	/**
	 * Highlights the tab button that matches tabIndex and makes this activity the click listener
	 * for all three.
	 */
	private void initTabButtons(View parent) {
		Button btnSteps = (Button) parent.findViewById(R.id.ivSteps);
		Button btnCalories = (Button) parent.findViewById(R.id.ivCalories);
		Button btnDistance = (Button) parent.findViewById(R.id.ivDistance);
		btnSteps.setBackgroundResource((tabIndex == 0) ? R.drawable.week_focus
				: R.drawable.week_unfocus);
		btnDistance
				.setBackgroundResource((tabIndex == 1) ? R.drawable.year_focus
						: R.drawable.year_unfocus);
		btnCalories
				.setBackgroundResource((tabIndex == 2) ? R.drawable.month_focus
						: R.drawable.month_unfocus);
		btnSteps.setOnClickListener(this);
		btnCalories.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
	}

	/**
	 * A call with changeCentralChart false always rebuilds, which is how refreshData redraws the
	 * same measure. A call with true rebuilds only when the index really changes. Nothing happens
	 * unless a chart container is on screen.
	 */
	private synchronized void switchChart(boolean changeCentralChart, int newIndex) {
		if (!changeCentralChart || tabIndex != newIndex) {
			LinearLayout chatLayout = (LinearLayout) findViewById(R.id.llChart2);
			if (chatLayout != null) {
				tabIndex = newIndex;
				if (changeCentralChart && chartView != null) {
					chartView.clearAnimation();
					chartView.startAnimation(shrinkSet);
				}
				// The old chart view is dropped and a new one is built from the current tabIndex
				// and selected day.
				chatLayout.removeAllViews();
	            TabMainActivity.initialTab=1;
				chartView = null;
				chartView = buildChartView();
				chatLayout.addView(chartView);
			}
		}
	}

	/**
	 * Puts a freshly built dial page, for the current tabIndex, in place of the first child of
	 * contentLayout.
	 */
	private void refreshCenterView()
	{
	    View oldView = contentLayout.getChildAt(0);
	    oldView.startAnimation(shrinkSet);
	    contentLayout.removeView(oldView);
	    
	    View roundView = createCenterView(tabIndex);
	    roundView.startAnimation(fadeIn);
	    contentLayout.addView(roundView);
	    swipeInRightSet.setAnimationListener(this);
	}
	
	/**
	 * Moves all four day fields forward together, then replaces the second child of llRound with a
	 * dial for the new day. Touch is detached until the enter animation ends.
	 */
	private void moveToNextDay() {
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		selectedTimeMillis = calendar.getTimeInMillis();
		dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
		selectedDate = ValueUtils.formatDay(calendar.getTime());
		contentScroll.setOnTouchListener(null);
		LinearLayout ll = (LinearLayout) contentLayout.findViewById(R.id.llRound);
		View oldView = ll.getChildAt(1);
		// exitForward slides the old view out to the left while enterForward brings the new one in
		// from the right.
		oldView.startAnimation(exitForward);
		oldView.setVisibility(View.GONE);
		ll.removeView(oldView);
		View roundView=createRoundContent();
		roundView.startAnimation(enterForward);
		ll.addView(roundView);
		enterForward.setAnimationListener(this);
		
	}
	
	private void moveToPreviousDay() {
		// The day is stepped back only when DailySumUtil.hasDayRecords reports true for the
		// currently selected day and this measure's data type. Otherwise the gesture does nothing.
		String preDay = ValueUtils.formatDay(calendar.getTime());
		if(DailySumUtil.hasDayRecords(stepHelper, preDay, tabDataTypes[tabIndex]))
		{
			calendar.add(Calendar.DAY_OF_MONTH, -1);
            selectedTimeMillis = calendar.getTimeInMillis();
            dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
            selectedDate = ValueUtils.formatDay(calendar.getTime());
            contentScroll.setOnTouchListener(null);
            LinearLayout ll = (LinearLayout) contentLayout.findViewById(R.id.llRound);
            View oldView = ll.getChildAt(1);
            oldView.startAnimation(exitBackward);
            oldView.setVisibility(View.GONE);
            ll.removeView(oldView);
            View roundView=createRoundContent();
    	    roundView.startAnimation(enterBackward);
    	    ll.addView(roundView);
    	    enterBackward.setAnimationListener(this);
	    }
	}
	
	/**
	 * Builds the inner dial for the selected day. It also refreshes the date label, because the
	 * callers change the day just before calling it.
	 */
	private View createRoundContent() {
		updateDateLabel();
		View newLayout = inflater.inflate(R.layout.round, null);

		progressBar = null;
		progressBar = (RoundProgressBar)newLayout.findViewById(R.id.roundProgressBar);
		progressBar.setOnTouchListener(this);
	
		countView = null;
		countView = (TextView) newLayout.findViewById(R.id.tvCount);
		float lastValue=0;
		// Today's value comes from getTodayValue. Past days are summed from half-hourly records by
		// getTotalValue.
		if(ValueUtils.formatDay(new Date()).equals(selectedDate))
		{
			lastValue=getTodayValue();
		}else
		{
			lastValue=(float)getTotalValue();
		}
		// Distance is shown with up to three decimals through decimalFormat. Steps and calories
		// are cut to whole numbers.
		if(tabIndex==1)
		{
			countView.setText(decimalFormat.format(lastValue));
	
		}else
		{
			countView.setText(String.valueOf((int)lastValue));
		}
		
		targetView = null;
		targetView = (TextView) newLayout.findViewById(R.id.tvCountSetting);
		float target=getTargetValue();
		if(tabIndex==1)
		{
		  targetView.setText("Of "+decimalFormat.format(target)+getUnitSuffix());
		}else
		{
		  targetView.setText("Of "+(int)target+getUnitSuffix());
		}
		
	    // Progress is a truncated percentage of target. For example, 4500 against a target of
	    // 10000 gives 45. With a zero target the float division gives infinity or NaN, which the
	    // int cast turns into Integer.MAX_VALUE or 0.
	    int m=(int)(lastValue/target*100);
	    progressBar.setProgress(m);
		progressBar.setOnTouchListener(this);
		progressBar.setRoundColor(barColors[tabIndex]);
		if(tabIndex==1)
		{
		  progressBar.setTag(decimalFormat.format(lastValue));
		}else
		{
		  progressBar.setTag((int)lastValue);
		}
	    ImageView centerImageView= (ImageView)newLayout.findViewById(R.id.ivCenterIcon);
	    centerImageView.setImageResource(centerIcons[tabIndex]);
	    return newLayout;
	}
	
	/**
	 * Wraps the requested index into 0 to 2 before any array lookup. 3 becomes 0, and -1 stays -1
	 * after the modulo, so it is set to 2. The vertical swipes pass tabIndex minus or plus one.
	 */
	private View createCenterView(int newIndex) {
        tabIndex = newIndex % 3;
        if (tabIndex < 0) {
            tabIndex = 2;
        }
        //init layout
        View centerLayout = inflater.inflate(R.layout.round_center, null);
      
        ImageView centerImageView= (ImageView)centerLayout.findViewById(R.id.ivCenterIcon);
        centerImageView.setImageResource(centerIcons[tabIndex]);
        
        progressBar = null;
        progressBar = (RoundProgressBar)centerLayout.findViewById(R.id.roundProgressBar);
        progressBar.setOnTouchListener(this);
        
        //Set Title
        TextView titleText = (TextView)centerLayout.findViewById(R.id.tvTitle);
        titleText.setText(tabTitles[tabIndex]);
        countView = null;
		countView = (TextView) centerLayout.findViewById(R.id.tvCount);
		
		float lastValue=0;
		if(ValueUtils.formatDay(new Date()).equals(selectedDate))
		{
			lastValue=getTodayValue();
		}else
		{
			lastValue=(float)getTotalValue();
		}
		
	
		
		if(tabIndex==1)
		{
			countView.setText(decimalFormat.format(lastValue));
	
		}else
		{
			countView.setText(String.valueOf((int)lastValue));
		}
        targetView = null;
		targetView = (TextView) centerLayout.findViewById(R.id.tvCountSetting);
		float target=getTargetValue();
		if(tabIndex==1)
		{
		  targetView.setText("Of "+decimalFormat.format(target)+getUnitSuffix());
		}else
		{
		  targetView.setText("Of "+(int)target+getUnitSuffix());
		}
	    int m=(int)(lastValue/target*100);
	    progressBar.setProgress(m);
		progressBar.setOnTouchListener(this);
		progressBar.setRoundColor(barColors[tabIndex]);
		if(tabIndex==1)
		{
		  progressBar.setTag(decimalFormat.format(lastValue));
		}else
		{
		  progressBar.setTag((int)lastValue);
		}
        
        
        // Set Status Button
        ImageView statusButton = (ImageView) centerLayout.findViewById(R.id.ivStaIcon);
        // The status icon is wired here because onClick uses it to switch from the dial to the
        // chart.
        statusButton.setImageResource(statusIcons[tabIndex]);
        statusButton.setOnClickListener(this);
        return centerLayout;
    }
	
	/**
	 * Chart-mode counterpart of moveToNextDay. It runs only when a chart container exists, moves
	 * the day forward, and slides the rebuilt chart in from the right.
	 */
	private void showNextChart() {
        LinearLayout chatLayout = (LinearLayout) findViewById(R.id.llChart2);
        if (chatLayout != null) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            selectedTimeMillis = calendar.getTimeInMillis();
            dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
            selectedDate = ValueUtils.formatDay(calendar.getTime());
            updateDateLabel();
            if (chartView != null) {
                chartView.startAnimation(exitForward);
                chatLayout.removeView(chartView);
            }
            chartView = null;
            chartView = buildChartView();
            chartView.startAnimation(enterForward);
            chatLayout.addView(chartView);
            enterForward.setAnimationListener(this);
        }
    }
	
	/**
	 * Same record check as moveToPreviousDay, but the chart is rebuilt instead of the dial.
	 */
	private void showPreviousChart() {
        LinearLayout chatLayout = (LinearLayout) findViewById(R.id.llChart2);
        if (chatLayout != null) {
            String preDay = ValueUtils.formatDay(calendar.getTime());
            if(DailySumUtil.hasDayRecords(stepHelper, preDay, tabDataTypes[tabIndex]))
            {
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                selectedTimeMillis = calendar.getTimeInMillis();
                dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
                selectedDate = ValueUtils.formatDay(calendar.getTime());
                updateDateLabel();
                if (chartView != null) {
                    chartView.startAnimation(exitBackward);
                    chatLayout.removeView(chartView);
                }
                chartView = null;
                chartView = buildChartView();
                chartView.startAnimation(enterBackward);
                chatLayout.addView(chartView);
                enterBackward.setAnimationListener(this);
            }
        }
    }
	
	private GraphicalView buildChartView() {
        TabMainActivity.initialTab=1;
        
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(selectedTimeMillis);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		ValueUtils.formatDay(cal.getTime());
		String[] titles = new String[] { "2008" };
		List<double[]> values = new ArrayList<double[]>();
		chartValues=null;
		// Steps and calories use plain half-hourly sums. Distance uses the unit-converted series.
		if (tabIndex == 0 || tabIndex == 2) {
			chartValues = HalfHourStats.halfHourlySums(stepHelper, selectedDate,
					tabDataTypes[tabIndex]);
		} else {
			chartValues = HalfHourStats.halfHourlyInUnits(stepHelper, selectedDate,
					tabDataTypes[tabIndex]);
		}

		// The largest of the first 49 values sets the top of the Y axis.
		double max = 0;
		for (int i = 0; i < 49; i++) {
			if (chartValues[i] > max) {
				max = chartValues[i];
			}
		}

			
		// values holds one array per entry in titles, and buildDataset reads them in parallel.
		values.add(chartValues);
		int[] colors = new int[] { barColors[tabIndex] };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors);
		
		renderer.f();
		renderer.h();
		renderer.setLabelsColor(Color.RED);
		renderer.setAxesColor(Color.RED);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.aj();
		renderer.ak();
		renderer.ac();
		renderer.setTextSize(35f);
		
		renderer.p();
		renderer.t();
		renderer.l();
		renderer.an();
		renderer.ar();
        renderer.ap();

		// The bottom margin is converted from dp so the space under the bars scales with screen
		// density.
		int bottomMargin=UiUtils.dpToPx(110f);
		renderer.setMargins(new int[] { 20, 10, bottomMargin, 20 });
		renderer.K();
		renderer.setChartTitle("Monthly sales in the last 2 years");
		renderer.setXTitle("Month");
		renderer.setYTitle("Units sold");
		renderer.P();
		
		
		// 49.5 leaves room after the 49th bar.
		renderer.setXAxisMax(49.5);
		renderer.Q();
		// 20 units of headroom above the tallest bar. A peak of 300 gives a Y maximum of 320.
		renderer.setYAxisMax(max+10+10);
		renderer.setAxesColor(Color.GRAY);
		renderer.setLabelsColor(Color.LTGRAY);
        SimpleSeriesRenderer cr = renderer.getSeriesRendererAt(0);
        cr.l();
		// One X label for each of the 49 half-hour slots.
		renderer.setXLabels(49);
		renderer.setYLabels(0);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		renderer.setZoomButtonsVisible(false);
		renderer.I();
		renderer.aa();
		// A stacked bar chart with its single series in the tab's color.
		BarChart chart = new BarChart(buildDataset(
				titles, values), renderer,
				BarChart.Type.STACKED);
		

		
		
		// The new view is stored in chartView as well as returned, and callers assign the return
		// value to the same field.
		chartView = new GraphicalView(this, chart);
		chartView.setControlCallback(new RunningControlCallback(this));
		chartView.setOnClickListener(new RunningChartClickListener(this));
		return chartView;
	}

	/**
	 * Landscape hides the title bar and the status icon, and portrait shows them again. Other
	 * orientation values leave them unchanged.
	 */
	private synchronized void updateOrientationVisibility() {
	    TabMainActivity.selectedDate=null;
		int ori = getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			titleBar.setVisibility(View.GONE);
			findViewById(R.id.ivStaIcon).setVisibility(View.GONE);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			titleBar.setVisibility(View.VISIBLE);
			findViewById(R.id.ivStaIcon).setVisibility(View.VISIBLE);
		}
	}

	private void updateDateLabel() {
		if (ValueUtils.formatDayMonthYear(new Date()).equals(
				dateLabel)) {
			dateView.setText(R.string.today); // today
		} else {
			dateView.setText(dateLabel);
		}
	}

	/**
	 * Adds one series renderer per color, in the same order as the series that buildDataset adds.
	 */
	private static XYMultipleSeriesRenderer buildRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.O();
		renderer.c();
		renderer.setTextSize(15f);
		renderer.z();

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Turns each value array into a category series and then into an XY series, so the index in
	 * the array becomes the X position. Each title needs a matching entry in values.
	 */
	private static XYMultipleSeriesDataset buildDataset(
			String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
        for (int i = 0; i < length; i++) 
        {
        	CategorySeries series = new CategorySeries(titles[i]);
        	double[] v = values.get(i);
        	int seriesLength = v.length;
        	for (int k = 0; k < seriesLength; k++) 
        	{
        		series.add(v[k]);
        	}
        	dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }
	
	/**
	 * Vertical swipe handler for chart mode. It goes to the previous measure, wrapping from steps
	 * (0) to calories (2), and rebuilds the whole chart page. swipeEnabled stays false until the
	 * enter animation ends.
	 */
	final void switchToPreviousPage() {
	    if(swipeEnabled)
	    {
		swipeEnabled=false;
    	contentScroll.setOnTouchListener(null);
	
        View oldView = contentLayout.getChildAt(0);
    	// swipeOutLeftSet moves the page up by a full parent height. swipeInRightSet brings the
    	// new page in from below.
    	oldView.startAnimation(swipeOutLeftSet);
    	contentLayout.removeViewAt(0);
    	
        tabIndex--;
        tabIndex = tabIndex % 3;
        if (tabIndex < 0) {
            tabIndex = 2;
        }

		RelativeLayout newLayout = (RelativeLayout) inflater
				.inflate(R.layout.activity_chart, null);
		LinearLayout chatLayout = (LinearLayout) newLayout
				.findViewById(R.id.llChart2);
		chartView = null;
		chartView = buildChartView();
		chatLayout.addView(chartView);
		contentLayout.addView(newLayout);
		initTabButtons(newLayout);
		View exit = newLayout.findViewById(R.id.ivExit);
		exit.setOnClickListener(this);

		View statusBarIcon = newLayout.findViewById(R.id.ivStaIcon);
		statusBarIcon.setOnClickListener(this);

		newLayout.startAnimation(swipeInRightSet);
		swipeInRightSet.setAnimationListener(this);
	}
	}
	
	/**
	 * Sums the half-hourly records for the selected day. For distance it turns the sum into
	 * kilometres (divide by 1000) or miles (then times 0.62137). For example, 5000 gives 5 km or
	 * about 3.107 mi. With no "measure" setting, distance is returned unconverted.
	 */
	private double getTotalValue() 
	{
	    double lastValue=DailySumUtil.daySum(stepHelper,selectedDate,tabDataTypes[tabIndex]);
		if(tabIndex==1)
		{
			String measure=settings.getConfig("measure");
			if(measure!=null)
			{
				if(measure.equals("Metric"))
				{
					lastValue=lastValue/1000;//km
				}else
				{
					lastValue=lastValue/1000*0.6213712096214294;//mi
				}
			}
		}
		return lastValue;
	}

	/**
	 * Mirror of switchToPreviousPage. It goes to the next measure, wrapping from 2 to 0. The old
	 * page slides out downward and the new one comes in from above.
	 */
	final void switchToNextPage() {
	    if(swipeEnabled)
        {
        swipeEnabled=false;
		contentScroll.setOnTouchListener(null);
		
	        View oldView = contentLayout.getChildAt(0);
	    	oldView.startAnimation(swipeOutRightSet);
	    	contentLayout.removeViewAt(0);
	    	
			tabIndex++;
			tabIndex = tabIndex % 3;
			if (tabIndex < 0) {
				tabIndex = 2;
			}

			RelativeLayout newLayout = (RelativeLayout) inflater
					.inflate(R.layout.activity_chart, null);
			LinearLayout chatLayout = (LinearLayout) newLayout
					.findViewById(R.id.llChart2);
			chartView = null;
			chartView = buildChartView();
			chatLayout.addView(chartView);
			contentLayout.addView(newLayout);
			initTabButtons(newLayout);
			View exit = newLayout.findViewById(R.id.ivExit);
			exit.setOnClickListener(this);

			View statusBarIcon = newLayout.findViewById(R.id.ivStaIcon);
			statusBarIcon.setOnClickListener(this);

			newLayout.startAnimation(swipeInLeftSet);
			swipeInLeftSet.setAnimationListener(this);
        }
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   
		// Runs before the superclass call so the title bar and status icon follow the new
		// orientation.
		updateOrientationVisibility();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.running);
		Resources resources = getResources();
		// Order here fixes the meaning of tabIndex: steps, distance, calories.
		tabTitles = new String[] {resources.getString(R.string.steps),resources.getString(R.string.distance),resources.getString(R.string.calories) };

		tabIndex = 0;
		barColors = new int[3];
		barColors[0]=Color.parseColor("#67cc00");
		barColors[1]=Color.parseColor("#00aecb");
		barColors[2]=Color.parseColor("#ff7900");
		// Up to three decimal places, with trailing zeros dropped.
		decimalFormat = new DecimalFormat("#.###"); 
		calendar =Calendar.getInstance();
		selectedTimeMillis=calendar.getTimeInMillis();
		dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
		selectedDate = ValueUtils.formatDay(calendar.getTime());
		// Two data sources are used: DayDao for stored daily totals and HalfHourDao for
		// half-hourly records.
		stepDao = new com.zennevia.solide.data.DayDao(this);
		settings = new ConfigDao(this);
		stepHelper = new com.zennevia.solide.data.HalfHourDao(this);
		titleBar = findViewById(R.id.rlTitle);
		dateView = (TextView) findViewById(R.id.tvDate);

        // The first dial comes from the activity layout itself and always shows steps, so target
        // and text are filled in without a unit suffix.
        progressBar = (RoundProgressBar)findViewById(R.id.roundProgressBar);
        View statusBarIcon = findViewById(R.id.ivStaIcon);
        statusBarIcon.setOnClickListener(this);
        
        countView = (TextView)findViewById(R.id.tvCount);
        
        float lastValue=0;
		if(ValueUtils.formatDay(new Date()).equals(selectedDate))
		{
			lastValue=getTodayValue();
		}else
		{
			lastValue=(float)getTotalValue();
		}
		countView.setText(String.valueOf((int)lastValue));
        
        targetView = (TextView)findViewById(R.id.tvCountSetting);
        // A missing or unparsable target becomes 0.
        int target=ValueUtils.parseIntOr(settings.getConfig("target"),0); 
        targetView.setText("Of "+target);
	    int m=(int)(lastValue/target*100);
	    progressBar.setProgress(m);
		progressBar.setOnTouchListener(this);
		progressBar.setRoundColor(barColors[0]);
		
		progressBar.setTag((int)lastValue);
        
		updateDateLabel();
		 this.prevButton = (Button) findViewById(R.id.btnPre);
		 this.nextButton = (Button) findViewById(R.id.btnNext);
		 this.prevButton.setOnClickListener(this);
		 this.nextButton.setOnClickListener(this);
		 contentScroll=(LinearLayout)findViewById(R.id.llContentView);
		 contentLayout = (LinearLayout)findViewById(R.id.llContent);
		 contentScroll.setOnTouchListener(this);

		inflater = LayoutInflater.from(this);

		// Each slide animation runs 300 ms. Fill before and after keep the first and last frames
		// in place.
		swipeOutLeftSet = new AnimationSet(true);
		// The X values are absolute single pixels while Y moves a whole parent height, so this set
		// moves the view upward and off screen.
		swipeOutLeft = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1);
		swipeOutLeft.setDuration(300);
		swipeOutLeftSet.setFillAfter(true);
		swipeOutLeftSet.setFillBefore(true);
		swipeOutLeftSet.addAnimation(swipeOutLeft);

		swipeInRightSet = new AnimationSet(true);
		swipeInRight = new TranslateAnimation(
				Animation.ABSOLUTE, 1,
				Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0);
		swipeInRight.setDuration(300);
		swipeInRightSet.setFillAfter(true);
        swipeInRightSet.setFillBefore(true);
		swipeInRightSet.addAnimation(swipeInRight);

		swipeOutRightSet = new AnimationSet(true); 
		swipeOutRight = new TranslateAnimation(
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1);
		swipeOutRight.setDuration(300);
		swipeOutRightSet.setFillAfter(true);
        swipeOutRightSet.setFillBefore(true);
		swipeOutRightSet.addAnimation(swipeOutRight);

		swipeInLeftSet = new AnimationSet(true);
		swipeInLeft = new TranslateAnimation(
				Animation.ABSOLUTE, -1,
				Animation.ABSOLUTE, 0,
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0);
		swipeInLeft.setDuration(300);
		swipeInLeftSet.setFillAfter(true);
        swipeInLeftSet.setFillBefore(true);
		swipeInLeftSet.addAnimation(swipeInLeft);

		exitForward = new AnimationSet(true);
		// The day slides use the opposite axes to the page slides. X moves a whole parent width
		// and Y only one pixel, so days move sideways and measures move vertically.
		exitForwardSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -1);
		exitForwardSlide.setDuration(300);
		exitForward.setFillAfter(true);
        exitForward.setFillBefore(true);
		exitForward.addAnimation(exitForwardSlide);

		enterForward = new AnimationSet(true);
		enterForwardSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.ABSOLUTE, 1,
				Animation.ABSOLUTE, 0);
		enterForwardSlide.setDuration(300);
		enterForward.setFillAfter(true);
        enterForward.setFillBefore(true);
		enterForward.addAnimation(enterForwardSlide);

		exitBackward = new AnimationSet(true);
		exitBackwardSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 1,
				Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 1);
		exitBackwardSlide.setDuration(300);
		exitBackward.setFillAfter(true);
        exitBackward.setFillBefore(true);
		exitBackward.addAnimation(exitBackwardSlide);

		enterBackward = new AnimationSet(true);
		enterBackwardSlide = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0,
				Animation.ABSOLUTE, -1,
				Animation.ABSOLUTE, 0);
		enterBackwardSlide.setDuration(300);
		enterBackward.setFillAfter(true);
        enterBackward.setFillBefore(true);
		enterBackward.addAnimation(enterBackwardSlide);

		shrinkSet = new AnimationSet(true);
		// Shrinks the view to nothing around its own center.
		shrink = new ScaleAnimation(1f, 0f, 1f,
				0f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		shrink.setDuration(300);
		shrinkSet.setFillAfter(true);
        shrinkSet.setFillBefore(true);
		shrinkSet.addAnimation(shrink);
		
		fadeInSet = new AnimationSet(true);
		// Fades in over 500 ms. refreshCenterView starts the bare AlphaAnimation rather than the
		// set.
		fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setDuration(500);
		fadeInSet.setFillAfter(true);
        fadeInSet.setFillBefore(true);
		fadeInSet.addAnimation(fadeIn);

		swipeEnabled = true;

		// Refresh on the "action_refresh" broadcast
		refreshReceiver = new RunningReceiver(this);
		// The receiver is registered here and unregistered in onDestroy, so it lasts as long as
		// the activity.
		IntentFilter filter = new IntentFilter("action_refresh");
		registerReceiver(refreshReceiver, filter);
		
		SharedStrings ss = SharedStrings.getInstance();
        Context context=getApplicationContext();
        // Weekday names are stored in the shared singleton, starting with Sunday.
        ss.items=new String[] { context.getResources().getString(R.string.sunday),
                context.getResources().getString(R.string.monday), 
                context.getResources().getString(R.string.tuesday),
                context.getResources().getString(R.string.wednesday),
                context.getResources().getString(R.string.thursday), 
                context.getResources().getString(R.string.friday), 
                context.getResources().getString(R.string.saturday) };
	}

	@Override
	protected void onDestroy() {
		// The field is nulled after unregistering so a second call skips the unregister.
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
	    resumed=false;
	    super.onPause();
	}

	
	@Override
	protected void onResume() {
	    // Each resume returns to steps on the current day and sets orientation from whichever mode
	    // is on screen.
	    TabMainActivity.initialTab=1;
	    if(findViewById(R.id.roundProgressBar)==null)
	    {
	        enableSensorOrientation();
	    }else
	    {
	        lockOrientation();
	    }
	    tabIndex=0;
	    calendar =Calendar.getInstance();
	    selectedTimeMillis=calendar.getTimeInMillis();
	    dateLabel = ValueUtils.formatDayMonthYear(calendar.getTime());
        selectedDate = ValueUtils.formatDay(calendar.getTime());
	    
	    float lastValue=0;
        if(ValueUtils.formatDay(new Date()).equals(selectedDate))
        {
            lastValue=getTodayValue();
        }else
        {
            lastValue=(float)getTotalValue();
        }
        // These writes go to the views held in the fields, and refreshCenterView then rebuilds the
        // dial for tabIndex 0.
        countView.setText(String.valueOf((int)lastValue));
	    
        int target=ValueUtils.parseIntOr(settings.getConfig("target"),0);
        targetView.setText("Of "+target);
        
        int m=(int)(lastValue/target*100);
        progressBar.setProgress(m);
        progressBar.setOnTouchListener(this);
        progressBar.setRoundColor(barColors[0]);
        
        progressBar.setTag((int)lastValue);
        
        updateDateLabel();
        
	    refreshCenterView();
        
	    updateDateLabel();
	    updateOrientationVisibility();
		resumed=true;
		// A refresh that was flagged while the activity was away is applied once it is visible
		// again.
		if (needsRefresh) 
		{ 
		    refreshData(); 
		}
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns true, so this listener consumes every event on the views it is attached
		// to.
		switch (event.getAction()) 
        {
            case MotionEvent.ACTION_DOWN: 
            		touchStartX = event.getX();
                    touchStartY= event.getY();
                    
            	break;
            case MotionEvent.ACTION_UP:
                    float endX = event.getX();
                    float endY = event.getY();
                    float verticalMovement = touchStartY - endY;
                    float horizontalMovement = touchStartX - endX;
                    
                    
                    
                    // Movement of 5 pixels or less on both axes counts as a tap, handled in the
                    // else branch. Larger moves are classified further.
                    if(!(    verticalMovement<=5 && verticalMovement>=-5 
                    	  && horizontalMovement<=5 && horizontalMovement>=-5 ))
                    {
                    	// startY minus endY is positive when the finger moved up. More than 50
                    	// pixels that outweighs the horizontal move goes to the previous measure:
                    	// a page switch in chart mode, or a new dial in dial mode.
                    	if (verticalMovement > 50 && Math.abs(verticalMovement) > Math.abs(horizontalMovement)) {
                            if(findViewById(R.id.roundProgressBar)==null)
                            {
                            	switchToPreviousPage();
                                
                            }else
                            {
                            	// In dial mode, a swipe is ignored when it also moved 500 pixels
                            	// or more sideways.
                            	if(horizontalMovement<500 && horizontalMovement > -500)
                            	{
                            	    contentScroll.setOnTouchListener(null);
                                    
                                    
                                    View oldView = contentLayout.getChildAt(0);
                                    oldView.startAnimation(swipeOutLeftSet);
                                    contentLayout.removeView(oldView);
                                    
                                    // createCenterView wraps the minus-one index, so going up from
                                    // steps leads to calories.
                                    View roundView = createCenterView(tabIndex-1);
                                    roundView.startAnimation(swipeInRightSet);
                                    contentLayout.addView(roundView);
                                    swipeInRightSet.setAnimationListener(this);
                            	}
                            }
                            
                        } else if (verticalMovement < -50 && Math.abs(verticalMovement) > Math.abs(horizontalMovement)) {
                        	if(findViewById(R.id.roundProgressBar)==null)
                            {
                            	switchToNextPage();
                                
                            }else
                            {
                            	if(horizontalMovement<500 && horizontalMovement > -500)
                            	{
                            		 contentScroll.setOnTouchListener(null);
                                     
                                     View oldView = contentLayout.getChildAt(0);
                                     oldView.startAnimation(swipeOutRightSet);
                                     contentLayout.removeView(oldView);
                                     
                                     View roundView = createCenterView(tabIndex+1);
                                     roundView.startAnimation(swipeInLeftSet);
                                     contentLayout.addView(roundView);
                                     swipeInLeftSet.setAnimationListener(this);
                            	}
                            }
                            
                        } else if (horizontalMovement > 50) {
                        	 if (findViewById(R.id.roundProgressBar) == null) {
                                 showPreviousChart();
                             } else {
                            	 moveToPreviousDay();
                             }
                        } else if (horizontalMovement < -50) {
                        	if (!todayDate().equals(selectedDate)) 
                        	{ 
                        		if(findViewById(R.id.roundProgressBar)==null)
                                {
                        			showNextChart();
                            	}else
                            	{
                            		moveToNextDay();
                            	}
                        	}
                        }
                    }else
                    {
                    	// A tap toggles the dial text, the same as clicking the progress bar.
                    	if (countView != null) {
							
							if (countView.getText().toString().indexOf('%') == -1) {
								countView.setText(progressBar.getProgress() + "%");
							} else {
								countView.setText(progressBar.getTag().toString());
							}
						}
                    }
                    
                    
                                     
            case MotionEvent.ACTION_MOVE:
            	break;
                    
        }
    	return true;
	}

	/**
	 * The distance unit comes from TabMainActivity.unitSystem (0 gives " Km"), while the values
	 * themselves use the "measure" setting. Steps have no suffix.
	 */
	private String getUnitSuffix() 
	{
		String unit="";
		switch (tabIndex) {
		case 0:
			break;
		case 1:
			if (TabMainActivity.unitSystem == 0) {
				unit = " Km";
			} else {
				unit = " Mile";
			}
			break;
        case 2:
			unit = " Kcal";
			break;
		default:
			break;
		}
		return unit;
	}
	
	/**
	 * Derives the goal for the current measure from the step target. Metric distance treats stride
	 * as centimetres: 10000 steps at 70 gives 10000*70/100000 = 7.0 km. Otherwise stride is inches
	 * over 63360 per mile. With no "measure" setting, distance and calories targets are 0.
	 */
	private float getTargetValue() 
	{ 
	    float target=0; 
	    switch (tabIndex) {
        case 0:
            target=ValueUtils.parseIntOr(settings.getConfig("target"),0);
            break;
        case 1:
        	String measure=settings.getConfig("measure"); 
		    if(measure!=null)
		    {
		    	int targetV=ValueUtils.parseIntOr(settings.getConfig("target"),0);
			    int stride=ValueUtils.parseIntOr(settings.getConfig("stride"),0);
			    if(measure.equals("Metric"))
			    {
			    	target=(float)(targetV*stride)/(100*1000);
			    }else
			    {
			    	target=(float)(targetV*stride)/(12*5280);
			    }
		    }
		    break;
       case 2:
    	   String measure2=settings.getConfig("measure");
           if (measure2 != null) {
        	   int targetV=ValueUtils.parseIntOr(settings.getConfig("target"),0);
               int weight = ValueUtils.parseIntOr(settings.getConfig("weight"),0);
               if (measure2.equals("Metric")) {
                   // Calories are truncated to whole numbers. Metric with weight 70 and a target
                   // of 10000 gives 10000*(56.36364*0.000693+0.00495), about 440.1, so 440. The
                   // other branch with weight 150 gives 100*4.275 = 427.5, so 427.
                   target =  (int)(targetV*((weight-13.63636)*0.000693+0.00495));
               } else {
                   target= (int)(targetV/100.0 * (0.0315*weight - 0.45));
               }
           }
           break;
       default:
           break;
	    }
	    return  target;
	}
	
	/**
	 * Reads today's stored total from DayDao. Only distance falls back to the half-hourly sum, and
	 * it does so when the stored value is zero or less. Distance is then converted to km or miles
	 * like getTotalValue.
	 */
	private float getTodayValue() 
	{
	    float lastValue = 0;
        switch (tabIndex) 
        {
            case 0:
                lastValue= ValueUtils.parseIntOr(stepDao.getDayValue(selectedDate, tabDataTypes[tabIndex]),0);
                break;
            case 1:
            	String measure=settings.getConfig("measure"); 
			    if(measure!=null)
			    {
			    	int m=ValueUtils.parseIntOr(stepDao.getDayValue(selectedDate, tabDataTypes[tabIndex]),0);
			    	if (m<= 0) {
		            	m = (int) DailySumUtil.daySum(stepHelper,selectedDate, tabDataTypes[tabIndex]);
		            }
			    	if(measure.equals("Metric"))
			    	{
			    		lastValue=(float)(m)/1000;
			    	}else
			    	{
			    		lastValue=((float)(m)/1000*(float)0.6213712);
			    	}
			    }
			break;
          case 2:
    	 lastValue=(float)(ValueUtils.parseIntOr(stepDao.getDayValue(selectedDate, tabDataTypes[tabIndex]),0));
            break;
          default:
              break;
        }
        return lastValue;
	}

	/**
	 * In chart mode it rebuilds the chart for the same measure. In dial mode it replaces the inner
	 * dial with a fade. Either way a toast confirms the refresh.
	 */
	final synchronized void refreshData() 
	{
		needsRefresh = false;
		if(findViewById(R.id.roundProgressBar)==null)
		{
			switchChart(false, tabIndex);
		}else
		{
			contentScroll.setOnTouchListener(null);
			LinearLayout ll = (LinearLayout) contentLayout.findViewById(R.id.llRound);
			View oldView = ll.getChildAt(1);
			oldView.startAnimation(shrinkSet);
			oldView.setVisibility(View.GONE);
			ll.removeView(oldView);
			View roundView=createRoundContent();
			roundView.startAnimation(fadeInSet);
			ll.addView(roundView);
			fadeInSet.setAnimationListener(this);
		}
		UiUtils.showToast(getApplicationContext(), R.string.refreshed);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Every transition ends here. Touch handling comes back and page switches are allowed
		// again.
		contentScroll.setOnTouchListener(this);
		swipeEnabled=true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
