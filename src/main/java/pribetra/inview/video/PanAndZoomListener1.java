/*
 * Turns touch events on a video view into pan and pinch-zoom of a digital zoom region. It keeps a
 * virtual child rectangle (width, height, margins) measured against the view's size, and
 * digitalRegionZoom converts that rectangle into percentage bounds of the visible part and sends
 * them to the player. handleEvent drives a small state machine over CLICK, DRAG, ZOOM and NONE. At
 * each gesture start the current rectangle is copied to the old* fields, and doPan or doZoom
 * compute a new child rectangle from that snapshot. digitalRegionZoom then stores the result as
 * the current rectangle, so the next gesture starts from it.
 */
package pribetra.inview.video;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class PanAndZoomListener1 {
	/**
	 * Gesture modes held in mode: CLICK after one finger goes down, DRAG once it has moved
	 * SPACE_DRAG pixels, ZOOM when a second finger lands far enough away, and NONE otherwise.
	 */
	static final int CLICK = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int NONE = 3;
	
	/**
	 * SPACE_DRAG is the raw-pixel move that turns a click into a drag. SPACE_ZOOM is the least
	 * finger distance for a pinch to count. ZOOM_MAX caps the child width at eight times the
	 * parent width.
	 */
	private static final float SPACE_DRAG = 5.0f;
	private static final float SPACE_ZOOM = 10.0f;
	private static final float ZOOM_MAX = 8.0f;
	
	private static final String TAG = "PanAndZoomListener";
	
	int mode = NONE;	
	PointF start = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger distance at the start of a pinch; doZoom divides the current distance by it. Only
	 * ZOOM mode uses it, and there it is at least SPACE_ZOOM.
	 */
	float oldDist =1f;
	
	/**
	 * View size read once in the constructor; all zoom math treats it as the full picture, so a
	 * later resize of the view is not seen.
	 */
	private int m_ParentWidth = 0;
	private int m_ParentHeight = 0;
	
	/**
	 * Rectangle last sent to the player; written by digitalRegionZoom and reset.
	 */
	int currcentParams_Width = 0;
	int currcentParams_Height = 0; 
	int currcentParams_leftMargin = 0;
	int currcentParams_topMargin = 0;
	
	/**
	 * Snapshot of the current rectangle taken when a gesture starts. doPan and doZoom measure from
	 * it, so successive moves in one gesture do not add up.
	 */
	int  oldParams_Width = 0;           
	int  oldParams_Height = 0; 
	int  oldParams_leftMargin = 0;
	int  oldParams_topMargin = 0;
	
	/**
	 * Rectangle computed by the latest doPan or doZoom; panning keeps the width and height from
	 * the last zoom.
	 */
	int  childParams_Width = 0 ;           
	int  childParams_Height = 0 ; 
	int  childParams_leftMargin = 0 ;
	int  childParams_topMargin = 0 ;
	
	private String mDeviceId;
    private int mChannelID;
    private boolean m_isOriginal = true;
    
    private LiveVideoPlayer m_RealtimePlayer;
	
	// 构造方法，参数初始化
	public PanAndZoomListener1(final String strDevID , final int nChannelID , LiveVideoPlayer p_RealtimePlayer, View surfaceView) {
		
		mDeviceId =  strDevID;
        mChannelID = nChannelID;

        // The view must already be laid out: its width and height become the full-picture size and
        // the divisors in digitalRegionZoom.
        m_ParentWidth= surfaceView.getWidth();
        m_ParentHeight= surfaceView.getHeight();
        m_RealtimePlayer = p_RealtimePlayer;
        
        // The params are copied only to read the margins; the cast requires the view's layout
        // params to be margin params.
        ViewGroup.MarginLayoutParams  currcentParams = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams)surfaceView.getLayoutParams());
        
        currcentParams_Width = m_ParentWidth; 
        currcentParams_Height = m_ParentHeight;
        currcentParams_leftMargin = currcentParams.leftMargin; 
        currcentParams_topMargin  =  currcentParams.topMargin; 
        
        oldParams_Width = m_ParentWidth;           
        oldParams_Height= m_ParentHeight; 
    	oldParams_leftMargin = currcentParams.leftMargin;
        oldParams_topMargin = currcentParams.topMargin;
        
     	childParams_Width = m_ParentWidth ;           
    	childParams_Height= m_ParentHeight ; 
    	childParams_leftMargin = currcentParams.leftMargin ;
     	childParams_topMargin = currcentParams.topMargin;
        
	}
	
	public boolean handleEvent(MotionEvent event) {
		if (event != null) {
			// getActionMasked strips the pointer index, so a second finger going down or up
			// arrives as ACTION_POINTER_DOWN or ACTION_POINTER_UP.
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				Log.i(TAG, "ACTION_DOWN");
				initDragInfo(event);
				Log.i(TAG, "======ACTION_DOWN - CLICK ======" + event.getActionIndex());
				mode = CLICK;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				Log.i(TAG, "ACTION_POINTER_DOWN");
				Log.i(TAG, "======ACTION_POINTER_1_DOWN======");
                // Fingers closer than SPACE_ZOOM (10 px) set NONE, so later moves do nothing until
                // a new touch or pointer starts a gesture.
                oldDist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
				Log.i(TAG, "========oldDist:" + oldDist + "=========");
				if (oldDist < SPACE_ZOOM) {
					mode = NONE;
				} else {				
					mode = ZOOM;
					initZoomInfo(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i(TAG, "ACTION_MOVE");
				if( mode == CLICK){
					// Both points are raw screen coordinates, as start is. For example, a 3 px
					// jitter stays a click, while a move of 5 px or more becomes a drag.
					if (spacing(start.x, start.y, event.getRawX(), event.getRawY()) >= SPACE_DRAG) {
						mode = DRAG;
					} else{
						Log.i(TAG, "======ACTION_MOVE - CLICK======");
						 break;   //如果还未移动超过拖拽的长度，继续以重点为单点
					}
				}
				
				if (mode == DRAG) {
					Log.i(TAG, "======ACTION_MOVE - DRAG======");
					// The offset is taken from touch-down, not from the last move, and doPan adds
					// it to the snapshot, so the pan is absolute within the gesture.
					doPan(event.getRawX() -start.x , event.getRawY() - start.y );
				} else if (mode == ZOOM) {
					Log.i(TAG, "======ACTION_MOVE - ZOOM======");
					float newDist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					// A pinch that closes below SPACE_ZOOM is skipped for that move.
					if (newDist >= SPACE_ZOOM) {
						doZoom(newDist);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				Log.i(TAG, "ACTION_POINTER_UP");
				// Lifting any finger of a pinch ends the gesture; the remaining finger does not
				// start a drag.
				mode = NONE;
				break;
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "ACTION_UP");

				if(mode == CLICK){
					Log.i(TAG, "mode= onTouchDitect");
				}
				mode = NONE;
				break;
			}
			// Every non-null event is reported as handled.
			return true;
		}
		return false;
	}
	
	/** 初始化拖拽 */
	private void initDragInfo(MotionEvent event) {
		if (event != null) {
			// With this snapshot, drag offsets apply to the rectangle as it was at touch-down.
			start.set(event.getRawX(), event.getRawY());
			
			oldParams_Width = currcentParams_Width;           
			oldParams_Height= currcentParams_Height; 
			oldParams_leftMargin = currcentParams_leftMargin;
			oldParams_topMargin = currcentParams_topMargin;
		}
	}
	
	/** 返回两点的距离 */
	private float spacing(float x0, float y0, float x1, float y1) {
		float x = x0 - x1;
		float y = y0 - y1;
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/** 初始化放大缩小 */
	private void initZoomInfo(MotionEvent event) {
		if (event != null) { 
			// midPoint is the pinch centre in view-local coordinates (getX); doZoom scales around
			// it.
			midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			
			oldParams_Width = currcentParams_Width;           
			oldParams_Height= currcentParams_Height; 
			oldParams_leftMargin = currcentParams_leftMargin;
			oldParams_topMargin = currcentParams_topMargin;
		}
	}
	
	public void doZoom(float newDist) {
		Log.i(TAG, "doZoom");
		
		Anchor anchor = Anchor.NONE;
		
		// The scale is relative to the pinch start and applies to the snapshot width. For example,
		// with a 1000x500 parent, snapshot width 1000 and distances going from 100 to 200, the
		// scale is 2, the width is 2000 and the height is 500*2000/1000 = 1000. Height follows
		// from width, so the parent's aspect ratio is kept.
		float scale = newDist / oldDist;
		int oriWidth = m_ParentWidth;
		int oriHeight = m_ParentHeight;

		float tempWidth = oldParams_Width * scale;
		float tempHeight = oriHeight * tempWidth / oriWidth;

		// A zoom that would go below the parent width or past ZOOM_MAX times it is dropped for
		// this move, leaving the rectangle unchanged.
		if (tempWidth < oriWidth) {
			return;
		}
		if (tempWidth > oriWidth * ZOOM_MAX) {
			return;
		}

		childParams_Width = (int)tempWidth;
		childParams_Height = (int)tempHeight;
		
			
		// x1 is the pinch centre in parent coordinates and x2 is the room from it to the right
		// edge. The NONE case sets left = x1 - midPoint.x*scale; y1 and y2 do the same vertically.
		float x1 = midPoint.x + oldParams_leftMargin;
		float x2 = (float)oriWidth - x1;

		float y1 = midPoint.y + oldParams_topMargin;
		float y2 = (float)oriHeight - y1;

		// If midPoint.x*scale fits within x1, that left margin would be 0 or more, so the child is
		// pinned left. If the scaled distance to the child's right edge fits within x2, its right
		// edge would fall inside the parent, so it is pinned right. The vertical test below merges
		// with this into a corner anchor.
		if (midPoint.x * scale <= x1) {
			anchor = Anchor.LEFT;
		} else if ((oldParams_Width - midPoint.x) * scale <= x2) {
			anchor = Anchor.RIGHT;
		}

		if (midPoint.y * scale <= y1) {
			if (anchor == Anchor.LEFT) {
				anchor = Anchor.LEFT_TOP;
			} else if (anchor == Anchor.RIGHT) {
				anchor = Anchor.TOP_RIGHT;
			} else {
				anchor = Anchor.TOP;
			}
		} else if ((oldParams_Height - midPoint.y) * scale <= y2) {
			if (anchor == Anchor.LEFT) {
				anchor = Anchor.LEFT_BOTTOM;
			} else if (anchor == Anchor.RIGHT) {
				anchor = Anchor.RIGHT_BOTTOM;
			} else {
				anchor = Anchor.BOTTOM;
			}
		}
	          
		// A pinned side gets margin 0 or parent size minus child size, so no gap opens inside the
		// parent on that side; a free axis keeps the pinch centre in place.
		switch (anchor) {
		case NONE:
			 childParams_leftMargin = (int) (x1 - midPoint.x * scale);
             childParams_topMargin = (int) (y1 - midPoint.y * scale);
			break;
		case LEFT:
			 childParams_leftMargin = 0;
             childParams_topMargin = (int) (y1 - midPoint.y * scale);
			break;
		case TOP:
			childParams_leftMargin = (int) (x1 - midPoint.x * scale);
            childParams_topMargin = 0;
			break;
		case RIGHT:
			childParams_leftMargin = (int) (oriWidth - tempWidth);
            childParams_topMargin = (int) (y1 - midPoint.y * scale);
			break;
		case BOTTOM:
               childParams_leftMargin = (int) (x1 - midPoint.x * scale);
               childParams_topMargin = (int) (oriHeight - tempHeight);
			break;
		case LEFT_TOP:
               childParams_leftMargin = 0;
               childParams_topMargin =0;
			break;
		case TOP_RIGHT:
		    childParams_topMargin = 0;
			childParams_leftMargin = (int)(oriWidth - tempWidth);
			break;
		case RIGHT_BOTTOM:
			    childParams_leftMargin = (int)(oriWidth - tempWidth);
			    childParams_topMargin = (int)(oriHeight - tempHeight);
			break;
		case LEFT_BOTTOM:
			    childParams_leftMargin = 0;
                childParams_topMargin = (int)(oriHeight - tempHeight);
			break;
		}
		
		// Sends the new rectangle to the player and makes it the current one.
		digitalRegionZoom(childParams_leftMargin,childParams_topMargin,childParams_Width,childParams_Height);
	}
	

	public void doPan(float panX, float panY) {
		Log.i(TAG, "doPan panX:"+String.valueOf(panX)+ "doPan panY:"+String.valueOf(panY));
		Anchor anchor = Anchor.NONE;

		// 仅在放大状态下才允许拖动
		if(oldParams_Width > m_ParentWidth) {
			// An offset that would push the left edge past 0, or pull the right edge inside the
			// parent, pins that axis; the same test is done vertically.
			if(oldParams_leftMargin+panX >= 0) {
				anchor = Anchor.LEFT;
			}
			else if(oldParams_leftMargin+panX+oldParams_Width <= m_ParentWidth) {
				anchor = Anchor.RIGHT;
			}

			if(oldParams_topMargin+panY >= 0.0f) {
				if (anchor == Anchor.LEFT) {
					anchor = Anchor.LEFT_TOP;
				} else if (anchor == Anchor.RIGHT) {
					anchor = Anchor.TOP_RIGHT;
				} else {
					anchor = Anchor.TOP;
				}
			} else if(oldParams_topMargin+panY+oldParams_Height <= m_ParentHeight){
				if (anchor == Anchor.LEFT) {
					anchor = Anchor.LEFT_BOTTOM;
				} else if (anchor == Anchor.RIGHT) {
					anchor = Anchor.RIGHT_BOTTOM;
				} else {
					anchor = Anchor.BOTTOM;
				}
			}

			 // On a pinned axis the margin keeps its previous child value rather than being set to
			 // the edge. Corner anchors leave both margins as they were.
			 switch (anchor) {
	          case NONE:
	        	  childParams_topMargin = (int)(oldParams_topMargin+panY);
	        	  childParams_leftMargin = (int)(oldParams_leftMargin+panX) ;
	              break;
	          case LEFT:
	          case RIGHT:
	        	  childParams_topMargin = (int)(oldParams_topMargin+panY);
	              break;
	          case TOP:
	          case BOTTOM:
	        	  childParams_leftMargin = (int)(oldParams_leftMargin+panX) ;  
	              break;
	          case LEFT_TOP:
				  break;
			  case TOP_RIGHT:
			  case RIGHT_BOTTOM:
			  case LEFT_BOTTOM:
				  break;
	          }

			 // Width and height come from the last zoom and are not changed by panning.
			 digitalRegionZoom(childParams_leftMargin,childParams_topMargin,childParams_Width,childParams_Height);
		}
	}
	
	public void digitalRegionZoom(int p_leftMargin, int p_topMargin, int p_width, int p_height){
		int Height = p_height;   
        int width = p_width;

        int left = p_leftMargin;
        int top = p_topMargin;
        
        // Converts the child rectangle into the visible window as percentages of the child. For
        // example, width 2000, left -500 and parent width 1000 give topx = 500*100/2000 = 25 and
        // bottomx = (1000+500)*100/2000 = 75. Integer division truncates.
        int topx = Math.abs(left)*100/width;
        int topy = Math.abs(top)*100/Height;
        int bottomx = (m_ParentWidth+Math.abs(left))*100/width;
        int bottony = (m_ParentHeight+Math.abs(top))*100/Height;
        
        // A window within 5 percent of the full picture on every side snaps to 0..100.
        if(topx<5 && topy<5 && bottony>95 && bottomx>95){
        	topx = 0;
        	topy = 0;
        	bottony=100;
        	bottomx=100;
        }
        
        // isOriginal lets callers ask whether the full picture is shown.
        if(topx == 0 && topy == 0 && bottomx == 100 && bottony == 100){
        	m_isOriginal =true;
        }else{
        	m_isOriginal =false;
        }

		m_RealtimePlayer.digitalRegionZoom(mDeviceId , mChannelID , topx , topy , bottomx , bottony );

		// Stored after the player call, so the next gesture's snapshot starts from this rectangle.
		currcentParams_Width = p_width; 
        currcentParams_Height = p_height;
        currcentParams_leftMargin = p_leftMargin;
        currcentParams_topMargin = p_topMargin;
	}
	
	public boolean isOriginal(){
		return m_isOriginal;
	}
	
	/**
	 * Which sides of the child are pinned to the parent's edges; NONE means neither axis is
	 * pinned.
	 */
	private enum Anchor {
		NONE, LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, TOP_RIGHT, RIGHT_BOTTOM, LEFT_BOTTOM
	}

	/**
	 * Goes back to the whole picture: width, height and margins are restored and the player is
	 * told. The child values are set again by the next zoom.
	 */
	public void reset() {
		// The old* snapshot is not touched here; it is refreshed from these current values at the
		// next touch-down or pinch start.
		currcentParams_Width = m_ParentWidth;           
		currcentParams_Height= m_ParentHeight; 
		currcentParams_leftMargin = 0;
		currcentParams_topMargin = 0;
		m_isOriginal=true;
		m_RealtimePlayer.digitalRegionZoom(mDeviceId , mChannelID , 0 , 0 , 100 , 100 );
	}
}
