/*
 * Rewrites the add-item screen's itemPricec text as it is typed so that it stays a decimal with at
 * most two places, never a lone dot and never a zero followed by another digit. Each setText fires
 * this watcher again on the new text, and every rewritten form passes all three checks unchanged,
 * so one extra pass settles it.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AddItemCountWatcher implements TextWatcher {
    final AddItemActivity activity;

    AddItemCountWatcher(AddItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // Counts digits after the dot: "12.345" has length 6 and its dot at index 2, so
            // 6-1-2=3>2 and it is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                activity.itemPricec.setText(s);
                activity.itemPricec.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.itemPricec.setText(s);
            activity.itemPricec.setSelection(2);
        }
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.itemPricec.setText(s.subSequence(0, 1));
                activity.itemPricec.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
