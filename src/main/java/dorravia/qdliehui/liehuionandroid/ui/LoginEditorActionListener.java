/*
 * Starts login when the login field fires a matching keyboard editor action.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dorravia.qdliehui.liehuionandroid.R;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginActivity activity;

    LoginEditorActionListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the login action id or IME_NULL (sent for the Enter key) triggers login; returning
        // false leaves any other action to its default handling.
        if (actionId != R.id.login && actionId != EditorInfo.IME_NULL) {
            return false;
        }
        this.activity.startLogin();
        return true;
    }
}
