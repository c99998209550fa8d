/*
 * Drives MainActivity, which hosts its tabs as child activities through its LocalActivityManager,
 * together with its first-start consent dialog. start stores the agree preference when asked,
 * which skips the consent fragment; otherwise the agreement DialogFragment appears.
 * MainActivity.currentTag is static, picks the tab shown at start, and is reset to "index" after
 * each test. Checks cover the current tab activity, the tab label colours, the back-key exit
 * dialog, and logout making the directory tab and the Me screen ask for login.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, tabs, back key and first-start consent; logout. */
public class MainTest extends AppTest {

    @After
    public void homeTab() {
        MainActivity.currentTag = "index";
    }

    /**
     * Writes agree=true only when asked; with false nothing is written, so consent shows or not
     * according to the stored value.
     */
    private static MainActivity start(boolean agreed) {
        if (agreed) {
            SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "agree", true);
        }
        return open(MainActivity.class, null);
    }

    private static Activity tab(MainActivity main) {
        // Tabs are child activities, and the current one is the tab on show.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    private static int color(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    private static String started(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    @Test
    public void tabsSwitchAndDirectoryNeedsLogin() {
        // The static tag asks to start on the directory tab; logged out, that starts LoginActivity
        // and the home tab stays.
        MainActivity.currentTag = "second";
        MainActivity main = start(true);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(tab(main) instanceof MainIndexActivity);
        click(main.findViewById(R.id.second));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(tab(main) instanceof MainIndexActivity);
        // The selected tab label uses R.color.main, and the others use R.color.desc.
        int red = main.getResources().getColor(R.color.main), grey = main.getResources().getColor(R.color.desc);
        assertEquals(red, color(main, R.id.index_desc));
        click(main.findViewById(R.id.three));
        assertTrue(tab(main) instanceof MainNewsActivity);
        assertEquals(red, color(main, R.id.three_desc));
        assertEquals(grey, color(main, R.id.index_desc));
        click(main.findViewById(R.id.me));
        assertTrue(tab(main) instanceof MainMeActivity);
        assertEquals(red, color(main, R.id.me_desc));
        assertEquals(grey, color(main, R.id.three_desc));
    }

    @Test
    public void backKeyAsksAndOkClosesEveryActivity() {
        MainActivity main = start(true);
        Activity home = tab(main);
        // A full down-and-up back press brings up the exit dialog; its negative button leaves
        // every activity running.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(main.isFinishing());
        assertFalse(home.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.confirm_loginout), shadowOf(ask).getMessage().toString());
        SecurityManager before = System.getSecurityManager();
        // This manager turns System.exit into a SecurityException so the JVM keeps running, and
        // allows every other permission check; the finally block restores the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            click(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        } catch (SecurityException stopped) {
            // System.exit(0) was reached
        } finally {
            System.setSecurityManager(before);
        }
        // The OK button finished the main activity and its home tab before exiting.
        assertTrue(main.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void consentLinkOpensPolicyAndAgreeIsRemembered() {
        MainActivity main = start(false);
        DialogFragment agreement = (DialogFragment) main.getFragmentManager().findFragmentByTag("agreement");
        View pop = agreement.getView();
        TextView title = pop.findViewById(R.id.tv_title);
        Spanned text = (Spanned) title.getText();
        // The first clickable span in the consent text covers the policy link, which opens
        // ArgumentActivity.
        ClickableSpan[] link = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link[0]), text.getSpanEnd(link[0])).toString());
        link[0].onClick(title);
        assertEquals(ArgumentActivity.class.getName(), started(main));
        click(pop.findViewById(R.id.tv_submit));
        // After agreeing, the dialog is gone or no longer showing, and the app keeps running.
        assertFalse(agreement.getDialog() != null && agreement.getDialog().isShowing());
        assertFalse(main.isFinishing());
        // A second start finds no consent fragment, which shows the agreement was stored.
        assertNull(start(false).getFragmentManager().findFragmentByTag("agreement"));
    }

    @Test
    public void refusingConsentLeavesTheApp() {
        MainActivity main = start(false);
        DialogFragment agreement = (DialogFragment) main.getFragmentManager().findFragmentByTag("agreement");
        assertNotNull(agreement);
        // Cancel finishes both the main activity and its tab, and leaves agree at false.
        click(agreement.getView().findViewById(R.id.tv_cancel));
        assertTrue(main.isFinishing());
        assertTrue(tab(main).isFinishing());
        assertFalse((Boolean) SharedPreferencesUtils.getParam(main, "agree", false));
    }

    @Test
    public void logoutClearsUserAndTabsAskForLoginAgain() {
        // Only id 1 is stored; the Me tab loads the rest from the server, as the wait on the name
        // shows.
        loginAs(new JSONObject().fluentPut("id", 1));
        MainActivity main = start(true);
        click(main.findViewById(R.id.second));
        assertTrue(tab(main) instanceof MainPhoneActivity);
        click(main.findViewById(R.id.me));
        MainMeActivity me = (MainMeActivity) tab(main);
        TextView name = me.findViewById(R.id.phone2);
        idleUntil(() -> "张建国".equals(name.getText().toString()));
        assertEquals(View.GONE, me.findViewById(R.id.login).getVisibility());
        click(me.findViewById(R.id.loginout));
        // Logout clears the stored user to an empty string and brings back the login button.
        assertEquals("", SharedPreferencesUtils.getParam(me, "user", ""));
        assertEquals(View.VISIBLE, me.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_zx).getVisibility());
        // Once logged out, the directory tab asks for login again while the Me tab stays current,
        // and Me's like entry also asks for login.
        click(main.findViewById(R.id.second));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(tab(main) instanceof MainMeActivity);
        click(me.findViewById(R.id.like));
        assertEquals(LoginActivity.class.getName(), started(me));
    }
}
