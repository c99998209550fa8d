/*
 * Lists products with a square image and a name, and opens UpdateProductActivity for the tapped
 * one. Rows are recycled through a ViewHolder that xUtils injects and that is kept in the view's
 * tag. Each bind fills the image through Common.displayImage and the text from the names field.
 * The layout has a del view, which this adapter hides on every bind, so a tap here can only open
 * UpdateProductActivity with the product's JSON.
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

public class ProductListAdpter extends BaseAdapter {
    private JSONArray list=new JSONArray();
    private Context mContext;
    private Shareback share;

    public ProductListAdpter(Context mContext, JSONArray list) {

        this.mContext = mContext;
        this.list = list;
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

            view = LayoutInflater.from(mContext).inflate(R.layout.adpter_product_list,null);

            x.view().inject(holder,view);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        try {

            if (list != null && list.size()>0) {

                JSONObject current=list.getJSONObject(position);
                // Hidden on every bind, so the del view in adpter_product_list never shows in this
                // list.
                holder.del.setVisibility(View.GONE);
                Common.displayImage(current.getString("pic"),holder.imageView11);
                // The product name comes from the "names" key, not from "name" as in the other
                // list records.
                holder.title.setText(current.getString("names"));



                // Setting the listener again on each bind keeps the click tied to the product now
                // at this position after recycling.
                view.setOnClickListener(new MyClick(current));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.image)
        private SquareImageView11 imageView11;

        @ViewInject(R.id.title)
        private TextView title;

        @ViewInject(R.id.del)
        private View del;

    }

    public class MyClick implements View.OnClickListener {

        private JSONObject current;

        public MyClick(JSONObject current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {
            // The product is passed as a JSON string in the "info" extra, and
            // UpdateProductActivity has to parse it back.
            mContext.startActivity(new Intent(mContext, UpdateProductActivity.class).putExtra("info",current.toJSONString()));

        }
    }

    public interface Shareback {

        void share(JSONObject current);

    }
}
