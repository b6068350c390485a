/*
 * ListView with a pull-down header that asks a RefreshListener to refresh and a push-up footer
 * that asks a LoadMoreListener for more items. Both views are measured before layout and hidden by
 * a negative top padding equal to their height. onTouchEvent runs two state machines on the
 * finger's vertical travel: padding grows by one RATIO-th of that travel, and
 * changeHeaderViewByState2 or changeFooterViewByState3 swaps the arrow, progress bar and text for
 * each state. Releasing in a release state notifies the listener; the caller then calls
 * onHeadRefreshComplete or onFootRefreshComplete to hide the view again.
 */
package com.dalretra.tykk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.CommonUtils2;

public class PullToRefreshListView extends ListView implements
		View.OnClickListener, AbsListView.OnScrollListener {

	/*
	 * 通过点击尾布局或者滑动也尾布局时触发
	 */
	private LoadMoreListener loadMoreListener;

	/*
	 * 通过滑动头布局时触发
	 */
	private RefreshListener refreshListener;
	/*
	 * 初始headState为done状态
	 */
	private static final int PULL_TO_REFRESH = 1;
	/**
	 * Header states are held in headState; touch handling and onHeadRefreshComplete move the
	 * header between these values.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private static final int REFRESH_DONE = 3;
	private static final int HEAD_LOADING = 4;
	/**
	 * 实际的padding的距离与界面上偏移距离的比例
	 */
	private final static int RATIO = 3;
	/**
	 * Footer states are held in footState and numbered 5 to 9, so none equals a header state; the
	 * footer starts in LOADING_MORE_DONE.
	 */
	private static final int RELEASE_TO_LOAD = 5;
	private static final int LOADING = 6;
	private static final int LOADING_MORE_DONE = 7;
	private static final int LOAD_TO_MORE = 8;
	private static final int PULL_TO_LOAD = 9;

	private LayoutInflater inflater;

	private LinearLayout headContentView;
	private TextView headTipsTextView;
	private TextView headLastUpdatedTextView;
	private ImageView headArrowImageView;
	private ProgressBar headProgressBar;

	private RotateAnimation flipAnimation;
	private RotateAnimation reverseFlipAnimation;

	/**
	 * Set only by setRefreshListeners. While it is false, touch gestures bypass both the header
	 * and footer state machines and go straight to ListView handling.
	 */
	private boolean hasListeners;
	/**
	 * Y of the touch where the current header gesture was recorded; the pull distance is the
	 * current Y minus this value.
	 */
	private int headStartY;
	/**
	 * Set when the header crosses into RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH
	 * plays the reverse arrow flip. Cleared by that flip and on ACTION_UP.
	 */
	private boolean isHeadBack;

	/**
	 * Position of the first visible row, updated from onScroll and read again at each touch; a
	 * header gesture can start only while it is 0.
	 */
	private int firstItemIndex;
	/**
	 * Position of the last visible row, compared with the adapter's last position to tell when the
	 * footer row is on screen.
	 */
	private int lastItemIndex;

	private ViewGroup headContentLayout;
	private int headContentWidth;
	/**
	 * Measured header height, used both as the hidden offset and as the threshold that travel
	 * divided by RATIO must reach.
	 */
	private int headContentHeight;
	public int headState;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isHeadRecorded;
	private Context context;

	private ViewGroup footContentView;
	private TextView footTipsTextView;
	private TextView footLastUpdatedTextView;
	private ImageView footArrowImageView;
	private ProgressBar footProgressBar;

	/**
	 * Footer counterpart of isHeadBack: set on entering RELEASE_TO_LOAD so that a fall back to
	 * PULL_TO_LOAD plays the reverse flip, and cleared by that flip and on ACTION_UP.
	 */
	private boolean isFootLoadPending;

	/**
	 * Y where the current footer gesture was recorded; the distance is this value minus the
	 * current Y, so it is positive when the finger moves up.
	 */
	private int footStartY;
	private ViewGroup footContentLayout;
	private int footContentWidth;
	/**
	 * Measured footer height, used both as its hidden offset and as the threshold for travel
	 * divided by RATIO.
	 */
	private int footContentHeight;
	private int footState;

	// 用于保证startY的值在一个完整的touch事件中只被记录一次
	private boolean isFootRecorded;

	/**
	 * Replaced in init by 7 dp converted to pixels; REFRESH_DONE hides the header by its height
	 * plus this amount.
	 */
	private int headPadding = 10;

	/**
	 * Builds only the header; initFoot is not run here, so no footer view is created or added.
	 */
	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Builds the header first, then the footer, because initFoot uses the inflater that init
	 * creates.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initFoot();
	}

	/**
	 * Inflates and measures the header, hides it with negative padding and adds it as a
	 * non-selectable header row. It then registers this view as its own scroll listener, builds
	 * the two arrow animations and starts in REFRESH_DONE with no listeners set.
	 */
	private void init(Context context) {
		headPadding = CommonUtils2.dipToPx(context, 7.0F);
		this.context = context;

		Logger.debug("PullToRefreshListView", "init....");
		setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);

		headContentView = (LinearLayout) inflater.inflate(
				R.layout.refheader_layout, null);

		headContentLayout = (ViewGroup) headContentView
				.findViewById(R.id.head_contentLayout);
		headArrowImageView = (ImageView) headContentView
				.findViewById(R.id.head_arrowImageView);
		headArrowImageView.setMinimumWidth(70);
		headArrowImageView.setMinimumHeight(20);
		headProgressBar = (ProgressBar) headContentView
				.findViewById(R.id.head_progressBar);
		headTipsTextView = (TextView) headContentView
				.findViewById(R.id.head_tipsTextView);
		headLastUpdatedTextView = (TextView) headContentView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header has no parent yet, so it is measured by hand; without this, getMeasuredHeight
		// would be 0 and the header could not be hidden.
		measureView(headContentView);
		headContentHeight = headContentView.getMeasuredHeight();
		Logger.info("PullToRefreshListView", "headContentHeight 1:" + headContentHeight);
		headContentWidth = headContentView.getMeasuredWidth();

		// A top padding of minus the height pushes the content out of the row: a 60 px header, for
		// example, gets padding -60 and shows nothing until it is pulled.
		headContentView.setPadding(0, -1 * headContentHeight, 0, 0);
		headContentLayout.invalidate();

		// Null data and isSelectable false keep the header row from being selected or clicked as a
		// list item.
		addHeaderView(headContentView, null, false);
		setOnScrollListener(this);

		// Turns the arrow from 0 to -180 degrees about its center in 250 ms, and fillAfter keeps
		// it turned afterwards; the reverse animation below goes from -180 back to 0 in 200 ms.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);

		headState = REFRESH_DONE;
		hasListeners = false;
	}

	/**
	 * Measures a view that has no parent. Missing layout params default to fill-parent width and
	 * wrap-content height. The width spec comes from the params against an unspecified parent of
	 * size 0. The height is exact for a positive fixed height and otherwise unspecified, so the
	 * view takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Sets up the footer the same way as the header. It also routes a tap on the footer to onClick
	 * and starts in LOADING_MORE_DONE.
	 */
	private void initFoot() {

		Logger.debug("PullToRefreshListView", "init....");

		footContentView = (ViewGroup) inflater.inflate(R.layout.morefoot_layout,
				null);

		footContentLayout = (ViewGroup) footContentView
				.findViewById(R.id.foot_contentLayout);
		footArrowImageView = (ImageView) footContentView
				.findViewById(R.id.foot_arrowImageView);
		footArrowImageView.setMinimumWidth(70);
		footArrowImageView.setMinimumHeight(20);
		footProgressBar = (ProgressBar) footContentView
				.findViewById(R.id.foot_progressBar);
		footTipsTextView = (TextView) footContentView
				.findViewById(R.id.foot_tipsTextView);
		footLastUpdatedTextView = (TextView) footContentView
				.findViewById(R.id.foot_lastUpdatedTextView);

		measureView(footContentView);
		footContentHeight = footContentView.getMeasuredHeight();
		Logger.info("PullToRefreshListView", "footContentHeight 1:" + footContentHeight);
		footContentWidth = footContentView.getMeasuredWidth();

		footContentView.setPadding(0, -1 * footContentHeight, 0, 0);
		footContentLayout.invalidate();

		addFooterView(footContentView, null, false);
		footContentView.setOnClickListener(this);
		footState = LOADING_MORE_DONE;
	}

	/**
	 * Passes this view's id so the listener can tell which list asked; does nothing when no
	 * load-more listener is set.
	 */
	private void notifyLoadMore() {
		if (loadMoreListener != null) {
			loadMoreListener.onLoadMore(getId());
		}
	}


	/**
	 * Same as notifyLoadMore, but for the refresh listener.
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh2(getId());
		}
	}

	/**
	 * Applies headState to the header views; a state not listed here, such as HEAD_LOADING,
	 * changes nothing. PULL_TO_REFRESH sets no padding, because the move handler sets it after
	 * calling this.
	 */
	public void changeHeaderViewByState2() {
		Logger.verbose("PullToRefreshListView", "changeHeaderViewByState():" + headState);
		switch (headState) {
		case RELEASE_TO_REFRESH:
			headArrowImageView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);

			headArrowImageView.clearAnimation();
			// Restarts from 0 so the arrow ends up pointing the other way, where fillAfter holds
			// it.
			headArrowImageView.startAnimation(flipAnimation);
			headTipsTextView.setText(R.string.loosen_refresh);
			break;
		case PULL_TO_REFRESH:
			headContentLayout.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsTextView.setVisibility(View.VISIBLE);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setVisibility(View.VISIBLE);
			if (isHeadBack == true) {
				isHeadBack = false;
				headArrowImageView.clearAnimation();
				headArrowImageView.startAnimation(reverseFlipAnimation);
				headTipsTextView.setText(R.string.drop_down_refresh);
			} else {
				headTipsTextView.setText(R.string.drop_down_refresh);
			}

			break;

		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headContentView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowImageView.clearAnimation();
			headArrowImageView.setVisibility(View.GONE);
			headTipsTextView.setText(R.string.refreshing);
			headLastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		case REFRESH_DONE:
			// Hides the header by its height plus headPadding, a little further than the initial
			// hiding in init.
			headContentView.setPadding(0, -1 * headContentHeight - headPadding, 0, 0);

			headProgressBar.setVisibility(View.GONE);
			headArrowImageView.clearAnimation();
			// Resets the arrow image after the rotation kept by fillAfter has been cleared.
			headArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headTipsTextView.setText(R.string.drop_down_refresh);
			headLastUpdatedTextView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Stamps the last-refresh text with the current time before installing the adapter.
	 */
	public void setAdapterWithRefreshTime(BaseAdapter adapter) {
		String last = context.getString(R.string.last_refresh);
		headLastUpdatedTextView.setText(last + " " + CommonUtils2.formatNow());
		super.setAdapter(adapter);
	}

	/**
	 * hasListeners becomes true even when both listeners are null; each notify method checks its
	 * own listener for null.
	 */
	public void setRefreshListeners(RefreshListener refreshListener,
			LoadMoreListener loadMoreListener) {
		this.refreshListener = refreshListener;
		this.loadMoreListener = loadMoreListener;
		hasListeners = true;
	}

	/**
	 * Runs the footer state machine for one touch event and needs a non-null adapter, which
	 * onTouchEvent ensures. With header and footer added, ListView's adapter count includes those
	 * rows, so the last visible position equals count - 1 only when the footer row is on screen. A
	 * start Y is recorded only then.
	 */
	public boolean handleFootTouch(MotionEvent event) {
		firstItemIndex = getFirstVisiblePosition();
		lastItemIndex = getLastVisiblePosition();
		Logger.info("PullToRefreshListView", "onTouchEvent() firstItemIndex:" + firstItemIndex
				+ ",lastItemIndex:" + lastItemIndex
				+ ",getAdapter().getCount():" + getAdapter().getCount());
		if (hasListeners) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.debug("PullToRefreshListView", "ACTION_DOWN");
				if (!isFootRecorded) {
					if (lastItemIndex == getAdapter().getCount() - 1){
						isFootRecorded = true;
						footStartY = (int) event.getY();
						Logger.info("PullToRefreshListView", "在down时候记录当前位置");
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				Logger.debug("PullToRefreshListView", "ACTION_UP");

				// Releasing in LOADING or LOAD_TO_MORE keeps the state. PULL_TO_LOAD snaps back to
				// done, and RELEASE_TO_LOAD starts loading and notifies the listener. The two
				// checks run in turn, so the first one's result cannot trigger the second.
				if (footState != LOADING && footState != LOAD_TO_MORE) {
					if (footState == PULL_TO_LOAD) {
						footState = LOADING_MORE_DONE;
						changeFooterViewByState3();
						Logger.info("PullToRefreshListView", "在上推刷新状态，到done状态");
					}

					if (footState == RELEASE_TO_LOAD) {
						footState = LOADING;
						changeFooterViewByState3();
						// 加载数据
						notifyLoadMore();
						Logger.info("PullToRefreshListView", "在松开上推刷新状态，到done状态");
					}

				}
				// Clearing the flag lets the next gesture record a fresh start Y.
				isFootRecorded = false;
				isFootLoadPending = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isFootRecorded) {
					if (lastItemIndex == getAdapter().getCount() - 1){
						Logger.info("PullToRefreshListView", "在move时候记录下位置");
						isFootRecorded = true;
						footStartY = tempY;
					}
				}
				Logger.debug("PullToRefreshListView",
						"ACTION_MOVE footStartY-tempY:" + (footStartY - tempY)
								+ ",footState:" + footState
								+ ",isFootRecored:" + isFootRecorded
								+ ",firstItemIndex:" + firstItemIndex);

				// The blocks below run in order on the same event, so a later block sees a state
				// changed by an earlier one, and the final padding matches the final state. With
				// footContentHeight 60 and RATIO 3, for example, 90 px of upward travel gives
				// PULL_TO_LOAD and padding -60 + 30 = -30, while 180 px gives RELEASE_TO_LOAD and
				// padding 0.
				if (footState != LOADING && isFootRecorded
						&& footState != LOAD_TO_MORE) {
					if (footState == RELEASE_TO_LOAD) {
						// Re-selects the row before the last visible one on each move while in
						// this state.
						setSelection(getLastVisiblePosition() - 1);

						if ((footStartY - tempY) / RATIO < footContentHeight
								&& (footStartY - tempY) > 0) {
							footState = PULL_TO_LOAD;
							changeFooterViewByState3();
						}
						// 一下子推到顶了
						if (footStartY - tempY <= 0) {
							footState = LOADING_MORE_DONE;
							changeFooterViewByState3();
						}
					}

					if (footState == PULL_TO_LOAD) {
						setSelection(getLastVisiblePosition() - 1);

						// Crossing the threshold marks a pending flip back, so a later return to
						// PULL_TO_LOAD plays the reverse animation.
						if ((footStartY - tempY) / RATIO >= footContentHeight) {
							footState = RELEASE_TO_LOAD;
							isFootLoadPending = true;
							changeFooterViewByState3();
							Logger.info("PullToRefreshListView",
									"在done或者下拉刷新状态转变到松开刷新");
						}
						if (footStartY - tempY <= 0) {
							footState = LOADING_MORE_DONE;
							changeFooterViewByState3();
							Logger.info("PullToRefreshListView",
									"在DOne或者下拉刷新状态转变到done状态");
						}
					}

					// From done, any upward travel starts a pull, and the padding for it is set
					// below within this same event.
					if (footState == LOADING_MORE_DONE
							&& (footStartY - tempY) > 0) {
						footState = PULL_TO_LOAD;
						changeFooterViewByState3();
					}

					if (footState == PULL_TO_LOAD) {
						footContentView.setPadding(0, 0 - footContentHeight
								+ (footStartY - tempY) / RATIO, 0, 0);
					}

					if (footState == RELEASE_TO_LOAD) {
						footContentView.setPadding(0,
								(footStartY - tempY) / RATIO - footContentHeight,
								0, 0);
					}
				}
				break;
			}
		}
		// onTouchEvent ignores this result.
		return false;

	}

	/**
	 * 根据footState更新尾布局
	 */
	public void changeFooterViewByState3() {
		// States not listed here, such as LOAD_TO_MORE, change nothing. LOADING shows the footer
		// with zero padding, while LOADING_MORE_DONE hides it by its height alone, without
		// headPadding, and hides the last-update text.
		Logger.debug("PullToRefreshListView", "changeFooterViewByState():"
				+ footState);
		switch (footState) {
		case RELEASE_TO_LOAD:
			footArrowImageView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsTextView.setVisibility(View.VISIBLE);

			footArrowImageView.clearAnimation();
			footArrowImageView.startAnimation(flipAnimation);
			footTipsTextView.setText(R.string.loosen_loading);
			break;
		case PULL_TO_LOAD:
			footProgressBar.setVisibility(View.GONE);
			footTipsTextView.setVisibility(View.VISIBLE);
			footArrowImageView.clearAnimation();
			footArrowImageView.setVisibility(View.VISIBLE);

			if (isFootLoadPending == true) {
				isFootLoadPending = false;
				footArrowImageView.clearAnimation();
				footArrowImageView.startAnimation(reverseFlipAnimation);
				footTipsTextView.setText(R.string.drop_up_refresh);
			} else {
				footTipsTextView.setText(R.string.drop_up_refresh);
			}

			break;

		case LOADING:
			footContentView.setPadding(0, 0, 0, 0);

			footProgressBar.setVisibility(View.VISIBLE);
			footArrowImageView.clearAnimation();
			footArrowImageView.setVisibility(View.GONE);
			footTipsTextView.setText(R.string.loading);
			break;
		case LOADING_MORE_DONE:
			footContentView.setPadding(0, -1 * footContentHeight, 0, 0);
			footProgressBar.setVisibility(View.GONE);
			footArrowImageView.clearAnimation();
			footArrowImageView
					.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footTipsTextView.setText(R.string.drop_up_refresh);
			footLastUpdatedTextView.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 上推加载完毕时，显示最后刷新时间
	 */
	public void onFootRefreshComplete() {
		// The caller invokes this when loading ends; it returns the footer to done, stamps its
		// time text and hides the footer.
		Logger.debug("PullToRefreshListView", "onRefreshComplete()");
		footState = LOADING_MORE_DONE;
		String last = context.getString(R.string.last_refresh);
		footLastUpdatedTextView.setText(last + " " + CommonUtils2.formatNow());
		changeFooterViewByState3();
	}

	public void onHeadRefreshComplete() {
		// The caller invokes this when a refresh ends; it returns the header to REFRESH_DONE,
		// stamps the time and hides the header.
		Logger.debug("PullToRefreshListView", "onRefreshComplete()");
		headState = REFRESH_DONE;
		String last = context.getString(R.string.last_refresh);
		headLastUpdatedTextView.setText(last + " " + CommonUtils2.formatNow());
		changeHeaderViewByState2();
	}

	@Override
	public void onClick(View v) {
		// Any tap on the footer asks for more items directly, whatever footState or hasListeners
		// is.
		notifyLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Also tracked here, although onTouchEvent reads the position again on each touch.
		this.firstItemIndex = firstVisibleItem;
		Logger.info("PullToRefreshListView", "onScroll() firstItemIndex:" + this.firstItemIndex);
	}

	/**
	 * Required by the scroll-listener interface; scroll-state changes are not used.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Runs footer handling, then header handling, on the same event, then always hands the event
	 * to ListView so normal scrolling continues. Without an adapter it returns false and skips
	 * ListView handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Footer handling needs a load-more listener and an adapter; header handling below also
		// needs hasListeners.
		if (loadMoreListener != null && getAdapter() != null) {
			handleFootTouch(event);
		}

		if (getAdapter() == null) {
			return false;
		}
		firstItemIndex = getFirstVisiblePosition();
		lastItemIndex = getLastVisiblePosition();
		Logger.info("PullToRefreshListView", "onTouchEvent() firstItemIndex:" + firstItemIndex
				+ ",lastItemIndex:" + lastItemIndex
				+ ",getAdapter().getCount():" + getAdapter().getCount());
		if (hasListeners) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.debug("PullToRefreshListView", "ACTION_DOWN");
				// The header start is recorded only while the first row is at the top, and only
				// once per gesture.
				if (firstItemIndex == 0 && !isHeadRecorded) {
					isHeadRecorded = true;
					headStartY = (int) event.getY();
					Logger.info("PullToRefreshListView", "在down时候记录当前位置");
				}
				break;

			case MotionEvent.ACTION_UP:
				Logger.debug("PullToRefreshListView", "ACTION_UP");

				// Same release rules as the footer: PULL_TO_REFRESH snaps back, RELEASE_TO_REFRESH
				// starts refreshing and notifies, and REFRESHING and HEAD_LOADING are left as they
				// are.
				if (headState != REFRESHING && headState != HEAD_LOADING) {
					if (headState == PULL_TO_REFRESH) {
						headState = REFRESH_DONE;
						changeHeaderViewByState2();
						Logger.info("PullToRefreshListView", "在下拉刷新状态，到done状态");
					}

					if (headState == RELEASE_TO_REFRESH) {
						headState = REFRESHING;
						changeHeaderViewByState2();
						notifyRefresh();
						Logger.info("PullToRefreshListView", "在松开刷新状态，到done状态");
					}

				}
				// Resetting both flags prepares for the next gesture.
				isHeadRecorded = false;
				isHeadBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				Logger.debug("PullToRefreshListView", "ACTION_MOVE");
				// A start can also be recorded mid-move, once scrolling brings the first row to
				// the top.
				if (!isHeadRecorded && firstItemIndex == 0) {
					Logger.info("PullToRefreshListView", "在move时候记录下位置");
					isHeadRecorded = true;
					headStartY = tempY;
				}

				// The distance is tempY - headStartY, positive when the finger moves down. With
				// headContentHeight 60 and RATIO 3, for example, 90 px down gives PULL_TO_REFRESH
				// and padding -30, and 180 px gives RELEASE_TO_REFRESH and padding 0. Moving back
				// above the start gives REFRESH_DONE.
				if (headState != REFRESHING && isHeadRecorded
						&& headState != HEAD_LOADING) {
					if (headState == RELEASE_TO_REFRESH) {
						// Jumps the list to position 0, the header row, on each move while in this
						// state.
						setSelection(0);

						if ((tempY - headStartY) / RATIO < headContentHeight
								&& (tempY - headStartY) > 0) {
							headState = PULL_TO_REFRESH;
							changeHeaderViewByState2();
							Logger.info("PullToRefreshListView",
									"由松开刷新状态转变到下拉刷新状态");
						}
						// 一下子推到顶了
						if (tempY - headStartY <= 0) {
							headState = REFRESH_DONE;
							changeHeaderViewByState2();
							Logger.info("PullToRefreshListView",
									"由松开刷新状态转变到done状态");
						}
					}

					if (headState == PULL_TO_REFRESH) {
						setSelection(0);

						if ((tempY - headStartY) / RATIO >= headContentHeight) {
							headState = RELEASE_TO_REFRESH;
							isHeadBack = true;
							changeHeaderViewByState2();
							Logger.info("PullToRefreshListView",
									"在done或者下拉刷新状态转变到松开刷新");
						}
						if (tempY - headStartY <= 0) {
							headState = REFRESH_DONE;
							changeHeaderViewByState2();
							Logger.info("PullToRefreshListView",
									"在DOne或者下拉刷新状态转变到done状态");
						}
					}

					// From done, downward travel starts a pull, and its padding is set just below
					// within this same event.
					if (headState == REFRESH_DONE && tempY - headStartY > 0) {
						headState = PULL_TO_REFRESH;
						changeHeaderViewByState2();
					}

					if (headState == PULL_TO_REFRESH) {
						headContentView
								.setPadding(0, -1 * headContentHeight
										+ (tempY - headStartY) / RATIO, 0,
										0);
						// "-1 * headContentHeight"为起点，设置距离
					}

					if (headState == RELEASE_TO_REFRESH) {
						headContentView
								.setPadding(0, (tempY - headStartY) / RATIO
										- headContentHeight, 0, 0);
						// "0"为起点，设置距离
					}
				}
				break;
			}
		}

		return super.onTouchEvent(event);

	}

}
