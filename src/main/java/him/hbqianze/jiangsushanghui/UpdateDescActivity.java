/*
 * Edits the user's description text. Each resume fetches the user info to fill the input, and
 * submit checks the text and posts it to useredit. A successful save shows the server message and
 * closes the screen. A loaded userInfo is also cached in SharedPreferences under "user".
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import fj.edittextcount.lib.FJEditTextCount;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_desc)
public class UpdateDescActivity extends BaseActivity {

    @ViewInject(R.id.input)
    private FJEditTextCount input;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        // Fetched on every resume, so coming back to the screen replaces any unsaved edits with
        // the text from the server.
        super.onResume();
        getUserInfo();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.back,R.id.submit})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    public void getUserInfo(){
        RequestParams params=new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        http.post(UpdateDescActivity.this,params,this,true);
    }

    public void submit(){
        String content = input.getText().toString();
        if (Common.isNull(content)) {
            Common.showHintDialog(this, "单位简介不能为空！");
            return;
        } else if(content.length()>300){
            Common.showHintDialog(this, "单位简介不能超过300字！");
            return;
        }
        RequestParams params=new RequestParams(UrlUtil.useredit);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("content",content);
        http.post(UpdateDescActivity.this,params,this,true);
    }
    @Override
    public void result(String result, String url) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int Code = jsonObject.getIntValue("Code");
            String msg = jsonObject.getString("msg");
            if (Code == 1 && UrlUtil.useredit.equals(url)) {
                Common.showHintDialog(this, msg);
                // On a successful save the screen closes right after the message is shown.
                this.finish();
            } else if (Code == 0 && UrlUtil.useredit.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.userinfo.equals(url)) {
                // Inner try: an unexpected userInfo is only logged, so the other branches still
                // run.
                try {
                    JSONObject obj = jsonObject.getJSONObject("userInfo");
                    input.setText(obj.getString("content"));
                    SharedPreferencesUtils.setParam(this, "user", jsonObject.getJSONObject("userInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Code == 0 && UrlUtil.userinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
