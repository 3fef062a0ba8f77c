/*
 * A launcher grid cell that shows one app or folder with its icon and name, and turns taps and
 * long presses into app launches, folder opening, entry into sort/drag mode, uninstall and folder
 * deletion. The AppInfo constructor loads the shared drawables and calls init, which inflates the
 * cell layout, sizes its children from static dimensions on mainactivity, and starts
 * onAppIconChanged. That call builds, asynchronously, an icon with the kill badge drawn on it;
 * showRemoveIcon swaps it in while the cell shakes. Most interaction state is static on
 * mainactivity: sorting state, the chosen view, index, area and drag coordinates, which the
 * long-press handlers write.
 */
package caldanex.qiuscut.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import caldanex.qiuscut.R;
import caldanex.qiuscut.anim.MovingAnimation;
import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.global.AsyncDrawableUtil;
import caldanex.qiuscut.global.Global;
import caldanex.qiuscut.mainactivity;

import com.rentenix.baseutils.GalAnimUtil;
import com.rentenix.baseutils.GalAppsutil;
import com.rentenix.baseutils.GalDialogUtil;
import com.rentenix.baseutils.GalDrawableUtil;
import com.rentenix.baseutils.GalScreenUtil;
import com.rentenix.baseutils.GalVibratorUtil;
import com.rentenix.baseutils.LogUtil;

public class Appview extends RelativeLayout {
	private TextView nameView;
	private View iconView;
	private View killBtn;
	private AppInfo mAppInfo;
	private Context mContext;
	private Drawable iconWithKill;
	private Drawable focusingIcon;
	/**
	 * These drawables are static, so every cell shares them. The first cell built with an AppInfo
	 * loads each one, and later cells reuse it.
	 */
	public static Drawable killIcon;
	public static Drawable stableIcon;
	public static Drawable appIconBg;
	public static Drawable folderIconBg;
	MovingAnimation movingAnimation;
	boolean mIsFocusing;
	boolean mIsRunningAnima;
	private static int CHILDVIEWID = 0x12345678;

	public Appview(Context context) {
		super(context);
	}

	public Appview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor binds an AppInfo and builds the children. Cells made with the other
	 * two constructors have null iconView, nameView and killBtn until init is called.
	 */
	public Appview(Context context, AppInfo appInfo) {
		super(context);
		this.mContext = context;
		if (killIcon == null) {
			killIcon = getResources().getDrawable(R.drawable.killapp);
		}
		if (stableIcon == null) {
			stableIcon = getResources().getDrawable(R.drawable.killapp);
		}
		if (appIconBg == null) {
			appIconBg = getResources().getDrawable(R.drawable.cell_cover);
		}
		if (folderIconBg == null) {
			folderIconBg = getResources().getDrawable(R.drawable.cell_folder_bg);
		}
		init(context, appInfo);
	}

	/**
	 * init can run again to rebind the cell. removeAllViews comes first so a second inflate does
	 * not stack another cell layout. Because inflate attaches to this, root is this view.
	 */
	public void init(Context context, AppInfo appInfo) {
		this.removeAllViews();
		mAppInfo = appInfo;
		RelativeLayout root = (RelativeLayout) inflate(context,
				R.layout.cell_layout, this);
		killBtn = root.findViewById(R.id.cell_killBtn);
		iconView = root.findViewById(R.id.cell_icon);
		nameView = (TextView) root.findViewById(R.id.cell_name);

		LayoutParams rootParams = new LayoutParams(mainactivity.cellW,
				mainactivity.cellH);

		setClickable(true);
		setLayoutParams(rootParams);

		RelativeLayout.LayoutParams nameparams = (RelativeLayout.LayoutParams) nameView
				.getLayoutParams();
		nameparams.height = mainactivity.fontSizeH;
		nameparams.setMargins(0, 0, 0, mainactivity.paddingH);
		nameView.setTextSize(13);
		nameView.setText(mAppInfo.name);
		nameView.setLayoutParams(nameparams);

		 iconView.setBackgroundDrawable(mAppInfo.icon);

		 LayoutParams killBtnParams = (LayoutParams)
		 killBtn.getLayoutParams();
		 killBtnParams.width = mainactivity.killIconSize;
		 killBtnParams.height = mainactivity.killIconSize;
		 // Negative margins of a third of the padding pull the badge past the corner. For example,
		 // paddingW 30 gives a left margin of -10 px.
		 killBtnParams.setMargins(-mainactivity.paddingW / 3,
		 -mainactivity.paddingH / 3, 0, 0);
		 killBtn.setLayoutParams(killBtnParams);
		 setKillIconListener();

		movingAnimation = new MovingAnimation();
		this.setAnimationCacheEnabled(false);
		this.setDrawingCacheEnabled(false);

		// This runs last because it reads mAppInfo.icon, and its callback touches iconView, and
		// both are set above.
		onAppIconChanged();
	}

