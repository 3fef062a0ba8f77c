/*
 * Lazily reads three cell colours from the application's resources and caches them in static
 * fields, with -1 meaning not yet loaded.
 */
package caldanex.qiuscut.global;

import caldanex.qiuscut.R;

import com.rentenix.baseutils.GalApplication;

public class Global {
	static int cell_layout_color = -1;
	static int cell_text_color = -1;
	static int cell_shadow_color = -1;

	public static int getCellLayoutColor() {
		// A colour whose value is -1 (opaque white) is never treated as cached, so it is read from
		// resources on every call.
		if (cell_layout_color == -1)
			cell_layout_color = GalApplication.getInstance().getResources().getColor(R.color.cell_layout_color);
		return cell_layout_color;
	}

	public static int getCellTextColor() {
		if (cell_text_color == -1)
			cell_text_color = GalApplication.getInstance().getResources().getColor(R.color.cell_name_color);
		return cell_text_color;
	}

	public static int getCellShadowColor() {
		if (cell_shadow_color == -1)
			cell_shadow_color = GalApplication.getInstance().getResources().getColor(R.color.cell_shadow_color);
		return cell_shadow_color;
	}
}
