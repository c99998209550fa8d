/*
 * Bottom popup holding one PickerView column with OK and cancel buttons, reporting the picked
 * string through SelectTypePopLister. The constructor builds the window and runs init, which finds
 * the views, so setList and setTitle work only after construction. setList feeds the picker and
 * makes its first entry the current pick t. MySelect overwrites t as the user scrolls, and both
 * buttons send their type code and t to the listener before dismissing.
 */
package him.hbqianze.jiangsushanghui.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;

import him.hbqianze.jiangsushanghui.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTypePopWindow extends PopupWindow {
    private Activity context;

    private PickerView type;
    private List<String> list;
    private TextView ok;
    private TextView cancle;
    private TextView title;
    private SelectTypePopLister lister;
    private View conentView;
    private String t;
    private JSONArray lists=new JSONArray();
    public SelectTypePopWindow(Activity context, SelectTypePopLister lister) {
        // 加载弹出窗口的布局
        list = new ArrayList<>();
        System.gc();
        this.context = context;
        this.lister = lister;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_select_type, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        conentView.getBackground().mutate().setAlpha(100);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        this.update();
        init();

    }

    /**
     * A null or empty list is stored, but neither the picker nor t is touched, so t keeps the
     * value from an earlier list, or null if none was set.
     */
    public void setList(List<String> list) {
        this.list = list;
        if(list!=null&&list.size()>0){
            t=list.get(0);
            type.setData(this.list);
        }
    }


    public void init() {
        ok = (TextView) conentView.findViewById(R.id.ok);
        cancle = (TextView) conentView.findViewById(R.id.cancle);
        title = (TextView) conentView.findViewById(R.id.week);
        type = (PickerView) conentView.findViewById(R.id.type1);
        type.setOnSelectListener(new MySelect(1));
        ok.setOnClickListener(new Myclick(1));
        cancle.setOnClickListener(new Myclick(2));
    }

    public void setTitle(String s1) {
        title.setText(s1);
    }

    class MySelect implements PickerView.onSelectListener {
        private int type;

        public MySelect(int type) {
            this.type = type;
        }

        @Override
        public void onSelect(String text) {
            t=text;
        }
    }


    /**
     * OK carries type 1 and cancel type 2; both report the current t, so the listener tells them
     * apart only by the code.
     */
    public class Myclick implements View.OnClickListener {
        int type;

        public Myclick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            lister.selectType(type, t);
            close();
        }
    }

    public void close() {
        this.dismiss();
    }

    /**
     * 选择结果回调
     */
    public interface SelectTypePopLister {
        public void selectType(int type, String t1);

    }

}
