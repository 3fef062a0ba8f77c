/*
 * Scrolls a CellGallery horizontally to a requested screen, at an offset of the screen index times
 * mCellGalleryW. prepareAnimation records the current scrollX and the target offset, makes the
 * request the gallery's current screen, and turns off the fading edges. Each frame scrolls to the
 * interpolated offset. When the base animation reports it has finished, the gallery scrolls
 * exactly to the target and the fading edges come back on. getPrevScreen and getNextScreen wrap
 * around at both ends of getMaxScreen.
 */
package caldanex.qiuscut.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import caldanex.qiuscut.mainactivity;
import caldanex.qiuscut.view.CellGallery;

import com.rentenix.baseutils.LogUtil;

public class ScrollAnimation extends Animation {

	private boolean mIsProgress = false;

	private int mInitOffset = 0;
	private int mTargetOffset = 0;

	private int mTargetDistance = 0;

	private CellGallery mCellGallery;

	public ScrollAnimation(CellGallery cellGallery) {
		mCellGallery = cellGallery;
	}

	public void prepareAnimation(int requestScreen) {
		int curScreen = mCellGallery.getCurrentScreen();

		if (curScreen != requestScreen) {
			// If a scroll is still running, the new request counts as -1 when it is the previous
			// screen and +1 otherwise. If that matches the sign of the old distance, the gallery
			// first jumps to the old target; a reversal starts from the current scroll position.
			if (mIsProgress) {
				int curDirection = requestScreen == getPrevScreen(curScreen) ? -1
						: 1;
				int newDirection = mTargetDistance < 0 ? -1 : 1;
				if (curDirection == newDirection) {
					mCellGallery.scrollTo(mTargetOffset, 0);
				}
			}
			mCellGallery.setCurrentScreen(requestScreen);
		}

		// Read after any jump above, so the distance is measured from where the gallery actually
		// is.
		mInitOffset = mCellGallery.getScrollX();
		mTargetOffset = getScreenOffset(requestScreen);

		mTargetDistance = mTargetOffset - mInitOffset;

		setDuration(mainactivity.mAnimationDuration);
		setInterpolator(mainactivity.mScrollInterpolator);

		mCellGallery.setCurrentScreen(requestScreen);
		mIsProgress = true;
		mCellGallery.setVerticalFadingEdgeEnabled(false);
		mCellGallery.setHorizontalFadingEdgeEnabled(false);
		LogUtil.Cal("prepareAnimation");
	}

	@Override
	protected void applyTransformation(float currentRatio,
			Transformation outTransformation) {
		LogUtil.Cal("begin appleTransformation");
		// No clamp here, unlike the other animations, so this ratio goes straight from the
		// interpolator.
		int newOffset = mInitOffset
				+ (int) (mTargetDistance * currentRatio);
		mCellGallery.scrollTo(newOffset, 0);
	}

	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		LogUtil.Cal("begin getTransformation");
		if (!super.getTransformation(currentTime, outTransformation)) {
			mCellGallery.scrollTo(mTargetOffset, 0);
			mIsProgress = false;
			mCellGallery.setVerticalFadingEdgeEnabled(true);
			mCellGallery.setHorizontalFadingEdgeEnabled(true);
			return false;
		} else {
			return true;
		}
	}

	public int getPrevScreen(int currentScreen) {
		if (mCellGallery != null) {
			// Example: with 3 screens, the screen before 0 is 2; without a gallery this returns 0.
			return currentScreen == 0 ? mCellGallery.getMaxScreen() - 1 : currentScreen - 1;
		} else {
			return 0;
		}
	}

	public int getNextScreen(int currentScreen) {
		if (mCellGallery != null) {
			return currentScreen == mCellGallery.getMaxScreen() - 1 ? 0 : currentScreen + 1;
		} else {
			return 0;
		}
	}

	public int getScreenOffset(int screenNum) {
		if (mCellGallery != null) {
			// Example: with mCellGalleryW 480, screen 2 starts at scroll offset 960.
			return mCellGallery.mCellGalleryW * screenNum;
		} else {
			return 0;
		}
	}

}
