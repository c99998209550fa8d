/*
 * Image view measured at its parent-given width with two thirds of that as its height, and a light
 * gray background once a drawable is set.
 */
package him.hbqianze.jiangsushanghui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 长宽相差3:2倍的图片imageview
 */
public class SquareImageView32 extends ImageView {
    public SquareImageView32(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView32(Context context) {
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
        // Division happens before multiplication, so the height is rounded down to an even number:
        // 300 gives 200, 301 gives 100 times 2 = 200, and 299 gives 99 times 2 = 198.
        int childHeightSize = getMeasuredWidth() / 3 * 2;
        // 高度为宽度的2/3
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                childHeightSize, MeasureSpec.EXACTLY);
        // Both specs were just set to the height, so the width spec is rebuilt from the full
        // measured width before ImageView measures with them.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
