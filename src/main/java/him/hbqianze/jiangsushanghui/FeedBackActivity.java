/*
 * Lets the user send a text feedback message: submit reads the input, posts it with the stored
 * user id to the advice address, and result reads the JSON reply. The layout, the input view and
 * the click handler are wired by xUtils from the annotations. The activity is registered with
 * ExitManager so it can be closed along with the others.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import fj.edittextcount.lib.FJEditTextCount;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feed_back)
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.fjEdit)
    private FJEditTextCount input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    /**
     * Only the back and submit buttons are routed here; any other id falls through the switch and
     * does nothing.
     */
    @Event(type = View.OnClickListener.class,value={R.id.back,R.id.submit})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.back:finish();break;
            case R.id.submit:submit();break;
        }
    }
    public void submit(){

        String content=input.getText().toString();

        // Empty content stops here with a hint dialog, so no request is sent.
        if(Common.isNull(content)){
            Common.showHintDialog(this,"请输入反馈内容！！");
            return ;
        }
        RequestParams params=new RequestParams(UrlUtil.advice);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("content",content);
        // The reply comes back through result together with the address it was sent to.
        http.post(this, params, this,true);
    }
    @Override
    public void result(String result, String url) {
        try {
            JSONObject json=JSONObject.parseObject(result);
            int code=json.getIntValue("Code");
            String msg=json.getString("msg");
            // Code 1 shows the server message and closes the screen, code 0 shows the message and
            // keeps the screen open, and any other code is ignored. Checking the address keeps
            // replies to other requests out of this branch.
            if(code==1&&UrlUtil.advice.equals(url)){
                Common.showHintDialog(this,msg);
                finish();
            }
            else if(code==0&&UrlUtil.advice.equals(url)){
                Common.showHintDialog(this,msg);
            }
        } catch (Exception e) {
            // A reply that fails to parse ends up here and is only printed, so the user sees
            // nothing.
            e.printStackTrace();
        }
    }
}
