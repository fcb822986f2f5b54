/*
 * Draws a stroked ring in the track colour, with an arc over it whose sweep is progress divided by
 * max. Attaching the view with a positive progress schedules a ProgressTimerTask every 20 ms for a
 * sweep from zero, and getProgress reports baseTarget while the sweep runs. Detaching cancels the
 * timer and settles the bar on that target through endSweep. The animation fields are
 * package-visible so the timer task and handler can reach them.
 */
package com.zennevia.solide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennevia.attrs.AttrIds;

import java.util.Timer;

/** The progress ring: an arc of the progress over a track, swept up from zero when it is shown. */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int trackColor;
	private int roundColor;
	private float roundWidth;
	private int max;
	private float startAngle;
	private int sweepTicks;
	private int progress;

	boolean animating;
	float animatedProgress;
	float animationStep;
	int targetProgress;
	int baseTarget;
	Timer timer;
	final ProgressHandler handler = new ProgressHandler(this);

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexes 0 to 5 follow the order of AttrIds.ids, and each default applies when an
		// attribute is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.ids);
		trackColor = a.getColor(0, Color.LTGRAY);
		roundColor = a.getColor(1, Color.GREEN);
		roundWidth = a.getDimension(2, 20f);
		max = a.getInteger(3, 100);
		startAngle = a.getFloat(4, -90f);
		sweepTicks = a.getInteger(5, 25);
		a.recycle();
	}

	public final synchronized void setProgress(int progress) {
		this.progress = Math.max(0, progress);
		postInvalidate();
	}

	/** The progress set, also while the sweep runs. */
	public final synchronized int getProgress() {
		return animating ? baseTarget : progress;
	}

	public final void setRoundColor(int color) {
		roundColor = color;
		postInvalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer check stops a second attach from starting a second timer, and a zero progress
		// draws no arc, so it needs no sweep.
		if (progress > 0 && timer == null) {
			baseTarget = progress;
			targetProgress = progress;
			animatedProgress = 0;
			// The step spreads the sweep over sweepTicks ticks but is never below one unit:
			// progress 100 with 25 ticks gives 4, while progress 10 gives 0.4, which is raised to
			// 1.
			animationStep = Math.max(1f, progress / (float) sweepTicks);
			animating = true;
			ProgressTimerTask task = new ProgressTimerTask();
			task.progressBar = this;
			timer = new Timer();
			timer.schedule(task, 0, 20);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
			dropTimer();
		}
		if (animating)
			endSweep();
		super.onDetachedFromWindow();
	}

	/** Ends the sweep at the progress set. */
	final synchronized void endSweep() {
		animating = false;
		setProgress(baseTarget);
	}

	/** Drops the cancelled timer. */
	final void dropTimer() {
		timer = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting by half the stroke width keeps the whole stroke inside the view bounds.
		float inset = roundWidth / 2;
		RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(trackColor);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(roundColor);
		// Progress above max is capped at a full circle. With max 100, progress 25 sweeps 90
		// degrees from startAngle, whose default of -90 is the top.
		canvas.drawArc(oval, startAngle, 360f * Math.min(progress, max) / max, false, paint);
	}
}
