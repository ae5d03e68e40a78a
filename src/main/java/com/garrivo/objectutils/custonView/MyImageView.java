/*
 * ImageView that clips its drawing to the largest circle centred in the view, so images show as
 * round.
 */
package com.garrivo.objectutils.custonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView drawn inside a circle (round avatar). */
public class MyImageView extends ImageView {
	private Path path = new Path();

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		// The radius is half the shorter side: a 200x100 view gets a circle centred at (100, 50)
		// with radius 50.
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
