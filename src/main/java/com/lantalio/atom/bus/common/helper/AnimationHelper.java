/*
 * Drives a time-based animation between a start and an end value of int, float or ARGB color type,
 * reporting frames to a listener through UIUtil.postToMain. start records the start time and posts
 * a self-rescheduling runnable; each run calls notifyUpdate, which reads getValue, which in the
 * running state asks getFraction for the eased progress. getFraction is also what switches the
 * shared state to over once the duration has passed, so that frame is reported with isOver true
 * and the next run stops rescheduling. stop ends early by forcing the over state and sending one
 * final update.
 */
package com.lantalio.atom.bus.common.helper;

import android.os.SystemClock;

import com.lantalio.atom.bus.common.utils.ui.AnimationEaseUtil;
import com.lantalio.atom.bus.common.utils.ui.UIUtil;

public class AnimationHelper<T> {
	
	public static final int FRAME_DELAY = 10;
	public static final int DEFALT_DURATION = 200; 
	public static final int ANIMAT_STATE_INIT = 0;
	public static final int ANIMAT_STATE_RUNNING = 1;
	public static final int ANIMAT_STATE_OVER = 2;
	
	public static final int ANIMA_TYPE_INT = 0x0000;
	public static final int ANIMA_TYPE_FLOAT = 0x0001;
	public static final int ANIMA_TYPE_COLOR = 0x0002;
	
	public interface UpdateListener<T>{
		
		public void onUpdate(T value, boolean isOver);
	}

	
	private abstract class AbsAnimaValue<T> {
		
		protected T mStart;

		protected T mEnd;
		
		/**
		 * Outside the running state no clock is read: the initial state yields the start value and
		 * the over state the end value.
		 */
		public T getValue(){
			T value = null;
			if(mState == ANIMAT_STATE_INIT){
				value = mStart;
			}else if(mState == ANIMAT_STATE_OVER){
				value = mEnd;
			}else{
				float fraction = getFraction();
				value = getFractionValue(fraction);
			}
			return value;
		}
		
		protected abstract T getFractionValue(float fraction);
		
	}
	
	public class IntValue extends AbsAnimaValue<Integer>{

		@Override
		protected Integer getFractionValue(float fraction) {
			int start = mStart;
			float f = getFraction();
			
			// Adds 0.5 before truncating so positive deltas round to nearest, e.g. start 0, end
			// 100, progress 0.333 gives 33.3 + 0.5 = 33.8, truncated to 33.
			int value = start + (int)(f*(mEnd-mStart)+ 0.5f);
			
			return value;
		}
		
	}
	
	public class FloatValue extends AbsAnimaValue<Float>{

		@Override
		protected Float getFractionValue(float fraction) {
			float start = mStart;
			float f = getFraction();
			
			float value = start + (mEnd-mStart)*f;
			
			return value;
		}
		
	}
	
	public class ColorValue extends AbsAnimaValue<Integer>{

		@Override
		protected Integer getFractionValue(float fraction) {
			
			int start = mStart;
			int start_a = (start>>24) & 0xff;
			int start_r = (start>>16) & 0xff;
			int start_g = (start>>8) & 0xff;
			int start_b = start & 0xff;
			
			int end = Integer.valueOf(mEnd);
			int end_a = (end>>24) & 0xff;
			int end_r = (end>>16) & 0xff;
			int end_g = (end>>8) & 0xff;
			int end_b = end & 0xff;
			
			// interpolate each ARGB channel separately
			int value_a = start_a + (int)((end_a-start_a)*fraction);
			// Channels are truncated, not rounded: alpha 0 to 255 at fraction 0.5 gives 127, which
			// is then shifted back into its byte.
			value_a = value_a<<24;
			int value_r = start_r + (int)((end_r-start_r)*fraction);
			value_r = value_r<<16;
			int value_g = start_g + (int)((end_g-start_g)*fraction);
			value_g = value_g<<8;
			int value_b = start_b + (int)((end_b-start_b)*fraction);
			
			int value = value_a | value_r | value_g | value_b;
			
			return value;
		}
		
	}
	

	private long mStartTime;

	private int mState = ANIMAT_STATE_INIT;

	private long mDuration = DEFALT_DURATION;
	
	private int mEaseType = 66;
	
	private UpdateListener mListener;
	
	private AbsAnimaValue mValue;
	
	private int mAnimaType = ANIMA_TYPE_INT;
	
	/**
	 * Starts at 0, so the first frame's computed delay is negative and clamped to 0.
	 */
	private long mLastFrameTime = 0;

	public AnimationHelper(T startValue, T endValue, long duration, int animType) {

		mDuration = duration;
		
		mAnimaType = animType;
		if(mAnimaType == ANIMA_TYPE_INT){
			mValue = new IntValue();
		}else if(mAnimaType == ANIMA_TYPE_FLOAT){
			mValue = new FloatValue();
		}else if(mAnimaType == ANIMA_TYPE_COLOR){
			mValue = new ColorValue();
		}
		mValue.mStart = startValue;
		mValue.mEnd = endValue;

	}
	public void setEaseType(int easeType){
		mEaseType = easeType;
	}
	
	public void setUpdateListener(UpdateListener listener){
		mListener = listener;
	}

	public void start() {
		
		// Calling start while already running does nothing, so the start time isn't reset and no
		// second frame loop is posted.
		if (mState != ANIMAT_STATE_RUNNING) {
			mStartTime = SystemClock.uptimeMillis();
			mState = ANIMAT_STATE_RUNNING;
			UIUtil.postToMain(new Runnable() {
				@Override
				public void run() {
					// The loop ends on the first run that finds no listener or a non-running
					// state, so a listener set after that run gets no frames.
					if(mListener != null && mState == ANIMAT_STATE_RUNNING){
						notifyUpdate();
						// keep roughly one frame per FRAME_DELAY ms
						long time = FRAME_DELAY - (SystemClock.uptimeMillis()-mLastFrameTime);
						mLastFrameTime = SystemClock.uptimeMillis();
						// Example: last frame 4 ms ago gives a 6 ms delay; 15 ms ago gives -5,
						// clamped to 0 so the next frame runs at once.
						time = time<0 ? 0 : time;
						UIUtil.postToMain(this,time);
					}
				}
			}, 0);
		}
	}
	
	public boolean isRunning(){
		return mState == ANIMAT_STATE_RUNNING;
	}

	public void stop() {
		// Setting over before notifying makes getValue return the end value with isOver true; the
		// posted loop then stops on its next run.
		mState = ANIMAT_STATE_OVER;
		notifyUpdate();
	}

	public float getFraction() {
		
		float fraction = 0.0f;

		long currentTime = SystemClock.uptimeMillis();

		long deltaTime = currentTime - mStartTime;

		// Linear progress before easing, e.g. 50 ms into a 200 ms animation gives 0.25.
		fraction = (deltaTime + 0.0f) / (mDuration + 0.0f);

		if (fraction < 0.0f) {
			mState = ANIMAT_STATE_INIT;
		} else if (fraction >= 1.0f) {
			mState = ANIMAT_STATE_OVER;
			fraction = 1.0f;
		} else {
			
			fraction = AnimationEaseUtil.convert(fraction, mEaseType);
			
		}

		return fraction;
	}

	public T getValue() {

		// The cast holds only when the constructor's animType matches T.
		@SuppressWarnings("unchecked")
		T value = (T) mValue.getValue();

		return value;
	}
	
	protected void notifyUpdate(){
		if(mListener != null){
			mListener.onUpdate(getValue(),mState == ANIMAT_STATE_OVER);
		}
	}

}
