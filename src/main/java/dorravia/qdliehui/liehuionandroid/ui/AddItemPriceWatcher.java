/*
 * Rewrites the add-item screen's itemPrice text as it is typed so that it stays a decimal with at
 * most two places, never a lone dot and never a zero followed by another digit. Each setText fires
 * this watcher again, and every rewritten form passes the checks unchanged, so the loop stops
 * after one extra pass.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AddItemPriceWatcher implements TextWatcher {
    final AddItemActivity activity;

    AddItemPriceWatcher(AddItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                activity.itemPrice.setText(s);
                activity.itemPrice.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.itemPrice.setText(s);
            activity.itemPrice.setSelection(2);
        }
        // For example, "05" becomes "0". The newly typed digit is dropped, not the zero, while
        // "0.5" is left alone.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.itemPrice.setText(s.subSequence(0, 1));
                activity.itemPrice.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
