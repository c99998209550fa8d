/*
 * Image view measured at its parent-given width with half that as its height, and a light gray
 * background once it has a drawable.
 */
package him.hbqianze.jiangsushanghui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 长宽相差两倍的图片imageview
 */
public class SquareImageView21 extends ImageView {
    public SquareImageView21(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView21(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getDrawable() != null) {
            setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // Integer halving drops the remainder, so a width of 301 gives a height of 150.
        int childHeightSize = getMeasuredWidth() / 2;
        // 高度为宽度的一半
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childHeightSize, MeasureSpec.EXACTLY);
        // The line above set both specs to the height; this restores the width spec to the full
        // measured width before the parent class measures.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
