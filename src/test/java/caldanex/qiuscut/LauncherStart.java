/*
 * Runs as a JUnit test with no assertions, so it fails only if starting, drawing or writing the
 * file throws. It serves as a look at the home screen rather than a check.
 */
package caldanex.qiuscut;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: plays the device (installed apps, a wallpaper), starts the launcher as Android would,
 * writes a screenshot to target/launcher.png and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

	@Test
	public void start() throws Exception {
		Device.installDefaults(8);
		// A plain dark green bitmap is set on the wallpaper shadow before the start, so the
		// launcher finds it when it starts.
		Bitmap wallpaper = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.rgb(0x00, 0x4d, 0x40));
		ShadowDeviceWallpaper.wallpaper = new BitmapDrawable(wallpaper);
		mainactivity activity = Device.start().get();

		// Native graphics mode makes this draw real pixels, at the size the decor view was laid
		// out to.
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The target folder must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Grid (" + activity.getMainCellGallery().getMaxScreen() + " screens): "
				+ StartTest.names(activity.getMainCellGallery()));
		System.out.println("Favourites bar: " + StartTest.names(mainactivity.favoriteReLayout));
		System.out.println("Screenshot: target/launcher.png");
	}
}
