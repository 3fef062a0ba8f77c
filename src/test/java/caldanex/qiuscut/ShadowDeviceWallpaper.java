/*
 * Tests set the static field before starting the launcher. Every getDrawable call then returns
 * that same drawable, or null.
 */
package caldanex.qiuscut;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Plays the device's wallpaper: Robolectric's own WallpaperManager shadow does not load on SDK 35.
 * Null means the device has none.
 */
@Implements(WallpaperManager.class)
public class ShadowDeviceWallpaper {

	public static Drawable wallpaper;

	@Implementation
	protected Drawable getDrawable() {
		return wallpaper;
	}
}
