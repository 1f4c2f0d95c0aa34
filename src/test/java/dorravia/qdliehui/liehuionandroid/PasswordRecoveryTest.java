/*
 * Drives the forgot-password flow reached from the login screen: asking for an SMS code, entering
 * it, and choosing a new password. Each test starts from the loading screen, and the login field
 * keeps that login activity. This lets the first test log in with the new password afterwards. The
 * code and the stored password are read from the test server's records to supply input and check
 * outcomes.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;

import dorravia.qdliehui.liehuionandroid.ui.FindPwdActivity1;
import dorravia.qdliehui.liehuionandroid.ui.FindPwdActivity2;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoginActivity;

public class PasswordRecoveryTest extends AppTest {
    /**
     * Phone number whose code the server stores under this key in its smscode records.
     */
    private static final String PHONE = "13800000000";

    /**
     * Set by openFromLogin and still open beneath the recovery screens.
     */
    private LoginActivity login;

    /** From the launcher's login screen, its 忘记密码 opens the code screen. */
    private FindPwdActivity1 openFromLogin() {
        login = next(launch(LoadingActivity.class), LoginActivity.class);
        click(login, R.id.fp);
        return next(login, FindPwdActivity1.class);
    }

    /**
     * Requests a code and returns only after the success toast has shown.
     */
    private static FindPwdActivity1 askCode(FindPwdActivity1 find) {
        type(find, R.id.username, PHONE);
        click(find, R.id.getbtn);
        waitFor("code sent", () -> "获取验证码成功，请耐心等待验证短信".equals(toast()));
        return find;
    }

    @Test
    public void newPasswordFromTheSmsCodeLogsInAndTheOldOneNoLonger() {
        FindPwdActivity1 find = askCode(openFromLogin());
        Button getCode = (Button) find.findViewById(R.id.getbtn);
        // After a code is sent the button shows a countdown and cannot be clicked.
        assertTrue(getCode.getText().toString().endsWith("秒后可再次获取"));
        assertFalse(getCode.isClickable());

        // The code the server generated for PHONE is read back from its records.
        type(find, R.id.shortverify, server.field("smscode", PHONE, "code"));
        click(find, R.id.regist_button);
        // A correct code closes the first screen and opens the second.
        assertTrue(find.isFinishing());
        FindPwdActivity2 reset = next(find, FindPwdActivity2.class);
        type(reset, R.id.password, "abc12345");
        type(reset, R.id.passwordct, "abc12345");
        click(reset, R.id.regist_button);
        waitFor("password reset", reset::isFinishing);
        assertEquals("找回密码成功，您可以使用新密码登录", toast());
        // The server now holds the new password for user 1.
        assertEquals("abc12345", server.field("user", "1", "password"));

        // back on the login screen, which stayed open beneath
        assertFalse(login.isFinishing());
        type(login, R.id.username, PHONE);
        // 123456 is the password held before recovery.
        type(login, R.id.password, "123456");
        click(login, R.id.login_button);
        waitFor("old password refused", () -> "密码错误".equals(toast()));
        type(login, R.id.password, "abc12345");
        click(login, R.id.login_button);
        waitFor("login", login::isFinishing);
        assertEquals("登录成功", toast());
    }

    @Test
    public void badPhoneCodeAndPasswordsAreRefusedWithTheirMessages() {
        FindPwdActivity1 find = openFromLogin();
        // Ten digits trip the length check before any request is made.
        type(find, R.id.username, "1380000000");
        click(find, R.id.getbtn);
        assertEquals("手机号不为11位!", toast());

        type(find, R.id.username, "13911112222"); // 11 digits, not an account
        click(find, R.id.getbtn);
        waitFor("code refused", () -> "获取验证码失败".equals(toast()));
        // After a failed request the button becomes clickable again.
        assertTrue(((Button) find.findViewById(R.id.getbtn)).isClickable());

        askCode(find);
        String code = server.field("smscode", PHONE, "code");
        // Chooses a code that always differs from the real one.
        type(find, R.id.shortverify, code.equals("111111") ? "222222" : "111111");
        click(find, R.id.regist_button);
        assertEquals("您输入的验证码有误", toast());
        assertFalse(find.isFinishing());

        type(find, R.id.shortverify, code);
        click(find, R.id.regist_button);
        FindPwdActivity2 reset = next(find, FindPwdActivity2.class);
        // Five characters fail the minimum-length check; the mismatch check is exercised next.
        type(reset, R.id.password, "12345");
        type(reset, R.id.passwordct, "12345");
        click(reset, R.id.regist_button);
        assertEquals("密码最少6位", toast());
        type(reset, R.id.password, "abc12345");
        type(reset, R.id.passwordct, "abc12346");
        click(reset, R.id.regist_button);
        assertEquals("两次输入的密码不一致", toast());

        assertFalse(reset.isFinishing());
        // None of the refusals changed the stored password.
        assertEquals("123456", server.field("user", "1", "password"));
    }
}
