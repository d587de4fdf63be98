/*
 * Draws a round close-style button: a filled disc, an outline ring, and a polyline built from
 * fractions of the centre point, topped by either one diagonal line when pushed or two half-arcs
 * when not. Centre, radius, stroke width, paints and the pushed flag come from CircleButtonView.
 * configure sets the colours and stroke that onDraw uses, and setPushed stores the flag and asks
 * for a redraw, so onDraw picks the other branch.
 */
package ads.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class CloseIconView extends CircleButtonView {

	public CloseIconView(Context context) {
		super(context);
	}

	@Override
	public void setPushed(boolean pushed) {
		this.pushed = pushed;
		// postInvalidate may be called from any thread and schedules onDraw, which then reads the
		// new pushed value.
		postInvalidate();	
	}
	
	public void configure(int color, int accentColor, float strokeWidth) {
		
		this.currentColor = color;
		this.normalColor = color;
		this.accentColor = accentColor;
		
		strokePaint.setColor(accentColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		
		fillPaint.setColor(color);
		fillPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		// Geometry is refreshed on every draw, so the shape follows the current size.
		updateGeometry();
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		canvas.drawCircle(centerX, centerY, radius, strokePaint);
		
		// Points are ratios of the centre; with centre (100, 100) the path starts at about (33.3,
		// 90.9), rises to (120, 33.3), drops to (120, 170) and returns to x 33.3.
		Path path = new Path();
		path.moveTo(centerX / 3f, centerY / 1.1f);
		path.lineTo(centerX / 1.8f, centerY / 1.1f);
		path.lineTo(centerX * 1.2f, centerY / 3f);
		
		path.lineTo(centerX * 1.2f, centerY * 1.7f);
		path.lineTo(centerX / 1.8f, centerY / 0.9f);
		path.lineTo(centerX / 3f, centerY / 0.9f);
		path.lineTo(centerX / 3f, centerY / 1.11f);
	
		RectF rect;
		
		if (pushed) {
			canvas.drawLine(centerX / 2f - strokeWidth, centerY / 2f - strokeWidth,
					centerX * 1.5f + strokeWidth, centerY * 1.5f + strokeWidth,
					strokePaint);
		} else {
			rect = new RectF();
			rect.set(centerX / .8f, centerY / 1.5f, centerX * 1.5f, centerY * 1.4f);
			// In drawArc, 270 degrees is the top and a positive 180 sweep runs clockwise, so each
			// arc is a right half-circle; with centreX 100 the first box spans x 125 to 150.
			canvas.drawArc(rect, 270, 180, false, strokePaint);
			rect.set(centerX / .9f, centerY / 2.5f, centerX * 1.7f, centerY * 1.6f);
			canvas.drawArc(rect, 270, 180, false, strokePaint);
		}

		canvas.drawPath(path, strokePaint);
	}	
}
