/*
 * Stores recent sign-in records (DHSigninInfo) in an SQLite database through the afinal FinalDb
 * wrapper. getDb opens the database lazily once and registers an upgrade listener that adds
 * columns version by version. On reaching version 2 that listener also migrates old rows into the
 * new accountview column. save adds or updates a record and then trims older ones, so after each
 * successful save at most three records remain for findRecent to read. The query and delete
 * methods log and return false or null when given a null Context.
 */
package com.dh.platform.signin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHSigninInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class SigninDb {

	/**
	 * Raising this number makes FinalDb call DbUpgradeListener.onUpgrade with the old and new
	 * versions, so each new version needs a matching case there.
	 */
	public static final int DB_VERSION = 3;
    public static final String DB_NAME = "dhsignin.db";

	/**
	 * Opened on the first getDb call and reused afterwards.
	 */
	private FinalDb db;
	private static SigninDb instance;
	private Context mContext;
    private DbUpgradeListener upgradeListener = new DbUpgradeListener();

    public SigninDb(Context context) {
		mContext = context;
	}

	/**
	 * Lazily creates one shared instance; the Context from the first call is the one kept, and
	 * later arguments are ignored.
	 */
	public static SigninDb getInstance(Context context) {
		if (instance == null) {
			instance = new SigninDb(context);
		}
		return instance;
	}

	/**
	 * Only the first call's context configures the database; later calls return the cached db
	 * whatever context they pass. Logging is turned on when the framework configuration's dh_log
	 * flag is true.
	 */
	public FinalDb getDb(Context context) {
		if (db == null) {
			FinalDb.DaoConfig daoConfig = new FinalDb.DaoConfig();
			daoConfig.setContext(context);
			daoConfig.setDbName(DB_NAME);
			daoConfig.setDbVersion(DB_VERSION);
            daoConfig.setDbUpdateListener(upgradeListener);
			boolean isDebug = DHFramework.getInstance().getConf(context).DATA.getBoolean("dh_log");
			daoConfig.setDebug(isDebug);
			db = FinalDb.create(daoConfig);
            // Runs FinalDb's table check for DHSigninInfo right after opening, before any caller
            // reads or writes.
            db.checkTableExist(DHSigninInfo.class);
		}
		return db;
	}

    private class DbUpgradeListener implements FinalDb.DbUpdateListener {

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
            // TableInfo for DHSigninInfo supplies the table name and the cached existence flag
            // that isTableExist uses.
            TableInfo tableInfo = TableInfo.get(DHSigninInfo.class);
            // 如果表在，就更新字段；如果不在，不用更新，会自己加
            if (isTableExist(db, tableInfo)) {
                // Walks every version after the old one up to the new one, so an upgrade from 1 to
                // 3 runs case 2 then case 3, while 2 to 3 runs only case 3. A failing step is
                // logged and the loop goes on to the next.
                for (int version = oldVersion + 1; version <= newVersion; version++) switch (version) {
                    case 2:
                        try {
                            db.execSQL("alter table DHSigninInfo add column accountview varchar(100)");
                            Log.d("add accountview");
                            // Runs after the ALTER so the accountview column exists when
                            // queryAllInfos reads it; if the ALTER throws, this line is skipped
                            // too.
                            updateAccountViews(db);
                        } catch (SQLException e) {
                            new DHException(e).log();
                        }
                        break;
                    case 3:
                        try {
                            db.execSQL("alter table DHSigninInfo add column region varchar(100)");
                            Log.d("add region");
                        } catch (SQLException e) {
                            new DHException(e).log();
                        }
                        break;
                }
            }
        }
    }

    /**
     * 版本更新到2时，就是要迁移旧的唯一登陆账户，迁移到新的accountview字段。
     * 不包括 guest@ 开头的账户，这些行会被删除
     */
    private void updateAccountViews(SQLiteDatabase db) {
        Log.d("update accountview");
        List<DHSigninInfo> list = queryAllInfos(db);
        Log.d(list.toString());
        for (DHSigninInfo info : list) {
            String accountview = info.getAccountview();
            // Only rows without an accountview are touched. A uname such as guest@abc deletes the
            // row by uid, while uid 42 with uname alice gets accountview alice.
            if (DHTextUtils.isEmpty(accountview)) {
                if (info.getUname().startsWith("guest@")) {
                    deleteRowByUid(db, info.getUid());
                } else {
                    updateAccountView(db, info.getUid(), info.getUname());
                }
            }
        }
    }

    private void updateAccountView(SQLiteDatabase db, String uid, String accountview) {
        try {
            String whereClause = "uid = ?";
            // Concatenating with an empty string turns a null uid into the text "null" rather than
            // passing null as the argument.
            String[] whereArgs = new String[] { uid + "" };
            ContentValues values = new ContentValues();
            values.put("accountview", accountview);
            db.update("DHSigninInfo", values, whereClause, whereArgs);
        } catch (Exception e) {
            new DHException(e).log();
        }
    }

    // 按 uid 删除行
    private void deleteRowByUid(SQLiteDatabase db, String uid) {
        // Stays 0 if the delete throws, so the log line then reports zero rows.
        int rows = 0;
        try {
            String whereClause = "uid = ?";
            String[] whereArgs = new String[] { uid + "" };
            rows = db.delete("DHSigninInfo", whereClause, whereArgs);
        } catch (Exception e) {
            new DHException(e).log();
        }
        Log.d("del signin complete, rows:" + rows + ", where uid = " + uid);
    }

	private boolean isTableExist(SQLiteDatabase db, TableInfo table) {
		// A table already confirmed once is not queried again; the flag lives on the TableInfo.
		if (table.isCheckDatabese())
			return true;
		Cursor cursor = null;
		try {
			// Counts sqlite_master rows of type table with this name; any count above zero means
			// the table exists.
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
			new DHException(e).log();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached when the count is 0 or the query failed, so a query error makes onUpgrade skip
		// its column changes.
		return false;
	}

    /**
     * Reads uid, uname and accountview from every row. An error partway through is logged, and the
     * method returns the rows read so far, possibly none.
     */
    private List<DHSigninInfo> queryAllInfos(SQLiteDatabase db) {
        List<DHSigninInfo> list = new ArrayList<DHSigninInfo>();
        Cursor cursor = null;
        try {
            cursor = db.query("DHSigninInfo",
                    new String[] {
                            "uid",
                            "uname",
                            "accountview"}, null, null, null,
                    null, null);
            while (cursor != null && cursor.moveToNext()) {
                DHSigninInfo data = new DHSigninInfo();
                String uid = cursor.getString(cursor.getColumnIndex("uid"));
                String uname = cursor.getString(cursor.getColumnIndex("uname"));
                String accountview = cursor.getString(cursor.getColumnIndex("accountview"));
                data.setUid(uid);
                data.setUname(uname);
                data.setAccountview(accountview);
                list.add(data);
            }
        } catch (Exception e) {
            new DHException(e).log();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

	/**
	 * Returns FinalDb's addOrUpdate result, and trims old records only after a successful write.
	 */
	public boolean save(Context context, DHSigninInfo signInfo) {
		if (context == null || signInfo == null) {
			Log.e("userinfo is null or Context is null");
			return false;
		}
		FinalDb db = getDb(context);
		boolean state = db.addOrUpdate(signInfo);
		if (state) {
			trimOldRecords(context);
		}
		return state;
	}

	public boolean saveInfo(Context context, String uid, String uname,
                            String token, String accountview, String region) {
        DHSigninInfo signInfo = new DHSigninInfo();
        signInfo.setUid(uid);
        signInfo.setUname(uname);
        signInfo.setAccountview(accountview);
        signInfo.setToken(token);
        signInfo.setRegion(region);
        // Stamps the current time, which makes this record the newest, so the trim that follows
        // keeps it.
        signInfo.setTime(System.currentTimeMillis());
        Log.d("add sign info: " + signInfo.toString());

        return save(context, signInfo);
    }

    public List<DHSigninInfo> findRecent(Context context) {
        if (context != null) {
            FinalDb db = getDb(context);
            // The string is used as the ordering clause, and its LIMIT 3 yields the three newest
            // records by time.
            return db.findAll(DHSigninInfo.class, "time DESC LIMIT 3");
        } else {
            Log.e("Context is null");
            return null; }
	}

	public DHSigninInfo findByUid(Context context, String uid) {
		if (context != null) {
			FinalDb db = getDb(context);
            return db.findById(uid, DHSigninInfo.class);
        } else {
            Log.e("Context is null");
        }
        return null;
    }

    // 只保留最近的3条记录
    private void trimOldRecords(Context context) {
        if (context != null) {
            FinalDb db = getDb(context);
            // SQLite's LIMIT offset,count form, with -1 meaning no upper bound, skips the three
            // newest rows and returns the rest; with five records, the two oldest are deleted.
            List<DHSigninInfo> users = db.findAll(DHSigninInfo.class, "time DESC LIMIT 3,-1");
            if (users != null && users.size() > 0) {
                for (DHSigninInfo userInfo : users)
                    deleteByUid(context, userInfo.getUid());
            }
        } else {
            Log.e("Context is null");
        }
    }

	public boolean deleteByUid(Context context, String uid) {
		if (context == null || DHTextUtils.isEmpty(uid)) {
			Log.e("Context is null or uid is null");
			return false;
		}
		FinalDb db = getDb(context);
		// Returns true once the delete is issued, even if no row had that uid.
		db.deleteById(DHSigninInfo.class, uid);
		return true;
	}

	public boolean deleteAll(Context context) {
		if (context != null) {
			FinalDb db = getDb(context);
			db.deleteAll(DHSigninInfo.class);
			return true;
		} else {
			Log.e("Context is null");
			return false;
		}
	}

}
