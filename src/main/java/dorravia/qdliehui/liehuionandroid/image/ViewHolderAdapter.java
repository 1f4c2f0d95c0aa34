/*
 * List adapter over a raw item list that hands view reuse to ListViewHolder.get with one fixed
 * layout id. Filling each row is left to the subclass's bindHolder. getView gets a holder for the
 * position, binds the item at that position and returns the holder's convert view. Item ids are
 * simply the positions.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ViewHolderAdapter extends BaseAdapter {
	protected Context context;
	protected LayoutInflater inflater;
	protected List items;
	protected final int layoutId;

	public ViewHolderAdapter(Context context, List items, int layoutId) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// The list is kept by reference, so changes made to it appear once the adapter is
		// notified.
		this.items = items;
		this.layoutId = layoutId;
	}

	private ListViewHolder createHolder(int position, View view,
			ViewGroup viewGroup) {
		return ListViewHolder.get(this.context, view, viewGroup, this.layoutId,
				position);
	}

	public abstract void bindHolder(ListViewHolder holder, Object object);

	public int getCount() {
		return this.items.size();
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ListViewHolder listViewHolder = createHolder(position, view, viewGroup);
		bindHolder(listViewHolder, getItem(position));
		return listViewHolder.getConvertView();
	}
}
