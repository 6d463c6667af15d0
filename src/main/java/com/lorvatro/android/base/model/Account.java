/*
 * Describes a user account kept both as a row of the "account" table and as server JSON, with
 * annotations mapping server names such as "uid" or "team" onto fields. Static helpers run ORMLite
 * queries through a DatabaseHelper fetched from the context on each call. A second group keeps the
 * current user's id, account and name in preferences so a session can be restored. Database
 * helpers print SQL errors and return false or null instead of throwing.
 */
package com.lorvatro.android.base.model;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvatro.android.base.common.DatabaseHelper;
import com.lorvatro.android.base.utils.PreferencesUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName = "account")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Account extends BaseEntity {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primary key of the table, so createOrUpdate matches existing rows on this value; it is
	 * filled from the JSON "uid" field.
	 */
	@DatabaseField(id = true)
	@JsonProperty("uid")
	private String userId;

	@DatabaseField
	@JsonProperty("person")
	private String userName;

	/**
	 * Login name, read from JSON "name" and required in the table.
	 */
	@DatabaseField(canBeNull = false)
	@JsonProperty("name")
	private String account;

	@DatabaseField(canBeNull = false)
	@JsonProperty("password")
	private String pwd;

	/**
	 * Filled from the JSON "id" field, which is separate from the primary key userId.
	 */
	@DatabaseField
	@JsonProperty("id")
	private String logid;

	/**
	 * Local-only state: JsonIgnore keeps these fields out of server JSON, but they are still
	 * stored in the table.
	 */
	@DatabaseField
	@JsonIgnore
	private boolean isRememberMe;

	@DatabaseField
	@JsonIgnore
	private Date latestOnline;

	@DatabaseField
	@JsonIgnore
	private boolean isOnline;

	@DatabaseField
	@JsonProperty("departcode")
	private Integer orgId;

	@DatabaseField
	@JsonIgnore
	private String orgName;

	@DatabaseField
	@JsonProperty("team")
	private String roles;

	// 账号是否启用
	@JsonProperty("isRelease")
	private String isEnabled;

	@DatabaseField
	@JsonIgnore
	private boolean isUseGesture;

	@DatabaseField
	@JsonIgnore
	private String gesturePwd;

	/**
	 * ID, ACCOUNT and LATESTONLINE must match field names, because ORMLite takes column names from
	 * them in the queries below; all of these constants also serve as preference keys.
	 */
	public static final String ID = "userId";
	public static final String NAME = "userName";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String LATESTONLINE = "latestOnline";

	public Account() {
	}

	/**
	 * userCode is stored in the account field, the login name.
	 */
	public Account(String userId, String userCode, String password) {
		this.userId = userId;
		this.account = userCode;
		this.pwd = password;
	}

	public Account(String userId, String userCode, String password,
			String userName) {
		this.userId = userId;
		this.account = userCode;
		this.pwd = password;
		this.userName = userName;
	}

	/**
	 * 保存 或者 更新一个对象到本地数据库
	 * 
	 * @param context
	 * @param userObj
	 * @return
	 */
	public static boolean saveOrUpdateUserFromDB(Context context, Account userObj) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		boolean flag = false;

		try {
			// 创建或者更新一个对象
			Dao<Account, Integer> userDao = helper.getUserDao();
			Dao.CreateOrUpdateStatus createOrUpdate = userDao
					.createOrUpdate(userObj);

			// A new row counts as success; an update counts only when at least one row changed.
			// The false path covers an update that touches no rows or a status that is neither.
			if (createOrUpdate.isCreated()) {
				return true;
			}

			if (createOrUpdate.isUpdated()) {
				int changes = createOrUpdate.getNumLinesChanged();
				if (changes > 0) {
					return true;
				} else {
					return false;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return flag;

	}

	/**
	 * 根据UserId 获取一个对象
	 * 
	 * @param context
	 * @param UserId
	 * @return
	 */
	public static Account getUserById(Context context, String UserId) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		List<Account> result = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Exact match on the userId column; when several rows match, the first returned is
			// used, and null means no row or a query error.
			map.put(ID, UserId);
			Dao<Account, Integer> userDao = helper.getUserDao();
			result = userDao.queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (result != null && result.size() > 0) ? result.get(0) : null;
	}

	/**
	 * 根据account获取一个对象
	 * 
	 * @param context
	 * @param userCode
	 * @return
	 */
	public static Account getUserByAccount(Context context, String userCode) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		List<Account> result = null;
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ACCOUNT, userCode);
			Dao<Account, Integer> userDao = helper.getUserDao();
			result = userDao.queryForFieldValues(map);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return (result != null && result.size() > 0) ? result.get(0) : null;
	}

	/**
	 * 从数据库获取最后一个登录对象
	 */
	public static Account getLastLoginUser(Context context) {
		Account user;
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Account, Integer> dao = helper.getUserDao();
			QueryBuilder<Account, Integer> qb = dao.queryBuilder();
			// Descending order on latestOnline puts the most recent login first; queryForFirst
			// yields null for an empty table.
			qb.orderBy(LATESTONLINE, false);
			user = qb.queryForFirst();
		} catch (SQLException e) {
			user = null;
			e.printStackTrace();
		}
		return user;

	}

	/**
	 * 从数据库中将本地用户数据删除
	 * 
	 * @param context
	 * @param id
	 * @return
	 */
	public static boolean deltetUserFromDB(Context context, Integer id) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		try {
			Dao<Account, Integer> userDao = helper.getUserDao();
			// deleteById reports the number of rows removed, so true means at least one.
			int delete = userDao.deleteById(id);
			if (delete > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 保存用户的session信息
	 * 
	 * @param context
	 * @param user
	 */
	public static void saveSession(Context context, Account user) {
		// Only id, account and name are written; restore also reads the PASSWORD key, which this
		// method leaves unchanged.
		PreferencesUtils.putString(context, Account.ID, user.getUserId());
		PreferencesUtils.putString(context, Account.ACCOUNT,
				user.getAccount());
		PreferencesUtils.putString(context, Account.NAME, user.getUserName());
	}

	/**
	 * 恢复上一次的用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static Account restore(Context context) {
		String id = PreferencesUtils.getString(context, Account.ID, null);
		String account = PreferencesUtils.getString(context,
				Account.ACCOUNT, null);
		String pwd = PreferencesUtils.getString(context, Account.PASSWORD,
				null);
		String userName = PreferencesUtils.getString(context, Account.NAME,
				null);

		// Only the account key decides the result; id, password and name may still be null in the
		// returned object.
		if (account != null) {
			return new Account(id, account, pwd, userName);
		} else
			return null;
	}

	/**
	 * 清空用户数据
	 * 
	 * @param context
	 */
	public static void clearSession(Context context) {
		// PASSWORD is removed too, so a stored password does not outlive the session.
		PreferencesUtils.removeKey(context, Account.ID);
		PreferencesUtils.removeKey(context, Account.ACCOUNT);
		PreferencesUtils.removeKey(context, Account.PASSWORD);
		PreferencesUtils.removeKey(context, Account.NAME);
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAccount() {
		return this.account;
	}

	public void setAccount(String userCode) {
		this.account = userCode;
	}

	public String getPwd() {
		return this.pwd;
	}

	public void setPwd(String password) {
		this.pwd = password;

	}

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Date getLatestOnline() {
		return latestOnline;
	}

	public void setLatestOnline(Date latestOnline) {
		this.latestOnline = latestOnline;
	}

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public boolean isUseGesture() {
		return isUseGesture;
	}

	public void setUseGesture(boolean isUseGesture) {
		this.isUseGesture = isUseGesture;
	}

	public String getGesturePwd() {
		return gesturePwd;
	}

	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}

	/**
	 * Gives the base entity's identifier from userId, the table key.
	 */
	@Override
	public String getId() {
		return userId;
	}

	public String getLogid() {
		return logid;
	}

	public void setLogid(String logid) {
		this.logid = logid;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}
	/**
	 * Password and gesture fields are left out.
	 */
	@Override
	public String toString() {
		return "user: userId = " + userId + ", userCode = " + account
				+ ", userName = " + userName;
	}
}
