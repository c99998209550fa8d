/*
 * Shows a full-screen share sheet that slides up from the bottom and hands the chosen target to
 * Common.showShare. The constructor inflates pop_show_share, sets up the window and then calls
 * init, which gives each button a Myclick carrying a type code. The caller stores the content to
 * share with setobj before a button is tapped. Each Myclick passes that JSONObject to
 * Common.showShare together with the context and PlatformActionListener saved by the constructor,
 * and every tap ends by dismissing the window.
 */
package him.hbqianze.jiangsushanghui.views;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.utils.Common;

public class PopShowShare extends PopupWindow {
    private View  conentView;
    private View weixin;
    private View weixinf;
    private View qq;
    private View sina;
    private View qzone;
    private View copy;
    private View cancle;
    private Context context;
    private JSONObject json;
    private PlatformActionListener listener;
    public PopShowShare(final Activity context, PlatformActionListener listener) {
        // 加载弹出窗口的布局
        System.gc();
        this.context=context;
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.pop_show_share, null);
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
        // mutate gives this view its own copy of the background drawable, so lowering its alpha to
        // 100 of 255 does not change other views that share the same resource.
        conentView.getBackground().mutate().setAlpha(100);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        if (Build.VERSION.SDK_INT != 24) {
            this.update();
        }
        init();

    }

    /**
     * Type 0 on the cancel button matches no case in Myclick, so that tap only closes the sheet;
     * codes 1, 2, 3 and 5 pick WeChat chat, WeChat Moments, QQ and Weibo.
     */
    public void init(){
        qq= conentView.findViewById(R.id.btn_qq);
        sina=conentView.findViewById(R.id.btn_sina);
        weixin=conentView.findViewById(R.id.btn_weixin);
        weixinf=conentView.findViewById(R.id.winf);
        cancle=conentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new Myclick(0));
        weixin.setOnClickListener(new Myclick(1));
        weixinf.setOnClickListener(new Myclick(2));
        qq.setOnClickListener(new Myclick(3));
        sina.setOnClickListener(new Myclick(5));
    }

    public void setobj(JSONObject json) {
        this.json = json;
    }

    public class Myclick implements View.OnClickListener {
        int type;

        public Myclick(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The type code picks the platform name passed to showShare, together with whatever
            // JSONObject setobj last stored; whichever case runs, close follows, so one tap always
            // dismisses the sheet.
            switch (type) {
                case 1:
                    Common.showShare(context, Wechat.NAME, json,listener);
                    break;
                case 2:
                    Common.showShare(context, WechatMoments.NAME, json,listener);
                    break;
                case 3:
                    Common.showShare(context, QQ.NAME, json,listener);
                    break;
                case 4:
                    Common.showShare(context, QZone.NAME, json,listener);
                    break;
                case 5:
                    Common.showShare(context, SinaWeibo.NAME, json,listener);
                    break;
                case 6:
                    ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(context.CLIPBOARD_SERVICE);
                    clipboard.setText(json.getString("title")+json.getString("url"));
                    Toast.makeText(context,"复制成功，可以发给朋友们了。",Toast.LENGTH_LONG).show();
                    break;
            }
            close();
        }
    }

    public void close() {
        this.dismiss();
    }

}
