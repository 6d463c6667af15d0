/*
 * Stores code-table entries, each with an item id, display name and group id, in the "dictionary"
 * table, and maps them from JSON with the same field names. Static helpers open the DatabaseHelper
 * from the context on each call and clear, insert or query rows by group or by item id. Database
 * errors are printed and turned into false, null or zero.
 */
package com.lorvatro.android.base.model;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lorvatro.android.base.common.DatabaseHelper;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@DatabaseTable(tableName = "dictionary")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dictionary implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Local key generated by the database on insert; it is not mapped from JSON.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	@DatabaseField
	@JsonProperty("itemId")
	private String itemId;
	@DatabaseField
	@JsonProperty("itemName")
	private String itemName;
	@DatabaseField
	@JsonProperty("itemGroupId")
	private String itemGroupId;
	@DatabaseField
	@JsonProperty("itemSort")
	private int itemSort;
	/**
	 * Sort order from JSON; as a primitive it is 0 when the value is missing.
	 */
	@DatabaseField
	@JsonProperty("itemState")
	private String itemState;
	@DatabaseField
	@JsonProperty("itemRemark")
	private String itemRemark;
	/**
	 * Stored in the table but carries no JsonProperty annotation, unlike the item fields.
	 */
	@DatabaseField
	private int isparent;
	
	/**
	 * @return the isparent
	 */
	public int getIsparent() {
		return isparent;
	}

	/**
	 * @param isparent the isparent to set
	 */
	public void setIsparent(int isparent) {
	
		this.isparent = isparent;
	}

	/**
	 * No-argument constructor that ORMLite and Jackson use to create instances.
	 */
	public Dictionary() {

	}

	/**
	 * 
	 * @param groupId
	 */
	public Dictionary(String groupId) {
		super();
		this.itemGroupId = groupId;
	}

	/**
	 * 清空字典
	 * 
	 * @param context
	 * @return
	 */
	public static boolean clearDictionary(Context context) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			// Loads every row and deletes that list, so the work grows with table size; an empty
			// table counts as already cleared.
			List<Dictionary> dictionarys = dictionaryDao.queryForAll();
			if (dictionarys.size() > 0) {
				int deleteResult = dictionaryDao.delete(dictionarys);
				// Returns false when the delete removes nothing even though rows were found.
				if (deleteResult > 0) {
					return true;
				}
			} else if (dictionarys.size() == 0) {
				return true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 清空指定分类下的字典
	 * 
	 * @param context
	 * @param groupCode
	 * @return
	 */
	public static boolean clearDictionaryByGroupId(Context context,
			String groupCode) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			// Matches the itemGroupId column by exact value; an empty match returns true, as in
			// the full clear.
			List<Dictionary> dictionarys = dictionaryDao.queryForEq(
					"itemGroupId", groupCode);
			if (dictionarys.size() > 0) {
				int deleteResult = dictionaryDao.delete(dictionarys);
				if (deleteResult > 0) {
					return true;
				}
			} else if (dictionarys.size() == 0) {
				return true;
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param context
	 * @param dictionary
	 * @return
	 */
	public static boolean createDictionary(Context context,
			Dictionary dictionary) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			int create = dictionaryDao.create(dictionary);
			// create returns a row count, so any value other than -1 is taken as success.
			if (create != -1) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @param context
	 * @param dictionary
	 * @return
	 */
	public static boolean createIfNotExistsDictionary(Context context,
			Dictionary dictionary) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			Dictionary stored = dictionaryDao
					.createIfNotExists(dictionary);
			// createIfNotExists looks the row up by its id and inserts only when none exists; a
			// non-null result is taken as success.
			if (stored != null) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 按指定分类代码查询字典
	 * 
	 * @param context
	 * @param groupCode
	 * @return
	 */
	public static List<Dictionary> getDictionariesByGroupId(Context context,
			String groupCode) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		// Stays null if the query throws, so callers can tell a failed query from an empty group.
		List<Dictionary> dictionarys = null;
		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			dictionarys = dictionaryDao.queryForEq("itemGroupId", groupCode);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dictionarys;
	}

	/**
	 * 按唯一识别码查询字典
	 * 
	 * @param context
	 * @param itemCode
	 *            唯一识别码
	 * @return
	 */
	public static Dictionary getDictionaryByItemId(Context context,
			String itemCode) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			List<Dictionary> dictionaries = dictionaryDao.queryForEq("itemId",
					itemCode);
			// When several rows share an itemId, the first returned is used.
			if (dictionaries != null && dictionaries.size() > 0) {
				return dictionaries.get(0);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 所有字典记录条数
	 * 
	 * @param context
	 * @return
	 */
	public static int getDictionaryCount(Context context) {
		DatabaseHelper helper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);
		try {
			Dao<Dictionary, Integer> dictionaryDao = helper.getDictionaryDao();
			// Counts by loading every row; a query error gives 0, the same as an empty table.
			List<Dictionary> list = dictionaryDao.queryForAll();
			if (list != null) {
				return list.size();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemGroupId() {
		return itemGroupId;
	}

	public void setItemGroupId(String itemGroupId) {
		this.itemGroupId = itemGroupId;
	}

	public int getItemSort() {
		return itemSort;
	}

	public void setItemSort(int itemSort) {
		this.itemSort = itemSort;
	}

	public String getItemState() {
		return itemState;
	}

	public void setItemState(String itemState) {
		this.itemState = itemState;
	}

	public String getItemRemark() {
		return itemRemark;
	}

	public void setItemRemark(String itemRemark) {
		this.itemRemark = itemRemark;
	}
}
