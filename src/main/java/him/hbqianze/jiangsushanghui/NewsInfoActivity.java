/*
 * Shows one news article in a web view and lets the user share it. onInit parses the article JSON
 * passed in the "info" extra and loads the news page URL with the article id appended. The same
 * parsed object is later given share fields and handed to the share popup.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.views.PopShowShare;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_news_info)
public class NewsInfoActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webview;
    private String info;
    private JSONObject json;
    private PopShowShare share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // The popup is created once here and reused for every share tap.
        share = new PopShowShare(this, this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The extra is expected to be article JSON with an id; if it is missing, nothing is loaded
        // and only a log line is written.
        info = getIntent().getStringExtra("info");
        if (!Common.isNull(info)) {
            Log.e("NewInfo", "info：" + info);
            json = JSONObject.parseObject(info);
            Log.e("NewInfo", "info：" + UrlUtil.newsinfo + json.getString("id"));
            webview.loadUrl(UrlUtil.newsinfo + json.getString("id"));
        } else {
            Log.e("NewInfo", "info是null");
        }
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.back, R.id.share
    })
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // The share keys are added to the article object itself. Title is kept, text is
                // taken from desc, the image is the app logo under the image host, and url is the
                // share page with the id appended.
                json.put("title", json.getString("title"));
                json.put("text", json.getString("desc"));
                json.put("image", UrlUtil.imageUrl + "Public/Home/app_img/logo.png");
                json.put("url", UrlUtil.sharenews + json.getString("id"));
                share.setobj(json);
                share.showAtLocation(webview, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.back:
                finish();
                break;


        }
    }

    ;

    public void existphone() {
        RequestParams params = new RequestParams(UrlUtil.getsms);
        params.addBodyParameter("phone", "");
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            JSONObject json = JSONObject.parseObject(result);
            int Code = json.getIntValue("Code");
            String msg = json.getString("msg");
            // Only a successful getsms reply is acted on; it shows a hint that the phone number is
            // already registered.
            if (Code == 1 && UrlUtil.getsms.equals(url)) {
                Common.showHintDialog(this, "手机号已注册请验证登录密码");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
