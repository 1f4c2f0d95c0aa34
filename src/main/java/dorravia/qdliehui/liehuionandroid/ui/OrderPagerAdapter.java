package dorravia.qdliehui.liehuionandroid.ui;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ae;
import android.view.View;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views; each view is its own key object.
 */
public class OrderPagerAdapter extends ae {
    final OrderManageActivity activity;
    public List views = null;

    public OrderPagerAdapter(OrderManageActivity orderManageActivity, List list) {
        this.activity = orderManageActivity;
        this.views = list;
    }

    public int a() {
        return this.views.size();
    }

    public Object a(View view, int i) {
        ((ViewPager) view).addView((View) this.views.get(i), 0);
        return this.views.get(i);
    }

    public void a(Parcelable parcelable, ClassLoader classLoader) {
    }

    public void a(View view) {
    }

    public void a(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) this.views.get(i));
    }

    /**
     * Works because the key returned when adding a page is the view itself.
     */
    public boolean a(View view, Object obj) {
        return view == obj;
    }

    /**
     * No state is saved, so pages are rebuilt from the list.
     */
    public Parcelable b() {
        return null;
    }

    public void b(View view) {
    }
}