	/**
	 * mIsRunningAnima is set first so a pending onAppIconChanged callback knows a shake is active.
	 * A null anim picks a random entry: Math.random() is in [0,1), so with 4 entries the index is
	 * 0 to 3.
	 */
	public void startAnima(Animation anim) {
		mIsRunningAnima = true;
		Animation animation;
		if (anim == null) {
			int i = (int) (Math.random() * mainactivity.animArray.size());
			animation = mainactivity.animArray.get(i);
		} else {
			animation = anim;
		}
		if (isShouldShowRemoveIcon()) {
			showRemoveIcon();
		} else {
			hideRemoveIcon();
		}
		iconView.startAnimation(animation);
	}

	public void stopAnima() {
		iconView.clearAnimation();
		hideRemoveIcon();
		mIsRunningAnima = false;
	}

	// 设定appivew成为焦点图标的状态
	public void change2FocusingStatus() {
		// stopAnima runs first, and its hideRemoveIcon resets the background, so the focus
		// background set next is the one that stays. A folder gets its icon only while
		// focusingIcon is still null, and resetAppivew clears it. A non-folder shows the shared
		// folder background.
		if (mIsFocusing != true) {
			mIsFocusing = true;
			stopAnima();
			if (mAppInfo.isFolder == 1) {
				if (focusingIcon == null) {
					focusingIcon = mAppInfo.icon;
					iconView.setBackgroundDrawable(focusingIcon);
				}
			} else {
				iconView.setBackgroundDrawable(folderIconBg);
			}
			nameView.setVisibility(View.INVISIBLE);
		}
	}

	// 还原焦点图标
	public void change2NormalStatus() {
		// Restoring shows the name again and restarts a random shake. startAnima then decides
		// again whether the badge is shown.
		if (mIsFocusing == true) {
			LogUtil.i("change2NormalStatus");
			nameView.setVisibility(View.VISIBLE);
			mIsFocusing = false;
			this.startAnima(null);
		}
	}

	// 还原appivew上图片和名字
	public void resetAppivew() {
		// Clearing both cached drawables keeps a composite built for an earlier AppInfo from being
		// shown. onAppIconChanged then builds a new one.
		iconView.setBackgroundDrawable(mAppInfo.icon);
		nameView.setText(mAppInfo.name);
		iconWithKill = null;
		focusingIcon = null;
		onAppIconChanged();
	}

	/**
	 * 应用程序信息发生了改变
	 */
	public void onAppIconChanged() {
		// The callback sets iconWithKill and then decides about the badge again. A cell that began
		// shaking before the composite was ready gets the badged icon when it arrives.
		AsyncDrawableUtil.createCellIconWithKill(mAppInfo.icon, killIcon,
				new AsyncDrawableUtil.DrawabelCallBack() {

					@Override
					public void onFinishDrawable(Drawable desDrawable) {
						iconWithKill = desDrawable;
						if (mIsRunningAnima && isShouldShowRemoveIcon()) {
							showRemoveIcon();
						} else {
							hideRemoveIcon();
						}
					}
				});
	}

	// 显示卸载图标
	private void showRemoveIcon() {
		iconView.setBackgroundDrawable(iconWithKill);
		killBtn.setVisibility(View.VISIBLE);
	}

	// 是否应该显示卸载图标
	private boolean isShouldShowRemoveIcon() {
		// The parent's tag is parsed from its string form. If there is no parent, the tag is null
		// or the tag is not numeric, the exception is swallowed and tag stays 0. The badge shows
		// for every non-system app unless the parent is tagged TAG_FAVORITY.
		int tag = 0;
		try {
			View parentView = (View) this.getParent();
			tag = Integer.valueOf(String.valueOf(parentView.getTag()));
		} catch (Exception e) {
		}
		return (mAppInfo.getAppstatus() != AppInfo.SYS_APP && tag != mainactivity.TAG_FAVORITY);
	}

