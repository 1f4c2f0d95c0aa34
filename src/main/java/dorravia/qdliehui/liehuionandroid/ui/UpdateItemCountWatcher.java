/*
 * Rewrites the item-edit screen's vipPriceInput text as it is typed so that it stays a decimal
 * with at most two places, never a lone dot and never a zero followed by another digit. Each
 * setText fires this watcher again, and since every rewritten form passes the checks unchanged,
 * this settles after one more pass.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

class UpdateItemCountWatcher implements TextWatcher {
    final UpdateItemActivity activity;

    UpdateItemCountWatcher(UpdateItemActivity activity) {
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
                activity.vipPriceInput.setText(s);
                activity.vipPriceInput.setSelection(s.length());
            }
        }
        // A text that is only "." becomes "0." with the cursor after the dot, at index 2.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.vipPriceInput.setText(s);
            activity.vipPriceInput.setSelection(2);
        }
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.vipPriceInput.setText(s.subSequence(0, 1));
                activity.vipPriceInput.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
