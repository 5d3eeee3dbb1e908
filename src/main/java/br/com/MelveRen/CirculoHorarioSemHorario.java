/*
 * Custom view that draws one filled circle in the colour "#555555" with a fixed radius of 15,
 * centred in whatever bounds the layout assigns.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoHorarioSemHorario extends View{

	public CirculoHorarioSemHorario(Context context) {
		super(context);
	}
	
	public CirculoHorarioSemHorario(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoHorarioSemHorario(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#555555"));
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		// Integer halving puts a 101-wide view's centre at 50. The radius is independent of the
		// view size, so bounds under 30 across clip it.
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