	// 隐藏卸载图标
	private void hideRemoveIcon() {
		iconView.setBackgroundDrawable(mAppInfo.icon);
		killBtn.setVisibility(View.GONE);
	}

	/**
	 * A null curApp does nothing. Outside sorting mode, a folder opens its gallery. An app has
	 * startCount raised, its package's running process closed if isSingleProcess is set, and its
	 * intent started, with a 30 ms vibration. In sorting mode only folders respond.
	 */
	public void DoClickEvent(AppInfo curApp) {
		if (curApp != null) {
			// 点击图标事件
			// 桌面模式时，启动相应的应用程序
			if (!mainactivity.isSortingState()) {
				// 磁盘区图标被点击
					if (curApp.isFolder == 1) {
						mainactivity mt = (mainactivity) mContext;
						mt.initFolderCellGallery(curApp, true);
					} else {
						curApp.startCount++;
						// 单任务处理
						if (mainactivity.isSingleProcess) {
							GalAppsutil.closeRunningProcess(
									false, mContext, curApp.intent
											.getComponent().getPackageName());
						}
						mContext.startActivity(curApp.intent);
						// 播放震动效果
						GalVibratorUtil.DoVibrating(
								mContext, 30);
					}
			} else {
				// 排序模式下，如果是文件夹，为避免在Gallery移动图标时出现错误，
				// 点击图标后会跳转到文件夹内的图标容器，此时进行移动才是正确的
				if (curApp.isFolder == 1) {
					mainactivity mt = (mainactivity) mContext;
					mt.initFolderCellGallery(curApp, true);
					// The main cells stop shaking before the folder gallery's cells start, so only
					// the folder's contents shake.
					GalAnimUtil.stopAppViewAnim(mt);
					mt.folderCellGallery.startShakeAppviews(null);
				}
			}
		}
	}

	// 排序处理
	public boolean DoLongClickEvent(AppInfo appInfo) {
		// Entering sorting mode happens once: a later long press in that mode skips straight to
		// the drag setup. The method always returns false, so the long press is not reported as
		// consumed.
		if (appInfo != null) {
			// 长按图标时进入排序模式
			// 使选中图标处于半透明，并且开启其它图标的震动
			if (!mainactivity.isSortingState()) {
				mainactivity.setSortingState(true);
				LogUtil.i("切换到卸载排序模式");
				mainactivity ma = (mainactivity) mContext;
				GalAnimUtil.playAppViewAnim(null, ma);
				// 避免分页区不在首页时，文件夹图标时震动动画。
				if (appInfo.folder_id < 0) {
					ma.folderCellGallery.stopShakeAppviews();
				}
			}

			// 初始化拖动图标的名称和图片
			mainactivity.initDragAppview(appInfo.name, GalDrawableUtil
					.copyDrawable(appInfo.icon));
			mainactivity.choosedAppView = this;
			// 磁盘区图标被长按
			if (appInfo.isFolder == 0 && appInfo.folder_id >= 0) {

				AppInfo folder = AppInfo.getFolderByChild(
						mainactivity.mApplications, appInfo);
				int index = AppInfo
						.getIndexFromAppList(folder.appArray, appInfo);

				mainactivity.choosedIndex = index;
				mainactivity.choosedArea = mainactivity.AREA_FOLDER_GALLERY;
				mainactivity.setChoosedState(true);
				LogUtil.i("长按folderGallery的第" + index + "项:"
						+ this.getAppviewName());
			} else {

				int index = AppInfo.getIndexFromAppList(
						mainactivity.mApplications, appInfo);
				mainactivity.choosedIndex = index;
				mainactivity.choosedArea = mainactivity.AREA_MAIN_GALLERY;
				mainactivity.setChoosedState(true);
				LogUtil.i("长按mainGallery的第 " + index + "项:"
						+ this.getAppviewName());
			}
			// lastDragingTime is set 500 ms ahead, and the current drag point is saved before
			// showDragAppView displays the dragged copy.
			mainactivity.lastDragingTime = System.currentTimeMillis() + 500;
			mainactivity.lastDragCurX = mainactivity.dragCurX;
			mainactivity.lastDragCurY = mainactivity.dragCurY;
			mainactivity.showDragAppView(this);
			GalVibratorUtil.DoVibrating(mContext, 60);
		}
		return false;
	}

