/*
 * Shows a paged list, fetched with the id taken from the "info" JSON passed in the intent, where
 * the "type" extra picks the request URL. onCreate reads the extras and sets the title, and onInit
 * wires the pull-to-refresh list to a shared adapter and loads page 1. Each response arrives in
 * result, which matches the URL to decide whether to replace or extend list. Pull-down restarts at
 * page 1 and pull-up asks for the next page, so page and list together track what has been shown.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.text.TextUtils;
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
import him.hbqianze.jiangsushanghui.utils.DvAppUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhuan_jia_gu_wen)
public class UserOwenListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    /**
     * Page number sent as "p"; 1 means the first page, and result uses it to choose between
     * replacing and appending.
     */
    private int page = 1;
    /**
     * Taken from the "type" intent extra; 5 selects UrlUtil.yidilist, and any other value uses
     * UrlUtil.allcountrylist.
     */
    private int type = 0;
    private ZhuanJiaGuWenListAdpter zhuanJiaGuWenListAdpter;

    /**
     * Rows handed to the adapter; result replaces it on page 1 and appends to it on later pages.
     */
    private JSONArray list = new JSONArray();
    @ViewInject(R.id.title)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        String s = getIntent().getStringExtra("info");
        // info and type stay unset when the "info" extra is missing or empty, and getList reads
        // info, so callers must pass it.
        if (!TextUtils.isEmpty(s)) {
            info = JSONObject.parseObject(s);
            type = getIntent().getIntExtra("type", 0);
            title.setText(info.getString("name"));
        }
    }

    private JSONObject info;

    @Override
    protected void onInit() {
        super.onInit();
        listView.setOnRefreshListener(this);
        // BOTH enables the pull-down (reload) and pull-up (next page) callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setNoneView(listView);
        zhuanJiaGuWenListAdpter = new ZhuanJiaGuWenListAdpter(this, list);
        listView.setAdapter(zhuanJiaGuWenListAdpter);
        DvAppUtil.closeSoftInput(this);
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(value = {R.id.back, R.id.search}, type = View.OnClickListener.class)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.allcountrylist);
        // Starting from allcountrylist means a type other than 4 or 5 still has a URL; for
        // example, type 5 posts to yidilist instead.
        if (type == 4) {
            params = new RequestParams(UrlUtil.allcountrylist);
        } else if (type == 5) {
            params = new RequestParams(UrlUtil.yidilist);
        }
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("id", info.getString("id"));
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            // Stops the refresh spinner before parsing, so a response that then fails to parse
            // still ends the pull gesture.
            listView.onRefreshComplete();
            JSONObject res = JSONObject.parseObject(result);
            int code = res.getIntValue("Code");
            String msg = res.getString("msg");
            if (code == 1 && UrlUtil.companylist.equals(url)) {
                // For example, after two pull-ups page is 3, and the third page's rows are
                // appended after the two pages already held.
                if (page == 1) {
                    list = res.getJSONArray("list");
                } else {
                    list.addAll(res.getJSONArray("list"));
                }
                zhuanJiaGuWenListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.companylist.equals(url)) {
                Common.showHintDialog(this, msg);
            }

            if (code == 1 && UrlUtil.allcountrylist.equals(url)) {
                if (page == 1) {
                    list = res.getJSONArray("list");
                } else {
                    list.addAll(res.getJSONArray("list"));
                }
                zhuanJiaGuWenListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.allcountrylist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (code == 1 && UrlUtil.yidilist.equals(url)) {
                if (page == 1) {
                    list = res.getJSONArray("list");
                } else {
                    list.addAll(res.getJSONArray("list"));
                }
                zhuanJiaGuWenListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.yidilist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing list here does not touch the adapter, which keeps showing the old rows until
        // result sets the new page-1 array.
        page = 1;
        list = new JSONArray();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request, so result sees the new value and appends.
        page++;
        getList();
    }

}
