/*
 * Drives the account screens the way a user would, chaining each screen to the one it starts. It
 * checks both what the app shows and what the test server stored. Toast text is read right after a
 * tap when the app answers on its own, and through waitFor when the answer comes with a server
 * reply.
 */
package com.garderio.pcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.galvavan.R;
import com.garderio.pcat.activity.ExplainPage;
import com.garderio.pcat.activity.ForgetPwdActivity;
import com.garderio.pcat.activity.LoginActivity;
import com.garderio.pcat.activity.MainActivity;
import com.garderio.pcat.activity.RegisterActivity;
import com.garderio.pcat.activity.SplashActivity;
import com.garderio.pcat.application.AppContext;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs: register, log in, reset a forgotten password; each from the launcher. */
public class AccountTest extends AppTest {

    /**
     * Expects the launcher to open the guide first, whose next button leads to the login screen.
     */
    private LoginActivity loginScreen() throws Exception {
        ExplainPage guide = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ExplainPage.class);
        click(guide, R.id.tv_next);
        return next(guide, LoginActivity.class);
    }

    @Test
    public void registerThenLogInReachesTheThreeTabs() throws Exception {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        String phone = newPhone();
        String code = requestCode(reg, phone);
        // The code came from the server's store; this waits for the app to show that sending
        // succeeded.
        waitFor(() -> "发送成功".equals(toast()));
        type(reg, R.id.et_yzm, code);
        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_pwd2, "abc123");
        click(reg, R.id.checkBox1);
        click(reg, R.id.bt_sub);
        LoginActivity again = next(reg, LoginActivity.class);
        // The server keeps the password exactly as typed.
        assertEquals("abc123", server.store.memberByLoginName(phone).getString("passWord"));

        MainActivity main = logIn(again, phone, "abc123");
        assertEquals(phone, AppContext.getInstance().getUserInfo().getLoginName());
        // Logging in also signs in to chat with the phone number as the user name.
        assertEquals(phone, EMChatManager.getInstance().getCurrentUser());
        // Each tab must show as selected after its own tap.
        for (int tab : new int[] { R.id.tab_friend, R.id.tab_mine, R.id.tab_home }) {
            click(main, tab);
            assertTrue(main.findViewById(tab).isSelected());
        }
        assertNotNull(main.findViewById(R.id.rl_yqhy));
        // The name shown is the member name of the stored user.
        assertEquals(AppContext.getInstance().getUserInfo().getMemberName(), ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void registerRefusesAWrongCodeAndEmptyFields() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.bt_sub);
        // Each press with one more field filled gets the next refusal in order: account, code,
        // wrong code, password, mismatch, terms. These toasts show without waiting, so no request
        // is sent for them.
        assertEquals("请输入账号！", toast());
        String phone = newPhone();
        String code = requestCode(reg, phone);
        waitFor(() -> "发送成功".equals(toast()));
        click(reg, R.id.bt_sub);
        assertEquals("请输入验证码！", toast());
        // A prefixed code cannot match the one that was sent.
        type(reg, R.id.et_yzm, "x" + code);
        click(reg, R.id.bt_sub);
        assertEquals("验证码错误！", toast());
        type(reg, R.id.et_yzm, code);
        click(reg, R.id.bt_sub);
        assertEquals("请输入密码！", toast());
        type(reg, R.id.et_pwd, "a1");
        type(reg, R.id.et_pwd2, "a2");
        click(reg, R.id.bt_sub);
        assertEquals("两次密码输入不一致", toast());
        type(reg, R.id.et_pwd2, "a1");
        click(reg, R.id.bt_sub);
        assertEquals("请同意服务条款", toast());
        // The code sent to one number does not register another typed in its place.
        String other = newPhone();
        type(reg, R.id.et_phone, other);
        click(reg, R.id.checkBox1);
        click(reg, R.id.bt_sub);
        // Now the server answers, and its message lacks the full-width mark of the app's own
        // check.
        waitFor(() -> "验证码错误".equals(toast()));
        // Neither number became a member.
        assertNull(server.store.memberByLoginName(other));
        assertNull(server.store.memberByLoginName(phone));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String phone = loggedIn("张三").getLoginName();
        // Clears the stored user so the login screen starts with nobody logged in.
        AppContext.getInstance().saveUserInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "wrong");
        click(login, R.id.bt_login);
        waitFor(() -> "用户名或密码错误".equals(toast()));
        // A refused login leaves no id on the stored user.
        assertNull(AppContext.getInstance().getUserInfo().getId());
    }

    @Test
    public void resetForgottenPasswordThenLogInWithTheNewOne() throws Exception {
        String phone = loggedIn("李四").getLoginName();
        // Only chat is logged out; the stored user from loggedIn() stays.
        EMChatManager.getInstance().logout();
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forget);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone, phone);
        // No code has been requested yet, so the server refuses this one.
        type(forget, R.id.et_yzm, "123456");
        type(forget, R.id.et_pwd, "new999");
        type(forget, R.id.et_pwd2, "new999");
        click(forget, R.id.bt_sub);
        waitFor(() -> "验证码错误".equals(toast()));
        // Now a real code is requested for the same number.
        type(forget, R.id.et_yzm, requestCode(forget, phone));
        click(forget, R.id.bt_sub);
        // The reset screen closes itself on success and leaves its toast.
        waitFor(forget::isFinishing);
        assertEquals("修改成功", toast());
        // The login screen under it still works and accepts the new password.
        logIn(login, phone, "new999");
    }
}
