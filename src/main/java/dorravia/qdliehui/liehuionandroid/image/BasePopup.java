/*
 * Base class for popup windows built around a given content view. The constructor stores the view,
 * its context and the optional items, and passes any extra arguments to bindParams. It then makes
 * outside touches dismiss the popup and calls initView, initData and initListeners in that order.
 * These hooks run inside the superclass constructor, so a subclass's field initializers have not
 * run yet when they execute.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

public abstract class BasePopup extends PopupWindow {
	protected View contentView;
	protected Context context;
	protected List items;

	public BasePopup(View contentView, int width, int height,
			boolean focusable, List items) {
		this(contentView, width, height, focusable, items, new Object[0]);
	}

	public BasePopup(View contentView, int width, int height,
			boolean focusable, List items, Object... params) {
		super(contentView, width, height, focusable);
		this.contentView = contentView;
		context = contentView.getContext();

		// A null list leaves items null rather than empty.
		if (items != null)
			this.items = items;
		if ((params != null) && (params.length > 0)) {
			bindParams(params);
		}
		setBackgroundDrawable(new BitmapDrawable());
		setTouchable(true);
		setOutsideTouchable(true);
		setTouchInterceptor(new PopupTouchListener(this));

		initView();
		initData();
		initListeners();
	}

	public View findView(int viewId) {
		return this.contentView.findViewById(viewId);
	}

	public abstract void initView();

	protected abstract void bindParams(Object... params);

	public abstract void initData();

	public abstract void initListeners();
}
