/*
 * Moves a view between its current padding offset and an Appview's on-screen location by rewriting
 * the view's left and top padding on each frame. prepareAnimation must run before the animation
 * starts, because it records the start, target and distance. When isShow is true, the view moves
 * from the app view's screen position to the layout's current padding; when it is false, it moves
 * the other way. When the base animation ends, the padding snaps to the target and the in-progress
 * flag is cleared.
 */
package caldanex.qiuscut.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import caldanex.qiuscut.mainactivity;
import caldanex.qiuscut.view.Appview;

public class DragedCellAnimation extends Animation {

	public boolean mIsShow;

	View mInitView;

	public Appview mTargetView;

	int mInitLeft, mInitTop, mTargetLeft, mTargetTop;

	private int mTargetDistanceX, mTargetDistanceY;

	private boolean mIsProgress;

	public void prepareAnimation(View cellLayout, Appview appView, boolean isShow) {
		// If an earlier run has not finished, its view first jumps to that run's target, so a
		// restart never leaves it stranded partway.
		if (mIsProgress) {
			if (mTargetView != null) {
				mInitView.setPadding(mTargetLeft, mTargetTop, 0, 0);
			}
		}
		if (cellLayout != null && appView != null) {
			int[] pos = appView.getLocationOnScreen();
			if (isShow) {
				mTargetLeft = cellLayout.getPaddingLeft();
				mTargetTop = cellLayout.getPaddingTop();

				mInitLeft = pos[0];
				mInitTop = pos[1];
			} else {
				mInitLeft = cellLayout.getPaddingLeft();
				mInitTop = cellLayout.getPaddingTop();

				mTargetLeft = pos[0];
				mTargetTop = pos[1];
			}
			mInitView = cellLayout;
			mTargetView = appView;
			mTargetDistanceX = mTargetLeft - mInitLeft;
			mTargetDistanceY = mTargetTop - mInitTop;
			mIsProgress = true;
			mIsShow = isShow;
			setDuration(250L);
			// Relies on mainactivity.mScrollInterpolator being set before this call.
			setInterpolator(mainactivity.mScrollInterpolator);
		}
	}

	@Override
	protected void applyTransformation(float currentRatio,
			Transformation outTransformation) {
		// Clamps overshoot so the padding never goes past the target.
		if (currentRatio > 1) {
			currentRatio = 1;
		}
		// Example: if the start is 100 and the distance is -100, a ratio of 0.5 gives a left
		// padding of 50.
		int curX = mInitLeft + (int) (mTargetDistanceX * currentRatio);
		int curY = mInitTop + (int) (mTargetDistanceY * currentRatio);
		mInitView.setPadding(curX, curY, 0, 0);
	}

	@Override
	public boolean getTransformation(long currentTime,
			Transformation outTransformation) {
		if (!super.getTransformation(currentTime, outTransformation)) {
			// Forces the exact target when the run ends, since the int truncation in
			// applyTransformation can stop one pixel short.
			mInitView.setPadding(mTargetLeft, mTargetTop, 0, 0);
			mIsProgress = false;
			return false;
		} else {
			return true;
		}
	}

	public interface CellAnimationCallBack {
		void onFinished(View v);

		void onBegin(View v);
	}
}
