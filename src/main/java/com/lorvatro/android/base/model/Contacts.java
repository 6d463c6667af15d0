package com.lorvatro.android.base.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人表（DatabaseHelper建表）
 */
@DatabaseTable(tableName = "contacts")
public class Contacts {

	@DatabaseField(generatedId = true)
	private int id;
}
