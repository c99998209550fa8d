/*
 * Shows a paged list of the users the signed-in user has collected, with pull-down to reload and
 * pull-up to load the next page. Each fetch posts userlist with collect set to 1 and the current
 * page counter. result replaces the list on page 1 and appends on later pages. Tapping collect on
 * a row posts collectuser for that user, and a successful reply reloads from page 1. An EventBus
 * subscriber, registered in onInit and released in onDestroy, removes a row when another screen
 * reports that user is no longer collected.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import him.hbqianze.jiangsushanghui.adpter.SearchListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_like)
public class UserLikeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, SearchListAdpter.ClickLister {

    private int page = 1;
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    /**
     * Rows currently shown. The adapter is built around the constructor's array, and onInit then
     * replaces this field, so the adapter sees the new data only once result calls setList.
     */
    private JSONArray list;
    private SearchListAdpter searchListAdpter;

    public UserLikeActivity() {
        list = new JSONArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        listView.setOnRefreshListener(this);
        // Both directions are enabled: pulling from the top reloads and pulling from the bottom
        // pages.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.setNoneView(this.listView);
        this.searchListAdpter = new SearchListAdpter(this, this.list, this);
        this.listView.setAdapter(this.searchListAdpter);
        page = 1;
        list = new JSONArray();
        this.getList();
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event({R.id.back,R.id.searche})
    private void onclick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.searche:
                startActivity(new Intent(UserLikeActivity.this,SearchActivity.class));
                break;
        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.userlist);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("collect","1");
        // Sends the current page counter as p.
        params.addBodyParameter("p", page+ "");
        this.http.post(UserLikeActivity.this, params, UserLikeActivity.this, true);
    }


    @Override
    public void result(String result, String url) {
        // Called before the try block, so the refresh indicator stops even when the reply fails to
        // parse.
        this.listView.onRefreshComplete();
        try {
            JSONObject object = JSONObject.parseObject(result);
            int code = object.getIntValue("Code");
            String msg = object.getString("msg");
            if (code == 1 && UrlUtil.userlist.equals(url)) {
                // Page 1 replaces the array, and later pages append to it. For example, after two
                // pull-ups the list holds pages 1 to 3 in order.
                if (this.page == 1) {
                    list = object.getJSONArray("list");
                } else {
                    list.addAll(object.getJSONArray("list"));
                }
                this.searchListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.userlist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (code == 1 && UrlUtil.collectuser.equals(url)) {
                // Refetches from the first page, so the uncollected row is gone.
                page = 1;
                UserLikeActivity.this.getList();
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
        // Incremented before the request, so the counter already holds the page being loaded when
        // result checks it.
        page++;
        this.getList();
    }

    public void like(String idto){
        RequestParams params = new RequestParams(UrlUtil.collectuser);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("useridto",idto);
        this.http.post(UserLikeActivity.this, params, UserLikeActivity.this, true);
    }

    /**
     * Adapter callback for a row's collect control. It posts collectuser with the row's id as
     * useridto.
     */
    @Override
    public void collect(JSONObject object) {
        this.like(object.getString("id"));
    }


    // Drops a user from the list once they are no longer collected.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Expects the message to be a JSON object with id and iscollect. Rows with a matching id
        // are removed unless iscollect is 1, and the adapter is redrawn after each removal.
        JSONObject jsonObject = JSONObject.parseObject(event.getMessage());
        for (int i = 0;i<list.size();i++){
            JSONObject object = list.getJSONObject(i);
            if (object.getString("id").equals(jsonObject.getString("id"))) {
                if (!jsonObject.getString("iscollect").equals("1")){
                    this.list.remove(i);
                    this.searchListAdpter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked first so that destroying the screen only unregisters a subscriber EventBus
        // actually holds.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
