/*
 * Binds a fastjson array of news records to list rows and opens NewsInfoActivity for a tapped row.
 * getView inflates adpter_gonggao_list only when no recycled view is given, lets xUtils inject the
 * ViewHolder fields, and keeps the holder in the view's tag. Later calls reuse that holder and
 * rebind only title, desc and creattime. Each bind attaches a new MyClick holding that position's
 * JSONObject, so a recycled row never opens the record it showed before.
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

import him.hbqianze.jiangsushanghui.NewsInfoActivity;
import him.hbqianze.jiangsushanghui.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewsListAdpter extends BaseAdapter {
    private JSONArray list=new JSONArray();
    private Context mContext;
    private Shareback share;

    public NewsListAdpter(Context mContext, JSONArray list) {

        this.mContext = mContext;
        this.list = list;
    }

    @Override public int getCount() {
        // A null or empty array counts as zero rows, so the list draws nothing instead of failing.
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
        // Inflation and injection happen only for a new row; a recycled convertView already
        // carries its holder in the tag.
        if(convertView == null){

            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.adpter_gonggao_list,null);

            x.view().inject(holder,view);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Any exception while reading the record is only logged, and the row is still returned
        // with whatever was bound before the failure.
        try {

            if (list != null && list.size()>0) {

                JSONObject current=list.getJSONObject(position);
                holder.title.setText(current.getString("title"));
                holder.desc.setText(current.getString("desc"));
                holder.time.setText(current.getString("creattime"));

                view.setOnClickListener(new MyClick(current));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.desc)
        private TextView desc;
        @ViewInject(R.id.time)
        private TextView time;

    }

    public class MyClick implements View.OnClickListener {

        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {

            // The whole record is sent as a JSON string in the "info" extra, so the receiving
            // activity has to parse it back.
            mContext.startActivity(new Intent(mContext, NewsInfoActivity.class).putExtra("info",current.toJSONString()));
        }
    }

    public interface Shareback {

        void share(JSONObject current);

    }
}
