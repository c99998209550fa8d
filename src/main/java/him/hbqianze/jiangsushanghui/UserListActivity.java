/*
 * Lists members scoped to the group passed in the info extra, with a letter strip that narrows the
 * loaded rows by pinyin initial. The type extra, which defaults to 1, decides which id key getList
 * sends for that group, and search forwards the group and type to SearchActivity. Collecting a row
 * stores its id in currentid and posts collectuser, and the reply writes iscollect back onto
 * matching rows. EventBus messages from other screens update iscollect the same way; the
 * subscription starts in onCreate and ends in onDestroy.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.promeg.pinyinhelper.Pinyin;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import him.hbqianze.jiangsushanghui.adpter.SearchListAdpter;
import him.hbqianze.jiangsushanghui.adpter.ToolListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.DvAppUtil;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.MyListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_list)
public class UserListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ToolListAdpter.ClickBack, SearchListAdpter.ClickLister {
    private SearchListAdpter searchListAdpter;
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    /**
     * Group the list is scoped to, parsed from the info extra. It stays null when the extra is
     * missing or empty, which leaves getList unfiltered and search unscoped.
     */
    private JSONObject info;
    private int page = 1;
    private JSONArray list;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Values 1 to 5 make getList send branch_id, industry_id, position_id, country_id or
     * foreign_id. Any other value sends no filter.
     */
    private int type;
    @ViewInject(R.id.tool)
    private MyListView tool;

    public UserListActivity() {
        list = new JSONArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Id of the row whose collect request was last sent. The collectuser reply applies its
     * iscollect to every row with this id.
     */
    private String currentid;

    @Override
    protected void onInit() {
        super.onInit();
        String info = this.getIntent().getStringExtra("info");
        this.type = this.getIntent().getIntExtra("type",1);
        if (!Common.isNull(info)) {
            this.info = JSONObject.parseObject(info);
            this.title.setText(this.info.getString("name"));
        }
        this.listView.setOnRefreshListener(this);
        // Only pull from the top is enabled, so this list's gesture only ever reaches
        // onPullDownToRefresh.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        this.setNoneView(this.listView);
        this.searchListAdpter = new SearchListAdpter(this, this.list, this);
        this.listView.setAdapter(this.searchListAdpter);
        // The letter strip is built by parsing ShareUtils.tool as a JSON array of strings. Taps on
        // a letter arrive in share.
        tool.setAdapter(new ToolListAdpter(this,JSONArray.parseArray(ShareUtils.tool,String.class),this));
        DvAppUtil.closeSoftInput(this);
        page = 1;
        list = new JSONArray();
        getList();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.back, R.id.search})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.search:
                // Without a group the search runs over all members.
                if (this.info == null) {
                    this.startActivity(new Intent(this, SearchActivity.class));
                    break;
                }
                // Adds type to info, so SearchActivity receives the group id together with its
                // kind. This also changes the stored info object itself.
                this.info.put("type", this.type);
                this.startActivity(new Intent(this, SearchActivity.class).putExtra("info", this.info.toJSONString()));
                break;
        }
    }

    // The filter parameter depends on the list type the screen was opened with.
    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.userlist);
        if (this.info != null && !this.info.isEmpty() && this.type == 1) {
            params.addBodyParameter("branch_id", this.info.getString("id"));
        } else if (this.info != null && !this.info.isEmpty() && this.type == 2) {
            params.addBodyParameter("industry_id", this.info.getString("id"));
        } else if (this.info != null && !this.info.isEmpty() && this.type == 3) {
            params.addBodyParameter("position_id", this.info.getString("id"));
        }else if (this.info != null && !this.info.isEmpty() && this.type == 4) {
            params.addBodyParameter("country_id", this.info.getString("id"));
        }else if (this.info != null && !this.info.isEmpty() && this.type == 5) {
            params.addBodyParameter("foreign_id", this.info.getString("id"));
        }
        // Only the filter key and userid are sent. The page counter is used in result to decide
        // whether to replace or append.
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        this.http.post(UserListActivity.this, params, UserListActivity.this, true);
    }


    @Override
    public void result(String result, String url) {
        try {
            // Stops the refresh indicator before parsing the reply.
            this.listView.onRefreshComplete();
            JSONObject object = JSONObject.parseObject(result);
            int code = object.getIntValue("Code");
            String msg = object.getString("msg");
            if (code == 1 && UrlUtil.userlist.equals(url)) {
                if (this.page == 1) {
                    list = object.getJSONArray("list");
                } else {
                    list.addAll(object.getJSONArray("list"));
                }
                this.searchListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.userlist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            // Copies the reply's iscollect onto each row whose id equals currentid, then redraws
            // the whole list.
            if (code == 1 && UrlUtil.collectuser.equals(url)) {
                for (int i = 0;i<list.size();i++){
                    JSONObject object1 = list.getJSONObject(i);
                    if (object1.getString("id").equals(this.currentid)){
                        object1.put("iscollect",object.getString("iscollect"));
                    }
                }
                searchListAdpter.notifyDataSetChanged();

            } else if (code == 0 && UrlUtil.collectuser.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        list = new JSONArray();
        this.getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        this.getList();
    }


    // Filters the list by the first letter of the name's pinyin; "↑" shows everyone.
    @Override
    public void share(String letter) {
        Common.showHintDialog(this,letter);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = list.getJSONObject(i);
            LogUtil.e("用户名："+object.getString("name"));
            // The name is converted to pinyin syllables joined by "/". The letter is tested as a
            // prefix of that text, so it must match the case of the text that Pinyin returns.
            String str = Pinyin.toPinyin(object.getString("name"), "/");
            if (letter.equals("↑")){
                jsonArray.add(object);
            }else {
                if (str.startsWith(letter)){
                    jsonArray.add(object);
                }
            }
        }
        // The adapter gets a new filtered array while list keeps every loaded row, so choosing
        // another letter filters the full set again, and "↑" restores it.
        searchListAdpter.setList(jsonArray);
    }

    public void like(String idto){
        RequestParams params = new RequestParams(UrlUtil.collectuser);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("useridto",idto);
        this.http.post(UserListActivity.this, params, UserListActivity.this, true);
    }

    @Override
    public void collect(JSONObject object) {
        // Remembered before posting, so result knows which rows to update when the reply arrives.
        this.currentid = object.getString("id");
        this.like(object.getString("id"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Unlike the collected-users screen, rows are kept here and only their iscollect value is
        // refreshed from the message.
        JSONObject jsonObject = JSONObject.parseObject(event.getMessage());
        for (int i = 0;i<list.size();i++){
            JSONObject object = list.getJSONObject(i);
            if (object.getString("id").equals(jsonObject.getString("id"))) {
                object.put("iscollect",jsonObject.getString("iscollect"));
            }
        }
        searchListAdpter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so that only a subscriber EventBus still holds is unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
