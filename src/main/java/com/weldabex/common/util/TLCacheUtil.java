/*
 * Stores one serializable object per file with Java serialization and reads it back, through one
 * lazily created shared instance. Both methods lock that instance, so a save and a load never
 * overlap, and each reports failure as false or null instead of throwing.
 */
package com.weldabex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TLCacheUtil {
	public static final String
			EMPTY_PATH = "",
			CACHE_DIR = "cacheDir",
			WALLET_INFO_FILE = "wallet_info.dat";

	private static TLCacheUtil instance;

	public static TLCacheUtil getInstance() {
		if (instance == null) {
			synchronized (TLCacheUtil.class) {
				if (instance == null) {
					instance = new TLCacheUtil();
				}
			}
		}

		return instance;
	}

	/**
	 * 将对象保存到磁盘文件中
	 */
	public synchronized boolean saveObject(Serializable object, File file) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(object);
			out.close();
			// Allowed only because the method holds the instance lock; it wakes one thread waiting
			// on this instance, if there is one.
			notify();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 从磁盘读取对象
	 */
	public synchronized Object loadObject(File file) {
		// A null or missing file returns null without touching the disk, the same value a read
		// failure gives.
		if (file == null || !file.exists())
			return null;

		FileInputStream in = null;
		Object readObject = null;

		try {
			in = new FileInputStream(file);

			// 创建对象输入流，并封装字节流
			ObjectInputStream oin = new ObjectInputStream(in);
			// 返回对象
			readObject = oin.readObject();
			in.close();
			notify();
		} catch (Exception e) {
			e.printStackTrace();
			readObject = null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return readObject;
	}
}
