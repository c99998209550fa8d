package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

/** Helpers for the pull-to-refresh member lists: rows as the list shows them, and the call path. */
public abstract class ListTest extends AppTest {

    protected static ListView listOf(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The screen's own adapter, under the pull-to-refresh header. */
    protected static BaseAdapter rows(Activity a) {
        return (BaseAdapter) rowsOf(listOf(a));
    }

    protected static View row(Activity a, int i) {
        return rows(a).getView(i, null, listOf(a));
    }

    protected static String field(Activity a, int i, String key) {
        return ((JSONObject) rows(a).getItem(i)).getString(key);
    }

    /** Taps a phone button, grants CALL_PHONE, confirms the alert and expects ACTION_CALL to the number. */
    protected static void callsFrom(Activity a, View phone, String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.performClick();
        assertEquals(number, answerAlert(AlertDialog.BUTTON_POSITIVE));
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }
}
