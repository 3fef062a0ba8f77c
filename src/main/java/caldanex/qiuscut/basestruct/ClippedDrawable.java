/*
 * Wraps a drawable so it keeps its intrinsic size, anchored at the top-left of these bounds, and
 * clips whatever lies outside. Alpha and colour filter pass straight through to the wrapped
 * drawable.
 */
package caldanex.qiuscut.basestruct;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wallpaper at its own size from the top-left of these bounds, cut off at the bounds
 * instead of being stretched over the window.
 */
public class ClippedDrawable extends Drawable {

	private final Drawable mWallpaper;
	private final int mWallpaperW;
	private final int mWallpaperH;

	/**
	 * A null wallpaper throws here, so callers fall back to their own background.
	 */
	public ClippedDrawable(Drawable wallpaper) {
		mWallpaper = wallpaper;
		mWallpaperW = wallpaper.getIntrinsicWidth();
		mWallpaperH = wallpaper.getIntrinsicHeight();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Bounds (0, 0, 320, 470) and a 640×940 wallpaper give the wallpaper bounds (0, 0, 640,
		// 940). Only its top-left 320×470 part then shows.
		mWallpaper.setBounds(bounds.left, bounds.top, bounds.left + mWallpaperW, bounds.top + mWallpaperH);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		// The clip cuts away the part of the wallpaper beyond this drawable's bounds. save and
		// restore stop the clip from reaching later drawing on the same canvas.
		canvas.clipRect(getBounds());
		mWallpaper.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		mWallpaper.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mWallpaper.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the wrapped drawable is.
		return PixelFormat.TRANSLUCENT;
	}
}
