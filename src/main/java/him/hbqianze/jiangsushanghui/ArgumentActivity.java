/*
 * Puts UrlUtil.about into the intent's "lingdao" extra before LingDaoActivity's onCreate runs, so
 * that screen starts with it.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import him.hbqianze.jiangsushanghui.http.UrlUtil;

/** The privacy policy linked from the first-start consent. */
public class ArgumentActivity extends LingDaoActivity {

    /**
     * Another LingDaoActivity screen, given UrlUtil.base_ys as its "lingdao" extra; start() opens
     * it from any Context.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ArgumentActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the extra is already on the intent when the parent's
        // onCreate reads the intent.
        getIntent().putExtra("lingdao", UrlUtil.base_ys);
        super.onCreate(savedInstanceState);
    }
}
