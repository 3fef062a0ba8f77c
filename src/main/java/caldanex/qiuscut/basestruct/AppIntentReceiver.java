/*
 * Keeps the shared application list in mainactivity in step with package installs and removals.
 * For an added package it queries launcher activities, builds an AppInfo from the first one whose
 * package matches and appends it. For a removed package it drops that package's entries and resets
 * the list. For every action, including any other, it then posts RECEIVERAPPCHANGE to the UI
 * handler. The PackageManager comes from the Context given to the constructor, not the one passed
 * to onReceive.
 */
package caldanex.qiuscut.basestruct;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import caldanex.qiuscut.mainactivity;

import com.rentenix.baseutils.GalDrawableUtil;
import com.rentenix.baseutils.LogUtil;

import java.io.File;
import java.util.List;

public class AppIntentReceiver extends BroadcastReceiver {

	Context context;

	public AppIntentReceiver(Context context) {
		this.context = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("接收到应用程序改变");
		if (intent.getAction().contains(Intent.ACTION_PACKAGE_ADDED)) {
			String packageNameString = intent.getData().getSchemeSpecificPart();
			LogUtil.i("接收到新增应用:" + packageNameString);
			PackageManager manager = this.context.getPackageManager();
			Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> apps = manager.queryIntentActivities(appIntent, 0);
			if (apps != null) {
				final int count = apps.size();
				for (int i = 0; i < count; i++) {
					ResolveInfo info = apps.get(i);
					// Package names are compared ignoring case, and the break below means a
					// package with several launcher activities adds only its first match.
					if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(packageNameString)) {
						AppInfo appInfo = new AppInfo();
						String pkgfilename = info.activityInfo.applicationInfo.sourceDir;
						File file = new File(pkgfilename);
						appInfo.name = info.loadLabel(manager).toString();
						appInfo.installedTime = file.lastModified();
						appInfo.packageSize = file.length();
						// Both values come from the list size before the add, so with 10 apps the
						// new entry gets order 10 and app_id 11.
						appInfo.order = mainactivity.mApplications.size();
						appInfo.startCount = 0;
						appInfo.isFolder = 0;
						appInfo.folder_id = -1;
						appInfo.app_id = mainactivity.mApplications.size() + 1;
						// The two flags are distinct bits, so adding them gives the same value as
						// OR-ing them.
						appInfo.setAppIntent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name), Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						appInfo.icon = GalDrawableUtil.createCellIcon(info.activityInfo.loadIcon(manager), null);
						// For APKs under /system/app the stored install time is the file's
						// modification time plus its size in bytes.
						if (info.activityInfo.applicationInfo.sourceDir.toLowerCase().contains("/system/app")) {
							appInfo.appstatus = AppInfo.SYS_APP;// 系统
							appInfo.installedTime += appInfo.packageSize;
						} else
							appInfo.appstatus = AppInfo.THIRDPART_APP;// 非系统
						mainactivity.mApplications.add(appInfo);
						break;
					}
				}
			}
		} else if (intent.getAction().contains(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageNameString = intent.getData().getSchemeSpecificPart();
			LogUtil.i("接收到删除应用信息:" + packageNameString);
			AppInfo.removeAppsFromList(mainactivity.mApplications, packageNameString);
			AppInfo.resetAppList(mainactivity.mApplications);
		}
		mainactivity.mUiHandler.sendEmptyMessage(mainactivity.RECEIVERAPPCHANGE);
	}

}
