/*
 * Custom view that draws one filled circle in the colour "#25b97c" with a fixed radius of 15,
 * centred in its bounds, and nothing else.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoHorario extends View{

	public CirculoHorario(Context context) {
		super(context);
	}
	
	public CirculoHorario(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoHorario(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#25b97c"));
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		// Integer halving puts a 101-wide view's centre at 50. The radius does not follow the view
		// size, so bounds under 30 across clip the circle.
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
