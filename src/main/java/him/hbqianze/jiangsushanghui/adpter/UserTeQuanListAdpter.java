/*
 * Lists people with name, company and phone, and opens a profile screen for the tapped one.
 * getView recycles rows through an xUtils-injected ViewHolder kept in the view's tag and binds the
 * three text fields from each JSONObject. A tap first requires a stored user id, then compares it
 * with the row's id to choose the own-profile or the other-profile activity. setList lets the
 * owner replace the data and redraw.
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

import him.hbqianze.jiangsushanghui.OtherUserIndexActivity;
import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.UserIndexActivity;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserTeQuanListAdpter extends BaseAdapter {
    private JSONArray list=new JSONArray();
    private Context mContext;
    private Shareback share;

    public UserTeQuanListAdpter(Context mContext, JSONArray list) {

        this.mContext = mContext;
        this.list = list;
    }

    @Override public int getCount() {
        // A null or an empty array both give zero rows, so setList may be passed either.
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

            view = LayoutInflater.from(mContext).inflate(R.layout.adpter_user_tequan_list,null);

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
                // The phone is only shown as text here; tapping the row does not dial it.
                holder.phone.setText(current.getString("phone"));


                view.setOnClickListener(new MyClick(current));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.phone2)
        private TextView name;
        @ViewInject(R.id.cname)
        private TextView cname;
        @ViewInject(R.id.phone)
        private TextView phone;

    }

    public class MyClick implements View.OnClickListener {

        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {
            // Without a stored user id only a hint is shown; unlike the search list, no login
            // screen is opened.
            if(Common.isNull(ShareUtils.getUserId(mContext))){
                Common.showHintDialog(mContext,"您还没有登录，请先登录");
                return;
            }

            // For example, a stored id "12" and a row id "12" open UserIndexActivity, while a row
            // id "15" opens OtherUserIndexActivity; each gets the row's id as an extra. A row
            // without an id goes to the other-profile screen.
            if(ShareUtils.getUserId(mContext).equals(current.getString("id"))){
                mContext.startActivity(new Intent(mContext, UserIndexActivity.class).putExtra("id",current.getString("id")));
            }else{
                mContext.startActivity(new Intent(mContext, OtherUserIndexActivity.class).putExtra("id",current.getString("id")));

            }
        }
    }

    /**
     * Replaces the array reference and calls notifyDataSetChanged so the list redraws with the new
     * rows.
     */
    public void setList(JSONArray list){
        this.list=list;
        this.notifyDataSetChanged();
    }

    public interface Shareback {

        void share(JSONObject current);

    }
}
