/*
 * Opens the local user database through afinal's FinalDb and keeps its schema in step with the
 * UserInfo entity. getDHUserDB builds a DaoConfig with a fixed file name, a version derived from a
 * dotted string and a shared upgrade listener. It then makes sure the UserInfo table exists. On an
 * upgrade, the listener first checks through tableIsExist that the table is there. It then adds a
 * column for each UserInfo field the table lacks, and after that applies fixed per-version column
 * additions.
 */
package com.dalvadex.login.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.common.db.entities.UserInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class DBHelper {

	public static final String DB_NAME = "dhuser.db";
	/**
	 * Dots are stripped and the rest is read as a number, so "2.3.11" becomes 2311. A different
	 * string with the same digits, such as "2.31.1", gives the same version.
	 */
	private final static int DB_VERSION = (int)Long.parseLong("2.3.11".replace(".", ""));
	
	/**
	 * One stateless listener instance is shared by every FinalDb built here.
	 */
	private static DHSigninDbUpdateListener dbUpdateListener = new DHSigninDbUpdateListener();
	
	public static FinalDb getDHUserDB(Context ctx) {
		FinalDb.DaoConfig config = new FinalDb.DaoConfig();
		config.setContext(ctx);
		config.setDbName(DB_NAME);
		config.setDbVersion(DB_VERSION);
		config.setDbUpdateListener(dbUpdateListener);
		// FinalDb debug mode follows the dh_log flag from the framework configuration for this
		// context.
		boolean isDebug = DHFramework.getInstance().getConf(ctx).DATA.getBoolean("dh_log");
		config.setDebug(isDebug);
		FinalDb fb = FinalDb.create(config);
		// 注：检查 UserInfo 表是否存在
		fb.checkTableExist(UserInfo.class);
		return fb;
	}
	
	/**
	 * Caches a positive answer on the TableInfo so later calls skip the query. A negative answer
	 * is not cached, so a missing table is queried again each time.
	 */
	static private boolean tableIsExist(SQLiteDatabase db, TableInfo table) {

		if (table.isCheckDatabese())
			return true;

		Cursor cursor = null;
		try {
			// COUNT(*) returns one row; a count of 0 means no table of that name exists.
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ table.getTableName() + "' ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					table.setCheckDatabese(true);
					return true;
				}
			}
		} catch (Exception e) {
			// Any query failure is logged and treated as table absent, so the method returns
			// false.
			new DHException(e).log();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
	
	private static class DHSigninDbUpdateListener implements FinalDb.DbUpdateListener {

		@Override
		public void onUpgrade(SQLiteDatabase sqlite, int oldVersion, int newVersion) {

			Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
			
			// 为表中缺少的 UserInfo 字段补充列
			if( tableIsExist(sqlite, TableInfo.get(UserInfo.class)) ){
				Cursor c = null;
				try {
					// The query is used only for its column names, which a cursor reports even
					// when the table has no rows.
					c = sqlite.rawQuery("select * from DHUserInfo", null);
					List<String> colNames = Arrays.asList(c.getColumnNames());
					Log.d(colNames.toString());
					
					// Each declared field name is compared with the column names exactly as
					// written, case included.
					Field[] fields = UserInfo.class.getDeclaredFields();
					if( fields != null && fields.length > 0 ){
						Log.d(" UserInfo: fields " + fields.length);
						
						for (Field field : fields) {
							
							String fieldName = field.getName();
							if( !colNames.contains(fieldName) ){
								if( !fieldName.equals("serialVersionUID") ){
									
									Class<?> className = field.getType();
									
									Log.d(" UserInfo: className " + className.toString());
									
									// Only String, int, long and float fields get a column; a
									// field of any other type stays without one. For example, a
									// missing String field nickname adds the column nickname
									// varchar(500).
									if( className == String.class ){
										sqlite.execSQL("alter table DHUserInfo add column " + fieldName + " varchar(500)");
										Log.d("add " + fieldName);
									}else if( className == int.class ){
										sqlite.execSQL("alter table DHUserInfo add column " + fieldName + " integer");
										Log.d("add " + fieldName);
									}else if( className == long.class ){
										sqlite.execSQL("alter table DHUserInfo add column " + fieldName + " bigint");
										Log.d("add " + fieldName);
									}else if( className == float.class ){
										sqlite.execSQL("alter table DHUserInfo add column " + fieldName + " float");
										Log.d("add " + fieldName);
									}
								}
							}
						}
						
					}
					
				} finally {
					// An SQL failure while adding columns is not caught here; it leaves onUpgrade
					// once the cursor is closed.
					if (c != null) {
						c.close();
						c = null;
					}
				}
				
				// These fixed additions act only when the new version is exactly 2 or 3; any other
				// value hits default and adds nothing.
				switch (newVersion) {
				case 2:
					try {
						// If the column already exists, for example from the field loop above,
						// execSQL throws an SQLException, which is logged and ignored.
						sqlite.execSQL("alter table DHUserInfo add column region varchar(100)");
						Log.d("add region");
					} catch (SQLException e) {
						new DHException(e).log();
					}
					break;
				case 3:
					try {
						// The userinfo column is added only on a step from 2 to 3; from any other
						// old version the step is only logged as an error.
						if( oldVersion == 2 ){
							sqlite.execSQL("alter table DHUserInfo add column userinfo varchar(500)");
							Log.d("add userinfo");

						}else {
							Log.e("oldVersion 不等于2");
						}
					} catch (SQLException e) {
						new DHException(e).log();
					}
					break;
				default:
					break;
				}
			}
		}
	}

}
