package him.hbqianze.jiangsushanghui;

import android.os.Bundle;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

/** One notice, the page of the notice whose id is in the extra "id". */
public class GongGaoInfoActivity extends LingDaoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("lingdao", UrlUtil.noticeinfo + getIntent().getStringExtra("id"));
        super.onCreate(savedInstanceState);
    }
}
