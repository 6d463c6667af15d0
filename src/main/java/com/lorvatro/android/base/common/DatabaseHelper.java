/*
 * Opens the app's SQLite database through ORMLite and creates one table for each model class in
 * DATA_CLASSES. Raising DATABASE_VERSION drops and recreates every table, so stored rows do not
 * survive an upgrade. A shared instance comes from getInstance. The five typed DAOs are fetched on
 * first request and cached until close clears them.
 */
package com.lorvatro.android.base.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorvatro.android.base.model.Account;
import com.lorvatro.android.base.model.Contacts;
import com.lorvatro.android.base.model.Dictionary;
import com.lorvatro.android.base.model.MediaInfo;
import com.lorvatro.android.base.model.Parameters;

import java.sql.SQLException;

/**
 * 数据库处理
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String LOG_TAG = DatabaseHelper.class.getSimpleName();

	protected static final String DATABASE_NAME = "lorvatro.db";

	/**
	 * Any change here makes onUpgrade drop and recreate all tables.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * Tables are created and dropped by walking this array; adding a model here is what gives it a
	 * table.
	 */
	private static final Class<?>[] DATA_CLASSES = {
			Account.class,  
			Parameters.class,   
			Dictionary.class,   
			Contacts.class,   
			MediaInfo.class
			};

	private Dao<Account, Integer> mUserDao = null;
	private Dao<Parameters, Integer> mParamsConfigDao = null;
	private Dao<Dictionary, Integer> mDictionaryDao = null;
	private Dao<Contacts, Integer> mContactsDao = null;
	private Dao<MediaInfo, String> mMediaInfoDao = null;

	/**
	 * Holds the helper built by the first getInstance call, with that call's context.
	 */
	private static DatabaseHelper mdbHelper;

	/**
	 * Lazily creates the shared helper; later calls return it and ignore their context argument.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (mdbHelper == null) {
			mdbHelper = new DatabaseHelper(context);
		}
		return mdbHelper;
	}

	/**
	 * Public, so callers may also build helpers apart from the shared one.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(LOG_TAG, "onCreate");
			for (Class<?> dataClass : DATA_CLASSES) {
				TableUtils.createTable(connectionSource, dataClass);
			}
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Upgrading means dropping each table, ignoring drop errors (true), then running onCreate
		// again.
		if (oldVersion != newVersion) {
			try {
				Log.i(LOG_TAG, "onUpgrade");
				for (Class<?> dataClass : DATA_CLASSES) {
					TableUtils.dropTable(connectionSource, dataClass, true);
				}
				// after we drop the old databases, we create the new ones
				onCreate(db, connectionSource);
			} catch (SQLException e) {
				Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
				throw new RuntimeException(e);
			}

		}
	}

	/**
	 * Each DAO getter fetches from ORMLite once and reuses the cached DAO until close resets it.
	 */
	public Dao<Account, Integer> getUserDao() throws SQLException {
		if (mUserDao == null) {
			mUserDao = getDao(Account.class);
		}

		return mUserDao;
	}

	public Dao<Parameters, Integer> getParamsConfigDao() throws SQLException {
		if (mParamsConfigDao == null) {
			mParamsConfigDao = getDao(Parameters.class);
		}

		return mParamsConfigDao;
	}

	public Dao<Contacts, Integer> getContactsDao() throws SQLException {
		if (mContactsDao == null) {
			mContactsDao = getDao(Contacts.class);
		}

		return mContactsDao;
	}

	public Dao<Dictionary, Integer> getDictionaryDao() throws SQLException {
		if (mDictionaryDao == null) {
			mDictionaryDao = getDao(Dictionary.class);
		}

		return mDictionaryDao;
	}

	public Dao<MediaInfo, String> getMediaInfoDao() throws SQLException {
		if (mMediaInfoDao == null) {
			mMediaInfoDao = getDao(MediaInfo.class);
		}

		return mMediaInfoDao;
	}

	/**
	 * Clears the cached DAOs so the next getter call fetches new ones; getInstance still returns
	 * this same helper afterwards.
	 */
	@Override
	public void close() {
		mUserDao = null;
		mParamsConfigDao = null;
		mDictionaryDao = null;
		mContactsDao = null;
		mMediaInfoDao = null;
		super.close();
	}
}
