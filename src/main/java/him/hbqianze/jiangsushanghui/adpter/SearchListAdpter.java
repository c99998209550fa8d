/*
 * Shows search result records and handles three taps per row: the phone icon, the like icon and
 * the row itself. getView recycles rows through an xUtils-injected ViewHolder and binds name,
 * company, industry label, avatar, the tags parsed from jingyinglist, and the collected icon.
 * MyClick requires a stored user id before each action; without one it shows a hint and opens
 * LoginActivity. The phone icon opens a call alert whose first item runs call, which asks for
 * CALL_PHONE through AndPermission. The like icon hands the record to the caller's ClickLister.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.LoginActivity;
import him.hbqianze.jiangsushanghui.OtherUserIndexActivity;
import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.UserIndexActivity;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchListAdpter extends BaseAdapter {
    private JSONArray list=new JSONArray();
    private Context mContext;
    /**
     * Supplied by the owning screen; only its collect method is used, and only when a logged-in
     * user taps the like icon.
     */
    private ClickLister share;
    private String phone;

    public SearchListAdpter(Context mContext, JSONArray list, ClickLister share) {

        this.mContext = mContext;
        this.list = list;
        this.share=share;
    }

    @Override public int getCount() {
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override public Object getItem(int position) {
        return list.getJSONObject(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if(convertView == null){

            holder = new ViewHolder();

            // Inflating against parent without attaching lets the layout parameters set on the
            // row's root in XML take effect.
            view = LayoutInflater.from(mContext).inflate(R.layout.adpter_search_reasult,parent,false);

            x.view().inject(holder,view);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        try {

            if (list != null && list.size()>0) {

                JSONObject current=list.getJSONObject(position);
                holder.name.setText(current.getString("name"));
                holder.cname.setText(current.getString("company"));
                // The industry label is hidden when Common.isNull returns true for it and shown
                // otherwise; both branches are needed because a recycled row may still carry the
                // other state.
                if(Common.isNull(current.getString("industry"))){
                    holder.cat.setVisibility(View.GONE);
                }else{
                    holder.cat.setVisibility(View.VISIBLE);
                }
                holder.cat.setText(current.getString("industry"));
                Glide.with(mContext).load(current.getString("headpic")).into(holder.avater);
                // mutate gives this view its own copy of the drawable, so the alpha change does
                // not spread to other views that share the same background; 100 out of 255 leaves
                // the line about 39% opaque.
                holder.line.getBackground().mutate().setAlpha(100);
                // Common.passList turns the jingyinglist string into the list of tags shown in
                // tagview.
                holder.tagview.setTags(Common.passList(current.getString("jingyinglist")));

                // Only the exact string "1" shows like_select; any other value shows the plain
                // like icon. A missing key throws here, and the catch below only logs it, so the
                // listeners further down are not set for that row.
                if(current.getString("iscollect").equals("1")){
                    holder.like.setImageResource(R.drawable.like_select);
                }else{
                    holder.like.setImageResource(R.drawable.like);

                }



                // One MyClick class serves all three targets and tells them apart by view id in
                // onClick.
                holder.phone.setOnClickListener(new MyClick(current));

                holder.like.setOnClickListener(new MyClick(current));

                view.setOnClickListener(new MyClick(current));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.avater)
        private CircleImageView avater;
        @ViewInject(R.id.cat)
        private TextView cat;
        @ViewInject(R.id.cname)
        private TextView cname;
        @ViewInject(R.id.phone)
        private ImageView phone;
        @ViewInject(R.id.like)
        private ImageView like;

        @ViewInject(R.id.phone2)
        private TextView name;

        @ViewInject(R.id.tagview)
        private TagContainerLayout tagview;

        @ViewInject(R.id.line)
        private View line;
    }

    public class MyClick implements View.OnClickListener,OnItemClickListener {

        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {
            // Each branch repeats the login check before acting, so none of the three actions runs
            // without a stored user id.
            if(v.getId()==R.id.phone){
                if(Common.isNull(ShareUtils.getUserId(mContext))){
                    Common.showHintDialog(mContext,"您还没有登录，请先登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }

                // MyClick is passed as the alert's item listener, so picking an item comes back to
                // onItemClick with this record's phone.
                Common.showCallPhoneAlert(mContext,MyClick.this,current.getString("phone"));
            }else if(v.getId()==R.id.like){
                if(Common.isNull(ShareUtils.getUserId(mContext))){
                    Common.showHintDialog(mContext,"您还没有登录，请先登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }

               share.collect(current);
            }else{
                if(Common.isNull(ShareUtils.getUserId(mContext))){
                    Common.showHintDialog(mContext,"您还没有登录，请先登录");
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }

                // A tap on one's own entry opens UserIndexActivity, and any other id opens
                // OtherUserIndexActivity; both get the row's id as an extra.
                if(ShareUtils.getUserId(mContext).equals(current.getString("id"))){
                    mContext.startActivity(new Intent(mContext, UserIndexActivity.class).putExtra("id",current.getString("id")));
                }else{
                    mContext.startActivity(new Intent(mContext, OtherUserIndexActivity.class).putExtra("id",current.getString("id")));

                }
            }
        }

        @Override
        public void onItemClick(Object o, int position) {
            // Only the first alert item places the call; any other position does nothing.
            if(position==0){
                call(current.getString("phone"));
            }
        }
    }

    public interface ClickLister {

        void collect(JSONObject object);

    }

    /**
     * Replaces the whole array and redraws the list; the old rows are not merged with the new
     * ones.
     */
    public void setList(JSONArray list){
        this.list=list;
        this.notifyDataSetChanged();
    }


    /**
     * Starts the call only after AndPermission reports that CALL_PHONE is granted. If it is
     * denied, the user is sent to this app's system settings page and shown a hint.
     */
    public void call(String phone){
        AndPermission.with(mContext)
                .permission(Manifest.permission.CALL_PHONE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phone);
                        intent.setData(data);
                        // ACTION_CALL needs the permission at the moment startActivity runs, so it
                        // is checked once more and the call is dropped if the permission is not
                        // held.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mContext.startActivity(intent);
                    }


                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when mContext
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        Common.showHintDialog(mContext, "没有权限无法打电话哦！");
                    }
                })
                .start();

    }
}
