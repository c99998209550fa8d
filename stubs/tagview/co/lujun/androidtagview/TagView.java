// Stand-in for AndroidTagView: one tag, a padded bordered TextView reporting taps to a listener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Unlike AndroidTagView, this stub has no cross icon and no dragging, so onSelectedTagDrag and
 * onTagCrossClick are never called, and its colours and sizes are fixed.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, final int position, final String text, final OnTagClickListener listener) {
        super(context);
        float d = context.getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(Color.parseColor("#333333"));
        setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d), (int) (4 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12 * d);
        bg.setStroke(Math.max(1, (int) d), Color.parseColor("#DDDDDD"));
        setBackground(bg);
        if (listener != null) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagClick(position, text);
                }
            });
            setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onTagLongClick(position, text);
                    return true;
                }
            });
        }
    }
}
