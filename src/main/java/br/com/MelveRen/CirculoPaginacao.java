/*
 * Custom view that draws one filled grey circle at half transparency with a fixed radius of 15,
 * centred in the view's bounds.
 */
package br.com.MelveRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CirculoPaginacao extends View{

	public CirculoPaginacao(Context context) {
		super(context);
	}
	
	public CirculoPaginacao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CirculoPaginacao(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.rgb(150, 150, 150));
		// This must come after setColor, because Color.rgb gives an opaque colour and setColor
		// replaces the alpha. A value of 128 out of 255 draws the circle about half transparent.
		mPaint.setAlpha(128);
		int x = getWidth();
		int y = getHeight();
		int radius;
		radius = 15;
		canvas.drawCircle(x / 2, y / 2, radius, mPaint);

	}
}
