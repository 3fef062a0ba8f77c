/*
 * A horizontally paged grid of app icons, where each Appview child sits at a cell slot set by its
 * margins and the screens lie side by side along the x axis. Touch events go to a touch listener
 * if one is set, otherwise to a GestureDetector. Drags move the scroll position directly, and a
 * release or fling snaps to a screen through ScrollAnimation. Taps and long presses find the child
 * under the finger and look up its AppInfo in mainactivity.mApplications, using the gallery's
 * integer tag. Call initCellGallery first, because the padding and slot sizes that the layout
 * methods use come from it.
 */
package caldanex.qiuscut.view;

import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import caldanex.qiuscut.anim.ScrollAnimation;
import caldanex.qiuscut.basestruct.AppInfo;
import caldanex.qiuscut.mainactivity;

import com.rentenix.baseutils.GalScreenUtil;
import com.rentenix.baseutils.LogUtil;

import java.util.ArrayList;

public class CellGallery extends RelativeLayout {
	private int scrollDistance = 0;
	private int shakeDistance = 0;
	private boolean isScrolling = false;
	/**
	 * -9999 means no previous scroll x has been recorded. It is reset on every release, so the
	 * next drag starts fresh.
	 */
	private float lastOnScrollX = -9999;
	/**
	 * Set by onFling and cleared by onScroll. On release it tells dispatchTouchEvent whether the
	 * fling already chose a screen.
	 */
	private boolean isFling = false;
	/**
	 * Time in milliseconds of the last page turn made while dragging an icon. It keeps these turns
	 * at least 1000 ms apart.
	 */
	public long lastScrollScreenOnDrag = 0;
	/**
	 * Page count set by getScreenSize. currentScreen is the zero-based page that is or will be
	 * shown.
	 */
	public int maxScreen = 0;
	public int currentScreen = 0;
	public int mCellGalleryW = 0;
	public int mCellGalleryH = 0;
	public int mCellW = 0;
	public int mCellH = 0;
	/**
	 * Cell size plus padding on both sides. addAppview uses it as the step between slots.
	 */
	public int mCellWwithPadding = 0;
	public int mCellHwithPadding = 0;
	private int mMaxRow = 4;
	private int mMaxCol = 4;
	private int mPaddingW = 0;
	private int mPaddingH = 0;
	/**
	 * The child at index i always gets id mChildBeginId + i, so every reorder must renumber the
	 * affected children.
	 */
	private int mChildBeginId;
	private boolean isShakingCell = false;
	mainactivity mParent ;
	private ScrollAnimation scrollAnim;
	public CellGallery(mainactivity parent) {
		super(parent);
		setClickable(true);
		setLongClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mParent = parent ;
		initGestureDetector();
		scrollAnim = new ScrollAnimation(this);
	}
	/**
	 * Padding is the spare space split evenly on both sides of each cell. For example, galleryW
	 * 480, cellW 100 and maxCol 4 give (480-400)/8 = 10, so mCellWwithPadding is 120. Integer
	 * division drops remainders, and a maxRow or maxCol of 0 throws ArithmeticException.
	 */
	public void initCellGallery(int galleryW,int galleryH,int cellW,int cellH,int maxRow,int maxCol,int childbeginID,int tag){
		mCellGalleryW = galleryW ;
		mCellGalleryH = galleryH ;
		mCellW = cellW ;
		mCellH = cellH ;
		mMaxRow = maxRow ;
		mMaxCol = maxCol ;
		mChildBeginId = childbeginID ;
		mPaddingW = (mCellGalleryW-(mCellW*mMaxCol))/(mMaxCol*2) ;
		mPaddingH = (mCellGalleryH-(mCellH*mMaxRow))/(mMaxRow*2) ;
		mCellWwithPadding = mCellW+(mPaddingW<<1) ;
		mCellHwithPadding = mCellH+(mPaddingH<<1) ;
		// The tag is later parsed as an integer. A negative value selects mApplications itself,
		// and a non-negative one selects appArray of mApplications at that index.
		setTag(tag);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 Log.i("testfly",ev.toString());
		// If a listener is set it receives every event and the detector gets none. Either way the
		// event still reaches the children at the end.
		if (mListener != null)
			mListener.onTouch(this, ev);
		else if (detector != null)
			detector.onTouchEvent(ev);
		// On release, snap by how far the content has been dragged. For example, with width 480
		// and currentScreen 1 (offset 480), a scrollX of 760 (more than 720) goes to the next
		// screen, 200 (less than 240) goes to the previous one, and anything else returns to the
		// current one.
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
			lastOnScrollX = -9999;
			// Skipped after a fling, because onFling already started the scroll. It is also
			// skipped in chosen (icon-drag) state.
			if (!isFling) {
				if (!mainactivity.isChoosedState()) {
					LogUtil.i("no fling");
					int curScreenOffset = currentScreen * mCellGalleryW;
					int offset = getScrollX();
					if (offset > curScreenOffset + (mCellGalleryW >> 1)) {
						scrollToNextScreen();
					} else if (offset < curScreenOffset - (mCellGalleryW >> 1)) {
						scrollToPreScreen();
					} else {
						scrollToCurScreen();
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	GestureDetector detector;
	View.OnTouchListener mListener;

	public void initGestureDetector() {
		detector = new GestureDetector(mParent, new GestureDetector.OnGestureListener() {
			public boolean onDown(MotionEvent e) {
				return true;
			}

			public void onShowPress(MotionEvent e) {
			}

			public boolean onSingleTapUp(MotionEvent e) {
				LogUtil.i("ScrollView onSingleTapUp at " + e.getX() + ","
						+ e.getY());
				boolean result = false;
				if (!mainactivity.isChoosedState()) {
					try {
						// Event coordinates are already local to this view, so no parent offset is
						// subtracted.
						int focusedindex = getFocusingIndex(e, false);
						if (focusedindex >= 0) {
							Appview view = (Appview) getChildAt(focusedindex);
							// The child index is used directly as the index into the app list, so
							// child order must match list order.
							int galleryTag = Integer.valueOf(String
									.valueOf(getTag()));
							AppInfo app;
							if (galleryTag >= 0) {
								app = mainactivity.mApplications.get(galleryTag).appArray
										.get(focusedindex);
							} else {
								app = mainactivity.mApplications.get(focusedindex);
							}
							view.DoClickEvent(app);
						}
					} catch (Exception e3) {
						LogUtil.e(e3.toString());
					}
					result = true;
				}

				return result;
			}

			public void onLongPress(MotionEvent e) {
				LogUtil.i("ScrollView onLongPress at " + e.getX() + "," +
				e.getY());
				int focusedindex = getFocusingIndex(e, false);
				if (focusedindex >= 0) {
					Appview view = (Appview) getChildAt(focusedindex);
					int galleryTag = Integer.valueOf(String
							.valueOf(getTag()));
					AppInfo app;
					if (galleryTag >= 0) {
						app = mainactivity.mApplications.get(galleryTag).appArray
								.get(focusedindex);
					} else {
						app = mainactivity.mApplications.get(focusedindex);
					}
					view.DoLongClickEvent(app);
				}
			}

			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX,
					float distanceY) {
				// While an icon is being dragged the gallery does not follow the finger. Instead
				// it turns the page when the drag x is within 25 px of either edge.
				if (mainactivity.isChoosedState()) {
					// 拖动图标到边缘时翻页，间隔至少1秒
					long curtime = System.currentTimeMillis();
					if (curtime - lastScrollScreenOnDrag > 1000) {
						if (mainactivity.dragCurX > mCellGalleryW - 25
								&& currentScreen < maxScreen - 1) {
							scrollToNextScreen();
							lastScrollScreenOnDrag = curtime;
						} else if (mainactivity.dragCurX < 25
								&& currentScreen > 0) {
							lastScrollScreenOnDrag = curtime;
							scrollToPreScreen();
						}
					}
				} else {
					if (e2 != null) {
						// The first scroll after a reset only records x, so the jump from the down
						// position is not applied.
						if (Math.abs(lastOnScrollX + 9999) < 0.01f) {
							lastOnScrollX = e2.getX();
							return true;
						}
						// A positive offset means the finger moved left. For example, moving from
						// 300 to 280 gives 20, and the content scrolls 20 px right. Past the last
						// screen the step is halved (20 becomes 10) to resist the drag.
						float offset = lastOnScrollX - e2.getX();
						if (offset > 0) {
							if (getScrollX() >= (maxScreen - 1)
									* mCellGalleryW) {
								offset = (((int) offset) >> 1);
							}
							scrollTo(getScrollX() - Math.round(-offset), 0);
						} else {
							if (getScrollX() <= 0) {
								// At or before the left edge the negative step is halved by an
								// arithmetic shift, which rounds down: -21 becomes -11.
								offset = (((int) offset) >> 1);
							}
							scrollTo(getScrollX() + Math.round(offset), 0);
						}
						lastOnScrollX = e2.getX();
					}
				}
				// Clearing the flag here makes the next release snap, unless a fling follows.
				isFling = false;
				return true;
			}

			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				isFling = true;
				if (!mainactivity.isChoosedState()) {
					// A positive velocity means the finger moved right, so the previous screen
					// comes into view. Speeds within ±100 px/s just snap back.
					if ((int) (velocityX) > 100) {
						LogUtil.i("fling left");
						scrollToPreScreen();
					} else if ((int) (velocityX) < -100) {
						LogUtil.i("fling right");
						scrollToNextScreen();
					} else {
						scrollToCurScreen();
					}
				}
				return true;
			}

		});
		detector.setIsLongpressEnabled(true);
	}
	public int getCellGalleryOffsetX() {
		return getScrollX();
	}

	/**
	 * Splits scrollX into a whole screen and a remainder. For example, with width 480 and
	 * currentScreen 2, a scrollX of 700 gives screen 1 and remainder 220, which is at most 240 and
	 * one screen left of current, so it turns back. A scrollX of 1000 gives screen 2 and remainder
	 * 40, so nothing happens.
	 */
	public void adjustOffset() {
		int screen = getScrollX() / mCellGalleryW;
		int offset = getScrollX() % mCellGalleryW;
		if (offset > mCellGalleryW / 2) {
			if (screen == currentScreen)
				scrollToNextScreen();
		} else if (screen == currentScreen - 1)
			scrollToPreScreen();
	}

	public void scrollToCurScreen() {
		scrollScreenanim();
	}

	/**
	 * No bounds check is made here. For the main gallery the page indicator is moved as well.
	 */
	public void scrollToScreen(int screenIndex) {
		currentScreen = screenIndex;
		scrollScreenanim();
		 if (Integer.valueOf(String.valueOf(getTag())) == mainactivity.TAG_MAINGALERY)
		 mParent.setScreenFocusedFlag(currentScreen);
	}

	public void scrollToNextScreen() {
		LogUtil.Cal("before define");
		// At the last screen the index stays put, but the animation still runs, so the view snaps
		// back. The indicator gets the old and new index before the increment.
		if (currentScreen < maxScreen - 1) {
			if (Integer.valueOf(String.valueOf(getTag())) == mainactivity.TAG_MAINGALERY)
				 mParent.changeScreenFlag(currentScreen, currentScreen+1);
			currentScreen++;
			LogUtil.i("当前是第" + currentScreen + "页");
		}
		LogUtil.Cal("define current screen");
		scrollScreenanim();

	}

	public void scrollToPreScreen() {
		if (currentScreen > 0) {
			if (Integer.valueOf(String.valueOf(getTag())) == mainactivity.TAG_MAINGALERY)
				 mParent.changeScreenFlag(currentScreen, currentScreen-1);
			currentScreen--;
			LogUtil.i("当前是第" + currentScreen + "页");
		}
		scrollScreenanim();
	}




	/**
	 * The animation is prepared for the target screen, then started. The listener is attached
	 * after starting, and all its callbacks are empty.
	 */
	public void scrollScreenanim() {
		scrollAnim.prepareAnimation(currentScreen);
		startAnimation(scrollAnim);
		scrollAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	/**
	 * Resizes the gallery to the rows it uses (at most mMaxRow) and counts the pages. For example,
	 * with a 4x4 grid, 10 apps give 3 rows and 1 screen, and 40 apps give 4 rows and 3 screens.
	 * The cast assumes RelativeLayout layout params are already set.
	 */
	public int getScreenSize(int appsize) {
		LayoutParams lp = (LayoutParams) getLayoutParams();
		lp.width = mCellGalleryW;
		int row = appsize / mMaxCol;
		if (appsize % mMaxCol == 0) {
			lp.height = (row < mMaxRow ? row : mMaxRow) * mCellHwithPadding;
		} else {
			lp.height = (row < mMaxRow ? row + 1 : mMaxRow) * mCellHwithPadding;
		}
		setLayoutParams(lp);
		int maxScreen = 0;
		if (appsize > 0 && mMaxRow > 0 && mMaxCol > 0) {
			if (appsize % (mMaxRow * mMaxCol) == 0) {
				maxScreen = appsize / (mMaxRow * mMaxCol);
			} else {
				maxScreen = appsize / (mMaxRow * mMaxCol) + 1;
			}
			this.maxScreen = maxScreen;
			// Clamped so that a shrinking list never leaves currentScreen past the last page.
			if (currentScreen > this.maxScreen - 1)
				currentScreen = this.maxScreen - 1;
			maxScreen = this.maxScreen ;
		} else {
			// With no apps, or an uninitialised grid, this.maxScreen keeps its old value and 0 is
			// returned.
			LogUtil.e("appsize:" + appsize + " ,\nmaxAppsRow:" + mMaxRow
					+ " ,\nmaxAppsCol:" + mMaxCol);
		}

		return maxScreen;
	}

	public int getMaxScreen() {
		// Never returns a negative count.
		return maxScreen < 0 ? 0 : maxScreen;
	}

	/**
	 * 设置当前游园式用来显示的页面
	 * 
	 * @param newscreen
	 */
	public void setCurrentScreen(int newscreen) {
		// Out-of-range values are ignored silently, and no scroll is started here.
		if (newscreen > -1 && newscreen < maxScreen)
			currentScreen = newscreen;
	}

	/**
	 * 获取当前游园可见的页面号码
	 */
	public int getCurrentScreen() {
		return currentScreen;
	}

	private int focusingPlace = mainactivity.FOCUSING_LEFT; // 0代表在左25区域，1代表在中间50区域，2代表在右25区域

	/**
	 * Returns the index of the first child whose bounds contain the touch point, or -1. It also
	 * records which horizontal zone was hit. The scroll is added to turn view coordinates into
	 * content coordinates. Custom events also subtract the parent offsets given by GalScreenUtil.
	 */
	public int getFocusingIndex(MotionEvent e, boolean isCustomEvent) {
		focusingPlace = mainactivity.FOCUSING_LEFT;
		int size = getChildCount();
		int pointX, pointY;
		pointX = (int) (e.getX() + getScrollX());
		pointY = (int) (e.getY() + getScrollY());
		if (isCustomEvent) {
			pointX = pointX - GalScreenUtil.getParentLeft(this);
			pointY = pointY - GalScreenUtil.getParentTop(this);
		}
		int rs = -1;
		Rect rectCell, rectAppview;
		Appview view;
		for (int i = 0; i < size; i++) {
			view = (Appview) getChildAt(i);
			rectAppview = new Rect(view.getLeft(), view.getTop(),
					view.getRight(), view.getBottom());
			if (rectAppview.contains(pointX, pointY)) {
				// The inner rectangle trims a quarter of the cell from each side, so the middle
				// half is the center zone. For example, a cell spanning 0 to 120 gives an inner
				// span of 30 to 90: x=20 is left, 50 is center and 100 is right. Only x decides
				// the zone.
				rectCell = new Rect(rectAppview.left + rectAppview.width() / 4,
						rectAppview.top + rectAppview.height() / 4,
						rectAppview.right - rectAppview.width() / 4,
						rectAppview.bottom - rectAppview.height() / 4);
				if (pointX < rectCell.left) {
					focusingPlace = mainactivity.FOCUSING_LEFT;
				} else if (pointX >= rectCell.left && pointX <= rectCell.right) {
					focusingPlace = mainactivity.FOCUSING_CENTER;
				} else {
					focusingPlace = mainactivity.FOCUSING_RIGHT;
				}
				rs = i;
				break;
			}
		}
		return rs;
	}

	/**
	 * 0代表在左25区域，1代表在中间50区域，2代表在右25区域
	 */
	public int getFocusingPlace() {
		return focusingPlace;
	}

	/**
	 * Moves the child at choosed to index focused, shifting the children in between by one slot.
	 * For example, moving 2 to 5 sends children 3 to 5 down to 2 to 4. The whole inclusive range
	 * is then renumbered and animated.
	 */
	public void swapAppviewLayout(int choosed, int focused) {
		LogUtil.Cal("begin swapAppviewLayout");
		View choosedView = getChildAt(choosed);
		removeViewAt(choosed);
		addView(choosedView, focused);
		Appview view;

		int begin, end;
		if (choosed < focused) {
			begin = choosed;
			end = focused;
		} else {
			begin = focused;
			end = choosed;
		}
		int i;
		// Every view is prepared before any animation starts, so each one starts from a consistent
		// index.
		for (i = begin; i <= end; i++) {
			view = (Appview) getChildAt(i);
			view.setId(mChildBeginId + i);
			view.prepareAnimation(i);
		}
		for (i = begin; i <= end; i++) {
			view = (Appview) getChildAt(i);
			// The dragged view skips animation. It is placed straight into its slot and hidden.
			// The slot uses mainactivity.cellW and cellH rather than the padded sizes.
			if (view == mainactivity.choosedAppView) {
				LayoutParams lp = (LayoutParams) view.getLayoutParams();
				// Slot math for a 4x4 grid at i=21: screen 1, column 1, row 5%4 = 1.
				int curScreen = i / (mMaxCol * mMaxRow);
				int curCol = i % mMaxCol;
				int curRow = i / mMaxCol % mMaxRow;
				int marginLeft = mCellGalleryW * curScreen
						+ mainactivity.cellW * curCol;
				int marginTop = curRow * mainactivity.cellH;
				if (curScreen == 1 && curCol == 0)
					marginLeft += 1; // 第二页首列额外右移1像素
				lp.setMargins(marginLeft, marginTop, 0, 0);
				view.setLayoutParams(lp);
				view.setVisibility(View.GONE);
			} else
				view.startAnimation();
		}
		LogUtil.Cal("finish swapAppviewLayout");
	}

	/**
	 * The view is always appended. index should therefore equal the current child count, or its id
	 * and position will not match its place in the child list.
	 */
	public void addAppview(int index, Appview av) {
		int curScreen = index / (mMaxCol * mMaxRow);
		int curCol = index % mMaxCol;
		int curRow = index / mMaxCol % mMaxRow;
		 int marginLeft = mCellGalleryW * curScreen + (mCellWwithPadding)
		 * curCol;
		int marginTop = curRow * mCellHwithPadding;
		if (curScreen == 1 && curCol == 0)
			marginLeft += 1; // 第二页首列额外右移1像素
		LayoutParams lp = (LayoutParams) av.getLayoutParams();
		lp.setMargins(marginLeft, marginTop, 0, 0);
		av.setLayoutParams(lp);
		av.setId(mChildBeginId + index);
		av.setAppViewListener(false);
		addView(av, lp);
	}

	public void insertAppview(int position, Appview av, boolean isWithAnim) {

		int size = getChildCount();
		// Positions past the end are clamped to an append. For example, with size 5, position 9
		// becomes 5.
		if (position > size - 1) {
			position = size;
		}
		LayoutParams lp = (LayoutParams) av.getLayoutParams();
		int curScreen = position / (mMaxCol * mMaxRow);
		int curCol = position % mMaxCol;
		int curRow = position / mMaxCol % mMaxRow;
		int marginLeft = mCellGalleryW * curScreen + mainactivity.cellW * curCol;
		int marginTop = curRow * mainactivity.cellH;
		if (curScreen == 1 && curCol == 0)
			marginLeft += 1; // 第二页首列额外右移1像素
		lp.setMargins(marginLeft, marginTop, 0, 0);
		av.setLayoutParams(lp);
		addView(av, position);
		Appview view;
		int i;
		if (isWithAnim) {
			// After the add there are size+1 children, so indices up to size are valid.
			for (i = position; i <= size; i++) {
				view = (Appview) getChildAt(i);
				view.setId(mChildBeginId + i);
				view.prepareAnimation(i);
			}
			for (i = position; i <= size; i++) {
				view = (Appview) getChildAt(i);
				view.startAnimation();
			}
		} else {
			// Without animation each shifted child is moved straight to its new slot.
			for (i = position; i <= size; i++) {
				view = (Appview) getChildAt(i);
				view.setId(mChildBeginId + i);
				curScreen = i / (mMaxCol * mMaxRow);
				curCol = i % mMaxCol;
				curRow = i / mMaxCol % mMaxRow;
				marginLeft = mCellGalleryW * curScreen + mainactivity.cellW * curCol;
				marginTop = curRow * mainactivity.cellH;
				if (curScreen == 1 && curCol == 0)
					marginLeft += 1;
				lp = (LayoutParams) view.getLayoutParams();
				lp.setMargins(marginLeft, marginTop, 0, 0);
				view.setLayoutParams(lp);
			}
		}
	}

	public void removeAppview(final int position) {

		int size = getChildCount();
		// Invalid positions are ignored.
		if (position < 0 || position >= size) {
		} else {
			removeViewAt(position);
			Appview view;
			int i;
			// After the removal the count is size-1, so this covers every child that shifted down.
			for (i = position; i < size - 1; i++) {
				view = (Appview) getChildAt(i);
				view.setId(mChildBeginId + i);
				view.prepareAnimation(i);
			}
			for (i = position; i < size - 1; i++) {
				view = (Appview) getChildAt(i);
				view.startAnimation();
			}
			// The page count and currentScreen are recomputed. The main gallery also rebuilds its
			// page indicator.
			getScreenSize(getChildCount());
			if (Integer.valueOf(String.valueOf(getTag())) == mainactivity.TAG_MAINGALERY){
				mainactivity ct = (mainactivity)getContext();
				ct.initScreenFlagLayout();
				ct.setScreenFocusedFlag(currentScreen);
			}
		}
	}

	public void initChildId() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			Appview view = (Appview) getChildAt(i);
			view.setId(mChildBeginId + i);
		}
	}

	public void startShakeAppviews(Animation anim) {
		// stopShakeAppviews leaves the flag set, so it is cleared here before restarting with the
		// new animation. The recursion therefore goes only one level deep.
		if (isShakingAppviews) {
			stopShakeAppviews();
			isShakingAppviews = false;
			startShakeAppviews(anim);
			return;
		}
		isShakingAppviews = true;
		int size = CellGallery.this.getChildCount();
		View view;
		if (size > 0) {
			ArrayList<AppInfo> mAppinfoList;
			int tag = Integer.valueOf(String.valueOf(getTag()));
			if (tag < 0)
				mAppinfoList = mainactivity.mApplications;
			else
				mAppinfoList = mainactivity.mApplications.get(tag).appArray;
			for (int i = 0; i < size; i++) {
				view = CellGallery.this.getChildAt(i);
				if (view instanceof Appview) {
					Appview appView = (Appview) view;
					appView.startAnima(anim);
				}
			}
		}
	}

	boolean isShakingAppviews;

	public void stopShakeAppviews() {
		// Does nothing unless shaking was started, and it skips children that are not Appview.
		if (isShakingAppviews) {
			int size = CellGallery.this.getChildCount();
			View view;
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					view = CellGallery.this.getChildAt(i);
					if (view instanceof Appview) {
						Appview appView = (Appview) view;
						appView.stopAnima();
					}
				}
			}
		}
	}


	public Appview getAppview(int index) {
		return ((Appview) getChildAt(index));
	}
	public int getGalleryTag(){
		int tag;
		try{
			// A null tag becomes the string "null", which fails to parse and yields -1.
			tag = Integer.valueOf(String
					.valueOf(getTag()));
		}catch(Exception e){
			LogUtil.e("find no  gallery tag");
			tag = -1;
		}
		return tag;
	}
}
