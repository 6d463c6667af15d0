/*
 * ORMLite table of key-value settings, with static helpers that read one row by its key and write
 * a row through the DAO from DatabaseHelper. Both helpers print and swallow SQLException, so a
 * failure shows up only as a null or false result.
 */
package com.lorvatro.android.base.model;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvatro.android.base.common.DatabaseHelper;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数配置表（如服务器地址 base_url）
 */
@DatabaseTable(tableName = "parameters")
public class Parameters {

	/**
	 * The column name used in queries; it must match the column of the key field.
	 */
	public static final String KEY = "key";

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false)
	private String key;

	@DatabaseField
	private String name;

	@DatabaseField
	private String value;

	public Parameters() {
	}

	/**
	 * 按参数键获取配置，不存在返回null
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Parameters getParaConfig(Context context, String key) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		List<Parameters> result = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(KEY, key);
			Dao<Parameters, Integer> paramsDao = helper.getParamsConfigDao();
			// queryForFieldValuesArgs以参数方式传值
			result = paramsDao.queryForFieldValuesArgs(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If several rows share the key, the first one returned wins; no row, or a failed query,
		// gives null.
		return (result != null && result.size() > 0) ? result.get(0) : null;
	}

	/**
	 * 保存 或者 更新一个配置到本地数据库
	 * 
	 * @param context
	 * @param parameters
	 * @return 成功返回true
	 */
	public static boolean saveOrUpdateParaConfig(Context context, Parameters parameters) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Parameters, Integer> paramsDao = helper.getParamsConfigDao();
			// createOrUpdate uses the object's id to decide whether to insert or update the row.
			Dao.CreateOrUpdateStatus status = paramsDao.createOrUpdate(parameters);
			if (status.isCreated()) {
				return true;
			}
			if (status.isUpdated()) {
				// An update counts as success only if it changed at least one row.
				return status.getNumLinesChanged() > 0;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
