/*
 * Renders a tab-like list on a RecyclerView. The entry whose show flag is true is drawn in the
 * main color with its line view visible, and the others in black with the line hidden.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import him.hbqianze.jiangsushanghui.R;

import java.util.ArrayList;
import java.util.List;

public class MyAdpter extends CommonAdapter<JSONObject> {

    private List<JSONObject> list = new ArrayList<>();
    private Context context;
    private int position;
    private RecyclerView.ViewHolder holder;

    public MyAdpter(Context context, int layoutId, List<JSONObject> datas) {
        super(context, layoutId, datas);
        this.list = datas;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, JSONObject s, int position) {
        // This reads from the local list rather than the item argument, so it relies on list and
        // the base adapter's mDatas being the same list.
        JSONObject here = list.get(position);
        holder.setText(R.id.title, here.getString("name"));
        View view = holder.getView(R.id.line);
        TextView titles = holder.getView(R.id.title);
        //设置文字颜色
        if (here.getBooleanValue("show")){
            titles.setTextColor(context.getResources().getColor(R.color.main));
        }else {
            titles.setTextColor(context.getResources().getColor(R.color.font_black));
        }
        if (here.getBooleanValue("show")){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }
    public void setList(List<JSONObject> list){
        this.list = list;
        // Both fields are set together so that convert's lookups by position match the data the
        // base adapter counts.
        this.mDatas = list;
        notifyDataSetChanged();
    }
}
