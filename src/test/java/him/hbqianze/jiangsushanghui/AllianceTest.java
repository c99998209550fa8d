/*
 * Robolectric tests of the alliance company list, a company's page and the expert group list, run
 * against ApiServer through the ListTest and AppTest helpers. The ApiServer's seed data is edited
 * before a screen opens, e.g. by adding copies of rows so a list spans two pages. Each step then
 * waits with idleUntil for the reply to reach the list. Search, paging, login checks and server
 * error messages are checked through row counts, texts, toasts and started intents.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.Test;

/** Alliance companies and their page, the expert group. */
public class AllianceTest extends ListTest {

    /**
     * The text of the TextView with that id under parent.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Appends n clones of the table's first row with ids 100 up to 100 + n - 1 to the server's
     * live state, so later requests see the extra rows.
     */
    private void copies(String table, int n) {
        JSONArray rows = server.state().getJSONArray(table);
        for (int i = 0; i < n; i++) {
            rows.add(((JSONObject) rows.getJSONObject(0).clone()).fluentPut("id", 100 + i));
        }
    }

    @Test
    public void companiesSearchAndOpenTheCompanyPage() {
        // Logged in first, because tapping a company row needs a user; see the next test.
        loginAs(member(1));
        UserTeQuanActivity a = open(UserTeQuanActivity.class, null);
        // The seed data holds three companies.
        idleUntil(() -> rows(a).getCount() == 3);
        ((EditText) a.findViewById(R.id.input)).setText("酒店");
        click(a.findViewById(R.id.search));
        // The search sends the text to the server, and only one seed company matches "酒店".
        idleUntil(() -> rows(a).getCount() == 1);
        View r = row(a, 0);
        assertEquals("电话:0510-82008008", text(r, R.id.phone));
        r.performClick();
        Intent i = nextStarted(a);
        assertEquals(UserTeQuanIndexActivity.class.getName(), i.getComponent().getClassName());
        UserTeQuanIndexActivity c = open(UserTeQuanIndexActivity.class, i);
        View page = c.getWindow().getDecorView();
        // The page's fields stay empty until the reply arrives, so the filled info text marks that
        // the page loaded.
        idleUntil(() -> text(page, R.id.info).length() > 0);
        assertEquals("姓名:黄海涛", text(page, R.id.phone2));
        assertEquals("单位:无锡太湖酒店管理有限公司", text(page, R.id.cname));
        assertEquals("电话:0510-82008008", text(page, R.id.phone));
        assertEquals("会员入住享协议价并免费升级房型。", text(page, R.id.info));
        // The company's three pictures become three banner pages.
        assertEquals(3, ((UltraViewPager) c.findViewById(R.id.banner)).getAdapter().getCount());
    }

    @Test
    public void companiesPageAndANewSearchStartsAtTheFirstPage() {
        // 3 seed companies plus 10 copies make 13: a first page of 10 and a second page of 3.
        copies("company", 10);
        UserTeQuanActivity a = open(UserTeQuanActivity.class, null);
        idleUntil(() -> rows(a).getCount() == 10);
        // Pulling up asks for the next page, and its rows are added to the first page's 10.
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 13);
        ((EditText) a.findViewById(R.id.input)).setText("徐静");
        click(a.findViewById(R.id.search));
        // A new search starts again at the first page, so only the one match is left, not 13 + 1.
        idleUntil(() -> rows(a).getCount() == 1);
    }

    @Test
    public void companyPageNeedsLoginAndAnUnknownCompanyShowsTheServersMessage() {
        UserTeQuanActivity a = open(UserTeQuanActivity.class, null);
        idleUntil(() -> rows(a).getCount() == 3);
        // Without a logged-in user the tap shows a toast and starts no screen.
        row(a, 0).performClick();
        assertEquals("您还没有登录，请先登录", toast());
        assertNull(nextStarted(a));
        // Id 99 is not in the seed data, so the server's error message is shown as a toast.
        open(UserTeQuanIndexActivity.class, new Intent().putExtra("id", "99"));
        idleUntil(() -> "信息不存在".equals(toast()));
    }

    @Test
    public void expertGroupPagesAndCalls() {
        loginAs(member(1));
        // The seed groups plus 6 copies give 11 rows: a first page of 10 and one more on page two.
        copies("group", 6);
        ZhuanJiaGuWenActivity a = open(ZhuanJiaGuWenActivity.class, null);
        assertEquals("专家顾问团", text(a.getWindow().getDecorView(), R.id.title));
        idleUntil(() -> rows(a).getCount() == 10);
        View r = row(a, 1);
        assertEquals("姓名:郑明", text(r, R.id.name));
        assertEquals("职位:主任律师", text(r, R.id.zhiye));
        // Row 1 is the second seed expert, whose phone button should start a call to that number.
        callsFrom(a, r.findViewById(R.id.phone), "13700000002");
        a.onPullUpToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 11);
        // Pulling down reloads only the first page, so the count falls back from 11 to 10.
        a.onPullDownToRefresh(null);
        idleUntil(() -> rows(a).getCount() == 10);
    }
}
