package com.vellalor.driver.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The provider behind ShareData, at authority Constants.ProviderURI, so that the app's processes
 * share the driver's state. A path's first segment names the table; a trailing number selects no
 * row, so /person and /person/1 reach the same stored value. Selection, arguments and sort order
 * apply as given. It sends no change notifications: ShareData does that where it wants them.
 */
public class MyProvider extends ContentProvider {
	private SQLiteOpenHelper helper;

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			super(context, "driver.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE person(_id INTEGER PRIMARY KEY AUTOINCREMENT, driver_id TEXT)");
			db.execSQL("CREATE TABLE person1(_isoffline INTEGER PRIMARY KEY AUTOINCREMENT, is_offline TEXT)");
			db.execSQL("CREATE TABLE personkm(_km INTEGER PRIMARY KEY AUTOINCREMENT, km TEXT)");
			db.execSQL("CREATE TABLE personwait(_wait INTEGER PRIMARY KEY AUTOINCREMENT, wait TEXT)");
			db.execSQL("CREATE TABLE persontoday(_today INTEGER PRIMARY KEY AUTOINCREMENT, today TEXT)");
			db.execSQL("CREATE TABLE personyestday(_yestday INTEGER PRIMARY KEY AUTOINCREMENT, yestday TEXT)");
			// Several rows may carry one order_id, so it is no key here.
			db.execSQL("CREATE TABLE order_data(order_id TEXT, order_data TEXT)");
			db.execSQL("CREATE TABLE order_current(id INTEGER PRIMARY KEY AUTOINCREMENT, order_id TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		helper = new DBHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(0);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(table(uri), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
