/*
 * Converts between Drawable, Bitmap and PNG bytes, and composes icons. A cell icon is an app icon
 * over a 98x88 cover, a folder icon holds up to four app icons in a 2x2 grid on a background, and
 * a kill icon puts a badge in the top-left corner of an app icon. It also crops drawables and
 * saves bitmaps. Sizes come from static fields of mainactivity, and default artwork is loaded
 * through GalApplication.getInstance, so the application and main activity must be set up first.
 */
package com.rentenix.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import caldanex.qiuscut.R;
import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.mainactivity;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalDrawableUtil {

	
	//all convert operator of drawable
	/* encode the bitmap of a BitmapDrawable as PNG bytes
	 */ 
	public static byte[] drawablTobytes(Drawable d) {
		
		// Any drawable other than a BitmapDrawable yields null. The quality 100 has no effect on
		// PNG, which is lossless.
		byte[] buf=null;
		if (d instanceof BitmapDrawable) {
			
			Bitmap bmp=((BitmapDrawable)d).getBitmap();
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			boolean isCompress=bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			// On a failed compress, a same-size scaled copy is compressed once more.
			if (!isCompress) {
				bmp=Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
				baos=new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			}
			buf=baos.toByteArray();
		}
		
		return buf;
	}
	
	public static Drawable bytesToDrawable(byte[] buf){
	    // A null buf fails at buf.length.
	    Bitmap bmp=BitmapFactory.decodeByteArray(buf, 0, buf.length);
		 BitmapDrawable bd = new BitmapDrawable(bmp);
		 return bd;
	}
	
	/*
	 * get a drawable copy of src
	 */
	public static Drawable copyDrawable(Drawable src){
		// Only BitmapDrawable sources can be copied. Other types give null bytes, which then fail
		// in bytesToDrawable.
		byte[] buf=drawablTobytes(src);
		
		return bytesToDrawable(buf);
	}
	
	/*
	 * convert drawable to bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable){
		// Returns the drawable's own bitmap; other drawable types are drawn into a new one.
		Bitmap bm=null;
		if (drawable instanceof BitmapDrawable) {
			bm=((BitmapDrawable)drawable).getBitmap();
		} else if (drawable != null) {
			// Drawables with no intrinsic size report -1, and createBitmap rejects non-positive
			// sizes, so each side is at least 1 pixel. A null drawable returns null.
			bm = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
					Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bm);
			drawable.setBounds(0, 0, bm.getWidth(), bm.getHeight());
			drawable.draw(canvas);
		}
		return bm;
	}
	/*
	 * bitmap to drawbale
	 */
	public static Drawable bitmapToDrawable(Bitmap bd){
        BitmapDrawable drawable = new BitmapDrawable(bd);
        return drawable;
	}
	
	/*
	 * create drawable for cellView (stick the icon and coverIcon)
	 */
	public static Drawable createCellIcon(Drawable icon, Drawable coverIcon) {
		
		// The icon is scaled to mainactivity.cellW by cellH. The cover is always 98x88, and that
		// size becomes the output size.
		Bitmap iconBm = null;
	    if (icon != null)
			iconBm = Bitmap.createScaledBitmap(drawableToBitmap(icon),
					mainactivity.cellW, mainactivity.cellH, true);
		
		Bitmap coverBm = null;
		if (coverIcon != null)
			coverBm = Bitmap.createScaledBitmap(drawableToBitmap(coverIcon),
					98, 88, true);
		else {
			if (defaultCellBm == null)
				defaultFolderBm = GalApplication.getInstance()
						.getResources().getDrawable(R.drawable.cell_cover);
			coverBm = Bitmap.createScaledBitmap(
					drawableToBitmap(defaultFolderBm), 98,
					88, true);
		}
		
		int iconw = coverBm.getWidth();
		int iconh = coverBm.getHeight();

		LogUtil.i("the icon size is " + iconw + "*" + iconh);

		Bitmap output = Bitmap.createBitmap(iconw, iconh, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		iconPaint.setColor(Color.GRAY);
		iconPaint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		// 画底图层
		Rect bgRect = new Rect(0, 0, iconw, iconh);
		if (coverBm != null)
			canvas.drawBitmap(coverBm, bgRect, bgRect, iconPaint);
		if (iconBm != null) {
			// Centres the icon in the 98x88 cover with 4 extra pixels of inset. With iconW and
			// iconH of 72, padx is 17 and pady is 12, and the rectangle runs from 17,12 to 81,76,
			// a 64x64 box. iconw and iconh are reused as its right and bottom edges.
			int padx = (98 - mainactivity.iconW) / 2 + 4;
			int pady = (88 - mainactivity.iconH) / 2 + 4;
			iconw -= padx;
			iconh -= pady;
			Rect destRect = new Rect(padx, pady, iconw, iconh);
			canvas.drawBitmap(iconBm, null, destRect, iconPaint);
		}

		return bitmapToDrawable(output);
	}
	
	
	public static void saveBitmap(String bitName, Bitmap mbitmap,Context context)
			throws IOException {
		FileOutputStream fOut = null;
		try {
			// The file is created in the app's private files directory, replacing any existing
			// file with the same name.
			fOut = context.openFileOutput(bitName + ".png",
					Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Static caches: the cover and kill drawables are read from resources, and mDefFolderBg is
	 * decoded once and reused for every folder that has no background.
	 */
	private static Drawable defaultFolderBm;
	private static Drawable defaultCellBm;
	private static Drawable defaultKillBm;
	private static Bitmap mDefFolderBg;

	/*
	 * draw up to 2*2 app icons of the folder on its background
	 */
	static public Drawable createFolderDrawable(Drawable bg,
			ArrayList<AppInfo> dbs,Context context) {

		Bitmap bgBitmap = null;
		if (bg == null) {
			if (mDefFolderBg == null) {
				mDefFolderBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.cell_folder_bg);
			}
			// The background is scaled to a square iconW by iconW, whatever its own proportions.
			bgBitmap = Bitmap.createScaledBitmap(mDefFolderBg, mainactivity.iconW,
					mainactivity.iconW, true);

		} else
			bgBitmap = Bitmap.createScaledBitmap(drawableToBitmap(bg),
					mainactivity.iconW, mainactivity.iconW, true);

		int iconw = bgBitmap.getWidth();
		int iconh = bgBitmap.getHeight();

		// A margin of 10% of the width is used for both the left and top insets. Since all
		// paddings are 0, padding_Hor and padding_Ver are 0. With iconW 72, realLeft is 7 and
		// cellW is (72 - 14) / 2 = 29, so the tiles span 7..36 and 36..65.
		int realLeft = iconw * 10 / 100;

		int topPadding = 0;
		int leftPadding = 0;
		int rightPadding = 0;
		int bottomPadding = 0;

		int sqW = 2;
		int sqH = 2;
	

		int padding_Hor = (leftPadding + rightPadding) * sqW;
		int padding_Ver = (topPadding + bottomPadding) * sqH;
		final int cellW = (iconw - realLeft * 2 - padding_Hor) / sqW;
		final int cellH = (iconh - realLeft * 2 - padding_Ver) / sqH;
		int realTop = realLeft;

		Bitmap output = Bitmap.createBitmap(iconw, iconw,
				bgBitmap.getConfig());
		Canvas canvas = new Canvas(output);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);// 获取跟清晰的图像采样
		iconPaint.setFilterBitmap(true);// 过滤一些
		iconPaint.setColor(Color.GRAY);
		iconPaint.setAntiAlias(true);
		// 画底图层
		Rect srcR = new Rect(0, 0, iconw, iconh);

		canvas.drawBitmap(bgBitmap, srcR, srcR, iconPaint);
		// Only the first four apps are drawn. col is h % 2 and row is h / 2, so indexes 0 to 3
		// fill the top-left, top-right, bottom-left and bottom-right tiles.
		int iconCount = dbs.size() >= sqW * sqH ? sqW * sqH : dbs.size();
		for (int h = 0; h < iconCount; h++) {
			int col = h % (sqW);
			int row = h / (sqH);
			Rect rF = new Rect(realLeft + col
					* (cellW + padding_Hor),
					realTop + row * (cellH + padding_Ver),
					realLeft + cellW + col * (cellW + padding_Hor),
					realTop + cellH + row * (cellH + padding_Ver));

			// The whole app icon bitmap is scaled into its tile. A null icon makes
			// drawableToBitmap return null, and that fails at getWidth.
			Bitmap sbm = drawableToBitmap(dbs.get(h).icon);
			Rect destRect = new Rect(0, 0, sbm.getWidth(), sbm.getHeight());
			canvas.drawBitmap(sbm, destRect, rF, iconPaint);
		}
		return bitmapToDrawable(output);
	}
	
	
	/**
	 * cutrect is in bounds coordinates. Dividing by the scale gives bitmap pixels, and the matrix
	 * scales the crop back. With a 200 px bitmap in 100 px bounds (scale 0.5), left 10 and width
	 * 40 become pixel 20 and width 80, giving 40 px out.
	 */
	public static Drawable cutDrawable(Drawable src, Rect cutrect,
			Context context) {
		// The scale is taken from src.getBounds(), so src must already have non-empty bounds. The
		// computed pixel rectangle must also lie inside the bitmap, or createBitmap throws.
		if (src == null)
			return null;

		Bitmap bb = drawableToBitmap(src);

		int src_bm_w = bb.getWidth();
		int src_bm_h = bb.getHeight();
		int src_bd_w = src.getBounds().width();
		int src_bd_h = src.getBounds().height();

		float scaleW = 1.0f * src_bd_w / src_bm_w;
		float scaleH = 1.0f * src_bd_h / src_bm_h;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);

		int top = (int) (cutrect.top / scaleH);
		int left = (int) (cutrect.left / scaleW);
		int width = (int) (cutrect.width() / scaleW);
		int height = (int) (cutrect.height() / scaleH);
		Bitmap desBm = Bitmap.createBitmap(bb, left, top, width, height, matrix, true);
		return bitmapToDrawable(desBm);
	}

	
	public static Drawable createCellIconWithKill(Drawable icon, Drawable coverIcon) {
	
		// Unlike createCellIcon, the output keeps the icon bitmap's own size and is not scaled to
		// the cell size.
		if (icon==null) {
			return null;
		}
		Bitmap iconBm =drawableToBitmap(icon);

		Bitmap coverBm =  null;
		if (coverIcon != null)
			coverBm = Bitmap.createScaledBitmap(drawableToBitmap(coverIcon),
					mainactivity.killIconSize, mainactivity.killIconSize, true);
		else {
			// The default kill badge is loaded once and cached in defaultKillBm.
			if (defaultKillBm == null)
				defaultKillBm = GalApplication.getInstance()
						.getResources().getDrawable(R.drawable.killapp);
			
			coverBm = Bitmap.createScaledBitmap(
					drawableToBitmap(defaultKillBm), mainactivity.killIconSize,
					mainactivity.killIconSize, true);
		}
		
		int iconw = iconBm.getWidth();
		int iconh = iconBm.getHeight();

		LogUtil.i("the icon size is " + iconw + "*" + iconh);

		Bitmap output = Bitmap.createBitmap(iconw, iconh, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);

		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		iconPaint.setColor(Color.GRAY);
		iconPaint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		// 画底图层
		Rect bgRect = new Rect(0, 0, iconw, iconh);
		canvas.drawBitmap(iconBm, bgRect, bgRect, iconPaint);
		if (coverBm != null) {
			int padx = 0;
			int pady = 0;
			// The badge is drawn killIconSize pixels square in the top-left corner, over the icon.
			Rect destRect = new Rect(padx, pady,
					mainactivity.killIconSize, mainactivity.killIconSize);
			canvas.drawBitmap(coverBm, null, destRect, iconPaint);
		}

		
		return bitmapToDrawable(output);
	}
}
