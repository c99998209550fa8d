/*
 * Changes the signed-in user's password from two fields, sending the first as loginCode and the
 * second as newCode to the editpwd endpoint. A toggle shows or hides both fields together and
 * swaps the icon and the label colour. The server reply in result either closes the screen or
 * shows its message.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_update_pwd)
public class UpdatePwdActivity extends BaseActivity {
    @ViewInject(R.id.pwd)
    private EditText pwdE;

    @ViewInject(R.id.pwd1)
    private EditText pwd1E;

    @ViewInject(R.id.show_icon)
    private ImageView show_icon;

    @ViewInject(R.id.showtext)
    private TextView showtext;

    /**
     * Drives only the icon and label colour. It starts false and flips on each tap of the show
     * control.
     */
    private boolean ishow=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.back,R.id.show,R.id.submit})
    private void onclick(View view){
        int id=view.getId();
        switch (id){
            case R.id.back:
                finish();
                break;
            case R.id.show:
                // Both fields go through the same call on each tap so they stay in the same shown
                // or hidden state.
                Common.showOrHidePwd(pwdE);
                Common.showOrHidePwd(pwd1E);
                if(ishow){
                    ishow=false;
                    show_icon.setBackgroundResource(R.drawable.password_normal);
                    showtext.setTextColor(getResources().getColor(R.color.font_black));
                }else {
                    ishow=true;
                    show_icon.setBackgroundResource(R.drawable.password_select);
                    showtext.setTextColor(getResources().getColor(R.color.main));
                }
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    public void submit(){
        String pwd=pwdE.getText().toString();
        String pwd1=pwd1E.getText().toString();
        if(Common.isNull(pwd)){
            Common.showHintDialog(this,"密码不能为空");
            return;
        }
        // Both empty checks show the same hint, so the user is not told which field is empty.
        if(Common.isNull(pwd1)){
            Common.showHintDialog(this,"密码不能为空");
            return;
        }
        // Either field failing Common.checkPwd stops the request with one shared hint.
        if(!Common.checkPwd(pwd)||!Common.checkPwd(pwd1)){
            Common.showHintDialog(this,"密码不正确");
            return;
        }
        RequestParams params=new RequestParams(UrlUtil.editpwd);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("loginCode",pwd);
        params.addBodyParameter("newCode",pwd1);
        http.post(this,params,this,true);
    }

    @Override
    public void result(String result, String url) {
        try{
            JSONObject object=JSONObject.parseObject(result);
            int code=object.getIntValue("Code");
            String msg=object.getString("msg");
            // Code 1 shows the message and closes the screen, and Code 0 shows it and stays. Other
            // codes, other urls and unparsable replies change nothing, apart from logging the
            // parse failure.
            if(code==1&& UrlUtil.editpwd.equals(url)){
                Common.showHintDialog(this,msg);
                finish();
            }else if(code==0&&UrlUtil.editpwd.equals(url)){
                Common.showHintDialog(this,msg);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
