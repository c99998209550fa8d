/*
 * Search entry screen. Each time it resumes, it loads the user's search history and shows each
 * entry's "name" as a tag. Tapping a tag, or pressing search with non-empty input, opens
 * SearchResaultActivity with that text as "name" and passes on this screen's own "info" extra
 * unchanged.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.tagview)
    private TagContainerLayout tabview;
    @ViewInject(R.id.input)
    private EditText input;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        tabview.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tag text becomes the search term. The incoming "info" extra is passed on
                // as-is so the results screen gets the same context.
                startActivity(new Intent(SearchActivity.this,SearchResaultActivity.class).putExtra("name",text).putExtra("info",getIntent().getStringExtra("info")));
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onSelectedTagDrag(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the history each time the user comes
        // back, for example from a results screen.
        getList();
    }

    @Event(type = View.OnClickListener.class,value = {R.id.back,R.id.search})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.search:
                // Only an empty string is rejected; input made only of spaces passes and is
                // searched.
                if (TextUtils.isEmpty(input.getText().toString())){
                    Common.showHintDialog(this,"搜索内容不能为空");
                }else {
                    String s=input.getText().toString();
                    startActivity(new Intent(this,SearchResaultActivity.class).putExtra("name",s).putExtra("info",getIntent().getStringExtra("info")));
                    // The box is cleared after launching, so returning to this screen shows empty
                    // input.
                    input.setText("");
                }
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    /**
     * Builds one tag per history entry from its "name" field. setTags replaces the tags shown
     * before, so reloading does not add duplicates.
     */
    public void initTags(JSONArray jsonArray){
        List<String> list=new ArrayList<>();
        for (int i=0;i<jsonArray.size();i++){
            JSONObject json=jsonArray.getJSONObject(i);
            list.add(json.getString("name"));
        }
        tabview.setTags(list);
    }

    public void getList(){
        RequestParams params=new RequestParams(UrlUtil.history);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        http.post(this,params,this,true);
    }

    /**
     * Only the history request is handled here: Code 1 shows the tags and Code 0 shows msg. Parse
     * failures are printed and ignored.
     */
    @Override
    public void result(String result, String url) {
        try{
            JSONObject json= JSONObject.parseObject(result);
            int code=json.getIntValue("Code");
            String msg=json.getString("msg");
            if (code==1&&UrlUtil.history.equals(url)){
                initTags(json.getJSONArray("list"));
            }else if (code==0&&UrlUtil.history.equals(url)){
                Common.showHintDialog(this,msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
