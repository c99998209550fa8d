/*
 * Shows one entry's details, loaded by the "id" intent extra. onInit sizes the banner and calls
 * getInfo, whose response reaches result, which passes the "list" object to initview to fill the
 * text views and build the image banner. iniBanner turns each picture in "piclist" into an image
 * view, gives them to a pager adapter and configures the page indicator and auto-scroll.
 */
package him.hbqianze.jiangsushanghui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tmall.ultraviewpager.UltraViewPager;

import him.hbqianze.jiangsushanghui.adpter.MyPagerAdapter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.views.SquareImageView32;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//别人的特权
@ContentView(R.layout.activity_user_te_quan_index)
public class UserTeQuanIndexActivity extends BaseActivity {


    @ViewInject(R.id.banner)
    private UltraViewPager banner;

    @ViewInject(R.id.phone2)
    private TextView name;

    @ViewInject(R.id.cname)
    private TextView cname;

    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.info)
    private TextView info;

    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);


    }

    @Override
    protected void onInit() {
        super.onInit();
        id = getIntent().getStringExtra("id");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //设置宽，高，自己看着办吧
        int screenWidth = dm.widthPixels;
        // Fixes the banner to a 3:2 width-to-height ratio. The division happens first, so a
        // 1080-pixel width gives 360 * 2 = 720, and 1081 also gives 720.
        int screenHeight = screenWidth / 3 * 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        banner.setLayoutParams(lp);

        getInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Event(value = {R.id.back}, type = View.OnClickListener.class)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    public void initview(JSONObject item) {
        // Each field is prefixed with its label; a key missing from the object yields "null" after
        // the label through string concatenation.
        name.setText("姓名:" + item.getString("name"));
        cname.setText("单位:" + item.getString("company"));
        phone.setText("电话:" + item.getString("phone"));
        info.setText(item.getString("messgae"));
        iniBanner(item.getJSONArray("piclist"));
    }

    public void iniBanner(JSONArray list) {
        List<View> views = new ArrayList<>();
        // One image view is made per entry, loaded from its "url" field; an empty piclist gives an
        // adapter with no pages.
        for (JSONObject o : list.toJavaList(JSONObject.class)) {
            SquareImageView32 squareImageView32 = new SquareImageView32(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            squareImageView32.setLayoutParams(lp);
            Common.displayImage(o.getString("url"), squareImageView32);
            views.add(squareImageView32);
        }
        banner.setAdapter(new MyPagerAdapter(views));
        // The indicator must be initialised before getIndicator is configured, and build is called
        // last to apply the settings.
        banner.initIndicator();
        banner.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.parseColor("#2bf0f7"))
                .setNormalColor(Color.parseColor("#1a6669"))
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        banner.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        banner.getIndicator().setMargin(0, 0, 0, 10);
        banner.getIndicator().build();
        // Pages advance automatically every 2000 ms.
        banner.setAutoScroll(2000);
    }

    public void getInfo() {
        RequestParams params = new RequestParams(UrlUtil.companyinfo);
        params.addBodyParameter("id", id);
        http.post(this, params, this, true);
    }

    @Override
    public void result(String result, String url) {
        try {
            JSONObject res = JSONObject.parseObject(result);
            int code = res.getIntValue("Code");
            String msg = res.getString("msg");
            if (code == 1 && UrlUtil.companyinfo.equals(url)) {
                // Here "list" holds a single object with the fields initview reads, not an array.
                initview(res.getJSONObject("list"));
            } else if (code == 0 && UrlUtil.companyinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
