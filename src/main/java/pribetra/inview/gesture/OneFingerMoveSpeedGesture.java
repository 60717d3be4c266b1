/*
 * Tracks single-finger drag speed within the inherited touch handling. A down event resets the
 * shared VelocityTracker and posts message 1; each move adds the event, recomputes velocity and
 * posts 2; up and cancel both post 3. Each step runs before delegating to UserGestureMaker.
 * getSpeedX and getSpeedY return the velocity last computed, which is only updated on move events.
 */
package pribetra.inview.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class OneFingerMoveSpeedGesture extends UserGestureMaker{
	private VelocityTracker m_vTracker = null;
	/**
	 * Units for computeCurrentVelocity: 2000 gives pixels per 2000 ms, so a drag of 100 px over
	 * one second reads as 200.
	 */
	private final int COMPUTE_VELOCITY_TIME = 2000;
	
	public OneFingerMoveSpeedGesture(){
		m_vTracker = VelocityTracker.obtain();
	}
	
	public float getSpeedX(){
		return m_vTracker.getXVelocity();
	}
	public float getSpeedY(){
		return m_vTracker.getYVelocity();
	}
	protected void doActionDownWorks(MotionEvent event){
		initVelocityTracker(event);
		sendHandlerMessage(1);
		super.doActionDownWorks(event);
	}
	
	protected void doActionMoveWorks(MotionEvent event){
		trackMoveSpeed(event);
		sendHandlerMessage(2);
		super.doActionMoveWorks(event);
	}
	protected void doActionUpWorks(MotionEvent event){
		stopTrackMove();
		sendHandlerMessage(3);
		super.doActionUpWorks(event);
	}
	
	protected void doActionCancelWorks(MotionEvent event){
		stopTrackMove();
		sendHandlerMessage(3);
		super.doActionCancelWorks(event);
	}
	
	private void initVelocityTracker(MotionEvent p_event){
		m_vTracker.clear();
		m_vTracker.addMovement(p_event);
	}

	private void trackMoveSpeed(MotionEvent p_event){
		m_vTracker.addMovement(p_event);
		m_vTracker.computeCurrentVelocity(COMPUTE_VELOCITY_TIME);
	}
	
	private void stopTrackMove(){
	}
}
