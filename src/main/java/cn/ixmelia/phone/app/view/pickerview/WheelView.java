/*
 * Scroll wheel drawn directly on a canvas: it measures itemsVisible rows of itemHeight each, draws
 * the current row between two divider lines with its neighbours above and below, and turns
 * vertical drags into whole-row moves counted from the row current at touch-down. currentItem may
 * hold an out-of-range value; drawing, touch and reporting read it through getCurrentItem, which
 * clamps it to the adapter. Rows wrap around when cyclic, otherwise rows past the ends are left
 * blank. The listener hears of drags that end on a different row and of explicit onItemSelected
 * calls.
 */
package cn.ixmelia.phone.app.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮: shows itemsVisible rows of the adapter with the current one in the middle (between two
 * divider lines); dragging moves by whole rows and reports the new row to the listener.
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    private String label;
    private boolean cyclic = true;
    private boolean centerLabel = true;
    /**
     * Number of rows drawn; setItemsVisible keeps it odd so one row sits in the middle.
     */
    private int itemsVisible = 7;
    /**
     * Row height as a multiple of the text size.
     */
    private float lineSpacingMultiplier = 1.6f;
    private int gravity = Gravity.CENTER;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint();
    /**
     * Touch-down Y and the row current at that moment; each move is measured from these, not from
     * the previous event, so rounding does not build up.
     */
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints get an 18 sp size, converted to pixels for this display.
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Shrinking data pulls the current row back to the last item, or to 0 when the data is
        // empty.
        if (currentItem >= getCount()) {
            currentItem = Math.max(0, getCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCurrentItem(int currentItem) {
        // Only negatives are clamped here; values that are too large are clamped when read.
        this.currentItem = Math.max(0, currentItem);
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        return Math.min(Math.max(currentItem, 0), count - 1);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** reports the current row to the listener */
    public void onItemSelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextSize(float sizeSp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        paintCenter.setTextSize(px);
        paintOuter.setTextSize(px);
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        this.textColorOut = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setItemsVisible(int itemsVisible) {
        // an odd count keeps the current row in the middle
        this.itemsVisible = itemsVisible % 2 == 0 ? itemsVisible + 1 : itemsVisible;
        requestLayout();
    }

    private float itemHeight() {
        // E.g. a 36 px text size times 1.6 gives 57.6 px per row, and 7 rows make onMeasure ask
        // for 403 px.
        return paintCenter.getTextSize() * lineSpacingMultiplier;
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        String text = item == null ? "" : item.toString();
        // With centerLabel off the label is appended to every row; with it on, onDraw draws the
        // label once, beside the middle row.
        if (label != null && (!centerLabel)) {
            text += label;
        }
        return text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * itemsVisible);
        // Width takes what the parent offers; the height asks for all visible rows, but
        // resolveSize lets an exact parent height win and caps it under an at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float h = itemHeight();
        // Top of the middle row: the two divider lines frame it and row offset i is drawn i rows
        // below or above it.
        float centerTop = (getHeight() - h) / 2f;
        paintDivider.setColor(dividerColor);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, paintDivider);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, paintDivider);
        paintCenter.setColor(textColorCenter);
        paintOuter.setColor(textColorOut);
        // E.g. 7 visible rows draw offsets -3..3 around the current row.
        int half = itemsVisible / 2;
        int current = getCurrentItem();
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (cyclic) {
                // The double modulo also wraps negatives: count 12 and index -1 give ((-1 % 12) +
                // 12) % 12 = 11.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // Non-cyclic wheels leave rows past either end empty.
                continue;
            }
            Paint paint = i == 0 ? paintCenter : paintOuter;
            String text = textAt(index);
            float textWidth = paint.measureText(text);
            float x;
            // Left and right gravity honour the padding; any other horizontal gravity centres
            // across the full width.
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            // Centres the text vertically in its row: the row top plus half the row height,
            // shifted by half of ascent plus descent.
            float baseline = centerTop + i * h + (h - paint.descent() - paint.ascent()) / 2f;
            canvas.drawText(text, x, baseline, paint);
        }
        if (label != null && centerLabel) {
            // The centre label sits at the right edge inside the padding, on the middle row's
            // baseline.
            canvas.drawText(label, getWidth() - paintCenter.measureText(label) - getPaddingRight(),
                    centerTop + (h - paintCenter.descent() - paintCenter.ascent()) / 2f, paintCenter);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getCount();
        if (count == 0) {
            // With no items the wheel leaves touches to the default handling.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = getCurrentItem();
                // Keeps parents such as scroll containers from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Rows moved since touch-down, rounded to the nearest whole row; moving the finger
                // up gives a positive offset and later items. E.g. rows 50 px high and the finger
                // 120 px up: round(2.4) = 2, so downItem + 2.
                int offset = Math.round((downY - event.getY()) / itemHeight());
                int target = downItem + offset;
                if (cyclic) {
                    target = ((target % count) + count) % count;
                } else {
                    // Non-cyclic wheels stop at the first and last rows.
                    target = Math.min(Math.max(target, 0), count - 1);
                }
                currentItem = target;
                invalidate();
                // Moves redraw as they go, but the listener is told only on release and only if
                // the row differs from the one at touch-down.
                if (event.getAction() == MotionEvent.ACTION_UP && target != downItem) {
                    onItemSelected();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
