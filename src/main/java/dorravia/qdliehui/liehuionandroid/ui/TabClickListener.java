/*
 * Switches the order ViewPager to the fixed page index given at construction, so each tab header
 * is bound to one page.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;

public class TabClickListener implements View.OnClickListener {
    final OrderManageActivity activity;
    private int position = 0;

    public TabClickListener(OrderManageActivity orderManageActivity, int position) {
        this.activity = orderManageActivity;
        this.position = position;
    }

    public void onClick(View view) {
        this.activity.viewPager.setCurrentItem(this.position);
    }
}
