/*
 * Stores payment transaction records in a local SQLite database with two tables: pending trans
 * data and orders keyed by dhorder. A single shared helper opens the database, and
 * SQLiteOpenHelper calls onCreate or onUpgrade on first use. Every read and write takes its own
 * reference through getWritableDb or getReadableDb and releases it with close, so the shared
 * connection stays usable. saveOrder writes to the order table and to TransDataStore only when
 * DHAPPUtils.isOversea is true. findByDhorder falls back to that same store when the table has no
 * row. cursorToTransData maps rows from either table into DHTransData.
 */
package com.dh.platform.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dh.DALVADEXHelper;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHTransData;

import java.util.ArrayList;

public class TransDataDbHelper extends SQLiteOpenHelper{

	/**
	 * Shared helper, created lazily by getInstance and reused for the life of the process.
	 */
	private static TransDataDbHelper instance = null;
	public static final String TRANS_DATA_TABLE = "dh_transdata";
    public static final String ORDER_TABLE = "dh_order";
	
	/**
	 * The sdkclientorder and oripayinfo columns here must match the ALTER statements in onUpgrade,
	 * so fresh and upgraded databases end up with the same columns.
	 */
	private static final String CREATE_TRANS_DATA_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + TRANS_DATA_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "gameid varchar(100),areaid varchar(100),"
			+ "userid varchar(100),username varchar(100),"
			+ "roleid varchar(100),proid varchar(100),"
			+ "proname varchar(100),pronum varchar(50),"
			+ "price varchar(100),channel varchar(50),"
			+ "memo varchar(3000), sdkmemo varchar(3000),"
			+ "payurl varchar(500)," 
            + "sdkclientorder varchar(100)," 
            + "oripayinfo text)";

    /**
     * The currency, region, remark, sdkclientorder and oripayinfo columns are also added by
     * onUpgrade, and the definitions must stay in step with those ALTER statements.
     */
    private static final String CREATE_ORDER_TABLE_SQL = "CREATE TABLE IF NOT EXISTS "
            + ORDER_TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "dhorder varchar(100),isSDKOrder varchar(10),"
            + "gameid varchar(1000),areaid varchar(1000),"
            + "userid varchar(1000),username varchar(1000),"
            + "roleid varchar(1000),proid varchar(1000),"
            + "proname varchar(1000),pronum varchar(1000),"
            + "price varchar(1000),channel varchar(50),"
            + "memo varchar(4000), sdkmemo varchar(4000),"
            + "payurl varchar(1000),"
            + "currency varchar(10),"
            + "region INTEGER DEFAULT 1,"
            + "remark varchar(4000),"			
            + "sdkclientorder varchar(100)," 
            + "oripayinfo text)";
	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing databases, and
	 * onUpgrade re-runs every step whatever the old version was.
	 */
	private static final int DB_VERSION = 6;
	
	private static final String DB_NAME = "dhtrans";
	
	/**
	 * These names must match the getColumnIndex lookups in cursorToTransData.
	 */
	private static final String[] TRANS_DATA_COLUMNS = new String[]{
		"id","gameid","areaid","userid","username","roleid","proid","proname","pronum","price","channel","memo","sdkmemo","payurl","sdkclientorder","oripayinfo"
	};
	
	/**
	 * Includes dhorder, whose presence makes cursorToTransData read the order-only fields.
	 */
	private static final String[] ORDER_COLUMNS = new String[]{
        "id","dhorder","isSDKOrder","gameid","areaid","userid","username","roleid","proid","proname","pronum","price","channel","memo","sdkmemo","payurl","currency","region","remark","sdkclientorder","oripayinfo"
    };
	
	/**
	 * The context is used only by the call that creates the instance; contexts passed later are
	 * ignored.
	 */
	public static TransDataDbHelper getInstance(Context ctx){
		if(instance == null)
			synchronized (TransDataDbHelper.class) {
				if(instance == null)
					instance = new TransDataDbHelper(ctx);
			}
		return instance;
	}
	
