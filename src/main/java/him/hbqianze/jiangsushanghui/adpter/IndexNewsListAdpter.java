/*
 * Shows news rows with an image, a title and a creation time taken from a fastjson array. Rows are
 * recycled through a ViewHolder kept as the view's tag, and each bind sets a listener tied to that
 * row's record. A tap opens NewsInfoActivity with the whole record serialized under info, not just
 * its id.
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
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.views.SquareImageView32;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class IndexNewsListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    public IndexNewsListAdpter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array is reported as zero rows, so the list never asks getView for any row.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_news_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // This keeps getView from indexing an empty array; positions come from getCount, so
            // they stay within the array's size.
            if (list != null && list.size() > 0) {
                JSONObject current = list.getJSONObject(i);
                // The raw pic value goes through Common.displayImage, and every bind loads it
                // again onto the reused view.
                Common.displayImage(current.getString("pic"), holder.image);
                holder.title.setText(current.getString("title"));
                holder.time.setText(current.getString("creattime"));
                // Recycled rows get a fresh listener on each bind, so a tap always opens the
                // record on display.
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
        @ViewInject(R.id.time)
        private TextView time;
        @ViewInject(R.id.image)
        private SquareImageView32 image;
    }

    public class MyClick implements View.OnClickListener {
        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View view) {
            // The full record is sent as JSON text under info, whereas the announcement adapter
            // sends only an id.
            mContext.startActivity(new Intent(mContext, NewsInfoActivity.class).putExtra("info", current.toJSONString()));
        }
    }

    public interface Shareback {
        void share(JSONObject info);
    }
}
