/*
 * Edits the user's list of business-scope entries. Each resume loads "managelist" from the user
 * info into the adapter. add appends the typed text. submit joins every entry with commas and
 * posts it as "manage" to useredit. add and submit both read the adapter's current list through
 * getList instead of relying on the field, so they act on what the adapter holds. A successful
 * save shows the message and closes the screen.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.adpter.JYFWListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_jyfw)
public class UpdateJYFWActivity extends BaseActivity {

    @ViewInject(R.id.mylist)
    private ListView myListView;
    private JYFWListAdpter jyfwListAdpter;
    private List<String> list = new ArrayList<>();
    @ViewInject(R.id.input)
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // The adapter starts on the empty list and is refilled when the userinfo response arrives.
        jyfwListAdpter = new JYFWListAdpter(UpdateJYFWActivity.this, list);
        myListView.setAdapter(jyfwListAdpter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, replacing entries that were added but not yet submitted.
        getUserInfo();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.back, R.id.add, R.id.submit})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add:
                add();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    public void submit() {
        list = jyfwListAdpter.getList();
        StringBuilder sb = new StringBuilder();
        // Joins without a trailing comma: ["a","b","c"] becomes "a,b,c", and an empty list sends
        // an empty "manage".
        for (int i = 0; i < list.size(); i++) {
            if (i == (list.size() - 1)) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i) + ",");
            }
        }
        RequestParams params=new RequestParams(UrlUtil.useredit);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("manage",sb.toString());
        http.post(UpdateJYFWActivity.this,params,this,true);
    }

    public void add() {
        list = jyfwListAdpter.getList();
        String content = input.getText().toString();
        // Only empty input is rejected. Duplicates and any length are appended as typed.
        if (Common.isNull(content)) {
            Common.showHintDialog(this, "经营范围不能为空");
            return;
        }
        list.add(content);
        // The input is cleared after each add so the next entry starts empty.
        input.setText("");
        jyfwListAdpter.setList(list);
        jyfwListAdpter.notifyDataSetChanged();
    }

    public void getUserInfo(){
        RequestParams params=new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        http.post(UpdateJYFWActivity.this,params,this,true);
    }
    @Override
    public void result(String result, String url) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int Code = jsonObject.getIntValue("Code");
            String msg = jsonObject.getString("msg");
            if (Code == 1 && UrlUtil.userinfo.equals(url)) {
                try {
                    JSONObject obj = jsonObject.getJSONObject("userInfo");
                    // "managelist" is parsed as a JSON array of strings. When the key is absent,
                    // parseArray gives null, so the next step falls back to an empty list and the
                    // adapter never receives null.
                    list = JSONArray.parseArray(obj.getString("managelist"), String.class);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    jyfwListAdpter.setList(list);
                    jyfwListAdpter.notifyDataSetChanged();
                    // The same userInfo object is cached under "user" in SharedPreferences.
                    SharedPreferencesUtils.setParam(this, "user", jsonObject.getJSONObject("userInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Code == 0 && UrlUtil.userinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.useredit.equals(url)) {
                Common.showHintDialog(this, msg);
                // Closes the screen right after a successful save message.
                this.finish();
            } else if (Code == 0 && UrlUtil.useredit.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
