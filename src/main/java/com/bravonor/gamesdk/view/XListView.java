package com.bravonor.gamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.game.ui.XListViewFooter;

/**
 * A ListView that loads more at its end: pulling up past the last row and letting go, or tapping
 * the footer, asks the listener for the next page; the footer shows
 * "查看更多", "松开显示更多" or a progress bar until {@link #stopLoadMore()}.
 */
public class XListView extends ListView {
	/** Pull-up distance (px) past which letting go loads more. */
	public static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Finger travel is divided by this to get the footer's bottom margin. For example, a 90 px
	 * pull up adds 50 px of margin.
	 */
	public static final float OFFSET_RADIO = 1.8f;
	/** Footer state showing "查看更多" (any state but ready and loading). */
	public static final int STATE_NORMAL = 0;

	public XListViewListener listener;
	public XListViewFooter footerView;
	public boolean enablePullLoad;
	public boolean pullLoading;
	/**
	 * -1 means no gesture is being tracked. The next event seeds it.
	 */
	public float lastY = -1;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public final void init(Context context) {
		footerView = new XListViewFooter(context);
		// The footer is not selectable, so it never counts as a list item click.
		addFooterView(footerView, null, false);
		// The footer stays hidden until setPullLoadEnable(true).
		footerView.hide();
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	/** This list has no pull-to-refresh header: both screens turn refresh off, and it stays off. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			pullLoading = false;
			footerView.show();
			footerView.setState(STATE_NORMAL);
			footerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footerView.hide();
			footerView.setOnClickListener(null);
		}
	}

	/** Called by the screen when the page asked for has arrived or failed. */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(STATE_NORMAL);
		}
	}

	public void startLoadMore() {
		if (enablePullLoad) {
			pullLoading = true;
			footerView.setState(XListViewFooter.STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	public boolean atEnd() {
		// Once a footer is added, getAdapter() wraps the adapter and counts the footer row. So
		// this is true once the footer row is on screen.
		return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If the gesture's ACTION_DOWN never arrived, this seeds lastY so the first move has a
		// base to measure from.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - lastY;
				lastY = ev.getRawY();
				// Only an upward pull at the end can start stretching. Once stretched, moving down
				// shrinks the footer back.
				if (enablePullLoad && !pullLoading && atEnd() && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
					// For example, a margin of 30 and a 36 px pull up gives 30 + 20 = 50. The
					// margin never goes below 0.
					int margin = Math.max(0, footerView.getBottomMargin() + (int) (-deltaY / OFFSET_RADIO));
					footerView.setBottomMargin(margin);
					footerView.setState(margin > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY : STATE_NORMAL);
				}
				break;
			// Up, cancel and any other action end the gesture. The list loads if the footer was
			// stretched past the threshold, then the footer snaps back.
			default:
				lastY = -1;
				if (footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA && !pullLoading) {
					startLoadMore();
				}
				footerView.setBottomMargin(0);
				break;
		}
		// The event is always passed on, so the list still scrolls.
		return super.onTouchEvent(ev);
	}

	/** Asked for the next page. */
	public interface XListViewListener {
		void onLoadMore();
	}
}
