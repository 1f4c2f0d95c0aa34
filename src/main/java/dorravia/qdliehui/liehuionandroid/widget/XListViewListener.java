/*
 * Callbacks that XListView makes when a refresh or a load-more starts.
 */
package dorravia.qdliehui.liehuionandroid.widget;

/**
 * XListView的下拉刷新和加载更多回调
 */
public interface XListViewListener {
	void onRefresh(XListView listView);

	void onLoadMore(XListView listView);
}
