/*
 * Rewrites the withdrawal screen's amountInput text as it is typed so that it stays a decimal with
 * at most two places, never a lone dot and never a zero followed by another digit. Each setText
 * fires this watcher again, and every rewritten form passes the checks unchanged, so the loop
 * stops after one extra pass.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

class WithdrawalsAmountWatcher implements TextWatcher {
    final WithdrawalsActivity activity;

    WithdrawalsAmountWatcher(WithdrawalsActivity activity) {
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
                activity.amountInput.setText(s);
                activity.amountInput.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.amountInput.setText(s);
            activity.amountInput.setSelection(2);
        }
        // The third check works on s after the earlier rewrites. "05" becomes "0" with the cursor
        // at index 1.
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.amountInput.setText(s.subSequence(0, 1));
                activity.amountInput.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
