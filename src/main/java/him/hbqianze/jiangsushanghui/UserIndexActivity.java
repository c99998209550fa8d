/*
 * Shows the signed-in user's own profile page: personal details, tags and a product grid, with
 * pull-down refresh, links to the edit screens and a share popup. On each onResume, after checking
 * that a user id is stored, it posts two requests, userinfo and productlist. Both replies arrive
 * in result, which tells them apart by url. The userinfo reply is kept in userInfo, drawn by
 * initview and later used to build the share content. Any MessageEvent posted on the default
 * EventBus reloads the profile; the registration made in onCreate is removed in onDestroy.
 */
package him.hbqianze.jiangsushanghui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.adpter.ProductListAdpter;
import him.hbqianze.jiangsushanghui.http.UrlUtil;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.MessageEvent;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;
import him.hbqianze.jiangsushanghui.views.MyGridView;
import him.hbqianze.jiangsushanghui.views.PopShowShare;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_index)
public class UserIndexActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>{
    @ViewInject(R.id.tv_place)
    private TextView tv_place;
    @ViewInject(R.id.scrollView)
    private PullToRefreshScrollView scrollView;

    @ViewInject(R.id.avater)
    private CircleImageView avater;

    @ViewInject(R.id.name)
    private TextView name;

    @ViewInject(R.id.cname)
    private TextView cname;

    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.phone1)
    private TextView phone1;

    @ViewInject(R.id.phone2)
    private TextView phone2;

    @ViewInject(R.id.wcode)
    private TextView wcode;

    @ViewInject(R.id.com)
    private TextView com;

    @ViewInject(R.id.cat)
    private TextView cat;

    @ViewInject(R.id.info)
    private TextView info;


    @ViewInject(R.id.tagview)
    private TagContainerLayout tag;

    @ViewInject(R.id.zhiwei)
    private TextView zhiwei;

    @ViewInject(R.id.mygride)
    private MyGridView mygride;

    /**
     * The last profile returned by the server. It is null until the first successful userinfo
     * reply, and the share button depends on it.
     */
    private JSONObject userInfo;

    /**
     * Created once in onCreate and reused for every share tap; setobj replaces its content each
     * time.
     */
    private PopShowShare share;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitManager.getInstance().addActivity(this);
        // Registered here and unregistered only in onDestroy, so MessageEvents reach this screen
        // for its whole lifetime, including while it is in the background.
        EventBus.getDefault().register(this);
        share=new PopShowShare(this,this);
    }

    @Override
    protected void onInit() {
        super.onInit();
        scrollView.setOnRefreshListener(this);
        // Only pulling down from the top starts a refresh, so onPullUpToRefresh is not reached in
        // this mode.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no stored user id the screen sends the user to login and closes itself before any
        // request is made.
        if (Common.isNull(ShareUtils.getUserId(this))) {
            Common.showHintDialog(this, "您还没有登录，请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Both requests run again on every return to this screen, for example after coming back
        // from one of the edit screens opened below.
        getInfo();
        productlist();
    }

    /**
     * Fills the header from a userInfo object. Company, content, industry, branch, position and
     * tags are hidden when empty and shown otherwise. Place and the phone fields are written only
     * when non-empty, so on a refresh an emptied value leaves the earlier text in place.
     */
    public void initview(JSONObject object){
        Glide.with(this).load(object.getString("headimg")).into(avater);
        name.setText(object.getString("name"));
        if(!Common.isNull(object.getString("place"))) {
            // Place is shown in round brackets: a place of "Nanjing" is displayed as "(Nanjing)".
            tv_place.setText("("+object.getString("place")+")");
        }
        if(!Common.isNull(object.getString("company"))){
            cname.setText(object.getString("company"));
            cname.setVisibility(View.VISIBLE);
        }else
        {
            cname.setVisibility(View.GONE);
        }
        if(!Common.isNull(object.getString("phone"))) {
            phone.setText(object.getString("phone"));
        }
        if(!Common.isNull(object.getString("phone2"))){
            phone1.setText(object.getString("phone2"));
        }
        if(!Common.isNull(object.getString("phone1"))){
            phone2.setText(object.getString("phone1"));
        }
        wcode.setText(object.getString("weixin"));
        if(!Common.isNull(object.getString("content"))) {
            info.setText(object.getString("content"));
            info.setVisibility(View.VISIBLE);
        }else {
            info.setVisibility(View.GONE);
        }
        if(!Common.isNull(object.getString("industryname"))){
            cat.setText(object.getString("industryname"));
            cat.setVisibility(View.VISIBLE);
        }else {
            cat.setVisibility(View.GONE);
        }
        if(!Common.isNull(object.getString("branchname"))){
            com.setText(object.getString("branchname"));
            com.setVisibility(View.VISIBLE);
        }else {
            com.setVisibility(View.GONE);
        }
        if(!Common.isNull(object.getString("positionname"))){
            zhiwei.setText(object.getString("positionname"));
            zhiwei.setVisibility(View.VISIBLE);
        }else {
            zhiwei.setVisibility(View.GONE);
        }
        // The tag box shows only for a non-empty managelist array. A missing key gives null and
        // hides it, and so does an empty array.
        if(object.getJSONArray("managelist")!=null&&object.getJSONArray("managelist").size()!=0){
            // passList receives the array's JSON text, not the parsed array.
            tag.setTags(Common.passList(object.getString("managelist")));
            tag.setVisibility(View.VISIBLE);
        }else {
            tag.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.back,R.id.editor,R.id.l1,R.id.l3,R.id.l4,R.id.desc,R.id.jyfenwei,R.id.product,R.id.share},type = View.OnClickListener.class)
    private void onclick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.product:
                startActivity(new Intent(this,UserProductActivity.class));
                break;
            case R.id.desc:
                startActivity(new Intent(this,UpdateDescActivity.class));
                break;
            case R.id.jyfenwei:
                startActivity(new Intent(this,UpdateJYFWActivity.class));
                break;
            // l1, l3, l4 and editor all open the same UserInfoActivity screen.
            case R.id.l4:
                startActivity(new Intent(this,UserInfoActivity.class));
                break;
            case R.id.l1:
                startActivity(new Intent(this,UserInfoActivity.class));
                break;
            case R.id.l3:
                startActivity(new Intent(this,UserInfoActivity.class));
                break;
            case R.id.editor:
                startActivity(new Intent(this,UserInfoActivity.class));
                break;
            case R.id.share:
                // userInfo is set only after a successful userinfo response; until then there is
                // nothing to share.
                if (userInfo == null) {
                    break;
                }
                // The share content is a title made from the name plus a fixed suffix, the profile
                // text, the app logo from the image host, and a link made by appending the user id
                // to userinfos.
                JSONObject obj=new JSONObject();
                obj.put("title",userInfo.getString("name")+"的个人主页");
                obj.put("text",userInfo.getString("content"));
                obj.put("image",UrlUtil.imageUrl+"Public/Home/app_img/logo.png");
                obj.put("url",UrlUtil.userinfos+ShareUtils.getUserId(this));
                share.setobj(obj);
                share.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    public void getInfo(){
        RequestParams params=new RequestParams(UrlUtil.userinfo);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        http.post(this,params,this,true);
    }

    public void productlist(){
        RequestParams params=new RequestParams(UrlUtil.productlist);
        params.addBodyParameter("userid",ShareUtils.getUserId(this));
        http.post(this,params,this,true);
    }

    @Override
    public void result(String result, String url) {
        try {
            // Called first for either reply, so the refresh indicator stops when the first of the
            // two requests answers, even if that reply fails to parse.
            scrollView.onRefreshComplete();
            JSONObject object=JSONObject.parseObject(result);
            int code=object.getIntValue("Code");
            String msg=object.getString("msg");
            // Both requests share this callback. The url tells them apart, and each response
            // matches at most one branch.
            if(code==1&&UrlUtil.userinfo.equals(url)){
                userInfo=object.getJSONObject("userInfo");
                initview(userInfo);
            }else if(code==0&&UrlUtil.userinfo.equals(url)){
                Common.showHintDialog(this,msg);
            }

            if(code==1&&UrlUtil.productlist.equals(url)){
                // A new adapter is built on each successful reply, replacing the whole grid.
                mygride.setAdapter(new ProductListAdpter(this,object.getJSONArray("list")));
            }else if(code==0&&UrlUtil.productlist.equals(url)){
                Common.showHintDialog(this,msg);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Sends the same two requests as onResume; result ends the refresh when a reply arrives.
        getInfo();
        productlist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        getInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check means unregister is called only while this screen is still registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
