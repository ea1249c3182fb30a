/*
 * Draws a square tilt-shift style overlay that whitens the image outside a focus area, either a
 * radial oval around a point or a clear band between two linear gradients that can be rotated. The
 * host passes each touch to onMove with a flag that picks the shape. One finger drags the centre,
 * and two fingers change the radius and, for the band, its angle. Each move clamps the centre to
 * the square and recomputes the shape geometry. After the finger lifts, onDraw fades the overlay
 * out by lowering timetick, which also sets the alpha.
 */
package com.tornetro.android.tech.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("ViewConstructor")
public class TilfShiftDraw extends View {

	// for the gradient
	private GradientDrawable c_DrawCircle; // the gradient(circle)
	private int c_location_left, c_location_top, c_location_right, c_location_bottom;
	/**
	 * Half the side of the oval's square bounds, so the drawable spans 1600 px around the centre,
	 * well past the gradient radius, and the outer colour fills the view.
	 */
	private int c_wh = 800; // c_wh for circle

	public int c_eX, c_eY; // The CENTER of the circle
	private float c_lastX, c_lastY;
	public int c_radius; // RADIUS of the circle
	private int c_radius_default = 120;
	private Rect c_Rect;
	private boolean isSetDAB1;
	
	private boolean isFirstMoveAndZoom; // skip moving the center on the first pinch move
	
	/**
	 * Band edges in the rotated frame: Y1 to Y2 is the upper fade and Y3 to Y4 the lower fade.
	 */
	private float r_location_Y1, r_location_Y2, r_location_Y3, r_location_Y4;
	private int size;
	private int left, top, right, bottom;
	private final float r_gradient_height = 80; // for the gradient
	public float r_eX, r_eY; // center of rectangle
	private float r_lastX, r_lastY;
	public float r_radius; // radius
	private float r_radius_default = 70;
	public float r_degree;
	private Paint p1, p2;
	private float r_degree_tmp1, r_degree_tmp2;
	/**
	 * Previous and current vertical distance between two fingers, used as a per-move pinch delta.
	 */
	private float dAB1, dAB2;
	private boolean isSetDegreeTmp1;

	public boolean isCircle;
	private boolean isDrawing, isZoom;
	/**
	 * Fade frames remaining; alpha is timetick * 25, so 10 gives 250.
	 */
	private int timetick;
	private boolean isStartAnimation;

