/*
 * Turns raw touch events into onDown, onMove and onUp calls on one listener, using only the masked
 * action. When hover is on, each event also goes first to a HoverDetector built with the same
 * listener, which is where onHover calls come from. mStillDown records whether a DOWN or MOVE has
 * been seen since the last UP or CANCEL. The hover detector uses it to receive a made-up DOWN when
 * a gesture reaches this class starting with a MOVE.
 */
package caldanex.qiuscut.listener;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Hands each touch event to the listener as down, move or up, and to a HoverDetector when hover is
 * enabled.
 */
public class GestureDetector {

	/**
	 * Every callback returns false unless overridden.
	 */
	public static class SimpleOnGestureListener implements HoverDetector.OnHoverListener {

		public boolean onHover(MotionEvent e) {
			return false;
		}

		public boolean onDown(MotionEvent e) {
			return false;
		}

		public boolean onMove(MotionEvent e) {
			return false;
		}

		public boolean onUp(MotionEvent e) {
			return false;
		}
	}

	private final SimpleOnGestureListener mListener;

	private final HoverDetector mHoverDetector;

	private boolean mIsHoverEnabled;

	/**
	 * True from a DOWN or MOVE until the next UP or CANCEL. Because MOVE also sets it, only the
	 * first MOVE of such a gesture gets a made-up DOWN.
	 */
	private boolean mStillDown;

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		// The hover detector shares this listener, so an override of onHover in a
		// SimpleOnGestureListener receives its events.
		mHoverDetector = new HoverDetector(context, listener);
	}

	/**
	 * While false, the hover detector receives no events at all.
	 */
	public void setmIsHoverEnabled(boolean isHoverEnabled) {
		mIsHoverEnabled = isHoverEnabled;
	}

	/**
	 * This detector reports no long press and no double tap; callers turn both off.
	 */
	public void setIsLongpressEnabled(boolean isLongpressEnabled) {
	}

	public void setOnDoubleTapListener(android.view.GestureDetector.OnDoubleTapListener listener) {
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index. Secondary pointer actions such as ACTION_POINTER_DOWN
		// therefore match no case and return false.
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mIsHoverEnabled) {
			// A drag starts with a long press after its DOWN went to the views, so the first event
			// here can be a MOVE; the hover detector is given a DOWN at that point first.
			if (action == MotionEvent.ACTION_MOVE && !mStillDown) {
				// The DOWN is a copy of the MOVE, with the same time and position, and is recycled
				// after use, so ev itself is left unchanged.
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				mHoverDetector.onTouchEvent(down);
				down.recycle();
			}
			mHoverDetector.onTouchEvent(ev);
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mStillDown = true;
			return mListener.onDown(ev);
		case MotionEvent.ACTION_MOVE:
			mStillDown = true;
			return mListener.onMove(ev);
		case MotionEvent.ACTION_UP:
			mStillDown = false;
			return mListener.onUp(ev);
		case MotionEvent.ACTION_CANCEL:
			// A cancel clears the state but calls no listener method.
			mStillDown = false;
			break;
		}
		return false;
	}
}
