package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.Color;
import android.support.v4.view.bn;
import android.widget.TextView;

/**
 * On page select, resets the old tab's text to black and colors the new one blue.
 */
public class TabPageChangeListener implements bn {
    final OrderManageActivity activity;

    public TabPageChangeListener(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void a(int i) {
        ((TextView) this.activity.tabViews.get(this.activity.currentTab)).setTextColor(-16777216);
        ((TextView) this.activity.tabViews.get(i)).setTextColor(Color.rgb(5, 138, 189));
        // Must be updated last so the next change un-highlights this tab.
        this.activity.currentTab = i;
    }

    public void a(int i, float f, int i2) {
    }

    public void b(int i) {
    }
}
