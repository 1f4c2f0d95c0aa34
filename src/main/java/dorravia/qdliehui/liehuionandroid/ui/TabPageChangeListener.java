/*
 * Keeps the colours of the tab headers in step with the page shown in the order ViewPager.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderManageActivity activity;

    public TabPageChangeListener(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    /**
     * Resets the previous tab (currentPage) to black and highlights the newly selected tab in
     * rgb(5, 138, 189); currentPage is updated last because until then it still names the old tab.
     */
    @Override
    public void onPageSelected(int position) {
        ((TextView) this.activity.tabViews.get(this.activity.currentPage)).setTextColor(Color.BLACK);
        ((TextView) this.activity.tabViews.get(position)).setTextColor(Color.rgb(5, 138, 189));
        this.activity.currentPage = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
