/*
 * Pager adapter over a fixed list of order page views. Each page object is the view itself:
 * instantiateItem adds the view at that position to the pager and returns it, isViewFromObject
 * compares by identity, and destroyItem removes the same view.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class OrderPagerAdapter extends PagerAdapter {
    final OrderManageActivity activity;
    /**
     * Holds the page views in tab order; getCount returns its size, so it must not be null when
     * the pager queries the adapter.
     */
    public List views = null;

    public OrderPagerAdapter(OrderManageActivity orderManageActivity, List list) {
        this.activity = orderManageActivity;
        this.views = list;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView((View) this.views.get(position), 0);
        return this.views.get(position);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public void destroyItem(View view, int position, Object obj) {
        ((ViewPager) view).removeView((View) this.views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so saveState returns null and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void finishUpdate(View view) {
    }
}
