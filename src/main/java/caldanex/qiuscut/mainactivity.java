/*
 * An Android launcher home screen. A background thread loads the installed-app list from the local
 * database, or from a system package scan when the database is empty, and posts a message to
 * mUiHandler; that handler rebuilds the paged main grid, the favorites bar and any open folder on
 * the UI thread. Long-press editing is driven through static state: while isChoosedState is true,
 * every touch goes to a gesture detector that moves a floating copy of the chosen cell, reorders
 * apps on hover, and on release merges apps into folders or moves them in or out of favorites.
 * Many static fields (layout metrics, drag source and target, shared animations) are read by the
 * custom views, so onCreate must set them before any gallery is filled. Changed favorites and app
 * order are written back to SharedPreferences and the database when editing mode is left with
 * Back, and a refresh also starts a periodic database rewrite.
 */
package caldanex.qiuscut;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import caldanex.qiuscut.anim.DragedCellAnimation;
import caldanex.qiuscut.anim.MovingAnimation;
import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.basestruct.AppInfoComparetor;
import caldanex.qiuscut.basestruct.AppIntentReceiver;
import caldanex.qiuscut.basestruct.ClippedDrawable;
import caldanex.qiuscut.listener.GestureDetector;
import caldanex.qiuscut.view.Appview;
import caldanex.qiuscut.view.CellGallery;
import caldanex.qiuscut.view.DragAppview;

