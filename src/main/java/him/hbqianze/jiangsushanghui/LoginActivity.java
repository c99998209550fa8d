/*
 * Signs the user in with a phone number, an SMS code and a password. sendMsg checks the phone and
 * asks the server for a code. On success result stores the returned mobile_code, starts a
 * 60-second countdown and disables the button. submit validates every field, compares the typed
 * code with the stored one and then posts the phone, password and code to the login address. A
 * successful login saves the user info, calls startSetid and closes the screen. A code has to be
 * requested first; until then mobile_code is null and submit always stops at the code check.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity{

    @ViewInject(R.id.phone)
    private EditText phone;

    @ViewInject(R.id.code)
    private EditText code;

    @ViewInject(R.id.pwd)
    private EditText pwd;

    @ViewInject(R.id.show)
    private ImageView show;

    @ViewInject(R.id.getsms)
    private Button getsms;

    /**
     * Countdown for the resend button; it is created in onCreate and cancelled in onDestroy.
     */
    private MyCounter counter;

    /**
     * Code returned by the last successful getsms reply; it stays null until then.
     */
    private String mobile_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // 1000 * 60 = 60000 ms in total, ticking every 1000 ms.
        counter = new MyCounter(1000 * 60, 1000);
    }
    @Event(type = View.OnClickListener.class,value={R.id.back,R.id.getsms,R.id.forget,R.id.login,R.id.show})
    private void onclick(View v){
        switch (v.getId()){
            case R.id.back:finish();break;
            case R.id.getsms:sendMsg();break;
            case R.id.login:submit();break;
            case R.id.forget:startActivity(new Intent(this,ResetPwdActivity.class));break;
            // Toggles the password between plain text and masked. If it is currently shown it gets
            // masked and the eye_select icon is set; otherwise it is revealed and the icon becomes
            // eye_normal.
            case R.id.show:
                if (pwd.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                    pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    show.setImageResource(R.drawable.eye_select);
                } else {
                    pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    show.setImageResource(R.drawable.eye_normal);
                }
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after the screen is gone.
        counter.cancel();
    }

    class MyCounter extends CountDownTimer {

        public MyCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 45300 ms left shows 45 in front of the label.
            getsms.setText((millisUntilFinished / 1000) + "重新发送");
        }

        @Override
        public void onFinish() {
            getsms.setText("重新发送");
            // The button only becomes tappable again when the countdown ends.
            getsms.setClickable(true);
        }
    }

    public void submit(){

        String phone_input=phone.getText().toString();
        String pwd_input=pwd.getText().toString();
        String mobile_code_input=code.getText().toString();

        if(Common.isNull(phone_input)){
            Common.showHintDialog(this,"手机号不能为空");
            return ;
        }
        if(!Common.isMobileNO(phone_input)){
            Common.showHintDialog(this,"手机号格式错误");
            return ;
        }
        if(Common.isNull(mobile_code_input)){
            Common.showHintDialog(this,"验证码不能为空");
            return ;
        }
        // The check runs on the device against the stored code. When no code was requested,
        // equals(null) is false, so any input is rejected here.
        if(!mobile_code_input.equals(mobile_code)){
            Common.showHintDialog(this,"验证码错误");
            return ;
        }
        if(Common.isNull(pwd_input)){
            Common.showHintDialog(this,"登录密码不能为空");
            return ;
        }
        if(!Common.checkPwd(pwd_input)){
            Common.showHintDialog(this,"密码不正确");
            return ;
        }

        RequestParams params=new RequestParams(UrlUtil.login);
        params.addBodyParameter("phone", phone_input);
        params.addBodyParameter("password", pwd_input);
        params.addBodyParameter("mobile_code", mobile_code_input);
        http.post(this, params, this,true);
    }

    public void sendMsg(){
        String phone_input=phone.getText().toString();
        if(Common.isNull(phone_input)){
            Common.showHintDialog(this,"手机号不能为空");
            return ;
        }
        if(!Common.isMobileNO(phone_input)){
            Common.showHintDialog(this,"手机号格式错误");
            return ;
        }
        RequestParams params=new RequestParams(UrlUtil.getsms);
        params.addBodyParameter("phone", phone_input);
        http.post(this, params, this,true);
    }


    @Override
    public void result(String result, String url) {
        try {
            JSONObject json=JSONObject.parseObject(result);
            int code=json.getIntValue("Code");
            String msg=json.getString("msg");
            // Replies to the SMS request and to the login request both arrive here and are told
            // apart by address. The button stays tappable until a success reply for the SMS
            // request arrives.
            if(code==1&&UrlUtil.getsms.equals(url)){
                mobile_code=json.getString("mobile_code");
                counter.start();
                getsms.setClickable(false);
            }
            else if(code==0&&UrlUtil.getsms.equals(url)){
                Common.showHintDialog(this,msg);
            }

            if(code==1&&UrlUtil.login.equals(url)){
                // The "userInfo" object is stored as a JSON string under the "user" key before the
                // screen closes.
                SharedPreferencesUtils.setParam(this,"user",json.getJSONObject("userInfo").toJSONString());
                Common.showHintDialog(this,msg);
                startSetid();
                finish();
            }
            else if(code==0&&UrlUtil.login.equals(url)){
                Common.showHintDialog(this,msg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
