/*
 * Supplies recommended apps. The local list is parsed from a bundled raw XML resource with a SAX
 * handler, while the online path stores the callback and calls it with null right away.
 */
package caldanex.qiuscut.internet;

import android.content.Context;

import caldanex.qiuscut.R;
import caldanex.qiuscut.XMLParser.XMLParserHandler;
import caldanex.qiuscut.basestruct.AppInfo;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RecommendAppsLoader {
	static OnlineAppsLoadedCallBack loadedCallBack;

	public static ArrayList<AppInfo> getLocalRecommendApps(Context ct) {
		ArrayList<AppInfo> appInfos = null;
		// Any exception from opening or parsing is printed, and null is returned instead of a
		// list.
		try {
			InputStream fi = ct.getResources().openRawResource(R.raw.appinfos);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser saxParser = spf.newSAXParser();
			XMLParserHandler handler = new XMLParserHandler();
			saxParser.parse(fi, handler);
			fi.close();
			appInfos = (ArrayList<AppInfo>) handler.getAppInfos();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfos;
	}

	public interface OnlineAppsLoadedCallBack {
		public void LoadAppsFinish(ArrayList<AppInfo> appInfos);
	}


	/**
	 * The callback runs synchronously on the caller's thread with a null list, so callers must
	 * accept null.
	 */
	public static void getOnlineRecommendApps(OnlineAppsLoadedCallBack callBack) {
		loadedCallBack = callBack;
		callBack.LoadAppsFinish(null);
	}
}
