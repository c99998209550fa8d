/*
 * Tests login, password reset and password change against the server, which keeps under sms the
 * code it issued for each phone. smsCode fills in a phone, requests a code, waits for the
 * countdown label and types the stored code; login chains it with a password and a submit. Tests
 * named for field checks count the shown dialogs to show the form stops before sending. The other
 * tests read the server's answer from the toast.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, password reset, password change. */
public class LoginTest extends AppTest {

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the toast it leads to; returns its text. */
    private static String clickForToast(Activity a, int id) {
        // The count is taken before the click, so a repeated identical message, as with the two
        // format checks, still counts as a new toast.
        int shown = ShadowToast.shownToastCount();
        click(a.findViewById(id));
        idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** Types the phone, gets the code from the server and types it in; returns the 获取验证码 button. */
    private Button smsCode(Activity a, String phone) {
        type(a, R.id.phone, phone);
        Button getsms = a.findViewById(R.id.getsms);
        click(getsms);
        idleUntil(() -> getsms.getText().toString().endsWith("重新发送"));
        // The code is read from the server's sms map under this phone, so changing the phone
        // afterwards leaves a code issued for another number.
        type(a, R.id.code, server.state().getJSONObject("sms").getString(phone));
        return getsms;
    }

    /**
     * Returns without checking the outcome; callers read the toast.
     */
    private LoginActivity login(String phone, String pwd) {
        LoginActivity a = open(LoginActivity.class, null);
        smsCode(a, phone);
        type(a, R.id.pwd, pwd);
        clickForToast(a, R.id.login);
        return a;
    }

    @Test
    public void loginGetsCodeStoresUserRegistersAndCloses() {
        // ANDROID_ID is set so that, after login, member 1's registration_id can be compared with
        // it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        LoginActivity a = open(LoginActivity.class, null);
        Button getsms = smsCode(a, "13800000001");
        // Right after sending, the countdown starts at 60 and the button cannot be clicked.
        assertEquals("60重新发送", getsms.getText().toString());
        assertFalse(getsms.isClickable());
        type(a, R.id.pwd, "a123456");
        assertEquals("登录成功", clickForToast(a, R.id.login));
        assertTrue(a.isFinishing());
        assertEquals("1", ShareUtils.getUserId(RuntimeEnvironment.getApplication()));
        idleUntil(() -> "dev1".equals(member(1).getString("registration_id")));
        // Advancing the main looper by 61 seconds runs the countdown past its end, restoring the
        // label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", getsms.getText().toString());
        assertTrue(getsms.isClickable());
    }

    @Test
    public void loginFieldChecksSendNothing() {
        LoginActivity a = open(LoginActivity.class, null);
        assertEquals("手机号不能为空", clickForToast(a, R.id.login));
        // Ten digits fail the format check, both for getting a code and for logging in.
        type(a, R.id.phone, "1380000000");
        assertEquals("手机号格式错误", clickForToast(a, R.id.getsms));
        assertEquals("手机号格式错误", clickForToast(a, R.id.login));
        type(a, R.id.phone, "13800000001");
        assertEquals("验证码不能为空", clickForToast(a, R.id.login));
        // A code typed before any was requested is refused without a request.
        type(a, R.id.code, "80238023");
        assertEquals("验证码错误", clickForToast(a, R.id.login));
        smsCode(a, "13800000001");
        assertEquals("登录密码不能为空", clickForToast(a, R.id.login));
        type(a, R.id.pwd, "a12");
        assertEquals("密码不正确", clickForToast(a, R.id.login));
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // getsms's loading dialog only
    }

    @Test
    public void wrongPasswordOrAnotherPhonesCodeIsRefusedByTheServer() {
        // A wrong password reaches the server, which refuses it, and the screen stays open.
        LoginActivity a = login("13800000001", "a999999");
        assertEquals("密码错误", toast());
        assertFalse(a.isFinishing());
        LoginActivity b = open(LoginActivity.class, null);
        // A code issued for one phone is refused by the server once the phone is changed, and no
        // user id is stored.
        smsCode(b, "13800000002");
        type(b, R.id.phone, "13800000001");
        type(b, R.id.pwd, "a123456");
        assertEquals("验证码错误", clickForToast(b, R.id.login));
        assertFalse(b.isFinishing());
        assertEquals("", ShareUtils.getUserId(b));
    }

    @Test
    public void eyeTogglesPasswordAndForgetOpensReset() {
        LoginActivity a = open(LoginActivity.class, null);
        EditText pwd = a.findViewById(R.id.pwd);
        click(a.findViewById(R.id.show));
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(a.findViewById(R.id.show));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(a.findViewById(R.id.forget));
        assertEquals(ResetPwdActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() {
        ResetPwdActivity a = open(ResetPwdActivity.class, null);
        smsCode(a, "13800000002");
        type(a, R.id.pwd, "n112233");
        type(a, R.id.pwd1, "n112233");
        // Changing the phone after getting the code makes the server refuse it; changing it back
        // lets the reset go through.
        type(a, R.id.phone, "13800000001");
        assertEquals("验证码错误", clickForToast(a, R.id.submit));
        type(a, R.id.phone, "13800000002");
        assertEquals("密码已重置，请重新登录", clickForToast(a, R.id.submit));
        assertTrue(a.isFinishing());
        // After the reset, the old password is refused and only the new one logs in.
        login("13800000002", "b234567");
        assertEquals("密码错误", toast());
        login("13800000002", "n112233");
        assertEquals("登录成功", toast());
    }

    @Test
    public void resetFieldChecksSendNothing() {
        ResetPwdActivity a = open(ResetPwdActivity.class, null);
        type(a, R.id.phone, "13800000002");
        assertEquals("验证码不能为空", clickForToast(a, R.id.submit));
        type(a, R.id.code, "123456");
        assertEquals("验证码错误", clickForToast(a, R.id.submit));
        smsCode(a, "13800000002");
        assertEquals("密码不能为空", clickForToast(a, R.id.submit));
        type(a, R.id.pwd, "n112233");
        type(a, R.id.pwd1, "n112234");
        // The mismatch is checked first; with equal but short passwords, the length check fires.
        assertEquals("两次输入的密码不一致", clickForToast(a, R.id.submit));
        type(a, R.id.pwd, "n1");
        type(a, R.id.pwd1, "n1");
        assertEquals("密码不正确", clickForToast(a, R.id.submit));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void changePasswordNeedsTheRightOldOne() {
        // A user holding only id 1 is enough for UpdatePwdActivity to send the change.
        loginAs(new JSONObject().fluentPut("id", 1));
        UpdatePwdActivity a = open(UpdatePwdActivity.class, null);
        type(a, R.id.pwd, "a999999");
        type(a, R.id.pwd1, "n123456");
        assertEquals("原密码错误", clickForToast(a, R.id.submit));
        assertFalse(a.isFinishing());
        type(a, R.id.pwd, "a123456");
        assertEquals("密码修改成功", clickForToast(a, R.id.submit));
        assertTrue(a.isFinishing());
        login("13800000001", "n123456");
        assertEquals("登录成功", toast());
    }

    @Test
    public void changePasswordFieldChecksSendNothing() {
        loginAs(new JSONObject().fluentPut("id", 1));
        UpdatePwdActivity a = open(UpdatePwdActivity.class, null);
        assertEquals("密码不能为空", clickForToast(a, R.id.submit));
        type(a, R.id.pwd, "a123456");
        // With only the old password filled in, the empty message still shows, so both fields are
        // checked.
        assertEquals("密码不能为空", clickForToast(a, R.id.submit));
        type(a, R.id.pwd1, "n1");
        assertEquals("密码不正确", clickForToast(a, R.id.submit));
        // No dialog at all: this screen needs no code, and each check here fails before sending.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
