package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

/** Runs the app against a fresh stand-in server, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostShadows.RealTabActivity.class, TabHostShadows.RealTabHost.class,
        TabHostShadows.RealTabSpec.class, TabHostShadows.TabActivities.class})
public abstract class AppTest {

    protected ApiServer server;

    @Before
    public void startServer() {
        server = new ApiServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Runs the main looper (replies arrive there) until done holds; fails after 15 s. */
    protected static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Stores the member as the logged-in user, as LoginActivity does with the login reply. */
    protected void loginAs(JSONObject member) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "user", member.toJSONString());
    }

    /** The stand-in server's live record of a seed member. */
    protected JSONObject member(int id) {
        return server.state().getJSONArray("members").getJSONObject(id - 1);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps a view; xUtils drops a second tap within 300 ms of the last one, so a tap waits that long first. */
    protected static void click(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest alert (its handler runs on the main looper); returns the alert's message. */
    protected static String answerAlert(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = String.valueOf(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    /** The rows a list holds, under the pull-to-refresh header; null before it has any. */
    protected static ListAdapter rowsOf(ListView list) {
        ListAdapter rows = list.getAdapter();
        return rows == null ? null : ((HeaderViewListAdapter) rows).getWrappedAdapter();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
