/*
 * Builds a reusable dialog from dialog_common with a title, a message, and cancel and OK buttons.
 * It is configured through setters that return the dialog, so calls chain before show(). setStyle
 * hides parts of the layout. On either button, onClick closes the dialog unless the style is
 * STYLE_NO_AUTO_CANCEL, then forwards the click to the matching listener if one is set.
 */
package him.hbqianze.jiangsushanghui.pop;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import him.hbqianze.jiangsushanghui.R;

public class CommonDialog extends Dialog implements View.OnClickListener {
    TextView tvCancel;
    TextView tvOk;
    TextView tvTitle;
    TextView tvContent;
    View v_line;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public static final int STYLE_DEFAULT = 0x0;//普通，都可见
    public static final int STYLE_CONFIRM = 0x01;//确定，取消不显示
    public static final int STYLE_NO_TITLE = 0x02;//无标题，都可见
    /**
     * setStyle hides nothing for this value; it only stops onClick from closing the dialog.
     */
    public static final int STYLE_NO_AUTO_CANCEL = 0x03;//普通，都可见,点击按钮，不因此消失

    private int style = STYLE_DEFAULT;

    public CommonDialog(Context context) {
        // Views are bound in the constructor, so every setter can use them right away.
        super(context, R.style._custom_dialog);
        bindViews();
        setCanceledOnTouchOutside(true);
    }

    public TextView getTvContent() {
        return tvContent;
    }

    private void bindViews() {
        setContentView(R.layout.dialog_common);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        v_line = findViewById(R.id.v_line);
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

    }


    /**
     * Takes a String, so a call with a String picks this overload over Dialog's
     * setTitle(CharSequence) and returns this dialog for chaining.
     */
    public CommonDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public CommonDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public CommonDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public CommonDialog setCancel(String cancel, View.OnClickListener listener) {
        tvCancel.setText(cancel);
        this.cancelListener = listener;
        return this;
    }

    public CommonDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public CommonDialog setConfirm(String confirm, View.OnClickListener listener) {
        tvOk.setText(confirm);
        this.confirmListener = listener;
        return this;
    }

    public CommonDialog setCancel(String cancel) {
        tvCancel.setText(cancel);
        return this;
    }

    public CommonDialog setConfirm(String confirm) {
        tvOk.setText(confirm);
        return this;
    }

    /**
     * Only hides views and never shows them again, so a later call with STYLE_DEFAULT does not
     * bring back a button hidden by STYLE_CONFIRM. Styles do not combine, since each call takes a
     * single value.
     */
    public CommonDialog setStyle(int s) {
        this.style = s;
        switch (s) {
            case STYLE_CONFIRM:
                tvCancel.setVisibility(View.GONE);
                v_line.setVisibility(View.GONE);
                break;
            case STYLE_NO_TITLE:
                tvTitle.setVisibility(View.GONE);
                break;

        }

        return this;
    }


    @Override
    public void show() {
        super.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // cancel() also runs any OnCancelListener set on the dialog, and it happens before
                // the button listener is called.
                if (style != STYLE_NO_AUTO_CANCEL) {
                    cancel();
                }

                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
                break;
            case R.id.tv_ok:
                if (style != STYLE_NO_AUTO_CANCEL) {
                    cancel();
                }

                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                break;

        }
    }

    /**
     * Gives callers the OK button itself, e.g. to restyle it beyond what setConfirm changes.
     */
    public TextView getRightTxt() {
        return tvOk;
    }
}
