/*
 * Shows its image in a square whose height follows the measured width, clipped to a rounded
 * rectangle. init reads the corner radii once, and onDraw rebuilds the clip path from the current
 * size on every draw.
 */
package dorravia.qdliehui.liehuionandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.R;

/**
 * 正方形圆角图片
 * 高度跟随宽度；圆角大小由roundWidth、roundHeight属性指定，默认5dp
 */
public class RoundAngleSquarImageView extends ImageView {
	private int roundWidth;
	private int roundHeight;
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundAngleSquarImageView(Context context) {
		super(context);
		init(context, null);
	}

	public RoundAngleSquarImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RoundAngleSquarImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		float density = context.getResources().getDisplayMetrics().density;
		// The default radius is 5 dp converted to pixels and truncated: density 2 gives 10 px, and
		// density 1.5 gives 7 px.
		roundWidth = (int) (5 * density);
		roundHeight = (int) (5 * density);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.RoundAngleSquarImageView);
			roundWidth = a.getDimensionPixelSize(
					R.styleable.RoundAngleSquarImageView_roundWidth,
					roundWidth);
			roundHeight = a.getDimensionPixelSize(
					R.styleable.RoundAngleSquarImageView_roundHeight,
					roundHeight);
			// The TypedArray is recycled once both attributes have been read.
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The height spec is ignored, so a view measured 200 px wide is made 200 px tall.
		setMeasuredDimension(width, width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, roundWidth, roundHeight, Path.Direction.CW);
		// Saving before the clip and restoring to that count keeps the rounded clip from affecting
		// anything the canvas draws after this view.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
