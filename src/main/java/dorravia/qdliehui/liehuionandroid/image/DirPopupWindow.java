/*
 * Fills a BasePopup with a list of image folders. Each row shows a folder's name and image count,
 * and a tap passes that folder's FileInfo to the listener if one is set. initView, initData and
 * initListeners set up the list view, its adapter and its click handler, in that order.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;

/**
 * 图片文件夹选择弹窗
 * 列出扫描到的图片文件夹（FileInfo），点击后回调DirSelectListener
 */
public class DirPopupWindow extends BasePopup {
	// 由父类构造方法中的initView赋值，不能带初始值
	private ListView dirListView;
	/**
	 * May stay null; taps are then ignored.
	 */
	private DirSelectListener dirSelectListener;

	public DirPopupWindow(int width, int height, List items, View contentView) {
		super(contentView, width, height, true, items);
	}

	public void setDirSelectListener(DirSelectListener listener) {
		this.dirSelectListener = listener;
	}

	@Override
	public void initView() {
		dirListView = (ListView) findView(R.id.id_list_dir);
	}

	@Override
	protected void bindParams(Object... params) {
	}

	@Override
	public void initData() {
		dirListView.setAdapter(new ViewHolderAdapter(context, items,
				android.R.layout.simple_list_item_1) {
			@Override
			public void bindHolder(ListViewHolder holder, Object object) {
				FileInfo fileInfo = (FileInfo) object;
				TextView nameView = (TextView) holder.getView(android.R.id.text1);
				// For example, a folder named Camera holding 12 images shows "Camera  12张".
				nameView.setText(fileInfo.getFileName() + "  " + fileInfo.getSize() + "张");
			}
		});
	}

	@Override
	public void initListeners() {
		dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (dirSelectListener != null) {
					// The position indexes items directly, since the adapter is built over the
					// same list.
					dirSelectListener.onDirSelected((FileInfo) items.get(position));
				}
			}
		});
	}
}
