// Stand-in for AndroidTagView: lays out one TagView per tag, wrapping to new lines.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final int gap;
    private TagView.OnTagClickListener listener;

    /**
     * Unlike AndroidTagView, this stub reads no XML attributes, so the gap between tags is a fixed
     * 6dp across and down.
     */
    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * In this stub only TagViews made by a later setTags get this listener, unlike AndroidTagView,
     * where tags already shown pick it up too.
     */
    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            addView(new TagView(getContext(), i, tags.get(i), listener));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int avail = width - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineH = 0, maxW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.measure(MeasureSpec.makeMeasureSpec(bounded ? Math.max(0, avail) : 0, bounded ? MeasureSpec.AT_MOST : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (x > 0 && bounded && x + c.getMeasuredWidth() > avail) {
                x = 0;
                y += lineH + gap;
                lineH = 0;
            }
            x += c.getMeasuredWidth() + gap;
            lineH = Math.max(lineH, c.getMeasuredHeight());
            maxW = Math.max(maxW, x - gap);
        }
        int h = y + lineH + getPaddingTop() + getPaddingBottom();
        int w = bounded ? width : maxW + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int avail = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
            if (x > getPaddingLeft() && x + cw > avail) {
                x = getPaddingLeft();
                y += lineH + gap;
                lineH = 0;
            }
            c.layout(x, y, x + cw, y + ch);
            x += cw + gap;
            lineH = Math.max(lineH, ch);
        }
    }
}
