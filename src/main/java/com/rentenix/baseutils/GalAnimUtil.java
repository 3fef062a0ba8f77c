/*
 * Starts or stops one animation on the home screen's app views: the main cell gallery, the folder
 * cell gallery and every Appview child of the favorites layout. It reads static fields of
 * mainactivity, so it must run after those views exist. Any exception is logged and ends the pass,
 * skipping the remaining views.
 */
package com.rentenix.baseutils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import caldanex.qiuscut.mainactivity;
import caldanex.qiuscut.view.Appview;

public class GalAnimUtil {

		/*
		 * 初始化 主界面的动画效果
		 */
		public static void playAppViewAnim(Animation an,mainactivity mt){

			try {
			
				mt.mainCellGallery.startShakeAppviews(an);
				// The folder gallery is shaken only while the folder layout is visible, but
				// stopAppViewAnim stops it unconditionally.
				if (mainactivity.folder_layout.getVisibility()==View.VISIBLE) {
					mt.folderCellGallery.startShakeAppviews(an);
				}
				RelativeLayout frelayout = mainactivity.favoriteReLayout;
				int Child_count = frelayout.getChildCount();
				for (int i = 0; i < Child_count; i++) {
					View v = frelayout.getChildAt(i);
					if (v instanceof Appview) {
						Appview av = (Appview) v;
						av.startAnima(an);
					}
				}
			} catch (Exception e) {
				LogUtil.e("playAppViewAnim err :" + e.getMessage());
			}
		}
		
		public static void stopAppViewAnim(mainactivity mt) {
			try {
				mt.mainCellGallery.stopShakeAppviews();
				mt.folderCellGallery.stopShakeAppviews();
				RelativeLayout frelayout = mainactivity.favoriteReLayout;
				int Child_count = frelayout.getChildCount();
				for (int i = 0; i < Child_count; i++) {
					View v = frelayout.getChildAt(i);
					if (v instanceof Appview) {
						Appview av = (Appview) v;
						av.stopAnima();
					}
				}
			} catch (Exception e) {
				LogUtil.e("stopAppViewAnim err :" + e.getMessage());
			}
		}
}
