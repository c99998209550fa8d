/*
 * Checks the home tab MainIndexActivity, whose banner, news list, menu, member carousel, notices
 * and ranked member list are all filled from the server's index data. openHome waits for rows
 * before any assertion. The rows, row and page helpers read TextViews from laid-out children, so
 * they see only what the screen has drawn. Taps are checked through the next started Intent, and
 * logged-out taps through the login toast. MainActivity.currentTag is static and set by two menu
 * entries, so it is put back after each test.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The home screen (MainIndexActivity) and its menu (IndexMenuListAdpter). */
public class HomeTest extends AppTest {

    /**
     * Set by openHome; every helper reads through it, so each test must call openHome before using
     * them.
     */
    private MainIndexActivity home;

    @After
    public void backToIndexTab() {
        // Without this reset, the "second" left by the menu test would make a later MainActivity
        // start on the directory tab.
        MainActivity.currentTag = "index";
    }

    private void openHome() {
        home = open(MainIndexActivity.class, null);
        // Waits until the ranked member list and the menu both have laid-out rows, so the index
        // reply is bound before anything is asserted.
        idleUntil(() -> rows(R.id.mylistview).size() > 0 && rows(R.id.menu).size() > 0);
    }

    private List<String> rows(int listId) {
        ViewGroup list = home.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // News rows (R.id.mylist) keep their text in title, while member and menu rows keep it
            // in phone2. Only laid-out children count, so items the list has not drawn are not
            // seen.
            texts.add(((TextView) row.findViewById(listId == R.id.mylist ? R.id.title : R.id.phone2)).getText().toString());
        }
        return texts;
    }

    private View row(int listId, String name) {
        // A name that is not shown gives indexOf -1, and getChildAt(-1) returns null, so the
        // caller's findViewById then throws.
        return ((ViewGroup) home.findViewById(listId)).getChildAt(rows(listId).indexOf(name));
    }

    /** The laid-out member page whose left slot shows name. */
    private View page(String name) {
        // Scans the pager's instantiated children rather than adapter positions, and returns null
        // if no left slot matches.
        ViewGroup pager = ((UltraViewPager) home.findViewById(R.id.userlist)).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.phone2)).getText().toString().equals(name)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void indexFillsTheScreenRanksCollectsAndRefreshes() {
        loginAs(member(1));
        openHome();
        assertEquals(3, ((UltraViewPager) home.findViewById(R.id.banner)).getAdapter().getCount());
        assertEquals(5, rows(R.id.mylist).size());
        assertEquals("商会年度表彰大会举行", rows(R.id.mylist).get(0));
        assertEquals(List.of("商会简介", "商家联盟", "各地分会", "专家顾问", "机械制造", "建筑地产", "金融投资", "更多"), rows(R.id.menu));
        assertEquals(3, ((UltraViewPager) home.findViewById(R.id.userlist)).getAdapter().getCount());
        // Carousel pages pair members: the page with member 14 in its left slot shows member 13 in
        // the right one.
        assertEquals("朱晓东", ((TextView) page("徐静").findViewById(R.id.name1)).getText().toString());
        ViewGroup notices = home.findViewById(R.id.info);
        assertEquals(2, notices.getChildCount());
        assertTrue(((TextView) notices.getChildAt(0)).getText().toString().startsWith("关于开展会员信息核对的通知"));

        // rq (px 1) ranks by how many members collected each one, hyds (px 2) by activity
        assertEquals("张建国", rows(R.id.mylistview).get(0));
        // After the switch the ranked list reloads, and the icon and underline show which ranking
        // is active.
        click(home.findViewById(R.id.hyds));
        idleUntil(() -> rows(R.id.mylistview).get(0).equals("王磊"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.hyd_icon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.renqi_line).getVisibility());

        // a heart collects that member and the list (still ranked by hyds) is loaded again
        click(row(R.id.mylistview, "赵敏").findViewById(R.id.like));
        // Waits both for member 1's collect list on the server to hold member 4 and for that
        // member's adapter item to show iscollect 1.
        idleUntil(() -> member(1).getJSONArray("collect").contains(4)
                && ((JSONObject) ((ListView) home.findViewById(R.id.mylistview)).getAdapter()
                .getItem(rows(R.id.mylistview).indexOf("赵敏"))).getIntValue("iscollect") == 1);
        assertEquals("王磊", rows(R.id.mylistview).get(0));
        click(home.findViewById(R.id.rq));
        idleUntil(() -> rows(R.id.mylistview).get(0).equals("张建国"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.renqi_line).getVisibility());

        // pull-down loads the index again
        server.state().getJSONArray("notice").add(new JSONObject().fluentPut("id", 5).fluentPut("title", "年会通知")
                .fluentPut("creattime", "2024-05-01"));
        home.onPullDownToRefresh(home.findViewById(R.id.scrollView));
        idleUntil(() -> ((TextView) notices.getChildAt(0)).getText().toString().startsWith("年会通知"));
    }

    @Test
    public void tapsOpenTheirScreens() {
        loginAs(member(1));
        openHome();
        // The first banner page opens NewsInfoActivity with that banner's news id inside the info
        // JSON.
        click(((UltraViewPager) home.findViewById(R.id.banner)).getViewPager().getChildAt(0));
        Intent news = nextStarted(home);
        assertEquals(NewsInfoActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("1", JSONObject.parseObject(news.getStringExtra("info")).getString("id"));
        // The second notice passes its id as a plain string extra, not as JSON.
        click(((ViewGroup) home.findViewById(R.id.info)).getChildAt(1));
        Intent notice = nextStarted(home);
        assertEquals(GongGaoInfoActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("3", notice.getStringExtra("id"));
        click(home.findViewById(R.id.gonggao));
        assertEquals(GongGaoActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The right avatar on that page opens the other member's page for member 13.
        click(page("徐静").findViewById(R.id.avater1));
        Intent other = nextStarted(home);
        assertEquals(OtherUserIndexActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("13", other.getStringExtra("id"));

        // Kept after the loop so the Intent from the last entry, the industry one, can be checked
        // for its extras.
        Intent industry = null;
        String[][] menu = {{"商会简介", "ShangHuiInfoActivity"}, {"商家联盟", "UserTeQuanActivity"},
                {"专家顾问", "ZhuanJiaGuWenActivity"}, {"机械制造", "UserListActivity"}};
        for (String[] entry : menu) {
            click(row(R.id.menu, entry[0]));
            industry = nextStarted(home);
            // The entry name is the assertion message, naming which menu tap reached the wrong
            // screen.
            assertEquals(entry[0], "him.hbqianze.jiangsushanghui." + entry[1], industry.getComponent().getClassName());
        }
        // The industry menu entry launches the list as the directory does: type 2 with id 1.
        assertEquals(2, industry.getIntExtra("type", 0));
        assertEquals("1", JSONObject.parseObject(industry.getStringExtra("info")).getString("id"));
        for (String entry : new String[]{"各地分会", "更多"}) {
            // Reset before each tap, so the check below shows that this tap itself set "second"
            // and restarted MainActivity.
            MainActivity.currentTag = "index";
            click(row(R.id.menu, entry));
            assertEquals(MainActivity.class.getName(), nextStarted(home).getComponent().getClassName());
            assertEquals("second", MainActivity.currentTag);
        }
        // MainActivity, started with that tag, shows the directory tab
        MainActivity main = open(MainActivity.class, null);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MainPhoneActivity);
    }

    @Test
    public void menuNeedsLoginAndOwnAvatarOpensOwnPage() {
        // Logged out, a menu tap starts LoginActivity only and shows the login toast.
        openHome();
        click(row(R.id.menu, "商会简介"));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertNull(nextStarted(home));
        assertEquals("您还没有登录，请先登录", toast());

        // Logging in after the screen is open still leads to the own page, so login is checked at
        // tap time.
        loginAs(member(14));
        click(page("徐静").findViewById(R.id.avater));
        Intent own = nextStarted(home);
        assertEquals(UserIndexActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("14", own.getStringExtra("id"));
    }

    @Test
    public void oddLastMemberPageHidesRightSlotAndNewslessBannerIsNotTappable() {
        // Keeping members 1 to 3 gives an odd count; at two members per page that is 2 pages, the
        // second with only a left slot.
        server.state().getJSONArray("members").removeIf(m -> ((JSONObject) m).getIntValue("id") > 3);
        // Only banners whose url field is "0" stay, and tapping one starts nothing.
        server.state().getJSONArray("banner").removeIf(b -> !"0".equals(((JSONObject) b).getString("url")));
        openHome();
        assertEquals(2, ((UltraViewPager) home.findViewById(R.id.userlist)).getAdapter().getCount());
        View full = page("王磊"), half = page("张建国");
        assertEquals("李秀英", ((TextView) full.findViewById(R.id.name1)).getText().toString());
        assertEquals(View.VISIBLE, full.findViewById(R.id.avater1).getVisibility());
        for (int id : new int[]{R.id.avater1, R.id.name1, R.id.cat1, R.id.cname1}) {
            assertEquals(View.GONE, half.findViewById(id).getVisibility());
        }
        click(((UltraViewPager) home.findViewById(R.id.banner)).getViewPager().getChildAt(0));
        assertNull(nextStarted(home));
    }

    @Test
    public void refusedCollectShowsTheServersMessage() {
        loginAs(member(14));
        openHome();
        // Member 14 hearting their own row gets the server's refusal as a toast.
        click(row(R.id.mylistview, "徐静").findViewById(R.id.like));
        idleUntil(() -> "不能收藏自己".equals(toast()));
    }
}
