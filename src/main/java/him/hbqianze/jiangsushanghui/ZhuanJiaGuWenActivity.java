/*
 * Shows a paged list from grouplist with a fixed title, using the same adapter type as
 * UserOwenListActivity. onInit wires the pull-to-refresh list and loads page 1. Pull-down resets
 * page and list, pull-up advances page, and result either replaces or extends list before passing
 * it to the adapter.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import him.hbqianze.jiangsushanghui.adpter.ZhuanJiaGuWenListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//专家顾问团列表
@ContentView(R.layout.activity_zhuan_jia_gu_wen)
public class ZhuanJiaGuWenActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    /**
     * Sent as "p"; result replaces list when it is 1 and appends otherwise.
     */
    private int page = 1;

    private ZhuanJiaGuWenListAdpter zhuanJiaGuWenListAdpter;

    private JSONArray list = new JSONArray();
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        title.setText("专家顾问团");

    }

    @Override
    protected void onInit() {
        super.onInit();
        listView.setOnRefreshListener(this);
        setNoneView(listView);
        // BOTH lets pull-down reload from page 1 and pull-up fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        zhuanJiaGuWenListAdpter = new ZhuanJiaGuWenListAdpter(this, list);
        listView.setAdapter(zhuanJiaGuWenListAdpter);
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(value = {R.id.back}, type = View.OnClickListener.class)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.grouplist);
        params.addBodyParameter("p", page + "");
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        // Called before the try, so the refresh gesture ends even when the response cannot be
        // parsed.
        listView.onRefreshComplete();
        try {
            JSONObject res = JSONObject.parseObject(result);
            int code = res.getIntValue("Code");
            String msg = res.getString("msg");
            if (code == 1 && UrlUtil.grouplist.equals(url)) {
                // For example, page 1 fills the list, and a pull-up to page 2 adds its rows after
                // them.
                if (page == 1) {
                    list = res.getJSONArray("list");
                } else {
                    list.addAll(res.getJSONArray("list"));
                }
                zhuanJiaGuWenListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.grouplist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        // The adapter keeps the old rows until result hands it the new page-1 array.
        list = new JSONArray();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so result sees it and appends.
        page++;
        getList();
    }

}
