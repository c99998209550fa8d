/*
 * Shows an editable list of plain strings, each row with a name text and a delete button. Deletion
 * happens locally: the button's listener holds the row's position, shows a success hint, removes
 * that index from the adapter's list and redraws. getList returns the same list object, so callers
 * read the edited result, and setList replaces the list and redraws.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.utils.Common;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JYFWListAdpter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    private Context mContext;

    public JYFWListAdpter(Context mContext, List<String> list) {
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
        return list.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adpter_jyfw_list, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            if (list != null && list.size() > 0) {
                holder.name.setText(list.get(i));
                // The listener captures the position at bind time. Each removal calls
                // notifyDataSetChanged, so the visible rows are bound again and pick up their new
                // indexes.
                holder.del.setOnClickListener(new MyClick(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        @ViewInject(R.id.phone2)
        private TextView name;
        @ViewInject(R.id.del)
        private Button del;
    }

    public class MyClick implements View.OnClickListener {
        private int current;

        public MyClick(int current) {
            this.current = current;
        }

        @Override
        public void onClick(View view) {
            Common.showHintDialog(mContext, "删除成功");
            // Removal is by index on the list getList returns, so callers see the shorter list.
            // Example: with [a, b, c], deleting row 1 leaves [a, c], and c is bound again as
            // position 1.
            list.remove(current);
            notifyDataSetChanged();
        }
    }
}
