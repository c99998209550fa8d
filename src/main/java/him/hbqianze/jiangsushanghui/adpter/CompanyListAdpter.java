/*
 * Binds a fastjson array of person records to list rows showing name, company and phone, each
 * after a Chinese label. getView recycles rows through a ViewHolder kept as the view's tag, then
 * attaches a click listener that holds that row's JSON object. A tap first checks the saved user
 * id. Only when one is present does it open UserTeQuanIndexActivity with the record's id;
 * otherwise it shows a not-logged-in hint dialog and stays on the list. setList replaces the whole
 * array and redraws.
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
import him.hbqianze.jiangsushanghui.UserTeQuanIndexActivity;
import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.ShareUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CompanyListAdpter extends BaseAdapter {
    private JSONArray list = new JSONArray();
    private Context mContext;
    private Shareback share;

    public CompanyListAdpter(Context mContext, JSONArray list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows instead of failing.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_user_tequan_list, null);
            // xUtils fills the holder's @ViewInject fields from this freshly inflated row;
            // recycled rows skip this and reuse the holder kept in the tag.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (list != null && list.size() > 0) {
                JSONObject current = list.getJSONObject(i);
                // fastjson's getString gives null for a missing key, and string concatenation
                // turns that into the text null after the label.
                holder.name.setText("姓名:" + current.getString("name"));
                holder.cname.setText("单位:" + current.getString("company"));
                holder.phone.setText("电话:" + current.getString("phone"));
                // A new listener is set on every bind, so a recycled row always opens the record
                // it currently shows, not the one it first held.
                convertView.setOnClickListener(new MyClick(current));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void setList(JSONArray list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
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
        public void onClick(View view) {
            if (Common.isNull(ShareUtils.getUserId(mContext))) {
                Common.showHintDialog(mContext, "您还没有登录，请先登录");
                return;
            }
            mContext.startActivity(new Intent(mContext, UserTeQuanIndexActivity.class).putExtra("id", current.getString("id")));
        }
    }

    public interface Shareback {
        void share(JSONObject info);
    }
}