	public TransDataDbHelper(Context context) {
		// The database file is not opened here; SQLiteOpenHelper opens or creates it on the first
		// getWritableDatabase or getReadableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
	}


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements share one try, so if the first fails the second is skipped. The error is
        // only logged, so the open still succeeds without the missing table.
        try {
            db.execSQL(CREATE_TRANS_DATA_TABLE_SQL);
            db.execSQL(CREATE_ORDER_TABLE_SQL);
            Log.d("onCreate: " + CREATE_TRANS_DATA_TABLE_SQL);
            Log.d("onCreate: " + CREATE_ORDER_TABLE_SQL);
        } catch (SQLException e) {
            new DHException(e).log();
        }
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("oldVersion:" + oldVersion + ", newVersion:" + newVersion);
		if (oldVersion < newVersion) {
		    // Create the order table and add any missing columns; each step fails on its own
		    try {		        
	            Log.d("onCreate: " + CREATE_ORDER_TABLE_SQL);
                // CREATE TABLE IF NOT EXISTS does nothing when the order table already exists, and
                // creates it with the full column set when it is absent.
                db.execSQL(CREATE_ORDER_TABLE_SQL);
		    } catch (SQLException e) {
		        new DHException(e).log();
		    }
		    // Within this block the first ALTER that fails skips the rest. For example, if region
		    // already exists but currency does not, addregion throws and currency and remark are
		    // not added.
		    try {
                String addregion = "ALTER TABLE " + ORDER_TABLE + " ADD COLUMN region INTEGER DEFAULT 1";
                String addcurrency = "ALTER TABLE " + ORDER_TABLE + " ADD COLUMN currency VARCHAR(10)";
                String addremark = "ALTER TABLE " + ORDER_TABLE + " ADD COLUMN remark VARCHAR(4000)";
                Log.d("onUpdate: " + addregion + "\n" + addcurrency + "\n" + addremark);
                db.execSQL(addregion);
                db.execSQL(addcurrency);
                db.execSQL(addremark);
            } catch (SQLException e) {
                new DHException(e).log();
            }
		    // This is a separate block, so these two columns are still tried after the region
		    // block fails on an existing column.
		    try {
	            String addClientOrder = "ALTER TABLE " + ORDER_TABLE + " ADD COLUMN sdkclientorder VARCHAR(100)";
	            String addOriPayInfo = "ALTER TABLE " + ORDER_TABLE + " ADD COLUMN oripayinfo text";
	            Log.d("onUpdate: " + addClientOrder + "\n" + addOriPayInfo + "\n");
	            db.execSQL(addClientOrder);
	            db.execSQL(addOriPayInfo);
	        } catch (SQLException e) {
	            new DHException(e).log();
	        }
	        // The trans data table gets the same two columns; the log line runs only when both
	        // ALTERs succeed.
	        try {
                String addTClientOrder = "ALTER TABLE " + TRANS_DATA_TABLE + " ADD COLUMN sdkclientorder VARCHAR(100)";
                String addTOriPayInfo = "ALTER TABLE " + TRANS_DATA_TABLE + " ADD COLUMN oripayinfo text";
                db.execSQL(addTClientOrder);
                db.execSQL(addTOriPayInfo);
                Log.d("onUpdate: " + addTClientOrder + "\n" + addTOriPayInfo + "\n");
            } catch (SQLException e) {
                new DHException(e).log();
            }
		}
	}
	
	/**
	 * This is synchronized on the instance so concurrent callers do not race while the helper is
	 * opening or upgrading the database. Each caller gets its own reference to the shared database,
	 * which its close releases; the database stays open for the other callers.
	 */
	public synchronized SQLiteDatabase getWritableDb(){
		SQLiteDatabase db = getWritableDatabase();
		db.acquireReference();
		return db;
	}
	
	/**
	 * The read counterpart of getWritableDb, and the caller must likewise close the returned
	 * reference.
	 */
	public synchronized SQLiteDatabase getReadableDb(){
		SQLiteDatabase db = getReadableDatabase();
		db.acquireReference();
		return db;
	}


    /**
     * When isOversea is false, nothing is written and 1 is returned. Otherwise a copy is saved
     * through TransDataStore under dhorder before the row insert, so the copy exists even if the
     * insert fails.
     */
    public long saveOrder(DHTransData transData){
        if (DHAPPUtils.isOversea(DALVADEXHelper.getInstance().getActivity())) {
            ContentValues params = buildContentValues(transData);
            params.put("dhorder", transData.dhorder);
            // Stored as its string form and parsed back with Boolean.valueOf in cursorToTransData,
            // so only the text true, in any case, reads back as true.
            params.put("isSDKOrder", transData.isSDKOrder + "");
            params.put("currency", transData.currency);
            params.put("region", transData.region);
            params.put("remark", transData.remark);
            // These puts replace the sdkclientorder and oripayinfo values already set by
            // buildContentValues.
            params.put("sdkclientorder", transData.sdkClientOrder);
            params.put("oripayinfo", transData.getOriPayInfo());
            Log.d("save data to disk " + transData.toString());
            TransDataStore.saveTransData(DALVADEXHelper.getInstance().getActivity(), transData.dhorder, transData);
            return insertRow(ORDER_TABLE, params);
        }

        return 1l;
    }

	/**
	 * Writes only the shared columns; id is filled in by AUTOINCREMENT.
	 */
	public long saveTransData(DHTransData transData) {
	    ContentValues params = buildContentValues(transData);
		return insertRow(TRANS_DATA_TABLE, params);
	}

    public ContentValues buildContentValues(DHTransData transData) {
        ContentValues params = new ContentValues();
        params.put("gameid", transData.getGameid());
        params.put("areaid", transData.getAreaid());
        params.put("userid", transData.getUserid());
        params.put("username", transData.getUsername());
        params.put("roleid", transData.getRoleid());
        params.put("proid", transData.getProid());
        params.put("proname", transData.getProname());
        params.put("pronum", transData.getPronum());
        params.put("price", transData.getPrice());
        params.put("channel", transData.getChannel());
        params.put("memo", transData.getMemo());
        params.put("sdkmemo", transData.getSdkmemo());
        params.put("payurl", transData.getPayurl());
        params.put("sdkclientorder", transData.getSdkClientOrder());
        params.put("oripayinfo", transData.getOriPayInfo());
        return params;
    }

    /**
     * Failures are logged rather than thrown, so callers must treat -1 as "not stored". The
     * insert's own reference to the database is released after every insert.
     */
    private long insertRow(String table, ContentValues params){
	    // This adds a reference to the database, which the close in finally releases again.
	    SQLiteDatabase db = getWritableDb();
		long rowId = -1;
		try {
            // insertOrThrow raises constraint and SQL errors instead of returning quietly; they
            // are caught here and rowId stays -1.
            rowId = db.insertOrThrow(table, null, params);
        } catch (Exception e) {
        	new DHException(e).log();
        }finally{
        	if(db != null)
        		db.close();
        }
        Log.d("insert " + table + " complete, rowId:" + rowId + "params:" + params.toString());
        return rowId;
	}
	
	/**
	 * Returns an empty list when the table is empty or the query fails. If a failure happens
	 * mid-iteration, the rows read so far are kept.
	 */
	public ArrayList<DHTransData> getAllTransData(){
		SQLiteDatabase db = getReadableDb();
		ArrayList<DHTransData> transInfos = new ArrayList<DHTransData>();
		Cursor cursor = null;
		try {
			cursor = db.query(TRANS_DATA_TABLE, TRANS_DATA_COLUMNS, null, null, null, null, null);
			while(cursor != null && cursor.moveToNext()){
				DHTransData transData = cursorToTransData(cursor);
				transInfos.add(transData);
			}
		}catch(Exception e){
			new DHException(e).log();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null && db.isOpen())
				db.close();
		}
		Log.d("find trans complete, transInfos:" + transInfos.toString());
		return transInfos;
	}

	private DHTransData cursorToTransData(Cursor cursor){
		DHTransData transData = new DHTransData();
		transData.setId(cursor.getInt(cursor.getColumnIndex("id")));
		transData.setGameid(cursor.getString(cursor.getColumnIndex("gameid")));
		transData.setAreaid(cursor.getString(cursor.getColumnIndex("areaid")));
		transData.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
		transData.setUsername(cursor.getString(cursor.getColumnIndex("username")));
		transData.setRoleid(cursor.getString(cursor.getColumnIndex("roleid")));
		transData.setProid(cursor.getString(cursor.getColumnIndex("proid")));
		transData.setProname(cursor.getString(cursor.getColumnIndex("proname")));
		transData.setPronum(cursor.getString(cursor.getColumnIndex("pronum")));
		transData.setPrice(cursor.getString(cursor.getColumnIndex("price")));
		transData.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
		transData.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
		transData.setSdkmemo(cursor.getString(cursor.getColumnIndex("sdkmemo")));
		transData.setPayurl(cursor.getString(cursor.getColumnIndex("payurl")));
		// These columns exist only in the order table; the trans data table's rows lack them.
		if (cursor.getColumnIndex("dhorder") >= 0) {
		transData.dhorder = cursor.getString(cursor.getColumnIndex("dhorder"));
		transData.isSDKOrder = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("isSDKOrder")));
		transData.currency = cursor.getString(cursor.getColumnIndex("currency"));
		// Rows that existed before region was added by ALTER read back as 1, the column default.
		transData.region = cursor.getInt(cursor.getColumnIndex("region"));
		transData.remark = cursor.getString(cursor.getColumnIndex("remark"));
		}
		transData.setSdkClientOrder(cursor.getString(cursor.getColumnIndex("sdkclientorder")));
		transData.setOriPayInfo(cursor.getString(cursor.getColumnIndex("oripayinfo")));
		return transData;
	}
	
	/**
	 * An empty dhorder returns null before the database is touched.
	 */
	public DHTransData findByDhorder(String dhorder){
		if(DHTextUtils.isEmpty(dhorder))
			return null;
		SQLiteDatabase db = getReadableDb();
		Cursor cursor = null;
		DHTransData transData = null;
		try {
			cursor = db.query(ORDER_TABLE, ORDER_COLUMNS, "dhorder = ?", new String[]{dhorder}, null, null, null);
			// dhorder is not unique, so when several rows match, the last one the cursor returns
			// wins.
			while(cursor != null && cursor.moveToNext()){
				transData = cursorToTransData(cursor);
			}
		}catch(Exception e){
			new DHException(e).log();
		}finally{
			if(cursor != null && !cursor.isClosed())
				cursor.close();
			if(db != null && db.isOpen())
				db.close();
		}
		Log.d("find trans order complete, transInfo:" + transData);
		// The file fallback runs both when no row matched and when the query failed and was only
		// logged.
		if (transData == null) {
            if (DHAPPUtils.isOversea(DALVADEXHelper.getInstance().getActivity())) {
                transData = TransDataStore.loadTransData(DALVADEXHelper.getInstance().getActivity(), dhorder);
                if (transData != null)
                    Log.d("local data from txt " + transData.toString());
                else
                    Log.d("local data from txt is null");
            }
        }
		return transData;
	}

	/**
	 * Deletes only from the trans data table, matching on the primary key. It returns 0 when no
	 * row matches or the delete fails.
	 */
	public int deleteTransData(long id){
	    SQLiteDatabase db = null;
        int rows = 0;
		try {
		    // Opening the database inside the try means an open failure is logged and 0 is
		    // returned instead of an exception.
		    db = getWritableDb();
			String whereClause = "id = ?";
		    String[] whereArgs = new String[] { id + "" };
            rows = db.delete(TRANS_DATA_TABLE, whereClause, whereArgs);
        } catch (Exception e) {
        	new DHException(e).log();
        }finally{
        	if(db != null && db.isOpen())
        		db.close();
        }
        Log.d("del trans complete, rows:" + rows + ", where id = " + id);
		return rows;
	}
}
