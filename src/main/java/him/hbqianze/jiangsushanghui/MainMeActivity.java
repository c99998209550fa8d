/*
 * Shows the member's own profile page. On every resume it checks whether a user id is stored,
 * switches the header between a sign-in prompt and the profile fields, fetches the profile when
 * there is one, and always fetches the hotline number. Both replies come back through result,
 * which fills the views via initView and caches the profile under the "user" preference key.
 * Clicks on the annotated views go through onclick, where the profile-only screens send a
 * signed-out user to the login screen instead. The call option passes this activity to the phone
 * alert as its item listener, so onItemClick asks for the call permission before dialing.
 */
package him.hbqianze.jiangsushanghui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.pop.CommonDialog;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人中心
 */
@ContentView(R.layout.activity_main_me)
public class MainMeActivity extends BaseActivity implements OnItemClickListener {
    @ViewInject(R.id.avater)
    private CircleImageView avater;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.phone2)
    private TextView name;
    @ViewInject(R.id.cat)
    private TextView cat;
    @ViewInject(R.id.com)
    private TextView com;
    @ViewInject(R.id.cname)
    private TextView cname;
    @ViewInject(R.id.zhiwei)
    private TextView zhiwei;
    @ViewInject(R.id.tv_place)
    private TextView tv_place;
    @ViewInject(R.id.update)
    private View update;
    @ViewInject(R.id.like)
    private View like;
    @ViewInject(R.id.login)
    private TextView login;
    @ViewInject(R.id.rl_ys)
    private RelativeLayout rl_ys;
    @ViewInject(R.id.rl_zx)
    private RelativeLayout rl_zx;
    @ViewInject(R.id.layout_biaoqian)
    private View infos;
    /**
     * Kept as a field so the cancel and confirm listeners built in showAccountZx can dismiss the
     * dialog that is showing; each call to showAccountZx replaces it with a new dialog.
     */
    private CommonDialog commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // Only the privacy row is wired here; every other clickable view is bound through the
        // @Event handler below.
        initData();
    }

    private void initData() {
        rl_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startYS();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No stored user id counts as signed out: every profile field and the account-cancel row
        // are hidden and only the sign-in entry is shown.
        if (Common.isNull(ShareUtils.getUserId(this))) {
            login.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);
            cname.setVisibility(View.GONE);
            cat.setVisibility(View.GONE);
            update.setVisibility(View.GONE);
            tv_place.setVisibility(View.GONE);
            infos.setVisibility(View.GONE);
            rl_zx.setVisibility(View.GONE);

        } else {
            login.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            cname.setVisibility(View.VISIBLE);
            cat.setVisibility(View.VISIBLE);
            update.setVisibility(View.VISIBLE);
            tv_place.setVisibility(View.VISIBLE);
            infos.setVisibility(View.VISIBLE);
            // The profile is requested again on every resume; its reply fills the fields through
            // result and initView.
            getUserInfo();
            rl_zx.setVisibility(View.VISIBLE);


        }
        // Requested whether or not anyone is signed in, because the call row is available in both
        // states.
        getphone();

    }

    /**
     * Fills the header from the userInfo object of the profile reply. Industry, branch and
     * position are shown only when non-empty, so a member without a branch gets that label hidden
     * rather than left blank.
     */
    public void initView(JSONObject data) {
        Glide.with(this).load(data.getString("headimg")).into(avater);
        name.setText(data.getString("name"));
        cname.setText(data.getString("company"));
        cat.setText(data.getString("industryname"));
        if (!Common.isNull(data.getString("industryname"))) {
            cat.setText(data.getString("industryname"));
            cat.setVisibility(View.VISIBLE);
        } else {
            cat.setVisibility(View.GONE);
        }
        if (!Common.isNull(data.getString("branchname"))) {
            com.setText(data.getString("branchname"));
            com.setVisibility(View.VISIBLE);
        } else {
            com.setVisibility(View.GONE);
        }

        if (!Common.isNull(data.getString("positionname"))) {
            zhiwei.setText(data.getString("positionname"));
            zhiwei.setVisibility(View.VISIBLE);
        } else {
            zhiwei.setVisibility(View.GONE);
        }
        // Wraps the place in parentheses, e.g. a place of "Nanjing" is shown as "(Nanjing)"; no
        // place shows nothing.
        tv_place.setText(Common.isNull(data.getString("place")) ? "" : "(" + data.getString("place") + ")");

    }

    //打开隐私协议
    private void startYS() {
        // Opens the privacy agreement screen; it needs no sign-in.
        startActivity(new Intent(this, YsActivity.class));

    }

    /**
     * One handler for all annotated views. Avatar, homepage and favourites need a stored user id;
     * without one a hint dialog is shown and the login screen is opened.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.index, R.id.update, R.id.like, R.id.call, R.id.login, R.id.back, R.id.avater
            , R.id.feedback, R.id.rl_zx, R.id.loginout, R.id.about
    })
    private void onclick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.loginout:
                // Signing out writes an empty string under "user", the key the profile reply
                // fills, then restores the signed-out layout and the default logo at once rather
                // than waiting for the next resume.
                SharedPreferencesUtils.setParam(this, "user", "");
                login.setVisibility(View.VISIBLE);
                name.setVisibility(View.GONE);
                cname.setVisibility(View.GONE);
                cat.setVisibility(View.GONE);
                update.setVisibility(View.GONE);
                tv_place.setVisibility(View.GONE);
                infos.setVisibility(View.GONE);
                rl_zx.setVisibility(View.GONE);
                avater.setImageResource(R.drawable.logo);
                break;
            case R.id.avater:
                if (Common.isNull(ShareUtils.getUserId(this))) {
                    Common.showHintDialog(this, "您还没有登录，请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UserInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.index:
                if (Common.isNull(ShareUtils.getUserId(this))) {
                    Common.showHintDialog(this, "您还没有登录，请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UserIndexActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.about:
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.call:
                // Uses whatever number the phone view holds at the moment, which is the layout's
                // text until the getphone reply arrives; the chosen alert item comes back through
                // onItemClick.
                Common.showCallPhoneAlert(this, this, phone.getText().toString());
                break;
            case R.id.rl_zx:
                showAccountZx();
                break;
            case R.id.feedback:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.like:
                if (Common.isNull(ShareUtils.getUserId(this))) {
                    Common.showHintDialog(this, "您还没有登录，请先登录");
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, UserLikeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.update:
                intent = new Intent(this, UpdatePwdActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the user to confirm cancelling the account. Cancel only dismisses the dialog; confirm
     * dismisses it and shows a "submitted, awaiting review" toast.
     */
    private void showAccountZx() {
        commonDialog = new CommonDialog(this);
        commonDialog.setTitle("账号注销");
        commonDialog.setContent("请确认您将注销您在易为易平台上注册的账号以及一切在易为易平台上产生的一切信息。确认注销后，请等待人工审核，约1-3个工作日内给您反馈。");
        commonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                Toast.makeText(MainMeActivity.this, "提交成功，请耐心等待审核", Toast.LENGTH_SHORT).show();
            }
        });
        commonDialog.show();
    }

    /**
     * 获取用户的信息
     */
    public void getUserInfo() {
        // Posts the stored user id; the reply is told apart from the hotline reply by its URL in
        // result.
        RequestParams params = new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        http.post(this, params, this, true);
    }

    /**
     * 获取咨询电话
     */
    public void getphone() {
        RequestParams params = new RequestParams(UrlUtil.getphone);
        http.post(this, params, this, false);
    }

    @Override
    public void result(String result, String url) {
        // Every request from this screen replies here and the URL picks the branch. Code 1 means
        // success; Code 0 shows the server message for the profile request, while for the hotline
        // only success is handled. Parse errors are printed and otherwise ignored.
        try {
            JSONObject json = JSONObject.parseObject(result);
            int Code = json.getIntValue("Code");
            String msg = json.getString("msg");
            if (Code == 1 && UrlUtil.userinfo.equals(url)) {
                initView(json.getJSONObject("userInfo"));
                // The same profile object is stored under "user", the key that sign-out clears.
                SharedPreferencesUtils.setParam(this, "user", json.getJSONObject("userInfo"));
            } else if (Code == 0 && UrlUtil.userinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }
            if (Code == 1 && UrlUtil.getphone.equals(url)) {
                phone.setText(json.getString("phone"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Position 0 is the first entry of the call alert; any other position does nothing.
        if (position == 0) {
            AndPermission
                    .with(this)
                    .permission(Manifest.permission.CALL_PHONE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callPhone(phone.getText().toString());
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // When the permission is refused, the app's system settings page is
                            // opened so it can be granted by hand, and a hint says the call can't
                            // be made without it.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Common.showHintDialog(MainMeActivity.this, "没有权限无法打电话哦！");
                        }
                    })
                    .start();

        }
    }


}
