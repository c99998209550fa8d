/*
 * Shows a consent dialog whose title text carries a tappable 《隐私政策》 link that opens
 * ArgumentActivity. Its cancel and submit buttons both dismiss the dialog and then report the
 * choice to an optional OnItemClickListener. onCreateView inflates pop_agreement2 and keeps its
 * root in frView. onStart runs after it and again whenever the dialog is shown; it looks up the
 * views through that root, builds the link span, wires the buttons and sizes the window.
 */
package him.hbqianze.jiangsushanghui.pop;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import him.hbqianze.jiangsushanghui.ArgumentActivity;
import him.hbqianze.jiangsushanghui.ExitManager;
import him.hbqianze.jiangsushanghui.R;
import him.hbqianze.jiangsushanghui.utils.ScreenUtils;

/**
 * 用户协议
 */
public class AgreementDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onStart, so calling setTitle before onStart fails with a NullPointerException.
     */
    private TextView tvTitle;
    private Window window;
    private View frView;
    private OnItemClickListener onItemClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested here, before the dialog gets its content, because a window feature cannot be
        // requested once content has been added.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with no parent, so the root's own layout attributes are dropped and the window
        // size is set in onStart instead.
        View view = inflater.inflate(R.layout.pop_agreement2, null);
        frView = view;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        window = getDialog().getWindow();
        tvTitle = frView.findViewById(R.id.tv_title);
        // Re-reads the layout's title as plain trimmed text, so the link span is rebuilt from
        // scratch each time onStart runs.
        setTitle(tvTitle.getText().toString().trim());
        TextView btncancel = frView.findViewById(R.id.tv_cancel);
        TextView btnsub = frView.findViewById(R.id.tv_submit);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with the dialog already closing. With no
                // listener set, the button only closes the dialog.
                AgreementDialogFragment.this.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickCancle();
                }
            }
        });
        btnsub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementDialogFragment.this.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickSure();
                }
            }
        });

        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.height = getResources().getDisplayMetrics().heightPixels; //高度设置为屏幕高度
        window.setAttributes(p);     //设置生效

        if (getDialog() != null) {
            // Width becomes three quarters of the screen width, e.g. 1080 px gives 810 px, and
            // height wraps the content.
            window.setLayout((int) (ScreenUtils.getScreenWidth(ExitManager.getContext()) * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitle(String mTitle) {
        SpannableString spStr = new SpannableString(mTitle);
        // The title must contain 《隐私政策》, because otherwise indexOf returns -1 and setSpan throws.
        // The span covers the phrase's six characters, e.g. a start of 12 gives 12 to 18 with the
        // end excluded.
        spStr.setSpan(new MyClickText(getActivity(), 0), mTitle.indexOf("《隐私政策》"), mTitle.indexOf("《隐私政策》") + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spStr);
        tvTitle.setHighlightColor(Color.parseColor("#00000000"));
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


    public interface OnItemClickListener {
        void onItemClickCancle();

        void onItemClickSure();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Draws the link in green without an underline and, when tapped, opens ArgumentActivity with
     * the activity captured when setTitle ran.
     */
    private class MyClickText extends ClickableSpan {
        private int type = 0;
        private Context context;

        public MyClickText(Activity activity, int sup) {
            context = activity;
            type = sup;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#7CD33C"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ArgumentActivity.start(context);
        }
    }
}