	public TilfShiftDraw(Context context, int sizeOfImageView) {
		super(context);

		size = sizeOfImageView;
		left = 0;
		top = 0;
		right = left + size;
		bottom = top + size;
		
		// init
		c_DrawCircle = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x0AFFFFFF,
				0x0AFFFFFF, 0x32FFFFFF, 0x7DFFFFFF, 0xDCFFFFFF });
		c_DrawCircle.setShape(GradientDrawable.OVAL);
		
		// The oval starts at the middle of the square, for example (300, 300) for a size of 600.
		c_eX = right / 2;
		c_eY = bottom / 2;
		isSetDAB1 = true;
		isFirstMoveAndZoom = true;
		c_setLocationXY();
		c_Rect = new Rect(c_location_left, c_location_top, c_location_right, c_location_bottom);
		c_radius = c_radius_default;

		p1 = new Paint();
		p2 = new Paint();

		// The band starts at the left edge, vertically centred; r_eX only serves as the rotation
		// pivot and the gradient x.
		r_eX = 0;
		r_eY = bottom / 2.0F;
		r_radius = r_radius_default;
		r_degree = 0;
		isSetDegreeTmp1 = true;
		r_setLocationXY();

		isZoom = false;
		isStartAnimation = false;
		timetick = 10;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isDrawing) {
			if (!isStartAnimation) {
				if (isCircle) {
					drawCircle(canvas);
				} else {
					drawRec(canvas);
				}
			} else {
				if (isCircle) {
					drawCircle(canvas);
				} else {
					drawRec(canvas);
				}
				// After a lift, frames draw at alpha 250, 225, down to 0 (11 frames), then
				// timetick reaches -1 and drawing stops.
				timetick--;
				if (timetick >= 0) {
					invalidate();
				} else {
					isStartAnimation = false;
					isDrawing = false;
				}
			}
		}
	}

	private void drawCircle(Canvas canvas) {
		canvas.save();
		c_Rect.set(c_location_left, c_location_top, c_location_right, c_location_bottom);
		c_DrawCircle.setGradientRadius(c_radius);
		c_DrawCircle.setBounds(c_Rect);
		c_DrawCircle.setGradientType(GradientDrawable.RADIAL_GRADIENT);

		c_DrawCircle.setAlpha(timetick * 25);
		c_DrawCircle.draw(canvas);
		canvas.restore();
	}

	private void drawRec(Canvas canvas) {
		canvas.save();
		// Rotating about the band centre tilts both gradients by r_degree.
		canvas.rotate(r_degree, r_eX, r_eY);

		p1.setAlpha(timetick * 25);
		// CLAMP keeps the colour near-opaque above Y1 and near-transparent below Y2, and drawPaint
		// fills the whole canvas with it; p2 mirrors this below the band.
		p1.setShader(new LinearGradient(r_eX, r_location_Y1, r_eX, r_location_Y2, 0xDCFFFFFF,
				0x0AFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawPaint(p1);

		p2.setAlpha(timetick * 25);
		p2.setShader(new LinearGradient(r_eX, r_location_Y3, r_eX, r_location_Y4, 0x0AFFFFFF,
				0xDCFFFFFF, Shader.TileMode.CLAMP));
		canvas.drawPaint(p2);

		canvas.restore();
	}

	@SuppressLint("FloatMath")
	public void onMove(MotionEvent event, boolean isC) {
		isCircle = isC;

		// ACTION_MASK strips the pointer index so the secondary pointer actions match.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!isZoom) {
				if (isCircle) {
					c_lastX = event.getX();
					c_lastY = event.getY();
				} else {
					r_lastX = event.getX();
					r_lastY = event.getY();
				}
			} else {
				// With two fingers down, tracking uses their midpoint.
				float X0 = event.getX(0);
				float Y0 = event.getY(0);
				float X1 = event.getX(1);
				float Y1 = event.getY(1);

				if (isCircle) {
					c_lastX = (X0 + X1) / 2;
					c_lastY = (Y0 + Y1) / 2;
				} else {
					r_lastX = (X0 + X1) / 2;
					r_lastY = (Y0 + Y1) / 2;
				}
			}

			isDrawing = true;
			isStartAnimation = false;
			timetick = 10;
			break;

		case MotionEvent.ACTION_MOVE:
			if (isDrawing) {
				if (!isZoom) {
					if (isCircle) {
						// The int cast truncates each per-event delta toward zero.
						c_eX += (int) (event.getX() - c_lastX);
						c_eY += (int) (event.getY() - c_lastY);
						
						c_lastX = event.getX();
						c_lastY = event.getY();
					} else {
						r_eX += event.getX() - r_lastX;
						r_eY += event.getY() - r_lastY;
						
						r_lastX = event.getX();
						r_lastY = event.getY();
					}
				} else {
					float X0 = event.getX(0);
					float Y0 = event.getY(0);
					float X1 = event.getX(1);
					float Y1 = event.getY(1);

					// Horizontal and vertical spans between the two fingers.
					double A = Math.abs(Math.abs(X0) - Math.abs(X1));
					double B = Math.abs(Math.abs(Y0) - Math.abs(Y1));

					if (isCircle) {

						if (isSetDAB1) {
							dAB1 = (float) B;
							isSetDAB1 = false;
						} else {
							dAB2 = (float) B;
							// The radius grows by the change in vertical span, for example B going
							// from 100 to 130 adds 30, with a floor of 40 (120 / 3).
							c_radius += (dAB2 - dAB1);
							if (c_radius < c_radius_default/3)
								c_radius = c_radius_default/3;
							dAB1 = dAB2;
						}

						float newX = (X0 + X1) / 2;
						float newY = (Y0 + Y1) / 2;
						// The first two-finger move only records the midpoint, so the jump from
						// the last one-finger position is not applied to the centre.
						if (isFirstMoveAndZoom) {
							isFirstMoveAndZoom = false;
						} else {
							c_eX += (int) (newX - c_lastX);
							c_eY += (int) (newY - c_lastY);
						}

						c_lastX = newX;
						c_lastY = newY;
					} else {
						if (isSetDAB1) {
							dAB1 = (float) B;
							isSetDAB1 = false;
						} else {
							dAB2 = (float) B;
							r_radius += (dAB2 - dAB1);
							// The band's floor is 35 (70 / 2).
							if (r_radius < r_radius_default/2)
								r_radius = r_radius_default/2;
							dAB1 = dAB2;
						}

						if (isSetDegreeTmp1) {
							// atan2(B, A) gives 0 to 90 degrees; it is negated when the second
							// finger lies up-left or down-right of the first, so the angle is
							// signed by slope.
							r_degree_tmp1 = (float) (Math.atan2((double) B, (double) A) * 180 / Math.PI);
							if ((X1 < X0 && Y1 < Y0) || (X1 > X0 && Y1 > Y0))
								r_degree_tmp1 = -r_degree_tmp1;
							isSetDegreeTmp1 = false;
						} else {
							r_degree_tmp2 = (float) (Math.atan2((double) B, (double) A) * 180 / Math.PI);
							if ((X1 < X0 && Y1 < Y0) || (X1 > X0 && Y1 > Y0))
								r_degree_tmp2 = -r_degree_tmp2;
							// r_degree changes by the old angle minus the new one.
							r_degree += (r_degree_tmp1 - r_degree_tmp2);
							r_degree_tmp1 = r_degree_tmp2;
						}

						float newX = (X0 + X1) / 2;
						float newY = (Y0 + Y1) / 2;
						if (isFirstMoveAndZoom) {
							isFirstMoveAndZoom = false;
						} else {
							r_eX += newX - r_lastX;
							r_eY += newY - r_lastY;
						}

						r_lastX = newX;
						r_lastY = newY;
					}
				}

				// Clamping keeps the centre inside the square before the geometry is rebuilt.
				if (isCircle) {
					if (c_eX < left)
						c_eX = left;
					if (c_eX > right)
						c_eX = right;
					if (c_eY < top)
						c_eY = top;
					if (c_eY > bottom)
						c_eY = bottom;

					c_setLocationXY();
				} else {
					if (r_eX < left)
						r_eX = left;
					if (r_eX > right)
						r_eX = right;
					if (r_eY < top)
						r_eY = top;
					if (r_eY > bottom)
						r_eY = bottom;

					r_setLocationXY();
				}

			} else {
				// A move with no prior down only enables drawing for the next event.
				isDrawing = true;
			}
			
			isStartAnimation = false;
			timetick = 10;
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// Resets the first-sample flags so the next gesture takes a fresh baseline.
			isFirstMoveAndZoom = true;
			isSetDAB1 = true;
			isSetDegreeTmp1 = true;

			isStartAnimation = true;
			invalidate();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			isZoom = true;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			isZoom = false;
			// Keeps the remaining finger (only indices 0 and 1 are considered) as the drag origin
			// to avoid a jump.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			if (isCircle) {
				c_lastX = event.getX(keep);
				c_lastY = event.getY(keep);
			} else {
				r_lastX = event.getX(keep);
				r_lastY = event.getY(keep);
			}
			break;
		}
	}

	private void c_setLocationXY() {
		// Square bounds of side 2 * c_wh centred on the circle centre.
		c_location_left = c_eX - c_wh;
		c_location_top = c_eY - c_wh;
		c_location_right = c_eX + c_wh;
		c_location_bottom = c_eY + c_wh;
	}

	private void r_setLocationXY() {
		// A clear strip of height r_radius is centred on r_eY, with an 80 px fade each side; for
		// example r_eY 300 and radius 70 give 185, 265, 335 and 415.
		r_location_Y2 = r_eY - r_radius / 2;
		r_location_Y1 = r_location_Y2 - r_gradient_height;
		r_location_Y3 = r_eY + r_radius / 2;
		r_location_Y4 = r_location_Y3 + r_gradient_height;
	}

}
