/*
 * Shows ten rows, each holding a TagContainerLayout that is given the same two fixed tags. The
 * JSON array passed in does not change the rows drawn. Rows are recycled through a ViewHolder kept
 * in the view tag.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.NewsInfoActivity;
import him.hbqianze.jiangsushanghui.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Index1NewsListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    public Index1NewsListAdpter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public Object getItem(int position) {
        // This returns the raw array element without converting it to a JSONObject.
        return list.get(position);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false applies the layout root's parameters
            // without adding the row here; the list view adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout1, viewGroup, false);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // This local list hides the adapter's JSON array field inside the try block.
            List<String> list = new ArrayList<>();
            list.add("sjk");
            list.add("sjk1");
            holder.image.setTags(list);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public interface Shareback {
        void share(JSONObject info);
    }

    @Override
    public int getCount() {
        // The row count is fixed at ten whatever the array holds.
        return 10;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        @ViewInject(R.id.tagview)
        private TagContainerLayout image;
    }

    public class MyClick implements View.OnClickListener {
        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View view) {
            mContext.startActivity(new Intent(mContext, NewsInfoActivity.class).putExtra("id", current.getString("id")));
        }
    }
}
