/*
 * Shows a paged, pull-to-refresh list of users found by name and an optional category filter, and
 * lets each row's collect state be toggled. onCreate reads the "info" JSON and "name" extras.
 * onInit binds the list and sends the first request. getList builds every userlist request from
 * name, page and the filter. The single result callback tells responses apart by URL. The list
 * array is shared by the adapter, the collect response and EventBus messages, which all edit rows
 * in place by id.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

@ContentView(R.layout.activity_search_resault)
public class SearchResaultActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, SearchListAdpter.ClickLister {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    /**
     * One-based page number, sent as "p". Pull-down and a new search reset it to 1; pull-up adds one.
     */
    private int page = 1;
    /**
     * Rows behind the adapter. Page 1 replaces this array; later pages append to it. Collect
     * updates change the "iscollect" of its rows in place.
     */
    private JSONArray list = new JSONArray();
    private SearchListAdpter searchListAdpter;
    /**
     * Optional filter from the "info" extra. When it is null or empty, getList sends no id filter.
     */
    private JSONObject info;
    private String name;
    @ViewInject(R.id.input)
    private EditText input;
    /**
     * Id of the row whose collect request was last sent. collect sets it before like posts, and
     * the collectuser response is applied to rows with this id.
     */
    private String currentid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // Registered here and unregistered in onDestroy, so collect changes made on other screens
        // reach Event while this screen exists.
        EventBus.getDefault().register(this);
        String jsonstr=getIntent().getStringExtra("info");
        if (!Common.isNull(jsonstr)) {
            info=JSONObject.parseObject(jsonstr);
        }
        name=getIntent().getStringExtra("name");
    }

    @Override
    protected void onInit() {
        super.onInit();
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setNoneView(listView);
        searchListAdpter = new SearchListAdpter(this, list,this);
        listView.setAdapter(searchListAdpter);
        input.setText(name);
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Event(type = View.OnClickListener.class, value = {R.id.back,R.id.del,R.id.search})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.del:
                input.setText("");
                break;
            case R.id.search:
                // An empty query only shows a hint. Otherwise the new name takes effect and page
                // goes back to 1, so the result replaces the rows instead of appending to them.
                if (TextUtils.isEmpty(input.getText().toString())) {
                    Common.showHintDialog(SearchResaultActivity.this, "搜索内容不能为空");
                } else {
                    name=input.getText().toString();
                    page = 1;
                    getList();
                }
                break;
        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.userlist);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        // filter parameter depends on the category type passed in
        if (info != null && !info.isEmpty() && info.getInteger("type") == 3) {
            // Type 3 sends position_id, 2 industry_id, 1 branch_id, 4 country_id and 5 foreign_id.
            // Any other type sends no id filter, so only name and page narrow the result.
            params.addBodyParameter("position_id", info.getString("id"));
        } else if (info != null && !info.isEmpty() && info.getInteger("type") == 2) {
            params.addBodyParameter("industry_id", info.getString("id"));
        } else if (info != null && !info.isEmpty() && info.getInteger("type") == 1) {
            params.addBodyParameter("branch_id", info.getString("id"));
        } else if (info != null && !info.isEmpty() && info.getInteger("type") == 4) {
            params.addBodyParameter("country_id", info.getString("id"));
        } else if (info != null && !info.isEmpty() && info.getInteger("type") == 5) {
            params.addBodyParameter("foreign_id", info.getString("id"));
        }
        params.addBodyParameter("name", name);
        params.addBodyParameter("p", page + "");
        http.post(SearchResaultActivity.this, params, this, true);
    }


    @Override
    public void result(String result, String url) {
        // Runs for every response, collect ones included, so the pull spinner always stops once a
        // reply arrives.
        listView.onRefreshComplete();
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int Code = jsonObject.getIntValue("Code");
            String msg = jsonObject.getString("msg");
            if (Code == 1 && UrlUtil.userlist.equals(url)) {
                if (page == 1) {
                    // On page 1 the array from the response becomes the list, and setList hands
                    // the new reference to the adapter. For example, pulling up from page 1 to
                    // page 2 appends the second batch to the first.
                    list = jsonObject.getJSONArray("list");
                } else {
                    list.addAll(jsonObject.getJSONArray("list"));
                }
                searchListAdpter.setList(list);
            } else if (Code == 0 && UrlUtil.userlist.equals(url)) {
                Common.showHintDialog(SearchResaultActivity.this, msg);
            }
            // A collect response carries the new "iscollect". It is written to every row whose id
            // equals currentid, then the adapter redraws.
            if (Code == 1 && UrlUtil.collectuser.equals(url)) {
                for (int i = 0; i < list.size(); i++) {
                    JSONObject object = list.getJSONObject(i);
                    if (object.getString("id").equals(currentid)) {
                        object.put("iscollect", jsonObject.getString("iscollect"));
                    }
                }
                searchListAdpter.notifyDataSetChanged();
            } else if (Code == 0 && UrlUtil.collectuser.equals(url)) {
                Common.showHintDialog(SearchResaultActivity.this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // Clears the field at once, but the adapter keeps showing the old rows until the page-1
        // response replaces them through setList.
        list = new JSONArray();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request, so pulling up from page 2 asks for page 3 and the result
        // appends to the rows.
        ++page;
        getList();
    }

    /**
     * 成功接收到EventBus消息后, 此方法将会被执行
     *
     * @param event 消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // The message is JSON with "id" and "iscollect". Every row with that id takes the new
        // value, which keeps this list in step with collect changes made elsewhere.
        JSONObject object=JSONObject.parseObject(event.getMessage());
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject=list.getJSONObject(i);
             if(jsonObject.getString("id").equals(object.getString("id"))) {
                 jsonObject.put("iscollect",object.getString("iscollect"));
            }
        }
        searchListAdpter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checks registration first so that unregister is only called for a registered subscriber.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    public void like(String id) {
        RequestParams params = new RequestParams(UrlUtil.collectuser);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("useridto", id);
        http.post(SearchResaultActivity.this, params, this, true);
    }
    @Override
    public void collect(JSONObject object) {
        // Records the id before posting, because the collectuser response is matched back to rows
        // only through currentid.
        currentid=object.getString("id");
        like(object.getString("id"));
    }
}
