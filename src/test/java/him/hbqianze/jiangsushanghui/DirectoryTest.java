/*
 * Drives the directory screens under Robolectric against the test server: the directory tab
 * MainPhoneActivity, a group's member list UserListActivity, and a country or foreign list
 * UserOwenListActivity. Each test opens a screen, often with an Intent built by group, and waits
 * with idleUntil for the load. It then taps entries, hearts, phone buttons or search, and checks
 * the next started Intent, a toast or the server's state. Rows are read through adapters, so a
 * letter filter is checked by what the adapter holds, in the adapter's order.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The directory, a group's member list, a country / foreign member list. */
public class DirectoryTest extends ListTest {

    /**
     * Asks the adapter for a new view at position i, passing null as convertView, instead of
     * taking a laid-out child, so an entry can be clicked whether or not the grid has drawn it.
     */
    private static View item(AdapterView<?> grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    /**
     * Builds the launch Intent the list screens read: an int type and an info JSON string. For
     * example, group(4, 1, name) gives type 4 and info {"id":1,"name":name}. The type follows the
     * section, as the first test sees 2 for an industry and 5 for a foreign entry.
     */
    private static Intent group(int type, int id, String name) {
        return new Intent().putExtra("type", type).putExtra("info", "{\"id\":" + id + ",\"name\":\"" + name + "\"}");
    }

    /**
     * Collects the name field of every adapter item in adapter order, so after a letter filter it
     * lists only the rows the filter kept.
     */
    private static List<String> names(UserListActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(a).getCount(); i++) {
            names.add(field(a, i, "name"));
        }
        return names;
    }

    /**
     * Clicks the index-bar entry whose adapter item equals letter; throwing when the bar lacks it
     * keeps a missing letter from passing as an empty filter.
     */
    private static void letter(UserListActivity a, String letter) {
        AdapterView<?> tool = a.findViewById(R.id.tool);
        for (int i = 0; i < tool.getAdapter().getCount(); i++) {
            if (letter.equals(tool.getAdapter().getItem(i))) {
                item(tool, i).performClick();
                return;
            }
        }
        throw new AssertionError("no letter " + letter);
    }

