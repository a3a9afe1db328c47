/*
 * Draws a translucent black disc centered in the view, sized to its shorter side, and then lets
 * TextView draw the text over it.
 */
package cn.ixmelia.phone.citycar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleTextView extends TextView {
    private Paint mPaint = new Paint();
    private int width;
    private int height;

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw; both stay 0 until the first layout, so the circle has no size before
        // then.
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.parseColor("#50000000"));
        // For a 120x80 view the radius is 40 and the center is (60, 40), so the circle touches the
        // top and bottom edges.
        int radius = Math.min(width, height) / 2;
        canvas.drawCircle(width / 2, height / 2, radius, mPaint);
        super.onDraw(canvas);
    }
}
