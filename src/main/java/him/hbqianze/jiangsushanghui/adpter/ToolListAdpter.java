/*
 * Shows a list of plain strings and reports the tapped one back to the caller through ClickBack.
 * Rows are recycled with a tagged ViewHolder that xUtils injects, and each bind sets the title
 * text and a new MyClick carrying that string. The constructor keeps the caller's list reference,
 * so a caller that changes the list must notify the adapter itself.
 */
package him.hbqianze.jiangsushanghui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import him.hbqianze.jiangsushanghui.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ToolListAdpter extends BaseAdapter {
    private List<String > list=new ArrayList<>();
    private Context mContext;
    private ClickBack share;

    public ToolListAdpter(Context mContext, List<String> list, ClickBack share) {

        this.mContext = mContext;
        this.list = list;
        this.share=share;
    }

    @Override public int getCount() {
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    /**
     * Returns the string itself, the same value that a tap passes to ClickBack.
     */
    @Override public Object getItem(int position) {
        return list.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if(convertView == null){

            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.tool_simple,null);

            x.view().inject(holder,view);

            view.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        try {

            if (list != null && list.size()>0) {

                holder.title.setText(list.get(position));

                // The listener captures the string at this position when the row is bound, so a
                // recycled row reports its current text.
                view.setOnClickListener(new MyClick(list.get(position)));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class ViewHolder{

        @ViewInject(R.id.title)
        private TextView title;

    }

    public class MyClick implements View.OnClickListener {

        private String  current;

        public MyClick(String  current) {
            this.current = current;
        }

        @Override
        public void onClick(View v) {

            // share is the callback given to the constructor, and the name is the only data it
            // receives, so the caller cannot tell apart two rows with equal strings.
            share.share(current);

        }
    }

    public interface ClickBack {

        void share(String name);

    }
}
