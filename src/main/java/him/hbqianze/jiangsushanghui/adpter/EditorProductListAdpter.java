/*
 * Shows editable products as rows, each with an image loaded by Common.displayImage and a title
 * from the names key. Every bind gives both the delete view and the whole row their own listener
 * wrapping the same JSON record, and onClick tells them apart by view id. A delete tap hands the
 * record to the ClickBack passed to the constructor, leaving removal to the caller. Any other tap
 * opens UpdateProductActivity with the record serialized as JSON text under info.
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

import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.UpdateProductActivity;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.views.SquareImageView11;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditorProductListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private ClickBack share;

    public EditorProductListAdpter(Context mContext, JSONArray list, ClickBack share) {
        this.mContext = mContext;
        this.list = list;
        // This callback is called on every delete tap, so the constructor must be given a non-null
        // one for those taps to work.
        this.share = share;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_product_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (list != null && list.size() > 0) {
                JSONObject current = list.getJSONObject(i);
                Common.displayImage(current.getString("pic"), holder.imageView11);
                holder.title.setText(current.getString("names"));
                // The delete child takes its own taps, so they reach the listener with the del id
                // rather than passing through to the row.
                holder.del.setOnClickListener(new MyClick(current));
                convertView.setOnClickListener(new MyClick(current));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public interface ClickBack {
        void clickBack(JSONObject info);
    }

    class ViewHolder {
        @ViewInject(R.id.title)
        private TextView title;
        @ViewInject(R.id.image)
        private SquareImageView11 imageView11;
        @ViewInject(R.id.del)
        private View del;
    }

    public class MyClick implements View.OnClickListener {
        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View view) {
            // Only the delete view carries R.id.del; taps on the row itself fall through to the
            // edit screen.
            if (view.getId() == R.id.del) {
                share.clickBack(current);
            } else {
                // The whole record is sent as JSON text rather than just an id.
                mContext.startActivity(new Intent(mContext, UpdateProductActivity.class).putExtra("info", current.toJSONString()));
            }
        }
    }
}
