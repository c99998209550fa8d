/*
 * Builds a home screen from two HTTP requests: an index payload that fills the banner carousel,
 * news list, menu grid, paired-user carousel and rolling notices, and a ranked user list. onInit
 * and each pull-down send both requests, and result(String, url) routes every response to the
 * right section by comparing the url. The field type (1 or 2) is shared by the tab clicks, the
 * refresh and the follow-up after a collect, so each getList call asks for the ranking currently
 * selected. userlists and adapter are shared between result and the EventBus subscriber, which
 * patches iscollect flags in place and redraws. The EventBus registration made in onCreate is
 * removed in onDestroy.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.knowledge.mnlin.RollTextView;
import com.tmall.ultraviewpager.UltraViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.adpter.IndexMenuListAdpter;
import him.hbqianze.jiangsushanghui.adpter.IndexNewsListAdpter;
import him.hbqianze.jiangsushanghui.adpter.MyPagerAdapter;
import him.hbqianze.jiangsushanghui.adpter.SearchListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.MyGridView;
import him.hbqianze.jiangsushanghui.views.MyListView;
import him.hbqianze.jiangsushanghui.views.SquareImageView21;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_index)
public class MainIndexActivity extends BaseActivity implements SearchListAdpter.ClickLister, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    @ViewInject(R.id.banner)
    private UltraViewPager banner;
    @ViewInject(R.id.mylist)
    private MyListView mylist;
    @ViewInject(R.id.menu)
    private MyGridView menu;
    @ViewInject(R.id.hyd)
    private TextView hydpm;
    @ViewInject(R.id.renqi)
    private TextView rqpm;
    @ViewInject(R.id.userlist)
    private UltraViewPager userlist;
    @ViewInject(R.id.renqi_line)
    private View rqpmL;
    @ViewInject(R.id.hyd_icon)
    private View hydpmL;
    @ViewInject(R.id.mylistview)
    private MyListView mylistview;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.info)
    private RollTextView info;
    /**
     * Ranking mode sent as px: the rq tab sets 1 and the hyds tab sets 2, so the default of 1
     * matches the rq tab.
     */
    private int type=1;
    /**
     * Last array received from the userlist request; the adapter is built with it, and Event edits
     * its objects before notifying that adapter.
     */
    private JSONArray userlists=new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // Registering here lets Event receive posts; onDestroy undoes this so the destroyed
        // activity is not called.
        EventBus.getDefault().register(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // The banner is made half as tall as the screen is wide, e.g. a 1080 px wide display gives
        // a 1080 x 540 banner.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width/2);
        banner.setLayoutParams(layoutParams);
    }

    @Override
    protected void onInit() {
        super.onInit();
         scrollView.setOnRefreshListener(this);
        // Only pull-from-start is enabled, so the pull-down handler is the one that refreshes.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        getIndex();
        getList(type);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Queued on the view's message loop rather than run inline, then scrolls the content 10 px
        // down on each resume.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0,10);
            }
        });
    }
    /**
     * Creates one image page per banner entry. Only entries whose url is non-empty and not "0" get
     * a click handler; that url is copied into "id", so NewsInfoActivity receives it under that
     * key inside the serialized entry.
     */
    public void iniBanner(JSONArray jsonArray) {
        List<View> views = new ArrayList<>();
        // The double cast lets the JSONArray be iterated as JSONObjects; an element of another
        // type would throw ClassCastException.
        for (JSONObject object : (Iterable<JSONObject>) (Iterable) jsonArray) {
            SquareImageView21 imageView = new SquareImageView21(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            if (!Common.isNull(object.getString("url")) && !object.getString("url").equals("0")) {
                object.put("id", object.getString("url"));
                imageView.setOnClickListener(new pagerBannerOnClick(object));
            }
            Common.displayImage(object.getString("image"), imageView);
            views.add(imageView);
        }
        banner.setAdapter(new MyPagerAdapter(views));
        // The indicator must be created before getIndicator can be configured, and build() applies
        // the settings that precede it.
        banner.initIndicator();
        banner.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.parseColor("#9a9a9a"))
                .setNormalColor(Color.parseColor("#434343"))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        banner.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        banner.getIndicator().setMargin(0, 0, 0, 10);
        banner.getIndicator().build();
        // Pages advance automatically every 2000 ms.
        banner.setAutoScroll(2000);
    }

    /**
     * Captures one banner entry so its click opens that entry's detail.
     */
    public class pagerBannerOnClick implements View.OnClickListener {
        private JSONObject current;

        public pagerBannerOnClick(JSONObject c) {
            current = c;
        }

        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainIndexActivity.this, NewsInfoActivity.class)
                    .putExtra("info", current.toJSONString())
            );
        }
    }

    /**
     * An empty or null list hides the carousel and returns. Otherwise, users are grouped two per
     * page: with 5 users the loop runs for index 0, 2 and 4, giving three pages, and the last page
     * fills only the left slot.
     */
    public void initUser(JSONArray users) {
        if (users == null || users.size() == 0) {
            userlist.setVisibility(View.GONE);
            return;
        } else {
            userlist.setVisibility(View.VISIBLE);
        }
        List<View> views = new ArrayList<>();
        int index = 0;
        // Each page shows two users side by side
        for (index = 0; index < users.size(); index = index + 2) {
            View current = LayoutInflater.from(this).inflate(R.layout.adpter_index_user, null);
            JSONObject object = users.getJSONObject(index);
            CircleImageView avater = current.findViewById(R.id.avater);
            Glide.with(this).load(object.getString("headpic")).into(avater);
            CircleImageView avater1 = current.findViewById(R.id.avater1);

            TextView name = current.findViewById(R.id.phone2);
            name.setText(object.getString("name"));
            TextView name1 = current.findViewById(R.id.name1);
            TextView cat = current.findViewById(R.id.cat);
            cat.setText(object.getString("industry"));
            TextView cat1 = current.findViewById(R.id.cat1);
            TextView company = current.findViewById(R.id.cname);
            company.setText(object.getString("company"));
            TextView company1 = current.findViewById(R.id.cname1);
            current.findViewById(R.id.user1);
            current.findViewById(R.id.user);
            avater.setOnClickListener(new UserListOnClick(object));
            // The right-hand slot is filled only when a next user exists; for index 4 of 5 users,
            // 5 < 5 is false, so that slot is hidden.
            if ((index + 1) < users.size()) {
                JSONObject object1 = users.getJSONObject(index + 1);

                    avater1.setOnClickListener(new UserListOnClick(object1));
                Glide.with(this).load(object1.getString("headpic")).into(avater1);
                name1.setText(object1.getString("name"));
                cat1.setText(object1.getString("industry"));
                company1.setText(object1.getString("company"));
                avater1.setVisibility(View.VISIBLE);
                name1.setVisibility(View.VISIBLE);
                cat1.setVisibility(View.VISIBLE);
                company1.setVisibility(View.VISIBLE);
            }else {
                avater1.setVisibility(View.GONE);
                name1.setVisibility(View.GONE);
                cat1.setVisibility(View.GONE);
                company1.setVisibility(View.GONE);
            }
            views.add(current);
        }
        userlist.setAdapter(new MyPagerAdapter(views));
        userlist.initIndicator();
        userlist.getIndicator().setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.parseColor("#9a9a9a"))
                .setNormalColor(Color.parseColor("#434343"))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        userlist.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        userlist.getIndicator().setMargin(0, 0, 0, 10);
        userlist.getIndicator().build();
    }

    /**
     * Opens a profile screen for the captured user when the avatar is tapped.
     */
    public class UserListOnClick implements View.OnClickListener {
        private JSONObject current;

        public UserListOnClick(JSONObject c) {
            current = c;
        }

        @Override
        public void onClick(View v) {
            // Compares the logged-in user id with the tapped user's id. A match opens the
            // own-profile screen and anything else opens the other-user screen, both given the
            // same id.
            if (ShareUtils.getUserId(MainIndexActivity.this).equals(current.getString("id"))) {
                startActivity(new Intent(MainIndexActivity.this, UserIndexActivity.class)
                        .putExtra("id", current.getString("id"))
                );
            } else {
                startActivity(new Intent(MainIndexActivity.this, OtherUserIndexActivity.class)
                        .putExtra("id", current.getString("id"))
                );
            }
        }
    }

    /**
     * Builds the grid with four fixed entries (types 0 to 3), inserts the server's industry
     * entries starting at position 4, and appends "more" with type 4 last. With 3 server entries
     * the grid has 8 items and "more" sits at position 7.
     */
    public void initMenu(JSONArray menulist) {
        JSONArray menus = new JSONArray();
        JSONObject shangjia = new JSONObject();
        shangjia.put("name", "商会简介");
        shangjia.put("pic", R.drawable.logo);
        shangjia.put("type", 0);
        menus.add(shangjia);
        JSONObject hangye = new JSONObject();
        hangye.put("name", "商家联盟");
        hangye.put("pic", R.drawable.usert);
        hangye.put("type", 1);
        menus.add(hangye);
        JSONObject faxian = new JSONObject();
        faxian.put("name", "各地分会");
        faxian.put("pic", R.drawable.shanghui);
        faxian.put("type", 2);
        menus.add(faxian);
        JSONObject yeju = new JSONObject();
        yeju.put("name", "专家顾问");
        yeju.put("pic", R.drawable.zhuanjia);
        yeju.put("type", 3);
        menus.add(yeju);
        menus.addAll(4, menulist);
        JSONObject more = new JSONObject();
        more.put("name", "更多");
        more.put("pic", R.drawable.more);
        more.put("type", 4);
        menus.add(more);
        menu.setAdapter(new IndexMenuListAdpter(this, menus));
    }

    private SearchListAdpter adapter;

    public void intGongGao(JSONArray infos) {
        try {
            // Kept in the same order as the titles list, so the click handler can map a clicked
            // position back to the notice's id.
            this.newList=infos;
            List<String> list=new ArrayList<>();
            for(int i=0;i<infos.size();i++){
                list.add(infos.getJSONObject(i).getString("title"));
            }
            // Shows two titles at a time, rolls every 2000 ms and tags each line with a trailing
            // "查看" text.
            info.setAppearCount(2)
                    .setInterval(2000L)
                    .setOrderVisible(false)
                    .setEndText("查看",false)
                    .setLayoutResource(R.layout.item_roll_text_view)
                    .setRollDirection(1)
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                       JSONObject current=newList.getJSONObject(position);
                            startActivity(new Intent(MainIndexActivity.this,GongGaoInfoActivity.class)
                            .putExtra("id",current.getString("id"))
                            );
                        }
                    });
            info.refreshData(list);
        }catch (Exception e){

        }

    }

    /**
     * Posts the current user and the target user to the collect endpoint; a success response makes
     * result reload the ranked list.
     */
    public void like(String id) {
        RequestParams params = new RequestParams(UrlUtil.collectuser);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("useridto", id);
        http.post(this, params, this, true);
    }

    @Override
    public void collect(JSONObject id) {
        like(id.getString("id"));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getIndex();
        getList(type);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Event(value = {R.id.gonggao, R.id.hyds, R.id.rq}, type = View.OnClickListener.class)
    private void onclick(View v) {
        // The two ranking tabs set type, swap which label gets the main colour and which underline
        // is visible, then reload the list. The notice header opens the full notice screen
        // instead.
        switch (v.getId()) {
            case R.id.gonggao:
                startActivity(new Intent(this,GongGaoActivity.class));
                    break;
            case R.id.rq:
                type = 1;
                rqpm.setTextColor(getResources().getColor(R.color.main));
                hydpm.setTextColor(getResources().getColor(R.color.font_black));
                rqpmL.setVisibility(View.VISIBLE);
                hydpmL.setVisibility(View.GONE);
                getList(type);
                break;
            case R.id.hyds:
                type = 2;
                rqpm.setTextColor(getResources().getColor(R.color.font_black));
                hydpm.setTextColor(getResources().getColor(R.color.main));
                rqpmL.setVisibility(View.GONE);
                hydpmL.setVisibility(View.VISIBLE);
                getList(type);
                break;
        }
    }

    public void getIndex() {
        // The index request carries no body parameters.
        RequestParams params = new RequestParams(UrlUtil.index);
        http.post(this, params, this, true);
    }

    /**
     * The parameter shadows the field, but each caller passes the field. It is sent as text, e.g.
     * 2 becomes "2".
     */
    public void getList(int type) {
        RequestParams params = new RequestParams(UrlUtil.userlist);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("px", type + "");
        http.post(this, params, this, true);
    }
    private JSONArray newList=new JSONArray();
    @Override
    public void result(String result, String url) {
        try {
            scrollView.onRefreshComplete();
            JSONObject object = JSONObject.parseObject(result);
            int code = object.getIntValue("Code");
            String message = object.getString("msg");
            if (code == 1 && UrlUtil.index.equals(url)) {
                // All index sections are read from the "info" object and rebuilt in full on each
                // successful response.
                iniBanner(object.getJSONObject("info").getJSONArray("bannerlist"));
                mylist.setAdapter(new IndexNewsListAdpter(this, object.getJSONObject("info").getJSONArray("newslist")));
                initMenu(object.getJSONObject("info").getJSONArray("industryclass"));
                initUser(object.getJSONObject("info").getJSONArray("userlist"));
                intGongGao(object.getJSONObject("info").getJSONArray("noticelist"));
                    } else if (code == 0 && UrlUtil.index.equals(url)) {
                Common.showHintDialog(this, message);
            }
            if (code == 1 && UrlUtil.userlist.equals(url)) {
                // The stored array is replaced, and a new adapter is built around it, so later
                // Event updates apply to this latest list.
                userlists=object.getJSONArray("list");
                adapter = new SearchListAdpter(this, userlists, this);
                mylistview.setAdapter(adapter);
            } else if (code == 0 && UrlUtil.userlist.equals(url)) {
                Common.showHintDialog(this, message);
            }
            if (code == 1 && UrlUtil.collectuser.equals(url)) {
                // After a successful collect, the list is fetched again with the currently
                // selected ranking so the change shows.
                getList(type);
            } else if (code == 0 && UrlUtil.collectuser.equals(url)) {
                Common.showHintDialog(this, message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Called on the main thread when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // The message is parsed as JSON carrying an id and an iscollect value. Each entry in
        // userlists with that id gets the new flag, and entries that do not match are left alone.
        JSONObject current = JSONObject.parseObject(event.getMessage());
        for (int i = 0; i < userlists.size(); i++) {
            JSONObject userinfo = userlists.getJSONObject(i);
            if (userinfo.getString("id").equals(current.getString("id"))) {
                userinfo.put("iscollect", current.getString("iscollect"));
            }
        }
        // The ranked list may not have arrived yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering only when registered avoids calling unregister on an object the bus does
        // not know.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
