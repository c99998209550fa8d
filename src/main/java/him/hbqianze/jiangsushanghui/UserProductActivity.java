/*
 * Lists the current user's products in a pull-to-refresh grid and lets them be deleted after a
 * confirmation. onResume reloads the list each time the screen returns, including after
 * UpdateProductActivity is opened by the add button. A delete starts in clickBack from the
 * adapter, which stores the product in current and shows a confirm alert; onItemClick then posts
 * productdel, and result removes current from list and rebuilds the adapter. Both requests report
 * back through result, which tells them apart by URL.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import him.hbqianze.jiangsushanghui.adpter.EditorProductListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//我的产品编辑列表
@ContentView(R.layout.activity_user_product)
public class UserProductActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<GridView>, EditorProductListAdpter.ClickBack, OnItemClickListener {
    @ViewInject(R.id.mygride)
    private PullToRefreshGridView myGridView;
    private int page = 1;

    private JSONArray list = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);

        myGridView.setOnRefreshListener(this);
        // Only pull-down is enabled, so onPullUpToRefresh has no trigger; the whole list comes
        // back in one request without paging.
        myGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        setNoneView(myGridView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the grid whenever the user comes back from
        // another screen.
        getList();
    }

    @Event(value = {R.id.back, R.id.add}, type = View.OnClickListener.class)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.add:
                startActivity(new Intent(this, UpdateProductActivity.class));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public void getList() {
        RequestParams params = new RequestParams(UrlUtil.productlist);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        http.post(this, params, this, true);
    }


    public void del(String productid) {
        RequestParams params = new RequestParams(UrlUtil.productdel);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("productid", productid);
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            myGridView.onRefreshComplete();
            JSONObject res = JSONObject.parseObject(result);
            int code = res.getIntValue("Code");
            String msg = res.getString("msg");
            if (code == 1 && UrlUtil.productlist.equals(url)) {
                // Each successful load replaces list and installs a new adapter rather than
                // updating the old one.
                list = res.getJSONArray("list");
                myGridView.setAdapter(new EditorProductListAdpter(this, list, this));
            } else if (code == 0 && UrlUtil.productlist.equals(url)) {
                Common.showHintDialog(this, msg);
            }

            if (code == 1 && UrlUtil.productdel.equals(url)) {
                // Removes the stored product object locally instead of reloading, so current must
                // be the same object held in list.
                list.remove(current);
                myGridView.setAdapter(new EditorProductListAdpter(this, list, this));
            } else if (code == 0 && UrlUtil.productdel.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Product picked for deletion; set by clickBack and read by onItemClick and by result after
     * the delete succeeds.
     */
    private JSONObject current = new JSONObject();

    @Override
    public void clickBack(JSONObject current) {
        this.current = current;
        Common.showConfirmAlert("确认删除该产品？", this, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only the alert item at position 0 deletes; any other choice leaves the product in place.
        if (position == 0) {
            del(current.getString("id"));
        }
    }
}
