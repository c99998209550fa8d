/*
 * Shows another member's profile page. onInit checks that the viewer is logged in, reads the
 * target user's id from the "id" extra, and starts the profile and product-list requests. Every
 * server reply comes back through result(), which picks the handler by URL and "Code" to fill the
 * profile views, the product grid or the collect icon. Tapping a phone number stores it in
 * `phones`; the call alert then calls back onItemClick, which asks for CALL_PHONE permission and
 * dials that number. Pulling down re-sends both requests.
 */
package him.hbqianze.jiangsushanghui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.adpter.ProductListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.MyGridView;
import him.hbqianze.jiangsushanghui.views.PopShowShare;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_other_user_index)
public class OtherUserIndexActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>, OnItemClickListener {
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.avater)
    private CircleImageView avater;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.cname)
    private TextView cname;
    @ViewInject(R.id.info)
    private TextView info;
    @ViewInject(R.id.wcode)
    private TextView wcode;
    @ViewInject(R.id.zhiwei)
    private TextView zhiwei;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.phone2)
    private TextView phone2;
    @ViewInject(R.id.phone1)
    private TextView phone1;
    @ViewInject(R.id.mygride)
    private MyGridView mygride;
    @ViewInject(R.id.like)
    private ImageView like;
    @ViewInject(R.id.cat)
    private TextView cat;
    @ViewInject(R.id.com)
    private TextView branch;
    @ViewInject(R.id.tagview)
    private TagContainerLayout tag;
    @ViewInject(R.id.tv_place)
    private TextView tv_place;
    @ViewInject(R.id.view)
    private View view;
    /**
     * Share popup, created in onInit; the share click fills it with a payload just before showing
     * it.
     */
    private PopShowShare share;
    /**
     * Name and "content" text from the last profile load, used as the share title and text. Both
     * start empty, so sharing before a load gives a title of just "的个人主页".
     */
    String na="",danwei="";
    /**
     * id is the profile owner's id from the intent. phones is the number chosen last, which
     * onItemClick dials after the permission check.
     */
    private String id, phones;
    /**
     * json is replaced by every parsed response, whichever request it answers. userinfo is the
     * profile object last passed to initview.
     */
    private JSONObject json, userinfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        share = new PopShowShare(this, this);
        // Login guard: with no stored user id it redirects to login and finishes. The return keeps
        // the requests below from being sent.
        if (Common.isNull(ShareUtils.getUserId(this))) {
            Common.showHintDialog(this, "您还没有登录，请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        id = getIntent().getStringExtra("id");
        scrollView.setOnRefreshListener(this);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        wcode.setTextIsSelectable(true);
        // Both requests are in flight at once and may answer in either order; result() handles
        // each by URL, so the order does not matter.
        getInfo();
        productlist();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Event(type = View.OnClickListener.class, value = {R.id.back, R.id.phone, R.id.phone1, R.id.phone2, R.id.share, R.id.buttom, R.id.like})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.phone:
                // The number is saved before the alert appears, because onItemClick has no other
                // way to know which number was tapped.
                phones = phone.getText().toString();
                Common.showCallPhoneAlert(this, this, phone.getText().toString());
                break;
            case R.id.phone1:
                phones = phone1.getText().toString();
                Common.showCallPhoneAlert(this, this, phone1.getText().toString());
                break;
            case R.id.phone2:
                phones = phone2.getText().toString();
                Common.showCallPhoneAlert(this, this, phone2.getText().toString());
                break;
            case R.id.like:
                like();
                break;
            // The bottom button dials the main phone, the same as tapping the phone field.
            case R.id.buttom:
                phones = phone.getText().toString();
                Common.showCallPhoneAlert(this, this, phone.getText().toString());
                break;
            case R.id.share:
                // Share fields are added onto whichever response object was parsed last, and that
                // object is handed to the popup as its payload.
                json.put("title",na+"的个人主页");
                json.put("text",danwei);
                json.put("image", UrlUtil.imageUrl + "Public/Home/app_img/logo.png");
                json.put("url", UrlUtil.userinfos + id);
                share.setobj(json);
                share.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Copies the "userInfo" object into the views. Optional text fields are hidden when empty, and
     * phone fields stop being clickable instead.
     */
    public void initview(JSONObject json) {
        userinfo = json;
        na=json.getString("name");
        Glide.with(this).load(json.getString("headimg")).into(avater);
        name.setText(na);
        if (!Common.isNull(json.getString("place"))){
            tv_place.setText("("+json.getString("place")+")");
        }
        cname.setText(json.getString("company"));
        // When the main phone is empty the view keeps its layout text, but it can no longer be
        // tapped to dial.
        if (!Common.isNull(json.getString("phone"))) {
            phone.setText(json.getString("phone"));
            phone.setClickable(true);
        } else {
            phone.setClickable(false);
        }
        // The keys and views are crossed: view phone1 shows key "phone2" and view phone2 shows key
        // "phone1". The click handlers read the number back from the view, so each view dials the
        // number it shows.
        if (!Common.isNull(json.getString("phone2"))) {
            phone1.setText(json.getString("phone2"));
            phone1.setClickable(true);
        } else {
            phone1.setClickable(false);
        }
        if (!Common.isNull(json.getString("phone1"))) {
            phone2.setText(json.getString("phone1"));
            phone2.setClickable(true);
        } else {
            phone2.setClickable(false);
        }
        if (!Common.isNull(json.getString("weixin"))) {
            wcode.setText(json.getString("weixin"));
        } else {
            wcode.setText("暂无");
        }

        if (!Common.isNull(json.getString("industryname"))) {
            cat.setText(json.getString("industryname"));
            cat.setVisibility(View.VISIBLE);
        } else {
            cat.setVisibility(View.GONE);
        }
        if (!Common.isNull(json.getString("branchname"))) {
            branch.setText(json.getString("branchname"));
            branch.setVisibility(View.VISIBLE);
        } else {
            branch.setVisibility(View.GONE);
        }
        if (!Common.isNull(json.getString("positionname"))) {
            zhiwei.setText(json.getString("positionname"));
            zhiwei.setVisibility(View.VISIBLE);
        } else {
            zhiwei.setVisibility(View.GONE);

        }

        if (!Common.isNull(json.getString("content"))) {
            // danwei is only set when content is non-empty, so the share text otherwise keeps its
            // previous value, which starts as "".
            danwei=json.getString("content");
            info.setText(json.getString("content"));
            info.setVisibility(View.VISIBLE);
        } else {
            info.setVisibility(View.GONE);
        }

        // Only the string "1" counts as collected; a missing key or any other value shows the
        // plain icon.
        if (json.get("iscollect")!=null&&json.getString("iscollect").equals("1")){
            like.setImageResource(R.drawable.like_select);
        }else {
            like.setImageResource(R.drawable.like);
        }

        // The list is checked as a JSON array but passed to Common.passList as its string form to
        // build the tag list.
        if (json.getJSONArray("managelist") == null || json.getJSONArray("managelist").size() == 0) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setTags(Common.passList(json.getString("managelist")));
            tag.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends the viewer as userid and the owner as useridto, so the reply is about this
     * viewer–owner pair, including its "iscollect" flag.
     */
    public void getInfo() {
        RequestParams params = new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid", ShareUtils.getUserId(this));
        params.addBodyParameter("useridto", id);
        http.post(this, params, this, true);
    }


    /**
     * Sends no wanted state. The reply's "iscollect" gives the new state, which result() applies
     * to the icon.
     */
    public void like() {
        RequestParams params=new RequestParams(UrlUtil.collectuser);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        params.addBodyParameter("useridto",id);
        http.post(this,params,this,true);
    }

    public void productlist() {
        RequestParams params = new RequestParams(UrlUtil.productlist);
        // Here userid carries the profile owner's id, not the logged-in viewer's, so the list is
        // the owner's products.
        params.addBodyParameter("userid", id);
        http.post(this, params, this, true);
    }


    /**
     * Every reply stops the refresh spinner first, then is matched to a request by URL. Code 1
     * applies the data and code 0 shows msg; any other code, or an exception from parsing or a
     * missing key, is printed and otherwise ignored.
     */
    @Override
    public void result(String result, String url) {
        try {
            scrollView.onRefreshComplete();
            json = JSONObject.parseObject(result);
            int code = json.getIntValue("Code");
            String msg = json.getString("msg");
            if (code == 1 && UrlUtil.userinfo.equals(url)) {
                initview(json.getJSONObject("userInfo"));
            } else if (code == 0 && UrlUtil.userinfo.equals(url)) {
                Common.showHintDialog(this, msg);
            }

            if (code == 1 && UrlUtil.productlist.equals(url)) {
                mygride.setAdapter(new ProductListAdpter(this, json.getJSONArray("list")));
            } else if (code == 0 && UrlUtil.productlist.equals(url)) {
                Common.showHintDialog(this, msg);
            }

            if (code==1&&UrlUtil.collectuser.equals(url)){
                JSONObject o=new JSONObject();
                o.put("id",id);
                o.put("iscollect",json.getString("iscollect"));
                // Broadcasts the new state as a JSON string, e.g. {"id":"12","iscollect":"1"}, so
                // EventBus subscribers can update their own copy of this user.
                EventBus.getDefault().post(new MessageEvent(o.toJSONString()));
                if (json.getString("iscollect").equals("1")){
                    like.setImageResource(R.drawable.like_select);
                }else {
                    like.setImageResource(R.drawable.like);
                }
            }else if (code==0&&UrlUtil.collectuser.equals(url)){
                Common.showHintDialog(this,msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getInfo();
        productlist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Position 0 of the call alert means "call"; every other position does nothing.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (position == 0) {
            AndPermission.with(this)
                    .permission(Manifest.permission.CALL_PHONE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callPhone(phones);

                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Without the permission, open the app's settings page
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            // On denial it opens this app's system details page so the user can
                            // grant the permission. FLAG_ACTIVITY_NEW_TASK is added because this
                            // starts from the permission callback.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Common.showHintDialog(OtherUserIndexActivity.this, "没有权限无法打电话哦！");
                        }
                    }).start();
        }
    }
}
