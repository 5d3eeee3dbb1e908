/*
 * Custom view that draws one filled circle in the colour "#d6d6d6" with a fixed radius of 15,
 * centred in whatever bounds the layout gives it.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoPassosCheckpoint extends View{

	public CirculoPassosCheckpoint(Context context) {
		super(context);
	}
	
	public CirculoPassosCheckpoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoPassosCheckpoint(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#d6d6d6"));
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		// Integer halving puts a 101-wide view's centre at 50. The radius does not scale with the
		// view, so bounds under 30 across clip it.
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
