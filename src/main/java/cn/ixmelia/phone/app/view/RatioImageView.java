/*
 * Sizes an ImageView from one exact dimension and a height-to-width ratio, read from its first
 * styled attribute or given by setRatio. onMeasure keeps the exact side and derives the other. It
 * throws when the ratio is 0, or when neither side or both sides are exact.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ixmelia.phone.R;

public class RatioImageView extends ImageView {

    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Index 0 of the RatioImageView styleable, defaulting to 0, which onMeasure rejects unless
        // setRatio supplies a value first.
        ratio = attr.getFloat(0, 0);
        attr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //尺寸类型mode，主要由view的layout_width、layout_height决定、当固定宽高时一定是MeasureSpec.EXACTLY，其它情况下还可能为MeasureSpec.AT_MOST、MeasureSpec.UNSPECIFIED
        //尺寸size，通常不为0
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        // Example: an exact width of 300 and a ratio of 0.5 gives a height of (int)(150 + 0.5) =
        // 150. In the next branch, an exact height of 200 with a ratio of 0.5 gives a width of
        // 400. Adding 0.5 before the cast rounds to the nearest pixel.
        if (widthModel == MeasureSpec.EXACTLY && heightModel != MeasureSpec.EXACTLY && ratio != 0) {
            //根据宽度及高宽比计算高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize * ratio + 0.5f), MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else if (widthModel != MeasureSpec.EXACTLY && heightModel == MeasureSpec.EXACTLY & ratio != 0) {
            //根据高度及高宽比计算宽度
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize / ratio + 0.5f), MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            throw new RuntimeException("无法设定宽高比");
        }
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
