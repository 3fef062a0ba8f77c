/*
 * Orders AppInfo entries by name, install time, package size, start count or stored order. The
 * static compartion and isAscent fields choose the order and are shared by every instance. An
 * instance built with sortDefault true ignores both and sorts by name from A to Z, ignoring case.
 */
package caldanex.qiuscut.basestruct;

import java.util.Comparator;

public class AppInfoComparetor implements Comparator<AppInfo>{

	static public final int APK_NAME = 0;
	static public final int APK_TIME = 1;
	static public final int APK_SIZE = 2;
	static public final int APK_STARTCOUNT = 3;
	static public final int APK_ORDER = 4;
	/**
	 * When true, the name, time, size and start-count cases compare object2 to object1, which
	 * gives descending order; false gives ascending.
	 */
	static public boolean isAscent = true;
	static public int compartion = APK_NAME;
	public boolean sortdefault = false;

	public AppInfoComparetor() {
		this.sortdefault = false;
	}

	public AppInfoComparetor(boolean sortDefault) {
		this.sortdefault = sortDefault;
	}

	@Override
	public int compare(AppInfo object1, AppInfo object2) {
		int res = 0;
		if (sortdefault) {
			res = object1.name.toString().compareToIgnoreCase(object2.name.toString());
		} else {
			switch (compartion) {
				case APK_NAME:
					if (isAscent == false) {
						res = object1.name.toString().compareToIgnoreCase(object2.name.toString());
					} else {
						res = object2.name.toString().compareToIgnoreCase(object1.name.toString());
					}
					break;
				case APK_TIME:
					// Equal times fall back to name order from A to Z whatever isAscent says.
					if (object1.installedTime == object2.installedTime){ 
						res = object1.name.toString().compareToIgnoreCase(object2.name.toString());
					}else {
						if (isAscent == false) {
							res = object1.installedTime > object2.installedTime?1:-1;
						} else {
							res = object2.installedTime > object1.installedTime?1:-1;
						}
					}
					break;
				case APK_SIZE:
					if (isAscent == false) {
						res = Long.compare(object1.packageSize, object2.packageSize);
					} else {
						res = Long.compare(object2.packageSize, object1.packageSize);
					}
					break;
				case APK_STARTCOUNT:
					if (isAscent == false) {
						res = Integer.compare(object1.startCount, object2.startCount);
					} else {
						res = Integer.compare(object2.startCount, object1.startCount);
					}
					break;
				case APK_ORDER:
					// Always ascending by order; isAscent is not consulted.
					res = Integer.compare(object1.order, object2.order);
					break;
				default:
					// Any unknown compartion value sorts by name from A to Z.
					res = object1.name.toString().compareToIgnoreCase(object2.name.toString());
			}
		}
		return res;
	}
}
