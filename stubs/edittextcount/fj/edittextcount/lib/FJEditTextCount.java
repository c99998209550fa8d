// Stand-in for FJEditTextCount: a multi-line EditText with a live character counter ("n" or "n/maxLength") under it.
package fj.edittextcount.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FJEditTextCount extends LinearLayout {

    private final EditText editText;
    private final TextView counter;
    private final int maxLength;

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // android:textSize, android:hint and android:maxLength of this view (ids ascending, as obtainStyledAttributes wants).
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textSize, android.R.attr.hint, android.R.attr.maxLength});
        int textSize = a.getDimensionPixelSize(0, 0);
        CharSequence hint = a.getText(1);
        maxLength = a.getInt(2, 0);
        a.recycle();
        editText = new EditText(context);
        if (textSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setMinLines(5);
        editText.setBackground(null);
        editText.setHint(hint);
        counter = new TextView(context);
        counter.setGravity(Gravity.END);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                count();
            }
        });
        count();
    }

    private void count() {
        int n = editText.length();
        counter.setText(maxLength > 0 ? n + "/" + maxLength : String.valueOf(n));
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }
}
