/*
 * Builds a directory page of five grids inside a pull-down scroll view: branches, industries,
 * positions and two lists that depend on the user. Each resume and each pull-down sends all five
 * requests at once. Their replies arrive separately in result, which matches each one by URL and
 * gives that grid a PhoneIndexListAdpter with its own type number. The two user-dependent lists
 * send the stored user id and hide their whole section when the list comes back empty.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import him.hbqianze.jiangsushanghui.adpter.PhoneIndexListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.MyGridView;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 通讯录
 */
@ContentView(R.layout.activity_main_phone)
public class MainPhoneActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.shanghui)
    private MyGridView shanghui;
    @ViewInject(R.id.qshanghui)
    private MyGridView qshanghui;
    @ViewInject(R.id.hqshanghui)
    private MyGridView hqshanghui;
    @ViewInject(R.id.hangye)
    private MyGridView hangye;
    @ViewInject(R.id.zhiwu)
    private MyGridView zhiwu;
    @ViewInject(R.id.viewq)
    private View viewq;
    @ViewInject(R.id.viewh)
    private View viewh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        scrollView.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh is never triggered.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All five lists are reloaded on every resume, not only when the screen is first created.
        getList();
        getListI();
        getListP();
        getListC();
        getListF();
    }
    @Event(type = View.OnClickListener.class, value = {
            R.id.back, R.id.search
    })
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.search:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.back:
                finish();
                break;

        }
    }
    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.branch);
        http.post(this, params, this, false);
    }

    public void getListI() {
        RequestParams params = new RequestParams(UrlUtil.industryclass);
        http.post(this, params, this, false);
    }

    public void getListP() {
        RequestParams params = new RequestParams(UrlUtil.position);
        http.post(this, params, this, true);
    }

    public void getListC() {
        RequestParams params = new RequestParams(UrlUtil.country);
        params.addBodyParameter("userid",  ShareUtils.getUserId(this));
        http.post(this, params, this, true);
    }

    public void getListF() {
        RequestParams params = new RequestParams(UrlUtil.foreign);
        params.addBodyParameter("userid",  ShareUtils.getUserId(this));
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            // Every one of the five replies calls this, so the refresh indicator ends with
            // whichever reply arrives first.
            scrollView.onRefreshComplete();
            JSONObject json = JSONObject.parseObject(result);
            int Code = json.getIntValue("Code");
            String msg = json.getString("msg");
            if (Code == 1 && UrlUtil.position.equals(url)) {
                // The last argument tells the adapter which list it shows: 3 here, 2 for
                // industries, 1 for branches, and 4 and 5 for the two user-dependent lists.
                PhoneIndexListAdpter adpter = new PhoneIndexListAdpter(this, json.getJSONArray("list"), 3);
                zhiwu.setAdapter(adpter);
            } else if (Code == 0 && UrlUtil.position.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.industryclass.equals(url)) {
                PhoneIndexListAdpter adpter = new PhoneIndexListAdpter(this, json.getJSONArray("list"), 2);
                hangye.setAdapter(adpter);
            } else if (Code == 0 && UrlUtil.industryclass.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.branch.equals(url)) {
                PhoneIndexListAdpter adpter = new PhoneIndexListAdpter(this, json.getJSONArray("list"), 1);
                shanghui.setAdapter(adpter);
            } else if (Code == 0 && UrlUtil.branch.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.country.equals(url)) {
                // A null or empty list hides the section's container view, not just the grid.
                if (json.getJSONArray("list") != null && json.getJSONArray("list").size() != 0) {
                    viewq.setVisibility(View.VISIBLE);
                    PhoneIndexListAdpter adpter = new PhoneIndexListAdpter(this, json.getJSONArray("list"), 4);
                    qshanghui.setAdapter(adpter);
                } else {
                    viewq.setVisibility(View.GONE);
                }
            } else if (Code == 0 && UrlUtil.country.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.foreign.equals(url)) {
                if ( json.getJSONArray("list") != null && json.getJSONArray("list").size() != 0) {
                    viewh.setVisibility(View.VISIBLE);
                    PhoneIndexListAdpter adpter = new PhoneIndexListAdpter(this, json.getJSONArray("list"), 5);
                    hqshanghui.setAdapter(adpter);
                } else {
                    viewh.setVisibility(View.GONE);
                }
            } else if (Code == 0 && UrlUtil.foreign.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Sends the same five requests as onResume.
        getList();
        getListI();
        getListP();
        getListC();
        getListF();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }
}
