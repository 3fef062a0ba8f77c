/*
 * Decelerating interpolator that keeps the superclass's default easing and adds nothing.
 */
package caldanex.qiuscut.Interpolator;

import android.view.animation.DecelerateInterpolator;

public class ScrollInterpolator extends DecelerateInterpolator {

	public ScrollInterpolator() {
		super();
	}
}
