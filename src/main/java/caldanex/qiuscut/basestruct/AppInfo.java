/*
 * Holds one launcher entry: either an app, with its launch intent, icon, counters and fields
 * filled from XML, or a folder (isFolder 1) whose children sit in appArray. hashCode gives the
 * identity: folders hash by installedTime and apps by the launch component's class name. equals
 * compares only those hashes, so contains and indexOf on lists match on them. The static helpers
 * search, prune and renumber lists; getFolderByChild and isInAppList look one folder level deep,
 * while getAppByHashcode and removeAppsFromList recurse.
 */
package caldanex.qiuscut.basestruct;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import caldanex.qiuscut.R;

import com.rentenix.baseutils.GalApplication;
import com.rentenix.baseutils.GalDrawableUtil;
import com.rentenix.baseutils.LogUtil;

import java.util.ArrayList;

public class AppInfo {

	public String name;

	public long installedTime;	

	public long packageSize;	

	public int order; 	

	public int startCount;
 
	/**
	 * Holds one of THIRDPART_APP, SYS_APP or UNINSTALLED_APP; the factories here set
	 * THIRDPART_APP.
	 */
	public int appstatus;
  
	public int isFolder; 
  
	public int app_id; 	

	public int folder_id;

	 
	/**
	 * Null for entries from obtainAppInfo and an empty list for folders from createFolderAppInfo;
	 * the helpers read it whenever isFolder is 1.
	 */
	public ArrayList<AppInfo> appArray; 
	 
	public Intent intent;


	public Drawable icon;

	public String className;
	
	public String pkgName;
	
	public String version;
	
	public String dlUrl;
	
	public String iconUrl;
	
	public static final int THIRDPART_APP=0;
	public static final int SYS_APP=1;
	public static final int UNINSTALLED_APP=2;


	/**
	 * Leaves intent null, so setAppIntent or setIntent must run before hashCode, equals or any
	 * list search on a non-folder entry; it needs GalApplication's instance to load the default
	 * icon.
	 */
	public static AppInfo obtainAppInfo (){
		AppInfo result=new AppInfo();
		result.name = ""; 
		result.installedTime = System.currentTimeMillis();
		result.packageSize = 1; 
		result.order = 0; 
		result.startCount = 0;
		result.appstatus = THIRDPART_APP;
		result.isFolder =0;
		result.app_id = 0;
		result.folder_id = 0;
		result.appArray = null;
		result.icon = GalApplication.getInstance().getResources().getDrawable(R.drawable.icon);
		return result;
	}
	
	/**
	 * create a folder appinfo  
	 * @param folder_name
	 * @return the new folder item
	 */
	public static AppInfo createFolderAppInfo(String  folder_name) {
		AppInfo result = new AppInfo();
		// For a folder, installedTime is also its identity through hashCode.
		result.installedTime = System.currentTimeMillis();
		result.packageSize = 1; 
		result.order = 1; 
		result.startCount = 0;
		result.appstatus = THIRDPART_APP;
		result.isFolder =1;
		result.app_id = 0; 
		result.name=folder_name;
		result.appArray=new ArrayList<AppInfo>();
		// A folder starts with no icon; removeAppsFromList rebuilds one with createFolderDrawable
		// once children have been removed.
		result.icon =null;
		return result;
	}
	
	public AppInfo() {

	}

	public final void setAppIntent(ComponentName className, int flags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		// setFlags replaces any flags already on the intent rather than adding to them.
		intent.setFlags(flags);
	}

	
	@Override
	public boolean equals(Object  o) {
		if (this == o) return true;
		if (!(o instanceof AppInfo)) return false;
		AppInfo info=(AppInfo) o;
		// Two apps whose components share a class name compare equal even when their packages
		// differ.
		return this.hashCode()==info.hashCode();
	}

	//compute the hashcode
	@Override
	public int hashCode() {
		// Example: a folder's installedTime is cast to int, keeping its low 32 bits, and then made
		// positive by Math.abs, except for Integer.MIN_VALUE, which stays negative.
		return isFolder==1?Math.abs((int)installedTime):intent.getComponent().getClassName().hashCode();
	}

