/*
 * Shows pulls by scrolling, not by moving views: the header and footer sit in the negative
 * padding, and scrollTo with a negative y shows the header, a positive one the footer.
 * onInterceptTouchEvent watches moves until pull says a pull has begun, then takes the gesture;
 * onTouchEvent keeps feeding pull and calls release on up or cancel. pullDirection, offset and
 * lastY carry one gesture's state across these calls. headerRefreshing or footerRefreshing stay
 * set from release to the matching completion call, refusing new pulls meanwhile.
 */
package com.dorvavan.common.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.R;

/**
 * Pull-to-refresh container around one refreshable view (made by the subclass): pulling down at
 * the top shows the header and, released past its height, calls onPullDownToRefresh; pulling up
 * at the bottom (when pull loading is on) does the same with the footer and onPullUpToRefresh.
 * The caller ends a refresh with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * A refresh listener that hands both pulls to onPull: true for a pull down, false for a pull up.
	 */
	public abstract static class PullListener<V extends View> implements OnRefreshListener<V> {
		protected abstract void onPull(boolean down);

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
			onPull(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
			onPull(false);
		}
	}

	protected T refreshableView;
	private View header, footer, headerProgress, footerProgress;
	private TextView headerHint, footerHint;
	private int headerHeight, footerHeight, touchSlop;
	private boolean pullRefreshEnabled = true, pullLoadEnabled;
	private OnRefreshListener<T> refreshListener;
	/**
	 * offset is the content shift of the current pull in px, positive down and negative up; lastY
	 * is the last finger y used for it.
	 */
	private float lastY, offset;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pullDirection;
	private boolean headerRefreshing, footerRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = footerHeight = getResources().getDimensionPixelSize(R.dimen.dp60);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.pull_to_refresh_header_hint_textview);
		headerProgress = header.findViewById(R.id.pull_to_refresh_header_progressbar);
		footer = inflater.inflate(R.layout.pull_to_load_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.pull_to_load_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.pull_to_load_footer_progressbar);
		// Called from this constructor, before any subclass constructor body or field initializer
		// runs, so whatever a subclass stores here must not be reset by an initializer.
		refreshableView = createRefreshableView(context, attrs);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
		// Height 0 with weight 1: the content takes all the height the header and footer leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		// The header and footer sit just outside the visible area until pulled into view.
		setPadding(0, -headerHeight, 0, -footerHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		this.pullLoadEnabled = pullLoadEnabled;
	}

	protected OnRefreshListener<T> getOnRefreshListener() {
		return refreshListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			pullDirection = 0;
			// Down is never taken, so the content sees every gesture from its start and keeps it
			// until a pull begins.
			return false;
		}
		// Returning true once pull reports a pull takes the gesture from the content: the content
		// is sent a cancel, and later events go to onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE && pull(ev.getY());
	}

	/**
	 * Gets the events of a pull once onInterceptTouchEvent has taken them from the content.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
			pullDirection = 0;
		} else if (action == MotionEvent.ACTION_MOVE && pull(ev.getY())) {
			return true;
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pullDirection != 0) {
			release();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Starts a pull once the finger has moved past the touch slop in a direction the content is
	 * ready for, then moves the content by half the finger's distance.
	 */
	private boolean pull(float y) {
		float dy = y - lastY;
		if (pullDirection == 0) {
			// lastY is not moved while the finger stays within the slop, so the first dy counts
			// from the down point, slop included.
			if (Math.abs(dy) <= touchSlop || headerRefreshing || footerRefreshing) {
				return false;
			}
			if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
				pullDirection = 1;
			} else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
				pullDirection = -1;
			}
			// A move the content is not ready for leaves pullDirection at 0, but lastY still moves
			// below, so the next move is measured from here and must pass the slop again.
			offset = 0;
		}
		lastY = y;
		if (pullDirection == 0) {
			return false;
		}
		// E.g. a finger 240 px below the down point gives an offset of 120; pulling back past the
		// start stops at 0 instead of turning into a pull up.
		offset = pullDirection > 0 ? Math.max(0, offset + dy / 2) : Math.min(0, offset + dy / 2);
		scrollTo(0, -(int) offset);
		if (pullDirection > 0) {
			headerHint.setText(offset >= headerHeight ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_header_hint_normal);
		} else {
			footerHint.setText(-offset >= footerHeight ? R.string.pull_to_refresh_footer_hint_ready : R.string.pull_to_refresh_header_hint_normal2);
		}
		return true;
	}

	private void release() {
		// With a 120 px header, only a pull whose offset reached 120, that is 240 px of finger
		// travel, starts a refresh; anything less scrolls back.
		if (pullDirection > 0 && offset >= headerHeight) {
			headerRefreshing = true;
			// Held with the header fully shown until onPullDownRefreshComplete.
			scrollTo(0, -headerHeight);
			showLoading(headerProgress, headerHint, true);
			if (refreshListener != null) {
				refreshListener.onPullDownToRefresh(this);
			}
		} else if (pullDirection < 0 && -offset >= footerHeight) {
			footerRefreshing = true;
			scrollTo(0, footerHeight);
			showLoading(footerProgress, footerHint, true);
			if (refreshListener != null) {
				refreshListener.onPullUpToRefresh(this);
			}
		} else {
			scrollTo(0, 0);
		}
		// Cleared so that later up or cancel events fall through until a new pull starts.
		pullDirection = 0;
	}

	/**
	 * Shows a header's or footer's progress bar with the loading text, or hides the progress bar.
	 */
	protected static void showLoading(View progress, TextView hint, boolean loading) {
		// Turning loading off only hides the progress bar; the hint keeps the loading text until
		// the next pull sets it again.
		progress.setVisibility(loading ? View.VISIBLE : View.GONE);
		if (loading) {
			hint.setText(R.string.pull_to_refresh_header_hint_loading);
		}
	}

	public void onPullDownRefreshComplete() {
		// Does nothing unless a pull-down refresh is running, so extra or early calls have no
		// effect.
		if (headerRefreshing) {
			headerRefreshing = false;
			showLoading(headerProgress, headerHint, false);
			scrollTo(0, 0);
		}
	}

	public void onPullUpRefreshComplete() {
		if (footerRefreshing) {
			footerRefreshing = false;
			showLoading(footerProgress, footerHint, false);
			scrollTo(0, 0);
		}
	}

	// Other names for the two completions, as some screens call them.

	public void refreshComplete() {
		onPullDownRefreshComplete();
	}

	public void loadMoreComplete() {
		onPullUpRefreshComplete();
	}

	public void completeRefresh() {
		onPullDownRefreshComplete();
	}

	public void completeLoadMore() {
		onPullUpRefreshComplete();
	}

	public void finishPullDown() {
		onPullDownRefreshComplete();
	}

	public void finishPullUp() {
		onPullUpRefreshComplete();
	}

	public void finishPullDownRefresh() {
		onPullDownRefreshComplete();
	}

	public void finishPullUpRefresh() {
		onPullUpRefreshComplete();
	}

	public void onPullUpLoadComplete() {
		onPullUpRefreshComplete();
	}
}
