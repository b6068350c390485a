/*
 * Wraps a GridView in a RelativeLayout that adds a pull-down header for refreshing and a pull-up
 * footer for loading more. Touches on the grid reach onTouch. It runs the footer logic in
 * handleFooterTouch and the header logic in onTouchEvent. Each is a small state machine that turns
 * finger travel into top padding on its hidden view and, on release past a threshold, calls the
 * matching listener with this view's id. setGridView builds the footer and setOnRefreshListener
 * turns both gestures on, and onRefreshComplete3 or onLoadComplete must be called later to hide
 * the views again.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretra.app.R;

import unnamed.CommonUtils2;


public class PullToRefreshLayout extends RelativeLayout implements View.OnTouchListener, AbsListView.OnScrollListener {
	// Header (pull-down refresh) states
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;

	// Footer (pull-up load more) states
	private final static int RELEASE_TO_LOAD_MORE = 5;
	private final static int MORE_LOADING = 6;
	private final static int DONE2 = 7;
	private final static int FOOT_LOADING = 8;
	private final static int PULLING_To_LOAD_MORE = 9;

	private RefreshListener listener;
	private LoadMoreListener loadListener;

	private boolean loadEnabled;
	/**
	 * Divisor for the header's finger travel: a 150 px drag moves the header 50 px. The footer
	 * uses a fixed divisor of 2 instead.
	 */
	private final static int RATIO = 3;

	private Context context;
	/**
	 * headPullFlag marks that headStartY holds this gesture's start point. headBackFlag records
	 * that the arrow was flipped up on entering RELEASE_To_REFRESH, so going back to
	 * PULL_To_REFRESH flips it down again.
	 */
	private boolean headBackFlag, headPullFlag;
	/**
	 * Footer counterparts of headBackFlag and headPullFlag, driven by handleFooterTouch and
	 * cleared on ACTION_UP.
	 */
	private boolean footPullFlag;
	private boolean footRecorded;
	/**
	 * Both animations are shared by the header and footer arrows; fillAfter keeps an arrow turned
	 * until clearAnimation is called.
	 */
	private RotateAnimation rotateUpAnimation, rotateDownAnimation;
	private LayoutInflater inflater;

	private LinearLayout headView;
	private RelativeLayout headContentLayout;
	private TextView headTipsView;
	private TextView headLastUpdatedView;
	private ImageView headArrowView;
	private ProgressBar headProgressBar;

	private ViewGroup footContentLayout;
	private TextView footTipsView;
	private TextView footLastUpdatedView;
	private ImageView footArrowView;
	private ProgressBar footProgressBar;

	private int headContentWidth;
	/**
	 * Natural header height from measureView; it is both the hidden offset and the pull distance
	 * needed to reach release.
	 */
	private int headContentHeight;
	private int footContentWidth;
	private int footContentHeight;

	public int refreshState;
	private int footState;
	private int headStartY;
	private int footStartY;
	/**
	 * Added to the scaled drag before comparing with the content height, so the release state is
	 * reached 10 px of header travel early.
	 */
	private int scrollThreshold = 10;

	private GridView gridView;
	private ViewGroup footView;
	/**
	 * Both positions are reread from the grid at the start of each touch event.
	 */
	private int lastVisibleItem;
	private int firstVisibleItem;

	public PullToRefreshLayout(Context context) {
		super(context);
		initView(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","init....");
		inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the header has no layout params and measureView falls back
		// to MATCH_PARENT, measuring its natural height.
		headView = (LinearLayout) inflater.inflate(R.layout.refheader_layout, null);
		headContentLayout = (RelativeLayout) headView.findViewById(R.id.head_contentLayout);

		headArrowView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headArrowView.setMinimumWidth(70);
		headArrowView.setMinimumHeight(30);

		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsView = (TextView) headView.findViewById(R.id.head_tipsTextView);

		headLastUpdatedView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","headContentHeight 1:" + headContentHeight);
		headContentWidth = headView.getMeasuredWidth();

		// A negative top padding equal to the full height pushes the header content out of view
		// until a pull reduces it.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);

		headContentLayout.invalidate();

		addView(headView);
		// Turns the arrow half a turn about its own center; rotateDownAnimation below undoes it.
		rotateUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		refreshState = DONE;
		// Gestures stay ignored until setOnRefreshListener sets this to true.
		loadEnabled = false;
	}

	// Measures a view that has not been laid out yet, so its size is known up front.
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so the width is measured without a bound.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive fixed height is measured exactly; MATCH_PARENT and WRAP_CONTENT are
		// negative and give an unbounded, natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Passes this view's id so one listener can tell several layouts apart.
	 */
	private void notifyRefresh() {
		if (this.listener != null) {
			this.listener.onRefresh2(this.getId());
		}
	}

	/**
	 * Called from setGridView after the grid is added, so the footer is added after it, pinned to
	 * the bottom and drawn over the grid's lower edge.
	 */
	private void initFooterView() {
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","init....");
		footView = (ViewGroup) inflater.inflate(R.layout.morefoot_layout, null);
		footContentLayout = (ViewGroup) footView.findViewById(R.id.foot_contentLayout);

		footArrowView = (ImageView) footView.findViewById(R.id.foot_arrowImageView);
		footArrowView.setMinimumWidth(70);
		footArrowView.setMinimumHeight(50);

		footProgressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		footTipsView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		footLastUpdatedView = (TextView) footView.findViewById(R.id.foot_lastUpdatedTextView);
		measureView(footView);
		footContentHeight = footView.getMeasuredHeight();
		com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","footContentHeight 1:" + footContentHeight);
		footContentWidth = headView.getMeasuredWidth();
		// Collapsed the same way as the header, by a negative top padding of its full height.
		footView.setPadding(0, -1 * footContentHeight, 0, 0);
		footContentLayout.invalidate();


		footState = DONE2;
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(footView, p);
	}

	private void notifyLoadMore() {
		com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","onMore()");
		if (this.loadListener != null) {
			this.loadListener.onLoadMore(this.getId());
		}
	}

	/**
	 * Resets the header to hidden with WRAP_CONTENT params on every call, so each state below sets
	 * only what differs.
	 */
	public void changeHeaderViewByState() {
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","270 changeHeaderViewByState:" + refreshState);
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
    	LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	headView.setLayoutParams(p);
		switch (refreshState) {
			case RELEASE_To_REFRESH:
				headArrowView.setVisibility(View.VISIBLE);
				headProgressBar.setVisibility(View.GONE);
				headTipsView.setVisibility(View.VISIBLE);
				headLastUpdatedView.setVisibility(View.VISIBLE);

				headArrowView.clearAnimation();
				// Entering release flips the arrow to point the other way.
				headArrowView.startAnimation(rotateUpAnimation);

				headTipsView.setText(R.string.loosen_refresh);

				break;
			case PULL_To_REFRESH:
				headProgressBar.setVisibility(View.GONE);
				headTipsView.setVisibility(View.VISIBLE);
				headLastUpdatedView.setVisibility(View.VISIBLE);
				headArrowView.clearAnimation();
				headArrowView.setVisibility(View.VISIBLE);
				// Only a return from release plays the flip back; an ordinary pull leaves the
				// arrow as it is.
				if (headBackFlag) {
					headBackFlag = false;
					headArrowView.clearAnimation();
					headArrowView.startAnimation(rotateDownAnimation);
					headTipsView.setText(R.string.drop_down_refresh);
				} else {
					headTipsView.setText(R.string.drop_down_refresh);
				}
				break;

			case REFRESHING:
				// Zero padding shows the whole header while the listener works.
				headView.setPadding(0, 0, 0, 0);
				headProgressBar.setVisibility(View.VISIBLE);
				headArrowView.clearAnimation();
				headArrowView.setVisibility(View.GONE);
				headTipsView.setText(R.string.refreshing);
				headLastUpdatedView.setVisibility(View.VISIBLE);
				break;
			case DONE:
				headView.setPadding(0, -1 * headContentHeight, 0, 0);
				// A one-pixel height keeps the idle header collapsed even beyond its padding.
				LayoutParams _p = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
				headView.setLayoutParams(_p);
				headProgressBar.setVisibility(View.GONE);
				headArrowView.clearAnimation();
				headArrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				headTipsView.setText(R.string.drop_down_refresh);
				headLastUpdatedView.setVisibility(View.VISIBLE);
				break;

		}
	}

	/**
	 * Adds the grid below the view with id head_main, registers this layout for the grid's scroll
	 * and touch events, then builds the footer, so footer methods need this call first.
	 */
	public void setGridView(GridView gridView) {
		this.gridView = gridView;
		this.gridView.setCacheColorHint(getContext().getResources().getColor(
				android.R.color.transparent));

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.BELOW, R.id.head_main);
		addView(this.gridView,p);
		this.gridView.setOnScrollListener(this);
		this.gridView.setHorizontalScrollBarEnabled(false);
		this.gridView.setVerticalScrollBarEnabled(true);
		this.gridView.setOnTouchListener(this);
		initFooterView();
	}

	/**
	 * Also enables the gestures. A null loadMoreListener keeps onTouch from running the footer
	 * logic, while the header still works.
	 */
	public void setOnRefreshListener(RefreshListener listener, LoadMoreListener loadMoreListener) {
		this.listener = listener;
		this.loadEnabled = true;
		this.loadListener = loadMoreListener;
	}


	/**
	 * Footer state machine, run from onTouch. Distance is footStartY minus the current y, positive
	 * when the finger moves up. It returns the parent's onTouchEvent result, or false when there
	 * is no grid or adapter.
	 */
	public boolean handleFooterTouch(MotionEvent event) {
		if (gridView!=null) {
			firstVisibleItem = gridView.getFirstVisiblePosition();
			lastVisibleItem = gridView.getLastVisiblePosition();
		}
		boolean flag = false;
		if (gridView != null && gridView.getAdapter() != null) {
			if (loadEnabled) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_DOWN");
						// A start point is taken only while the adapter's last item is visible, so
						// a pull-up begins only at the end of the grid.
						if (!footRecorded && lastVisibleItem == gridView.getAdapter().getCount()-1) {
							footRecorded = true;
							footStartY = (int) event.getY();
							com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","foot_在down时候记录当前位置");
						}
						break;
					case MotionEvent.ACTION_UP:
						com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_UP");
						// While loading, release does nothing. The two checks run in order, and
						// after the first sets DONE2 the second cannot match.
						if (footState != MORE_LOADING && footState != FOOT_LOADING) {
							if (footState == PULLING_To_LOAD_MORE) {
								footState = DONE2;
								changeFooterViewByState2();
								com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","foot_在下拉刷新状态，到done状态");
							}
							if (footState == RELEASE_TO_LOAD_MORE) {
								footState = MORE_LOADING;
								changeFooterViewByState2();
								notifyLoadMore();
								com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","foot_在松开刷新状态，到done状态");
							}
						}
						// Clears the recorded start so the next gesture records a new one.
						footRecorded = false;
						footPullFlag = false;
						break;
					case MotionEvent.ACTION_MOVE:
						int tempY = (int) event.getY();
						// A drag that begins mid-grid records its start on the first move once the
						// last item comes into view.
						if (!footRecorded && lastVisibleItem == gridView.getAdapter().getCount()-1) {
							com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","foot_在move时候记录下位置");
							footRecorded = true;
							footStartY = tempY;
						}
						com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_MOVE footStartY-tempY:" + (footStartY - tempY) + ",footState:" + footState + ",isFootRecored:" + footRecorded + ",firstItemIndex:" + firstVisibleItem);
						if (footState != MORE_LOADING && footRecorded && footState != FOOT_LOADING)
						{
							if (footState == RELEASE_TO_LOAD_MORE) {
								// Keeps the grid scrolled to its end while the footer is pulled.
								gridView.setSelection(gridView.getLastVisiblePosition()-1);
								// With a 50 px footer, a 60 px drag gives 30 + 10 = 40, below 50,
								// so it falls back to pulling.
								if (((footStartY-tempY) / 2) + scrollThreshold < footContentHeight &&(footStartY-tempY)>0) {
									footState = PULLING_To_LOAD_MORE;
									changeFooterViewByState2();
								}
								if ((footStartY-tempY) <= 0) {
									footState = DONE2;
									changeFooterViewByState2();
								}

							}

							if (footState == PULLING_To_LOAD_MORE) {

								gridView.setSelection(gridView.getLastVisiblePosition()-1);
								// With a 50 px footer, an 80 px drag gives 40 + 10 = 50, which
								// reaches release.
								if (((footStartY-tempY) / 2) + scrollThreshold >= footContentHeight) {
									footState = RELEASE_TO_LOAD_MORE;
									footPullFlag = true;
									changeFooterViewByState2();
									com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout", "foot_在done或者下拉刷新状态转变到松开刷新");
								}
								if ((footStartY-tempY) <= 0) {
									footState = DONE2;
									changeFooterViewByState2();
									com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout", "foot_在DOne或者下拉刷新状态转变到done状态");
								}
							}
							// Checked after the pull block, so leaving DONE2 gets its padding set
							// in this same event but is tested for release only on the next move.
							if (footState == DONE2) {
								if ((footStartY-tempY) > 0) {
									footState = PULLING_To_LOAD_MORE;
									changeFooterViewByState2();
								}
							}
							if (footState == PULLING_To_LOAD_MORE) {
								// A 60 px drag on a 50 px footer gives -50 + 30 = -20.
								footView.setPadding(0, -1 * footContentHeight + ((footStartY-tempY) / 2), 0, 0);
							}
							if (footState == RELEASE_TO_LOAD_MORE) {
								footView.setPadding(0, ((footStartY-tempY) / 2) - footContentHeight, 0, 0);
							}
						}
						break;
				}
			}
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	/**
	 * Ends a refresh: hides the header and sets the last-updated text to the last_refresh string
	 * plus CommonUtils2.formatNow().
	 */
	public void onRefreshComplete3() {
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","340 onRefreshComplete");
		refreshState = DONE;
		String string = context.getString(R.string.last_refresh);
		headLastUpdatedView.setText(string + " " + CommonUtils2.formatNow());
		changeHeaderViewByState();
	}

	/**
	 * Unlike the header method, this sets padding only for MORE_LOADING and DONE2; the move
	 * handler sets it for the pulling states.
	 */
	public void changeFooterViewByState2() {
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","changeFooterViewByState():" + footState);
		switch (footState) {
			case RELEASE_TO_LOAD_MORE:
				footArrowView.setVisibility(View.VISIBLE);
				footProgressBar.setVisibility(View.GONE);
				footTipsView.setVisibility(View.VISIBLE);
				footArrowView.clearAnimation();
				footArrowView.startAnimation(rotateUpAnimation);

				footTipsView.setText(R.string.loosen_loading);

				break;
			case PULLING_To_LOAD_MORE:
				footProgressBar.setVisibility(View.GONE);
				footTipsView.setVisibility(View.VISIBLE);
				footArrowView.clearAnimation();
				footArrowView.setVisibility(View.VISIBLE);
				// Flips the arrow back only when returning from release.
				if (footPullFlag) {
					footPullFlag = false;
					footArrowView.clearAnimation();
					footArrowView.startAnimation(rotateDownAnimation);
					footTipsView.setText(R.string.drop_up_refresh);
				} else {
					footTipsView.setText(R.string.drop_up_refresh);
				}
				break;
			case MORE_LOADING:
				// Zero padding shows the whole footer while more items load.
				footView.setPadding(0, 0, 0, 0);
				footProgressBar.setVisibility(View.VISIBLE);
				footArrowView.clearAnimation();
				footArrowView.setVisibility(View.GONE);
				footTipsView.setText(R.string.loading);
				break;
			case DONE2:
				footView.setPadding(0, -1 * footContentHeight, 0, 0);
				footProgressBar.setVisibility(View.GONE);
				footArrowView.clearAnimation();
				footArrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				footTipsView.setText(R.string.drop_up_refresh);
				break;
		}
	}

	/**
	 * Ends a load: hides the footer and stamps its last-updated text, as onRefreshComplete3 does
	 * for the header.
	 */
	public void onLoadComplete() {
		com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","onRefreshComplete()");
		footState = DONE2;
		String string = context.getString(R.string.last_refresh);
		footLastUpdatedView.setText(string+ " "+ CommonUtils2.formatNow());
		changeFooterViewByState2();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onTouchEvent reads the first position from the grid again, so this value is overwritten
		// on the next touch.
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","onTouch()");
		if (loadListener != null) {
			handleFooterTouch(event);
		}
		this.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		com.dalretra.tykk.wonhot.tools.Logger.info("PullToRefreshLayout","onTouchEvent()");
		if (gridView!=null) {
			firstVisibleItem = gridView.getFirstVisiblePosition();
		}
		if (loadEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_DOWN");
					// A start point is taken only while the first item is visible, so a pull-down
					// begins only at the top of the grid.
					if (firstVisibleItem == 0 && !headPullFlag) {
						headPullFlag = true;
						headStartY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_UP:
					com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_UP");
					// While refreshing, release does nothing. A pull short of the threshold
					// collapses, and a release past it shows the header and notifies the listener.
					if (refreshState != REFRESHING && refreshState != LOADING) {
						if (refreshState == PULL_To_REFRESH) {
							refreshState = DONE;
							changeHeaderViewByState();
						}
						if (refreshState == RELEASE_To_REFRESH) {
							refreshState = REFRESHING;
							changeHeaderViewByState();
							notifyRefresh();
						}
					}
					headPullFlag = false;
					headBackFlag = false;
					break;
				case MotionEvent.ACTION_MOVE:

					int tempY = (int) event.getY();
					com.dalretra.tykk.wonhot.tools.Logger.debug("PullToRefreshLayout","ACTION_MOVE");
					// A drag that begins lower in the grid records its start on the first move
					// with the top in view.
					if (!headPullFlag && firstVisibleItem == 0) {
						headPullFlag = true;
						headStartY = tempY;
					}
					if (refreshState != REFRESHING && headPullFlag && refreshState != LOADING)
					{
						if (refreshState == RELEASE_To_REFRESH) {
							// Keeps the grid at its top while the header is pulled.
							gridView.setSelection(0);
							// With a 60 px header, a 120 px drag gives 40 + 10 = 50, below 60, so
							// it returns to pulling; only a drag back to or above the start resets
							// to DONE.
							if (((tempY - headStartY) / RATIO) + scrollThreshold < headContentHeight &&(tempY - headStartY)>0) {
								refreshState = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
							else if ((tempY - headStartY) <= 0) {
								refreshState = DONE;
								changeHeaderViewByState();
							}
						}

						if (refreshState == PULL_To_REFRESH) {

							gridView.setSelection(0);
							// With a 60 px header, a 150 px drag gives 50 + 10 = 60, which reaches
							// release.
							if (((tempY - headStartY) / RATIO) + scrollThreshold >= headContentHeight) {
								refreshState = RELEASE_To_REFRESH;
								headBackFlag = true;
								changeHeaderViewByState();
							}
							else if ((tempY - headStartY) <= 0) {
								refreshState = DONE;
								changeHeaderViewByState();
							}
						}
						// Placed after the pull block, so leaving DONE gets its padding set below
						// in this event and is tested for release on the next move.
						if (refreshState == DONE) {
							if ((tempY - headStartY) > 0) {
								refreshState = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}
						if (refreshState == PULL_To_REFRESH) {
							// A 90 px drag on a 60 px header gives -60 + 30 = -30, showing half
							// the header.
							headView.setPadding(0, -1 * headContentHeight + ((tempY - headStartY) / RATIO), 0, 0);
						}
						if (refreshState == RELEASE_To_REFRESH) {
							headView.setPadding(0, ((tempY - headStartY) / RATIO) - headContentHeight, 0, 0);
						}
					}
					break;
			}
		}
		// Always hands the event on to the parent class after the state work.
		return super.onTouchEvent(event);
	}

}
