/*
 * Defines the app's SQLite schema and wraps every read, insert, update and delete on it in
 * one-call static helpers, most taking a Context. Each schema is a pair of parallel arrays, one of
 * column names and one of SQL types, and createTableLockApplication feeds those pairs to
 * DatabaseHelper.onCreateNewTable, one pair per table. Each query method builds a new
 * DatabaseHelper, calls initializeInstance with it, and builds a condition string in which every
 * caller-supplied value passes through sqlLiteral. It then calls the matching helper operation and
 * returns its boolean or its rows. Flags are stored as the strings "0" and "1", so callers must
 * pass and compare them as text.
 */
package quaridor.applockzilla.utils;

import quaridor.applockzilla.objects.MyApplicationInfo;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DatabaseManager {
	/**
	 * Table names shared by table creation and by every query below; changing one renames the
	 * table that gets created but leaves existing data under the old name.
	 */
	public static String TABLE_LOCK_APPLICATIONS = "LockedApplications";
	public static String TABLE_GROUP_APPLICATIONS = "GroupApplications";
	public static String TABLE_GROUP_IDNAME = "GroupIDname";
	public static String TABLE_PROFILE_LOCKEDAPPLICATION = "profilelockedapplication";
	public static String TABLE_PROFILE_IDNAME = "profileIDname";
	public static String TABLE_PROFILE_SCHEDULE_TIMING = "profilescheduletiming";
	public static String TABLE_PHOTO_VOLT_DETAILS = "photovoltdetails";
	public static String TABLE_VIDEO_VOLT_DETAILS = "videovoltdetails";
	public static String TABLE_LOCATION_PROFILES = "LocationProfiles";
	public static String TABLE_WRONG_PASSWORD_PHOTOS_PATH = "WrongPasswordPath";
	public static String TABLE_THEME = "Themes";
	public static String TABLE_MULTIPLE_PASSWORD = "multiplePassword";

	/**
	 * Column order for the locked-applications table; the value array in
	 * insertNewLockedApplication is positional and must list values in exactly this order.
	 */
	static String[] getLockApplicationAllColumnNamesArray() {
		String[] columnNameArray = { Constants.APPLICATION_LABEL,
				Constants.APPLICATION_NAME, Constants.APPLICATION_PACKAGE_NAME,
				Constants.APPLICATION_ICON, Constants.APPLICATION_INCLUDED,
				Constants.APPLICATION_IMPORTANT,
				Constants.APPLICATION_LAST_OPEN_TIME,
				Constants.APPLICATION_FAKEDIALOG };
		return columnNameArray;
	}

	static String[] getLockApplicationAllColumnTypesArray() {
		// Paired by index with the names above, 8 entries each: index 2 makes the package name the
		// primary key, and index 3 types the icon column as BLOB.
		String[] columnTypeArray = {

		"TEXT ", "TEXT",
				"TEXT PRIMARY KEY ", "BLOB", "INTEGER", "INTEGER", "TEXT",
				"INTEGER" };
		return columnTypeArray;
	}

	private static String[] getGroupwiseApplicationAllColumnNamesArray() {
		// Same columns as the locked table with a group id in front, 9 in all; no primary key is
		// declared, so these declarations do not stop one package from appearing in several
		// groups.
		String[] columnNameArray = { Constants.APPLICATION_GROUPID,
				Constants.APPLICATION_LABEL, Constants.APPLICATION_NAME,
				Constants.APPLICATION_PACKAGE_NAME, Constants.APPLICATION_ICON,
				Constants.APPLICATION_INCLUDED,
				Constants.APPLICATION_IMPORTANT,
				Constants.APPLICATION_LAST_OPEN_TIME,
				Constants.APPLICATION_FAKEDIALOG };
		return columnNameArray;
	}

	private String[] getGroupwiseApplicationAllColumnTypesArray() {
		// Nine types matching the group column names by position; unlike the locked table, the
		// package name here is plain TEXT.
		String[] columnTypeArray = {

		"TEXT", "TEXT", "TEXT", "TEXT", "BLOB", "INTEGER", "INTEGER", "TEXT",
				"INTEGER" };
		return columnTypeArray;
	}

	private static String[] getGroupIDnameColumnNamesArray() {
		// Maps a group id to its display name and an enabled flag; updateGroupName and
		// deleteOldCreatedGroupfromIDNametable match rows on the id column.
		String[] columnNameArray = { Constants.APPLICATION_GROUPID,
				Constants.APPLICATION_GROUPNAME,
				Constants.APPLICATION_ENABLED_PROFILE

		};
		return columnNameArray;
	}

	private String[] getGroupIDnameColumnTypesArray() {
		String[] columnTypeArray = {
				"TEXT",
				"TEXT",
				"TEXT",

		};
		return columnTypeArray;
	}

	private static String[] getProfilIDnameColumnNamesArray() {
		// Profile counterpart of the group id-name table; updateprofileIdNameEnableTable matches
		// on the name column, and the delete method matches on the id column.
		String[] columnNameArray = { Constants.APPLICATION_PROFILEID,
				Constants.APPLICATION_PROFILENAME,
				Constants.APPLICATION_ENABLED_PROFILE

		};
		return columnNameArray;
	}

	private String[] getProfileIDnameColumnTypesArray() {
		String[] columnTypeArray = { "TEXT", "TEXT", "TEXT" };
		return columnTypeArray;
	}

	private static String[] getProfilewiseLockApplicationAllColumnNamesArray() {
		// One table holds two kinds of row, told apart by the is-group column: single-application
		// rows and group rows, the latter carrying a group id and the last column's fake-dialog
		// string.
		String[] columnNameArray = { Constants.APPLICATION_PROFILEID,
				Constants.APPLICATION_ISGROUP, Constants.APPLICATION_GROUPID,
				Constants.APPLICATION_LABEL, Constants.APPLICATION_NAME,
				Constants.APPLICATION_PACKAGE_NAME,
				Constants.APPLICATION_ICON, Constants.APPLICATION_INCLUDED,
				Constants.APPLICATION_IMPORTANT,
				Constants.APPLICATION_LAST_OPEN_TIME,
				Constants.APPLICATION_FAKEDIALOG,
				Constants.APPLICATION_FAKEDIALOG_STRING_FOR_GROUP };
		return columnNameArray;
	}

	private String[] getProfilewiseLockApplicationAllColumnTypesArray() {
		// Twelve types aligned with the twelve names above; index 6 is the BLOB icon column and no
		// column is a primary key.
		String[] columnTypeArray = {

		"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "BLOB", "INTEGER",
				"INTEGER", "TEXT", "INTEGER", "TEXT" };
		return columnTypeArray;
	}

	private static String[] getScheduledProfileTimeColumnNamesArray() {
		// Start and stop times are kept as separate hour, minute and AM/PM columns rather than one
		// timestamp, along with separate start and stop ids.
		String[] columnNameArray = { Constants.APPLICATION_PROFILEID,
				Constants.APPLICATION_PROFILENAME,
				Constants.APPLICATION_START_HOUR,
				Constants.APPLICATION_START_MINUTE,
				Constants.APPLICATION_START_AMPM,
				Constants.APPLICATION_STOP_HOUR,
				Constants.APPLICATION_STOP_MINUTE,
				Constants.APPLICATION_STOP_AMPM, Constants.APPLICATION_DAYS,
				Constants.APPLICATION_ISENABLED,
				Constants.APPLICATION_OPERATION, Constants.APPLICATION_STARTID,
				Constants.APPLICATION_STOPID, Constants.APPLICATION_GROUPNAME };
		return columnNameArray;
	}

	private String[] getscheduledProfileTimeColumnTypesArray() {
		// Fourteen types matching the fourteen names by index: hours, minutes and the enabled flag
		// are INTEGER, and everything else is TEXT.
		String[] columnTypeArray = {

		"TEXT", "TEXT", "INTEGER", "INTEGER", "TEXT", "INTEGER", "INTEGER",
				"TEXT", "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT", "TEXT" };
		return columnTypeArray;
	}

	/** Column name array of table for photo volt details */
	private static String[] getPhotoVoltColumnNamesArray() {
		String[] columnNameArray = {
				Constants.APPLICATION_PHOTO_ORIGINAL_PATH,
				Constants.APPLICATION_PHOTO_ENCRYPTED_PATH,

		};
		return columnNameArray;
	}

	/** Column type array of table for photo volt details */
	private String[] getPhotoVoltColumnTypesArray() {
		String[] columnTypeArray = {

		"TEXT", "TEXT", };
		return columnTypeArray;
	}

	/** Column name array of table for video volt details */
	private static String[] getVideoVoltColumnNamesArray() {
		String[] columnNameArray = {
				Constants.APPLICATION_VIDEO_ORIGINAL_PATH,
				Constants.APPLICATION_VIDEO_ENCRYPTED_PATH,

		};
		return columnNameArray;
	}

	/** Column type array of table for video volt details */
	private String[] getVideoVoltColumnTypesArray() {
		String[] columnTypeArray = {

		"TEXT", "TEXT", };
		return columnTypeArray;
	}

	/** Column name array of table for Location Aware details */
	private static String[] getLocationProfileColumnNamesArray() {
		// Rows are keyed by the location-profile id column, which
		// deleteOldCreatedProfilefromLocationProfiletable matches; updateLocationProfileIsEnable
		// matches on the profile name instead.
		String[] columnNameArray = {

		Constants.APPLICATION_LOCATION_PROFILEID,
				Constants.APPLICATION_PROFILENAME,
				Constants.APPLICATION_WIFI_SSID,
				Constants.APPLICATION_OPERATION,
				Constants.APPLICATION_ENABLED_PROFILE,
				Constants.APPLICATION_DAYS

		};
		return columnNameArray;
	}

	/** Column type array of table for Location Aware details */
	private String[] getLocationProfileColumnTypesArray() {
		String[] columnTypeArray = {

		"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT"

		};
		return columnTypeArray;
	}

	/** Column name array of table for wrong password photo path */
	private static String[] getPasswordPhotoColumnNamesArray() {
		// The timestamp column is the key updateMailSentThirdEyeTable uses to flag a row, and the
		// app-name column is the one updateAppNameToPackageNAme rewrites.
		String[] columnNameArray = { Constants.PHOTO_PATH,
				Constants.LOCK_TYPE_IN_WRONG_PASSWORD,
				Constants.TIMESTAMP,
				Constants.WRONG_PASSWORD_APPNAME,
				Constants.WRONG_PASSWORD_ISMAILSENT

		};
		return columnNameArray;
	}

	/** Column type array of table for wrong password photo path */
	private String[] getPasswordPhotoColumnTypesArray() {
		String[] columnTypeArray = {

		"TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
		return columnTypeArray;
	}

	/** Column name array of table for Themes */
	private static String[] getThemesColumnNamesArray() {
		String[] columnNameArray = { Constants.THEME_NAME,
				Constants.THEME_IMAGE_URL, Constants.THEME_PLAYSTORE_LINK,
				Constants.THEME_DESCRIPTION, Constants.THEME_DOWNLOAD,
				Constants.THEME_PACKAGENAME

		};
		return columnNameArray;
	}

	/** Column type array of table for Themes */
	private String[] getThemesColumnTypesArray() {
		// Index 2, the play-store link column, is the primary key of the themes table, not the
		// theme name at index 0.
		String[] columnTypeArray = {

		"TEXT", "TEXT", "TEXT PRIMARY KEY ", "TEXT", "TEXT", "TEXT" };
		return columnTypeArray;
	}

	/** Column name array of table for Multiple password */
	private static String[] getMultiplePasswordColumnNamesArray() {
		String[] columnNameArray = { Constants.MULTIPLE_PASSWORD_NAME,
				Constants.MULTIPLE_PASSWORD_ID,
				Constants.MULTIPLE_PASSWORD_LOCKTYPE,
				Constants.MULTIPLE_PASSWORD_LOCKVALUE,
				Constants.MULTIPLE_PASSWORD_ISENABLED,
				Constants.MULTIPLE_PASSWORD_PACKAGE,
				Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE

		};
		return columnNameArray;
	}

	/** Column type array of table for Multiple password */
	private String[] getultiplePasswordColumnTypesArray() {
		// Index 0 makes the password name the primary key; the id column at index 1 is plain TEXT,
		// although update and delete by id also match on it.
		String[] columnTypeArray = {

		"TEXT PRIMARY KEY ", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT" };
		return columnTypeArray;
	}

	/**
	 * Creates all twelve tables in a fixed sequence, each from its own name and type arrays;
	 * adding a table means adding a matching pair of arrays and one onCreateNewTable call here.
	 */
	public void createTableLockApplication(Context context) {
		Log.d("CCCCC", "CREATE DATABASE");
		// The same two-step setup, a fresh helper followed by initializeInstance with it, opens
		// every method below.
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		// /////LockedApplication Table ///////////////
		String[] columns = getLockApplicationAllColumnNamesArray();
		String[] types = getLockApplicationAllColumnTypesArray();

		db.onCreateNewTable(TABLE_LOCK_APPLICATIONS, columns, types);

		// /////Groups Table ///////////////
		columns = getGroupwiseApplicationAllColumnNamesArray();
		types = getGroupwiseApplicationAllColumnTypesArray();

		db.onCreateNewTable(TABLE_GROUP_APPLICATIONS, columns, types);

		// /////GroupIDName Table ///////////////
		columns = getGroupIDnameColumnNamesArray();
		types = getGroupIDnameColumnTypesArray();
		db.onCreateNewTable(TABLE_GROUP_IDNAME, columns, types);

		// ////CreateNew Table ///////////
		columns = getProfilewiseLockApplicationAllColumnNamesArray();
		types = getProfilewiseLockApplicationAllColumnTypesArray();

		db.onCreateNewTable(TABLE_PROFILE_LOCKEDAPPLICATION, columns, types);

		columns = getProfilIDnameColumnNamesArray();
		types = getProfileIDnameColumnTypesArray();

		db.onCreateNewTable(TABLE_PROFILE_IDNAME, columns, types);

		// ///////// Table to store Time Profile

		columns = getScheduledProfileTimeColumnNamesArray();
		types = getscheduledProfileTimeColumnTypesArray();

		db.onCreateNewTable(TABLE_PROFILE_SCHEDULE_TIMING, columns, types);

		// ////////Table to Store data of Photo Volt details

		columns = getPhotoVoltColumnNamesArray();
		types = getPhotoVoltColumnTypesArray();

		db.onCreateNewTable(TABLE_PHOTO_VOLT_DETAILS, columns, types);

		// ////////Table to Store data of Video Volt details

		columns = getVideoVoltColumnNamesArray();
		types = getVideoVoltColumnTypesArray();

		db.onCreateNewTable(TABLE_VIDEO_VOLT_DETAILS, columns, types);

		// ////////Table to Store data of Location Profiles

		columns = getLocationProfileColumnNamesArray();
		types = getLocationProfileColumnTypesArray();

		db.onCreateNewTable(TABLE_LOCATION_PROFILES, columns, types);

		// ////////Table to Store data of Wrong Password Photo Path details

		columns = getPasswordPhotoColumnNamesArray();
		types = getPasswordPhotoColumnTypesArray();

		db.onCreateNewTable(TABLE_WRONG_PASSWORD_PHOTOS_PATH, columns, types);

		// ////////Table to Store data of Themes

		columns = getThemesColumnNamesArray();
		types = getThemesColumnTypesArray();
		db.onCreateNewTable(TABLE_THEME, columns, types);

		// ////////Table to Store data of Multiple Password

		columns = getMultiplePasswordColumnNamesArray();
		types = getultiplePasswordColumnTypesArray();
		db.onCreateNewTable(TABLE_MULTIPLE_PASSWORD, columns, types);
	}

	/************************ Locked Applications Queries *************************/

	public static ArrayList<HashMap<String, String>> getLockedApplicationList(
			Context context) {
		// Returns the helper's rows as name-to-value maps; if the helper throws, the stack trace
		// is printed and null is returned, so callers must check for null.
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		ArrayList<HashMap<String, String>> valuesFromTable = null;
		try {
			valuesFromTable = db
					.getValuesFromTable(TABLE_LOCK_APPLICATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valuesFromTable;
	}

	public ArrayList<HashMap<String, String>> getLockedApplicationFromPackageName(
			Context context, String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		ArrayList<HashMap<String, String>> valuesFromTable = null;
		try {
			// Read conditions carry a leading "where" keyword, while the update and delete
			// conditions further down are bare; keep each form as it is when editing.
			String whereCondition = "where "
					+ Constants.APPLICATION_PACKAGE_NAME + " like "
					+ sqlLiteral(packageName);
			// Matching uses LIKE, so a package name containing % or _ acts as a pattern and ASCII
			// case is ignored, and more than one row can come back.
			valuesFromTable = db
					.getValuesFromTable(TABLE_LOCK_APPLICATIONS, whereCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valuesFromTable;
	}

	public static String getlastOpenTimeOfApplication(Context context,
			String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Starts as "", which is what a failing lookup returns; a successful read yields the
		// stored string, which insert methods set to "-1" and updateLastOpenTimeOf... sets to
		// epoch seconds.
		String particularFieldValueFromTable = "";
		try {
			String whereCondition = "where "
					+ Constants.APPLICATION_PACKAGE_NAME + " like "
					+ sqlLiteral(packageName);
			particularFieldValueFromTable = db.getParticularFieldValueFromTable(
					TABLE_LOCK_APPLICATIONS,
					Constants.APPLICATION_LAST_OPEN_TIME, whereCondition);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return particularFieldValueFromTable;
	}

	/********************* Group Application Table Queries ************************/
	public static boolean insertNewApplicationinGroupTable(Context context,
			MyApplicationInfo application, String groupId) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = getGroupwiseApplicationAllColumnNamesArray();

		// Each boolean on the application is turned into the text "0" or "1" before it is stored,
		// the same encoding used by every insert in this class.
		String included = "0";
		if (application.isIncluded()) {
			included = "1";
		}
		String important = "0";
		if (application.isImportant()) {
			important = "1";
		}
		String fakeDialog = "0";
		if (application.isFakeDialog()) {
			fakeDialog = "1";
		}
		// The icon column receives a single-space string instead of image bytes.
		String imgString = " ";
		// Nine positional values for the nine group columns; "-1" is the initial last-open time.
		String values[] = { groupId, application.getLabel(),
				application.getAppName(), application.getPackageName(),
				imgString, included, important, "-1", fakeDialog };
		return db.insertValuesIntoTable(TABLE_GROUP_APPLICATIONS, columns,
				values);
	}

	/******************** CreateNew ****************************/
	public static boolean insertInCreatenewProfileTable(Context context,
			MyApplicationInfo application, String profileID, String isGroup,
			String GroupID) {
		boolean success;
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = getProfilewiseLockApplicationAllColumnNamesArray();

		// With no application, a group row is written: only the profile id, is-group flag and
		// group id are filled, and the other nine columns get empty strings.
		if (application == null) {
			String values[] = { profileID, isGroup, GroupID, "", "", "", "", "",
					"", "", "", "" };
			success = db.insertValuesIntoTable(
					TABLE_PROFILE_LOCKEDAPPLICATION, columns,
					values);
		} else {
			String included = "0";
			if (application.isIncluded()) {
				included = "1";
			}
			String important = "0";
			if (application.isImportant()) {
				important = "1";
			}
			String fakeDialog = "0";
			if (application.isFakeDialog()) {
				fakeDialog = "1";
			}
			String imgString = " ";
			// For an application row the is-group flag is forced to "0" and both the group id and
			// the group fake-dialog string are left empty, so group-targeted updates skip this
			// row.
			String values[] = { profileID, "0", "", application.getLabel(),
					application.getAppName(), application.getPackageName(),
					imgString, included, important, "-1", fakeDialog, "" };
			// Returns the helper's insert result; both branches supply exactly twelve values to
			// match the twelve columns.
			success = db.insertValuesIntoTable(
					TABLE_PROFILE_LOCKEDAPPLICATION, columns, values);
		}

		return success;
	}

	public static boolean deletesingleapplicationfromCreatenewProfileTable(
			Context context, String profileID, String packagename) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Both conditions must hold, so only that package is removed from that one profile and its
		// other profiles keep it.
		String where = Constants.APPLICATION_PROFILEID + " like "
				+ sqlLiteral(profileID) + " AND "
				+ Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packagename);
		boolean success = db.deleteValuesFromTable(
				TABLE_PROFILE_LOCKEDAPPLICATION, where);

		return success;
	}

	public static boolean deletesingleApplicationfromGrouptable(
			Context context, MyApplicationInfo application, String groupID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// The application is dereferenced here, so a null application throws before any delete
		// runs.
		String where = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(application.getPackageName()) + " AND "
				+ Constants.APPLICATION_GROUPID + " like "
				+ sqlLiteral(groupID);
		boolean success = db.deleteValuesFromTable(TABLE_GROUP_APPLICATIONS,
				where);

		return success;
	}

	public static boolean insertNewLockedApplication(Context context,
			MyApplicationInfo application) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = getLockApplicationAllColumnNamesArray();

		String included = "0";
		if (application.isIncluded()) {
			included = "1";
		}
		String important = "0";
		if (application.isImportant()) {
			important = "1";
		}
		String fakeDialog = "0";
		if (application.isFakeDialog()) {
			fakeDialog = "1";
		}
		String imgString = " ";
		// Eight values in the locked-table column order; package name at index 2 is the primary
		// key column.
		String values[] = { application.getLabel(), application.getAppName(),
				application.getPackageName(), imgString, included, important,
				"-1", fakeDialog };

		boolean success = db.insertValuesIntoTable(TABLE_LOCK_APPLICATIONS,
				columns, values);

		// The log tag is the literal result ("true" or "false") and the message is the application
		// label.
		if (success)
			Log.d("true", application.getLabel());
		else
			Log.d("false", application.getLabel());

		return success;
	}

	public static boolean deleteLockedApplication(Context context,
			MyApplicationInfo application) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Every row whose package matches this LIKE pattern is deleted, not just one.
		String where = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(application.getPackageName());
		boolean success = db.deleteValuesFromTable(TABLE_LOCK_APPLICATIONS,
				where);
		return success;
	}

	/******************* Delete From all table ****************************/
	public static boolean deleteLockedApplicationFromAllTable(Context context,
			String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String where = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packageName);
		// Only this first delete decides the returned value; the second delete's result is
		// discarded.
		boolean success = db.deleteValuesFromTable(TABLE_LOCK_APPLICATIONS,
				where);
		// Uses the same package condition against the profile table, so the package leaves every
		// profile in a single call.
		db.deleteValuesFromTable(TABLE_PROFILE_LOCKEDAPPLICATION, where);
		return success;
	}

	public static boolean deleteLockedApplication(Context context,
			String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String where = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packageName);
		boolean success = db.deleteValuesFromTable(TABLE_LOCK_APPLICATIONS,
				where);
		return success;
	}

	public boolean updateLockedApplicationByApplicationInfo(Context context,
			MyApplicationInfo application) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Passes a five-column subset of the locked-table schema to onCreateNewTable instead of
		// touching any row, then returns false whatever happened.
		String[] columns = { Constants.APPLICATION_LABEL,
				Constants.APPLICATION_NAME, Constants.APPLICATION_PACKAGE_NAME,
				Constants.APPLICATION_INCLUDED,
				Constants.APPLICATION_IMPORTANT };
		String[] types = { "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER" };
		db.onCreateNewTable(TABLE_LOCK_APPLICATIONS, columns, types);

		return false;
	}

	public boolean updateLockedApplicationByPackgeName(Context context,
			String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Same subset schema and constant false result as the method above; the package name
		// argument does not appear in the call.
		String[] columns = { Constants.APPLICATION_LABEL,
				Constants.APPLICATION_NAME, Constants.APPLICATION_PACKAGE_NAME,
				Constants.APPLICATION_INCLUDED,
				Constants.APPLICATION_IMPORTANT };
		String[] types = { "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER" };
		db.onCreateNewTable(TABLE_LOCK_APPLICATIONS, columns, types);

		return false;
	}

	/** --------------------- Group Wise Applications --------------------------- */
	public static boolean updateFakeDialogEnableDisableInGroupTable(
			Context context, String packageName, String value,
			String profilename) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		String[] values = { value };

		// The profilename argument is matched against the group id column, so it must hold a group
		// id.
		String whereCondition = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packageName) + " AND " + Constants.APPLICATION_GROUPID
				+ " LIKE " + sqlLiteral(profilename);
		boolean success = db.updateValuesInTable(TABLE_GROUP_APPLICATIONS,
				columns, values, whereCondition);
		return success;

	}

	public static boolean updateFakeDialogForSelectedGroupOnly(Context context,
			String value, String profilename) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		String[] values = { value };

		// Without a package filter, the value goes to every application row of the matched group.
		String whereCondition = Constants.APPLICATION_GROUPID + " LIKE "
				+ sqlLiteral(profilename);
		boolean success = db.updateValuesInTable(TABLE_GROUP_APPLICATIONS,
				columns, values, whereCondition);
		return success;

	}

	public static boolean updateAppNameToPackageNAme(Context context,
			String appName, String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Rewrites matching rows of the wrong-password table in place: rows whose app-name column
		// matches appName get packageName stored in that column.
		String[] columns = { Constants.WRONG_PASSWORD_APPNAME };
		String[] values = { packageName };

		String whereCondition = Constants.WRONG_PASSWORD_APPNAME + " LIKE "
				+ sqlLiteral(appName);
		boolean success = db.updateValuesInTable(
				TABLE_WRONG_PASSWORD_PHOTOS_PATH, columns, values,
				whereCondition);
		// Logs the update result under the tag "PPP".
		Log.d("PPP", success + " ");
		return success;
	}

	public static boolean updateGroupName(Context context, String newGroupName,
			String groupID) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		String[] columns = { Constants.APPLICATION_GROUPNAME };
		String[] values = { newGroupName };
		String whereCondition = Constants.APPLICATION_GROUPID + " LIKE "
				+ sqlLiteral(groupID);

		boolean success = db.updateValuesInTable(TABLE_GROUP_IDNAME, columns,
				values, whereCondition);

		return success;
	}

	public static boolean updateFakeDialogStringForGroupInProfileTable(
			Context context, String value, String profilenID) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		String[] columns = { Constants.APPLICATION_FAKEDIALOG_STRING_FOR_GROUP };
		String[] values = { value };
		// The is-group equality limits the update to group rows of that profile; application rows,
		// which carry "0", keep their fake-dialog string.
		String whereCondition = Constants.APPLICATION_PROFILEID + " LIKE "
				+ sqlLiteral(profilenID) + " AND " + Constants.APPLICATION_ISGROUP
				+ "='1'";

		boolean success = db.updateValuesInTable(
				TABLE_PROFILE_LOCKEDAPPLICATION, columns, values, whereCondition);
		return success;
	}

	public static boolean removeAllFakeDialogFromApplicaitonTable(
			Context context, String value) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		// The constant "0" is written whatever value is passed in.
		String[] values = { "0" };
		// An empty string goes in as the condition, so which rows change depends on how the helper
		// treats an empty condition.
		String whereCondition = "";
		boolean success = db.updateValuesInTable(TABLE_LOCK_APPLICATIONS,
				columns, values, whereCondition);
		return success;
	}

	/************* Fake dialog For specific categories *******************/

	public static boolean removeAllFakeDialogFromApplicaitonTableForSpecificCategory(
			Context context, String newvalue, String categoryvalue) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		String[] values = { newvalue };
		// Rows are chosen by their important column, so one call switches the fake dialog for a
		// whole category to newvalue.
		String whereCondition = Constants.APPLICATION_IMPORTANT + " LIKE "
				+ sqlLiteral(categoryvalue);
		boolean success = db.updateValuesInTable(TABLE_LOCK_APPLICATIONS,
				columns, values, whereCondition);
		return success;
	}

	/************* Group Fake dialog For a specific group *******************/
	public static boolean removeAllFakeDialogFromGroupApplicaitonTable(
			Context context, String value, String GroupID) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		// Like the ungrouped version, this writes the constant "0", limited to rows of the given
		// group.
		String[] values = { "0" };
		String whereCondition = Constants.APPLICATION_GROUPID + " like "
				+ sqlLiteral(GroupID);
		boolean success = db.updateValuesInTable(
				TABLE_GROUP_APPLICATIONS, columns, values, whereCondition);
		return success;
	}

	public static boolean updateFakeDialogEnableDisable(Context context,
			String packageName, String value) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_FAKEDIALOG };
		String[] values = { value };
		// Sets the fake-dialog flag for the given package in the locked table only; group and
		// profile rows are changed by their own methods.
		String whereCondition = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packageName);
		boolean success = db.updateValuesInTable(TABLE_LOCK_APPLICATIONS,
				columns, values, whereCondition);
		return success;
	}

	/************************************ Location Aware ****************************************/
	public static boolean updateLocationProfileIsEnable(Context context,
			String ProfileName, String value) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_ENABLED_PROFILE };
		String[] values = { value };
		// Location profiles are matched by name here, not by the location-profile id used for
		// deletion.
		String whereCondition = Constants.APPLICATION_PROFILENAME + " like "
				+ sqlLiteral(ProfileName);
		boolean success = db.updateValuesInTable(TABLE_LOCATION_PROFILES,
				columns, values, whereCondition);
		return success;
	}

	public static boolean updateprofilename(Context context, String profilename) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_GROUPID };
		String[] values = { profilename };
		// Moves every group-table row filed under the literal group id 'sampleprofile' to the
		// given id; once moved, a second call finds no rows to change.
		String whereCondition = Constants.APPLICATION_GROUPID
				+ " like 'sampleprofile'";
		boolean success = db.updateValuesInTable(TABLE_GROUP_APPLICATIONS,
				columns, values, whereCondition);
		return success;
	}

	/************************** Profile ID Name ****************************************/
	public static boolean updateprofileIdNameEnableTable(Context context,
			String enable, String profilename) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_ENABLED_PROFILE };
		String[] values = { enable };
		// The enabled flag is stored as whatever text the caller passes.
		String whereCondition = Constants.APPLICATION_PROFILENAME + " like "
				+ sqlLiteral(profilename);
		boolean success = db.updateValuesInTable(TABLE_PROFILE_IDNAME, columns,
				values, whereCondition);
		return success;
	}

	/************************** Multiple Password ****************************************/
	public static boolean updatePasswordEnableTable(Context context,
			String enable, String password) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.MULTIPLE_PASSWORD_ISENABLED };
		String[] values = { enable };
		// The password name is the table's primary key, so an exact name selects one row, though
		// LIKE can still match several rows if the name contains % or _.
		String whereCondition = Constants.MULTIPLE_PASSWORD_NAME + " like "
				+ sqlLiteral(password);
		boolean success = db.updateValuesInTable(TABLE_MULTIPLE_PASSWORD,
				columns, values, whereCondition);
		return success;
	}

	public static boolean updateMultiplePasswordTable(Context context,
			String id, String name, String type, String value,
			String packages, String fakePackages) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// The id column and the enabled flag are left out, so this changes a row's contents
		// without altering its id or enabled state.
		String[] columns = { Constants.MULTIPLE_PASSWORD_NAME,
				Constants.MULTIPLE_PASSWORD_LOCKTYPE,
				Constants.MULTIPLE_PASSWORD_LOCKVALUE,
				Constants.MULTIPLE_PASSWORD_PACKAGE,
				Constants.MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE };
		String[] values = { name, type, value, packages, fakePackages };
		String whereCondition = Constants.MULTIPLE_PASSWORD_ID + " like "
				+ sqlLiteral(id);
		boolean success = db.updateValuesInTable(TABLE_MULTIPLE_PASSWORD,
				columns, values, whereCondition);
		return success;
	}

	public static boolean updateOnlyValueInMultiplePasswordTable(
			Context context, String id, String value) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Updates only the lock value, leaving name, type and package lists as they were.
		String[] columns = { Constants.MULTIPLE_PASSWORD_LOCKVALUE };
		String[] values = { value };
		String whereCondition = Constants.MULTIPLE_PASSWORD_ID + " like "
				+ sqlLiteral(id);
		boolean success = db.updateValuesInTable(TABLE_MULTIPLE_PASSWORD,
				columns, values, whereCondition);
		return success;
	}

	public static boolean updateMailSentThirdEyeTable(Context context,
			String timestamp) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.WRONG_PASSWORD_ISMAILSENT };
		// Marks a wrong-password row as mailed by writing "1", selected by its stored timestamp
		// text.
		String[] values = { "1" };
		String whereCondition = Constants.TIMESTAMP + " like "
				+ sqlLiteral(timestamp);
		boolean success = db.updateValuesInTable(
				TABLE_WRONG_PASSWORD_PHOTOS_PATH, columns, values,
				whereCondition);
		return success;
	}

	public static boolean deleteOldCreatedGroup(Context context, String groupID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Removes the group's application rows only; its id-name row is removed separately by
		// deleteOldCreatedGroupfromIDNametable.
		String where = Constants.APPLICATION_GROUPID + " like "
				+ sqlLiteral(groupID);
		boolean success = db.deleteValuesFromTable(TABLE_GROUP_APPLICATIONS,
				where);

		return success;
	}

	public static boolean deleteOldCreatedGroupWithIsImportant(Context context,
			String groupID, String isImportant) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Adding the important filter removes only one category of the group's applications and
		// keeps the rest.
		String where = Constants.APPLICATION_GROUPID + " like "
				+ sqlLiteral(groupID) + " AND " + Constants.APPLICATION_IMPORTANT
				+ " like " + sqlLiteral(isImportant);
		boolean success = db.deleteValuesFromTable(TABLE_GROUP_APPLICATIONS,
				where);

		return success;
	}

	public static void cleartimeProfileApplicationTableRecord(Context context) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		// Passes null instead of a filter condition, leaving row selection to the helper's
		// handling of null.
		db.deleteValuesFromTable(TABLE_PROFILE_LOCKEDAPPLICATION, null);

	}

	public static void clearGroupapplicationTableRecord(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		// Same null-condition delete as above, applied to the group-applications table.
		db.deleteValuesFromTable(TABLE_GROUP_APPLICATIONS, null);

	}

	public static boolean deleteOldCreatedGroupfromIDNametable(Context context,
			String groupID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Profile or group removal is split across several methods, one per table, and callers
		// need each relevant one to leave no leftover rows.
		String where = Constants.APPLICATION_GROUPID + " like "
				+ sqlLiteral(groupID);
		boolean success = db.deleteValuesFromTable(TABLE_GROUP_IDNAME, where);

		return success;
	}

	public static boolean deleteOldCreatedProfilefromprofilelockeapplications(
			Context context, String profileID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Matches both group and application rows of the profile, since the is-group flag is not
		// filtered.
		String where = Constants.APPLICATION_PROFILEID + " like "
				+ sqlLiteral(profileID);
		boolean success = db.deleteValuesFromTable(
				TABLE_PROFILE_LOCKEDAPPLICATION, where);

		return success;
	}

	public static boolean deleteOldCreatedProfileWithIsImportant(
			Context context, String profileID, String isImportant) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// The is-group '0' filter protects the profile's group rows; only single-application rows
		// of the given category are removed.
		String where = Constants.APPLICATION_PROFILEID + " like "
				+ sqlLiteral(profileID) + " AND " + Constants.APPLICATION_ISGROUP
				+ " like '0'" + " AND " + Constants.APPLICATION_IMPORTANT
				+ " like " + sqlLiteral(isImportant);
		boolean success = db.deleteValuesFromTable(
				TABLE_PROFILE_LOCKEDAPPLICATION, where);

		return success;
	}

	public static boolean deleteOldCreatedProfilefromLocationProfiletable(
			Context context, String profileID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Matches the location-profile id column, not the profile-id column used by the other
		// profile tables.
		String where = Constants.APPLICATION_LOCATION_PROFILEID + " like "
				+ sqlLiteral(profileID);
		boolean success = db.deleteValuesFromTable(TABLE_LOCATION_PROFILES,
				where);

		return success;
	}

	public static boolean deleteOldCreatedProfilefromIDNametable(
			Context context, String profileID) {

		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String where = Constants.APPLICATION_PROFILEID + " like "
				+ sqlLiteral(profileID);
		boolean success = db.deleteValuesFromTable(TABLE_PROFILE_IDNAME, where);

		return success;
	}

	public static boolean deleteOldCreatedProfilefromscheduletimeProfile(
			Context context, String profileID) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Removes the profile's schedule rows; its entries in the other profile tables need their
		// own delete calls.
		String where = Constants.APPLICATION_PROFILEID + " like "
				+ sqlLiteral(profileID);
		boolean success = db.deleteValuesFromTable(
				TABLE_PROFILE_SCHEDULE_TIMING, where);

		return success;
	}

	/******************* Multiple Password Database *********************/
	public static boolean deleteMultiplePasswordtable(Context context,
			String password) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Deletes by password name, the primary key; deleteMultiplePasswordIDtable below deletes
		// by the id column instead.
		String where = Constants.MULTIPLE_PASSWORD_NAME + " like "
				+ sqlLiteral(password);
		boolean success = db.deleteValuesFromTable(TABLE_MULTIPLE_PASSWORD,
				where);

		return success;
	}

	public static boolean deleteMultiplePasswordIDtable(Context context,
			String passwordID) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String where = Constants.MULTIPLE_PASSWORD_ID + " like "
				+ sqlLiteral(passwordID);
		boolean success = db.deleteValuesFromTable(TABLE_MULTIPLE_PASSWORD,
				where);

		return success;
	}

	public static boolean updateLastOpenTimeOfLockedApplicationHavingPackgeName(
			Context context, String packageName) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		String[] columns = { Constants.APPLICATION_LAST_OPEN_TIME };
		// Milliseconds are divided by 1000 with integer division, so a time of 1234567 ms is
		// stored as the text "1234".
		long currentTimeLong = new Date().getTime() / 1000;
		String currentTimeString = String.valueOf(currentTimeLong);
		String[] values = { currentTimeString };
		String whereCondition = Constants.APPLICATION_PACKAGE_NAME + " like "
				+ sqlLiteral(packageName);
		boolean success = db.updateValuesInTable(TABLE_LOCK_APPLICATIONS,
				columns, values, whereCondition);
		return success;
	}

	public static boolean clearLockedApplicationTable(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);
		// Null condition, as in the other clear methods, rather than a filter.
		boolean success = db.deleteValuesFromTable(TABLE_LOCK_APPLICATIONS,
				null);
		return success;
	}

	public static boolean clearLockedApplicationTablewithCategory(
			Context context, String categoryvalue) {
		DatabaseHelper db = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, db);

		// Only rows in the given important category are deleted, for example "1" removes the rows
		// saved with important set to "1" and keeps the "0" rows.
		String whereCondition = Constants.APPLICATION_IMPORTANT + " LIKE "
				+ sqlLiteral(categoryvalue);

		boolean success = db.deleteValuesFromTable(TABLE_LOCK_APPLICATIONS,
				whereCondition);
		return success;
	}

	private static String sqlLiteral(String value) {
		// String.valueOf turns null into the text "null", and sqlEscapeString wraps the result in
		// single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public static byte[] getBytesFromBitmap(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument of 100; a null bitmap throws a
		// NullPointerException here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

}
