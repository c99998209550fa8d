/*
 * Shows the about page by putting UrlUtil.about into the intent's "lingdao" extra, then running
 * LingDaoActivity's own onCreate.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

/** 关于我们 */
public class AboutActivity extends LingDaoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("lingdao", UrlUtil.about);
        super.onCreate(savedInstanceState);
    }
}
