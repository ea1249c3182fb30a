/*
 * Draws a white crosshair that follows a touch point, using events the caller passes into onMove.
 * ACTION_DOWN creates four endpoint objects and sets the drawing flag. ACTION_MOVE shifts those
 * points to the new touch position and invalidates, and onDraw then paints one horizontal and one
 * vertical line through them. ACTION_UP goes through notDraw, which clears the flag so the next
 * draw paints nothing. Until the first ACTION_DOWN has created the points, every method returns
 * early.
 */
package com.tornetro.android.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class LineDraw extends View{
	private Paint paint; 
    private PointF startPoint1;
    private PointF endPoint1;
    private PointF startPoint2;
    private PointF endPoint2;
    private boolean isDrawing;
    /**
     * Half-length of each crosshair arm in pixels; a touch at x=100 gives a horizontal line from
     * x=-700 to x=900.
     */
    private int wh = 800;
    public LineDraw(Context context) { 
        super(context); 
        paint = new Paint(); 
        paint.setColor(Color.WHITE);
    } 

    @Override
    protected void onDraw(Canvas canvas) {
    	// Skips drawing until ACTION_DOWN has created all four points, since reading x or y from a
    	// null point would throw.
    	if(startPoint1==null || endPoint1==null || startPoint2==null || endPoint2==null) return;
    	if (isDrawing) {
    		canvas.drawLine(startPoint1.x, startPoint1.y, endPoint1.x, endPoint1.y, paint); //Draw X
            canvas.drawLine(startPoint2.x, startPoint2.y, endPoint2.x, endPoint2.y, paint); //Draw Y
		}
    } 
    public void onMove(MotionEvent event){
    	// Masking drops the pointer index bits, leaving only the action code to compare with the
    	// cases below.
    	switch (event.getAction() & MotionEvent.ACTION_MASK) {
	        case MotionEvent.ACTION_DOWN:
	        	// crosshair lines centred on the touch point
	        	startPoint1 = new PointF(event.getX()-wh, event.getY());
	    		endPoint1 = new PointF(event.getX()+wh, event.getY());
	    		startPoint2 = new PointF(event.getX(), event.getY()-wh);
	    		endPoint2 = new PointF(event.getX(), event.getY()+wh);
	    		isDrawing = true;
	    		break;
	        case MotionEvent.ACTION_UP:
	        	notDraw();
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	// A move that arrives before any down event is ignored, because there are no
	        	// points to update yet.
	        	if(startPoint1==null || endPoint1==null || startPoint2==null || endPoint2==null) return;
	        	// While drawing, the existing points are changed in place rather than replaced on
	        	// every move event.
	        	if(isDrawing){
	        		startPoint1.x = event.getX()-wh;
		    		startPoint1.y = event.getY();
		    		endPoint1.x = event.getX()+wh;
		    		endPoint1.y = event.getY();
		    		startPoint2.x = event.getX();
		    		startPoint2.y = event.getY()-wh;
		    		endPoint2.x = event.getX();
		    		endPoint2.y = event.getY()+wh;
	        	} else{
	        		// After an up event, the first move only turns drawing back on, so the lines
	        		// reappear at their last position and track the finger from the next move.
	        		isDrawing = true;
	        	}
	    		invalidate();
	        	break;
	        default:
	        	break;
    	}
    }
    /**
     * Hides the crosshair only when it is showing, so repeated up events cause one redraw at most;
     * the points are kept and reused by later moves.
     */
    public void notDraw(){
    	if(startPoint1==null || endPoint1==null || startPoint2==null || endPoint2==null) return;
    	if(isDrawing==true){
    		isDrawing = false;
    		invalidate();
    	}
    }
}
