/*
 * Custom View that draws the list's items in a column centered on the selected index. onTouchEvent
 * turns vertical drag distance into whole-row steps that change selected and redraw. The listener
 * is told the selected text when the finger lifts. setData replaces the list and resets the
 * selection to the first item.
 */
package him.hbqianze.jiangsushanghui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A wheel of texts: the middle one is selected; dragging up or down moves the selection one row per row height. */
public class PickerView extends View {

    private List<String> data = new ArrayList<>();
    /**
     * Index into data of the item drawn in the middle; kept between 0 and data.size() - 1 while
     * dragging.
     */
    private int selected;
    /**
     * The Y the drag is measured from; moved to the finger each time a step is applied, so
     * leftover distance under one row is carried into the next move.
     */
    private float downY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // 40 dp in pixels, e.g. 80 px at density 2.
        return getResources().getDisplayMetrics().density * 40;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float middle = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Rows sit at fixed offsets from the middle: with height 400, row 80, selected 3, item
            // 5 lands at 200 + 2 × 80 = 360.
            float y = middle + (i - selected) * row;
            // Items more than a row beyond the top or bottom edge are skipped.
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            // The selected text is half a row tall, the others 0.4 of a row.
            paint.setTextSize(row * (i == selected ? 0.5f : 0.4f));
            paint.setColor(i == selected ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // drawText takes a baseline, so it is moved down by a third of the text size to put
            // the glyphs near the row's center.
            canvas.drawText(data.get(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Finger moving up gives a positive count and moves toward later items; the cast
                // truncates, e.g. 170 px up with an 80 px row gives 2.
                int rows = (int) ((downY - event.getY()) / rowHeight());
                if (rows != 0 && !data.isEmpty()) {
                    downY = event.getY();
                    // Clamped so dragging past either end stops at the first or last item.
                    selected = Math.max(0, Math.min(data.size() - 1, selected + rows));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null && !data.isEmpty()) {
                    // Fires on every lift, including a tap with no movement, and reports the
                    // current item.
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        // Returning true for every event keeps the move and up events coming after the down.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
