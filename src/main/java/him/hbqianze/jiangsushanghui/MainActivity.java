/*
 * Hosts four tabs, each an embedded activity, with a custom bottom bar of icons and labels. The
 * static currentTag remembers the chosen tab. onResume puts the host on "index" and setTab then
 * calls the click handler for that tag. Each handler restyles all four icons and labels and
 * switches the host. The "second" tab needs a stored user id; without one the login screen opens
 * instead. On first launch a non-cancelable agreement dialog appears: refusing exits the app and
 * accepting stores "agree". The back key asks for confirmation before the app exits.
 */
package him.hbqianze.jiangsushanghui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;

import him.hbqianze.jiangsushanghui.http.IndexMyhttpUtil;
import him.hbqianze.jiangsushanghui.pop.AgreementDialogFragment;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.utils.SharedPreferencesUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends  TabActivity {

    @ViewInject(R.id.index_icon)
    private ImageView indexIcon;

    @ViewInject(R.id.index_desc)
    private TextView indexDesc;

    @ViewInject(R.id.second_icon)
    private ImageView secondIcon;

    @ViewInject(R.id.second_desc)
    private TextView secondDesc;

    @ViewInject(R.id.three_icon)
    private ImageView threeIcon;

    @ViewInject(R.id.three_desc)
    private TextView threeDesc;

    @ViewInject(R.id.me_icon)
    private ImageView meIcon;

    @ViewInject(R.id.me_desc)
    private TextView meDesc;

    private TabHost tabHost;

    public IndexMyhttpUtil http;

    /**
     * Static, so the chosen tab outlives this instance and can be read or set from other classes.
     * Its values are the four tab tags.
     */
    public static String currentTag="index";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends TabActivity rather than BaseActivity, so it calls the xUtils injector
        // itself to apply the layout, view and click annotations.
        x.view().inject(this);

        ExitManager.getInstance().addActivity(this);
        // The status bar is colored only above API 19: a device on API 19 keeps the default color,
        // while one on API 21 gets the main color.
        if (Build.VERSION.SDK_INT > 19){
            StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.main));
        }

        tabHost = getTabHost();
        // setup() runs before any addTab call.
        tabHost.setup();

        tabHost.addTab(tabHost.newTabSpec("index").setIndicator("index").setContent(new Intent(this, MainIndexActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second").setContent(new Intent(this, MainPhoneActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("three").setIndicator("three").setContent(new Intent(this, MainNewsActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("me").setIndicator("me").setContent(new Intent(this, MainMeActivity.class)));
        // The stored "agree" flag defaults to false, so the dialog shows until the user has
        // accepted once.
        if (!(Boolean) SharedPreferencesUtils.getParam(this, "agree", false)) {
            AgreementDialogFragment agreement = new AgreementDialogFragment();
            // Non-cancelable, so the dialog can only be closed through one of its two choices.
            agreement.setCancelable(false);
            agreement.setOnItemClickListener(new AgreementDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClickCancle() {
                    // Refusing closes every activity registered with ExitManager.
                    ExitManager.getInstance().exit();
                }

                @Override
                public void onItemClickSure() {
                    SharedPreferencesUtils.setParam(MainActivity.this, "agree", true);
                }
            });
            agreement.show(getFragmentManager(), "agreement");
        }
    }

    /**
     * Re-applies currentTag by calling the matching click handler with a null view; the handlers
     * do not use the view. For "second" without a user id, the tag falls back to "index" and the
     * login screen opens, so the host stays on "index" as set in onResume.
     */
    public void setTab(){

        if("index".equals(currentTag)){
            onClick1(null);
        }
        else if("second".equals(currentTag)){
            if(Common.isNull(ShareUtils.getUserId(this))){
                currentTag="index";
                Intent closeIntent = new Intent(this,LoginActivity.class);
                startActivity(closeIntent);
            }
            else {
                onClick2(null);
            }
        }
        else if("three".equals(currentTag)){
            onClick3(null);
        }
        else if("me".equals(currentTag)){
            onClick5(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The host goes to "index" first and setTab then moves it to the stored tag. For example,
        // with currentTag "three" the host ends on the news tab.
        tabHost.setCurrentTabByTag("index");
        setTab();
    }

    @Event(type = View.OnClickListener.class,value={R.id.index})
    private void onClick1(View v){
        currentTag="index";
        //首页
        indexIcon.setBackgroundResource(R.drawable.tab_home_select);
        indexDesc.setTextColor(getResources().getColor(R.color.main));
        //电话
        secondIcon.setBackgroundResource(R.drawable.tab_contacts_normal);
        secondDesc.setTextColor(getResources().getColor(R.color.desc));
        //我
        meIcon.setBackgroundResource(R.drawable.tab_mine_normal);
        meDesc.setTextColor(getResources().getColor(R.color.desc));
        //新闻
        threeIcon.setBackgroundResource(R.drawable.tab_news_normal);
        threeDesc.setTextColor(getResources().getColor(R.color.desc));
        tabHost.setCurrentTabByTag(currentTag);
    }
    @Event(type = View.OnClickListener.class,value={R.id.second})
    private void onClick2(View v){
        // With no user id the login screen opens, and currentTag, the bar styling and the shown
        // tab all stay unchanged.
        if(Common.isNull(ShareUtils.getUserId(this))){
            Intent closeIntent = new Intent(this,LoginActivity.class);
            startActivity(closeIntent);
            return ;
        }
        currentTag="second";
        //首页
        indexIcon.setBackgroundResource(R.drawable.tab_home_normal);
        indexDesc.setTextColor(getResources().getColor(R.color.desc));
        //电话
        secondIcon.setBackgroundResource(R.drawable.tab_contacts_select);
        secondDesc.setTextColor(getResources().getColor(R.color.main));
        //我
        meIcon.setBackgroundResource(R.drawable.tab_mine_normal);
        meDesc.setTextColor(getResources().getColor(R.color.desc));
        //新闻
        threeIcon.setBackgroundResource(R.drawable.tab_news_normal);
        threeDesc.setTextColor(getResources().getColor(R.color.desc));
        tabHost.setCurrentTabByTag(currentTag);
    }
    @Event(type = View.OnClickListener.class,value={R.id.three})
    private void onClick3(View v){
        currentTag="three";
        //首页
        indexIcon.setBackgroundResource(R.drawable.tab_home_normal);
        indexDesc.setTextColor(getResources().getColor(R.color.desc));
        //电话
        secondIcon.setBackgroundResource(R.drawable.tab_contacts_normal);
        secondDesc.setTextColor(getResources().getColor(R.color.desc));
        //我
        meIcon.setBackgroundResource(R.drawable.tab_mine_normal);
        meDesc.setTextColor(getResources().getColor(R.color.desc));
        //新闻
        threeIcon.setBackgroundResource(R.drawable.tab_news_select);
        threeDesc.setTextColor(getResources().getColor(R.color.main));
        tabHost.setCurrentTabByTag(currentTag);
    }
    @Event(type = View.OnClickListener.class,value={R.id.me})
    private void onClick5(View v){
        currentTag="me";
        //首页
        indexIcon.setBackgroundResource(R.drawable.tab_home_normal);
        indexDesc.setTextColor(getResources().getColor(R.color.desc));
        //电话
        secondIcon.setBackgroundResource(R.drawable.tab_contacts_normal);
        secondDesc.setTextColor(getResources().getColor(R.color.desc));
        //我
        meIcon.setBackgroundResource(R.drawable.tab_mine_select);
        meDesc.setTextColor(getResources().getColor(R.color.main));
        //新闻
        threeIcon.setBackgroundResource(R.drawable.tab_news_normal);
        threeDesc.setTextColor(getResources().getColor(R.color.desc));
        tabHost.setCurrentTabByTag(currentTag);
    }

    /**
     * Sets v's text color from the color resource c.
     */
    public void setBtn(TextView v,int c,int id){
        v.setTextColor(getResources().getColor(c));
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only the first key-down of the back key opens the dialog. Held-key repeats are consumed
        // without opening another one.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                //弹框提醒是否退出应用
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.friendship_tips));
                builder.setMessage(getResources().getString(R.string.confirm_loginout));
                builder.setPositiveButton(getResources().getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击确定的时候退出应用
                        ExitManager.getInstance().exit();
                        finish();
                        System.exit(0);
                    }
                });
                // The negative button does nothing beyond closing the dialog.
                builder.setNegativeButton(getResources().getString(R.string.confirm_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击取消不退出操作
                    }
                });
                builder.show();
            }
            // Returning true consumes the back key, so it never finishes this activity directly.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
