/*
 * Detects a hover, meaning a pressed pointer that stays put for HOVER_TIMEOUT milliseconds.
 * onTouchEvent keeps a copy of the latest significant event and re-arms a delayed HOVER message.
 * HoverHandler passes that copy to the listener when the message fires while the pointer is still
 * down. Before movement first exceeds the touch slop from the down point the timer keeps running.
 * After that, any move of one pixel or more restarts it. Up and cancel drop the pending message.
 */
package caldanex.qiuscut.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HoverDetector {

	public interface OnHoverListener {

		boolean onHover(MotionEvent event);
	}

	private static final int HOVER_TIMEOUT = 300;

	private static final int HOVER = 1;

	private int mBiggerTouchSlopSquare = 20 * 20;

	/**
	 * Kept squared so it can be compared with a squared distance without a square root; a slop of
	 * 8 gives 64.
	 */
	private int mTouchSlopSquare;

	private boolean mAlwaysInTapRegion;

	/**
	 * An owned copy from MotionEvent.obtain, recycled before each replacement.
	 */
	private MotionEvent mCurrentHoverEvent;

	private float mLastMotionY;
	private float mLastMotionX;

	private boolean mStillDown;

	private final OnHoverListener mListener;

	/**
	 * Created on the constructing thread, so the hover callback runs on that thread's Looper.
	 */
	private final Handler mHandler = new HoverHandler();

	public HoverDetector(Context ct, OnHoverListener listener) {
		mListener = listener;
		init(ct);
	}

	private void init(Context ct) {
		if (mListener == null) {
			throw new NullPointerException("OnHoverListener must not be null");
		}
		final int touchSlop;
		// Without a Context, the static unscaled slop is used instead of the density-scaled one.
		if (ct == null) {
			touchSlop = ViewConfiguration.getTouchSlop();
		} else {
			final ViewConfiguration configuration = ViewConfiguration.get(ct);
			touchSlop = configuration.getScaledTouchSlop();
		}
		mTouchSlopSquare = touchSlop * touchSlop;
	}

	/**
	 * Always returns false, because handled is never set.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();
		final float x = ev.getX();

		boolean handled = false;

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (mCurrentHoverEvent != null) {
				mCurrentHoverEvent.recycle();
			}
			mAlwaysInTapRegion = true;
			mStillDown = true;
			mCurrentHoverEvent = MotionEvent.obtain(ev);
			mHandler.removeMessages(HOVER);
			mHandler.sendEmptyMessageDelayed(HOVER, HOVER_TIMEOUT);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_MOVE:
			// These deltas use the last recorded position, which is only set once the slop has
			// been exceeded and is only read after that.
			final float scrollX = mLastMotionX - x;
			final float scrollY = mLastMotionY - y;
			if (mAlwaysInTapRegion) {
				final int deltaX = (int) (x - mCurrentHoverEvent.getX());
				final int deltaY = (int) (y - mCurrentHoverEvent.getY());
				// Down at (100,100) and a move to (105,104) gives 25+16=41, so with a slop of 8
				// (square 64) the pointer is still in the tap region.
				int distance = (deltaX * deltaX) + (deltaY * deltaY);
				if (distance > mTouchSlopSquare) {
					mLastMotionX = x;
					mLastMotionY = y;
					mAlwaysInTapRegion = false;
					if (mCurrentHoverEvent != null) {
						mCurrentHoverEvent.recycle();
					}
					mCurrentHoverEvent = MotionEvent.obtain(ev);
					mHandler.removeMessages(HOVER);
					mHandler.sendEmptyMessageDelayed(HOVER, HOVER_TIMEOUT);
				}
			} else if ((Math.abs(scrollX) >= 1) || (Math.abs(scrollY) >= 1)) {
				mLastMotionX = x;
				mLastMotionY = y;
				if (mCurrentHoverEvent != null) {
					mCurrentHoverEvent.recycle();
				}
				mCurrentHoverEvent = MotionEvent.obtain(ev);
				mHandler.removeMessages(HOVER);
				mHandler.sendEmptyMessageDelayed(HOVER, HOVER_TIMEOUT);
			}
			break;

		// The pending message is removed before the copy is recycled, so the listener never gets a
		// recycled event after up.
		case MotionEvent.ACTION_UP:
			mStillDown = false;
			mHandler.removeMessages(HOVER);
			if (mCurrentHoverEvent != null) {
				mCurrentHoverEvent.recycle();
				mCurrentHoverEvent = null;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			cancel();
			break;
		}
		return handled;
	}

	private void cancel() {
		mStillDown = false;
		mHandler.removeMessages(HOVER);
	}

	private class HoverHandler extends Handler {

		HoverHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOVER:
				// Guards against a message that fires after the pointer has lifted or the gesture
				// was cancelled.
				if (mStillDown) {
					mListener.onHover(mCurrentHoverEvent);
				}
				break;

			default:
				throw new RuntimeException("Unknown message " + msg);
			}
		}
	}
}