    @Test
    public void directoryShowsFiveSectionsAndRoutesToTheLists() {
        loginAs(member(1));
        MainPhoneActivity a = open(MainPhoneActivity.class, null);
        AdapterView<?> branch = a.findViewById(R.id.shanghui), industry = a.findViewById(R.id.hangye),
                position = a.findViewById(R.id.zhiwu), country = a.findViewById(R.id.qshanghui), foreign = a.findViewById(R.id.hqshanghui);
        // The five section adapters are set only once the directory data has loaded, so the counts
        // are read only after all of them exist.
        idleUntil(() -> branch.getAdapter() != null && industry.getAdapter() != null && position.getAdapter() != null
                && country.getAdapter() != null && foreign.getAdapter() != null);
        assertEquals(5, branch.getAdapter().getCount());
        assertEquals(6, industry.getAdapter().getCount());
        assertEquals(6, position.getAdapter().getCount());
        assertEquals(3, country.getAdapter().getCount());
        assertEquals(3, foreign.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewq).getVisibility());
        item(industry, 1).performClick();
        Intent i = nextStarted(a);
        assertEquals(UserListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("建筑地产", JSONObject.parseObject(i.getStringExtra("info")).getString("name"));
        // Foreign entries open UserOwenListActivity with type 5, not the UserListActivity an
        // industry entry opens.
        item(foreign, 0).performClick();
        i = nextStarted(a);
        assertEquals(UserOwenListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("type", 0));
        click(a.findViewById(R.id.search));
        assertEquals(SearchActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void emptyCountryAndForeignListsHideTheirSections() {
        loginAs(member(1));
        // Both arrays are emptied before the screen opens, so its first load already sees them
        // empty.
        server.state().getJSONArray("country").clear();
        server.state().getJSONArray("foreign").clear();
        MainPhoneActivity a = open(MainPhoneActivity.class, null);
        idleUntil(() -> a.findViewById(R.id.viewq).getVisibility() == View.GONE && a.findViewById(R.id.viewh).getVisibility() == View.GONE);
    }

    @Test
    public void groupListFiltersByLetterCollectsCallsOpensProfileAndSearchesInGroup() {
        loginAs(member(1));
        UserListActivity a = open(UserListActivity.class, group(1, 1, "南京分会"));
        assertEquals("南京分会", ((TextView) a.findViewById(R.id.title)).getText().toString());
        idleUntil(() -> rows(a).getCount() == 4);
        letter(a, "L");
        assertEquals(List.of("刘芳"), names(a));
        // The arrow entry clears the filter and restores all four rows in their original order.
        letter(a, "↑");
        assertEquals(List.of("张建国", "刘芳", "孙悦", "徐静"), names(a));
        letter(a, "S");
        assertEquals(List.of("孙悦"), names(a));
        // After the S filter, row 0 is the only remaining member; the server's collect list
        // afterwards shows the heart collected member 11.
        row(a, 0).findViewById(R.id.like).performClick();
        // Waits until the adapter item shows the member as collected before checking the server's
        // copy of member 1.
        idleUntil(() -> "1".equals(field(a, 0, "iscollect")));
        assertTrue(member(1).getJSONArray("collect").contains(11));
        callsFrom(a, row(a, 0).findViewById(R.id.phone), "13800000011");
        row(a, 0).performClick();
        Intent i = nextStarted(a);
        assertEquals(OtherUserIndexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("11", i.getStringExtra("id"));
        click(a.findViewById(R.id.search));
        i = nextStarted(a);
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        // Search from a group carries that group's type and id in info; the next test shows that
        // without a group, info is absent.
        JSONObject info = JSONObject.parseObject(i.getStringExtra("info"));
        assertEquals(1, info.getIntValue("type"));
        assertEquals(1, info.getIntValue("id"));
    }

    @Test
    public void listWithoutAGroupSearchesAllMembers() {
        loginAs(member(1));
        UserListActivity a = open(UserListActivity.class, null);
        idleUntil(() -> rows(a).getCount() > 0);
        click(a.findViewById(R.id.search));
        Intent i = nextStarted(a);
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
        assertNull(i.getStringExtra("info"));
    }

    @Test
    public void countryListShowsMembersPagedAndCalls() {
        loginAs(member(1));
        UserOwenListActivity a = open(UserOwenListActivity.class, group(4, 1, "美国"));
        assertEquals("美国", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Country 1 starts with two members, and each label carries its caption prefix.
        idleUntil(() -> rows(a).getCount() == 2);
        View r = row(a, 0);
        assertEquals("姓名:王磊", ((TextView) r.findViewById(R.id.name)).getText().toString());
        assertEquals("单位:无锡智联科技有限公司", ((TextView) r.findViewById(R.id.cname)).getText().toString());
        assertEquals("籍贯：江苏无锡", ((TextView) r.findViewById(R.id.address)).getText().toString());
        assertEquals("职位:副会长", ((TextView) r.findViewById(R.id.zhiye)).getText().toString());
        callsFrom(a, r.findViewById(R.id.phone), "13800000003");
        // Ten copies of member 10, with ids 100 to 109, raise the members this list shows from 2
        // to 12.
        for (int n = 0; n < 10; n++) {
            JSONObject extra = (JSONObject) member(10).clone();
            server.state().getJSONArray("members").add(extra.fluentPut("id", 100 + n));
        }
        // The refresh handlers are called directly with null. A pull-down reloads the first page,
        // which shows 10 of the 12; a pull-up appends the remaining 2.
        a.onPullDownToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 10);
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 12);
    }

    @Test
    public void loggedOutRowActionsAskToLogInAndSendNothing() {
        // Logged out, the country list still loads, but its phone button asks the user to log in
        // instead of dialling.
        UserOwenListActivity o = open(UserOwenListActivity.class, group(5, 1, "北京"));
        idleUntil(() -> rows(o).getCount() == 2);
        assertEquals("姓名:赵敏", ((TextView) row(o, 0).findViewById(R.id.name)).getText().toString());
        row(o, 0).findViewById(R.id.phone).performClick();
        assertEquals("您还没有登录，请先登录", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted(o).getComponent().getClassName());
        UserListActivity a = open(UserListActivity.class, group(3, 6, "会员"));
        idleUntil(() -> rows(a).getCount() == 6);
        // Snapshot of the whole server state, compared at the end to show that none of the taps
        // changed it.
        String before = server.state().toJSONString();
        // 0 stands for the row itself; the heart, the phone and the row tap must each start
        // LoginActivity.
        for (int id : new int[]{R.id.like, R.id.phone, 0}) {
            View r = row(a, 0);
            (id == 0 ? r : r.findViewById(id)).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
        // Only progress dialogs were shown, so no call-confirm alert appeared for the phone tap.
        assertTrue(ShadowDialog.getShownDialogs().stream().allMatch(d -> d instanceof ProgressDialog));
        assertEquals(before, server.state().toJSONString());
    }

    @Test
    public void ownRowOpensOwnPageAndCannotBeCollected() {
        loginAs(member(1));
        UserListActivity a = open(UserListActivity.class, group(2, 1, "机械制造"));
        idleUntil(() -> rows(a).getCount() == 2);
        assertEquals("张建国", field(a, 0, "name"));
        // The user's own row opens UserIndexActivity rather than OtherUserIndexActivity.
        row(a, 0).performClick();
        Intent i = nextStarted(a);
        assertEquals(UserIndexActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("id"));
        row(a, 0).findViewById(R.id.like).performClick();
        idleUntil(() -> "不能收藏自己".equals(toast()));
        // Collecting oneself is refused with a toast, and the item's iscollect stays "0".
        assertEquals("0", field(a, 0, "iscollect"));
    }
}
