package calreno.android.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import calreno.android.base.utils.BaseAppUtils;

/**
 * A content layer that the finger can pull down. It moves by its own top margin (the bottom margin
 * goes negative by as much, so its height stays), reports every position to its SimpleDragListener,
 * and on release slides back to getAnimTargetRect().top, still reporting, then calls onStopDrag().
 * A downward pull starts only when nothing under the finger can scroll up any more. It paints the
 * theme's background so that whatever lies beneath it stays hidden until it is pulled.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SelfDragFrameLayout extends FrameLayout {
	/** drag callbacks */
	private SimpleDragListener dragListener;
	/** where the layer rests after a release or resetPosition (only top is used) */
	private Rect animTargetRect = new Rect();
	private int touchSlop;
	private float downX, downY, downRawX, downRawY;
	private int downTop;
	private boolean dragging = false;
	private ValueAnimator animator;

	public SelfDragFrameLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		setBackgroundColor(a.getColor(0, Color.WHITE));
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			down(ev);
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) tryStartDrag(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) tryStartDrag(ev);
			// Half the finger's travel, so the pull feels resisted.
			if (dragging) moveTo(Math.max(0, downTop + (int) ((ev.getRawY() - downRawY) / 2)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				boolean cancel = ev.getActionMasked() == MotionEvent.ACTION_CANCEL;
				if (cancel) dragListener.onDragCancel();
				animateTo(animTargetRect.top, !cancel);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downRawX = ev.getRawX();
		downRawY = ev.getRawY();
		downTop = getMargins().top;
		dragging = false;
	}

	private void tryStartDrag(MotionEvent ev) {
		if (animator != null) return;
		float dx = ev.getRawX() - downRawX, dy = ev.getRawY() - downRawY;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) return;
		if (dy > 0 ? canScrollUp(this, downX, downY) : downTop <= 0) return;
		dragging = true;
		// Measure from here, so the layer does not jump by the slop.
		downRawY = ev.getRawY();
		dragListener.onStartDrag();
	}

	/** True when a view under (x, y) (in group's coordinates) can still scroll its content up. */
	private static boolean canScrollUp(ViewGroup group, float x, float y) {
		for (int i = group.getChildCount() - 1; i >= 0; i--) {
			View child = group.getChildAt(i);
			if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
					|| y < child.getTop() || y >= child.getBottom()) continue;
			if (child.canScrollVertically(-1)) return true;
			if (child instanceof ViewGroup && canScrollUp((ViewGroup) child, x - child.getLeft() + child.getScrollX(),
					y - child.getTop() + child.getScrollY())) return true;
		}
		return false;
	}

	/** Moves the layer so its top margin is top, and reports the move. */
	private void moveTo(int top) {
		Rect m = getMargins();
		Rect last = new Rect(m.left, m.top, m.left + getWidth(), m.top + getHeight());
		Rect curr = new Rect(m.left, top, m.left + getWidth(), top + getHeight());
		BaseAppUtils.setMargins(this, m.left, top, m.right, -top);
		dragListener.onPositionChange(last, curr);
	}

	private void animateTo(int target, final boolean stopDrag) {
		if (animator != null) {
			animator.removeAllListeners();
			animator.cancel();
			animator = null;
		}
		int from = getMargins().top;
		if (from == target) {
			if (stopDrag) dragListener.onStopDrag();
			return;
		}
		animator = ValueAnimator.ofInt(from, target);
		animator.setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animator = null;
				if (stopDrag) dragListener.onStopDrag();
			}
		});
		animator.start();
	}

	/** Slides the layer back to getAnimTargetRect().top. */
	public void resetPosition() {
		animateTo(animTargetRect.top, false);
	}

	/** The rest position after a release; callers change its top. */
	public Rect getAnimTargetRect() {
		return animTargetRect;
	}

	/** The layer's current margins (left, top, right, bottom), as a new Rect. */
	public Rect getMargins() {
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) getLayoutParams();
			return new Rect(p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
		}
		return new Rect();
	}

	public void setDragListener(SimpleDragListener dragListener) {
		this.dragListener = dragListener;
	}

	/** Drag callbacks. */
	public interface SimpleDragListener {
		/** the finger has started pulling the layer */
		void onStartDrag();
		/** the layer, released, has come to rest at the target */
		void onStopDrag();
		/** the layer moved from lastpointRect to currendpointRect (top = its top margin) */
		void onPositionChange(Rect lastpointRect, Rect currendpointRect);
		/** the gesture was taken away (ACTION_CANCEL); the layer goes back to the target */
		void onDragCancel();
	}
}