	/**
	 * @param appsList
	 * @param searchedItem
	 * @return get the app index in appslist
	 */
	public static int getIndexFromAppList( ArrayList<AppInfo> appsList,AppInfo searchedItem){
		if (searchedItem!=null&&appsList!=null) {
			return appsList.indexOf(searchedItem);
		}
		return -1;
	}
	
	
	/**
	 *  find the folder which included  an item
	 * @param appsList
	 * @param child
	 * @return the folder, or null
	 */
	public static AppInfo  getFolderByChild(ArrayList<AppInfo> appsList,AppInfo child) {
		// Returns null when the child sits at the top level itself, not just when no folder holds
		// it.
		if (appsList==null||child ==null||appsList.contains(child)) {
			return null;
		}
		 
		int size = appsList.size();
		AppInfo appInfo,result=null;
		for(int i =0;i<size;i++) {
			appInfo = appsList.get(i);
			// Checks only direct folder children, and the first folder that matches wins.
			if (appInfo.isFolder==1&&appInfo.appArray.contains(child)) {
				result=appInfo;
				break;
			}			
		}
		return result;
	}
	/**
	 * check the item if included in appList[a folder item ]
	 * @param appList
	 * @param app
	 * @return true if the item is in the list or in one of its folders
	 */
	public static boolean isInAppList(ArrayList<AppInfo> appList,
			AppInfo app) {
		if (appList==null||app==null) {
			return false;
		}
		
		if (appList.contains(app)) {
			return true;
		}else {
			int size=appList.size();
			AppInfo appInfo;
			for (int i = 0; i < size; i++) {
				appInfo=appList.get(i);
				if (appInfo.isFolder==1&&appInfo.appArray.contains(app)) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * @param pkgname
	 * @return  if  an appinfo  equals to a pkgname ，return true
	 */
	public boolean equalPkgName(String pkgname) {
		// Folders, and entries without an intent, never match; the package name is compared
		// ignoring case.
		return isFolder == 1 ? false : (intent!=null?intent.getComponent().getPackageName().equalsIgnoreCase(pkgname):false);
	}
	
	
	/**
	 * @param hashcode
	 * @return get the item from appList[or its children] which , hashcode equals with the param
	 */
	public static AppInfo getAppByHashcode(ArrayList<AppInfo> applists,int hashcode){
		if (applists==null) {
			return null;
		}
		int size= applists.size();
		AppInfo item,folderItem,result=null;
		for(int i=0;i<size;i++){
			item=applists.get(i);
			// Depth-first: each item is tested before its folder's children, and the first match
			// ends the search.
			if(item.hashCode()==hashcode){
				result=item;
				break;
			}
			if(item.isFolder==1){
				folderItem=getAppByHashcode(item.appArray, hashcode);
				if(folderItem!=null){
					result=folderItem;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 *   remove the apps that equals to pkgane from a applist
	 * @param applist
	 * @param pkg_name
	 * @return  the removed apps
	 */
	public static ArrayList<AppInfo>  removeAppsFromList(ArrayList<AppInfo> applist,String pkg_name){
		// Returns null for a null or empty list but an empty list when nothing matched. Folders
		// never match by package, so a folder stays even once it is empty.
		if (applist==null||applist.size()==0) {
			return null;
		}
		ArrayList<AppInfo> removeApps=new ArrayList<AppInfo>();
		AppInfo item;
		int i=0;
		while(i<applist.size()){
			item=applist.get(i);
			if(item.equalPkgName(pkg_name)){
				removeApps.add(item);
				applist.remove(i);
				// the next item has moved to index i
				continue;
			}else {
				if (item.isFolder==1) {
					ArrayList<AppInfo> temRemoveApps=removeAppsFromList(item.appArray, pkg_name);
					if (temRemoveApps!=null&&temRemoveApps.size()>0) {
						// Rebuilds the folder icon from whatever children are left.
						item.icon= GalDrawableUtil.createFolderDrawable(null, item.appArray, GalApplication.getInstance());
						int len=temRemoveApps.size();
						for(int j=0;j<len;j++){
							removeApps.add(temRemoveApps.get(j));
						}
					}					
				}				
			}
			i++;
		}
		return removeApps;
	}
	

	/**
	 * 
	 * a method for reset the ordre,folder_id,app_id
	 *
	 * @param applist
	 */
	public static void resetAppList(ArrayList<AppInfo> applist){
		LogUtil.beginCal("begin resetAppList");
		if (applist==null) {
			return ;
		}
		int size= applist.size();
		AppInfo item,folderItem;
		for(int i=0;i<size;i++){
			item=applist.get(i);
			// Example: a folder at index 2 gets app_id 3, order 2 and folder_id 3, and its
			// children get folder_id 3 and order 1, 2 and so on; the children's app_id is left as
			// it was.
			item.app_id=i+1;
			item.order=i;
			if (item.isFolder==1) {
				item.folder_id=i+1;
				int flen=item.appArray.size();
				for (int j = 0; j < flen; j++) {
					folderItem =item.appArray.get(j);
					folderItem.folder_id=item.folder_id;
					folderItem.order=j+1;
				}
			}
		}
		LogUtil.Cal("stop resetAppList");
	}
	
	//getters and setters
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getInstalledTime() {
		return installedTime;
	}

	public void setInstalledTime(long installedTime) {
		this.installedTime = installedTime;
	}

	public long getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(long packageSize) {
		this.packageSize = packageSize;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getStartCount() {
		return startCount;
	}

	public void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public int getAppstatus() {
		return appstatus;
	}

	public void setAppstatus(int appstatus) {
		this.appstatus = appstatus;
	}

	public int getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(int isFolder) {
		this.isFolder = isFolder;
	}

	public int getApp_id() {
		return app_id;
	}

	public void setApp_id(int app_id) {
		this.app_id = app_id;
	}

	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}

	public ArrayList<AppInfo> getAppArray() {
		return appArray;
	}

	public void setAppArray(ArrayList<AppInfo> appArray) {
		this.appArray = appArray;
	}

	public Intent getIntent() {
		return intent;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	
}
