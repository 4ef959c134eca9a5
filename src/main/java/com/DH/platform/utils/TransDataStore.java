/*
 * Keeps one encrypted file per order in the order cache dir, named after the order. The record is
 * serialized to JSON and DES-encrypted with the order string as key, so load needs the same order
 * to decrypt it. Saving overwrites any earlier file, and loading returns null if decrypting or
 * parsing fails.
 */
package com.dh.platform.utils;

import android.content.Context;

import com.dh.framework.utils.DHDESUtils;
import com.dh.framework.utils.DHFileUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.platform.entities.DHTransData;

public class TransDataStore {
	
	public static void saveTransData(Context context, String order, DHTransData data) {
		
		String json = DHJsonUtils.toJson(data);
		String content = DHDESUtils.encryptDES(json, order);
		
		String path = getTransDataPath(context, order);
		DHFileUtils.writeStringToFile(content, path, false);
	}
	
	public static DHTransData loadTransData(Context context, String order) {
		String path = getTransDataPath(context, order);
		String content = DHFileUtils.readFile(path);
		
		try {
			content = DHDESUtils.decryptDES(content, order);
			return DHJsonUtils.fromJson(content, DHTransData.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public static void deleteTransData(Context context, String order) {
		String path = getTransDataPath(context, order);
		DHFileUtils.deleteFile(path);
	}
	
	private static String getTransDataPath(Context context, String order) {
		return DHFileUtils.getOrderCacheDir(context) + "/" + order + ".txt";
	}
}
