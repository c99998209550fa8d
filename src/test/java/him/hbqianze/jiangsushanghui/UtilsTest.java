/*
 * Checks adapters and utility classes outside any screen flow. A bare Activity built by
 * Robolectric supplies the context, the list parent and the record of started activities for
 * adapter rows, while the picker lists and the stored user's figures are read through static
 * calls.
 */
package him.hbqianze.jiangsushanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.adpter.Index1NewsListAdpter;
import him.hbqianze.jiangsushanghui.adpter.IndexMenuListAdpter;
import him.hbqianze.jiangsushanghui.adpter.MyAdpter;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;
import him.hbqianze.jiangsushanghui.utils.UtilsParm;

import java.time.Year;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Adapters and utilities: reused rows, swapped lists, the picker lists and the stored user's figures. */
public class UtilsTest extends AppTest {

    @Test
    public void adaptersBindEachRowAndFollowANewList() {
        loginAs(member(1));
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        JSONArray menu = new JSONArray();
        menu.add(new JSONObject().fluentPut("name", "商家联盟").fluentPut("pic", R.drawable.usert).fluentPut("type", 1));
        menu.add(new JSONObject().fluentPut("name", "机械制造").fluentPut("id", 1));
        IndexMenuListAdpter menuRows = new IndexMenuListAdpter(a, menu);
        // The view made for row 0, the type-1 entry, is passed back as convertView for row 1, so
        // its click must follow the row it was last bound to and open UserListActivity.
        View reused = menuRows.getView(1, menuRows.getView(0, null, parent), parent);
        reused.performClick();
        assertEquals(UserListActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Even over an empty array, the row built for position 0 must hold two tag views.
        View tags = new Index1NewsListAdpter(a, new JSONArray()).getView(0, null, parent).findViewById(R.id.tagview);
        assertEquals(2, ((ViewGroup) tags).getChildCount());

        List<JSONObject> one = new ArrayList<>(List.of(new JSONObject().fluentPut("name", "商会动态")));
        MyAdpter cats = new MyAdpter(a, R.layout.adpter_cat_list, one);
        List<JSONObject> three = new ArrayList<>(one);
        three.add(new JSONObject().fluentPut("name", "会员风采"));
        three.add(new JSONObject().fluentPut("name", "政策解读"));
        // setList must swap the list the adapter counts, so the count follows it from 1 to 3.
        cats.setList(three);
        assertEquals(3, cats.getItemCount());
    }

    @Test
    public void pickerListsHoldEachEntryOnceAndRealYears() {
        UtilsParm parm = UtilsParm.getInstance();
        // Each getter is called twice and must give the same sizes both times, so a list that grew
        // by appending on each call would fail here.
        for (int call = 0; call < 2; call++) {
            assertEquals(7, parm.getWeek().size());
            assertEquals(2, parm.getSex().size());
            assertEquals(8, parm.getClockrepet().size());
            assertEquals(3, parm.getMattertime().size());
            assertEquals(2, parm.getXueqis().size());
            List<String> days = parm.getDay();
            // Size and last entry are joined into one string so a failure shows both: 31 days,
            // ending at "31".
            assertEquals("31 31", days.size() + " " + days.get(30));
            List<String> years = parm.getYear();
            // Eleven years, the eleventh of which is the current year.
            assertEquals("11 " + Year.now().getValue(), years.size() + " " + years.get(10));
        }
    }

    @Test
    public void storedUserRankIsAPercentAndAMissingFullIsIncomplete() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The stored user is a JSON string under "userinfo"; a rank of 0.85 comes back as the
        // percent "85", and without "full" the user counts as incomplete.
        SharedPreferencesUtils.setParam(a, "userinfo", "{\"rank\":0.85}");
        assertEquals("85", ShareUtils.getRank(a));
        assertFalse(ShareUtils.isComplete(a));
    }
}
