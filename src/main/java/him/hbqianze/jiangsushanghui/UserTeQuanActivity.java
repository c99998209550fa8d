/*
 * Searches a paged list by name. The search button copies the input text into name and restarts at
 * page 1, and the pull-to-refresh list pages through the results. getList posts page and name to
 * companylist, and result replaces list on page 1 or appends later pages before handing it to the
 * adapter created in onInit.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import him.hbqianze.jiangsushanghui.adpter.CompanyListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.DvAppUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//特权列表搜索
@ContentView(R.layout.activity_user_te_quan)
public class UserTeQuanActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    @ViewInject(R.id.input)
    private EditText input;
    private int page = 1;
    private CompanyListAdpter companyListAdpter;

    private JSONArray list = new JSONArray();

    /**
     * Sent as "name"; it starts empty, so the first load in onInit searches with an empty name,
     * and it changes only when search is tapped.
     */
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);


    }

    @Override
    protected void onInit() {
        super.onInit();
        listView.setOnRefreshListener(this);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setNoneView(listView);

        companyListAdpter = new CompanyListAdpter(this, list);
        listView.setAdapter(companyListAdpter);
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

            case R.id.search:
                name = input.getText().toString();
                // Resetting the page makes result replace the rows instead of appending the new
                // search's results to the old ones.
                page = 1;
                getList();
                break;
        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.companylist);
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("name", name);
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            listView.onRefreshComplete();
            JSONObject res = JSONObject.parseObject(result);
            int code = res.getIntValue("Code");
            String msg = res.getString("msg");
            if (code == 1 && UrlUtil.companylist.equals(url)) {
                // For example, a search followed by one pull-up adds the page 2 rows after page 1;
                // a new search on page 1 then replaces both.
                if (page == 1) {
                    list = res.getJSONArray("list");
                } else {
                    list.addAll(res.getJSONArray("list"));
                }
                companyListAdpter.setList(list);
            } else if (code == 0 && UrlUtil.companylist.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps the current name, so pull-down reloads the first page of the same search.
        page = 1;
        list = new JSONArray();
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request so result appends the reply; the search term in name is
        // reused.
        page++;
        getList();
    }
}
