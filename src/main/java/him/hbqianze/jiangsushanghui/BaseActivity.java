/*
 * An Activity that subclasses extend. onCreate injects the annotated views and creates the http
 * helper, and onPostCreate then calls the onInit hook. Requests sent through http with this as
 * callback get their replies in result(String, String). Share outcomes arrive through the
 * PlatformActionListener methods and become short toasts.
 */
package him.hbqianze.jiangsushanghui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

import him.hbqianze.jiangsushanghui.http.MyhttpUtil;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Base of every screen: injects the annotated views, gives each screen its own http helper (replies
 * come back to result()) and reports share outcomes. onInit() runs once, after the subclass's onCreate.
 */
public class BaseActivity extends Activity implements MyhttpUtil.HttpCallBack, PlatformActionListener {

    public MyhttpUtil http;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any subclass code that follows super.onCreate, so the annotated
        // fields are filled by the time that code runs.
        x.view().inject(this);
        // Created here so that subclass code after super.onCreate, and onInit, can already send
        // requests.
        http = new MyhttpUtil();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate comes after the subclass's whole onCreate, so onInit sees injected views
        // and a ready http helper.
        onInit();
    }

    protected void onInit() {
    }

    /**
     * Empty by default; a screen that sends requests overrides this and tells replies apart by the
     * url argument.
     */
    @Override
    public void result(String result, String url) {
    }

    public void setNoneView(PullToRefreshAdapterViewBase<?> view) {
        TextView none = new TextView(this);
        none.setText("暂无数据");
        none.setGravity(Gravity.CENTER);
        // The list shows this centered text whenever its adapter holds no rows.
        view.setEmptyView(none);
    }

    public void callPhone(String phone) {
        // ACTION_CALL dials at once, without the dialer's confirmation, and Android requires the
        // CALL_PHONE permission for it.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    /** Registers this device for the logged-in user; the push service's id is the device's id here. */
    public void startSetid() {
        RequestParams params = new RequestParams(UrlUtil.setregistration_id);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("registration_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // This activity is the callback, so the server's reply arrives in result() with
        // UrlUtil.setregistration_id as its url.
        http.post(this, params, this, false);
    }

    /**
     * The three share callbacks each end in a toast on this screen: success, failure or cancel.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Common.showHintDialog(this, "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Common.showHintDialog(this, "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Common.showHintDialog(this, "分享已取消");
    }
}
