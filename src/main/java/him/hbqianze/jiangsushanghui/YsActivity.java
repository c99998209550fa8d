/*
 * Puts UrlUtil.base_ys into the intent's "lingdao" extra before LingDaoActivity's onCreate runs,
 * so that screen starts with it.
 */
package him.hbqianze.jiangsushanghui;

import android.os.Bundle;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

/** 隐私政策 */
public class YsActivity extends LingDaoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("lingdao", UrlUtil.base_ys);
        super.onCreate(savedInstanceState);
    }
}
