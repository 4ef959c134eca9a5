/*
 * Keeps a short history of login accounts in the UserInfo table and the last login response string
 * in shared preferences. A single lazily created instance opens the FinalDb from DBHelper once and
 * reuses it. Each operation checks its Context first and logs on null instead of throwing. add
 * rebuilds the stored accounts as a list of at most five with the newest account first. The static
 * methods store, read and clear the response under the key loginResult.
 */
package com.dalvadex.login.common.db;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.common.db.entities.UserInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class DBUserHelper {
	
	private static DBUserHelper helper = null;
	/**
	 * Opened once by initUserinfoDB; later calls return this instance whatever Context they pass.
	 */
	private FinalDb db;
	/**
	 * Caps both the write-back in add and the LIMIT used by find.
	 */
	private static final int MAX_ACCOUNT_SIZE = 5;

	public static DBUserHelper getIntance() {

		if (helper == null) {
			helper = new DBUserHelper();
		}
		return helper;
	}

	public FinalDb initUserinfoDB(Context ctx) {

		if (db == null)
			db = DBHelper.getDHUserDB(ctx);
		return db;
	}

	/**
	 * @return true 成功 ； false 失败
	 */
	public boolean add(Context context, UserInfo userInfo) {
		if (context != null && userInfo != null) {
			// Only login types 1, 901 and 902 are kept; any other type is logged and returns
			// false.
			if (userInfo.getLoginType() == 1 || userInfo.getLoginType() == 901|| userInfo.getLoginType() == 902) {
				boolean falg = false;
				FinalDb db = initUserinfoDB(context);
				// A null or empty result leads to a plain insert of the new account below.
				List<UserInfo> infos = find(context);
				if (infos != null && infos.size() > 0) {
					// The table is emptied so that only the rebuilt list written below remains.
					deleteAll(context);
					
					for (UserInfo info : infos) {
						// At most one entry with the same uid is removed. The break right after
						// remove stops the for-each before it steps over the changed list.
						if (info.getUid().equals(userInfo.getUid())) {
							infos.remove(info);
							break;
						}
					}
					
					infos.add(0, userInfo);//将对象插入到第0位
					
					int size = infos.size();
					// For example, five stored accounts plus a new uid give six entries, so only
					// the first five are written and the last is dropped. A returning uid keeps
					// the count at five.
					if (infos.size() > MAX_ACCOUNT_SIZE) {
						size = MAX_ACCOUNT_SIZE;
					}
					
					int i = 0;
					for (int j = 0; j < size; j++) {
						boolean sv = db.addOrUpdate(infos.get(j));
						if (sv) {
							i++;
						}
					}
					// Success needs every write to report true; one failed write makes the result
					// false, though the other writes stay saved.
					if (i == size) {
						falg = true;
					}
				} else {
					falg = db.addOrUpdate(userInfo);
				}

				Log.e("userinfo add result " + String.valueOf(falg));
				return falg;
			}
			Log.d("历史账号不保存当前账号类型 : " + userInfo.getLoginType());
		} else {
			Log.e("userinfo is null or Context is null");
		}
		return false;
	}

	public List<UserInfo> find(Context context) {

		if (context != null) {

			FinalDb db = initUserinfoDB(context);
			// The string serves as the order clause, giving at most five rows sorted by time,
			// newest first.
			return db.findAll(UserInfo.class, "time DESC LIMIT " + MAX_ACCOUNT_SIZE);
		} else {
			Log.e("Context is null");
			return null;
		}
	}

	public UserInfo findUserById(Context context, String id) {
		if (context != null) {

			FinalDb db = initUserinfoDB(context);
			return db.findById(id, UserInfo.class);
		} else {
			Log.e("Context is null");
			return null;
		}

	}

	private void trimOldRecords(Context context) {

		if (context != null) {

			FinalDb db = initUserinfoDB(context);
			// LIMIT 5,-1 skips the five newest rows and returns all the rest, since a negative
			// limit means no upper bound in SQLite.
			List<UserInfo> list = db.findAll(UserInfo.class,
					"time DESC LIMIT " + MAX_ACCOUNT_SIZE + ",-1");
			if (list != null && list.size() > 0) {

				for (UserInfo userInfo : list) {

					delete(context, userInfo.getUid());
				}
			}
		} else {
			Log.e("Context is null");
		}
	}

	public void delete(Context context, String id) {

		// A null or empty id is refused and only logged.
		if (context != null && !TextUtils.isEmpty(id)) {

			FinalDb db = initUserinfoDB(context);
			db.deleteById(UserInfo.class, id);
		} else {
			Log.e("Context is null or uid is null");
		}
	}

	public void deleteAll(Context context) {
		if (context != null) {

			FinalDb db = initUserinfoDB(context);
			db.deleteAll(UserInfo.class);
		} else {
			Log.e("Context is null");
		}
	}

	/**
	 * 保存登录成功的返回
	 * 
	 * @param ctx
	 * @param loginResult 登录成功的返回
	 */
	public static boolean saveLoginResult(Context ctx, String loginResult) {
		
		try {
			// A userinfo value is replaced by its string form, so {"uid":"a","userinfo":{"n":1}}
			// is stored as {"uid":"a","userinfo":"{\"n\":1}"}.
			JSONObject jobj = DHJsonUtils.fromJson(loginResult);		
			if( jobj.has("userinfo") ){
				try {
					Object userinfo = jobj.get("userinfo");
					if( userinfo != null ){
						String userinfoStr = userinfo.toString();
						jobj.remove("userinfo");
						jobj.put("userinfo", userinfoStr);
						Log.d("save current login info: " + jobj.toString());
						return DHSPUtils.getInstance(ctx).setString("loginResult", jobj.toString());
					}
				} catch (Exception e) {
					Log.d(e.toString());
				}
			}
		} catch (Exception e) {
			Log.d(e.toString());
		}
		
		// Reached when parsing fails, there is no userinfo entry, or the inner store was skipped;
		// the input is then stored unchanged.
		return DHSPUtils.getInstance(ctx).setString("loginResult", loginResult);
	}
	
	/**
	 * 查询最近一次登录账号
	 */
	public static String queryLoginResult(Context ctx) {
		
		String json = DHSPUtils.getInstance(ctx).getString("loginResult", "");
		
		Log.d("query last login info: " + json);
		
		return json;
	}
	
	/**
	 * 清除最近一次登录账号
	 */
	public static boolean clearLoginResult(Context ctx) {
		// Clearing writes an empty string under the same key rather than removing it, so
		// queryLoginResult then returns an empty string.
		return saveLoginResult(ctx, "");
	}
}
