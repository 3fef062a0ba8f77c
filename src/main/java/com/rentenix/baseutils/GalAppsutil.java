/*
 * Builds AppInfo records from the launcher activities reported by the package manager. It also
 * lists the base-activity package names of running tasks, and stops running processes that are not
 * on a fixed exclusion list. Each AppInfo receives a converted cell icon, index-based order and id
 * values, and a system or third-party status taken from its APK path.
 */
package com.rentenix.baseutils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import caldanex.qiuscut.basestruct.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalAppsutil {

  /**
   * 加载所有的应用程序，包括系统应用程序
   */
  public static ArrayList<AppInfo> loadApplications(Context cx)
      
      {
    PackageManager pm = cx.getPackageManager();
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    // If the query returns null, the method returns null rather than an empty list.
    List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
    ArrayList<AppInfo> applications = null;
    if (list != null) {
      int i = 0;
      applications = new ArrayList<AppInfo>(list.size());
      for (i = 0; i < list.size(); i++) {
        AppInfo application = new AppInfo();
        ResolveInfo info = list.get(i);
        final String pkgfilename = info.activityInfo.applicationInfo.sourceDir;
        File pkgf = new File(pkgfilename);

        application.name = info.loadLabel(pm).toString();
        // installedTime and packageSize come from the APK file's modification time and length on
        // disk.
        application.installedTime = pkgf.lastModified();
        application.packageSize = pkgf.length();
        // Order and app_id both equal the activity's index in the query result, so they follow the
        // package manager's ordering.
        application.order = i;
        application.startCount=0;
        application.isFolder=0;
        application.folder_id=-1;//无属于文件夹
        application.app_id=i;
        application.setAppIntent(
            new ComponentName(info.activityInfo.applicationInfo.packageName,
                info.activityInfo.name),
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        application.icon=info.activityInfo.loadIcon(pm);
        application.icon=GalDrawableUtil.createCellIcon(application.icon, null);
        // An app counts as a system app when its lowercased source path contains "/system/app".
        // Such apps also get their package size added to installedTime.
        if (info.activityInfo.applicationInfo.sourceDir.toLowerCase()
            .contains("/system/app")) {
          application.appstatus = AppInfo.SYS_APP;
          application.installedTime += application.packageSize;
        } else {
          application.appstatus = AppInfo.THIRDPART_APP;
        }
        applications.add(application);
      }
    }

    return applications;
  }

  public static ArrayList<String> loadRunningProcess(Context context)
     {
    ArrayList<String> appPkgs = new ArrayList<String>();
    ActivityManager am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);

    // Requests up to 1000 tasks and adds one package name per task, so a package with several
    // tasks appears more than once.
    @SuppressWarnings("deprecation")
    List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1000);
    for (ActivityManager.RunningTaskInfo ra : list) {
      String pkgname = ra.baseActivity.getPackageName();
      appPkgs.add(pkgname);
      LogUtil.i("获得正在运行的包名 " + pkgname);
    }
    return appPkgs;
  }

  public static void closeRunningProcess(boolean all, Context context,
      String excePkg) {
    ActivityManager am;
    am = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);

    List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
    
    for (ActivityManager.RunningAppProcessInfo ra : run) {
      // Skips "system", the phone process, this app's own process, any process whose name contains
      // "launcher", and excePkg. All checks ignore case except the "launcher" substring test.
      if (!ra.processName.equalsIgnoreCase("system")
          && !ra.processName.equalsIgnoreCase("com.android.phone")
          && !ra.processName.equalsIgnoreCase("caldanex.qiuscut")&&!ra.processName.contains("launcher")
          && !ra.processName.equalsIgnoreCase(excePkg)) {
         am.restartPackage(ra.processName);
      }else{
        LogUtil.i("过滤的应用名： "+ra.processName);
      }
    
    }

  }



}
