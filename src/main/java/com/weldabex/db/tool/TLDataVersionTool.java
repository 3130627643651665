/*
 * Keeps one stored version number per user and function name in the local database, behind a
 * lazily created singleton. saveVersion updates the matching row or inserts a new one, and
 * getVersion reads it back, with 0 meaning nothing stored. Both scope their lookup to the current
 * user's identifier.
 */
package com.weldabex.db.tool;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDataVersion;
import com.weldabex.greendao.gen.TLDataVersionDao;

import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;

public class TLDataVersionTool {
	private static final String TAG = "TLDataVersionTool";

	/**
	 * Holder class: INSTANCE is built on the first getInstance call, only once.
	 */
	private static class Instance {
		static final TLDataVersionTool INSTANCE = new TLDataVersionTool();
	}

	private TLDataVersionDao dao;

	private TLDataVersionTool() {
		dao = DataHelper.getDaoSession().getTLDataVersionDao();
	}

	public static TLDataVersionTool getInstance() {
		return Instance.INSTANCE;
	}

	/**
	 * An empty function name is ignored. New rows get the uin through setDataKey and the function
	 * name through setDataValue.
	 */
	public void saveVersion(String functionName, long version) {
		if(TextUtil.isEmpty(functionName)) return;
		TLDataVersion versionLog;
		versionLog = dao
				.queryBuilder()
				.where(TLDataVersionDao.Properties.Uin.eq(getUin()),
						TLDataVersionDao.Properties.FunctionName
								.eq(functionName)).unique();
		if (versionLog != null) {
			versionLog.setVersion(version);
			dao.update(versionLog);
		} else {
			versionLog = new TLDataVersion();
			versionLog.setDataKey(getUin());
			versionLog.setDataValue(functionName);
			versionLog.setVersion(version);
			dao.insert(versionLog);
		}
	}

	public long getVersion(String functionName) {
		if(TextUtil.isEmpty(functionName)) return 0;
		TLDataVersion versionLog;
		versionLog = dao
				.queryBuilder()
				.where(TLDataVersionDao.Properties.Uin.eq(getUin()),
						TLDataVersionDao.Properties.FunctionName
								.eq(functionName)).unique();
		// A missing row and a row with a null version both give 0, so a stored 0 looks the same.
		return versionLog == null || versionLog.getVersion() == null ? 0
				: versionLog.getVersion();

	}
	
	private String getUin(){
		return TLUserManager.getUserInfo().identifier;
	}
}
