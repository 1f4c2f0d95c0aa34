/*
 * Extends ListView with a header row that grows as the user drags down at the top, and a footer
 * row used to ask for more rows; both are reported through an XListViewListener. On release, a
 * drag either starts a refresh, which keeps the header open until stopRefresh, or collapses the
 * header. Load-more starts from a footer click or from an idle scroll at the end, but only while
 * pullLoadEnable is set and no refresh or load is running; it lasts until stopLoadMore.
 */
package dorravia.qdliehui.liehuionandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 支持下拉刷新和加载更多的ListView
 * 列表顶部下拉超过一定距离松开后刷新；点击底部“查看更多”或滚动到最后一行时加载更多。
 * 头部和底部都不可选中，点击行时getItemAtPosition仍对应适配器中的数据。
 * ListView把高度0的行当作自适应高度，所以头部和底部文字各包在一个LinearLayout里，收起时把文字高度设为0。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	// 下拉距离的阻尼系数
	private static final float PULL_RATIO = 1.8f;

	private TextView headerView;
	private TextView footerView;
	private XListViewListener listener;

	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	private String refreshTime;
	/**
	 * A lastY of -1 means no touch is being tracked. It is reset on release so the next gesture
	 * starts fresh.
	 */
	private float lastY = -1;
	// 头部当前露出的高度，以及松开刷新所需的高度
	private int headerHeight = 0;
	private int refreshHeight;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// At density 2 the header must reach 120 px before a release triggers a refresh.
		refreshHeight = (int) (60 * density);
		int padding = (int) (12 * density);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.addView(headerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		updateHeaderText();
		addHeaderView(headerLayout, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setPadding(0, padding, 0, padding);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerLayout = new LinearLayout(context);
		footerLayout.addView(footerView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addFooterView(footerLayout, null, false);

		// The list listens to its own scrolling. A later setOnScrollListener call replaces this
		// listener, and with it load-more on scroll.
		super.setOnScrollListener(this);
	}

	private static void setRowHeight(View view, int height) {
		// The view must already sit in its LinearLayout, because getLayoutParams is read and
		// changed in place.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}

	private void setHeaderHeight(int height) {
		// Negative heights, which come from pushing the header back up, are clamped to 0.
		headerHeight = height < 0 ? 0 : height;
		setRowHeight(headerView, headerHeight);
	}

	private void updateHeaderText() {
		if (refreshing) {
			headerView.setText("正在刷新...");
		} else if (refreshTime != null) {
			headerView.setText("下拉刷新\n上次更新: " + refreshTime);
		} else {
			headerView.setText("下拉刷新");
		}
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// While a refresh runs, the header is left open for stopRefresh to close.
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			setRowHeight(footerView, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			setRowHeight(footerView, 0);
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		updateHeaderText();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setHeaderHeight(0);
			updateHeaderText();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setText("查看更多");
		}
	}

	private void startRefresh() {
		refreshing = true;
		// Holding the header at refreshHeight keeps the 正在刷新 text in view until stopRefresh.
		setHeaderHeight(refreshHeight);
		updateHeaderText();
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			// 在列表顶部向下拉时拉出头部
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// The drag is damped by PULL_RATIO: a 90 px move adds 50 px to the header. Because
				// an open header also passes the check above, a negative delta shrinks it.
				setHeaderHeight((int) (headerHeight + deltaY / PULL_RATIO));
				setSelection(0);
				// Returning true consumes the move, so the list itself does not scroll while the
				// header is being sized.
				return true;
			}
			break;
		default:
			// 抬起或取消：超过刷新高度则刷新，否则收起头部
			lastY = -1;
			// A refresh that is already running is neither restarted nor collapsed by a later
			// release.
			if (headerHeight > 0 && !refreshing) {
				if (pullRefreshEnable && headerHeight >= refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停在最后一行（底部）时加载更多
		if (scrollState == SCROLL_STATE_IDLE
				&& getLastVisiblePosition() >= getCount() - 1) {
			// getCount includes the header and footer rows, so this fires when the footer row,
			// even at height 0, is the last visible position.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
