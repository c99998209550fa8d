/*
 * Shows a web page whose address comes from the "lingdao" extra of the starting intent. onCreate
 * sets the layout and finds the WebView, and onInit reads the extra and loads that address into
 * the view.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;
import android.webkit.WebView;

public class LingDaoActivity extends BaseActivity {

    WebView webview;

    Bundle bundle;

    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ling_dao);

        webview=(WebView)findViewById(R.id.webview);

    }

    @Override
    protected void onInit() {
        super.onInit();
        bundle=getIntent().getExtras();
        url=bundle.getString("lingdao");
        webview.loadUrl(url);
    }
}
