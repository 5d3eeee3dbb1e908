/*
 * Custom view that draws one filled circle in the opaque colour rgb(34, 61, 89) with a fixed
 * radius of 15, centred in whatever bounds it receives.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoPaginacaoMarcado extends View{

	public CirculoPaginacaoMarcado(Context context) {
		super(context);
	}
	
	public CirculoPaginacaoMarcado(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoPaginacaoMarcado(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.rgb(34, 61, 89));
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		// Integer halving puts a 101-wide view's centre at 50. The fixed radius means bounds
		// narrower than 30 across clip the circle.
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
