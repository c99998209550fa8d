/*
 * Resets a password with an SMS code. sendMsg checks the phone number and requests a code. On
 * success, result() stores the "mobile_code" the server returned, starts a 60-second countdown and
 * disables the send button. submit checks the form locally, including comparing the typed code
 * with that stored value, then posts phone, password and code; on success it shows the server
 * message and closes.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pwd)
public class ResetPwdActivity extends BaseActivity {
    @ViewInject(R.id.phone)
    private EditText phoneE;
    @ViewInject(R.id.pwd)
    private EditText pwdE;
    @ViewInject(R.id.code)
    private EditText codeE;
    @ViewInject(R.id.pwd1)
    private EditText pwd1E;
    @ViewInject(R.id.getsms)
    private Button getsms;
    /**
     * Stays null until a getsms request succeeds. Until then code.equals(null) is false, so submit
     * rejects every code.
     */
    private String mobile_code;
    private MyCounter counter;

    @ViewInject(R.id.show_icon)
    private ImageView show_icon;
    @ViewInject(R.id.showtext)
    private TextView showtext;
    /**
     * Only drives the eye icon and label colour. The two fields are toggled separately by
     * Common.showOrHidePwd on each press, so they stay in step only while both begin in the same
     * state.
     */
    private boolean ishow=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // 60000 ms total with a 1000 ms tick gives a 60-second countdown with a label update each
        // second.
        counter=new MyCounter(60000,1000);
    }

    @Event(type = View.OnClickListener.class,value = {R.id.back,R.id.getsms,R.id.submit,R.id.show})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.getsms:
                sendMsg();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.show:
                if (ishow){
                    ishow=false;
                    show_icon.setBackgroundResource(R.drawable.password_normal);
                    showtext.setTextColor(getResources().getColor(R.color.font_black));
                }else {
                    ishow=true;
                    show_icon.setBackgroundResource(R.drawable.password_select);
                    showtext.setTextColor(getResources().getColor(R.color.main));
                }
                Common.showOrHidePwd(pwdE);
                Common.showOrHidePwd(pwd1E);
                break;
        }
    }

    /**
     * Checks run in order: phone, code, both passwords, then password rules. The first failure
     * shows its message and returns, so no request is sent.
     */
    public void submit(){
        String phone=phoneE.getText().toString();
        String pwd=pwdE.getText().toString();
        String p1=pwd1E.getText().toString();
        String code=codeE.getText().toString();
        if (Common.isNull(phone)){
            Common.showHintDialog(this,"手机号不能为空");
            return;
        }
        if (!Common.isMobileNO(phone)){
            Common.showHintDialog(this,"手机号格式错误");
            return;
        }
        if (Common.isNull(code)){
            Common.showHintDialog(this,"验证码不能为空");
            return;
        }else if (! code.equals(mobile_code)){
            Common.showHintDialog(this,"验证码错误");
            return;
        }
        if (Common.isNull(pwd)){
            Common.showHintDialog(this,"密码不能为空");
            return;
        }
        if (Common.isNull(p1)){
            Common.showHintDialog(this,"密码不能为空");
            return;
        }else if (!p1.equals(pwd)){
            Common.showHintDialog(this,"两次输入的密码不一致");
            return;
        }
        // Because p1 already equals pwd, both checks give the same result; the rules themselves
        // are in Common.checkPwd.
        if (!Common.checkPwd(pwd)||!Common.checkPwd(p1)){
            Common.showHintDialog(this,"密码不正确");
            return;
        }
        RequestParams params=new RequestParams(UrlUtil.getpwd);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",pwd);
        params.addBodyParameter("mobile_code",code);
        http.post(this,params,this,true);
    }

    public void sendMsg(){
        String phone=phoneE.getText().toString();
        if (Common.isNull(phone)){
            Common.showHintDialog(this,"手机号不能为空");
            return;
        }
        if (!Common.isMobileNO(phone)){
            Common.showHintDialog(this,"手机号格式错误");
            return;
        }
        RequestParams params=new RequestParams(UrlUtil.getsms);
        params.addBodyParameter("phone",phone);
        http.post(this,params,this,true);
    }

    @Override
    public void result(String result, String url) {
        try{
            JSONObject json = JSONObject.parseObject(result);
            int code=json.getIntValue("Code");
            String msg=json.getString("msg");

            if (code==1&&UrlUtil.getsms.equals(url)){
                mobile_code=json.getString("mobile_code");
                // The button stays unclickable until MyCounter.onFinish enables it again, so a new
                // code cannot be requested during the countdown.
                counter.start();
                getsms.setClickable(false);
            }else if (code==0&&UrlUtil.getsms.equals(url)){
                Common.showHintDialog(this,msg);
            }

            if (code==1&&UrlUtil.getpwd.equals(url)){
                Common.showHintDialog(this,msg);
                finish();
            }else  if (code==0&&UrlUtil.getpwd.equals(url)){
                Common.showHintDialog(this,msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks or onFinish from writing to the button after the
        // activity is gone.
        counter.cancel();
    }

    class MyCounter extends CountDownTimer {
        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 45500 ms left shows "45重新发送".
            getsms.setText(millisUntilFinished / 1000 + "重新发送");
        }

        @Override
        public void onFinish() {
            getsms.setText("重新发送");
            getsms.setClickable(true);
        }
    }
}