import com.rentenix.baseutils.GalAnimUtil;
import com.rentenix.baseutils.GalAppsutil;
import com.rentenix.baseutils.GalDialogUtil;
import com.rentenix.baseutils.GalDrawableUtil;
import com.rentenix.baseutils.GalScreenUtil;
import com.rentenix.baseutils.GalToastUtil;
import com.rentenix.baseutils.LogUtil;
import com.rentenix.baseutils.SettingsUtil;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class mainactivity extends Activity{
	/**
	 * Gesture detector that receives every touch while a cell is being dragged; dispatchTouchEvent
	 * routes events to it instead of the view tree whenever isChoosedState is set.
	 */
	private GestureDetector rootDetector;
	
	/*
	 * settings prefs
	 * */
	private SharedPreferences sp ;
	
	/*
	 * 是否进入了程序设置界面
	 * */
	public static  boolean isGotoSettingActivity = false ;

	/*
	 * 是否首次运行
	 **/
	public  static boolean isFirstRun = false;
	
	/*
	 * 是否刷新过程序
	 * */
	public static boolean hasRefresh = false;
	
	/*
	 * 是否使用系统的背景
	 */
	public static boolean isUseSysBg;
	
	/*
	 * 是否使用双桌面
	 * */
	public static boolean isDoubleLauncher;
	
	/*
	 * 是否使用单进程
	 */
	public static boolean isSingleProcess;
	
	/*
	 * 自定义背景的下标
	 * */ 
	public static int customBgIndex;
	
	/*
	 *数据库操作类
	 * */
	private DbEngine dbEngine;
	
	/*
	 *界面填充系数
	 * */
	public static int paddingW = 20;
	/**
	 * Vertical padding above and below each icon cell, computed in initIconSize so that
	 * ScreenAppsMaxRow rows fill the height left for the main grid.
	 */
	public static int paddingH = 0;
	
	/*
	 * 杀手图标高度
	 * */
	public static int killIconSize = 30;
	/*
	 * 字体高度
	 * */
	public static int fontSizeH = 45;
	
	/*
	 * APPSVIEWS 图标大小设置
	 * */
	public static int iconW = 0;
	/**
	 * Icon size taken from GalScreenUtil using the screen width; both values are passed to every
	 * CellGallery.initCellGallery call.
	 */
	public static int iconH = 0;
	
	/*
	 *APPVIEW CELL大小设置
	 */
	public static int cellW = 0;
	/**
	 * A full cell spans icon plus padding on both sides horizontally, and icon, label height and
	 * padding on both sides vertically; see initIconSize for a worked example.
	 */
	public static int cellH = 0;
	
	/*
	 *一个屏幕最大行数
	 * */
	public static int ScreenAppsMaxRow = 0;


	/*
	 * 一屏幕的最大列数
	 * */
	public static final int ScreenAppsMaxCol = 4;
	/*
	 * 获取屏幕的宽度、高度
	 * 
	 * */
	public static int SCREEN_WIDTH = 0;
	/**
	 * Filled in initIconSize and then used by getMaxRow and for parking the floating drag view at
	 * the bottom-right corner.
	 */
	public static int SCREEN_HEIGHT = 0;
	
	
	/*
	 * 获取状态栏的高度
	 */
	public static int STATUSBAR_HEIGHT = -1;
	
	
	/*
	 * AppView抖动动画数组
	 * */
	public static ArrayList<Animation> animArray;
	
	/*
	 * 主界面背景
	 * */
	public static RelativeLayout rootLayout;
	
	/*
	 * 常用栏
	 * */
	public static RelativeLayout favoriteReLayout;
	
	/*
	 * 主屏幕CellGallery
	 * */
	public CellGallery mainCellGallery;
	
	/*
	 * 文件夹CellGallery
	 */
	public  CellGallery folderCellGallery;
	
	/**
     * 文件夹布局
     */
	public static RelativeLayout folder_layout;
	
	/**
     * 文件夹得名字输入框
     */
	public  static EditText folder_title_edittext;
	
	/**
	 * 文件夹得内容
	 */
	public static RelativeLayout folder_contentLayout;
	
	/*
	 * 文件夹显示动画
	 * */
	public static Animation folder_show_anim;
	
	/*
	 * 文件夹消失动画
	 * */
	public static Animation folder_hiden_anim;
	
	
	/*
	 * 拖拽AppView 移动后释放显示
	 * */
	public static DragedCellAnimation draged_anim;
	
	/*
	 * 消失动画监听器
	 * */
	public static Animation.AnimationListener draged_hiden_listener;
	
	/*
	 * 出现动画监听器
	 * */
	public static Animation.AnimationListener draged_show_listener;
	
	/*
	 * 文件夹及拖拽动画监听器
	 * */
	public static Animation.AnimationListener anim_listener;
	
	
	/*
	 * 拖拽用Appview
	 * */
	private static DragAppview dragAppView;
	
	
	/*
	 * ScrenView的类型
	 * */
	
	public static final int AREA_MAIN_GALLERY = 0;
	/**
	 * The same three area codes describe both where a drag started (choosedArea) and what lies
	 * under the finger now (focusingArea).
	 */
	public static final int AREA_FOLDER_GALLERY = 1;
	public static final int AREA_FAVORLITELY = 2;
	
	/*
	 * layout 标志网格
	 * */
	public static final int TAG_MAINGALERY = -1;
	/**
	 * TAG_MAINGALERY is the main gallery's tag, while the folder gallery is given the folder's
	 * non-negative index in mApplications, so swapGalleryAppview can tell the two apart by tag.
	 */
	public static final int TAG_FAVORITY = -2;
	
	/**
	 * Shared interpolators created in initAnimation: an overshoot with tension 0.6 for scrolling
	 * and a deceleration with factor 0.6 for cell moves.
	 */
	public static Interpolator mScrollInterpolator;
	public static Interpolator mMovingInterpolator;
	
	/**
	 * Base ids for generated cells: a cell at position i gets base + i, so a RelativeLayout rule
	 * can refer to its predecessor as base + i - 1.
	 */
	public static final int MAIN_CELLID_HEAD = 1195582726;
	public static final int FOLDER_CELLID_HEAD = 1212359942;
	public static final int FAVORLITE_CELLID_HEAD = 1229137158;
	
	/*
	 * 屏幕flag 布局标志
	 * */
	public static  final int SCREENFLAGBEGIN = 1178805510;

	
	/*
	 * 记录第一次点击来的Appview相关信息
	 * */
	public static long lastDragingTime  = 0;
	/**
	 * Finger position at the last processed move or swap, updated in doDispatchMoveAction,
	 * swapGalleryAppview and doHoverEvent.
	 */
	public static int lastDragCurX = 0;
	public static int lastDragCurY = 0;
	public static int dragCurX = 0;
	public static int dragCurY = 0;
	/**
	 * Cell the drag started from; it is hidden while the floating view follows the finger and is
	 * made visible again and cleared on release.
	 */
	public static Appview choosedAppView = null;
	public static int choosedArea = AREA_MAIN_GALLERY;
	/**
	 * Position of the dragged item within the list of its area: mApplications for the main grid,
	 * the open folder's appArray for a folder, or mFavorites for the bar.
	 */
	public static int choosedIndex = -1;
	
	/*
	 * 选中View移动时候影响到子view的编号
	 * */
	private static int temHoverIndex = -1;
	
	/*
	 * 最后一次获得焦点的AppView
	 * */
	public static Appview lastFocusedAppView= null;
	/**
	 * Recomputed by getFocusedAppView; if the finger is outside all three areas it keeps its
	 * previous value.
	 */
	public static int focusingArea = AREA_MAIN_GALLERY;
	/**
	 * Reset to -1 at the start of each getFocusedAppView call, so -1 means no cell lies under the
	 * finger.
	 */
	public static int focusingIndex = -1;
	public static final int FOCUSING_LEFT = 0;
	public static final int FOCUSING_CENTER = 1;
	public static final int FOCUSING_RIGHT = 2;
	/**
	 * Part of the target cell under the finger: the center means dropping onto it (folder merge),
	 * while left or right means a reorder by swap.
	 */
	public static int focusingPlace = FOCUSING_LEFT;
	
	/*
	 * AppInfo Array
	 * */
	public static ArrayList<AppInfo> mApplications ;
	/**
	 * Favorites bar entries; rebuilt by readFavorites and stored as hash codes by writeFavorites,
	 * and the bar never shows more than ScreenAppsMaxCol of them.
	 */
	public static ArrayList<AppInfo> mFavorites;


	public static final int MENU_REFRESHAPP = Menu.FIRST + 4;
	public static final int MENU_APPSETTINGS = Menu.FIRST + 5;

	public static final int MENU_APPSORT = Menu.FIRST + 1;
	
	/**
	 * Shared progress dialog; whichever handler case ends a load or refresh dismisses it and sets
	 * it to null so it is not dismissed twice.
	 */
	public static ProgressDialog proDialog;
	
	/*
	 * Btn id 对应常量
	 * */
	//menu id

     public static final int MENU_SEARCH = Menu.FIRST+2;
	 public static final int MENU_SETTINGS = Menu.FIRST + 3;
     public static final int MENU_ONEKEYYH = Menu.FIRST+6;
	 /**
	  * Sort submenu items, all added in menu group 1 under the MENU_APPSORT submenu.
	  */
	 public static final int SORTBY_NAME_MENUITEM = Menu.FIRST+7;
	 public static final int SORTBY_TIME_MENUITEM = Menu.FIRST+8;
	 public static final int SORTBY_PKGSIZE_MENUITEM = Menu.FIRST+9;
	 public static final int SORTBY_USEDRATE_MENUITEM = Menu.FIRST+10;
	 public static final int SORTBY_CUSTOM_DEF = Menu.FIRST+11;
     
	 
	 /*
	  * START MESSAGE
	  * */
	 public static final int LOADAPPSFINISHFROMSQL = 4132;
	 /**
	  * Message codes posted to mUiHandler by the load and refresh threads so that view rebuilding
	  * runs on the UI thread.
	  */
	 public static final int LOADAPPSFINISHFROMSYS = 4133;
	 public static final int UPDATEAPPSINFO = 4134;
	 public static final int RECEIVERAPPCHANGE = 4135;
	 public static final int SHOWADVIEW = 4136;
	 public static final int HIDEADVIEW = 4137;
	 public static final int DRAGAPPVIEWHOVER = 4138;
	 /*
	  * END MESSAGE
	  * */
	 public static Handler mUiHandler;
	 
	/*
	 * START THREAD 
	 * */
	 Thread loadAppThread;
	 /**
	  * Worker threads: loadAppThread does the initial load or a refresh, storeAppThread rewrites
	  * the database periodically.
	  */
	 Thread scrollThread;
	 Thread shakeThread;
	 Thread storeAppThread;
	 /*
	  * END THREAD
	  * */
	 public static boolean isForground = false;
	 
	 /*
	  * 数据是否需要同步
	  * */
	 public boolean isFavoritesChanged = false;
	 /**
	  * Set whenever mApplications is reordered by a drag; leaving sorting mode with Back rewrites
	  * the list order and clears the flag.
	  */
	 public boolean isApplicationsChanged = false;
	 
	 /*
	  * receive wallpaper msg
	  * */
	 
	 private final BroadcastReceiver mWallpaperReceiver = new WallpaperIntentReceiver();
	 
	 /**
	  * Created in onCreate with this activity, registered for package add, remove, change and
	  * restart broadcasts, and unregistered in onDestroy.
	  */
	 private BroadcastReceiver mApplicationsReceiver;
	 
	 
	 /**
	  * Container for the page indicator dots shown above the favorites bar.
	  */
	 public static RelativeLayout screen_flag_ly;
	 
	 /**
	  * One indicator image per main-grid screen, capped at getMaxScreenFlag entries; index i
	  * matches screen i.
	  */
	 public ArrayList<ImageView> flagimgs;
	 
	 /**
	  * Editing mode: the root layout is dimmed and cells shake; Back leaves it and persists
	  * pending changes.
	  */
	 private static boolean isSortingState = false;
	 
	 /**
	  * True while a cell is being dragged; it decides where dispatchTouchEvent sends events.
	  */
	 private static boolean isChoosedState = false;
	 
	 public static long mAnimationDuration = 250;
	
	/**
	 * Loaded once in initAnimation from R.anim.hit_out.
	 */
	static Animation hideAnimation ; 
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; each resume here is paired with the pause report in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("maincactivity onPause");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		 LogUtil.i("maincactivity onRestart" );
		 // Returning from the app settings screen, which the menu marks with this flag: settings
		 // and wallpaper are read again once, then the flag is cleared.
		 if(isGotoSettingActivity){
			 isGotoSettingActivity = false ;
			 readSettingPrefs();
		 }
		 
		 if(mApplications != null && mApplications.size() > 0){
			 // 按使用频率排序
			 if(AppInfoComparetor.compartion == AppInfoComparetor.APK_STARTCOUNT){
				 // Start counts change as apps are launched, so the usage order is rebuilt on
				 // every return; Collections.sort is stable, so the second sort keeps the first
				 // sort's order among items the default comparator treats as equal.
				 Collections.sort(mApplications,new AppInfoComparetor(true));
				 Collections.sort(mApplications,new AppInfoComparetor());
				 initMainCellGallery(false);
			 }else{
				 LogUtil.i("scrollToScreen(0)");
			 }
		 }
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.i("maincactivity onNewIntent");
	        // A Home intent arrives here when the user presses Home while this activity is already
	        // running as the launcher.
	        if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())) {
	   
	            final Set<String> categories = intent.getCategories();
	            if (categories != null && categories.contains(Intent.CATEGORY_HOME)) { 
	            	LogUtil.i("contains android.intent.category.HOME");
	                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
	                mainIntent.addCategory(Intent.CATEGORY_HOME);   
	                mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
	                final PackageManager manager = getPackageManager();
	                
	                List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
	                mainactivity.Log("match Size "+apps.size());
	                int size = apps.size();
	                for (int i = 0; i < size; i++) {
	                	ResolveInfo info = apps.get(i);
	                	String apkName = info.activityInfo.applicationInfo.packageName;
	                	// Only acts once this package is found among the activities that answer
	                	// the Home intent.
	                	if (getPackageName().equalsIgnoreCase(apkName)) {
	                		if(isFirstRun){
	                			isFirstRun = false;
	                		}
	                		// A Home press while already shown, with the double-launcher setting
	                		// on, forwards to the first home activity from another package; if no
	                		// such entry exists, the loop stops on the last entry, which is then
	                		// this package's own.
	                		if(isForground && isDoubleLauncher){
	                			for (int j = 0; j < size; j++) {
	                				info = apps.get(j);
	                				if(!getPackageName().equalsIgnoreCase(info.activityInfo.applicationInfo.packageName)){
	                					break;
	                				}
	                			}
	                			mainIntent.setComponent(new ComponentName(
	                					info.activityInfo.applicationInfo.packageName,
	                					info.activityInfo.name));
	                			mainIntent.setFlags(
	                					Intent.FLAG_ACTIVITY_NEW_TASK |
	                					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	                			
	                			startActivity(mainIntent);
	                			mainactivity.Log("go to laucher home");
	                			return;
	                		}
	                		// The first Home press only marks the screen as in the foreground, so
	                		// the next press can switch launchers.
	                		isForground = true;
	                		LogUtil.i("go to caldanex");
	                		return;
	                	}
	                }
	            }
	        }
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    LogUtil.i("maincactivity onDestroy");
	    // Both receivers were registered in onCreate through registerIntentReceivers; they are
	    // removed here.
	    unregisterReceiver(mWallpaperReceiver);
	    unregisterReceiver(mApplicationsReceiver);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Clearing the flag here means the next Home intent only brings this screen forward
		// instead of forwarding to the other launcher.
		isForground = false;
		LogUtil.i("maincactivity onSaveInstanceState");
		
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; every other key goes to the default handling.
		boolean isHandler = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// In editing mode Back leaves the mode: it saves a folder's edited title, writes
        	// pending favorites and order changes, clears the dim background and stops the shake
        	// animation.
        	if(isSortingState){
        		if(folder_layout.getVisibility() == View.VISIBLE){
        			// The folder gallery's tag is read as the folder's index in mApplications, and
        			// the main gallery child at that index is the folder's cell, so its label is
        			// updated in the same step.
        			int folderIndex = Integer.valueOf(String.valueOf(folderCellGallery.getTag()));
        			AppInfo folder = mApplications.get(folderIndex);
        			Appview folderview = (Appview) mainCellGallery.getChildAt(folderIndex);
        			folder.name = folder_title_edittext.getText().toString();
        			folderview.setAppviewName(folder.name);
        		}
        		
        		if(isFavoritesChanged){
         	   		writeFavorites(mFavorites);
         	   		isFavoritesChanged = false;
         	   	}
         	    if(isApplicationsChanged){
         	   		AppInfo.resetAppList(mApplications);
         	   		isApplicationsChanged = false;
         	   	}
    			setSortingState(false);
                GalAnimUtil.stopAppViewAnim(this);
                GalToastUtil.center("切换到启动模式", this);
        	}else{
        		// Outside editing mode Back closes an open folder, keeping any edited name;
        		// otherwise it hands off to another home app unless double-launcher mode is on, in
        		// which case the key does nothing.
        		if(folder_layout.getVisibility() == View.VISIBLE){
        			int folderIndex = Integer.valueOf(String.valueOf(folderCellGallery.getTag()));
        			AppInfo folder = mApplications.get(folderIndex);
        			Appview folderview = (Appview) mainCellGallery.getChildAt(folderIndex);
        			folder.name = folder_title_edittext.getText().toString();
        			folderview.setAppviewName(folder.name);
        			folder_layout.setVisibility(View.GONE);
        			folder_layout.startAnimation(folder_hiden_anim);
        		}else if(!isDoubleLauncher){
        			startOtherHomeActivity();
        		}
        	}
        	
        	isHandler = true;
        }else{
        	isHandler = super.onKeyDown(keyCode, event);
        }
        return isHandler;
    }
	
	//go to android home activity
		private  void startOtherHomeActivity(){
		  				  	
			// Builds the generic Home intent, then targets the first resolved home activity that
			// belongs to a different package.
			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
		    mainIntent.addCategory(Intent.CATEGORY_HOME);   
		    mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		    final PackageManager manager = getPackageManager();
		    
		    List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		    int size = apps.size();
		    ResolveInfo info = null;
		    for (int i = 0; i < size; i++) {
			      info = apps.get(i);
			      if(!info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(getPackageName()))
			    	  break;
			}
		    // The component is only set when at least one home activity was returned; otherwise
		    // the bare category intent is started and the system resolves it.
		    if(info != null){
		    	mainIntent.setComponent(new ComponentName(
	    			    info.activityInfo.applicationInfo.packageName,
	    			    info.activityInfo.name));
			    mainIntent.setFlags(
	    			    Intent.FLAG_ACTIVITY_NEW_TASK |
	    			    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    }
		    startActivity(mainIntent);
		    showInfo("onkeydown go to laucher", false);
		}
	public void initRootDetector() {
		// Drag handling for the editing mode: hover may reorder, each move drags the floating
		// view, and lifting the finger ends the drag; long press and double tap are turned off
		// below so only these callbacks act.
		rootDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onHover(MotionEvent e1) {
						if (isChoosedState()) {
							// Any exception thrown during hover handling, including one from the
							// log call when lastFocusedAppView is null, is dropped.
							try{
								LogUtil.i("onHover at "+lastFocusedAppView.getAppviewName()+(mainCellGallery.getFocusingPlace() == FOCUSING_CENTER? "中间" : "两边"));
								// A hover only reorders when no move animation is running and at
								// least 100 ms have passed since the last one stopped, so each
								// swap settles before the next.
								if (!MovingAnimation.isInMovingAnimaiton()
										&& MovingAnimation
												.getStopTimeToNow() > 100) {
									doHoverEvent();
								}
							}catch (Exception e) {
							}
						}
						return false;
					}
                    
					@Override
					public boolean onDown(MotionEvent e) {
					
						return super.onDown(e);
					}

					@Override
					public boolean onMove(MotionEvent e1) {
						doDispatchMoveAction(e1);
						return false;
					}

					@Override
					public boolean onUp(MotionEvent el) {
						doDisapatchUpAction();
						return super.onUp(el);
					}
				});
		// Enables the detector's hover callback, which the drag reordering depends on.
		rootDetector.setmIsHoverEnabled(true);
		rootDetector.setIsLongpressEnabled(false);
		rootDetector.setOnDoubleTapListener(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if(ev != null){
	    	// Positions are recorded for every event, even when not dragging; later code subtracts
	    	// STATUSBAR_HEIGHT from dragCurY to get layout coordinates.
	    	dragCurX = (int) ev.getX();
	    	dragCurY = (int) ev.getY();
	    }
	    boolean result= false;
	    // During a drag the view tree receives nothing and false is returned; all handling is done
	    // by rootDetector.
	    if(!isChoosedState){
	    	result = super.dispatchTouchEvent(ev);
	    }else{
	    	rootDetector.onTouchEvent(ev);
	    }
	    return result;
	}

	/**
	 * Ends a drag on finger lift: it restores the source cell, clears the drag state, merges into
	 * a folder on a center drop, then applies any favorites change based on the source area and
	 * the target area, and finally hides the floating view and rebuilds the bar if favorites
	 * changed.
	 */
	private void doDisapatchUpAction() {
		LogUtil.i("doDisapatchUpAction");
		if(choosedAppView != null)
			choosedAppView.setBackgroundColor(Color.TRANSPARENT);
		
		setChoosedState(false);
		if(lastFocusedAppView != null){
			lastFocusedAppView.change2NormalStatus();
		}
		// A drop on the center of a different cell merges the two into a folder; drags that
		// started in the favorites bar never merge.
		if(lastFocusedAppView != null && !lastFocusedAppView.equals(choosedAppView) && focusingPlace == FOCUSING_CENTER && choosedArea != AREA_FAVORLITELY){
        	LogUtil.i("移动到文件夹");
        	moveAppViewIntoFolder(lastFocusedAppView);
		}
		switch(focusingArea){
		case AREA_MAIN_GALLERY:
			switch(choosedArea){
			case AREA_FAVORLITELY:
				// Dragging a favorite onto the main grid removes it from the bar, but the last
				// remaining favorite cannot be removed.
				if(mFavorites.size() > 1){
					mFavorites.remove(choosedIndex);
					initFavoritesView();
					// If the removed item was the last one, its index now equals the new size (for
					// example removing index 3 from four entries leaves size 3), and the floating
					// view is parked off-screen and hidden.
					if(choosedIndex == mFavorites.size()){
						setDragAppviewPadding(SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0);
		    			hideDragAppView(choosedAppView);
					}
					isFavoritesChanged = true;
				}else{
					showInfo("对不起，常用栏不可以全部移除", true);
				}
			break;
			default:
			break;
			}
		break;
		case AREA_FAVORLITELY:
			switch(choosedArea){
			case AREA_MAIN_GALLERY:
				try{
					// Main grid to favorites, only if the app is not already there: a full bar of
					// 4 replaces the entry under the finger, otherwise the app is inserted at that
					// slot or appended when no slot is under the finger (-1).
					if(!mFavorites.contains(mApplications.get(choosedIndex))){
						int size = mFavorites.size();
						if(size >= ScreenAppsMaxCol){
							// With a full bar and focusingIndex -1 this remove throws; the catch
							// below logs the error and the favorites stay unchanged.
							mFavorites.remove(focusingIndex);
							mFavorites.add(focusingIndex, mApplications.get(choosedIndex));
						}else{
							mFavorites.add(focusingIndex < 0 ? mFavorites.size() : focusingIndex, mApplications.get(choosedIndex));
						}
						isFavoritesChanged = true;
					}
				}catch (Exception e) {
					LogUtil.e(e.toString());
				}
			break;
			case AREA_FOLDER_GALLERY:{
				// Folder item to favorites: getGalleryTag yields the folder's index in
				// mApplications, and the same slot rules apply except that a full bar with no slot
				// under the finger replaces its last entry.
				int tag = folderCellGallery.getGalleryTag();
				AppInfo folder = mApplications.get(tag);
				AppInfo choosedApp = folder.appArray.get(choosedIndex);
				if(!mFavorites.contains(choosedApp)){
					int size = mFavorites.size();
					if(size >= ScreenAppsMaxCol){
						focusingIndex = focusingIndex < 0 ? mFavorites.size() - 1 : focusingIndex;
						mFavorites.remove(focusingIndex);
						mFavorites.add(focusingIndex, folder.appArray.get(choosedIndex));
					}else{
						focusingIndex = focusingIndex < 0 ? mFavorites.size() : focusingIndex;
						mFavorites.add(focusingIndex, choosedApp);
					}
					isFavoritesChanged = true;
				}
			}
			break;
			case AREA_FAVORLITELY:
				// Reorder within the bar by remove-then-insert: with [A,B,C,D], dragging A (0)
				// onto slot 2 gives [B,C,D] and then [B,C,A,D].
				if(choosedIndex != focusingIndex){
					AppInfo tem = mFavorites.remove(choosedIndex);
					mFavorites.add(focusingIndex < 0 ? mFavorites.size() : focusingIndex, tem);
					isFavoritesChanged = true;
				}
			break;
			default:
			break;
			}
		break;
		default:
		break;
		}
       
		
		// The source cell becomes visible again before the floating copy is hidden.
		if(choosedAppView != null){
			choosedAppView.setVisibility(View.VISIBLE);
			choosedAppView = null;
		}
		// Parks the floating view at the bottom-right corner before hiding it.
		setDragAppviewPadding(SCREEN_WIDTH, SCREEN_HEIGHT, 0, 0);
		hideDragAppView(choosedAppView);
		if(isFavoritesChanged){
			initFavoritesView();
		}
	}
	
	/**
	 * Centers the floating view on the finger by using half a cell width on both axes: with cellW
	 * 120, finger at (200, 400) and a 38 px status bar, its top-left becomes (140, 302).
	 */
	private void doDispatchMoveAction(MotionEvent ev) {
		setDragAppviewPadding(dragCurX - (cellW >> 1), dragCurY - STATUSBAR_HEIGHT - (cellW >> 1), 0, 0);
		if(choosedAppView != null && choosedAppView.getVisibility() == View.VISIBLE){
			choosedAppView.setVisibility(View.INVISIBLE);
		}
		// The first move after a drag starts shows the floating view; the source cell is hidden
		// just above.
		if (dragAppView.getVisibility() == View.GONE) {
			showDragAppView(choosedAppView);
		}
		changeFocusingAppViewBg();
		lastDragCurX = dragCurX;
		lastDragCurY = dragCurY;
		
		long curtime = System.currentTimeMillis();
		lastDragingTime = curtime;
		//等待时间过后移动时候让主屏切换页面
		if(curtime - mainCellGallery.lastScrollScreenOnDrag > 800){
		    if(dragCurX > SCREEN_WIDTH - 25){
		    	mainCellGallery.scrollToNextScreen();
		    	mainCellGallery.lastScrollScreenOnDrag = curtime;
		    }else if(dragCurX < 25){
		    	mainCellGallery.scrollToPreScreen();
		    	mainCellGallery.lastScrollScreenOnDrag = curtime;
		    }
		}
	}
	
	
	/**
	 * Keeps at most one main-grid cell highlighted: the previous one is reset when the target
	 * changes, and the new target is highlighted only while the finger is over its center; over
	 * the favorites bar the highlight is removed.
	 */
	private void changeFocusingAppViewBg(){
		Appview focusedViewAppview = (Appview) getFocusedAppView();
		switch (focusingArea) {
		case AREA_MAIN_GALLERY:
			if(lastFocusedAppView == null){
				if(focusedViewAppview != null){
					lastFocusedAppView = focusedViewAppview;
				}
			}else{
				if(lastFocusedAppView != focusedViewAppview){
					lastFocusedAppView.change2NormalStatus();
				}
				lastFocusedAppView = focusedViewAppview;
				
			}
			if(lastFocusedAppView != null){
				if(focusingPlace == FOCUSING_CENTER){
					lastFocusedAppView.change2FocusingStatus();
				}else{
					lastFocusedAppView.change2NormalStatus();
				}
			}
			
			break;
		case AREA_FAVORLITELY:
			if(lastFocusedAppView != null){
				lastFocusedAppView.change2NormalStatus();
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * The system settings item carries its own intent; onOptionsItemSelected leaves it to the
	 * superclass, which returns false, so the system starts that intent.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
         super.onCreateOptionsMenu(menu);
         
         SubMenu sortmenuMenu = menu.addSubMenu(0, MENU_APPSORT, 0, R.string.menu_sort).setIcon(R.drawable.sort);
         sortmenuMenu.add(1, SORTBY_NAME_MENUITEM, 0, "按名字");
         sortmenuMenu.add(1, SORTBY_PKGSIZE_MENUITEM, 0, "按大小");
         sortmenuMenu.add(1, SORTBY_TIME_MENUITEM, 0, "按安装时间");
         sortmenuMenu.add(1, SORTBY_USEDRATE_MENUITEM, 0, "按使用频率");
         sortmenuMenu.add(1, SORTBY_CUSTOM_DEF, 0, "自定义排序");
         
         menu.add(0, MENU_REFRESHAPP, 0, "刷新").setIcon(R.drawable.refresh);
    	 menu.add(0, MENU_ONEKEYYH, 0, "一键省电").setIcon(R.drawable.shendian);
    	 menu.add(0, MENU_APPSETTINGS, 0, "程序设置").setIcon(android.R.drawable.ic_menu_manage);
         menu.add(0, MENU_SEARCH, 0, "搜索").setIcon(android.R.drawable.ic_menu_search);
         menu.add(0,MENU_SETTINGS, 0, "系统设置").setIcon(android.R.drawable.ic_menu_preferences)
        		 .setIntent(new Intent(Settings.ACTION_SETTINGS));
    	
         return true;
     }

	@Override
     public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
         switch (item.getItemId()) {
         // Tries a fixed external search activity; if starting it throws (for example when it is
         // not installed), a dialog offers to open a market search for that package instead.
         case MENU_SEARCH:
        		try{
      			Intent searchintent = new Intent(Intent.ACTION_MAIN);
         	  	ComponentName comp = new ComponentName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity");
         	 	searchintent.setComponent(comp);
                 startActivity(searchintent);
        		}catch (Exception e) {
        			final AlertDialog.Builder builder = GalDialogUtil.createAskDialog(this, "提示", "对不起，您的手机的暂时还无法使用搜索功能,您是否同意到电子市场下载 搜索栏 模块?", null);
        			builder.setPositiveButton("同意", new DialogInterface.OnClickListener() { 
        	             @Override 
        				public void onClick(DialogInterface dialog, int which) { 
        	                  dialog.dismiss(); 
        	                  Intent installIntent =  new Intent(Intent.ACTION_VIEW);
        	                  installIntent.setData(Uri.parse("market://search?q=pname:com.google.android.googlequicksearchbox"));
        	                 
        	                  startActivity(installIntent);
        	             } 
        	        }); 
        	        
        			builder.setNegativeButton("不同意", new DialogInterface.OnClickListener() { 
        	             @Override 
        				public void onClick(DialogInterface dialog, int which) { 
         	                  dialog.dismiss(); 
        	                  
        	             } 
        	        }); 
        			final AlertDialog dg = builder.create();
     	            dg.show();
        			LogUtil.e("打开搜索出错"+e.getMessage());
        		}
        		break;
     	 case SORTBY_NAME_MENUITEM:
     	 		showInfo("切换到按 名称 排序",true);
     	 		// Selecting the current criterion again flips the direction, while a new criterion
     	 		// starts ascending; every sort choice is saved and the grid is rebuilt at its
     	 		// first screen.
     	 		if(AppInfoComparetor.compartion != AppInfoComparetor.APK_NAME){
     	 			AppInfoComparetor.compartion = AppInfoComparetor.APK_NAME;
     	 			AppInfoComparetor.isAscent = true;
     	 		}else{
     	 			AppInfoComparetor.isAscent = !AppInfoComparetor.isAscent;
     	 		}
     	 		
     	 		// Only the name sort also rebuilds the favorites bar below.
     	 		Collections.sort(mApplications,  new AppInfoComparetor());
     	 		writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
     	 		initMainCellGallery(true);
     	 		initFavoritesView();
     	 		break;
     	 case SORTBY_PKGSIZE_MENUITEM:
     	 		showInfo("切换到按 安装包大小 排序",true);
     	 		if(AppInfoComparetor.compartion != AppInfoComparetor.APK_SIZE){
     	 			AppInfoComparetor.compartion = AppInfoComparetor.APK_SIZE;
     	 			AppInfoComparetor.isAscent = true;
     	 		}else{
     	 			AppInfoComparetor.isAscent = !AppInfoComparetor.isAscent;
     	 		}
     	 		
     	 		Collections.sort(mApplications,  new AppInfoComparetor());
     	 		writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
     	 		initMainCellGallery(true);
     	 		break;
     	 case SORTBY_TIME_MENUITEM:
     	 		showInfo("切换到按 安装时间 排序", true);
     	 		if(AppInfoComparetor.compartion != AppInfoComparetor.APK_TIME){
     	 			AppInfoComparetor.compartion = AppInfoComparetor.APK_TIME;
     	 			AppInfoComparetor.isAscent = true;
     	 		}else{
     	 			AppInfoComparetor.isAscent = !AppInfoComparetor.isAscent;
     	 		}
     	 		
     	 		Collections.sort(mApplications,  new AppInfoComparetor());
     	 	writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
     	 		initMainCellGallery(true);
     	 		break;
     	 case SORTBY_USEDRATE_MENUITEM:
     	 		showInfo("切换到 按使用频率 排序", true);
     	 		if(AppInfoComparetor.compartion != AppInfoComparetor.APK_STARTCOUNT){
 	 			AppInfoComparetor.compartion = AppInfoComparetor.APK_STARTCOUNT;
 	 			AppInfoComparetor.isAscent = true;
     	 		}else{
     	 			AppInfoComparetor.isAscent = !AppInfoComparetor.isAscent;
     	 		}
     	 		
     	 		// The same two-pass stable sort used in onRestart for usage order.
     	 		Collections.sort(mApplications,  new AppInfoComparetor(true));
     	 		Collections.sort(mApplications,  new AppInfoComparetor());
     	 		
     	 		writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
     	 		initMainCellGallery(true);
     	 		break;
     	 case SORTBY_CUSTOM_DEF:
    	 		showInfo("切换到 自定义模式 排序", true);
    	 		// Custom order is always ascending by each item's stored order field, which the
    	 		// drag code renumbers.
    	 		AppInfoComparetor.compartion = AppInfoComparetor.APK_ORDER;
    	 		AppInfoComparetor.isAscent = true;
    	 		
    	 		Collections.sort(mApplications,  new AppInfoComparetor());
	 			writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
	 			initMainCellGallery(true);
    	 		break;
         case MENU_REFRESHAPP:
        	 	// Refresh is allowed once per process: hasRefresh is a static field set when the
        	 	// UPDATEAPPSINFO message arrives.
        	 	if(!hasRefresh){
        	 		proDialog = GalDialogUtil.createProgressDialog(this, null, "正在刷新应用列表", null);
		     		proDialog.show() ;
		  		  startRefreshApp();
				 }
        	 	else {
 					showInfo("您当前的应用列表已经是最新，无需刷新",true);
				}
        	 	break;
         case MENU_ONEKEYYH:
              	SettingsUtil.OneKeySaveEnergy(this);
         	break;
         case MENU_APPSETTINGS:
        	 	// Makes onRestart read the settings again when the user comes back.
        	 	isGotoSettingActivity  = true;
        	 	Intent settingIntent = new Intent();
        	 	settingIntent.setAction("caldanex.qiuscut.preference_setting");
 				settingIntent.addCategory(Intent.CATEGORY_DEFAULT);
 				startActivity(settingIntent);
         	break;
     }
     // Every item also goes to the superclass; an exception there is logged and the item counted
     // as handled.
     try{
     	result = super.onOptionsItemSelected(item);
     }catch (Exception e) {
    	 LogUtil.e(e.getMessage());
    	 result = true;
     }
  
 	return result;
 }
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Setup order matters: layout views must exist before settings (background), animations
    	// and icon sizing use them, icon sizing reads the gallery margin set in initLayoutById,
    	// and the app load is started only after the views it fills exist.
    	LogUtil.openLog(getApplicationContext());
    	
    	isFirstRun  = true;
    	LogUtil.i("maincactivity onCreate");
        super.onCreate(savedInstanceState);
         
        // On the first start of each app version, stored favorites are cleared so readFavorites
        // picks the defaults again.
        firstRunInit();
        MobclickAgent.onError(this);
        MobclickAgent.update(this);
        MobclickAgent.setReportPolicy(0);
       // 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Content is set after requestWindowFeature, which the platform requires to be called
        // before content is set.
        setContentView(R.layout.main);
        
        // The progress dialog stays up until a load-finished message is handled in mUiHandler.
        proDialog = GalDialogUtil.createProgressDialog(this, "", "加载中...，请您稍后,第一次加载可能要1分钟左右", null);
        proDialog.show();
       
        // The saved sort choice is loaded before the app list so that comparators built later use
        // it.
        readSortPrefs();
        
        //init datastructure
        initDb();
        //初始化监听
        mApplicationsReceiver = new AppIntentReceiver(this);
        //init layout
        initLayoutById();
        //init settings prefs listener
        initSettingsPrefsListener();
        //init anim datastructure
        initAnimation();
        
        // Must come after initLayoutById, because it reads the main gallery's layout params and
        // the favorites bar height.
        initIconSize();
        
        initRootDetector();
        
        // The result is delivered through mUiHandler, which is created a few steps below.
        loadAppsInThread();
        initRootLayoutListener();

        initFolderLayoutListener();
        

        initUiHandler();
        
        registerIntentReceivers();
        // Asks the system to keep this process running as a persistent activity.
        setPersistent(true);
    }

	private void initFolderLayoutListener() {
		folder_layout.setOnTouchListener(new View.OnTouchListener() {
	   	       @Override
	   	       public boolean onTouch(View v, MotionEvent event) {
	   	    	   if(isChoosedState){
	   	    		 LogUtil.i("folder layout event "+event.toString());
	   	    	 	  folder_layout.setVisibility(View.GONE);
		   	  	   	  folderCellGallery.stopShakeAppviews();
		   	  	   	  mainCellGallery.startAnimation(null);
	   	    	   }
	   	           return true;
	   	       }
	   	   });
        folder_layout.setOnTouchListener(new View.OnTouchListener() {
   	       @Override
   	       public boolean onTouch(View v, MotionEvent event) {
	   	       // Touches that reach the folder layout itself, the dim area around the folder
	   	       // content, close the folder with the hide animation; in editing mode the main grid
	   	       // resumes shaking. The event is always consumed.
	   	       if(v.equals(folder_layout)){
	          	 	  folder_layout.setVisibility(View.GONE);
	          	 	folder_layout.startAnimation(folder_hiden_anim);
	          	 	if(isSortingState){
	          	   	  GalAnimUtil.playAppViewAnim(null, mainactivity.this);
	          	   	  folderCellGallery.stopShakeAppviews();
	          	 	}
	   	       }
   	           return true;
   	       }
   	   });
	}

	private void initSettingsPrefsListener() {
		// Default preferences are kept in sp so that onRestart can read them again through
		// readSettingPrefs.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		
		readSettingPrefs();
	}

	private void readSettingPrefs() {
		// Defaults when unset: system background on, double launcher on, single process off,
		// custom background index 0.
		isUseSysBg = sp.getBoolean("use_systembg", true);
		isDoubleLauncher = sp.getBoolean("double_launcher", true);
		isSingleProcess = sp.getBoolean("single_process", false);
		String coustom_bg_index = sp.getString("custom_bg", "0");
		// The background index is stored as a string; a value that does not parse falls back to 0.
		try{
			customBgIndex = Integer.valueOf(coustom_bg_index);
    	}catch (Exception e) {
    		customBgIndex = 0;
		}
    	// The current wallpaper becomes the window background; if reading it fails, the bundled
    	// background image is used instead.
    	try {
			setBackGround(new ClippedDrawable(getWallpaper()));
    	} catch (Exception e) {
        	LogUtil.e("设置墙纸出错 "+e.getMessage());
        	setBackGround(new ClippedDrawable(this.getResources().getDrawable(R.drawable.bg)));
        }
	}

	/**
	 * Derives the grid metrics from the screen size. Example for 480x800 with 72 px icons, a 100
	 * px bar, a 38 px status bar and a 15 px margin: 4 rows, paddingW (480-288)/8 = 24, cellW 120;
	 * available height 647 gives paddingH (647-4*117)/8 = 22 and cellH 72+45+44 = 161.
	 */
	private void initIconSize() {
		SCREEN_WIDTH = GalScreenUtil.getScreenWidth(this);
		SCREEN_HEIGHT = GalScreenUtil.getScreenHeight(this);
		killIconSize = GalScreenUtil.getKillIconSize(SCREEN_WIDTH);
		STATUSBAR_HEIGHT = GalScreenUtil.getStatusBarHeight(SCREEN_WIDTH);
		iconW = GalScreenUtil.getCellIconW(SCREEN_WIDTH);
		iconH = GalScreenUtil.getCellIconH(SCREEN_WIDTH);
		
		// The top margin is the 15 px set in initLayoutById, so that method must run first.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainCellGallery.getLayoutParams();
		int marginTop = lp.topMargin;
		int height = SCREEN_HEIGHT - favoriteReLayout.getLayoutParams().height - STATUSBAR_HEIGHT - marginTop;
		getMaxRow();
		// Four columns, each padded on both sides, give eight padding widths.
		paddingW  = (SCREEN_WIDTH - iconW * 4) / 8 ;
		// Each row is padded top and bottom, hence the divisor of two per row; getMaxRow always
		// gives at least 2 rows, so the divisor is never zero.
		paddingH = (height - ScreenAppsMaxRow * (iconH + fontSizeH)) / (ScreenAppsMaxRow * 2);
		cellW = iconW + (paddingW << 1);
		cellH = iconH + fontSizeH + (paddingH << 1);
	}

	private void initDragView() {
		
	}

	/**
	 * Finds the static layout views and creates both galleries in code: the main one above the
	 * favorites bar with a 15 px top margin, and the folder one inside the folder container.
	 */
	private void initLayoutById() {
		rootLayout = (RelativeLayout) findViewById(R.id.root_ly);
		
		favoriteReLayout = (RelativeLayout) findViewById(R.id.favorite_rl);
		
		try {
			dragAppView = (DragAppview)findViewById(R.id.dragappview);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		screen_flag_ly = (RelativeLayout) findViewById(R.id.screen_flag_ly);
		
		mainCellGallery = new CellGallery(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 15, 0, 0);
		
		params.addRule(RelativeLayout.ABOVE, R.id.favorite_rl);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		mainCellGallery.setBackgroundColor(Color.TRANSPARENT);
		// Inserted at child index 1, so it is drawn after whatever the layout file declares first.
		rootLayout.addView(mainCellGallery, 1,params);
		//folder view
		folder_layout = (RelativeLayout) findViewById(R.id.folder_layout);
		folder_title_edittext = (EditText) findViewById(R.id.folder_input_edittext);
		folder_contentLayout = (RelativeLayout) findViewById(R.id.folder_container);
		// The folder overlay stays hidden until initFolderCellGallery is called with isShow true.
		folder_layout.setVisibility(View.GONE);
		folderCellGallery = new CellGallery(this);
		folderCellGallery.setBackgroundResource(R.drawable.folder_bg);
		
		folder_contentLayout.addView(folderCellGallery);
		
		// These caches are turned off again at the end of initAnimation.
		mainCellGallery.setAnimationCacheEnabled(true);
		mainCellGallery.setDrawingCacheEnabled(true);
		
		try {
			setBackGround(new ClippedDrawable(getWallpaper()));
    	} catch (Exception e) {
        	LogUtil.e("设置墙纸出错 "+e.getMessage());
        	setBackGround(new ClippedDrawable(this.getResources().getDrawable(R.drawable.bg)));
        }
	}

	/**
	 * The database is opened once here and used by the load thread, the periodic save thread and
	 * saveAppInfos.
	 */
	private void initDb() {
		dbEngine = new DbEngine(this);
		dbEngine.open();
	}

	/**
	 * Loads five shake variants and the folder show and hide animations, then lets the folder
	 * animations and the dragged-cell animation share one listener, which tells them apart by
	 * identity.
	 */
	private void initAnimation() {
		try {
		    animArray  = new ArrayList<Animation>(5);
	        animArray.add(AnimationUtils.loadAnimation(this, R.anim.appview_shake1));
	        animArray.add(AnimationUtils.loadAnimation(this, R.anim.appview_shake2));
	        animArray.add(AnimationUtils.loadAnimation(this, R.anim.appview_shake3));
	        animArray.add(AnimationUtils.loadAnimation(this, R.anim.appview_shake4));
	        animArray.add(AnimationUtils.loadAnimation(this, R.anim.appview_shake5));
	       
	        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.hit_out);
	        mScrollInterpolator = new OvershootInterpolator(0.6f);
	        mMovingInterpolator = new DecelerateInterpolator(0.6f);
	        
	        
	        folder_show_anim = AnimationUtils.loadAnimation(this, R.anim.folder_show);
	        folder_hiden_anim = AnimationUtils.loadAnimation(this, R.anim.folder_hide);
	        
	        anim_listener = new Animation.AnimationListener() {
	            @Override
	            public void onAnimationEnd(Animation animation) {
	                // The folder backdrop turns dark only after the show animation ends; it is set
	                // transparent when the animation starts.
	                if (animation == folder_show_anim) {
	                	if(folder_layout != null)
	                		folder_layout.setBackgroundColor(0xbb000000);
	                } else if (animation == draged_anim){
	                	// For the dragged-cell animation, a show run hides its target view when it
	                	// starts, and a hide run makes the target visible when it ends.
	                	if(!draged_anim.mIsShow){
	                		draged_anim.mTargetView.setVisibility(View.VISIBLE);
	                	}
	                }
	            }

	            @Override
	            public void onAnimationRepeat(Animation animation) {
	                // Do nothing.
	            }

	            @Override
	            public void onAnimationStart(Animation animation) {
	                if (animation == folder_show_anim) {
	                	if(folder_layout != null)
	                		folder_layout.setBackgroundColor(Color.TRANSPARENT);
	                }else if (animation == draged_anim){
	                	if(draged_anim.mIsShow){
	                		draged_anim.mTargetView.setVisibility(View.GONE);
	                	}
	                }
	            }
	        };
	       
	        folder_show_anim.setAnimationListener(anim_listener);
	        folder_hiden_anim.setAnimationListener(anim_listener);
	        
	        
	        draged_anim = new DragedCellAnimation();
	        draged_anim.setAnimationListener(anim_listener);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		// Any failure above is only logged, leaving the animations not yet assigned as null.
		mainCellGallery.setAnimationCacheEnabled(false);
		mainCellGallery.setDrawingCacheEnabled(false);
	}
	
	private void initUiHandler() {
		// Created on the UI thread in onCreate, so messages posted from the load threads run their
		// view updates on the UI thread.
		mUiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case LOADAPPSFINISHFROMSQL:
					updateMainView();
					LogUtil.i("LOADAPPSFINISHFROMSQL");
					if(proDialog !=null){
						proDialog.dismiss();
						proDialog = null ;
					}
					break;
				// After the first load from a system scan the user is prompted, and the Home
				// intent is fired so the system can offer to make this app the default launcher;
				// isForground is cleared so that the arrival does not forward to another launcher.
				case LOADAPPSFINISHFROMSYS:
					updateMainView();
					if(proDialog !=null){
						proDialog.dismiss();
						proDialog = null ;
					}
					showLongInfo("为了您使用的方便，请设置   按确定键设置 省电桌面 为桌面", true);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);   
			        mainIntent.addCategory(Intent.CATEGORY_HOME);   
			        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
				    isForground = false;
				    startActivity(mainIntent);
					LogUtil.i("LOADAPPSFINISHFROMSYS");
					break;
				case UPDATEAPPSINFO:
					updateMainView();
					if(proDialog !=null){
						proDialog.dismiss();
						proDialog = null ;
					}
					// The first refresh also starts the periodic database save, and only once,
					// since hasRefresh is then true.
					if(!hasRefresh){
						startSaveApps();
						hasRefresh = true;
					}
					LogUtil.i("UPDATEAPPSINFO");
					break;
				// Re-sorts with the current comparator before rebuilding, so changed packages land
				// in the active order.
				case RECEIVERAPPCHANGE:
					LogUtil.i("接受到应用改变信息");
					Collections.sort(mApplications , new AppInfoComparetor());
					updateMainView();
					break;
				}
			}
		};
	}
	
	/**
	 * Rebuilds the grid on the current screen and reloads favorites from preferences so they refer
	 * to the current AppInfo objects; an open folder is refilled only if the gallery tag is a
	 * valid index into mApplications.
	 */
	private void updateMainView(){
		initMainCellGallery(false);
		readFavorites();
		initFavoritesView();
		if(folderCellGallery != null && folder_layout.getVisibility() == View.VISIBLE){
			int tag = -1;
			try {
				tag = Integer.valueOf(String.valueOf(folderCellGallery.getTag()));
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
				if(tag>=0 && tag < mApplications.size()){
					AppInfo folder = mApplications.get(tag);
					initFolderCellGallery(folder,true);
				}
		}
	}
	private void startRefreshApp(){
		 loadAppThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					ArrayList<AppInfo> newInfos = GalAppsutil.loadApplications(getApplicationContext());
					// Merges into a copy of the current list: newly installed apps are appended
					// with order set to their position, and the merged copy then replaces
					// mApplications.
					ArrayList<AppInfo> cacheApps = (ArrayList<AppInfo>) mApplications.clone();
					int newSize = newInfos.size();
					for (int i = 0; i < newSize; i++) {
						AppInfo info = newInfos.get(i);
						// Example: current [A, B, F(folder: C, D)] and scan [A, C, E] give [A, B,
						// F, E] (E with order 3), then B is dropped and D is pruned from F,
						// leaving [A, F(C), E].
						if(!AppInfo.isInAppList(cacheApps, info)){
							info.order = cacheApps.size();
							cacheApps.add(info);
						}
					}
					for (int i = 0; i < cacheApps.size(); i++) {
						AppInfo info = cacheApps.get(i);
						// Folders are never removed by a refresh; only their contents are pruned
						// to apps that are still installed.
						if(info.isFolder == 1){
							ArrayList<AppInfo> folderItems = info.appArray;
							for (int j = 0; j < folderItems.size(); j++) {
								AppInfo folderInfo = folderItems.get(j);
								// Stepping back after each removal keeps the loop on the element
								// that shifted into the freed slot.
								if(!newInfos.contains(folderInfo)){
									folderItems.remove(j);
									j--;
								}
							}
						}else  if(!newInfos.contains(info)){
							cacheApps.remove(i);
							i--;
						}
					}
					Collections.sort(newInfos, new AppInfoComparetor());
					 mApplications.clear();
					 newInfos.clear();
					 mApplications =cacheApps;
					 mUiHandler.sendEmptyMessage(UPDATEAPPSINFO);
					 loadAppThread.interrupt();
					 loadAppThread = null;
				}catch (Exception e) {
					LogUtil.e(e.toString());
				}
			}
		});
		 loadAppThread.start();
	}
	
	/**
	 * Sort type and direction (1 ascending, 0 descending) go into the private "sort_prefs" file
	 * that readSortPrefs reads.
	 */
	private void writeSortPrefs(int sorttype , int isascent){
		SharedPreferences settings = getSharedPreferences("sort_prefs", MODE_PRIVATE);
		settings.edit()
			.putInt("sorttype", sorttype)
			.putInt("isascent", isascent)
			.commit();
	}
	
	private void readSortPrefs() {
		
		SharedPreferences settings = getSharedPreferences("sort_prefs", MODE_PRIVATE);
		int sorttype = settings.getInt("sorttype", -1);
		// Any missing or negative stored value resets the sort to by name and stores that choice.
		if(sorttype != -1 && sorttype >= 0){
			AppInfoComparetor.compartion = sorttype;
		}else{
			settings.edit().putInt("sorttype", AppInfoComparetor.APK_NAME).commit();
			AppInfoComparetor.compartion = AppInfoComparetor.APK_NAME;
		}
		int isascent = settings.getInt("isascent", -1);
		// A missing direction becomes descending (0), and that default is written back.
		if(isascent != -1 && isascent >= 0){
			AppInfoComparetor.isAscent = isascent > 0;
		}else{
			settings.edit().putInt("isascent", 0).commit();
			AppInfoComparetor.isAscent = false;
		}
	}

	private void loadAppsInThread(){
		
		
		loadAppThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Database first: a non-empty result is used as is; otherwise the installed apps
				// are scanned, stored with their order, and a different message code triggers the
				// first-run prompt.
				ArrayList<AppInfo> apps = dbEngine.getAllAppInfos();
				if(apps != null && apps.size() > 0){
					LogUtil.i("从数据库加载应用信息成功");
					mApplications = apps;
					mUiHandler.sendEmptyMessage(LOADAPPSFINISHFROMSQL);
					loadAppThread.interrupt();
					loadAppThread = null;
				}else {
					apps = GalAppsutil.loadApplications(getApplicationContext());
					saveAppInfos(apps, true);
					mApplications = apps;
					mUiHandler.sendEmptyMessage(LOADAPPSFINISHFROMSYS);
					loadAppThread.interrupt();
					loadAppThread = null;
				}
			}
		});
		loadAppThread.start();
	}

	void setBackGround(Drawable bg){
		getWindow().setBackgroundDrawable(bg);
	}
	/**
	 * Rebuilds the favorites bar: each cell is placed to the right of the previous one by id and
	 * shown without a label; only the first ScreenAppsMaxCol entries are shown even if the list is
	 * longer.
	 */
	private void initFavoritesView() {
		favoriteReLayout.removeAllViews();
		int favorNum = 0;
		if(mFavorites.size() >= ScreenAppsMaxCol){
			favorNum = ScreenAppsMaxCol;
		}else {
			favorNum = mFavorites.size();
		}
		favoriteReLayout.setTag(TAG_FAVORITY);
		for (int i = 0; i < favorNum; i++) {
			AppInfo appInfo = mFavorites.get(i);
			Appview appView = new Appview(this, appInfo);
			appView.setGravity(Gravity.TOP);
			appView.setId(FAVORLITE_CELLID_HEAD + i);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
	                RelativeLayout.LayoutParams.WRAP_CONTENT,
	                RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			if(i > 0){
				lp.addRule(RelativeLayout.RIGHT_OF, FAVORLITE_CELLID_HEAD + i - 1);
				lp.addRule(RelativeLayout.ALIGN_TOP, FAVORLITE_CELLID_HEAD + i - 1);
			}
			
			appView.setAppViewListener(true);
			appView.setNameViewVisibility(View.GONE);
			favoriteReLayout.addView(appView, lp);
		}
		if(isSortingState){
			GalAnimUtil.playAppViewAnim(null, this);
		}
	}
	/**
	 * Known heights map directly to a row count; any other height uses thresholds: below 480 gives
	 * 3, above 1000 gives 5, otherwise 4, so 960 gives 4 and 1280 gives 5.
	 */
	private void getMaxRow() {
		switch (SCREEN_HEIGHT) {
		case 320:
			ScreenAppsMaxRow = 2;
			break;
		case 480:
			ScreenAppsMaxRow = 3;
			break;
		case 800:
			ScreenAppsMaxRow = 4;
			break;
		case 854:
			ScreenAppsMaxRow = 4;
			break;
		default:
			if(SCREEN_HEIGHT < 480){
				ScreenAppsMaxRow = 3;
			}else if(SCREEN_HEIGHT > 1000){
				ScreenAppsMaxRow = 5;
			}else{
				ScreenAppsMaxRow = 4;
			}
			break;
		}
	}

	private void initRootLayoutListener(){
		rootLayout.setFocusable(true);
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mainactivity.Log("rootLayout onTouch at "+event.getX()+","+event.getY());
				// Returning false lets the touch continue to other handlers.
				return false;
			}
		});
	}

	/**
	 * Fills the folder gallery for a folder entry; null or non-folder entries are ignored.
	 */
	public void initFolderCellGallery(AppInfo folderInfo , boolean isShow) {
		if(folderInfo == null || folderInfo.isFolder == 0)
			return;
		int size = folderInfo.appArray.size();
		
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) findViewById(R.id.folder_bound_left).getLayoutParams();
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) findViewById(R.id.folder_bound_right).getLayoutParams();
		// The folder grid's width is the screen minus the two side bound views and their outer
		// margins, and its height is three cells.
		int boundw = lp1.width + lp1.leftMargin + lp2.width + lp2.rightMargin;

		int screen_width = SCREEN_WIDTH - boundw;
		int screen_height = cellH *3;
		
		folder_title_edittext.setText(folderInfo.name);
		folderCellGallery.removeAllViews();
		
		
		int index = AppInfo.getIndexFromAppList(mApplications, folderInfo);
		// A 3 by 4 grid whose gallery tag is the folder's index in mApplications; the Back, hover
		// and drop code rely on that tag to find the folder again.
		folderCellGallery.initCellGallery(screen_width, screen_height,iconW,iconH,3,4,FOLDER_CELLID_HEAD,index);
		folderCellGallery.getScreenSize(size);
		for (int i = 0; i < size; i++) {
			AppInfo appInfo = folderInfo.appArray.get(i);
			Appview appView = new Appview(this, appInfo);
			appView.setGravity(Gravity.TOP);
			folderCellGallery.addAppview(i, appView);
		}
		folderCellGallery.scrollToScreen(0);
		// Only shows and animates the overlay when asked; updateMainView uses this to refill a
		// folder that is already open.
		if(isShow){
			folder_layout.setVisibility(View.VISIBLE);
			folder_layout.startAnimation(folder_show_anim);
		}
	}
	
	private void initMainCellGallery(boolean isGoFisrtScreen) {
		try {
			int size = mApplications.size();
			if(size > 0){
				// Uses the gallery's current height, so it must run after the gallery has been
				// laid out; an empty list leaves the grid unchanged.
				int height = mainCellGallery.getHeight();
				mainCellGallery.initCellGallery(SCREEN_WIDTH, height ,iconW, iconH ,ScreenAppsMaxRow,ScreenAppsMaxCol,MAIN_CELLID_HEAD,TAG_MAINGALERY);
				mainCellGallery.getScreenSize(size);
				
				mainCellGallery.removeAllViews();
				for (int i = 0; i < size; i++) {
					AppInfo appInfo = mApplications.get(i);
					Appview appView = new Appview(this, appInfo);
					appView.setGravity(Gravity.TOP);
					mainCellGallery.addAppview(i, appView);
				}
				initScreenFlagLayout();
				// True returns to the first screen after a sort; false keeps the screen the user
				// is on.
				if(isGoFisrtScreen){
					mainCellGallery.scrollToScreen(0);
					setScreenFocusedFlag(0);
				}else {
					mainCellGallery.scrollToCurScreen();
					setScreenFocusedFlag(mainCellGallery.getCurrentScreen());
				}
				// Newly created cells shake too when the grid is rebuilt during editing mode.
				if(isSortingState){
					GalAnimUtil.playAppViewAnim(null, this);
				}
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			
		}
	}

	private void firstRunInit(){
		
		PackageManager pm = this.getPackageManager();  
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 1);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        String vn = pi.versionName; 
		// The first-run flag is kept in a preferences file named after the version name, so each
		// new version counts as a first run.
		SharedPreferences sp = getSharedPreferences(vn,Context.MODE_PRIVATE);
		boolean firstrun = sp.getBoolean("firstrun", true);
		if(firstrun){
			SharedPreferences favorSettings = getSharedPreferences("favorites", MODE_PRIVATE);
			favorSettings.edit().clear().commit();
			sp.edit().putBoolean("firstrun", false).commit();
		}
	}

	private void readFavorites() {
		if(mFavorites == null){
			mFavorites = new ArrayList<AppInfo>(4);
		}else{
			mFavorites.clear();
		}
		
		int size = mApplications.size();
		SharedPreferences setting = getSharedPreferences("favorites",MODE_PRIVATE);
		ArrayList<String>hashcodes=new ArrayList<String>();
		// Favorites are stored under keys favorite0, favorite1, and so on; reading stops at the
		// first missing key, which returns the literal "null".
		int i=0;
		String temPre=setting.getString("favorite"+i,"null");
		while(!temPre.equalsIgnoreCase("null")){
			hashcodes.add(temPre);
		 	i++;
		 	temPre=setting.getString("favorite"+i, "null");
		}
		if(hashcodes.size()>0){
			int count=hashcodes.size();
			for(int j=0;j<count;j++){
				// Each stored hash code is matched against the current apps, and entries with no
				// match are skipped.
				int hashcode=Integer.valueOf(hashcodes.get(j));
				AppInfo item=AppInfo.getAppByHashcode(mApplications, hashcode);
				if(item!=null){
					mFavorites.add(item);
				}
			}
			
		}else{
			// With nothing stored, defaults are picked by package pattern or label: messaging,
			// dialer or contacts, browser, settings, music; the first match for each is taken.
			for (int j = 0; j < size ; j++) {
				AppInfo appInfo = mApplications.get(j);
				String packagename = appInfo.intent.getComponent().getPackageName().toLowerCase();
				String appnam = appInfo.name;
				// String.matches needs the whole name to match, and '.' matches any character, so
				// for example "com.android.mms" matches "com.*.mms".
				if(packagename.matches("com.*.mms") || packagename.matches("com.*messaging") || appnam.contains("信息")){
					mFavorites.add(appInfo);
					break;
				}
			}

			for (int j = 0; j < size ; j++) {
				AppInfo appInfo = mApplications.get(j);
				String packagename = appInfo.intent.getComponent().getPackageName().toLowerCase();
				String appnam = appInfo.name;
				if(packagename.matches("com.*dial.*")
						|| appnam.contains("拨号") || packagename.matches("com.*.contacts")){
					mFavorites.add(appInfo);
					break;
				}
			}
			for (int j = 0; j < size ; j++) {
				AppInfo appInfo = mApplications.get(j);
				String packagename = appInfo.intent.getComponent().getPackageName().toLowerCase();
				String appnam = appInfo.name;
				if(packagename.matches("com.*.browser")|| appnam.matches("浏览器")){
					mFavorites.add(appInfo);
					break;
				}
			}
			for (int j = 0; j < size ; j++) {
				AppInfo appInfo = mApplications.get(j);
				String packagename = appInfo.intent.getComponent().getPackageName().toLowerCase();
				if(packagename.matches("com.*.settings")){
					mFavorites.add(appInfo);
					break;
				}
			}
			for (int j = 0; j < size ; j++) {
				AppInfo appInfo = mApplications.get(j);
				String packagename = appInfo.intent.getComponent().getPackageName().toLowerCase();
				if(packagename.matches("com.*.music")){
					mFavorites.add(appInfo);
					break;
				}
			}
			// If all five searches match, the fifth (the music app) is dropped to fit the
			// four-slot bar; the result is then stored.
			if(mFavorites.size()>4){
				mFavorites.remove(4);
			}
			writeFavorites(mFavorites);
		}
	}
	
	private void writeFavorites(ArrayList<AppInfo> appInfos){
		SharedPreferences settings = getSharedPreferences("favorites", MODE_PRIVATE);
		// Clearing first removes keys beyond the new count, so the read loop in readFavorites
		// stops at exactly this many entries.
		SharedPreferences.Editor editor = settings.edit().clear();
		int size = appInfos.size();
		for (int i = 0; i < size ; i++) {
			editor.putString("favorite"+i,appInfos.get(i).hashCode()+"");
		}
		editor.commit();
	}
	
	
	private void registerIntentReceivers() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(mWallpaperReceiver, filter);
        
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        // Package broadcasts carry package: URIs, so the filter needs this scheme to match them.
        packageFilter.addDataScheme("package");
        registerReceiver(mApplicationsReceiver, packageFilter);
    }

	 /**
	  * Applies a new wallpaper as the window background, with the same fallback to the bundled
	  * image.
	  */
	 private class WallpaperIntentReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            try {
	            	setBackGround(new ClippedDrawable(getWallpaper()));
	        	} catch (Exception e) {
	            	LogUtil.e("设置墙纸出错 "+e.getMessage());
	            	setBackGround(new ClippedDrawable(getResources().getDrawable(R.drawable.bg)));
	            }
	        }
	    }
	 
	 public void startSaveApps(){
		 storeAppThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				while(true){
					try{
						// Every 30 minutes the stored list is wiped and rewritten from a snapshot;
						// the loop never ends and errors are only logged.
						Thread.sleep(1000 * 60 * 30);
						dbEngine.removeAllAppInfos();
						@SuppressWarnings("unchecked")
						ArrayList<AppInfo> tmpStoreAppInofs = (ArrayList<AppInfo>) mApplications.clone();
						saveAppInfos(tmpStoreAppInofs,true);
					}catch (Exception e) {
						LogUtil.e("保持数据出错 "+e.getMessage());
					}
				 }
			}
		});
		 storeAppThread.start();
	 }
	 
	 /**
	  * Synchronized on the activity so inserts from the load thread and the save thread do not
	  * interleave; a failing row is logged and skipped.
	  */
	 public synchronized void saveAppInfos(ArrayList<AppInfo> appInfos ,boolean updateOrder){
		 int size = appInfos.size();
		 LogUtil.i("要保存"+size+"条记录");
		 for (int i = 0; i < size; i++) {
			 try{
				AppInfo item = appInfos.get(i);
				dbEngine.addAppItem(item,updateOrder,true);
			 }catch (SQLException e) {
				 LogUtil.e("插入数据失败");
			}
		 }
	 }

	/**
	 * Always logs the message; the toast is shown only when show is true.
	 */
	public void showInfo(String str,boolean show){
		Log(str);
		if(show){
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.setMargin(0, 300);
			toast.show();
		}
	}
	
	public void showLongInfo(String str,boolean show){
	  	 Log(str);
	  	 if(show){
	  		Toast toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
	  		toast.setMargin(0, 300);
			toast.show();
	  	 }
	}
	 
	 /**
	  * Writes to the platform log under the "caldanex" tag.
	  */
	 public static void Log(String str){
		Log.i("caldanex", str);
	 }
	 
	/**
	 * Hit-tests the finger against the three areas, with an open folder taking precedence over the
	 * main grid and the grid over the bar, and then finds the cell under it; returns null when no
	 * cell is there.
	 */
	public View getFocusedAppView(){
		View view = null;
		focusingIndex = -1;
		Rect mainGalleryRect = new Rect(mainCellGallery.getLeft(), mainCellGallery.getTop(), mainCellGallery.getRight(), mainCellGallery.getBottom());
		Rect favaoriteRect = new Rect(favoriteReLayout.getLeft(), favoriteReLayout.getTop(), favoriteReLayout.getRight(), favoriteReLayout.getBottom());
		// The folder's box runs from the overlay's top down to the bottom of its content
		// container.
		Rect folderGalleryRect = new Rect(folder_layout.getLeft(), folder_layout.getTop(), folder_layout.getRight(), folder_contentLayout.getBottom());
		
		int pointX = dragCurX;
		// Converts the window-relative Y into layout coordinates by removing the status bar
		// height.
		int pointY = dragCurY - STATUSBAR_HEIGHT;

		if(folder_layout.getVisibility() == View.VISIBLE && folderGalleryRect.contains(pointX, pointY)){
			focusingArea = AREA_FOLDER_GALLERY;
		}else if(mainGalleryRect.contains(pointX, pointY)){
			focusingArea = AREA_MAIN_GALLERY;
		}else if(favaoriteRect.contains(pointX, pointY)){
			focusingArea = AREA_FAVORLITELY;
		}
		// Labels for left, center and right, indexed by focusingPlace, used only in the log below.
		String[] para = {" 在左边"," 在中间"," 在右边"};
		switch (focusingArea) {
		case AREA_MAIN_GALLERY:
			int choosePlace = -1;
			// A synthetic down event at the point lets the gallery reuse its own cell lookup,
			// which also sets the focusing place.
			MotionEvent event = MotionEvent.obtain(10, 10, MotionEvent.ACTION_DOWN, pointX, pointY, 0);
			choosePlace = mainCellGallery.getFocusingIndex(event, true);
			if(choosePlace >= 0){
				focusingIndex = choosePlace;
				view = mainCellGallery.getChildAt(focusingIndex);
				focusingPlace = mainCellGallery.getFocusingPlace();
			}
		break;
		case AREA_FAVORLITELY:
			int choosed = -1;
			int size = favoriteReLayout.getChildCount();
			int offsetH = favoriteReLayout.getTop();
			int offsetW = favoriteReLayout.getLeft();
			// Converts the point into the bar's own coordinates by subtracting the bar's position
			// and its parent's offset, so child bounds can be compared directly.
			int temX = pointX - offsetW - GalScreenUtil.getParentLeft(favoriteReLayout);
			int temY = pointY - offsetH - GalScreenUtil.getParentTop(favoriteReLayout);
			LogUtil.i("point in favriteLayout is "+temX+","+temY);
			for (int i = 0; i < size; i++) {
				View temView = favoriteReLayout.getChildAt(i);
				Rect outRect = new Rect(temView.getLeft(),temView.getTop(),temView.getRight(),temView.getBottom());
				LogUtil.i("outRect is "+outRect.toShortString());
				if(outRect.contains(temX, temY)){
					choosed = i;
					view = temView;
					break;
				}
			}
			if(choosed >= 0){
				focusingIndex = choosed;
				LogUtil.i("Focusing on favoriteReLayout"+mFavorites.get(choosed).name);
			}
		break;
		case AREA_FOLDER_GALLERY:
			int poIndex = -1;
			event = MotionEvent.obtain(10, 10, MotionEvent.ACTION_DOWN, pointX, pointY, 0);
			poIndex = folderCellGallery.getFocusingIndex(event, true);
			if(poIndex >= 0){
				focusingIndex = poIndex;
				view = folderCellGallery.getChildAt(focusingIndex);
				focusingPlace = folderCellGallery.getFocusingPlace();
				// The tag maps back to the folder entry in mApplications, and poIndex indexes its
				// appArray.
				int folderTag = Integer.valueOf(String.valueOf(folderCellGallery.getTag()));
				
				LogUtil.i("Focusing on folderCellGallery "+mApplications.get(folderTag).appArray.get(poIndex).name+para[focusingPlace]);
			}
		break;
		}
		return view;
		
	}
	
	 public void initScreenFlagLayout() {
		 int MaxFlagIcon = getMaxScreenFlag();
		 int iconNum = 0;
		 int padding  = 2;
		 int maxscrren =  mainCellGallery.getMaxScreen();
		 // One indicator per screen, capped at the maximum for this width; each 22 px image is
		 // chained right of the previous one by id.
		 if(maxscrren >= MaxFlagIcon){
			 iconNum = MaxFlagIcon;
		 }else {
			 iconNum = maxscrren;
		}
		 if(flagimgs == null){
				flagimgs = new ArrayList<ImageView>(MaxFlagIcon);
		 }
		 flagimgs.clear();
		 screen_flag_ly.removeAllViews();
		 Drawable flagicon = getResources().getDrawable(R.drawable.normalscreen);
		 int left_margin = (SCREEN_HEIGHT -  iconNum*22)/2;
		 for (int i = 0; i < iconNum; i++) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						 22,
						 22);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				
		        ImageView flagimg = new ImageView(this);
		        if(i != 0){
		        	params.addRule(RelativeLayout.RIGHT_OF, flagimgs.get(i-1).getId());
		        }
		        flagimg.setId(SCREENFLAGBEGIN + i);
		        flagimg.setImageDrawable(flagicon);
		        flagimg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		        flagimg.setPadding(padding, padding, padding, padding);
		        flagimgs.add(flagimg);
		        screen_flag_ly.addView(flagimg , params);
			}
		 // The first indicator is lit after every rebuild; initMainCellGallery then sets the real
		 // screen.
		 setScreenFocusedFlag(0);
	}
	/**
	 * Moves the highlight from curScreen to nextScreen; curScreen must be less than the number of
	 * indicators. A target past the last indicator lights the last one, for example screen 17 with
	 * 15 indicators lights index 14.
	 */
	public void changeScreenFlag(int curScreen,int nextScreen){
		if(curScreen < 0 || nextScreen < 0)return;
		Drawable normal = getResources().getDrawable(R.drawable.normalscreen);
		Drawable focused = getResources().getDrawable(R.drawable.currentscreen);
		if(flagimgs != null){
			flagimgs.get(curScreen).setImageDrawable(normal);
			if(mainCellGallery.getMaxScreen() >= flagimgs.size() && nextScreen >= flagimgs.size()){
				flagimgs.get(flagimgs.size() - 1).setImageDrawable(focused);
			}else{
				flagimgs.get(nextScreen).setImageDrawable(focused);
			}
		}
	}
	/**
	 * Lights exactly one indicator; screens outside 0 to getMaxScreen()-1 are ignored.
	 */
	public void setScreenFocusedFlag(int screen){
		if(screen < 0 || screen >= mainCellGallery.getMaxScreen())return;
		
		Drawable normal = getResources().getDrawable(R.drawable.normalscreen);
		Drawable focused = getResources().getDrawable(R.drawable.currentscreen);
		
		if(flagimgs != null){
			int size = flagimgs.size();
			for (int i = 0; i < size; i++) {
				if(i == screen){
					flagimgs.get(i).setImageDrawable(focused);
				}else{
					flagimgs.get(i).setImageDrawable(normal);
				}
			}
			// When there are more screens than indicators, a screen beyond the last one lights the
			// last indicator.
			if(mainCellGallery.getMaxScreen() >= flagimgs.size() && screen >= flagimgs.size()){
				flagimgs.get(flagimgs.size() - 1).setImageDrawable(focused);
			}
		}
	}
	/**
	 * Indicator cap by screen width: 15 at 480 px, 12 otherwise.
	 */
	private int getMaxScreenFlag() {
		int MaxFlagIcon = 0;
		switch (SCREEN_WIDTH) {
			case 320:
				MaxFlagIcon = 12;
				break;
			case 480:
				MaxFlagIcon = 15;
				break;
			default:
				MaxFlagIcon = 12;
				break;
		}
		return MaxFlagIcon;
	}
	
	/**
	 * Reorders on hover when the target differs from the source. The first manual move switches
	 * sorting to custom order and renumbers every order field 0..n-1, so the visible order
	 * persists. Main-grid left or right hovers move the app; a folder item hovered over the main
	 * grid is pulled out of the folder and the drag continues from its new main-grid cell.
	 */
	public void doHoverEvent(){
		LogUtil.beginCal("begin doHoverEvent");
		if(focusingArea ==  choosedArea && focusingIndex == choosedIndex){
			LogUtil.i("choose == focused");
			return;
		}
		// 自定义排序
		if(AppInfoComparetor.compartion != AppInfoComparetor.APK_ORDER){
			AppInfoComparetor.compartion = AppInfoComparetor.APK_ORDER;
			AppInfoComparetor.isAscent = false;
			writeSortPrefs(AppInfoComparetor.compartion, AppInfoComparetor.isAscent?1:0);
			initApplistOrder(mApplications,0);
			LogUtil.i("切换到自定义排序模式");
		}
		switch (choosedArea) {
		case AREA_MAIN_GALLERY:
				switch (focusingArea) {
				case AREA_MAIN_GALLERY:
					// Only left and right hovers reorder; a center hover is left to the release
					// step, which merges into a folder.
					if(focusingIndex <= mainCellGallery.getChildCount()){
						
						switch (focusingPlace) {
						case FOCUSING_LEFT:
						case FOCUSING_RIGHT:
							swapGalleryAppview(choosedIndex, focusingIndex,mainCellGallery);
						break;
						}
					}
				break;
			}
		break;
		case AREA_FOLDER_GALLERY:
			switch (focusingArea) {
			case AREA_MAIN_GALLERY:
				// The folder gallery tag is the folder's index in mApplications; the removed app
				// loses its folder id and the folder icon is rebuilt from the items left.
				int folder_tag = Integer.valueOf(String.valueOf(folderCellGallery.getTag()));
				AppInfo folderAppInfo = mApplications.get(folder_tag);
				AppInfo removeApp = folderAppInfo.appArray.remove(choosedIndex);
				removeApp.folder_id = -1;
				folderAppInfo.icon = GalDrawableUtil.createFolderDrawable(null, folderAppInfo.appArray, this);
				mainCellGallery.getAppview(folder_tag).resetAppivew();
				
				folderCellGallery.removeAppview(choosedIndex);
				folder_layout.setVisibility(View.GONE);
				removeApp.folder_id = -1;
				// The app is inserted at the hovered slot and orders are renumbered before the
				// grid is rebuilt.
				mApplications.add(focusingIndex, removeApp);
				initApplistOrder(mApplications, 0);
				
				initMainCellGallery(false);
				initFavoritesView();
				// The new main-grid cell becomes the drag source, hidden because the floating view
				// stands in for it, so release logic treats it as a main-grid drag.
				choosedAppView =(Appview) mainCellGallery.getChildAt(focusingIndex);
				choosedArea = AREA_MAIN_GALLERY;
				choosedIndex = focusingIndex;
				// Setting the time 500 ms ahead records this move as happening after a short
				// delay.
				lastDragingTime  = System.currentTimeMillis() + 500;
				lastDragCurX = dragCurX;
				lastDragCurY = dragCurY;
				choosedAppView.setVisibility(View.GONE);
				
				isApplicationsChanged = true;
				break;
			}
			break;
		}
		
		LogUtil.Cal("finish doHoverEvent");
	}
	
	private void showTempFolderCell(View focusedView){
		lastFocusedAppView = (Appview) focusedView;
		
		AppInfo focusedApp = mApplications.get(focusingIndex);
		
		if(focusedApp.isFolder == 0){
			getResources().getDrawable(R.drawable.cell_folder_bg);
			 ((Appview)  focusedView).change2FocusingStatus();
		}else{

			Drawable bg = getResources().getDrawable(R.drawable.cell_folder_focused_bg);
			GalDrawableUtil.createFolderDrawable(bg,focusedApp.appArray, this);
			lastFocusedAppView.change2FocusingStatus();
		}
	}
	/**
	 * Merges the dragged main-grid app into the cell it was dropped on; nothing happens when there
	 * is no target or the dragged item is itself a folder, and only drops on the main grid act.
	 */
	private void moveAppViewIntoFolder(Appview focusedAppview){
		if(focusedAppview == null || (choosedAppView != null && choosedAppView.getBindAppInfo().isFolder == 1))
			return;
		AppInfo focusedApp = focusedAppview.getBindAppInfo();
		switch(focusingArea){
		case AREA_MAIN_GALLERY: 
  	        // A plain target becomes a new folder holding the target and then the dragged app,
  	        // with all three sharing the folder's hash code as folder_id.
  	        if(focusedApp.isFolder == 0){
  	        	AppInfo folder = AppInfo.createFolderAppInfo("文件夹");
  	        	folder.folder_id = folder.hashCode();
  	        	focusedApp.folder_id = folder.folder_id;

  	        	mApplications.get(choosedIndex).folder_id = folder.folder_id;
  	        	
  	        	folder.appArray.add(focusedApp);
  	        	folder.appArray.add(mApplications.get(choosedIndex));
  	        	folder.icon = GalDrawableUtil.createFolderDrawable(null,
  	        			folder.appArray, this);
  	        	
  	        	// Replacing the target in place keeps the list length, so choosedIndex still
  	        	// points at the dragged app when it is removed next.
  	        	mApplications.remove(focusingIndex);
  	        	mApplications.add(focusingIndex, folder);
  	        	mApplications.remove(choosedIndex);
  	        	
  	        	AppInfo.resetAppList(mApplications);
  	        	
               	initFavoritesView();
  
  	        	focusedAppview.setBindAppInfo(folder);
  	        	mainCellGallery.removeAppview(choosedIndex);
  	        }else{
  	        	// A folder target just gets the dragged app appended and its icon rebuilt from the
  	        	// updated contents.
  	        	AppInfo choosedAppInfo = mApplications.remove(choosedIndex);
  	        	choosedAppInfo.folder_id = focusedApp.folder_id;
  	        	
  				focusedApp.appArray.add(choosedAppInfo);
  				focusedApp.icon = GalDrawableUtil.createFolderDrawable(null,
  						focusedApp.appArray, this);
  				
  				focusedAppview.resetAppivew();
  				
  				AppInfo.resetAppList(mApplications);
               	initFavoritesView();
               	
               	mainCellGallery.removeAppview(choosedIndex);
  	        }
        break;
        }
	}
	
	
	/**
	 * Moves rather than swaps: the entry is removed at choosed and inserted at focused, clamped to
	 * 0..size-1; with [A,B,C,D], choosed 0 and focused 2 give [B,C,A,D].
	 */
	private void swapGalleryAppview(int choosed,int focused,CellGallery gallery){
		int size = gallery.getChildCount();
		if(choosed < 0 || choosed > size)return;
		if(focused < 0 ) 	focused = 0;
		if(focused >= size) focused = size -1;
		int curTag = gallery.getGalleryTag();
		
		// Only the main gallery changes the list and layout; for other galleries only the change
		// flag is set.
		if(curTag == TAG_MAINGALERY){
			AppInfo appinfo = mApplications.remove(choosed);
			mApplications.add(focused, appinfo);
			
			mainCellGallery.swapAppviewLayout(choosed, focused);
			lastDragCurX = dragCurX;
			lastDragCurY = dragCurY;
			lastDragingTime = System.currentTimeMillis();
			// The source index follows the moved item, so the next hover compares against its new
			// slot.
			choosedIndex = focused;
			
			LogUtil.i("choosed = "+choosed);
			LogUtil.i("focused = "+focused);
			
		}
		isApplicationsChanged = true;
	}
	public CellGallery getMainCellGallery() {
		return mainCellGallery;
	}
	public CellGallery getFolderGallery() {
		return folderCellGallery;
	}




	public static boolean isSortingState() {
		return isSortingState;
	}

	public static void setSortingState(boolean isSortingState) {
		mainactivity.isSortingState = isSortingState;
		// Editing mode dims the root layout with translucent black; leaving it removes that
		// background. rootLayout must already be set.
		if(isSortingState){
			rootLayout.setBackgroundColor(0x88000000);
		}else
			rootLayout.setBackgroundDrawable(null);
	}

	public static boolean isChoosedState() {
		return isChoosedState;
	}

	public static void setChoosedState(boolean isChoosedState) {
		mainactivity.isChoosedState = isChoosedState;
	}
	/**
	 * Sets each item's order field to its list position, starting at begin.
	 */
	public void initApplistOrder(ArrayList<AppInfo> applist,int begin){
		if(applist != null && applist.size() >0){
			int size = applist.size();
			for (int i = begin; i < size; i++) {
				applist.get(i).order = i;
			}
		}
	}
	
	public static void initDragAppview(String name , Drawable icon){
		dragAppView.setText(name);
		// The icon is mutated before setting fixed 110 by 90 px bounds so the bounds change does
		// not reach other users of the same drawable.
		Drawable bg = icon.mutate();
		bg.setBounds(0, 0, 110, 90);
		dragAppView.setCompoundDrawables(null, bg, null, null);
	}
	private void dragAppView(MotionEvent event){
		int x = (int) event.getRawX();
		int y = (int)event.getRawY();
		dragAppView.layout(x, y, x+dragAppView.getWidth(), y+dragAppView.getHeight());
		dragAppView.requestLayout();
	}
	
	
	/**
	 * Moves the floating view so its top-left is at (left, top) while keeping its current size;
	 * the right and bottom arguments are not used.
	 */
	private void setDragAppviewPadding(int left,int top, int right,int bottom) {
		if (dragAppView != null) {
			dragAppView.layoutDragView(left, top, dragAppView.getWidth() + left,
					dragAppView.getHeight() + top);
			dragAppView.invalidate();
		}
	}
	

	/**
	 * Static so the drag code in this class and other classes can show or hide the single floating
	 * view; the argument is not used.
	 */
	public static void showDragAppView(Appview targetView){
	 	dragAppView.setVisibility(View.VISIBLE);
	}
	public static void hideDragAppView(Appview targetView){
		dragAppView.setVisibility(View.GONE);
	}
}
