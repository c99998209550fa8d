/*
 * Robolectric tests for the news tab and a single news page. ids reads the news ids from a list's
 * adapter, and row finds the laid-out row that shows a given title. selected treats a category tab
 * as marked when its underline is visible and its title has the highlight color. The tests switch
 * categories, load more pages with pull-up and rebuild the screen through pause/resume or an early
 * pull. They check that the list holds each item once, and that the item page loads its URL and
 * shares its text.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news tab (MainNewsActivity), one news item (NewsInfoActivity). */
public class NewsTest extends AppTest {

    /** The news ids the list holds, in order. */
    static String[] ids(ListView list) {
        // The adapter is null until the first page arrives; returning an empty array then lets
        // idleUntil conditions compare lengths without a null check.
        ListAdapter rows = rowsOf(list);
        if (rows == null) {
            return new String[0];
        }
        String[] ids = new String[rows.getCount()];
        for (int i = 0; i < ids.length; i++) {
            // Each adapter item is a fastjson JSONObject, and getString gives the id as text even
            // when it is stored as a number.
            ids[i] = ((JSONObject) rows.getItem(i)).getString("id");
        }
        return ids;
    }

    /** The laid-out row showing this title. */
    static View row(ListView list, String title) {
        // Only children that are currently laid out are searched, so a title scrolled off screen
        // ends in the AssertionError rather than a null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static boolean selected(ViewGroup cats, int i) {
        View cat = cats.getChildAt(i);
        // Both conditions must hold, so a tab whose underline and color disagree counts as not
        // selected.
        return cat.findViewById(R.id.line).getVisibility() == View.VISIBLE
                && ((TextView) cat.findViewById(R.id.title)).getCurrentTextColor() == 0xFFD8322E;
    }

    @Test
    public void categoriesPagesAndOpensNews() {
        MainNewsActivity news = open(MainNewsActivity.class, null);
        PullToRefreshListView pull = news.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        ViewGroup cats = news.findViewById(R.id.cat);
        // The first category holds more than ten news, and ten ids show that its first page has
        // arrived.
        idleUntil(() -> ids(list).length == 10);
        assertEquals(3, cats.getChildCount());
        assertTrue(selected(cats, 0) && !selected(cats, 1));

        // Tapping the second category reloads the list with its single item and moves the marking
        // from tab 0 to tab 1.
        click(cats.getChildAt(1));
        idleUntil(() -> ids(list).length == 1);
        assertTrue(selected(cats, 1) && !selected(cats, 0));
        click(row(list, "张建国：匠心制造二十年"));
        Intent item = nextStarted(news);
        assertEquals(NewsInfoActivity.class.getName(), item.getComponent().getClassName());
        // NewsInfoActivity receives the whole item as a JSON string under "info"; parsing it back
        // checks that the id matches the tapped row.
        assertEquals("12", JSONObject.parseObject(item.getStringExtra("info")).getString("id"));

        click(cats.getChildAt(0));
        idleUntil(() -> ids(list).length == 10);
        // Calling the pull-up callback directly asks for the next page; the eleventh id, "1", must
        // be appended after the first ten.
        news.onPullUpToRefresh(pull);
        idleUntil(() -> ids(list).length == 11);
        assertEquals("1", ids(list)[10]);
    }

    @Test
    public void comingBackListsEachNewsOnce() {
        ActivityController<MainNewsActivity> screen = Robolectric.buildActivity(MainNewsActivity.class).setup();
        PullToRefreshListView pull = screen.get().findViewById(R.id.pull_refresh_list);
        idleUntil(() -> ids(pull.getRefreshableView()).length == 10);
        screen.get().onPullUpToRefresh(pull);
        idleUntil(() -> ids(pull.getRefreshableView()).length == 11);
        // Pause then resume reloads the list: the count falling back to ten and ten distinct ids
        // show the rows were replaced instead of appended.
        screen.pause().resume();
        idleUntil(() -> ids(pull.getRefreshableView()).length == 10);
        Set<String> once = new HashSet<>(Arrays.asList(ids(pull.getRefreshableView())));
        assertEquals(10, once.size());
    }

    @Test
    public void pullingBeforeTheCategoriesArriveWaitsForThem() {
        // The activity is created and started but not resumed, so the pull-down runs before the
        // categories are known; once resumed, the list must still reach ten rows.
        ActivityController<MainNewsActivity> screen = Robolectric.buildActivity(MainNewsActivity.class).create().start().postCreate(null);
        PullToRefreshListView pull = screen.get().findViewById(R.id.pull_refresh_list);
        screen.get().onPullDownToRefresh(pull);
        screen.resume().visible();
        idleUntil(() -> ids(pull.getRefreshableView()).length == 10);
    }

    @Test
    public void newsInfoLoadsItsPageAndShares() {
        JSONObject item = new JSONObject().fluentPut("id", "13").fluentPut("title", "小微企业税费优惠政策解读")
                .fluentPut("desc", "最新政策要点一览。");
        NewsInfoActivity info = open(NewsInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsInfoActivity.class).putExtra("info", item.toJSONString()));
        WebView page = info.findViewById(R.id.webview);
        // The page URL is the newsinfo path followed by the item's id.
        assertEquals("http://api.example/index.php/Index/newsinfo/id/13", shadowOf(page).getLastLoadedUrl());

        // Registering a ResolveInfo for text/plain ACTION_SEND gives the share an app to go to, so
        // a chooser is started instead of the share failing.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "share.example";
        target.activityInfo.name = "Share";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(send, target);
        click(info.findViewById(R.id.share));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.btn_weixin));
        Intent chooser = nextStarted(info);
        // The shared text must contain the item's desc and end with the share URL for its id;
        // passing the text as the assertion message shows it on failure.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("最新政策要点一览。") && text.endsWith("http://api.example/index.php/Index/sharenews/id/13"));
        assertFalse(popup.isShowing());
    }
}
