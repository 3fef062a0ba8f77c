/*
 * Keeps the launcher's app list in one SQLite table and rebuilds it as AppInfo objects. open()
 * must run before any other call, since every method works on the db field it sets. addAppItem
 * writes a top-level row through insert and then, for a folder, writes its apps with the folder's
 * new row id as their parent. getAllAppInfos reads every row in _id order, collects folders by row
 * id and hangs each child on its folder, then draws icons for folders that have none.
 * removeAllAppInfos empties the table so a full list can be written again.
 */
package caldanex.qiuscut;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LongSparseArray;

import caldanex.qiuscut.basestruct.AppInfo;

import com.rentenix.baseutils.GalDrawableUtil;

import java.util.ArrayList;

/**
 * The stored app list: one row per app or folder, in the order they were added. A folder's apps
 * follow it and point to its row through parent; top-level rows have parent -1.
 */
public class DbEngine extends SQLiteOpenHelper {

	private static final String DB_NAME = "apps.db";
	private static final String TABLE = "apps";

	private final Context mContext;
	/**
	 * Null until open() runs; every other method uses it without a check.
	 */
	private SQLiteDatabase db;

	public DbEngine(Context context) {
		// onCreate runs only when the database file does not exist yet. With version 1 and an
		// empty onUpgrade, an existing file keeps the columns it was created with.
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, parent INTEGER,"
				+ " name TEXT, installedTime INTEGER, packageSize INTEGER, app_order INTEGER,"
				+ " startCount INTEGER, appstatus INTEGER, isFolder INTEGER, app_id INTEGER,"
				+ " folder_id INTEGER, pkg TEXT, cls TEXT, icon BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	/**
	 * Stores one top-level item. With updateOrder its order becomes its place among the stored
	 * top-level items; with withFolderApps a folder's apps are stored after it.
	 */
	public void addAppItem(AppInfo item, boolean updateOrder, boolean withFolderApps) {
		if (updateOrder) {
			// Counts the top-level rows already stored, so the new item's order is its zero-based
			// place at the end. With three top-level rows stored it gets order 3. The "-1"
			// argument is text, but SQLite's integer affinity on the parent column makes the
			// comparison work.
			item.order = (int) DatabaseUtils.queryNumEntries(db, TABLE, "parent = ?", new String[] { "-1" });
		}
		// The returned row id is the parent value given to the folder's apps below.
		long row = insert(item, -1);
		if (withFolderApps && item.isFolder == 1) {
			for (AppInfo app : item.appArray) {
				// Each app keeps the order it already has. Because the apps are inserted right
				// after their folder, their _id values are larger than the folder's, and
				// getAllAppInfos depends on that.
				insert(app, row);
			}
		}
	}

	private long insert(AppInfo item, long parent) {
		ContentValues values = new ContentValues();
		values.put("parent", parent);
		values.put("name", item.name);
		values.put("installedTime", item.installedTime);
		values.put("packageSize", item.packageSize);
		values.put("app_order", item.order);
		values.put("startCount", item.startCount);
		values.put("appstatus", item.appstatus);
		values.put("isFolder", item.isFolder);
		values.put("app_id", item.app_id);
		values.put("folder_id", item.folder_id);
		// Folders carry no intent, so their pkg and cls columns stay NULL. An intent without a
		// component would throw here.
		if (item.intent != null) {
			values.put("pkg", item.intent.getComponent().getPackageName());
			values.put("cls", item.intent.getComponent().getClassName());
		}
		// The icon is stored as a blob. getAllAppInfos turns a NULL blob back into a null icon and
		// then draws a folder icon in its place.
		values.put("icon", GalDrawableUtil.drawablTobytes(item.icon));
		// Throws an SQLException on failure instead of returning -1. A failed folder row therefore
		// never gets orphan children from addAppItem.
		return db.insertOrThrow(TABLE, null, values);
	}

	/**
	 * The top-level items in stored order, each folder with its apps; empty when nothing is stored.
	 */
	public ArrayList<AppInfo> getAllAppInfos() {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		LongSparseArray<AppInfo> folders = new LongSparseArray<AppInfo>();
		// Ordering by _id returns rows in insertion order. A folder row is therefore always read
		// before the apps that name it as parent, which the lookup further down needs.
		Cursor c = db.query(TABLE, null, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				AppInfo item = new AppInfo();
				item.name = c.getString(c.getColumnIndexOrThrow("name"));
				item.installedTime = c.getLong(c.getColumnIndexOrThrow("installedTime"));
				item.packageSize = c.getLong(c.getColumnIndexOrThrow("packageSize"));
				item.order = c.getInt(c.getColumnIndexOrThrow("app_order"));
				item.startCount = c.getInt(c.getColumnIndexOrThrow("startCount"));
				item.appstatus = c.getInt(c.getColumnIndexOrThrow("appstatus"));
				item.isFolder = c.getInt(c.getColumnIndexOrThrow("isFolder"));
				item.app_id = c.getInt(c.getColumnIndexOrThrow("app_id"));
				item.folder_id = c.getInt(c.getColumnIndexOrThrow("folder_id"));
				byte[] icon = c.getBlob(c.getColumnIndexOrThrow("icon"));
				// A row without an icon blob gets a null icon. For folders this is filled in after
				// the loop.
				item.icon = icon == null ? null : GalDrawableUtil.bytesToDrawable(icon);
				if (item.isFolder == 1) {
					item.appArray = new ArrayList<AppInfo>();
					// Folders are indexed by their row id, which is the value their apps carry in
					// parent.
					folders.put(c.getLong(c.getColumnIndexOrThrow("_id")), item);
				} else {
					// Only non-folder rows have pkg and cls. The launch intent is rebuilt from
					// them with the new-task and reset-task flags.
					item.setAppIntent(new ComponentName(c.getString(c.getColumnIndexOrThrow("pkg")),
							c.getString(c.getColumnIndexOrThrow("cls"))),
							Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				}
				long parent = c.getLong(c.getColumnIndexOrThrow("parent"));
				if (parent == -1) {
					apps.add(item);
				} else {
					// The parent must be a folder row already read from this cursor. A parent id
					// that is not in folders gives a NullPointerException here.
					folders.get(parent).appArray.add(item);
				}
			}
		} finally {
			c.close();
		}
		// Runs after the cursor loop so each folder's appArray is complete before its icon is
		// drawn from those apps.
		for (int i = 0; i < folders.size(); i++) {
			AppInfo folder = folders.valueAt(i);
			if (folder.icon == null) {
				folder.icon = GalDrawableUtil.createFolderDrawable(null, folder.appArray, mContext);
			}
		}
		return apps;
	}

	public void removeAllAppInfos() {
		// Deletes every row, folders and their apps alike. AUTOINCREMENT keeps later _id values
		// above the deleted ones, so _id order still matches insertion order.
		db.delete(TABLE, null, null);
	}
}
