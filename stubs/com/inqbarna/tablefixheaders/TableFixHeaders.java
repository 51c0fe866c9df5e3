// Stand-in for com.inqbarna.tablefixheaders (not on Maven Central), written from the app's calls.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * A table whose header row (-1) and first column (-1) stay in place while the body scrolls both ways.
 * Every cell is made once by the adapter's getView when the adapter is set.
 */
public class TableFixHeaders extends ViewGroup {

    private View[][] cells = new View[0][0];
    private int[] widths = new int[0];
    private int[] heights = new int[0];
    private int offsetX, offsetY;
    private float lastX, lastY;
    private final int touchSlop;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseTableAdapter adapter) {
        removeAllViews();
        offsetX = offsetY = 0;
        int rows = adapter.getRowCount() + 1;
        int columns = adapter.getColumnCount() + 1;
        cells = new View[rows][columns];
        widths = new int[columns];
        heights = new int[rows];
        for (int c = 0; c < columns; c++) {
            widths[c] = adapter.getWidth(c - 1);
        }
        for (int r = 0; r < rows; r++) {
            heights[r] = adapter.getHeight(r - 1);
        }
        // body first, then the fixed column, the header row and the corner: fixed cells lie over scrolled ones
        for (int layer = 0; layer < 4; layer++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    if ((r == 0 ? 2 : 0) + (c == 0 ? 1 : 0) == layer) {
                        // convertView is always null here, so every cell is a new view. The
                        // library builds only the cells on screen and passes getView a recycled
                        // view of the same getItemViewType when one is free.
                        cells[r][c] = adapter.getView(r - 1, c - 1, null, this);
                        addView(cells[r][c]);
                    }
                }
            }
        }
        requestLayout();
    }

    private static int sum(int[] sizes, int end) {
        int total = 0;
        for (int i = 0; i < end; i++) {
            total += sizes[i];
        }
        return total;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(sum(widths, widths.length), widthMeasureSpec),
                resolveSize(sum(heights, heights.length), heightMeasureSpec));
        for (int r = 0; r < cells.length; r++) {
            for (int c = 0; c < cells[r].length; c++) {
                cells[r][c].measure(MeasureSpec.makeMeasureSpec(widths[c], MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heights[r], MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        offsetX = Math.max(0, Math.min(offsetX, sum(widths, widths.length) - (r - l)));
        offsetY = Math.max(0, Math.min(offsetY, sum(heights, heights.length) - (b - t)));
        for (int row = 0; row < cells.length; row++) {
            int y = row == 0 ? 0 : sum(heights, row) - offsetY;
            for (int c = 0; c < cells[row].length; c++) {
                int x = c == 0 ? 0 : sum(widths, c) - offsetX;
                cells[row][c].layout(x, y, x + widths[c], y + heights[row]);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = event.getX();
            lastY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getX() - lastX) > touchSlop || Math.abs(event.getY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag moves the table only while the finger moves. There is no fling after the finger
        // lifts, unlike the library's view, which keeps scrolling with the release speed.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            offsetX += Math.round(lastX - event.getX());
            offsetY += Math.round(lastY - event.getY());
            requestLayout();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
