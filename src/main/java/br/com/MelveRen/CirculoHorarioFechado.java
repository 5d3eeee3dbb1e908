/*
 * Custom view that draws one filled circle in opaque red with a fixed radius of 15, centred in
 * whatever bounds the layout gives it.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoHorarioFechado extends View{

	public CirculoHorarioFechado(Context context) {
		super(context);
	}
	
	public CirculoHorarioFechado(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoHorarioFechado(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.RED);
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		// Integer halving puts a 101-wide view's centre at 50. The radius ignores the view size,
		// so bounds narrower than 30 cut the circle off.
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
