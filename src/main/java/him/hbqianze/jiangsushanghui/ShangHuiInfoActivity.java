/*
 * Shows chamber information pages in a WebView behind five tabs, plus a button that calls the
 * chamber's phone number. onInit loads the first tab, asks the server for the phone number and
 * configures the WebView. Each tab click highlights its own label and indicator, dims the others,
 * and loads that tab's page. Link taps inside the pages never navigate the WebView; instead they
 * open a user profile screen. The tel button shows a call alert whose choice comes back through
 * onItemClick, which asks for the call permission before dialing the number that result stored.
 */
package him.hbqianze.jiangsushanghui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shanghui_info)
public class ShangHuiInfoActivity extends BaseActivity implements OnItemClickListener {
    private String id;
    @ViewInject(R.id.webview)
    private WebView webview;
    @ViewInject(R.id.descl)
    private TextView descl;
    @ViewInject(R.id.desc_line)
    private View desc_line;
    @ViewInject(R.id.jigoul)
    private TextView jigoul;
    @ViewInject(R.id.jigou_icon)
    private View jigou_icon;
    @ViewInject(R.id.contactl)
    private TextView contactl;
    @ViewInject(R.id.contactl_icon)
    private View contactl_icon;
    @ViewInject(R.id.zhangchengl)
    private TextView zhangchengl;
    @ViewInject(R.id.zhangchengl_icon)
    private View zhangchengl_icon;
    @ViewInject(R.id.lingdaol)
    private TextView lingdaol;
    @ViewInject(R.id.lingdao_icon)
    private View lingdao_icon;
    /**
     * Filled only when the gettel response arrives, and read by the tel button and by onItemClick.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        id = getIntent().getStringExtra("id");
        // The first page shown is the same URL the desc tab loads, matching the layout where that
        // tab starts as the selected one.
        webview.loadUrl(UrlUtil.chamber);
        getTel();
        SettingsP();
    }

    public void getTel() {
        RequestParams params = new RequestParams(UrlUtil.gettel);
        http.post(ShangHuiInfoActivity.this, params, this, true);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.back, R.id.desc,R.id.jigou,R.id.contact, R.id.zhangcheng,R.id.lingdao,R.id.tel})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tel:
                // This activity is passed as the alert's item listener, so the user's choice
                // arrives in onItemClick.
                Common.showCallPhoneAlert(this,this,phone);
                break;
            case R.id.desc:
                // Every tab case follows one pattern: it hides all indicators except its own,
                // colors its own label R.color.main and the other four R.color.myblack, then loads
                // its page. Adding a tab means updating every case.
                contactl_icon.setVisibility(View.GONE);
                zhangchengl_icon.setVisibility(View.GONE);
                jigou_icon.setVisibility(View.GONE);
                desc_line.setVisibility(View.VISIBLE);
                lingdao_icon.setVisibility(View.GONE);

                descl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.main));
                jigoul.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                zhangchengl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                contactl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                lingdaol.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                webview.loadUrl(UrlUtil.chamber);
                break;
            // Same pattern for the jigou tab, loading UrlUtil.mechanism.
            case R.id.jigou:
                contactl_icon.setVisibility(View.GONE);
                zhangchengl_icon.setVisibility(View.GONE);
                jigou_icon.setVisibility(View.VISIBLE);
                desc_line.setVisibility(View.GONE);
                lingdao_icon.setVisibility(View.GONE);

                descl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                jigoul.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.main));
                zhangchengl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                contactl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                lingdaol.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                webview.loadUrl(UrlUtil.mechanism);
                break;
            // Same pattern for the contact tab, loading UrlUtil.contact.
            case R.id.contact:
                contactl_icon.setVisibility(View.VISIBLE);
                zhangchengl_icon.setVisibility(View.GONE);
                jigou_icon.setVisibility(View.GONE);
                desc_line.setVisibility(View.GONE);
                lingdao_icon.setVisibility(View.GONE);

                descl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                jigoul.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                zhangchengl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                contactl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.main));
                lingdaol.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                webview.loadUrl(UrlUtil.contact);
                break;
            // Same pattern for the zhangcheng tab, loading UrlUtil.zhangcheng.
            case R.id.zhangcheng:
                contactl_icon.setVisibility(View.GONE);
                zhangchengl_icon.setVisibility(View.VISIBLE);
                jigou_icon.setVisibility(View.GONE);
                desc_line.setVisibility(View.GONE);
                lingdao_icon.setVisibility(View.GONE);

                descl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                jigoul.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                zhangchengl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.main));
                contactl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                lingdaol.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                webview.loadUrl(UrlUtil.zhangcheng);
                break;
            // Same pattern for the lingdao tab, loading UrlUtil.leader.
            case R.id.lingdao:
                contactl_icon.setVisibility(View.GONE);
                zhangchengl_icon.setVisibility(View.GONE);
                jigou_icon.setVisibility(View.GONE);
                desc_line.setVisibility(View.GONE);
                lingdao_icon.setVisibility(View.VISIBLE);

                descl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                jigoul.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                zhangchengl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                contactl.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.myblack));
                lingdaol.setTextColor(ShangHuiInfoActivity.this.getResources().getColor(R.color.main));
                webview.loadUrl(UrlUtil.leader);
                break;
        }
    }

    public void existphone() {
        RequestParams params = new RequestParams(UrlUtil.getsms);
        params.addBodyParameter("phone", "");
        http.post(ShangHuiInfoActivity.this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            int Code = jsonObject.getIntValue("Code");
            // Only the gettel response is handled; it stores the phone number. Responses for other
            // URLs and non-1 codes are ignored here.
            if (Code == 1 && UrlUtil.gettel.equals(url)) {
                phone=jsonObject.getString("phone");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SettingsP() {
        // JavaScript is enabled so the loaded pages can run their scripts.
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The id passed on is whatever Common.getNumber takes from the tapped URL.
                String id = Common.getNumber(url);
                ShangHuiInfoActivity.this.startActivity(new Intent(ShangHuiInfoActivity.this,
                        OtherUserIndexActivity.class).putExtra("id", id));
                // Returning true stops the WebView from loading the link itself, so every link tap
                // opens OtherUserIndexActivity instead.
                return true;
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only the first alert item triggers a call; any other position does nothing.
        if (position == 0) {
            AndPermission.with(this).permission(Manifest.permission.CALL_PHONE).onGranted(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    // Dials only after the CALL_PHONE permission is granted.
                    callPhone(phone);
                }
            }).onDenied(new Action() {
                @Override
                public void onAction(List<String> permissions) {
                    // 权限被拒绝，引导用户到设置中授权。
                    Uri packageURI = Uri.parse("package:" + getPackageName());
                    // The "package:" URI opens this app's own details page in system settings.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    // NEW_TASK starts the settings screen in its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Common.showHintDialog(ShangHuiInfoActivity.this, "没有权限无法打电话哦！");
                }
            }).start();
        }
    }
}
