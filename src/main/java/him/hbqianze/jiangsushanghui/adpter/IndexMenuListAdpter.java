/*
 * Builds the home menu from JSON entries, each with a name, a pic and an optional numeric type.
 * The icon comes through Glide when pic contains http; otherwise a bundled drawable is chosen by
 * type. A tap needs a saved user id, or it shows a hint and opens LoginActivity. Logged-in taps
 * route by type, or go to UserListActivity when the type is absent. getView and the listener share
 * each JSON object, so a type rewritten during binding is the one the click reads.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import him.hbqianze.jiangsushanghui.LoginActivity;
import him.hbqianze.jiangsushanghui.MainActivity;
import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.ShangHuiInfoActivity;
import him.hbqianze.jiangsushanghui.UserListActivity;
import him.hbqianze.jiangsushanghui.UserTeQuanActivity;
import him.hbqianze.jiangsushanghui.ZhuanJiaGuWenActivity;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndexMenuListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    public IndexMenuListAdpter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_phone_index, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (list != null && list.size() > 0) {
                JSONObject current = list.getJSONObject(i);
                holder.name.setText(current.getString("name"));
                convertView.setOnClickListener(new MyClick(current));
                // Clearing first stops a recycled row from showing the previous entry's icon while
                // Glide loads, or when no branch below sets an icon.
                holder.image.setImageDrawable(null);
                // Any pic containing http anywhere, not only at the start, goes to Glide. A null
                // pic throws here, and the catch leaves the row with its name and listener but no
                // icon.
                if (current.getString("pic").indexOf("http") > -1) {
                    Glide.with(mContext).load(current.getString("pic")).into(holder.image);
                } else {
                    // The checks are separate ifs, not else-if, and each of types 0 to 4 matches
                    // exactly one. A missing type makes the unboxing throw and the catch below
                    // absorbs it; the row's click listener and cleared image are already set.
                    if(current.getInteger("type")==0){
                        holder.image.setImageResource(R.drawable.logo);
                    }if(1==current.getInteger("type")){
                        holder.image.setImageResource(R.drawable.usert);
                    }if(2==current.getInteger("type")){
                        holder.image.setImageResource(R.drawable.shanghui);
                    }if(3==current.getInteger("type")){
                        holder.image.setImageResource(R.drawable.zhuanjia);
                    }if(4==current.getInteger("type")){
                        // Rewriting the shared record sends a tap on this entry down the type 2
                        // route. Example: an entry with type 4 and a local pic shows the more
                        // icon, and its tap then sets MainActivity.currentTag to second and opens
                        // MainActivity. A type 4 entry with an http pic never reaches here, keeps
                        // type 4, and its tap matches no branch.
                        current.put("type",2);
                        holder.image.setImageResource(R.drawable.more);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.phone2)
        private TextView name;
        @ViewInject(R.id.profile_image)
        private CircleImageView image;
    }

    public class MyClick implements View.OnClickListener {
        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View view) {
             if (Common.isNull(ShareUtils.getUserId(mContext))) {
                 Common.showHintDialog(mContext, "您还没有登录，请先登录");
                 mContext.startActivity(new Intent(mContext, LoginActivity.class));
                 return;
             }
            // Entries that Common.isNull reports as having no type go to UserListActivity, with
            // type 2 and the whole entry as JSON text.
            if (Common.isNull(current.getString("type"))){
                mContext.startActivity(new Intent(mContext, UserListActivity.class).putExtra("type", 2).putExtra("info", current.toJSONString()));
            }else{
                // As in getView, these are separate ifs; only types 0 to 3 start a screen, and any
                // other number starts nothing.
                if(current.getInteger("type")==0){
                    mContext.startActivity(new Intent(mContext, ShangHuiInfoActivity.class));
                }if(1==current.getInteger("type")){
                    mContext.startActivity(new Intent(mContext, UserTeQuanActivity.class));
                }if(2==current.getInteger("type")){
                    // The static currentTag is set before startActivity, so it already holds
                    // second when MainActivity starts.
                    MainActivity.currentTag="second";
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                }
                if(3==current.getInteger("type")){
                    mContext.startActivity(new Intent(mContext, ZhuanJiaGuWenActivity.class));
                }
            }
        }
    }

    public interface Shareback {
        void share(JSONObject info);
    }
}