	public void setAppViewListener(boolean isFavoriteItem) {
		// Listeners are registered only when isFavoriteItem is true.
		if (isFavoriteItem) {
			setLongClickable(true);
			if (!isFavoriteItem) {
				setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Appview.this.DoClickEvent(null);
					}
				});

				setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						return Appview.this.DoLongClickEvent(null);
					}
				});
			} else {
				setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A cell's favorites index comes from its id. For example, id
						// FAVORLITE_CELLID_HEAD + 2 maps to mFavorites.get(2), and a negative
						// result is ignored.
						int index = Appview.this.getId()
								- mainactivity.FAVORLITE_CELLID_HEAD;
						if (index >= 0) {
							AppInfo appInfo = mainactivity.mFavorites
									.get(index);
							Appview.this.DoClickEvent(appInfo);
						}
					}
				});

				setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// This handler mirrors DoLongClickEvent for the favorites bar under
						// AREA_FAVORLITELY. It does not call showDragAppView, and it vibrates both
						// before and after the setup.
						int index = Appview.this.getId()
								- mainactivity.FAVORLITE_CELLID_HEAD;
						if (index >= 0) {
							AppInfo appInfo = mainactivity.mFavorites
									.get(index);

							GalVibratorUtil.DoVibrating(mContext, 60);

							if (!mainactivity.isSortingState()) {
								mainactivity.setSortingState(true);
								GalAnimUtil.playAppViewAnim(null,
										(mainactivity) mContext);
							}
							// 初始化拖动图标的名称和图片
							mainactivity.initDragAppview(appInfo.name, GalDrawableUtil
									.copyDrawable(appInfo.icon));
							mainactivity.choosedAppView = (Appview) v;
							mainactivity.choosedIndex = index;
							mainactivity.choosedArea = mainactivity.AREA_FAVORLITELY;
							mainactivity.setChoosedState(true);
							LogUtil.i("长按常用栏的：  " + appInfo.name);

							mainactivity.lastDragingTime = System
									.currentTimeMillis() + 500;
							mainactivity.lastDragCurX = mainactivity.dragCurX;
							mainactivity.lastDragCurY = mainactivity.dragCurY;

							GalVibratorUtil.DoVibrating(mContext, 60);
						}
						return false;
					}
				});
			}
		}
	}

	private void setKillIconListener() {
		killBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The badge acts only in sorting mode. An app starts ACTION_DELETE with a package:
				// URI, which opens the system uninstaller. A folder asks for confirmation first.
				if (mainactivity.isSortingState()) {
					AppInfo curApp = Appview.this.getBindAppInfo();
					if (curApp != null) {
						if (curApp.isFolder == 0) {
							LogUtil.i("卸载应用 " + curApp.name);
							Uri uninstallUri = Uri
									.fromParts("package", curApp.intent
											.getComponent().getPackageName(),
											null);
							Intent intent = new Intent(Intent.ACTION_DELETE,
									uninstallUri);
							mContext.startActivity(intent);
						} else {
							deleteFolder();
						}
					}
				}
			}
		});
	}

	private void deleteFolder() {
		AlertDialog.Builder buidler = GalDialogUtil.createAskDialog(mContext, "删除提示", "确定要删除文件夹？", null);
		buidler.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The bound AppInfo is read when the button is pressed, not when the dialog
				// opened. The handler exits if the cell no longer holds a folder.
				AppInfo appInfo = getBindAppInfo();
				dialog.dismiss();
				if (appInfo == null || appInfo.isFolder != 1) {
					return;
				}
				mainactivity activity = (mainactivity) mContext;
				// 删除列表中的文件夹，并将列表里的应用重新排序
				mainactivity.mApplications.remove(appInfo);
				// Reordering runs after the folder is removed and before its children are
				// appended.
				activity.initApplistOrder(mainactivity.mApplications, 0);
				int size = appInfo.appArray.size();
				for (int i = 0; i < size; i++) {
					AppInfo item = appInfo.appArray.get(i);
					// Each child is appended with order equal to the list size just before it is
					// added. If 10 entries remain, the children get 10, 11 and so on. folder_id -1
					// makes them top-level.
					item.order = mainactivity.mApplications.size();
					item.folder_id = -1;
					mainactivity.mApplications.add(item);
				}

				mainactivity.folder_layout.setVisibility(View.GONE);
				mainactivity.mUiHandler
						.sendEmptyMessage(mainactivity.RECEIVERAPPCHANGE);
			}
		});
		buidler.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		buidler.create().show();
	}

	// 交换两个appview的appinfo和killbtn状态
	public static void switchAppView(Appview firstView, Appview secondView) {
		if (firstView == null || secondView == null)
			return;

		AppInfo temInfo = firstView.getBindAppInfo();
		firstView.setBindAppInfo(secondView.getBindAppInfo());
		secondView.setBindAppInfo(temInfo);

		int tVisibility = firstView.killBtn.getVisibility();
		firstView.killBtn.setVisibility(secondView.killBtn.getVisibility());
		secondView.killBtn.setVisibility(tVisibility);
	}

	public void prepareAnimation(int index) {
		// The icon's shake is cleared before the move is prepared, because the move animation runs
		// on the whole cell, as startAnimation below shows.
		iconView.clearAnimation();
		movingAnimation.prepareAnimmation(index, this);
	}

	public void startAnimation() {
		if (movingAnimation != null) {
			this.startAnimation(movingAnimation);
		}
	}

	public String getAppviewName() {
		return nameView.getText().toString();
	}

	public void setAppviewName(String name) {
		// This writes into the bound AppInfo itself, so any other holder of that object sees the
		// new name.
		this.mAppInfo.name = name;
		nameView.setText(name);
	}

	public void setNameViewVisibility(int visibility) {
		if (nameView != null)
			nameView.setVisibility(visibility);
	}

	public void setAppviewIcon(Drawable icon) {
		// The new icon is stored in AppInfo, and resetAppivew rebuilds the badged composite from
		// it.
		this.mAppInfo.icon = icon;
		resetAppivew();
	}

	public AppInfo getBindAppInfo() {
		return mAppInfo;
	}

	public void setBindAppInfo(AppInfo mAppInfo) {
		this.mAppInfo = mAppInfo;
		resetAppivew();
	}

	public boolean contains(int x, int y) {
		// x and y are moved into the parent's space by subtracting the offsets GalScreenUtil gives
		// for this view. They are then tested against getLeft through getBottom, which are parent
		// coordinates. For example, x 300 with left offset 100 gives 200, which falls inside a
		// cell spanning 180 to 260. Rect.contains includes the left and top edges but not the
		// right and bottom.
		int temX = x - GalScreenUtil.getParentLeft(this);
		int temY = y - GalScreenUtil.getParentTop(this);
		LogUtil.i("hover point is " + x + "," + y);
		LogUtil.i("hover point is " + temX + "," + temY);
		Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
		LogUtil.i("hover appview is " + rect.toShortString());
		return rect.contains(temX, temY);
	}

	// 测试
	public int[] getLocationOnScreen() {
		int[] xy = new int[2];
		this.getLocationOnScreen(xy);
		this.getLocationInWindow(xy);
		return xy;
	}

	private TextView getDefaultIconView() {
		TextView iconView = new TextView(mContext);
		LayoutParams lp = new LayoutParams(mainactivity.iconW,
				mainactivity.iconH);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return iconView;
	}

	private TextView getDefaultKillBtn() {
		TextView killBtn = new TextView(mContext);
		LayoutParams lp = new LayoutParams(mainactivity.killIconSize,
				mainactivity.killIconSize);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, -mainactivity.paddingW / 2,
				--mainactivity.paddingH / 2);
		showRemoveIcon();
		killBtn.setLayoutParams(lp);
		return killBtn;
	}

	private RelativeLayout getDefaultImgLayout() {
		RelativeLayout imgLayout = new RelativeLayout(mContext);
		LayoutParams lp = new LayoutParams(98, 88);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.addRule(RelativeLayout.ABOVE, nameView.getId());
		imgLayout.setBackgroundResource(R.drawable.cell_cover);
		imgLayout.setLayoutParams(lp);
		return imgLayout;
	}

	private TextView getDefaultNameView() {
		TextView nameView = new TextView(mContext);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				mainactivity.fontSizeH);
		lp.setMargins(0, 0, 0, mainactivity.paddingH >> 1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nameView.setTextSize(12);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setTextColor(Global.getCellTextColor());
		nameView.setShadowLayer(2, 2, 2, Global.getCellShadowColor());
		nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		nameView.setMaxLines(2);
		nameView.setLayoutParams(lp);
		nameView.setId(CHILDVIEWID++);
		return nameView;
	}

}
