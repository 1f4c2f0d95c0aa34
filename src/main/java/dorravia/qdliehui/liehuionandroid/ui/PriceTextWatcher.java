/*
 * Normalises the fee input while it is typed: it cuts the text to two decimals, puts a zero before
 * a lone dot and drops digits after a leading zero. Each fix calls setText, which runs this
 * watcher again on the new text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 价格输入框文本监听
 * 限制最多保留两位小数
 */
class PriceTextWatcher implements TextWatcher {
    final ChangeShopActivity activity;

    PriceTextWatcher(ChangeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // 不处理完成后的事件
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不处理输入前的事件
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 限制只能输入两位小数
        if (s.toString().contains(".") &&
                s.length() - 1 - s.toString().indexOf(".") > 2) {
            // Keeps the dot and two digits: in "12.345" the dot is at 2, so the cut at 5 gives
            // "12.34".
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
            activity.feeEdit.setText(s);
            activity.feeEdit.setSelection(s.length());
        }
        // 只输入了点时自动补零
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            activity.feeEdit.setText(s);
            activity.feeEdit.setSelection(2);
        }
        // 开头为零且后面不是点时只保留零
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            // Tests the second raw character: "05" becomes "0", while "0.5" is kept.
            if (!s.toString().substring(1, 2).equals(".")) {
                activity.feeEdit.setText(s.subSequence(0, 1));
                activity.feeEdit.setSelection(1);
            }
        }
    }
}
