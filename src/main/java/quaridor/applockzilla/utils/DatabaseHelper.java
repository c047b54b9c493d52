/*
 * Keeps the app locker's SQLite data behind one process-wide singleton. initializeInstance stores
 * a DatabaseHelper and the SQLiteOpenHelper whose writable database is actually used, and
 * getInstance hands that singleton out. Most query and update methods wrap their work in
 * getInstance().openDatabase() and getInstance().closeDatabase(). Those two calls keep a reference
 * count that opens the connection for the first caller and closes it after the last, so one method
 * can call another while its own cursor is still open. Results come back as lists, maps or strings
 * joined with separators such as "#", "#-#" and "###", and some methods write straight into static
 * fields of LockService.
 */
package quaridor.applockzilla.utils;

import quaridor.applockzilla.objects.Theme;
import quaridor.applockzilla.servicesandreceivers.LockService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Passed to both constructors. Raising it makes the framework run onUpgrade the next time this
	 * helper opens an older file. onUpgrade only acts when the new version is 2.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * File name used by the one-argument constructor.
	 */
	private static final String DATABASE_NAME = "MyAppLockerApplications.db";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Opens a file with a caller-chosen name but the same version, so the same onUpgrade rules
	 * apply to it.
	 */
	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * The singleton returned by getInstance. It is created once by initializeInstance and is not
	 * replaced afterwards.
	 */
	private static DatabaseHelper instance;
	/**
	 * The helper whose getWritableDatabase supplies the shared connection. It is the object given
	 * to initializeInstance, which need not be the singleton itself.
	 */
	private static SQLiteOpenHelper mDatabaseHelper;
	/**
	 * The connection handed to every openDatabase caller while the count is above zero. It is
	 * reassigned each time the count climbs from 0 to 1.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase. The connection is closed only
	 * when this count falls back to zero.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();

	/**
	 * Only the first call has any effect. Later calls, even with a different helper, leave both
	 * the stored instance and the helper unchanged. It must run before any method that calls
	 * getInstance().
	 */
	public static synchronized void initializeInstance(Context ctx,
			SQLiteOpenHelper helper) {
		if (instance == null) {
			instance = new DatabaseHelper(ctx);
			mDatabaseHelper = helper;
		}
	}

	/**
	 * Throws IllegalStateException until initializeInstance has run. Nearly every data method
	 * below starts by calling this, so using them earlier fails on their first step.
	 */
	public static synchronized DatabaseHelper getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class
					.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	/**
	 * Example: two nested callers raise the count to 1 and then 2. Only the first fetches a
	 * writable database, and the second gets the same object. Each call needs exactly one matching
	 * closeDatabase. Too few closes leave the connection open; too many close it while another
	 * caller still uses it.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter.incrementAndGet() == 1) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}

		return mDatabase;
	}

	/**
	 * Closing waits until the count is back to zero, so an outer method holding a cursor keeps its
	 * connection while an inner call opens and closes. A close with no matching open pushes the
	 * count below zero, and the next open then does not see 1 and does not fetch a new connection.
	 */
	public synchronized void closeDatabase() {
		if (mOpenCounter.decrementAndGet() == 0) {
			mDatabase.close();
		}
	}

	/**
	 * This method is used to upgrade old database with new database. This
	 * method is only called if old DATABASE_VERSION is different then the new
	 * changed DATABASE_VERSION.
	 * 
	 * <p>
	 * For version 2 the lock applications table is recreated and its rows are
	 * copied back; if the layouts differ, only the shared columns are copied.
	 * 
	 * */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		Debugger.logE("onUpgrade() " + oldVersion + " -> " + newVersion);

		// Branches on the target version rather than the old one. Every older file moving to
		// version 2 gets the same steps, and any other target only logs.
		switch (newVersion) {
		case 2:
			// To rename existing table to temparory table temp_lock_app.
			db.execSQL("ALTER TABLE "
					+ DatabaseManager.TABLE_LOCK_APPLICATIONS
					+ " RENAME TO temp_lock_app");

			/**
			 * After renameing old table with new temparory table, we create new
			 * lock applications table
			 * */
			String[] columnName = DatabaseManager
					.getLockApplicationAllColumnNamesArray();
			String[] columnType = DatabaseManager
					.getLockApplicationAllColumnTypesArray();
			// Column names and types come from DatabaseManager as parallel arrays.
			// onCreateNewTable pairs them by index, so both arrays must have the same length and
			// order.
			onCreateNewTable(db, DatabaseManager.TABLE_LOCK_APPLICATIONS,
					columnName, columnType);

			/**
			 * we tries to insert all rows from old temp table and while doing
			 * we should avoid duplicate entry in it so we used group by to
			 * prevent that.
			 * */
			try {
				// SELECT * copies by position. It only succeeds when the old and new tables have
				// the same number of columns; a mismatch makes SQLite throw, and control moves to
				// the fallback below. GROUP BY on the package name keeps one row per package, and
				// SQLite chooses which duplicate survives.
				db.execSQL("INSERT INTO "
						+ DatabaseManager.TABLE_LOCK_APPLICATIONS
						+ " SELECT * FROM temp_lock_app GROUP BY "
						+ Constants.APPLICATION_PACKAGE_NAME);
			} catch (Exception e1) {
				e1.printStackTrace();
				// Lists the columns the two tables share, in the new table's order, so the
				// fallback INSERT names the same columns on both sides. Example: new columns
				// label, name, package, icon, lastOpen, fake against an old table without the last
				// two give "label,name,package,icon".
				String common = getCommonColumns(db, "temp_lock_app", columnName);
				// This statement is not inside its own try. If it throws, the exception leaves
				// onUpgrade and the temporary table is not dropped.
				db.execSQL("INSERT INTO "
						+ DatabaseManager.TABLE_LOCK_APPLICATIONS + " ("
						+ common + ") SELECT " + common
						+ " FROM temp_lock_app GROUP BY "
						+ Constants.APPLICATION_PACKAGE_NAME);
				// Columns the old table lacked get the values a new row is inserted with.
				db.execSQL("UPDATE " + DatabaseManager.TABLE_LOCK_APPLICATIONS + " SET "
						+ Constants.APPLICATION_LAST_OPEN_TIME + " = IFNULL(" + Constants.APPLICATION_LAST_OPEN_TIME + ", '-1'), "
						+ Constants.APPLICATION_FAKEDIALOG + " = IFNULL(" + Constants.APPLICATION_FAKEDIALOG + ", '0')");
			}

			/** Drop old temparory table */
			db.execSQL("DROP TABLE IF EXISTS temp_lock_app");

			break;

		default:
			Debugger.logE("onUpgrade() with unknown newVersion" + newVersion);
			break;
		}
	}

	private String getCommonColumns(SQLiteDatabase db, String table,
			String[] columnName) {
		Set<String> oldColumns = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext()) {
			oldColumns.add(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		String common = "";
		for (String name : columnName) {
			if (oldColumns.contains(name)) {
				// Commas are placed only between names, so a single match yields just that name.
				common += (common.length() == 0 ? "" : ",") + name;
			}
		}
		return common;
	}

	/**
	 * Method to create new table using sql command
	 * 
	 * @param tableName
	 *            New table name to be created
	 * @param columnName
	 *            Array of column names for new table.
	 * @param columnType
	 *            Coressponding Array of column types for new table.
	 * 
	 * */
	public void onCreateNewTable(String tableName, String[] columnName,
			String[] columnType) {
		// Uses this helper's own readable database instead of the counted shared connection. The
		// finally block closes it, outside the openDatabase/closeDatabase counting.
		SQLiteDatabase db = getReadableDatabase();

		// Example: names {id, label} with types {INTEGER, TEXT} give "Create table if not exists
		// T(id INTEGER, label TEXT);". The last column closes the parenthesis. columnType must
		// have at least as many entries as columnName. An empty name array leaves "T(;", which
		// SQLite rejects.
		String sql = "Create table if not exists " + tableName + "(";
		for (int i = 0; i < columnName.length; i++) {
			String name = columnName[i];
			String type = columnType[i];
			String tempString = "";

			if (i != (columnName.length - 1)) {
				tempString = name + " " + type + ", ";
			} else {
				tempString = name + " " + type + ")";
			}

			sql += tempString;
		}
		sql += ";";

		// A failed statement is printed and swallowed, so the caller gets no signal that the table
		// was not created.
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Builds the same statement but runs it on the database passed in and leaves that database
	 * open. This lets onUpgrade create tables on the database the framework hands it.
	 */
	public void onCreateNewTable(SQLiteDatabase database, String tableName,
			String[] columnName, String[] columnType) {

		/** Prepare sql query */
		String sql = "Create table if not exists " + tableName + "(";
		for (int i = 0; i < columnName.length; i++) {
			String name = columnName[i];
			String type = columnType[i];
			String tempString = "";

			if (i != (columnName.length - 1)) {
				tempString = name + " " + type + ", ";
			} else {
				tempString = name + " " + type + ")";
			}

			sql += tempString;
		}
		sql += ";";

		/** Execute query to create new table */
		try {
			database.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used to insert values to particular table
	 * 
	 * @param tableName
	 *            Table name into which values are to be inserted
	 * @param columnName
	 *            Name of column for which value to be inserted
	 * @param values
	 *            Corressponding value of column name array
	 * 
	 * @return <b>true</b> if successfully inserted else <b> false </b>
	 * */
	public boolean insertValuesIntoTable(String tableName, String[] columnName,
			String[] values) {
		// values[i] is stored under columnName[i]. A values array shorter than columnName throws
		// inside the try, and the method returns false.
		SQLiteDatabase database = getInstance().openDatabase();
		ContentValues insertValues = new ContentValues();

		boolean status;

		// SQLiteDatabase.insert reports a rejected row, such as a constraint violation, by
		// returning -1 instead of throwing. Both that case and a thrown exception end as false.
		try {
			/** Prepare values for column values */
			for (int i = 0; i < columnName.length; i++) {
				String name = columnName[i];
				String value = values[i];
				insertValues.put(name, value);
			}

			/** Executes sql and stores status of inserted row */
			status = (database.insert(tableName, null, insertValues) != -1) ? true
					: false;
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here still runs the finally block, so the count is released on failure
			// too.
			return false;
		} finally {
			insertValues.clear();
			getInstance().closeDatabase();
		}

		return status;
	}

	/**
	 * Used to insert application in locked_applictaion table from
	 * application_group table for the given group.
	 * 
	 * @param profile
	 *            group id for which to be inserted
	 * */
	public void insertProfileapplicationInLockedTable(String profile) {
		SQLiteDatabase db = getInstance().openDatabase();

		// INSERT … SELECT without a column list fills the lock table by position, so its columns
		// must be exactly these eight, in this order. The group id is bound as a parameter. Any
		// failure, including a column mismatch, is swallowed and the method returns normally.
		String selectQuery = "INSERT INTO "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS + " SELECT "
				+ Constants.APPLICATION_LABEL + ","
				+ Constants.APPLICATION_NAME + ","
				+ Constants.APPLICATION_PACKAGE_NAME + ","
				+ Constants.APPLICATION_ICON + ","
				+ Constants.APPLICATION_INCLUDED + ","
				+ Constants.APPLICATION_IMPORTANT + ","
				+ Constants.APPLICATION_LAST_OPEN_TIME + ","
				+ Constants.APPLICATION_FAKEDIALOG + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "=?";
		try {
			db.execSQL(selectQuery, new Object[] { profile });
		} catch (Exception e) {
		}

		// Reached whether or not the insert worked, because the catch above swallows the
		// exception.
		getInstance().closeDatabase();
	}

	/**
	 * Summarises the labels of a profile's individually added apps (group flag '0'). One row gives
	 * that label, and two give "A, B". Three or more give the first two plus a count: Mail, Maps,
	 * Music, News become "Mail, Maps#-# +2 more". With no rows the last branch runs and returns an
	 * empty string.
	 */
	public String HowmanyApplicationAdded(String profileID) {
		SQLiteDatabase db = getInstance().openDatabase();
		String moreappdescription = "";
		String selectQuery = "SELECT  " + Constants.APPLICATION_PROFILEID
				+ "," + Constants.APPLICATION_LABEL + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='0'";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { profileID });

		int appcount = cursor.getCount();
		int applablecolumn = cursor
				.getColumnIndex(Constants.APPLICATION_LABEL);
		if (appcount == 1) {
			if (cursor.moveToFirst()) {
				do {
					moreappdescription = cursor.getString(applablecolumn);
				} while (cursor.moveToNext());
			}
			cursor.close();
			getInstance().closeDatabase();
		} else if (appcount == 2) {
			if (cursor.moveToFirst()) {
				do {
					moreappdescription += (cursor.getString(applablecolumn) + ", ");
				} while (cursor.moveToNext());
			}
			cursor.close();
			getInstance().closeDatabase();
			// Removes the trailing ", " left after the second label, so "Mail, Maps, " becomes
			// "Mail, Maps".
			moreappdescription = moreappdescription.substring(0,
					moreappdescription.length() - 2);
		} else {
			if (cursor.moveToFirst()) {
				do {
					moreappdescription += (cursor.getString(applablecolumn) + ", ");
					// Position 1 is the second row. Here the trailing separator is cut, the "#-#"
					// marker and the remaining count (rows minus the two shown) are appended, and
					// the loop stops without reading later labels.
					if (cursor.getPosition() >= 1) {
						moreappdescription = moreappdescription.substring(0,
								moreappdescription.length() - 2);
						moreappdescription += ("#-# +" + (appcount - 2) + " more");
						break;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
			getInstance().closeDatabase();
		}
		return moreappdescription;
	}

	/**
	 * Counts only rows whose group flag is '0', not the rows that attach a whole group to the
	 * profile.
	 */
	public int totalApplicaitonAddedInProfile(String profileID) {
		SQLiteDatabase db = getInstance().openDatabase();
		int count;
		String selectQuery = "SELECT  " + Constants.APPLICATION_PROFILEID
				+ " FROM " + DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION
				+ " WHERE " + Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='0'";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { profileID });
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Reads the group-level fake dialog value from the profile's group rows (flag '1'). With
	 * several such rows the last one read wins; an empty string means there are none.
	 */
	public String getAllGroupFakeDialogStringForProfile(String ProfileID) {
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_FAKEDIALOG_STRING_FOR_GROUP + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		String fakedialogString = "";
		// The connection is opened inline here; the closeDatabase below balances it.
		Cursor cursor = getInstance().openDatabase().rawQuery(selectQuery,
				new String[] { ProfileID });

		if (cursor.moveToFirst()) {
			do {
				fakedialogString = cursor
						.getString(cursor
								.getColumnIndex(Constants.APPLICATION_FAKEDIALOG_STRING_FOR_GROUP));
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return fakedialogString;
	}

	/**
	 * Removes repeated names with ArrayList.contains. This keeps the order of first appearance but
	 * scans the whole list once per row.
	 */
	public ArrayList<String> getAllDistinctPassword() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_NAME
				+ " FROM " + DatabaseManager.TABLE_MULTIPLE_PASSWORD;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<String> passwordlist = new ArrayList<String>();

		int column = cursor.getColumnIndex(Constants.MULTIPLE_PASSWORD_NAME);
		if (cursor.moveToFirst()) {
			do {
				if (!passwordlist.contains(cursor.getString(column))) {
					passwordlist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return passwordlist;
	}

	/**
	 * This method is used to check which all passwords contains which
	 * applications from selected list and return the array with password name,
	 * lock type and package name.
	 * */
	public ArrayList<String> ckeckPreviousPasswordsInMultiplePassword(
			ArrayList<String> app, String passwordName) {
		// Rows whose name equals passwordName are skipped, so a password being edited does not
		// report its own apps. Each result entry is "name###type###package", one per matching
		// package. A password holding two of the selected apps therefore yields two entries.
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_NAME
				+ "," + Constants.MULTIPLE_PASSWORD_LOCKTYPE + ","
				+ Constants.MULTIPLE_PASSWORD_PACKAGE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<String> passwordlist = new ArrayList<String>();

		int column = cursor.getColumnIndex(Constants.MULTIPLE_PASSWORD_NAME);
		int typecolumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKTYPE);
		int packageColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);

		if (cursor.moveToFirst()) {
			do {
				if (!cursor.getString(column).equals(passwordName)) {
					/** Fetch currenlty available packages in password */
					String packages = cursor.getString(packageColumn);

					/** Check for each packages if it exist or not */
					for (String packagName : app) {

						/**
						 * Check if currently selected application exist in
						 * other saved password
						 */
						if (("#" + packages).contains("#" + packagName + "#")) {
							// Stored lists look like "com.a#com.b#". Prefixing "#" puts a "#" on
							// both sides of every entry, so searching for "#com.a#" matches whole
							// names only; "com.a" does not match inside "com.ab#".
							passwordlist.add(cursor.getString(column)
									+ "###" + cursor.getString(typecolumn)
									+ "###" + packagName);
							Log.d("PPP", cursor.getString(column) + "###"
									+ cursor.getString(typecolumn) + "###"
									+ packagName);
						}
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return passwordlist;
	}

	/**
	 * This method is used to remove passwor from multiple password table if a
	 * particular password contains same application which was selected by user
	 * to new password for the same.
	 * */
	public void removePreviousPasswordsInMultiplePassword(ArrayList<String> app) {
		// For each stored row, every selected package found in its list is cut from both its
		// package list and its fake-dialog list, and the row is rewritten at once. Several matches
		// in one row cause several updates, each carrying all the removals made so far.
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_ID + ","
				+ Constants.MULTIPLE_PASSWORD_PACKAGE + ","
				+ Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD;

		Cursor cursor = db.rawQuery(selectQuery, null);

		int idcolumn = cursor.getColumnIndex(Constants.MULTIPLE_PASSWORD_ID);
		int packageColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);
		int dialogColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE);

		if (cursor.moveToFirst()) {
			do {
				String packages = cursor.getString(packageColumn);
				String fakePackages = cursor.getString(dialogColumn);

				/** Check for each packages if it exist or not */
				for (String packagName : app) {
					/**
					 * Check if currently selected application exist in other
					 * saved password
					 */
					if (("#" + packages).contains("#" + packagName + "#")) {

						/** Replace package names */
						packages = ("#" + packages).replace("#" + packagName + "#", "#").substring(1);
						// Uses the same wrap, replace, unwrap steps as the main list. Removing b
						// from "a#b#c#" goes "#a#b#c#" → "#a#c#" → "a#c#". The fake-dialog list is
						// edited only for packages found in the main list.
						fakePackages = ("#" + fakePackages)
								.replace("#" + packagName + "#", "#").substring(1);

						String[] columnNames = {
								Constants.MULTIPLE_PASSWORD_PACKAGE,
								Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE };
						String[] columnValues = { packages, fakePackages };

						/** update column values */
						String where = Constants.MULTIPLE_PASSWORD_ID
								+ " like '" + cursor.getString(idcolumn) + "'";
						// The id is matched with LIKE inside single quotes in a raw WHERE clause.
						// updateValuesInTable opens and closes through the counter, which stays
						// above zero because this method still holds its own open. The cursor
						// being read therefore survives the update.
						boolean status = updateValuesInTable(
								DatabaseManager.TABLE_MULTIPLE_PASSWORD,
								columnNames, columnValues, where);

						Log.d("remove", status + " ");
					}
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
	}

	/**
	 * Returns one "name#-#type#-#count" entry per password name, taken from the first row with
	 * that name. count is the number of distinct package names in that row's list, computed by
	 * getCount.
	 */
	public ArrayList<String> getAllDistinctPasswordWithDetails() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_NAME
				+ ","
				+ Constants.MULTIPLE_PASSWORD_LOCKTYPE + ","
				+ Constants.MULTIPLE_PASSWORD_PACKAGE
				+ " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<String> passwordlist = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();

		int nameColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_NAME);
		int typeColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKTYPE);
		int packageColumn = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);

		if (cursor.moveToFirst()) {
			do {
				int count = 0;
				String packages = cursor.getString(packageColumn);

				count = getCount(packages);
				if (!names.contains(cursor.getString(nameColumn))) {
					names.add(cursor.getString(nameColumn));
					passwordlist.add(cursor.getString(nameColumn) + "#-#"
							+ cursor.getString(typeColumn) + "#-#" + count);

				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return passwordlist;
	}

	/**
	 * Splits on "#" and counts the distinct pieces. String.split drops trailing empty pieces, so
	 * "a#b#a#" gives a, b, a and a count of 2. Null or empty input counts 0.
	 */
	private int getCount(String packages) {
		int count = 0;
		if (TextUtils.isEmpty(packages)) {
			count = 0;
		} else {
			String[] apps = packages.split("#");

			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < apps.length; i++) {
				if (!list.contains(apps[i]))
					list.add(apps[i]);
			}
			count = list.size();
		}
		return count;
	}

	/**
	 * Returns each group name once, in the order the table yields them.
	 */
	public ArrayList<String> getAllDistinctGroup() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_GROUPNAME
				+ " FROM " + DatabaseManager.TABLE_GROUP_IDNAME;
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_GROUPNAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Counts every row in the group name table, repeated names included, whereas
	 * getAllDistinctGroup removes repeats.
	 */
	public int getAllDistinctGroupCount() {
		SQLiteDatabase db = getInstance().openDatabase();
		int count = 0;
		String selectQuery = "SELECT  " + Constants.APPLICATION_GROUPNAME
				+ " FROM " + DatabaseManager.TABLE_GROUP_IDNAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * Lists group names except the one with GroupID, each name once. The id is bound as a
	 * parameter.
	 */
	public ArrayList<String> getAllDistinctGroupForEdit(String GroupID) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  " + Constants.APPLICATION_GROUPNAME
				+ " FROM " + DatabaseManager.TABLE_GROUP_IDNAME + " WHERE "
				+ Constants.APPLICATION_GROUPID + " != ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { GroupID });

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_GROUPNAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Looks up the group id by name, then counts that group's app rows. The id goes into the SQL
	 * without quotes. An unknown name gives a null id, so the text becomes "=null", which matches
	 * no row and yields 0.
	 */
	public int getAllDistinctGroupwithApplicationcount(String groupname) {
		int count = 0;

		// getGroupIDfronGroupName escapes quotes itself
		String groupid = getGroupIDfronGroupName(groupname);
		String selectQuery = "SELECT  " + Constants.APPLICATION_GROUPID
				+ " FROM " + DatabaseManager.TABLE_GROUP_APPLICATIONS
				+ " WHERE " + Constants.APPLICATION_GROUPID + "=" + groupid;
		Cursor cursor = getInstance().openDatabase().rawQuery(selectQuery,
				null);

		count = cursor.getCount();

		if (cursor.moveToFirst()) {
			do {

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * Counts the group application rows for a group id written unquoted into the SQL.
	 * getAllAppCountForGroupAddedInProfile calls this once per group row it finds.
	 */
	public int getappcountfromgroupapplicationtable(String groupid) {
		int count = 0;
		String selectQuery = "SELECT  " + Constants.APPLICATION_GROUPID
				+ " FROM " + DatabaseManager.TABLE_GROUP_APPLICATIONS
				+ " WHERE " + Constants.APPLICATION_GROUPID + "=" + groupid;
		Cursor cursor = getInstance().openDatabase().rawQuery(selectQuery,
				null);
		count = cursor.getCount();

		if (cursor.moveToFirst()) {
			do {

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * Returns each profile name once, in table order.
	 */
	public ArrayList<String> getAllDistinctProfile() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME
				+ " FROM " + DatabaseManager.TABLE_PROFILE_IDNAME;
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Counts every row of the profile id/name table, repeated names included.
	 */
	public int getAllDistinctTimeProfileCount() {
		int count = 0;
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  " + Constants.APPLICATION_PROFILENAME
				+ " FROM " + DatabaseManager.TABLE_PROFILE_IDNAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * Builds one record per profile name from the schedule table, using the first row read for
	 * each name.
	 */
	public ArrayList<String> getAllDistinctProfilewithdaysandmode() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  " + Constants.APPLICATION_PROFILENAME
				+ "," + Constants.APPLICATION_OPERATION + ","
				+ Constants.APPLICATION_GROUPNAME + ","
				+ Constants.APPLICATION_DAYS + ","
				+ Constants.APPLICATION_START_HOUR + ","
				+ Constants.APPLICATION_START_MINUTE + ","
				+ Constants.APPLICATION_START_AMPM + ","
				+ Constants.APPLICATION_STOP_HOUR + ","
				+ Constants.APPLICATION_STOP_MINUTE + ","
				+ Constants.APPLICATION_STOP_AMPM + " FROM "
				+ DatabaseManager.TABLE_PROFILE_SCHEDULE_TIMING;
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		int columnprofilename = cursor
				.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		int columnopeeration = cursor
				.getColumnIndex(Constants.APPLICATION_OPERATION);
		int columngroupname = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPNAME);
		int columndays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);
		int columnstartH = cursor
				.getColumnIndex(Constants.APPLICATION_START_HOUR);
		int columnstartM = cursor
				.getColumnIndex(Constants.APPLICATION_START_MINUTE);
		int columnstartAMPM = cursor
				.getColumnIndex(Constants.APPLICATION_START_AMPM);
		int columnstopH = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_HOUR);
		int columnstopM = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_MINUTE);
		int columnstopAMPM = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_AMPM);
		if (cursor.moveToFirst()) {
			do {
				String time;
				if (!names.contains(cursor.getString(columnprofilename))) {
					names.add(cursor.getString(columnprofilename));
					String startH = cursor.getInt(columnstartH) + "";
					String startM = cursor.getInt(columnstartM) + "";
					String startAMPM = cursor.getString(columnstartAMPM);
					String stopH = cursor.getInt(columnstopH) + "";
					String stopM = cursor.getInt(columnstopM) + "";
					String stopAMPM = cursor.getString(columnstopAMPM);

					// Single-digit hours and minutes get a leading zero. 9:5 PM to 11:30 PM
					// becomes "09:05 PM - 11:30 PM", and the record is
					// "name#-#operation#-#group#-#days#-#09:05 PM - 11:30 PM".
					if ((startH.length()) == 1)
						startH = "0" + startH;
					if ((startM.length()) == 1)
						startM = "0" + startM;
					if ((stopH.length()) == 1)
						stopH = "0" + stopH;
					if ((stopM.length()) == 1)
						stopM = "0" + stopM;
					time = startH + ":" + startM + " " + startAMPM + " - "
							+ stopH + ":" + stopM + " " + stopAMPM;
					profilelist.add((cursor.getString(columnprofilename))
							+ "#-#" + cursor.getString(columnopeeration) + "#-#"
							+ cursor.getString(columngroupname) + "#-#"
							+ cursor.getString(columndays) + "#-#" + time);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Doubling single quotes keeps a name like Kid's inside the quoted literal, as 'Kid''s'. The
	 * match is exact. If several rows match, the last id read is returned; null means none.
	 */
	public String getProfileIDfromProfileName(String profilename) {
		SQLiteDatabase db = getInstance().openDatabase();
		profilename = profilename.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILEID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_IDNAME + " WHERE "
				+ Constants.APPLICATION_PROFILENAME + "='" + profilename + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String profileID = null;
		int column = cursor.getColumnIndex(Constants.APPLICATION_PROFILEID);
		if (cursor.moveToFirst()) {
			do {
				profileID = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return profileID;
	}

	/**
	 * Works like the profile lookup but compares with LIKE. The match therefore ignores ASCII
	 * case, and '%' or '_' in the name act as wildcards. Returns the last matching id, or null.
	 */
	public String getGroupIDfronGroupName(String groupname) {
		SQLiteDatabase db = getInstance().openDatabase();
		groupname = groupname.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_GROUP_IDNAME + " WHERE "
				+ Constants.APPLICATION_GROUPNAME + " LIKE '" + groupname + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String groupID = null;
		int column = cursor.getColumnIndex(Constants.APPLICATION_GROUPID);
		if (cursor.moveToFirst()) {
			do {
				groupID = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return groupID;
	}

	/**
	 * Resolves a password name to its id with the same quote doubling and LIKE matching as the
	 * group lookup. Returns null when no row matches.
	 */
	public String getPasswordIDfromPasswordName(String passwordName) {
		SQLiteDatabase db = getInstance().openDatabase();
		passwordName = passwordName.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.MULTIPLE_PASSWORD_ID + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_NAME + " LIKE '" + passwordName + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String passwordID = null;
		int column = cursor.getColumnIndex(Constants.MULTIPLE_PASSWORD_ID);
		if (cursor.moveToFirst()) {
			do {
				passwordID = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return passwordID;
	}

	/**
	 * Returns the stored package string of the password whose id matches by LIKE, or null if none
	 * does.
	 */
	public String getPackagefromPasswordId(String passwordID) {
		SQLiteDatabase db = getInstance().openDatabase();
		passwordID = passwordID.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.MULTIPLE_PASSWORD_PACKAGE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_ID + " LIKE '" + passwordID + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String packageString = null;
		int column = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);
		if (cursor.moveToFirst()) {
			do {
				packageString = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packageString;
	}

	/**
	 * Returns the fake-dialog package string for the password id, or null. The matching works as
	 * in getPackagefromPasswordId.
	 */
	public String getFakePackagefromPasswordId(String passwordID) {
		SQLiteDatabase db = getInstance().openDatabase();
		passwordID = passwordID.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_ID + " LIKE '" + passwordID + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String fakePackageString = null;
		int column = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE);
		if (cursor.moveToFirst()) {
			do {
				fakePackageString = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return fakePackageString;
	}

	/**
	 * Returns the lock type stored for the password id, or null when no row matches.
	 */
	public String getpasswordTypefromPasswordId(String passwordID) {
		SQLiteDatabase db = getInstance().openDatabase();
		passwordID = passwordID.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.MULTIPLE_PASSWORD_LOCKTYPE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_ID + " LIKE '" + passwordID + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String passwordTypeString = null;
		int column = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKTYPE);
		if (cursor.moveToFirst()) {
			do {
				passwordTypeString = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return passwordTypeString;
	}

	/**
	 * Returns the stored lock value for the password id, or null. updateAllMultiPasswordTable may
	 * have replaced that value with an MD5 form.
	 */
	public String getPasswordValuefromPasswordId(String passwordID) {
		SQLiteDatabase db = getInstance().openDatabase();
		passwordID = passwordID.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.MULTIPLE_PASSWORD_LOCKVALUE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_ID + " LIKE '" + passwordID + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String passwordValue = null;
		int column = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKVALUE);
		if (cursor.moveToFirst()) {
			do {
				passwordValue = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return passwordValue;
	}

	/**
	 * Returns every row as a map from column name to string. The table name is wrapped in single
	 * quotes, which SQLite accepts as a table name after FROM. An empty table or any error yields
	 * an empty list, and closeDatabase runs in the finally block either way.
	 */
	public ArrayList<HashMap<String, String>> getValuesFromTable(
			String tableName) {
		ArrayList<HashMap<String, String>> dataArray = new ArrayList<HashMap<String, String>>();
		try {
			SQLiteDatabase database = getInstance().openDatabase();
			String sqlQueryGetValueFromTable = "SELECT * FROM '" + tableName
					+ "'";

			Cursor dbCursor = database.rawQuery(sqlQueryGetValueFromTable,
					null);
			if (dbCursor.moveToFirst()) {
				do {
					HashMap<String, String> singleRowData = new HashMap<String, String>();
					// getString returns each value as text, so numbers arrive as strings and NULL
					// columns as null map values.
					for (int i = 0; i < dbCursor.getColumnCount(); i++) {
						String value = dbCursor.getString(i);
						String key = dbCursor.getColumnName(i);
						singleRowData.put(key, value);
					}
					dataArray.add(singleRowData);
				} while (dbCursor.moveToNext());
			}
			dbCursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getInstance().closeDatabase();
		}
		return dataArray;
	}

	/**
	 * Rebuilds two static strings on LockService from the lock table. The first holds every
	 * package followed by "#"; the second holds only packages whose fake dialog value is "1",
	 * ignoring case. For packages a and b with b flagged, the results are "a#b#" and "b#".
	 */
	public void setCurrentLockedApplicationList() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT " + Constants.APPLICATION_PACKAGE_NAME
				+ "," +

				Constants.APPLICATION_FAKEDIALOG + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Clearing both strings first means repeated calls replace the lists rather than append to
		// them.
		LockService.lockedApplicationList = "";
		LockService.lockedApplicationwithfakedialog = "";

		int packagecolumnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		int Fakediacolumnindex = cursor
				.getColumnIndex(Constants.APPLICATION_FAKEDIALOG);

		if (cursor.moveToFirst()) {
			do {
				LockService.lockedApplicationList += (cursor
						.getString(packagecolumnindex) + "#");
				if (cursor.getString(Fakediacolumnindex).equalsIgnoreCase("1"))
					LockService.lockedApplicationwithfakedialog += (cursor
							.getString(packagecolumnindex) + "#");
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
	}

	/**
	 * Unlike the one-argument version, this returns null when there are no rows or the query
	 * fails; the list is created only once a first row exists. whereCondition is appended raw
	 * after a space, so it must carry its own keyword, e.g. "WHERE x='1'".
	 */
	public ArrayList<HashMap<String, String>> getValuesFromTable(
			String tableName, String whereCondition) {
		ArrayList<HashMap<String, String>> dataArray = null;
		try {
			SQLiteDatabase database = getInstance().openDatabase();
			String sqlQueryGetValueFromTable = "SELECT * FROM '" + tableName
					+ "'";

			if (whereCondition != null && whereCondition.length() > 0) {
				sqlQueryGetValueFromTable = sqlQueryGetValueFromTable + " "
						+ whereCondition;
			}

			Cursor dbCursor = database.rawQuery(sqlQueryGetValueFromTable,
					null);
			if (dbCursor.moveToFirst()) {
				dataArray = new ArrayList<HashMap<String, String>>();
				do {
					HashMap<String, String> singleRowData = new HashMap<String, String>();
					for (int i = 0; i < dbCursor.getColumnCount(); i++) {
						String value = dbCursor.getString(i);
						String key = dbCursor.getColumnName(i);
						singleRowData.put(key, value);
					}
					dataArray.add(singleRowData);
				} while (dbCursor.moveToNext());
			}
			dbCursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getInstance().closeDatabase();
		}
		return dataArray;
	}

	/**
	 * Reads the first column of every matching row and keeps the last value. No rows or an error
	 * leave the empty string. fieldName and whereCondition are inserted into the SQL as written.
	 */
	public String getParticularFieldValueFromTable(String tableName,
			String fieldName, String whereCondition) {
		String fieldValue = "";
		try {
			SQLiteDatabase database = getInstance().openDatabase();
			String sqlQueryGetValueFromTable = "SELECT " + fieldName
					+ " FROM '" + tableName + "'";

			if (whereCondition != null && whereCondition.length() > 0) {
				sqlQueryGetValueFromTable = sqlQueryGetValueFromTable + " "
						+ whereCondition;
			}

			Cursor dbCursor = database.rawQuery(sqlQueryGetValueFromTable,
					null);
			if (dbCursor.moveToFirst()) do {
				fieldValue = dbCursor.getString(0);
			} while (dbCursor.moveToNext());
			dbCursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getInstance().closeDatabase();
		}
		return fieldValue;
	}

	/**
	 * status is set before update runs, and the affected-row count is discarded. True therefore
	 * means only that no exception was thrown; a condition matching no row still returns true. The
	 * condition takes no bound arguments, and a null one makes SQLiteDatabase.update touch every
	 * row.
	 */
	public boolean updateValuesInTable(String tableName, String[] columnNames,
			String[] columnValue, String whereCondition) {
		SQLiteDatabase database = getInstance().openDatabase();
		ContentValues values = new ContentValues();
		boolean status;
		try {
			try {
				/** Prepare values to be updated */
				for (int i = 0; i < columnNames.length; i++) {
					String name = columnNames[i];
					String value = columnValue[i];
					values.put(name, value);
				}

				status = true;
				database.update(tableName, values, whereCondition, null);
			} catch (Exception e) {
				status = false;
				e.printStackTrace();
				// This return still passes through the outer finally, so the counter is released.
				return status;
			}

		} finally {
			getInstance().closeDatabase();
		}
		return status;
	}

	/**
	 * True means no exception was thrown; the number of deleted rows is discarded. An empty or
	 * null condition makes SQLiteDatabase.delete add no WHERE clause, so every row goes. That is
	 * how deleteFromWrongPasswordAttemptTable clears its table.
	 */
	public boolean deleteValuesFromTable(String tableName, String whereCondition) {
		SQLiteDatabase database = getInstance().openDatabase();
		boolean result = true;
		try {
			database.delete(tableName, whereCondition, null);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			getInstance().closeDatabase();
		}

		if (result)
			return true;
		else
			return false;
	}

	/**
	 * Same as the public delete, but binds whereArgs to the '?' placeholders. The row-deleting
	 * helpers further down use it.
	 */
	private boolean deleteValuesFromTable(String tableName,
			String whereCondition, String[] whereArgs) {
		SQLiteDatabase database = getInstance().openDatabase();
		boolean result = true;
		try {
			database.delete(tableName, whereCondition, whereArgs);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		} finally {
			getInstance().closeDatabase();
		}
		return result;
	}

	/** Method to check whether table available or not */
	public boolean isTableExists(String tableName) {
		// Works outside the shared counter: it opens this helper's readable database and closes it
		// itself. The table name is bound as a parameter. Any exception is printed, and the method
		// reports false.
		boolean isExists = false;

		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db
					.rawQuery(
							"select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
							new String[] { tableName });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					isExists = true;
					cursor.close();
					db.close();
					return isExists;
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExists;
	}

	/** Method to get table and view names available in this database */
	public String[] getTableNames() {
		// Lists user tables and views plus temporary ones, sorted by name (ORDER BY 1 is the first
		// selected column). Main-schema names starting with sqlite_ are left out. Returns null if
		// the query throws SQLiteException, which is swallowed.
		String[] result = null;

		try {
			SQLiteDatabase db = getReadableDatabase();

			StringBuilder sb = new StringBuilder();
			sb.append("SELECT name FROM sqlite_master ");
			sb.append("WHERE type IN ('table','view') AND name NOT LIKE 'sqlite_%' ");
			sb.append("UNION ALL ");
			sb.append("SELECT name FROM sqlite_temp_master ");
			sb.append("WHERE type IN ('table','view') ");
			sb.append("ORDER BY 1");

			Cursor c = db.rawQuery(sb.toString(), null);

			// The array is sized from the row count before reading, so each row fills exactly one
			// slot.
			result = new String[c.getCount()];
			int i = 0;
			if (c.moveToFirst()) {
				do {
					result[i] = c.getString(c.getColumnIndex("name"));
					i++;
				} while (c.moveToNext());
			}

			c.close();
			db.close();
		} catch (SQLiteException e) {
		}
		return result;
	}

	/**
	 * Counts group application rows whose group id equals the given string. Quotes are doubled so
	 * the string fits inside the literal.
	 */
	public int howmanyApplicationSelectedForCreateProfile(String ProfileName) {
		SQLiteDatabase db = getInstance().openDatabase();
		ProfileName = ProfileName.replaceAll("'", "''");
		String selectQuery = "SELECT  " + Constants.APPLICATION_LABEL
				+ " FROM " + DatabaseManager.TABLE_GROUP_APPLICATIONS
				+ " WHERE " + Constants.APPLICATION_GROUPID + "='" + ProfileName + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();

		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Returns the package names stored under that group id, each followed by "#", e.g.
	 * "com.a#com.b#". Returns an empty string when there are none.
	 */
	public String EditProfileApplicationsName(String ProfileName) {
		SQLiteDatabase db = getInstance().openDatabase();
		ProfileName = ProfileName.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "='" + ProfileName + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileincludeString = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				ProfileincludeString = ProfileincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileincludeString;
	}

	/**
	 * Returns the same "#"-terminated list, limited to rows whose fake dialog value is "1".
	 */
	public String EditProfileApplicationsNamewithFakeDialog(String ProfileName) {
		SQLiteDatabase db = getInstance().openDatabase();
		ProfileName = ProfileName.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "='" + ProfileName + "' AND "
				+ Constants.APPLICATION_FAKEDIALOG + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileFakeDialogincludeString = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				ProfileFakeDialogincludeString = ProfileFakeDialogincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileFakeDialogincludeString;
	}

	/**
	 * Returns the label of every locked app, each followed by "#", or "" for an empty table.
	 */
	public String allLockedApplicationLabelNameString() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.APPLICATION_LABEL
				+ " FROM " + DatabaseManager.TABLE_LOCK_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileincludeString = "";
		int column = cursor.getColumnIndex(Constants.APPLICATION_LABEL);
		if (cursor.moveToFirst()) {
			do {
				ProfileincludeString = ProfileincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileincludeString;
	}

	/**
	 * Returns the labels of locked apps with fake dialog "1", each followed by "#".
	 */
	public String allLockedApplicationLabelNameStringwithDialogenable() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_LABEL + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_FAKEDIALOG + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileFakeDialogincludeString = "";
		int column = cursor.getColumnIndex(Constants.APPLICATION_LABEL);
		if (cursor.moveToFirst()) {
			do {
				ProfileFakeDialogincludeString = ProfileFakeDialogincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileFakeDialogincludeString;
	}

	/**
	 * Returns every package in the lock table, each followed by "#".
	 * setCurrentLockedApplicationList builds a string in the same form.
	 */
	public String allLockedApplicationPackageNameString() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileincludeString = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				ProfileincludeString = ProfileincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileincludeString;
	}

	/**
	 * Merges the lock table's packages with profile packages (flag '0') through a HashSet. Repeats
	 * disappear, and the list order is whatever the set iterates in. Packages in the group table
	 * are not included.
	 */
	public List<String> getTotalLockedAppPackageList() {
		List<String> list = new ArrayList<String>();
		Set<String> set = new HashSet<String>();
		set.addAll(getAllLockedApplicationPackageList());
		set.addAll(getProfileLockedAppPackageList());
		list.addAll(set);
		return list;
	}

	/**
	 * The column index is looked up only after a first row exists. LIKE '0' with no wildcard
	 * matches the flag as equality does.
	 */
	public List<String> getProfileLockedAppPackageList() {
		List<String> packageList = new ArrayList<String>();
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_ISGROUP + " like '0'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			int column = cursor
					.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
			do {
				packageList.add(cursor.getString(column));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packageList;
	}

	/**
	 * Returns every package of every group, repeats kept.
	 */
	public List<String> getGroupLockedAppPackageList() {
		List<String> packageList = new ArrayList<String>();
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			int column = cursor
					.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
			do {
				packageList.add(cursor.getString(column));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packageList;
	}

	/**
	 * Returns every package of the lock table, repeats kept, in table order.
	 */
	public List<String> getAllLockedApplicationPackageList() {
		List<String> packageList = new ArrayList<String>();
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			int column = cursor
					.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
			do {
				packageList.add(cursor.getString(column));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packageList;
	}

	/**
	 * Counts the rows of the lock table.
	 */
	public int getMainLockedAppCount() {
		int count;
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Counts the rows of the group application table across all groups.
	 */
	public int getAllGroupAppCount() {
		int count;
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Counts the individually added app rows (flag '0') across all profiles.
	 */
	public int getAllProfileAppCount() {
		int count;
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_ISGROUP + " like '0'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Sums the app counts of groups attached to profiles. Each profile row flagged '1' adds its
	 * group's count, so a group attached to two profiles is counted twice. The inner count opens
	 * and closes while this cursor is open, and the counter stays above zero until the final close
	 * here.
	 */
	public int getAllAppCountForGroupAddedInProfile() {
		SQLiteDatabase db = getInstance().openDatabase();

		int count = 0;

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_ISGROUP + " like '1'";

		Cursor cursor = db.rawQuery(selectQuery, null);
		int column = cursor.getColumnIndex(Constants.APPLICATION_GROUPID);

		if (cursor.moveToFirst()) {
			do {
				String groupId = cursor.getString(column);
				count += getappcountfromgroupapplicationtable(groupId);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Returns the packages in the lock table whose fake dialog value is "1", each followed by "#".
	 */
	public String allLockedApplicationPackageNameStringwithDialogenable() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_LOCK_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_FAKEDIALOG + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String ProfileFakeDialogincludeString = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				ProfileFakeDialogincludeString = ProfileFakeDialogincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileFakeDialogincludeString;
	}

	/**
	 * The result of insert is discarded, so a rejected row (-1) is not reported to the caller.
	 */
	public void insertNewProfileInProfileTable(String profileID,
			String profileName, String enabledisable) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.APPLICATION_PROFILEID, profileID);
		values.put(Constants.APPLICATION_PROFILENAME, profileName);
		values.put(Constants.APPLICATION_ENABLED_PROFILE, enabledisable);
		db.insert(DatabaseManager.TABLE_PROFILE_IDNAME, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * Adds a group row with its id, name and enabled flag. As with the profile insert, a rejected
	 * row is not reported.
	 */
	public void insertNewGroupinGroupTable(String groupID, String groupName,
			String enabledisable) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.APPLICATION_GROUPID, groupID);
		values.put(Constants.APPLICATION_GROUPNAME, groupName);
		values.put(Constants.APPLICATION_ENABLED_PROFILE, enabledisable);
		db.insert(DatabaseManager.TABLE_GROUP_IDNAME, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * Stores one password row, with the package and fake-dialog package strings exactly as given.
	 */
	public void insertNewMultiplePasswordTable(String name,
			String multiplePasswordId, String locktype, String lockValue,
			String isEnabled, String packageName, String fakePackageName) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.MULTIPLE_PASSWORD_NAME, name);
		values.put(Constants.MULTIPLE_PASSWORD_ID, multiplePasswordId);
		values.put(Constants.MULTIPLE_PASSWORD_LOCKTYPE, locktype);
		values.put(Constants.MULTIPLE_PASSWORD_LOCKVALUE, lockValue);
		values.put(Constants.MULTIPLE_PASSWORD_ISENABLED, isEnabled);
		values.put(Constants.MULTIPLE_PASSWORD_PACKAGE, packageName);
		values.put(Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE,
				fakePackageName);

		db.insert(DatabaseManager.TABLE_MULTIPLE_PASSWORD, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * Returns the labels of one group's apps, each followed by "#". The group id is bound as a
	 * parameter.
	 */
	public String allLockedApplicationFromSpecificGroupNameString(String groupID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_LABEL + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { groupID });

		String ProfileincludeString = "";
		int column = cursor.getColumnIndex(Constants.APPLICATION_LABEL);
		if (cursor.moveToFirst()) {
			do {
				ProfileincludeString = ProfileincludeString
						+ cursor.getString(column) + "#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return ProfileincludeString;
	}

	/**
	 * Sets the fake dialog value of one package in one profile. All three values are bound
	 * parameters, and any error is swallowed.
	 */
	public void updateFakeDialogEnableDisableInProfileTable(Context context,
			String profileID, String packageName, String value) {

		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "UPDATE "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " SET "
				+ Constants.APPLICATION_FAKEDIALOG + "=? WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_PACKAGE_NAME + "=?";
		try {

			db.execSQL(selectQuery, new Object[] { value, profileID,
					packageName });

		} catch (Exception e) {
		}
		getInstance().closeDatabase();
	}

	/**
	 * Sets the fake dialog value for every individually added app (flag '0') of the profile and
	 * leaves group rows alone.
	 */
	public void updateFakeDialogForSelectedProfileOnly(Context context,
			String profileID, String value) {

		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "UPDATE "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " SET "
				+ Constants.APPLICATION_FAKEDIALOG + "=? WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='0'";

		try {

			db.execSQL(selectQuery, new Object[] { value, profileID });

		} catch (Exception e) {
		}
		getInstance().closeDatabase();

	}

	/**
	 * Inserts by position into fourteen columns. The schedule table's column order must match this
	 * argument order: id, name, start hour, start minute, start AM/PM, stop hour, stop minute,
	 * stop AM/PM, days, enabled, operation, start id, stop id, group name. Failures are swallowed.
	 */
	public void insertValuesInProfileScheduleTiming(String profileid,
			String profilename, int starthour, int startminute,
			String startampn, int stophour, int stopminute, String stopampm,
			String days, int isenable, String profileoperation,
			String startID, String stopID, String groupname) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "INSERT INTO "
				+ DatabaseManager.TABLE_PROFILE_SCHEDULE_TIMING
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			db.execSQL(selectQuery, new Object[] { profileid, profilename,
					starthour, startminute, startampn, stophour, stopminute,
					stopampm, days, isenable, profileoperation, startID,
					stopID, groupname });
		} catch (Exception e) {
		}

		getInstance().closeDatabase();
	}

	/**
	 * Returns eleven fields joined by "#-#": start hour, start minute, start AM/PM, stop hour,
	 * stop minute, stop AM/PM, days, operation, start id, stop id, profile name. Numbers are not
	 * zero-padded, e.g. "9#-#5#-#PM#-#…". With several rows the last wins; none gives "".
	 */
	public String getStartStopTimingForProfileEnable(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT * FROM "
				+ DatabaseManager.TABLE_PROFILE_SCHEDULE_TIMING + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String timings = "";
		if (cursor.moveToFirst()) {
			do {
				timings = cursor.getInt(cursor
						.getColumnIndex(Constants.APPLICATION_START_HOUR))
						+ "#-#"
						+ cursor.getInt(cursor
								.getColumnIndex(Constants.APPLICATION_START_MINUTE))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_START_AMPM))
						+ "#-#"
						+ cursor.getInt(cursor
								.getColumnIndex(Constants.APPLICATION_STOP_HOUR))
						+ "#-#"
						+ cursor.getInt(cursor
								.getColumnIndex(Constants.APPLICATION_STOP_MINUTE))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_STOP_AMPM))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_DAYS))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_OPERATION))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_STARTID))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_STOPID))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_PROFILENAME));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return timings;
	}

	/**
	 * Returns "days#-#startId#-#stopId#-#", trailing separator included, from the last matching
	 * row. Returns "" when the profile has no schedule.
	 */
	public String getStartStopAlarmIDforProfile(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_DAYS + ","
				+ Constants.APPLICATION_STARTID + ","
				+ Constants.APPLICATION_STOPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_SCHEDULE_TIMING + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String timings = "";
		if (cursor.moveToFirst()) {
			do {
				timings = cursor.getString(cursor
						.getColumnIndex(Constants.APPLICATION_DAYS))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_STARTID))
						+ "#-#"
						+ cursor.getString(cursor
								.getColumnIndex(Constants.APPLICATION_STOPID))
						+ "#-#";

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return timings;
	}

	/**
	 * Returns the package names of the profile's individually added apps, each followed by "#".
	 */
	public String getallpackagenamefromprofilelockedapplicationtable(
			String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='0'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String packages = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				packages += (cursor.getString(columnindex) + "#");

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return packages;
	}

	/**
	 * Returns the same list as the previous method, limited to apps with fake dialog "1".
	 */
	public String getallpackagenamewithfakedialogfromprofilelockedapplicationtable(
			String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='0' AND "
				+ Constants.APPLICATION_FAKEDIALOG + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String packages = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);
		if (cursor.moveToFirst()) {
			do {
				packages += (cursor.getString(columnindex) + "#");

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return packages;
	}

	/**
	 * Finds the profile's group (the last one read if there are several). Returns its packages and
	 * its fake-dialog packages joined by "-----", e.g. "a#b#-----b#", or "" when the profile has
	 * no group row. The nested group queries run under the counter while this cursor is still
	 * open.
	 */
	public String getallpackagenamefromgrouplockedapplicationtable(
			String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String groupID = "";
		String packages = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPID);
		if (cursor.moveToFirst()) {
			do {
				groupID = cursor.getString(columnindex);

			} while (cursor.moveToNext());
		}
		if (!TextUtils.isEmpty(groupID)) {
			packages = getAllPackageNameFromGroup(groupID);
			String packageswithdialog = getAllPackageNameWithFakeDialogFromGroup(groupID);
			packages += ("-----" + packageswithdialog);
		}
		cursor.close();
		getInstance().closeDatabase();

		return packages;
	}

	/**
	 * Returns the id of the profile's group, the last one read if several exist, or "" when there
	 * is none.
	 */
	public String getGroupIDForProfileID(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String groupID = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPID);
		if (cursor.moveToFirst()) {
			do {
				groupID = cursor.getString(columnindex);
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return groupID;
	}

	/**
	 * Returns every package of the profile's group, with no fake-dialog filter, or "" when the
	 * profile has no group.
	 */
	public String getAllPackageNameForGroupFakedialog(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String groupID = "";
		String packages = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPID);
		if (cursor.moveToFirst()) {
			do {
				groupID = cursor.getString(columnindex);
			} while (cursor.moveToNext());
		}
		if (!TextUtils.isEmpty(groupID)) {
			packages = getAllPackageNameFromGroup(groupID);
		}
		cursor.close();
		getInstance().closeDatabase();
		return packages;
	}

	/**
	 * Returns the group's packages, each followed by "#". The group id is bound as a parameter.
	 */
	public String getAllPackageNameFromGroup(String groupID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "=?";
		String packages = "";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { groupID });

		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);

		if (cursor.moveToFirst()) {
			do {
				packages += (cursor.getString(columnindex) + "#");

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packages;
	}

	/**
	 * Returns only the group's packages whose fake dialog value is "1", each followed by "#".
	 */
	public String getAllPackageNameWithFakeDialogFromGroup(String groupID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_PACKAGE_NAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_APPLICATIONS + " WHERE "
				+ Constants.APPLICATION_GROUPID + "=? AND "
				+ Constants.APPLICATION_FAKEDIALOG + "='1'";
		String packages = "";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { groupID });

		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PACKAGE_NAME);

		if (cursor.moveToFirst()) {
			do {
				packages += (cursor.getString(columnindex) + "#");

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return packages;
	}

	/**
	 * Runs the same query as getGroupIDForProfileID and returns the last group id, or "".
	 */
	public String getGroupIDForEditProfile(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_GROUPID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String groupID = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPID);
		if (cursor.moveToFirst()) {
			do {
				groupID = cursor.getString(columnindex);
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return groupID;

	}

	/**
	 * Returns the name of the group with GroupID, or "" if no row has that id.
	 */
	public String getGroupNameForEditProfile(String GroupID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_GROUPNAME + " FROM "
				+ DatabaseManager.TABLE_GROUP_IDNAME + " WHERE "
				+ Constants.APPLICATION_GROUPID + "=?";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { GroupID });
		String groupName = "";
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_GROUPNAME);
		if (cursor.moveToFirst()) {
			do {
				groupName = cursor.getString(columnindex);
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return groupName;

	}

	/**
	 * If the profile already has group rows (flag '1'), deletes all of them and returns whether
	 * the delete ran without error. When none exist, nothing is deleted and the result is false.
	 * The delete matches the profile id with LIKE.
	 */
	public boolean checkGroupIsAlreadyInProfileLockedTable(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_PROFILEID + " FROM "
				+ DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION + " WHERE "
				+ Constants.APPLICATION_PROFILEID + "=? AND "
				+ Constants.APPLICATION_ISGROUP + "='1'";

		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });
		String ProfileID1 = "";
		boolean success = false;
		int columnindex = cursor
				.getColumnIndex(Constants.APPLICATION_PROFILEID);
		if (cursor.moveToFirst()) {
			do {
				ProfileID1 = cursor.getString(columnindex);

			} while (cursor.moveToNext());
		}
		if (!TextUtils.isEmpty(ProfileID1)) {
			String where = Constants.APPLICATION_PROFILEID + " like ? AND "
					+ Constants.APPLICATION_ISGROUP + " like '1'";
			success = deleteValuesFromTable(
					DatabaseManager.TABLE_PROFILE_LOCKEDAPPLICATION, where,
					new String[] { ProfileID });
		}
		cursor.close();
		getInstance().closeDatabase();
		return success;

	}

	/**
	 * Checks a proposed time range against every other profile's schedule (names not matching
	 * profileEditName by LIKE) on each shared day letter. Each conflict is
	 * "day#startH#startM#startAMPM#stopH#stopM#stopAMPM" built from the stored row. With isreturn
	 * true, only the first conflict is returned; otherwise a row sharing several days is listed
	 * once per day.
	 */
	public ArrayList<String> checkAlarmConflicts(String days, int Starttimeh,
			int stoptimeh, int starttimem, int stoptimem, String startampm,
			String stopampm, String profileEditName, boolean isreturn) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT "
				+ Constants.APPLICATION_START_HOUR + ","
				+ Constants.APPLICATION_START_MINUTE + ","
				+ Constants.APPLICATION_START_AMPM + ","
				+ Constants.APPLICATION_STOP_HOUR + ","
				+ Constants.APPLICATION_STOP_MINUTE + ","
				+ Constants.APPLICATION_STOP_AMPM + ","
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_PROFILE_SCHEDULE_TIMING + " WHERE "
				+ Constants.APPLICATION_PROFILENAME + " NOT LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { profileEditName });

		int columndays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);
		int columnstarth = cursor
				.getColumnIndex(Constants.APPLICATION_START_HOUR);
		int columnstartm = cursor
				.getColumnIndex(Constants.APPLICATION_START_MINUTE);
		int columnstartampm = cursor
				.getColumnIndex(Constants.APPLICATION_START_AMPM);

		int columnstoph = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_HOUR);
		int columnstopm = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_MINUTE);
		int columnstopampm = cursor
				.getColumnIndex(Constants.APPLICATION_STOP_AMPM);
		ArrayList<String> conflictarraylist = new ArrayList<String>();

		// Times are parsed as "h:m AM/PM" on the same default date, so only the time of day is
		// compared. Locale.ENGLISH lets AM/PM parse whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
		Date toCheckstarttime = null;
		Date toCheckstoptime = null;
		try {
			toCheckstarttime = sdf
					.parse(String.valueOf(Starttimeh) + ":"
							+ String.valueOf(starttimem) + " " + startampm);
			toCheckstoptime = sdf.parse(String.valueOf(stoptimeh) + ":"
					+ String.valueOf(stoptimem) + " " + stopampm);
		} catch (ParseException e2) {
			// If either given time fails to parse, its Date stays null. Every later comparison
			// then throws inside the per-row try and is swallowed, so no conflict is reported.
			e2.printStackTrace();
		}

		// The outer loop runs over the requested day letters, so the cursor is rewound with
		// moveToFirst for each day.
		for (int i = 0; i < days.length(); i++) {
			char daycharacter = days.charAt(i);
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(columndays).contains(
							Character.toString(daycharacter))) {
						int strthourdb = cursor.getInt(columnstarth);
						int startminutedb = cursor.getInt(columnstartm);

						int stphourdb = cursor.getInt(columnstoph);
						int stopminutedb = cursor.getInt(columnstopm);
						String startampmdb = cursor.getString(columnstartampm);
						String stopampmdb = cursor.getString(columnstopampm);
						try {
							Date before = sdf.parse(String.valueOf(strthourdb)
									+ ":" + String.valueOf(startminutedb) + " "
									+ startampmdb);
							Date after = sdf.parse(String.valueOf(stphourdb)
									+ ":" + String.valueOf(stopminutedb) + " "
									+ stopampmdb);

							String isconflict = "";
							// Five overlap tests using strict after/before: new start inside the
							// stored range, new stop inside it, identical ranges, stored start
							// inside the new range, or stored stop inside it. Ranges that only
							// touch do not conflict: stored 9:00–10:00 AM and new 10:00–11:00 AM
							// pass every test.
							if (toCheckstarttime.after(before)
									&& toCheckstarttime.before(after)) {
								isconflict = daycharacter
										+ "#"
										+ cursor.getInt(columnstarth)
										+ "#"
										+ cursor.getInt(columnstartm)
										+ "#"
										+ cursor.getString(columnstartampm)
										+ "#"
										+ cursor.getInt(columnstoph)
										+ "#"
										+ cursor.getInt(columnstopm)
										+ "#"
										+ cursor.getString(columnstopampm);

								conflictarraylist.add(isconflict);
								// Closing the cursor and releasing the counter before returning
								// keeps the open/close pairs balanced on this early exit.
								if (isreturn) {
									cursor.close();
									getInstance().closeDatabase();
									return conflictarraylist;
								}
							} else if (toCheckstoptime.after(before)
									&& toCheckstoptime.before(after)) {
								isconflict = daycharacter
										+ "#"
										+ cursor.getInt(columnstarth)
										+ "#"
										+ cursor.getInt(columnstartm)
										+ "#"
										+ cursor.getString(columnstartampm)
										+ "#"
										+ cursor.getInt(columnstoph)
										+ "#"
										+ cursor.getInt(columnstopm)
										+ "#"
										+ cursor.getString(columnstopampm);

								conflictarraylist.add(isconflict);
								if (isreturn) {
									cursor.close();
									getInstance().closeDatabase();
									return conflictarraylist;
								}
							} else if (toCheckstarttime.equals(before)
									&& toCheckstoptime.equals(after)) {
								isconflict = daycharacter
										+ "#"
										+ cursor.getInt(columnstarth)
										+ "#"
										+ cursor.getInt(columnstartm)
										+ "#"
										+ cursor.getString(columnstartampm)
										+ "#"
										+ cursor.getInt(columnstoph)
										+ "#"
										+ cursor.getInt(columnstopm)
										+ "#"
										+ cursor.getString(columnstopampm);

								conflictarraylist.add(isconflict);
								if (isreturn) {
									cursor.close();
									getInstance().closeDatabase();
									return conflictarraylist;
								}
							} else if (before.after(toCheckstarttime)
									&& before.before(toCheckstoptime)) {
								isconflict = daycharacter
										+ "#"
										+ cursor.getInt(columnstarth)
										+ "#"
										+ cursor.getInt(columnstartm)
										+ "#"
										+ cursor.getString(columnstartampm)
										+ "#"
										+ cursor.getInt(columnstoph)
										+ "#"
										+ cursor.getInt(columnstopm)
										+ "#"
										+ cursor.getString(columnstopampm);

								conflictarraylist.add(isconflict);
								if (isreturn) {
									cursor.close();
									getInstance().closeDatabase();
									return conflictarraylist;
								}
							} else if (after.after(toCheckstarttime)
									&& after.before(toCheckstoptime)) {
								isconflict = daycharacter
										+ "#"
										+ cursor.getInt(columnstarth)
										+ "#"
										+ cursor.getInt(columnstartm)
										+ "#"
										+ cursor.getString(columnstartampm)
										+ "#"
										+ cursor.getInt(columnstoph)
										+ "#"
										+ cursor.getInt(columnstopm)
										+ "#"
										+ cursor.getString(columnstopampm);

								conflictarraylist.add(isconflict);
								if (isreturn) {
									cursor.close();
									getInstance().closeDatabase();
									return conflictarraylist;
								}
							}
						} catch (Exception e) {
						}
					}

				} while (cursor.moveToNext());
			}
		}

		cursor.close();
		getInstance().closeDatabase();
		return conflictarraylist;
	}

	/**
	 * Collects each day letter of other profiles on the same Wi-Fi name (LIKE match) that also
	 * appears in selecteddays. Letters can repeat: two other profiles both holding M, with M
	 * selected, give "MM". An empty result means no overlap.
	 */
	public String checkWifiProfileConflicts(String profileEditName,
			String wifiSSID, String selecteddays) {
		SQLiteDatabase db = getInstance().openDatabase();
		String conflicteddays = "";
		String selectQuery = "SELECT "
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_PROFILENAME + " NOT LIKE ? AND "
				+ Constants.APPLICATION_WIFI_SSID + " LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] {
				profileEditName, wifiSSID });

		int columndays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);

		if (cursor.moveToFirst()) {
			do {
				String days = cursor.getString(columndays);
				for (int i = 0; i < days.length(); i++) {
					char daycharacter = days.charAt(i);
					if (selecteddays
							.contains(Character.toString(daycharacter))) {
						conflicteddays += Character.toString(daycharacter);
					}
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return conflicteddays;
	}

	/**
	 * Returns each enabled profile name (flag '1') once, in table order.
	 */
	public ArrayList<String> getAllEnabledProfile() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_IDNAME + " WHERE "
				+ Constants.APPLICATION_ENABLED_PROFILE + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Returns each enabled password name once, in table order.
	 */
	public ArrayList<String> getAllEnabledPassword() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_NAME
				+ " FROM " + DatabaseManager.TABLE_MULTIPLE_PASSWORD
				+ " WHERE " + Constants.MULTIPLE_PASSWORD_ISENABLED + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.MULTIPLE_PASSWORD_NAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Rewrites stored lock values into MD5 form for every password whose type is not TIMEPIN.
	 * Calculator values that do not already contain "calc" become SETTING_CALC_EQUATION, "#-#" and
	 * the MD5 of the old value. Other types are hashed unless Utils.isValidMD5 already accepts
	 * them, so a second run leaves hashed rows unchanged.
	 */
	public void updateAllMultiPasswordTable(Context context) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_ID + ","
				+ Constants.MULTIPLE_PASSWORD_LOCKTYPE + ","
				+ Constants.MULTIPLE_PASSWORD_LOCKVALUE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_LOCKTYPE + "!='"
				+ Constants.LOCK_TYPE_TIMEPIN + "'";

		Debugger.logD(selectQuery);
		Cursor cursor = db.rawQuery(selectQuery, null);

		int password_id = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_ID);
		int password_locktype = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKTYPE);
		int password_lock_value = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKVALUE);

		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(password_id);
				String type = cursor.getString(password_locktype);
				String value = cursor.getString(password_lock_value);

				Debugger.logD(id + " : " + type);

				/** Checks for password type/pin type */
				if (type.equals(Constants.LOCK_TYPE_CALC)) {
					if (!value.contains("calc")) {

						/** For Constants.SETTING_CALC_EQUATION column */
						DatabaseManager.updateOnlyValueInMultiplePasswordTable(
								context,
								id,
								Constants.SETTING_CALC_EQUATION
										+ "#-#"
										+ Utils.convetToMD5(value));
					}
				} else if (!Utils.isValidMD5(value)) {
					DatabaseManager.updateOnlyValueInMultiplePasswordTable(
							context, id, Utils.convetToMD5(value));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
	}

	/**
	 * Builds two maps from enabled passwords. They are keyed by a row's whole package string and
	 * whole fake-dialog string, and each maps to "type###value". Rows with the same key string
	 * overwrite each other, and the last one read wins.
	 */
	public void setMultiplePasswordArray() {
		Map<String, String> map = new HashMap<String, String>();
		Map<String, String> fakeMap = new HashMap<String, String>();

		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_LOCKTYPE
				+ "," + Constants.MULTIPLE_PASSWORD_LOCKVALUE + ","
				+ Constants.MULTIPLE_PASSWORD_PACKAGE + ","
				+ Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE + " FROM "
				+ DatabaseManager.TABLE_MULTIPLE_PASSWORD + " WHERE "
				+ Constants.MULTIPLE_PASSWORD_ISENABLED + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		int columnType = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKTYPE);
		int columnValue = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_LOCKVALUE);
		int columnPackage = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);
		int columnFakePackage = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE);

		if (cursor.moveToFirst()) {
			do {
				String type = cursor.getString(columnType);
				String value = cursor.getString(columnValue);
				String packages = cursor.getString(columnPackage);
				String fakePackages = cursor.getString(columnFakePackage);
				Log.d("AAAPPP", packages + " -> " + fakePackages);
				map.put(packages, type + "###" + value);
				fakeMap.put(fakePackages, type + "###" + value);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		// The finished maps replace LockService.map and LockService.fakeMap with one assignment
		// each, after the connection is released.
		LockService.map = map;
		LockService.fakeMap = fakeMap;
	}

	/**
	 * Joins every password's package string and counts the distinct names after splitting on "#".
	 * Example: "a#b#" and "b#c#" join to "a#b#b#c#", which gives 3.
	 */
	public int getAppCountInIndividualApp() {
		int count = 0;
		String packages = "";

		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  " + Constants.MULTIPLE_PASSWORD_PACKAGE
				+ " FROM " + DatabaseManager.TABLE_MULTIPLE_PASSWORD;

		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnPackage = cursor
				.getColumnIndex(Constants.MULTIPLE_PASSWORD_PACKAGE);

		if (cursor.moveToFirst()) {
			do {
				packages += cursor.getString(columnPackage);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		if (!TextUtils.isEmpty(packages)) {
			String[] apps = packages.split("#");

			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < apps.length; i++) {
				if (!list.contains(apps[i]))
					list.add(apps[i]);
			}
			count = list.size();
		}
		return count;
	}

	/**
	 * Counts the rows of enabled profiles (flag '1'), repeated names included.
	 */
	public int getAllEnabledProfileCount() {
		SQLiteDatabase db = getInstance().openDatabase();
		int count = 0;
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_PROFILE_IDNAME + " WHERE "
				+ Constants.APPLICATION_ENABLED_PROFILE + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * This method inserts entry for the verifying if primary folder for this
	 * folder is exist or encrypted folder for this is created.
	 * 
	 * @param originalpath
	 *            Phone or External storage path to be saved
	 * @param encryptedpath
	 *            Corresponding encrypted folder name
	 * */
	public void insertIntoPhotoVoltTable(String originalpath,
			String encryptedpath) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.APPLICATION_PHOTO_ORIGINAL_PATH, originalpath);
		values.put(Constants.APPLICATION_PHOTO_ENCRYPTED_PATH, encryptedpath);

		db.insert(DatabaseManager.TABLE_PHOTO_VOLT_DETAILS, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * This function is to check whether tempfolder already exists on encrypted
	 * photo path. Returns the encrypted folder name, or an empty string if
	 * none is found.
	 */
	public String checkDerictoryAlreadyExistInPhotoVolt(String directoryname) {
		SQLiteDatabase db = getInstance().openDatabase();
		// Quotes are doubled for the literal. The original path must match exactly, and the last
		// matching row wins.
		directoryname = directoryname.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PHOTO_ENCRYPTED_PATH + " FROM "
				+ DatabaseManager.TABLE_PHOTO_VOLT_DETAILS + " WHERE "
				+ Constants.APPLICATION_PHOTO_ORIGINAL_PATH + "='"
				+ directoryname + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		String directoryencryptedname = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PHOTO_ENCRYPTED_PATH);
		if (cursor.moveToFirst()) {
			do {
				directoryencryptedname = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return directoryencryptedname;
	}

	/**
	 * The encrypted name is bound as a parameter. Returns "" when no row has it.
	 */
	public String getOriginalPhoneFolderNameFromEncryptedName(
			String Encrypteddirectoryname) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PHOTO_ORIGINAL_PATH + " FROM "
				+ DatabaseManager.TABLE_PHOTO_VOLT_DETAILS + " WHERE "
				+ Constants.APPLICATION_PHOTO_ENCRYPTED_PATH + "=?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { Encrypteddirectoryname });
		String directoryOriginalname = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_PHOTO_ORIGINAL_PATH);
		if (cursor.moveToFirst()) {
			do {
				directoryOriginalname = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return directoryOriginalname;
	}

	/**
	 * Method to delete row from photoVolt details.
	 * 
	 * @return status of the delete
	 * */
	public boolean deleteRowFromPhotopVoltDetailTable(String folderName) {
		// LIKE makes '%' and '_' in folderName act as wildcards and ignores ASCII case, so one
		// call can remove more than one row.
		String where = Constants.APPLICATION_PHOTO_ENCRYPTED_PATH
				+ " like ?";
		boolean success = deleteValuesFromTable(
				DatabaseManager.TABLE_PHOTO_VOLT_DETAILS, where,
				new String[] { folderName });
		return success;
	}

	/**
	 * Backslashes are doubled before quotes are escaped; in the reverse order, the backslash added
	 * before each quote would itself be doubled. Example: C:\x"y becomes C:\\x\"y. A null value
	 * stays null.
	 */
	private String jsonEscape(String value) {
		return value == null ? null : value.replace("\\", "\\\\").replace(
				"\"", "\\\"");
	}

	/**
	 * Produces {"photosTableBackup" : [ … ] } holding one object per row, keyed by the two
	 * column-name constants. isLast decides the separator, so commas fall only between objects. An
	 * empty table gives an empty array.
	 */
	public String generateBackupFileForPhotosTable() {
		SQLiteDatabase db = getInstance().openDatabase();

		String backupString = "{\"photosTableBackup\" : [";
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PHOTO_ORIGINAL_PATH + ","
				+ Constants.APPLICATION_PHOTO_ENCRYPTED_PATH + " FROM "
				+ DatabaseManager.TABLE_PHOTO_VOLT_DETAILS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnOriginalPath = cursor
				.getColumnIndex(Constants.APPLICATION_PHOTO_ORIGINAL_PATH);
		int columnEncryptedPath = cursor
				.getColumnIndex(Constants.APPLICATION_PHOTO_ENCRYPTED_PATH);
		if (cursor.moveToFirst()) {
			do {
				if (!cursor.isLast()) {
					backupString += ("{\""
							+ Constants.APPLICATION_PHOTO_ORIGINAL_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnOriginalPath))
							+ "\",\""
							+ Constants.APPLICATION_PHOTO_ENCRYPTED_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnEncryptedPath))
							+ "\"},");
				} else {
					backupString += ("{\""
							+ Constants.APPLICATION_PHOTO_ORIGINAL_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnOriginalPath))
							+ "\",\""
							+ Constants.APPLICATION_PHOTO_ENCRYPTED_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnEncryptedPath))
							+ "\"}");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		backupString += "] }";
		return backupString;
	}

	/**
	 * Records one original/encrypted video folder pair. The result of insert is discarded.
	 */
	public void insertIntoVideoVoltTable(String originalpath,
			String encryptedpath) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.APPLICATION_VIDEO_ORIGINAL_PATH, originalpath);
		values.put(Constants.APPLICATION_VIDEO_ENCRYPTED_PATH, encryptedpath);

		db.insert(DatabaseManager.TABLE_VIDEO_VOLT_DETAILS, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * This function is to check whether tempfolder alread exists on encrypted
	 * video path. Returns the encrypted folder name, or an empty string if
	 * none is found.
	 */
	public String checkDerictoryAlreadyExistInVideoVolt(String directoryname) {
		SQLiteDatabase db = getInstance().openDatabase();
		// Quotes are doubled for the literal. Returns the encrypted name of the last exact match,
		// or "".
		directoryname = directoryname.replaceAll("'", "''");

		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_VIDEO_ENCRYPTED_PATH + " FROM "
				+ DatabaseManager.TABLE_VIDEO_VOLT_DETAILS + " WHERE "
				+ Constants.APPLICATION_VIDEO_ORIGINAL_PATH + "='"
				+ directoryname + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String directoryencryptedname = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_VIDEO_ENCRYPTED_PATH);
		if (cursor.moveToFirst()) {
			do {
				directoryencryptedname = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return directoryencryptedname;
	}

	/**
	 * The encrypted name is bound as a parameter. Returns the original folder, or "" when there is
	 * no row.
	 */
	public String getOriginalvideofoldernamefromencryptedname(
			String Encrypteddirectoryname) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_VIDEO_ORIGINAL_PATH + " FROM "
				+ DatabaseManager.TABLE_VIDEO_VOLT_DETAILS + " WHERE "
				+ Constants.APPLICATION_VIDEO_ENCRYPTED_PATH + "=?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { Encrypteddirectoryname });

		String directoryOriginalname = "";
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_VIDEO_ORIGINAL_PATH);
		if (cursor.moveToFirst()) {
			do {
				directoryOriginalname = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return directoryOriginalname;
	}

	/**
	 * Matches with LIKE, so wildcards in folderName can remove several rows.
	 */
	public boolean deleterowfromvideovoltDetailTable(String folderName) {
		String where = Constants.APPLICATION_VIDEO_ENCRYPTED_PATH
				+ " like ?";
		boolean success = deleteValuesFromTable(
				DatabaseManager.TABLE_VIDEO_VOLT_DETAILS, where,
				new String[] { folderName });
		return success;
	}

	/**
	 * Uses the same layout as the photo backup, under the key videosTableBackup.
	 */
	public String generateBackupFileForVideosTable() {
		SQLiteDatabase db = getInstance().openDatabase();

		String backupString = "{\"videosTableBackup\" : [";
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_VIDEO_ORIGINAL_PATH + ","
				+ Constants.APPLICATION_VIDEO_ENCRYPTED_PATH + " FROM "
				+ DatabaseManager.TABLE_VIDEO_VOLT_DETAILS;
		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnOriginalPath = cursor
				.getColumnIndex(Constants.APPLICATION_VIDEO_ORIGINAL_PATH);
		int columnEncryptedPath = cursor
				.getColumnIndex(Constants.APPLICATION_VIDEO_ENCRYPTED_PATH);
		if (cursor.moveToFirst()) {
			do {
				if (!cursor.isLast()) {
					backupString += ("{\""
							+ Constants.APPLICATION_VIDEO_ORIGINAL_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnOriginalPath))
							+ "\",\""
							+ Constants.APPLICATION_VIDEO_ENCRYPTED_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnEncryptedPath))
							+ "\"},");
				} else {
					backupString += ("{\""
							+ Constants.APPLICATION_VIDEO_ORIGINAL_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnOriginalPath))
							+ "\",\""
							+ Constants.APPLICATION_VIDEO_ENCRYPTED_PATH
							+ "\":\"" + jsonEscape(cursor.getString(columnEncryptedPath))
							+ "\"}");
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		backupString += "] }";
		return backupString;
	}

	/**
	 * Stores one location profile; days is kept as the string of day letters that the conflict
	 * checks search.
	 */
	public void insertIntoLocationProfileTable(String profileID,
			String profilename, String wifiSSID, String operationMode,
			String isEnable, String days) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.APPLICATION_LOCATION_PROFILEID, profileID);
		values.put(Constants.APPLICATION_PROFILENAME, profilename);
		values.put(Constants.APPLICATION_WIFI_SSID, wifiSSID);
		values.put(Constants.APPLICATION_OPERATION, operationMode);
		values.put(Constants.APPLICATION_ENABLED_PROFILE, isEnable);
		values.put(Constants.APPLICATION_DAYS, days);
		db.insert(DatabaseManager.TABLE_LOCATION_PROFILES, null, values);
		getInstance().closeDatabase();
	}

	/**
	 * Returns one "name#-#ssid#-#operation#-#days" entry per row; repeats are kept.
	 */
	public ArrayList<String> getAllDistinctLocationProfile() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + ","
				+ Constants.APPLICATION_WIFI_SSID + ","
				+ Constants.APPLICATION_OPERATION + ","
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES;
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int columnProfileName = cursor
				.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		int columnSSID = cursor.getColumnIndex(Constants.APPLICATION_WIFI_SSID);
		int columnOperation = cursor
				.getColumnIndex(Constants.APPLICATION_OPERATION);
		int columnDays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);

		if (cursor.moveToFirst()) {
			do {
				profilelist.add(cursor.getString(columnProfileName) + "#-#"
						+ cursor.getString(columnSSID) + "#-#"
						+ cursor.getString(columnOperation) + "#-#"
						+ cursor.getString(columnDays));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Counts all rows of the location profile table.
	 */
	public int getAllDistinctLocationProfileCount() {
		int count = 0;
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + ","
				+ Constants.APPLICATION_WIFI_SSID + ","
				+ Constants.APPLICATION_OPERATION + ","
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES;

		Cursor cursor = db.rawQuery(selectQuery, null);
		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();

		return count;

	}

	/**
	 * Joins the day strings of other profiles on the same Wi-Fi name, keeping repeated letters:
	 * "MT" and "TW" give "MTTW".
	 */
	public String getAllDistinctDaysForLocationProfile(String wifiName,
			String profilename) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectedDays = "";
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_WIFI_SSID + " LIKE ? AND "
				+ Constants.APPLICATION_PROFILENAME + " NOT LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { wifiName,
				profilename });

		int columnDays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);
		if (cursor.moveToFirst()) {
			do {
				selectedDays += cursor.getString(columnDays);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return selectedDays;
	}

	/**
	 * Returns the names of all location profiles except the given id (NOT LIKE), repeats kept.
	 */
	public ArrayList<String> getAllDistinctLocationProfileNameOnly(
			String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_LOCATION_PROFILEID
				+ " NOT LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });

		ArrayList<String> profilelist = new ArrayList<String>();
		int columnProfileName = cursor
				.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		if (cursor.moveToFirst()) {
			do {
				profilelist.add(cursor.getString(columnProfileName));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return profilelist;
	}

	/**
	 * Returns each enabled location profile name once, in table order.
	 */
	public ArrayList<String> getAllEnabledLocationProfile() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_ENABLED_PROFILE + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Returns each location profile name once, in table order.
	 */
	public ArrayList<String> getAllLocationProfileNames() {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES;
		Cursor cursor = db.rawQuery(selectQuery, null);

		ArrayList<String> profilelist = new ArrayList<String>();
		int column = cursor.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		if (cursor.moveToFirst()) {
			do {
				if (!profilelist.contains(cursor.getString(column))) {
					profilelist.add(cursor.getString(column));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return profilelist;
	}

	/**
	 * Counts enabled location profile rows.
	 */
	public int getAllEnabledLocationProfileCount() {
		SQLiteDatabase db = getInstance().openDatabase();
		int count = 0;
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_ENABLED_PROFILE + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();

		return count;
	}

	/**
	 * Quotes are doubled for an exact match. Returns the last matching id, or null.
	 */
	public String getProfileIDFromLocationProfileName(String profilename) {
		SQLiteDatabase db = getInstance().openDatabase();
		profilename = profilename.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_LOCATION_PROFILEID + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_PROFILENAME + "='" + profilename + "'";
		Cursor cursor = db.rawQuery(selectQuery, null);

		String profileID = null;
		int column = cursor
				.getColumnIndex(Constants.APPLICATION_LOCATION_PROFILEID);
		if (cursor.moveToFirst()) {
			do {
				profileID = cursor.getString(column);

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return profileID;
	}

	/**
	 * Reads only the SSID column of the three selected. Returns one entry per row other than the
	 * given profile id, repeats kept.
	 */
	public ArrayList<String> getAllDistinctWiFiSsidnameintable(String ProfileID) {
		SQLiteDatabase db = getInstance().openDatabase();
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_PROFILENAME + ","
				+ Constants.APPLICATION_WIFI_SSID + ","
				+ Constants.APPLICATION_OPERATION + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_LOCATION_PROFILEID
				+ " NOT LIKE ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { ProfileID });

		ArrayList<String> profilelist = new ArrayList<String>();
		int columnSSID = cursor.getColumnIndex(Constants.APPLICATION_WIFI_SSID);
		if (cursor.moveToFirst()) {
			do {
				profilelist.add(cursor.getString(columnSSID));

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return profilelist;
	}

	/**
	 * Returns "id#-#operation#-#name#-#days" for the first enabled profile on this Wi-Fi name
	 * whose days contain currentday. If none contains it, the string still holds the last enabled
	 * row read, so callers must check the days field. Only a name with no enabled rows yields "".
	 */
	public String toCheckThisWifiLocationProfileisEnabled(String wifiname,
			String currentday) {
		SQLiteDatabase db = getInstance().openDatabase();
		wifiname = wifiname.replaceAll("'", "''");
		String selectQuery = "SELECT  "
				+ Constants.APPLICATION_LOCATION_PROFILEID + ","
				+ Constants.APPLICATION_OPERATION + ","
				+ Constants.APPLICATION_PROFILENAME + ","
				+ Constants.APPLICATION_DAYS + " FROM "
				+ DatabaseManager.TABLE_LOCATION_PROFILES + " WHERE "
				+ Constants.APPLICATION_WIFI_SSID + "='" + wifiname + "' AND "
				+ Constants.APPLICATION_ENABLED_PROFILE + "='1'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		String profileID = "";
		int columnprfileID = cursor
				.getColumnIndex(Constants.APPLICATION_LOCATION_PROFILEID);
		int columnoperationMode = cursor
				.getColumnIndex(Constants.APPLICATION_OPERATION);
		int columnProfileName = cursor
				.getColumnIndex(Constants.APPLICATION_PROFILENAME);
		int columnDays = cursor.getColumnIndex(Constants.APPLICATION_DAYS);
		if (cursor.moveToFirst()) {
			do {
				profileID = cursor.getString(columnprfileID) + "#-#"
						+ cursor.getString(columnoperationMode) + "#-#"
						+ cursor.getString(columnProfileName) + "#-#"
						+ cursor.getString(columnDays);
				if (cursor.getString(columnDays).contains(currentday)) {
					cursor.close();
					getInstance().closeDatabase();
					return profileID;
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return profileID;
	}

	/**
	 * New rows start with the mail-sent flag set to "0".
	 */
	public void insertintoPasswordPhotoTable(String originalpath,
			String locktype, String timestamp, String applicationName) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.PHOTO_PATH, originalpath);
		values.put(Constants.LOCK_TYPE_IN_WRONG_PASSWORD, locktype);
		values.put(Constants.TIMESTAMP, timestamp);
		values.put(Constants.WRONG_PASSWORD_APPNAME, applicationName);
		values.put(Constants.WRONG_PASSWORD_ISMAILSENT, "0");

		db.insert(DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH, null,
				values);
		getInstance().closeDatabase();
	}

	/**
	 * For each stored app value that is not an installed package, passes the old value and
	 * Utils.getPakageName's result to DatabaseManager.updateAppNameToPackageNAme. A value stored
	 * on several rows is handled once per row.
	 */
	public void updatePasswordPhotoTable(Context context) {
		SQLiteDatabase db = getInstance().openDatabase();
		Debugger.logD("updatePasswordPhotoTable");

		String selectQuery = "SELECT  "
				+ Constants.WRONG_PASSWORD_APPNAME + " FROM "
				+ DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH;
		Cursor cursor = db.rawQuery(selectQuery, null);

		int columnappName = cursor
				.getColumnIndex(Constants.WRONG_PASSWORD_APPNAME);

		if (cursor.moveToFirst()) {
			do {
				String packageName = cursor.getString(columnappName);
				if (!Utils.isPackageExist(context, packageName)) {
					Debugger.logD("isPackageExist");
					String temp = Utils.getPakageName(context, packageName);
					Log.d("PPP", temp);
					DatabaseManager.updateAppNameToPackageNAme(context,
							packageName, temp);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
	}

	/**
	 * Rows are sorted by TIMESTAMP descending, and only the first row per app value is kept. Each
	 * app therefore appears once, with its greatest timestamp, as
	 * "path#-#locktype#-#timestamp#-#app".
	 */
	public ArrayList<String> getAllPhotosWhithDataforWrongPassword() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.PHOTO_PATH + ","
				+ Constants.LOCK_TYPE_IN_WRONG_PASSWORD + ","
				+ Constants.TIMESTAMP + ","
				+ Constants.WRONG_PASSWORD_APPNAME + " FROM "
				+ DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH
				+ " ORDER BY " + Constants.TIMESTAMP + " DESC";
		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<String> photoPathlist = new ArrayList<String>();
		ArrayList<String> applicationGroupName = new ArrayList<String>();
		int columnPhotopath = cursor.getColumnIndex(Constants.PHOTO_PATH);
		int columnpasswordtype = cursor
				.getColumnIndex(Constants.LOCK_TYPE_IN_WRONG_PASSWORD);
		int columnTimestamp = cursor.getColumnIndex(Constants.TIMESTAMP);
		int columnappName = cursor
				.getColumnIndex(Constants.WRONG_PASSWORD_APPNAME);
		if (cursor.moveToFirst()) {
			do {
				if (!applicationGroupName.contains(cursor
						.getString(columnappName))) {

					applicationGroupName
							.add(cursor.getString(columnappName));
					photoPathlist.add(cursor.getString(columnPhotopath) + "#-#"
							+ cursor.getString(columnpasswordtype) + "#-#"
							+ cursor.getString(columnTimestamp) + "#-#"
							+ cursor.getString(columnappName));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return photoPathlist;
	}

	/**
	 * Returns every row for one app, TIMESTAMP descending, with five fields; the mail-sent flag
	 * comes last.
	 */
	public ArrayList<String> getAllPhotosForDataForPerticularApplication(
			String applicationName) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.PHOTO_PATH + ","
				+ Constants.LOCK_TYPE_IN_WRONG_PASSWORD + ","
				+ Constants.TIMESTAMP + ","
				+ Constants.WRONG_PASSWORD_APPNAME + ","
				+ Constants.WRONG_PASSWORD_ISMAILSENT + " FROM "
				+ DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH
				+ " WHERE "
				+ Constants.WRONG_PASSWORD_APPNAME + " = ? ORDER BY "
				+ Constants.TIMESTAMP + " DESC";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { applicationName });
		ArrayList<String> photoPathlist = new ArrayList<String>();
		int columnPhotopath = cursor.getColumnIndex(Constants.PHOTO_PATH);
		int columnpasswordtype = cursor
				.getColumnIndex(Constants.LOCK_TYPE_IN_WRONG_PASSWORD);
		int columnTimestamp = cursor.getColumnIndex(Constants.TIMESTAMP);
		int columnappName = cursor
				.getColumnIndex(Constants.WRONG_PASSWORD_APPNAME);
		int columnIsMailSent = cursor
				.getColumnIndex(Constants.WRONG_PASSWORD_ISMAILSENT);
		if (cursor.moveToFirst()) {
			do {
				photoPathlist.add(cursor.getString(columnPhotopath) + "#-#"
						+ cursor.getString(columnpasswordtype) + "#-#"
						+ cursor.getString(columnTimestamp) + "#-#"
						+ cursor.getString(columnappName) + "#-#"
						+ cursor.getString(columnIsMailSent));
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return photoPathlist;
	}

	/**
	 * Returns the photo paths of one app in table order. The app value is bound as a parameter.
	 */
	public ArrayList<String> getAllPhotosPathForPerticularApp(
			String applicationName) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.PHOTO_PATH + " FROM "
				+ DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH
				+ " WHERE "
				+ Constants.WRONG_PASSWORD_APPNAME + " = ?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { applicationName });
		ArrayList<String> photoPathlist = new ArrayList<String>();
		int columnPhotopath = cursor.getColumnIndex(Constants.PHOTO_PATH);

		if (cursor.moveToFirst()) {
			do {
				photoPathlist.add(cursor.getString(columnPhotopath));
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();
		return photoPathlist;
	}

	/**
	 * Counts one app's photo rows without reading them.
	 */
	public int getAllPhotosCountForPerticularApp(String applicationName) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  "
				+ Constants.PHOTO_PATH + " FROM "
				+ DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH
				+ " WHERE "
				+ Constants.WRONG_PASSWORD_APPNAME + " = ?";
		Cursor cursor = db.rawQuery(selectQuery,
				new String[] { applicationName });
		int count = cursor.getCount();
		cursor.close();
		getInstance().closeDatabase();
		return count;
	}

	/**
	 * Method to delete row from wrong password attemp table.
	 * 
	 * @return status of the delete
	 * */
	public boolean deleterowFromWrongPasswordAttemptTable(String timestamp) {
		// Matches with LIKE, so wildcards in the timestamp widen the match.
		String where = Constants.TIMESTAMP + " like ?";
		boolean success = deleteValuesFromTable(
				DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH, where,
				new String[] { timestamp });
		return success;
	}

	public boolean deleteFromWrongPasswordAttemptTable() {
		// An empty condition removes every row of the table.
		String where = "";
		boolean success = deleteValuesFromTable(
				DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH, where);
		return success;
	}

	/**
	 * Deletes every photo row of one app by exact, bound match.
	 */
	public boolean deleteFromWrongPasswordForPerticularApplication(
			String applicationName) {
		String where = Constants.WRONG_PASSWORD_APPNAME + " = ?";
		boolean success = deleteValuesFromTable(
				DatabaseManager.TABLE_WRONG_PASSWORD_PHOTOS_PATH, where,
				new String[] { applicationName });
		return success;
	}

	public void insertintoThemeTable(Theme theme) {
		SQLiteDatabase db = getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put(Constants.THEME_NAME, theme.getThemeName());
		values.put(Constants.THEME_IMAGE_URL, theme.getPreviewImageURL());
		values.put(Constants.THEME_PLAYSTORE_LINK, theme.getPlayStoreLink());
		values.put(Constants.THEME_DESCRIPTION, theme.getDescription());
		values.put(Constants.THEME_DOWNLOAD, theme.getTotalDownloads());
		values.put(Constants.THEME_PACKAGENAME, theme.getPackageName());

		/** If insert fails (returns -1), update the existing row instead. */
		if (db.insert(DatabaseManager.TABLE_THEME, null, values) == -1) {
			db.update(DatabaseManager.TABLE_THEME, values,
					Constants.THEME_PLAYSTORE_LINK + "=?",
					new String[] { theme.getPlayStoreLink() });
		}
		getInstance().closeDatabase();
	}

	/**
	 * Builds one Theme per row from six strings in constructor order: name, image URL, store link,
	 * description, downloads, package.
	 */
	public ArrayList<Theme> getAllThemes() {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  * FROM "
				+ DatabaseManager.TABLE_THEME;
		ArrayList<Theme> themeArray = new ArrayList<Theme>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnName = cursor.getColumnIndex(Constants.THEME_NAME);
		int columnUrl = cursor.getColumnIndex(Constants.THEME_IMAGE_URL);
		int columnLink = cursor.getColumnIndex(Constants.THEME_PLAYSTORE_LINK);
		int columnDescription = cursor.getColumnIndex(Constants.THEME_DESCRIPTION);
		int columnDownload = cursor.getColumnIndex(Constants.THEME_DOWNLOAD);
		int columnPackage = cursor.getColumnIndex(Constants.THEME_PACKAGENAME);

		if (cursor.moveToFirst()) {
			do {
				Theme theme = new Theme(cursor.getString(columnName),
						cursor.getString(columnUrl), cursor.getString(columnLink),
						cursor.getString(columnDescription), cursor.getString(columnDownload),
						cursor.getString(columnPackage));
				themeArray.add(theme);
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return themeArray;
	}

	/**
	 * Keeps only themes whose package is not installed, checked row by row with
	 * Utils.isPackageExist.
	 */
	public ArrayList<Theme> getAllFeaturedThemes(Context ctx) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  * FROM "
				+ DatabaseManager.TABLE_THEME;
		ArrayList<Theme> themeArray = new ArrayList<Theme>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnName = cursor.getColumnIndex(Constants.THEME_NAME);
		int columnUrl = cursor.getColumnIndex(Constants.THEME_IMAGE_URL);
		int columnLink = cursor.getColumnIndex(Constants.THEME_PLAYSTORE_LINK);
		int columnDescription = cursor
				.getColumnIndex(Constants.THEME_DESCRIPTION);
		int columnDownload = cursor.getColumnIndex(Constants.THEME_DOWNLOAD);
		int columnPackage = cursor.getColumnIndex(Constants.THEME_PACKAGENAME);

		if (cursor.moveToFirst()) {
			do {
				boolean isPackageAvailable = Utils.isPackageExist(ctx,
						cursor.getString(columnPackage));
				if (!isPackageAvailable) {
					Theme theme = new Theme(cursor.getString(columnName),
							cursor.getString(columnUrl), cursor
									.getString(columnLink), cursor
									.getString(columnDescription), cursor
									.getString(columnDownload), cursor
									.getString(columnPackage));
					themeArray.add(theme);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return themeArray;
	}

	/**
	 * Keeps only themes whose package is installed on the device.
	 */
	public ArrayList<Theme> getAllInstalledThemes(Context ctx) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  * FROM "
				+ DatabaseManager.TABLE_THEME;
		ArrayList<Theme> themeArray = new ArrayList<Theme>();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int columnName = cursor.getColumnIndex(Constants.THEME_NAME);
		int columnUrl = cursor.getColumnIndex(Constants.THEME_IMAGE_URL);
		int columnLink = cursor.getColumnIndex(Constants.THEME_PLAYSTORE_LINK);
		int columnDescription = cursor
				.getColumnIndex(Constants.THEME_DESCRIPTION);
		int columnDownload = cursor.getColumnIndex(Constants.THEME_DOWNLOAD);
		int columnPackage = cursor.getColumnIndex(Constants.THEME_PACKAGENAME);

		if (cursor.moveToFirst()) {
			do {
				boolean isPackageAvailable = Utils.isPackageExist(ctx, cursor.getString(columnPackage));
				if (isPackageAvailable) {
					Theme theme = new Theme(cursor.getString(columnName),
							cursor.getString(columnUrl), cursor
									.getString(columnLink), cursor
									.getString(columnDescription), cursor
									.getString(columnDownload), cursor
									.getString(columnPackage));
					themeArray.add(theme);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return themeArray;
	}

	/**
	 * Returns the name of the theme with this package only if that package is installed; otherwise
	 * returns "".
	 */
	public String getThemeNameFromPackageName(Context ctx, String packageName) {
		SQLiteDatabase db = getInstance().openDatabase();

		String selectQuery = "SELECT  * FROM "
				+ DatabaseManager.TABLE_THEME + " WHERE "
				+ Constants.THEME_PACKAGENAME + " =?";
		String themeName = "";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { packageName });
		int columnName = cursor.getColumnIndex(Constants.THEME_NAME);
		int columnPackage = cursor.getColumnIndex(Constants.THEME_PACKAGENAME);

		if (cursor.moveToFirst()) {
			do {
				boolean isPackageAvailable = Utils.isPackageExist(ctx,
						cursor.getString(columnPackage));
				if (isPackageAvailable) {
					themeName = cursor.getString(columnName);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		getInstance().closeDatabase();

		return themeName;
	}
}
