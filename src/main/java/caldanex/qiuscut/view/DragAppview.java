/*
 * A TextView that records and logs each position passed to layoutDragView. Its setFrame refuses a
 * frame at (0,0) once a position with non-zero left and top has been recorded, so a layout pass
 * that would snap the view to the origin leaves it where it was dragged.
 */
package caldanex.qiuscut.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentenix.baseutils.LogUtil;

/*
 * 为了平滑拖动做的一些小改动
 */
public class DragAppview extends TextView {

	
	int[] lastLayout=new int[4];
	int layoutCount=0;
	public DragAppview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public DragAppview(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public DragAppview(Context context) {
		super(context);
		
	}
	/*
	 * 改写layout 为了打log和记录最后的位置
	 */
	public void layoutDragView(int l, int t, int r, int b) {
		layoutCount=0;
		lastLayout[0]=l;
		lastLayout[1]=t;		
		lastLayout[2]=r;
		lastLayout[3]=b;
		super.layout(l, t, r, b);
		LogUtil.beginCal("begin layoutat ( "+l+","+t+","+r+","+b+" )");
	}

	/*
	 *	Ignores a frame at the origin once a non-zero position has been recorded
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {

		// Both recorded left and top must be non-zero. A recorded position with left 0 still lets
		// an origin frame through. Returning false reports that the frame did not change.
		if (l==0&&t==0&&lastLayout[0]!=0&&lastLayout[1]!=0) {
			return false;
		}
		return super.setFrame(l, t, r, b);
	}

}
