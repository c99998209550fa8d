/*
 * Image view whose height is forced to equal its measured width, with a light gray background once
 * it has a drawable.
 */
package him.hbqianze.jiangsushanghui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形的图片imageview
 */
public class SquareImageView11 extends ImageView {
    public SquareImageView11(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView11(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (getDrawable() != null) {
            setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        // getDefaultSize gives the spec's size for EXACTLY or AT_MOST and 0 for UNSPECIFIED, so
        // the width comes from the parent; a 300 px width then produces a 300 by 300 view.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
