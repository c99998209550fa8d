/*
 * Robolectric tests for the notice list and notice page, the plain web-page screens and the
 * chamber info screen. PAGE is the base of the page URLs the screens are expected to load. loaded
 * reads the last URL a screen's webview loaded, and with builds an intent carrying one string
 * extra. The tests page through notices with pull-up and check that a restarted list is reloaded
 * rather than extended. They also compare each screen's URL, switch the chamber info tabs, dial
 * the chamber's number and follow a member link out of the web page.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Notices (GongGaoActivity, GongGaoInfoActivity), web pages, chamber info (ShangHuiInfoActivity). */
public class PagesTest extends AppTest {

    private static final String PAGE = "http://api.example/index.php/Index/";

    private static String loaded(android.app.Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static Intent with(Class<?> screen, String key, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
    }

    @Test
    public void noticesPagedAndOneOpened() {
        // Eight notices, ids 5 to 12, are added to the four already stored, so the first page
        // fills ten rows and a pull-up brings the rest: twelve in all, with id 5 as the twelfth
        // row.
        for (int i = 5; i <= 12; i++) {
            server.state().getJSONArray("notice").add(new JSONObject().fluentPut("id", i).fluentPut("title", "通知" + i)
                    .fluentPut("creattime", "2023-12-" + (10 + i)));
        }
        GongGaoActivity notices = open(GongGaoActivity.class, null);
        PullToRefreshListView pull = notices.findViewById(R.id.pull_refresh_list);
        idleUntil(() -> rowsOf(pull.getRefreshableView()) != null && rowsOf(pull.getRefreshableView()).getCount() == 10);
        notices.onPullUpToRefresh(pull);
        idleUntil(() -> rowsOf(pull.getRefreshableView()).getCount() == 12);
        assertEquals("5", ((JSONObject) rowsOf(pull.getRefreshableView()).getItem(11)).getString("id"));

        // The notice titled here has id 3, so the page it opens must load the noticeinfo URL for
        // id 3.
        click(NewsTest.row(pull.getRefreshableView(), "关于征集会员企业产品信息的通知"));
        Intent notice = nextStarted(notices);
        assertEquals(GongGaoInfoActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(PAGE + "noticeinfo/id/3", loaded(open(GongGaoInfoActivity.class, notice)));
    }

    @Test
    public void comingBackFromANoticeListsEachOnce() {
        ActivityController<GongGaoActivity> screen = Robolectric.buildActivity(GongGaoActivity.class).setup();
        PullToRefreshListView pull = screen.get().findViewById(R.id.pull_refresh_list);
        idleUntil(() -> rowsOf(pull.getRefreshableView()) != null);
        ListAdapter first = rowsOf(pull.getRefreshableView());
        // A full pause, stop, restart, start and resume cycle. Waiting for a different adapter
        // object shows the list was reloaded, and a count of 4 shows the stored notices replaced
        // the old rows instead of being appended.
        screen.pause().stop().restart().start().resume();
        idleUntil(() -> rowsOf(pull.getRefreshableView()) != first);
        assertEquals(4, rowsOf(pull.getRefreshableView()).getCount());
    }

    @Test
    public void webPagesLoadTheirUrls() {
        // LingDaoActivity loads whatever URL comes in its lingdao extra, while the other screens
        // load fixed URLs; YsActivity and ArgumentActivity both load the same privacy page.
        assertEquals(PAGE + "leader", loaded(open(LingDaoActivity.class, with(LingDaoActivity.class, "lingdao", PAGE + "leader"))));
        assertEquals(PAGE + "about", loaded(open(AboutActivity.class, null)));
        assertEquals("http://privacy.example/yinsi/", loaded(open(YsActivity.class, null)));
        assertEquals("http://privacy.example/yinsi/", loaded(open(ArgumentActivity.class, null)));
    }

    @Test
    public void chamberInfoTabsCallAndMemberLink() {
        ShangHuiInfoActivity info = open(ShangHuiInfoActivity.class, null);
        assertEquals(PAGE + "chamber", loaded(info));
        // Each entry is {tab, label, marker}, and the last tab's marker is a line rather than an
        // icon; pages is parallel with tabs.
        int[][] tabs = {{R.id.jigou, R.id.jigoul, R.id.jigou_icon}, {R.id.contact, R.id.contactl, R.id.contactl_icon},
                {R.id.zhangcheng, R.id.zhangchengl, R.id.zhangchengl_icon}, {R.id.lingdao, R.id.lingdaol, R.id.lingdao_icon},
                {R.id.desc, R.id.descl, R.id.desc_line}};
        String[] pages = {"mechanism", "contact", "zhangcheng", "leader", "chamber"};
        for (int t = 0; t < tabs.length; t++) {
            click(info.findViewById(tabs[t][0]));
            assertEquals(PAGE + pages[t], loaded(info));
            // The identity comparison picks the clicked tab's own array. Only that tab may show
            // the highlight color and a visible marker; every other tab must return to the plain
            // color and GONE.
            for (int[] other : tabs) {
                boolean marked = other == tabs[t];
                assertEquals(marked ? 0xFFD8322E : 0xFF222222, ((TextView) info.findViewById(other[1])).getCurrentTextColor());
                assertEquals(marked ? View.VISIBLE : View.GONE, info.findViewById(other[2]).getVisibility());
            }
        }

        // Waits until the latest dialog the screen showed has closed, so that the next answerAlert
        // acts on the call alert.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(info.findViewById(R.id.tel));
        // The negative answer must start nothing; the positive answer dials, but only after the
        // looper has run.
        assertEquals("025-86665678", answerAlert(AlertDialog.BUTTON_NEGATIVE));
        assertNull(nextStarted(info));
        click(info.findViewById(R.id.tel));
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent call = nextStarted(info);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-86665678", call.getDataString());

        WebView page = info.findViewById(R.id.webview);
        // Feeding a userinfo URL to the page's WebViewClient checks that member links in the page
        // open OtherUserIndexActivity, with the id taken from the URL's last segment.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, PAGE + "userinfo/userid/3");
        Intent member = nextStarted(info);
        assertEquals(OtherUserIndexActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("3", member.getStringExtra("id"));
    }
}
