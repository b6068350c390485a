/*
 * Expandable list with a pull-down header that triggers a refresh and a pull-up footer that
 * triggers loading more. Both panels are hidden by a negative top padding until dragged or
 * loading. onTouchEvent passes each touch first to onFooterTouch when a load listener is set, then
 * runs the header state machine, then hands the event to the list so normal scrolling continues.
 * Neither machine acts until setListeners has run. A drag moves its panel by a third of the finger
 * distance. Releasing past the full panel height calls the listener with this view's id and leaves
 * a progress bar showing until onRefreshComplete2 or onLoadComplete resets it.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalretra.app.R;
import com.dalretra.tykk.wonhot.tools.Logger;

import unnamed.CommonUtils2;

public class PullToRefreshExpandListView extends ExpandableListView implements
		View.OnClickListener, AbsListView.OnScrollListener{

	/**
	 * Set once a drag start Y has been captured for the header; footRecorded does the same for the
	 * footer. Both are cleared on ACTION_UP so the next gesture records a new start.
	 */
	private boolean headRecorded;
	private boolean footRecorded;
	/**
	 * One of RELEASE_TO_REFRESH, PULL_TO_REFRESH, REFRESHING or DONE. It is public, so outside
	 * code can change it and then call updateHeaderView to redraw.
	 */
	public int headState;
	private int headStartY;
	/**
	 * DOUP_REFRESH means idle and hidden, DODOWN_REFRESH means being pulled, LOOSEN_LOAD means
	 * pulled far enough to load on release, and LOAD means loading.
	 */
	private int footState;
	private int footStartY;
	private int firstItemIndex;
	private int lastItemIndex;
	/**
	 * Natural header height, measured before attachment; both the hidden padding and the release
	 * threshold come from it.
	 */
	private int headContentHeight;
	private int headWidth;
	/**
	 * Footer counterpart of headContentHeight, used for its hidden padding and its load threshold.
	 */
	private int footHeight;
	private int footWidth;

	/**
	 * These continue the header state numbering after RELEASE_TO_REFRESH, PULL_TO_REFRESH and
	 * REFRESHING (0 to 2), which are declared at the end of the class.
	 */
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private LayoutInflater inflater;
	private ViewGroup headContentLayout;// 刷新头布局
	private ImageView headArrowView;
	private ProgressBar headProgressBar;
	private TextView headTipsView;
	private TextView headUpdatedView;
	private RotateAnimation flipAnimation;
	private RotateAnimation reverseAnimation;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that the next drop back to PULL_TO_REFRESH plays the
	 * reverse arrow animation; footReleased does the same for the footer.
	 */
	private boolean headBack;

	// Footer

	private static final int DOUP_REFRESH = 7;// 上拉刷新
	private static final int LOOSEN_LOAD = 5;// 松开加载
	private static final int LOAD = 6;// 加载中
	private static final int DODOWN_REFRESH = 9;// 下拉刷新

	private ViewGroup footContentLayout;
	private ViewGroup footView;
	private ImageView footArrowView;
	private ProgressBar footProgressBar;
	private TextView footTipsView;
	private TextView footUpdatedView;
	private boolean footReleased;

	private Context context;

	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;

	/**
	 * Stays false until setListeners runs, and both touch handlers ignore gestures until then.
	 */
	private boolean listenerSet;
	private View headView;

	/**
	 * Builds only the header; initFooter runs only from the attribute constructor, so footer
	 * fields stay null with this one.
	 */
	public PullToRefreshExpandListView(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);

		initFooter();
	}
	/** 下拉的距离 */
	private int pullDistance=10;
	private void initView(Context context) {
		// Replaces the field's initial 10 with 7 dp in pixels. The DONE state hides the header
		// this much further above the top.
		pullDistance=CommonUtils2.dipToPx(context, 7);
		this.context = context;
		Logger.debug("PullToRefreshExpandListView", "init....");
		int color = context.getResources().getColor(
				android.R.color.transparent);
		// A transparent cache colour hint stops the list from drawing a solid colour behind rows
		// while scrolling.
		this.setCacheColorHint(color);
		inflater = LayoutInflater.from(context);
		headView = View.inflate(context, R.layout.refheader_layout, null);

		headContentLayout = (ViewGroup) headView
				.findViewById(R.id.head_contentLayout);
		headArrowView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		headArrowView.setMinimumWidth(70);
		headArrowView.setMinimumHeight(20);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdatedView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header is not attached yet, so it is measured by hand to learn its height before
		// being hidden.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		Logger.verbose("PullToRefreshExpandListView", "headContentHeight 1:"
				+ headContentHeight);
		headWidth = headView.getMeasuredWidth();
		// A negative top padding equal to the height pushes the header above the list's top edge;
		// e.g. height 80 gives padding -80.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headContentLayout.invalidate();
		// Added as a non-selectable row at the start of the list, so firstItemIndex == 0 means the
		// header row is at the top.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		// flipAnimation turns the arrow over once the release threshold is crossed, and
		// reverseAnimation turns it back. setFillAfter keeps the final angle after each animation
		// ends.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		headState = DONE;

		listenerSet = false;
	}

	/**
	 * Measures a detached view. Height is EXACTLY the layout height when that is a positive fixed
	 * size, otherwise UNSPECIFIED, so the view reports its natural height. Missing params default
	 * to fill-parent width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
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

	private void initFooter() {
		Logger.debug("PullToRefreshExpandListView", "init....");
		footView = (ViewGroup) inflater.inflate(R.layout.morefoot_layout, null);
		footContentLayout = (ViewGroup) footView
				.findViewById(R.id.foot_contentLayout);
		footArrowView = (ImageView) footView
				.findViewById(R.id.foot_arrowImageView);
		footArrowView.setMinimumWidth(70);
		footArrowView.setMinimumHeight(20);
		footProgressBar = (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		footTipsView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		footUpdatedView = (TextView) footView
				.findViewById(R.id.foot_lastUpdatedTextView);

		measureView(footView);
		footHeight = footView.getMeasuredHeight();
		Logger.verbose("PullToRefreshExpandListView", "footContentHeight 1:"
				+ footHeight);
		footWidth = footView.getMeasuredWidth();
		// Hidden the same way as the header, with a negative top padding of its own height.
		footView.setPadding(0, -1 * footHeight, 0, 0);
		footContentLayout.invalidate();

		addFooterView(footView, null, false);
		// A tap on the footer also starts loading, through onClick.
		footView.setOnClickListener(this);
		footState = DOUP_REFRESH;
	}

	private void loadMore() {
		if (loadMoreListener != null) {
			// Passes this view's id to the listener; nothing happens when no listener is set.
			loadMoreListener.onLoadMore(getId());
		}
	}

	private void refresh() {
		if (refreshListener != null) {
			// Same pattern as loadMore: the view id goes to onRefresh2, and a null listener means
			// no call.
			refreshListener.onRefresh2(getId());
		}
	}

	/**
	 * Redraws the header for the current headState, so callers set the state first. Only
	 * REFRESHING and DONE change the padding here; during a drag onTouchEvent sets it.
	 */
	public void updateHeaderView() {
		Logger.debug("PullToRefreshExpandListView", "changeHeaderViewByState():"
				+ this.headState);
		switch (headState) {
		case RELEASE_TO_REFRESH:
			headArrowView.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headUpdatedView.setVisibility(View.VISIBLE);

			headArrowView.clearAnimation();
			headArrowView.startAnimation(flipAnimation);

			headTipsView.setText(R.string.loosen_refresh);
			break;
		case PULL_TO_REFRESH:
			headContentLayout.setVisibility(View.VISIBLE);
			headProgressBar.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headUpdatedView.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (headBack) {
				headBack = false;
				headArrowView.clearAnimation();
				headArrowView.startAnimation(reverseAnimation);
				headTipsView.setText(R.string.drop_down_refresh);
			} else {
				headTipsView.setText(R.string.drop_down_refresh);
			}
			break;
		case REFRESHING:
			// 正在刷新
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.GONE);
			headTipsView.setText(R.string.refreshing);
			headUpdatedView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Hides the header pullDistance pixels higher than the initial padding; e.g. height 80
			// and pullDistance 14 gives -94.
			headView.setPadding(0, -1 * headContentHeight-pullDistance, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			headArrowView.clearAnimation();
			headArrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			headTipsView.setText(R.string.drop_down_refresh);
			headUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Must be called before any pull is recognised. Either listener may be null, and onTouchEvent
	 * skips footer handling when loadMoreListener is null.
	 */
	public void setListeners(RefreshListener refreshListener,
			LoadMoreListener loadMoreListener) {
		this.refreshListener = refreshListener;
		this.loadMoreListener = loadMoreListener;
		listenerSet = true;
	}

	/**
	 * Mirrors the header machine but measures upward: the drag is footStartY minus the current Y,
	 * positive when the finger moves up. A drag only starts when the last visible position equals
	 * the adapter's last position. onTouchEvent ignores the return value.
	 */
	public boolean onFooterTouch(MotionEvent event) {
		int tempY;
		firstItemIndex = getFirstVisiblePosition();
		lastItemIndex = getLastVisiblePosition();
		Logger.verbose("PullToRefreshExpandListView", "onTouchEvent() firstItemIndex:"
				+ firstItemIndex + ",lastItemIndex:" + lastItemIndex
				+ ",getAdapter().getCount():" + getAdapter().getCount());
		if (listenerSet) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.debug("PullToRefreshExpandListView", "ACTION_DOWN");
				if (!footRecorded
						&& lastItemIndex == getAdapter().getCount() - 1) {
					footRecorded = true;
					footStartY = (int) event.getY();
					Logger.verbose("PullToRefreshExpandListView", "在down时候记录当前位置");
				}
				break;
			// 当松开时
			case MotionEvent.ACTION_UP:
				Logger.debug("PullToRefreshExpandListView", "ACTION_UP");
				// 8 is a footer state that is never entered here but still blocks the release handling
				if (footState != LOAD && footState != 8) {
					// A release before the threshold hides the footer again. A release past it
					// starts loading, and the footer stays visible until onLoadComplete.
					if (footState == DODOWN_REFRESH) {
						footState = DOUP_REFRESH;
						updateFooterView();
						Logger.verbose("PullToRefreshExpandListView",
								"在下拉刷新状态，到done状态");
					}
					if (footState == LOOSEN_LOAD) {
						footState = LOAD;
						updateFooterView();
						loadMore();
						Logger.verbose("PullToRefreshExpandListView",
								"在松开刷新状态，到done状态");
					}
				}
				footRecorded = false;
				footReleased = false;
				break;
			case MotionEvent.ACTION_MOVE:
				tempY = (int) event.getY();
				if (!footRecorded
						&& lastItemIndex == getAdapter().getCount() - 1) {
					Logger.verbose("PullToRefreshExpandListView", "在move时候记录下位置");
					footRecorded = true;
					footStartY = tempY;
				}
				Logger.debug("PullToRefreshExpandListView",
						"ACTION_MOVE footStartY-tempY:" + (footStartY - tempY)
								+ ",footState:" + footState + ",isFootRecored:"
								+ footRecorded + ",firstItemIndex:"
								+ firstItemIndex);

				// The state checks below run in sequence, so one move event can change the state
				// and then apply the new padding. For example, from DOUP_REFRESH an upward move
				// sets DODOWN_REFRESH, and the padding follows in the same event.
				if (footState != LOAD && footRecorded
						&& footState != 8) {
					if (footState == LOOSEN_LOAD) {
						// Keeps the list pinned near its end while the footer is dragged.
						setSelection(getLastVisiblePosition() - 1);
						// Below the threshold but still above the start point drops back to
						// DODOWN_REFRESH; at or below the start, the footer goes idle and hidden.
						if ((footStartY - tempY) / 3 < footHeight
								&& (footStartY - tempY) > 0) {
							footState = DODOWN_REFRESH;
							updateFooterView();
						}
						if (footStartY - tempY <= 0) {
							footState = DOUP_REFRESH;
							updateFooterView();
						}
					}
					if (footState == DODOWN_REFRESH) {
						setSelection(getLastVisiblePosition() - 1);
						// With footHeight 60, an upward drag of 180 px reaches the threshold,
						// since 180 / 3 = 60.
						if ((footStartY - tempY) / 3 >= footHeight) {
							footState = LOOSEN_LOAD;
							footReleased = true;
							updateFooterView();
							Logger.verbose("PullToRefreshExpandListView",
									"在done或者下拉刷新状态转变到松开刷新");
						}
						if (footStartY - tempY <= 0) {
							footState = DOUP_REFRESH;
							updateFooterView();
							Logger.verbose("PullToRefreshExpandListView",
									"在DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (footState == DOUP_REFRESH) {
						if (footStartY - tempY > 0) {
							footState = DODOWN_REFRESH;
							updateFooterView();
						}
					}
					if (footState == DODOWN_REFRESH) {
						// Padding starts at -footHeight for no drag and grows by a third of the
						// drag; e.g. height 60 and drag 90 gives -30.
						footView.setPadding(0, -1 * footHeight
								+ (footStartY - tempY) / 3, 0, 0);
					}
					if (footState == LOOSEN_LOAD) {
						footView.setPadding(0, (footStartY - tempY) / 3
								- footHeight, 0, 0);
					}
				}
				break;
			}
		}
		return false;
	}

	// 当状态改变时候，调用该方法，以更新界面
	public void updateFooterView() {
		Logger.debug("PullToRefreshExpandListView", "changeFooterViewByState():"
				+ footState);
		// Only LOAD and DOUP_REFRESH set the padding here; in the drag states onFooterTouch sets
		// it.
		switch (footState) {
		case LOOSEN_LOAD:
			footArrowView.setVisibility(View.VISIBLE);
			footProgressBar.setVisibility(View.GONE);
			footTipsView.setVisibility(View.VISIBLE);
			footArrowView.clearAnimation();
			footArrowView.startAnimation(flipAnimation);
			footTipsView.setText(R.string.loosen_loading);
			break;
		case LOAD:
			// 正在加载
			footView.setPadding(0, 0, 0, 0);
			footProgressBar.setVisibility(View.VISIBLE);
			footArrowView.clearAnimation();
			footArrowView.setVisibility(View.GONE);
			footTipsView.setText(R.string.loading);
			break;
		case DOUP_REFRESH:
			footView.setPadding(0, -1 * footHeight, 0, 0);
			footProgressBar.setVisibility(View.GONE);
			footArrowView.clearAnimation();
			footArrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			footTipsView.setText(R.string.drop_up_refresh);
			break;
		case DODOWN_REFRESH:
			footProgressBar.setVisibility(View.GONE);
			footTipsView.setVisibility(View.VISIBLE);
			footArrowView.clearAnimation();
			footArrowView.setVisibility(View.VISIBLE);
			// 是由松开加载状态转变来的
			if (footReleased) {
				footReleased = false;
				footArrowView.clearAnimation();
				footArrowView.startAnimation(reverseAnimation);
				footTipsView.setText(R.string.drop_up_refresh);
			} else {
				footTipsView.setText(R.string.drop_up_refresh);
			}
			break;
		}
	}

	// 此方法在异步操作完成，更新UI时调用，以恢复至初始状态
	public void onLoadComplete() {
		Logger.debug("PullToRefreshExpandListView", "onRefreshComplete()");
		// Returning to DOUP_REFRESH hides the footer again through updateFooterView.
		footState = DOUP_REFRESH;
		String temp = context.getString(R.string.last_refresh);
		footUpdatedView.setText(temp + " " + CommonUtils2.formatNow());
		updateFooterView();
	}

	// 此方法在异步操作完成，更新UI时调用，以恢复至初始状态
	public void onRefreshComplete2() {
		Logger.debug("PullToRefreshExpandListView", "onRefreshComplete()");
		headState = DONE;
		String temp = context.getString(R.string.last_refresh);
		// DONE hides the header again, including the extra pullDistance.
		headUpdatedView.setText(temp + " " + CommonUtils2.formatNow());
		updateHeaderView();
	}

	@Override
	public void onClick(View view) {
		// Taps are ignored while already loading or when no load listener is set. Otherwise
		// loading starts at once, with no drag needed.
		if (footState == LOAD || loadMoreListener == null) {
			return;
		}
		footState = LOAD;
		updateFooterView();
		loadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only stores the first visible item; onTouchEvent reads the position again for itself.
		firstItemIndex = firstVisibleItem;
		Logger.verbose("PullToRefreshExpandListView", "onScroll() firstItemIndex:"+firstItemIndex);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Footer handling runs first and only when a load listener is set; the header logic below
		// returns early without an adapter.
		if (loadMoreListener != null)
			onFooterTouch(event);
		if (getAdapter() == null)
			return false;
		int tempY;
		firstItemIndex = getFirstVisiblePosition();
		lastItemIndex = getLastVisiblePosition();
		Logger.verbose("PullToRefreshExpandListView", "onTouchEvent() firstItemIndex:"
				+ firstItemIndex + ",lastItemIndex:" + lastItemIndex
				+ ",getAdapter().getCount():" + getAdapter().getCount());
		if (listenerSet) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger.debug("PullToRefreshExpandListView", "ACTION_DOWN");
				// A drag can start only when the list is at the header row. The move handler also
				// records the start if the finger reaches the top partway through a gesture.
				if (firstItemIndex == 0 && !headRecorded) {
					headRecorded = true;
					headStartY = (int) event.getY();
					Logger.verbose("PullToRefreshExpandListView", "在down时候记录当前位置");
				}
				break;
			// 当松开时
			case MotionEvent.ACTION_UP:
				Logger.debug("PullToRefreshExpandListView", "ACTION_UP");
				// Releases change nothing while refreshing. Otherwise a short pull falls back to
				// DONE, and a pull past the threshold starts a refresh that stays shown until
				// onRefreshComplete2.
				if (headState != LOADING && headState != REFRESHING) {
					// 正在下拉刷新
					if (headState == PULL_TO_REFRESH) {
						headState = DONE;
						updateHeaderView();
						Logger.verbose("PullToRefreshExpandListView",
								"在下拉刷新状态，到done状态");
					}
					// 正在松开刷新
					if (headState == RELEASE_TO_REFRESH) {
						headState = REFRESHING;
						updateHeaderView();
						refresh();
						Logger.verbose("PullToRefreshExpandListView",
								"在松开刷新状态，到done状态");
					}
				}
				// Clearing these lets the next gesture record a new start point and start without
				// a pending reverse animation.
				headRecorded = false;
				headBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				tempY = (int) event.getY();
				Logger.debug("PullToRefreshExpandListView", "ACTION_MOVE");
				if (!headRecorded && firstItemIndex == 0) {
					Logger.verbose("PullToRefreshExpandListView", "在move时候记录下位置");
					headRecorded = true;
					headStartY = tempY;
				}

				// As in the footer, the checks run in order, so one move can change state and then
				// set the padding. Drag is tempY - headStartY, positive when the finger moves
				// down.
				if (headState != LOADING && headRecorded
						&& headState != REFRESHING) {
					if (headState == RELEASE_TO_REFRESH) {
						// Holds the list at the top while the header is dragged.
						setSelection(0);
						// 往上推了推
						if ((tempY - headStartY) / 3 < headContentHeight
								&& (tempY - headStartY) > 0) {
							headState = PULL_TO_REFRESH;
							updateHeaderView();
							Logger.verbose("PullToRefreshExpandListView",
									"由松开刷新状态转变到下拉刷新状态");
						}
						if (tempY - headStartY <= 0) {
							headState = DONE;
							updateHeaderView();
							Logger.verbose("PullToRefreshExpandListView",
									"由松开刷新状态转变到done状态");
						}
					}
					if (headState == PULL_TO_REFRESH) {
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((tempY - headStartY) / 3 >= headContentHeight) {
							// With headContentHeight 80, a downward drag of 240 px reaches this
							// state, since 240 / 3 = 80.
							headState = RELEASE_TO_REFRESH;
							headBack = true;
							updateHeaderView();
							Logger.verbose("PullToRefreshExpandListView",
									"在done或者下拉刷新状态转变到松开刷新");
						}
						// 上推到顶了
						if (tempY - headStartY <= 0) {
							headState = DONE;
							updateHeaderView();
							Logger.verbose("PullToRefreshExpandListView",
									"在DOne或者下拉刷新状态转变到done状态");
						}
					}
					// From DONE, any downward movement begins a pull, and the padding update below
					// applies in the same event.
					if (headState == DONE) {
						if (tempY - headStartY > 0) {
							headState = PULL_TO_REFRESH;
							updateHeaderView();
						}
					}
					if (headState == PULL_TO_REFRESH) {
						// Padding rises from -headContentHeight by a third of the drag; e.g.
						// height 80 and drag 120 gives -40, and beyond 240 it turns positive,
						// leaving space above the header.
						headView.setPadding(0, -1 * headContentHeight
								+ (tempY - headStartY) / 3, 0, 0);
					}
					if (headState == RELEASE_TO_REFRESH) {
						headView.setPadding(0,
								(tempY - headStartY) / 3 - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// Passing the event on keeps normal list scrolling and clicks working alongside the pull
		// handling.
		return super.onTouchEvent(event);
	}

	// 松开刷新
	private final static int RELEASE_TO_REFRESH = 0;
	// 下拉刷新
	private final static int PULL_TO_REFRESH = 1;
	// 正在刷新
	private final static int REFRESHING = 2;
}
