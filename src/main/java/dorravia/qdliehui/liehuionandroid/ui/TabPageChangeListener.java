package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * On page select, resets the old tab's text to black and colors the new one blue.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final OrderManageActivity activity;

    public TabPageChangeListener(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    @Override
    public void onPageSelected(int i) {
        ((TextView) this.activity.tabViews.get(this.activity.currentPage)).setTextColor(-16777216);
        ((TextView) this.activity.tabViews.get(i)).setTextColor(Color.rgb(5, 138, 189));
        // Must be updated last so the next change un-highlights this tab.
        this.activity.currentPage = i;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
