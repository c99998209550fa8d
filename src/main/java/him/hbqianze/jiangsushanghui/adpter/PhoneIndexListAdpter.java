/*
 * Shows entries with a name and a round image, and sends a tap to one of two user-list screens
 * depending on the type given at construction. getView reuses rows through a tagged ViewHolder
 * injected by xUtils, sets the name text, and has Glide load the pic URL into the circular image.
 * The type field stays fixed for the adapter's life and is read only in MyClick, which passes it
 * on together with the row's JSON.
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

import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.UserListActivity;
import him.hbqianze.jiangsushanghui.UserOwenListActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhoneIndexListAdpter extends BaseAdapter {
    private JSONArray list=new JSONArray();
    /**
     * Chosen by the caller; the values 4 and 5 send taps to UserOwenListActivity, and any other
     * value sends them to UserListActivity.
     */
    private int type=1;
    private Context mContext;
    private Shareback share;

    public PhoneIndexListAdpter(Context mContext, JSONArray list,int type) {

        this.mContext = mContext;
        this.list = list;
        this.type=type;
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

            view = LayoutInflater.from(mContext).inflate(R.layout.adpter_phone_index,null);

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


                // Glide fetches the pic URL asynchronously, so the image may appear after the row
                // is already shown.
                Glide.with(mContext).load(current.getString("pic")).into(holder.image);

                // A new listener on each bind keeps a recycled row pointing at the record it now
                // shows.
                view.setOnClickListener(new MyClick(current));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.profile_image)
        private CircleImageView image;
        @ViewInject(R.id.phone2)
        private TextView name;

    }

    public class MyClick implements View.OnClickListener {

        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {

            // For example, type 4 opens UserOwenListActivity and type 2 opens UserListActivity;
            // both receive the same "type" and "info" extras, so the target can tell which list it
            // was opened for.
            if(type==4 || type==5){
                mContext.startActivity(new Intent(mContext, UserOwenListActivity.class).putExtra("type",type).putExtra("info",current.toJSONString()));
            }else{
                mContext.startActivity(new Intent(mContext, UserListActivity.class).putExtra("type",type).putExtra("info",current.toJSONString()));

            }
        }
    }

    public interface Shareback {

        void share(JSONObject current);

    }
}
