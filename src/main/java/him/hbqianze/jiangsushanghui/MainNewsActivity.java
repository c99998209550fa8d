/*
 * Shows news as a horizontal strip of categories above a pull-to-refresh list. Each resume
 * requests the categories; their reply builds the strip and calls getList, which picks a category,
 * flags it for highlighting and posts for the current page. Pages come back through result: page 1
 * replaces the list, later pages are appended, and the list adapter is rebuilt each time. Tapping
 * a category or pulling down starts again from page 1; pulling up asks for the next page.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import him.hbqianze.jiangsushanghui.adpter.MyAdpter;
import him.hbqianze.jiangsushanghui.adpter.NewsListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_news)
public class MainNewsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    @ViewInject(R.id.pull_refresh_list)
    private PullToRefreshListView listView;
    @ViewInject(R.id.cat)
    private RecyclerView catListview;
    private int page = 1;
    /**
     * Selected category id. It is kept across resumes, so the same category stays chosen after the
     * categories reload.
     */
    private String classid;
    /**
     * Articles from every page loaded so far for the selected category.
     */
    private JSONArray list = new JSONArray();
    private MyAdpter commonAdapter;
    /**
     * Category objects from the server; getList writes a boolean "show" into each one to mark the
     * selected category.
     */
    private List<JSONObject> cat = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        listView.setOnRefreshListener(this);
        setNoneView(listView);
        // BOTH turns on pull-down refresh and pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getCat();

    }

    public void initCat() {
        commonAdapter = new MyAdpter(this, R.layout.adpter_cat_list, cat);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                JSONObject item = cat.get(position);
                classid = item.getString("id");
                page = 1;
                list = new JSONArray();
                getList();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        catListview.setAdapter(commonAdapter);
        // A single horizontal row turns the categories into one scrolling strip.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.HORIZONTAL);
        catListview.setLayoutManager(staggeredGridLayoutManager);
    }

    public void getList() {
        // Before the categories arrive there is nothing to load: their reply loads the first page.
        if (cat.isEmpty()) {
            page = 1;
            return;
        }
        // With no category chosen yet, the first one is used.
        if (Common.isNull(classid)) {
            classid = cat.get(0).getString("id");
        }
        // Only the category whose id matches gets show=true. For example, with ids 3, 5 and 7 and
        // classid 5, only the second is flagged.
        for (int i = 0; i < cat.size(); i++) {
            JSONObject json = cat.get(i);
            if (json.getString("id").equals(classid)) {
                json.put("show", true);
            } else {
                json.put("show", false);
            }
        }
        commonAdapter.setList(cat);
        RequestParams params = new RequestParams(UrlUtil.news);
        params.addBodyParameter("classid", classid);
        // Page numbers start at 1 and are sent as strings.
        params.addBodyParameter("p", page + "");
        http.post(this, params, this, true);
    }

    public void getCat() {
        RequestParams params = new RequestParams(UrlUtil.newsclass);
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            //加载完成
            listView.onRefreshComplete();
            JSONObject json = JSONObject.parseObject(result);
            int Code = json.getIntValue("Code");
            String msg = json.getString("msg");
            if (Code == 1 && UrlUtil.newsclass.equals(url)) {
                cat = JSONArray.parseArray(json.getString("list"), JSONObject.class);
                initCat();
                getList();
            } else if (Code == 0 && UrlUtil.newsclass.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.news.equals(url)) {
                // Example: after two pull-ups page is 3, so the third page's items are appended to
                // the two pages already held.
                if (page == 1) {
                    list = json.getJSONArray("list");

                } else {
                    list.addAll(json.getJSONArray("list"));
                }
                NewsListAdpter adpter = new NewsListAdpter(this, list);
                listView.setAdapter(adpter);
            } else if (Code == 0 && UrlUtil.news.equals(url)) {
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
        getList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        //加载更多的数据
        page++;
        getList();
    }
}
