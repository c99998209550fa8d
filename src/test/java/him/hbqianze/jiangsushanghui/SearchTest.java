/*
 * Drives the search history screen, the search results screen and the favourites list through
 * their activities. Most tests log in as member(1), open an activity with extras, then wait with
 * idleUntil until a row count or a row field reaches the expected value, since results arrive
 * after the call that asks for them. Each tap is then checked by the intent it starts, the toast
 * it shows or member(1)'s "collect" array.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/** Search history, search results, favourites. */
public class SearchTest extends ListTest {

    /**
     * Sent as the "info" extra, the results screen must receive this exact string, and with it the
     * "有限公司" search gives 6 rows instead of 10.
     */
    private static final String GROUP = "{\"id\":6,\"name\":\"会员\",\"type\":3}";

    /**
     * Returns the first row whose "name" equals name, or -1 when none does, which the last test
     * uses to show a row has gone.
     */
    private static int indexOf(Activity a, String name) {
        for (int i = 0; i < rows(a).getCount(); i++) {
            if (name.equals(field(a, i, "name"))) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the member's profile and taps its heart, as a user would, until the list shows it. */
    private static void collectOnProfile(int id, BooleanSupplier shown) {
        // The profile opens on its own, not from the list, so shown only turns true if the collect
        // made there reaches the list that is already open.
        OtherUserIndexActivity p = open(OtherUserIndexActivity.class, new Intent().putExtra("id", String.valueOf(id)));
        click(p.findViewById(R.id.like));
        idleUntil(shown);
    }

    @Test
    public void historyTagsAndTypedTextOpenResultsInTheGroup() {
        loginAs(member(1));
        // Two searches leave two history tags; the tag at index 1 later carries "南京", the first
        // query, so older searches are expected further along.
        for (String q : new String[]{"南京", "刘"}) {
            SearchResaultActivity r = open(SearchResaultActivity.class, new Intent().putExtra("name", q));
            idleUntil(() -> rows(r).getCount() > 0);
        }
        SearchActivity a = open(SearchActivity.class, new Intent().putExtra("info", GROUP));
        ViewGroup tags = a.findViewById(R.id.tagview);
        idleUntil(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();
        Intent i = nextStarted(a);
        assertEquals(SearchResaultActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("南京", i.getStringExtra("name"));
        assertEquals(GROUP, i.getStringExtra("info"));
        ((EditText) a.findViewById(R.id.input)).setText("孙");
        click(a.findViewById(R.id.search));
        i = nextStarted(a);
        assertEquals("孙", i.getStringExtra("name"));
        assertEquals(GROUP, i.getStringExtra("info"));
    }

    @Test
    public void emptySearchTextIsRefusedOnBothSearchScreens() {
        loginAs(member(1));
        SearchActivity a = open(SearchActivity.class, null);
        click(a.findViewById(R.id.search));
        assertEquals("搜索内容不能为空", toast());
        assertNull(nextStarted(a));
        SearchResaultActivity r = open(SearchResaultActivity.class, new Intent().putExtra("name", "王"));
        idleUntil(() -> rows(r).getCount() == 1);
        // After del empties the input, search must be refused again and the one row already shown
        // must stay rather than be cleared.
        click(r.findViewById(R.id.del));
        click(r.findViewById(R.id.search));
        assertEquals("搜索内容不能为空", toast());
        assertEquals(1, rows(r).getCount());
    }

    @Test
    public void resultsNarrowedByGroupCollectAndFollowProfileCollects() {
        loginAs(member(1));
        SearchResaultActivity a = open(SearchResaultActivity.class, new Intent().putExtra("name", "有限公司").putExtra("info", GROUP));
        idleUntil(() -> rows(a).getCount() == 6);
        int huang = indexOf(a, "黄海涛");
        // The heart sets this row's "iscollect" to "1" and adds that member's id, 8, to
        // member(1)'s stored collect array.
        row(a, huang).findViewById(R.id.like).performClick();
        idleUntil(() -> "1".equals(field(a, huang, "iscollect")));
        assertTrue(member(1).getJSONArray("collect").contains(8));
        int zhou = indexOf(a, "周丽");
        collectOnProfile(9, () -> "1".equals(field(a, zhou, "iscollect")));
    }

    @Test
    public void resultsPageAndANewSearchStartsAtTheFirstPage() {
        loginAs(member(1));
        SearchResaultActivity a = open(SearchResaultActivity.class, new Intent().putExtra("name", "有限公司"));
        idleUntil(() -> rows(a).getCount() == 10);
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 13);
        // Pulling down goes back to the first 10 rows; the second pull-up reaching 13 again shows
        // the page was reset, not left past the last one.
        a.onPullDownToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 10);
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 13);
        ((EditText) a.findViewById(R.id.input)).setText("南京");
        // A new query replaces the 13 paged rows with its own first page of 3.
        click(a.findViewById(R.id.search));
        idleUntil(() -> rows(a).getCount() == 3);
    }

    @Test
    public void favouritesListOnlyCollectedAndUncollectRemovesTheRow() {
        loginAs(member(1));
        UserLikeActivity a = open(UserLikeActivity.class, null);
        idleUntil(() -> rows(a).getCount() == 3);
        assertEquals("李秀英", field(a, 0, "name"));
        row(a, 0).findViewById(R.id.like).performClick();
        idleUntil(() -> rows(a).getCount() == 2);
        assertFalse(member(1).getJSONArray("collect").contains(2));
        assertEquals("王磊", field(a, 0, "name"));
        // The profile heart toggles, so on member 3, who is already collected, it removes that row
        // from the open favourites list, leaving one.
        collectOnProfile(3, () -> rows(a).getCount() == 1);
        assertEquals("陈志强", field(a, 0, "name"));
    }

    @Test
    public void favouritesLoggedOutShowTheServersMessage() {
        UserLikeActivity a = open(UserLikeActivity.class, null);
        idleUntil(() -> "请先登录".equals(toast()));
        assertEquals(0, rows(a).getCount());
    }

    @Test
    public void uncollectAfterPagingReloadsTheFirstPageWithoutTheRow() {
        loginAs(member(1));
        member(1).put("collect", JSONArray.parseArray("[2,3,4,5,6,7,8,9,10,11,12,13,14]"));
        UserLikeActivity a = open(UserLikeActivity.class, null);
        idleUntil(() -> rows(a).getCount() == 10);
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 13);
        row(a, 0).findViewById(R.id.like).performClick();
        // Thirteen ids give pages of 10 and 3; after uncollecting, the first page reloads with 12
        // ids left, so 10 rows show, not 12.
        idleUntil(() -> rows(a).getCount() == 10);
        assertFalse(member(1).getJSONArray("collect").contains(2));
        assertEquals(-1, indexOf(a, "李秀英"));
    }
}
