/*
 * Rewrites the item-edit screen's priceInput text as it changes. Every setText fires this watcher
 * again, and since each rewritten form passes all three checks unchanged, one extra pass ends the
 * loop.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the price input a valid decimal: at most two places, no bare dot, no zero before a digit.
 */
class UpdateItemPriceWatcher implements TextWatcher {
    final UpdateItemActivity activity;

    UpdateItemPriceWatcher(UpdateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // "9.999" has length 5 and its dot at index 1, so 5-1-1=3>2 and it is cut to "9.99"
            // with the cursor at the end.
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                activity.priceInput.setText(s);
                activity.priceInput.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.priceInput.setText(s);
            activity.priceInput.setSelection(2);
        }
        // For example, "07" becomes "0", dropping the typed digit, while "0.7" passes because its
        // second character is the dot.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.priceInput.setText(s.subSequence(0, 1));
                activity.priceInput.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
