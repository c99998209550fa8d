/*
 * Shows a paged list of notices with pull-down refresh and pull-up load-more. Both gestures adjust
 * the page number and call getList, which posts that page to the notice address. result appends
 * the returned "list" array to the items gathered so far and sets a new adapter over all of them.
 * Every resume triggers a pull-down refresh, so the list is rebuilt from page 1 whenever the
 * screen comes to the front.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import him.hbqianze.jiangsushanghui.adpter.GongGaoListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_gong_gao)
public class GongGaoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;

    private GongGaoListAdpter gongGaoListAdpter;

    /**
     * One-based page number sent as "p": pull-down resets it to 1 and pull-up adds 1.
     */
    private int page=1;

    /**
     * Holds every item loaded since the last reset, across pages.
     */
    private JSONArray list=new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);

        setNoneView(listView);
        listView.setOnRefreshListener(this);
        // BOTH enables the pull-down and the pull-up gesture together.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPullDownToRefresh(listView);
    }

    @Event(type = View.OnClickListener.class,value={R.id.back})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.back:finish();break;
        }
    }
    public void getList(){
        RequestParams params=new RequestParams(UrlUtil.notice);
        params.addBodyParameter("p", page+"");
        http.post(this, params, this,true);
    }

    @Override
    public void result(String result, String url) {
        try {
            // The refresh indicator is stopped before parsing, so it stops even when the reply
            // cannot be parsed.
            listView.onRefreshComplete();
            JSONObject json=JSONObject.parseObject(result);
            int code=json.getIntValue("Code");
            String msg=json.getString("msg");
            if(code==1&&UrlUtil.notice.equals(url)){
                // Pages add up: if page 1 returns 10 items and page 2 returns 10 more, the list
                // holds 20 items and the new adapter shows all 20.
                list.addAll(json.getJSONArray("list"));
                listView.setAdapter(new GongGaoListAdpter(this,list));
            }
            else if(code==0&&UrlUtil.notice.equals(url)){
                Common.showHintDialog(this,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page=1;
        // The old items are dropped before the request, so the reply for page 1 starts a fresh
        // list.
        list=new JSONArray();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The next page is requested and its items are appended in result.
        page=page+1;
        getList();
    }
}
