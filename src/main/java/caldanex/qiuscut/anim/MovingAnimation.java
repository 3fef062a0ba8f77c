/*
 * Slides an Appview to a grid slot by animating the left and top margins of its
 * RelativeLayout.LayoutParams. prepareAnimmation turns a slot index into a screen, a column and a
 * row. It takes the target margins from mainactivity's screen width, cell size and grid
 * dimensions, and stores the distance to travel. Each frame writes interpolated margins back to
 * the view. At the end the margins snap to the target, startAnima(null) is called on the view, and
 * static fields record that no move is running and when the last move stopped. Every step catches
 * exceptions, logs them and carries on.
 */
package caldanex.qiuscut.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import caldanex.qiuscut.mainactivity;
import caldanex.qiuscut.view.Appview;

import com.rentenix.baseutils.LogUtil;

public class MovingAnimation extends Animation {

	private int mInitMarginX = 0;
	private int mInitMarginY = 0;

	private int mTargetMarginX = 0;
	private int mTargetMarginY = 0;

	private int mTargetDistanceX = 0;
	private int mTargetDistanceY = 0;

	private boolean mIsProgress = false;

	public Appview mAppView;

	private RelativeLayout.LayoutParams mLP = null;
	
	public MovingAnimation() {
	}

	/**
	 * Static, so it is shared by all instances: prepareAnimmation sets it and the first instance
	 * to finish clears it.
	 */
	static boolean mIsRunning=false;
	static long mLastStopTime = 0;
	
	public static boolean isInMovingAnimaiton(){
		LogUtil.i("runing movingAnim count ="+(mIsRunning));
		return mIsRunning;
	}
	
	/**
	 * Returns the milliseconds since the last move finished; before any move has finished
	 * mLastStopTime is 0, so it returns the full current epoch time.
	 */
	public static long getStopTimeToNow(){
		return System.currentTimeMillis()-mLastStopTime;
	}
	
	public void prepareAnimmation(int moveTo, Appview appView) {
		try{
			// A restart while moving first sets the old params to the previous target.
			if (mIsProgress) {
				if (mAppView != null) {
					mLP.setMargins(mTargetMarginX, mTargetMarginY,
							0, 0);
				}
			}
			mLP = (RelativeLayout.LayoutParams) appView.getLayoutParams();
			
			mInitMarginX = mLP.leftMargin;
			mInitMarginY = mLP.topMargin;
	
			// 4 columns per row, ScreenAppsMaxRow rows per screen
			int curScreen = moveTo / (mainactivity.ScreenAppsMaxRow * mainactivity.ScreenAppsMaxCol);
			// Example: with 4 columns and 4 rows, slot 21 gives screen 21/16=1, column 21%4=1 and
			// row (21/4)%4=1, so the target is SCREEN_WIDTH+cellW across and cellH down.
			int curCol = moveTo % mainactivity.ScreenAppsMaxCol;
			int curRow = (moveTo / mainactivity.ScreenAppsMaxCol) % mainactivity.ScreenAppsMaxRow;

			mTargetMarginX = (mainactivity.SCREEN_WIDTH * curScreen)
					+ (mainactivity.cellW * curCol);

			mTargetMarginY = mainactivity.cellH*curRow ;

			// The first column of screen 1 gets one extra pixel on X.
			if (curScreen == 1 && curCol == 0 ) {
				mTargetMarginX++;
			}

			mTargetDistanceX = mTargetMarginX - mInitMarginX;
			mTargetDistanceY = mTargetMarginY - mInitMarginY;
	
			setDuration(250L);
			setInterpolator(mainactivity.mMovingInterpolator);
			mIsProgress = true;
			mAppView = appView;
			mIsRunning=true;
		}catch (Exception e) {
			// If this throws partway, some fields may already be updated while mIsRunning and
			// mAppView keep their old values.
			LogUtil.e("Moving prepareAnimmation"+e.toString());
		}

	}

	@Override
	protected void applyTransformation(float currentRatio,
			Transformation outTransformation) {
		if (currentRatio > 1) {
			currentRatio = 1;
		}
		try{
			// Clamped above, then interpolated from the stored start; the params object is shared
			// with the view and reapplied on every frame.
			int curX = mInitMarginX + (int) (mTargetDistanceX * currentRatio);
			int curY = mInitMarginY + (int) (mTargetDistanceY * currentRatio);
			mLP.leftMargin = curX;
			mLP.topMargin =  curY  ;
			mAppView.setLayoutParams(mLP);
		}catch (Exception e) {
			LogUtil.e("Moving applyTransformation"+e.toString());

		}
	}

	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		try{
			if (!super.getTransformation(currentTime, outTransformation)) {
				mLP.leftMargin = mTargetMarginX;
				mLP.topMargin = mTargetMarginY ;
				if (mAppView != null) {
					mAppView.setLayoutParams(mLP);
					// Runs only on the final frame, after the last margins are applied.
					mAppView.startAnima(null);
				}
				mIsProgress = false;
				mLastStopTime=System.currentTimeMillis();
				mIsRunning=false;
				return false;
			} else {
				return true;
			}
		}catch (Exception e) {
			LogUtil.e("Moving getTransformation"+e.toString());
			// Returning true after an exception tells the caller the animation is still running.
			return true;

		}
	}

	@Override
	public Animation clone() throws CloneNotSupportedException {
		// Resets this instance's fields before copying, so both the original and the clone start
		// cleared; mAppView and the static running flags are kept.
		mInitMarginX = 0;
		mInitMarginY = 0;

		mTargetMarginX = 0;
		mTargetMarginY = 0;

		mTargetDistanceX = 0;
		mTargetDistanceY = 0;

		mIsProgress = false;

		mLP = null;

		return super.clone();
	}

}
