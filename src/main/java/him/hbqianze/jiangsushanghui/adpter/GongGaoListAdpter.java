/*
 * Lists announcements as rows showing the title, brief text and creation time from each JSON
 * record. Rows are recycled through a ViewHolder kept in the view tag, and every bind attaches a
 * listener that holds the current record. Tapping a row opens GongGaoInfoActivity with only the
 * record's id as a string extra, and there is no login check.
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

import him.hbqianze.jiangsushanghui.GongGaoInfoActivity;
import him.hbqianze.jiangsushanghui.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GongGaoListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    public GongGaoListAdpter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the adapter reports zero rows.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_gonggao_list, null);
            x.view().inject(holder, convertView);
            // Storing the holder as the tag lets later calls with a recycled view skip both
            // inflation and injection.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (list != null && list.size() > 0) {
                JSONObject current = list.getJSONObject(i);
                holder.title.setText(current.getString("title"));
                holder.desc.setText(current.getString("brief"));
                // Keys are read exactly as spelled here, creattime included; a missing key passes
                // null, which a TextView shows as empty.
                holder.time.setText(current.getString("creattime"));
                convertView.setOnClickListener(new MyClick(current));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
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
        public void onClick(View view) {
            // getString turns a numeric id into its text form, so the extra is a String, or null
            // when the key is missing.
            mContext.startActivity(new Intent(mContext, GongGaoInfoActivity.class).putExtra("id", current.getString("id")));
        }
    }

    public interface Shareback {
        void share(JSONObject info);
    }
}
