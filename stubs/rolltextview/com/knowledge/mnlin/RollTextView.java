// Stand-in for RollTextView: shows appearCount rows of the data, rolling one item every interval ms; a row tap reports the item's index.
package com.knowledge.mnlin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class RollTextView extends LinearLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> data = new ArrayList<>();
    private int appearCount = 1;
    private long interval = 3000L;
    private boolean orderVisible;
    private String endText;
    private boolean endOnlyLast;
    private int layoutRes;
    private int direction = 1;
    private int offset;
    private AdapterView.OnItemClickListener listener;
    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            offset = (offset + direction + data.size()) % data.size();
            show();
            handler.postDelayed(this, interval);
        }
    };

    public RollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RollTextView setAppearCount(int appearCount) {
        this.appearCount = Math.max(1, appearCount);
        return this;
    }

    public RollTextView setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Whether each row starts with the item's number ("1. "). */
    public RollTextView setOrderVisible(boolean orderVisible) {
        this.orderVisible = orderVisible;
        return this;
    }

    /** Text appended to the rows; with onlyLast only the last visible row gets it. */
    public RollTextView setEndText(String endText, boolean onlyLast) {
        this.endText = endText;
        this.endOnlyLast = onlyLast;
        return this;
    }

    public RollTextView setLayoutResource(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    /** 1 rolls upwards (next item comes in at the bottom), anything else rolls downwards. */
    public RollTextView setRollDirection(int direction) {
        this.direction = direction == 1 ? 1 : -1;
        return this;
    }

    public RollTextView setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void refreshData(List<String> items) {
        handler.removeCallbacks(roll);
        data.clear();
        data.addAll(items);
        offset = 0;
        removeAllViews();
        for (int i = 0; i < Math.min(appearCount, data.size()); i++) {
            final View row = layoutRes == 0 ? new TextView(getContext())
                    : LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
            final int slot = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int index = (offset + slot) % data.size();
                        listener.onItemClick(null, row, index, index);
                    }
                }
            });
            addView(row);
        }
        show();
        startRolling();
    }

    private void show() {
        for (int i = 0; i < getChildCount(); i++) {
            int index = (offset + i) % data.size();
            String text = (orderVisible ? (index + 1) + ". " : "") + data.get(index);
            if (endText != null && (!endOnlyLast || i == getChildCount() - 1)) {
                text += "  " + endText;
            }
            findText(getChildAt(i)).setText(text);
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView tv = findText(((ViewGroup) view).getChildAt(i));
                if (tv != null) {
                    return tv;
                }
            }
        }
        return null;
    }

    private void startRolling() {
        handler.removeCallbacks(roll);
        if (data.size() > appearCount && isAttachedToWindow()) {
            handler.postDelayed(roll, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
