/*
 * Drives a pull-to-refresh from the drag callbacks of a SelfDragFrameLayout stacked over a status
 * TextView. onPositionChange records whether the header is fully uncovered and sets the layer's
 * rest target to the header height or 0. onStopDrag then starts the refresh once, and
 * refreshDone() clears that state and slides the layer back. isRefreshing is the flag that the
 * callbacks and the public methods share.
 */
package calreno.android.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import calreno.android.base.utils.DensityUtils;

/**
 * The plain pull-to-refresh frame: its children move into a SelfDragFrameLayout that lies over a
 * text header (下拉刷新 / 松开刷新 / 正在刷新). Released with the header fully uncovered, it calls
 * SimplePullRefresh.startRefresh() and stays open on the header until refreshDone().
 */
public class SelfPullRefreshLayout extends FrameLayout {
	private TextView tvPullState;
	private SelfDragFrameLayout pullRefreshContent;
	private SimplePullRefresh pullRefresh;
	private boolean isRefreshing = false;
	/** pulled past the header height */
	private boolean pastHead = false;

	public SelfPullRefreshLayout(Context context) {
		super(context);
	}

	public SelfPullRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initView();
	}

	private void initView() {
		// initView runs from both onFinishInflate and onAttachedToWindow, because a layout built
		// in code is never inflated. This guard turns the second call into a no-op, so the
		// children are moved only once.
		if (pullRefreshContent != null) return;
		pullRefreshContent = new SelfDragFrameLayout(getContext());
		pullRefreshContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Always take index 0: each removal shifts the rest down, so the loop empties this frame
		// while keeping the children's order inside the drag layer.
		while (getChildCount() > 0) {
			View view = getChildAt(0);
			removeViewAt(0);
			pullRefreshContent.addView(view);
		}
		tvPullState = new TextView(getContext());
		int pad = DensityUtils.dip2px(getContext(), 15);
		tvPullState.setPadding(0, pad, 0, pad);
		tvPullState.setGravity(Gravity.CENTER);
		tvPullState.setText("下拉刷新");
		addView(tvPullState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// The header is added first, so the drag layer added after it draws on top and hides it
		// until pulled.
		addView(pullRefreshContent);
		pullRefreshContent.setDragListener(new SelfDragFrameLayout.SimpleDragListener() {
			@Override
			public void onStartDrag() {
			}

			@Override
			public void onStopDrag() {
				// Runs only when released past the header and not already refreshing. pastHead is
				// whatever onPositionChange set last.
				if (pastHead && !isRefreshing) {
					isRefreshing = true;
					tvPullState.setText("正在刷新");
					if (pullRefresh != null) pullRefresh.startRefresh();
				}
			}

			@Override
			public void onPositionChange(Rect lastpointRect, Rect currendpointRect) {
				// While refreshing, moves are still reported (for example the slide to the
				// header), but the text, pastHead and the target stay fixed.
				if (isRefreshing) return;
				// The header is measured unconstrained on each move. With 15 dp padding top and
				// bottom at density 2, that is 60 px plus the text height.
				int headHeight = DensityUtils.getViewSize(tvPullState)[1];
				pastHead = currendpointRect.top >= headHeight;
				tvPullState.setText(pastHead ? "松开刷新" : "下拉刷新");
				// Example: with a 100 px header, a pull to top 120 sets pastHead and target 100,
				// so the release slides to 100 and onStopDrag starts the refresh. A pull to 80
				// sets target 0 and the layer closes.
				pullRefreshContent.getAnimTargetRect().top = pastHead ? headHeight : 0;
			}

			@Override
			public void onDragCancel() {
			}
		});
	}

	/** Ends the refresh: the content slides back over the header. */
	public void refreshDone() {
		isRefreshing = false;
		pastHead = false;
		tvPullState.setText("下拉刷新");
		// The target is reset before resetPosition, which animates to it. resetPosition passes
		// stopDrag false, so this slide never reaches onStopDrag or starts another refresh.
		pullRefreshContent.getAnimTargetRect().top = 0;
		pullRefreshContent.resetPosition();
	}

	public boolean isRefreshing() {
		return isRefreshing;
	}

	public void setPullRefresh(SimplePullRefresh pullRefresh) {
		this.pullRefresh = pullRefresh;
	}

	/** 刷新回调接口 */
	public interface SimplePullRefresh {
		void startRefresh();
	}
}
