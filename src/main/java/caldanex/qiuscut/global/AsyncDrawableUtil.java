/*
 * Builds a combined app-and-kill cell icon on a background thread and hands it to a callback on
 * the calling thread.
 */
package caldanex.qiuscut.global;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.rentenix.baseutils.GalDrawableUtil;

public class AsyncDrawableUtil {


	public static Drawable createCellIconWithKill(final Drawable appIcon, final Drawable killIcon, final DrawabelCallBack callBack) {
		// The method always returns null; a result arrives only through the callback, and not at
		// all when either icon is null.
		if (appIcon == null || killIcon == null)
			return null;
		// A Handler made without a Looper binds to the caller's thread, so this must be called
		// from a thread that has a Looper.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				Drawable drawable = (Drawable) msg.obj;
				callBack.onFinishDrawable(drawable);
			}
		};
		new Thread() {
			public void run() {
				Drawable drawable = GalDrawableUtil.createCellIconWithKill(appIcon, killIcon);
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	public interface DrawabelCallBack {
		public void onFinishDrawable(Drawable drawable);
	}

}
