/*
 * Holds the string and integer values that other classes share: stored-setting keys and store
 * names, activity request codes, event labels, field names sent to or read from the server,
 * endpoint addresses and storage paths. It has no methods and no instance state. Every member is
 * static and is read directly as Constants.NAME. Members that are final and set from a literal are
 * compile-time constants, which Java copies into each calling class. Members that are not final
 * are read from this class at run time and could be reassigned by any code. The storage paths are
 * computed once, when the class is first loaded.
 */
package quaridor.applockzilla.utils;

import android.os.Environment;

/**
 * A class used to keep all the application constants such as preference
 * keys, request codes, server field names, url addresses and storage paths
 * which are used in multiple activities/services.
 */
@SuppressWarnings("deprecation")
public class Constants {

	/**
	 * Mixed-case and upper-case forms of the same name are kept as separate literals, so changing
	 * one does not change the other.
	 */
	public static final String APP_NAME = "AppLockZilla";
	public static final String APP_NAME_CAPITAL = "APPLOCKZILLA";
	/**
	 * Request codes for activities started for a result. The values 777 and 1212 through 1217 are
	 * all distinct, so a result handler can tell which launch returned. A new code must not reuse
	 * any of them.
	 */
	public static final int START_ACTIVITY_FOR_RESULT = 777;
	public static final int START_ACTIVITY__DEVICE_ADMIN = 1212;
	public static final int START_ACTIVITY__INSTALL_APP = 1213;
	public static final int START_ACTIVITY__DEVICE_ADMIN_ADVANCE_PROTECTION = 1214;
	public static final int START_ACTIVITY__DEVICE_UNINSTALL = 1215;
	/**
	 * A compile-time constant, so each class that reads it holds its own copy and must be
	 * recompiled if the value changes.
	 */
	public static final String ADVANCE_APP_PACKAGENAME = "quaridor.applockzilla.SystemProtection";
	public static final int START_ACTIVITY__DEVICE_UNINSTALL_BESTAPPLOCK = 1216;
	public static final int START_ACTIVITY__DEVICE_UNINSTALL_ADVANCEAPP = 1217;
	public static final String START_TIME = "startTime";

	public static final String KEY = "key";

	/**
	 * Field names for a feedback submission. FEEDBACK_EMAILID holds the same string as EMAIL_ID
	 * further down, so both constants name one field.
	 */
	public static final String FEEDBACK_EMAILID = "emailId";
	public static final String FEEDBACK_RATING = "ratings";
	public static final String FEEDBACK_SUBJECT = "subject";
	public static final String FEEDBACK_DESC = "description";
	public static final String MAIL_SENDING_PASSWORD = "YOUR_MAIL_PASSWORD";
	public static final String MAIL_SENDIND_ID = "support@mail.example";

	/**
	 * A readable phrase rather than a snake_case key, so it serves as a value to store or show.
	 */
	public static final String NO_EMAIL = "No Email-ID";

	// For User Details events
	public static final String USER_DETAILS_ADDED = "User Details Added";
	public static final String USER_DETAILS_UPDATE = "User Details Updated";
	public static final String USER_DETAILS_CHECKED = "User Details Checked";

	/**
	 * Event labels are written as readable phrases with spaces, unlike the keys further down. Any
	 * code that matches on them depends on the exact wording, including capitals.
	 */
	public static final String GENERAL_NEW_SESSION = "New Session Started";
	public static final String GENERAL_END_SESSION = "End Session";
	public static final String INTERNET_CONNECTION = "Internet Connectivity";

	public static final String PROTECTIONMODE_ON = "Protection ON";
	public static final String PROTECTIONMODE_OFF = "Protection OFF";
	public static final String PROTECTIONMODE_GROUPLOCK = "Group Lock";
	public static final String PROTECTIONMODE_GROUPUNLOCK = "Group Unlock";
	/**
	 * These three lock-type labels parallel the SETTINGS_PASSWORD_TYPE_* strings only by name.
	 * Their text differs, so one cannot stand in for the other.
	 */
	public static final String PASSWORDTYPE_PASSWORD = "Lock Type - Password";
	public static final String PASSWORDTYPE_PATTERN = "Lock Type - Pattern";
	public static final String PASSWORDTYPE_GESTURE = "Lock Type - Gesture";

	/**
	 * Folder paths under the external storage root. Each ends in a slash so a file name can be
	 * appended directly, as in secureImagesvoltpath + name. The folder names start with a dot,
	 * which Unix-style listings treat as hidden. The class-level deprecation suppression covers
	 * these getExternalStorageDirectory calls.
	 */
	public static final String secureImagesvoltpath = Environment
			.getExternalStorageDirectory() + "/.Secured/.SystemData/.Images/";
	public static final String secureVideosvoltpath = Environment
			.getExternalStorageDirectory() + "/.Secured/.SystemData/.Videos/";
	public static final String themeImagepath = Environment
			.getExternalStorageDirectory() + "/.Secured/.SystemData/.Themes/";
	public static final String backGroundImagepath = Environment
			.getExternalStorageDirectory()
			+ "/.Secured/.SystemData/.BackGround/";
	/**
	 * Unlike the folders above, these two point at files directly under the storage root and have
	 * no trailing slash.
	 */
	public static final String logFilePath = Environment
			.getExternalStorageDirectory() + "/log.txt";
	public static final String debugLogFilePath = Environment
			.getExternalStorageDirectory() + "/debugLog.txt";

	/**
	 * This field is not final, like many below it. Code reads its current value at run time, and a
	 * reassignment anywhere would change the key for every later reader in the process.
	 */
	public static String SELECTED_APP_PROFILE = "current_profile";
	/**
	 * Two distinct store names, so values saved under one name are kept apart from those under the
	 * other. The same key can hold different values in each store.
	 */
	public static String SHARED_PREF_SETTINGS = "quaridor.applockzilla.settings_pref";
	public static String SHARED_PREF_PRIVACY_SETTINGS = "quaridor.applockzilla.privacy_settings_pref";
	public static final String Forgot_pattern = "forgot_pattern";
	/**
	 * Keys for the watch, third-eye and remote-control settings. The string value is what
	 * identifies the stored data, not the Java field. Renaming a field is harmless, but changing
	 * its string orphans anything saved under the old text.
	 */
	public static String SETTING_IS_WATCH_LOG_SERVICE_ENABLE = "is_watch_log_service_enable";
	public static String SETTING_THIRD_EYE_ATTEMPT_COUNT = "third_eye_attempt_count";
	public static String SETTING_THIRD_EYE_IS_ENABLE_SEND_MAIL = "third_eye_is_enable_send_mail";
	public static String SETTING_THIRD_EYE_SEND_MAIL_ID = "third_eye_send_mail_id";
	public static String SETTING_REMOTE_CONTROL_ENABLE = "is_remote_control_enable";
	public static String SETTING_REMOTE_LOCK_KEYWORD = "remote_lock_keyword";
	public static String SETTING_REMOTE_UNLOCK_KEYWORD = "remote_unlock_keyword";
	public static String SETTING_REMOTE_LOCK_COMMAND = "remote_lock_command";
	/**
	 * These two hold readable phrases rather than snake_case keys. The key form for the lock-all
	 * choice is SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP.
	 */
	public static String SETTING_REMOTE_LOCK_ALL_APP = "Lock all applications";
	public static String SETTING_REMOTE_LOCK_SELECTED_APP = "Lock selected applications";
	public static String SETTING_REMOTE_IS_ENABLED_LOCK_ALL_APP = "is_enable_lock_all_app";

	/* Pattern constants */

	public static final String Pref_passcode = "passcode";
	/**
	 * Passcode, security and no_recovery are small int codes, not keys. Their values are 0, 1 and
	 * 2, so the three never collide.
	 */
	public static final int Passcode = 0;
	/**
	 * Code must use this constant rather than retyping the key word, since only the exact string
	 * as written finds the stored value.
	 */
	public static final String Pref_pattern_lock = "patter_lock";
	/**
	 * Each of these mode and flag strings is distinct, so a receiver that compares them with
	 * equals can tell them apart.
	 */
	public static final String PATTERN_SET = "pattern_set";
	public static final String PATTERN_MATCH = "pattern_match";
	public static final String PATTERN_MATCH_STARTUP = "pattern_match_startup";
	public static final String GESTURE_MATCH_STARTUP = "gesture_match_startup";
	public static final String change_passcode_pattern = "change_mode";
	public static final String FIRST_TIME_OPEN_APP = "first_time_open_app";
	public static final String constant_full_privacy_flow = "full_privacy_flow";
	public static final String change_recovery = "change_recovery";
	public static final String change_recovery_option = "change_recovery_option";

	/* Settings Constants */

	public static String SETTINGS_APP_VERSION = "settings_appVersion";
	/**
	 * A key separate from SETTINGS_APP_VERSION, so the two version values can be held side by
	 * side.
	 */
	public static String SETTINGS_APP_VERSION_OLD = "settings_appVersion_old";
	public static String SETTINGS_RELOCK_TIMEOUT = "relock_timeout";
	/**
	 * A key separate from SETTINGS_RELOCK_TIMEOUT, so a timeout value and its text form are stored
	 * under two entries.
	 */
	public static String SETTINGS_RELOCK_TIMEOUT_STRING = "relock_timeout_string";
	public static String SETTINGS_RELOCK_LOCK_OFF_VALUE = "relock_lock_off_value";
	public static String SETTINGS_SHOW_ENABLE_SERVICE_DIALOG = "show_enable_service_dialog";
	public static String SETTINGS_SHOW_ENABLE_ADVANCE_PROTECTION_DIALOG = "show_enable_advance_protection_dialog";
	public static String SETTINGS_SHOW_MEDIA_SELECTIONMODE_DIALOG = "show_media_selectionmode_dialog";
	public static String SETTINGS_SHOW_LOCK_UNLOCK_ALL_DIALOG = "show_lock_unlock_all_dialog";
	public static String SETTINGS_SHOW_HIDE_FAKE_DIALOG = "show_hide_fake_dialog";
	public static String SETTINGS_IS_ENABLE_RANDOM_KEYBOARD = "is_enable_random_keyboard";
	public static String SETTINGS_SHOW_LOCK_UNLOCK_ALL_FAKE_DIALOG = "show_lock_unlock_all_fake_dialog";
	public static String SETTINGS_ADD_NEW_INSTALLED_APP_DIALOG = "add_new_installed_app_dialog";
	public static String SETTINGS_MULTI_LANG = "multi_lang";
	public static String PATTERN_VISIBLE_SETTING = "pattern_visible";
	public static String TAP_VISIBLE_SETTING = "tap_visible";
	public static String RHYTHM_VISIBLE_SETTING = "rhythm_visible";
	public static String SETTINGS_RELOCK_POLICY = "relock_policy";
	/**
	 * Each lock kind has its own key for its stored secret.
	 */
	public static String SETTINGS_PASSWORD = "password";
	public static String SETTINGS_TAP_PASSWORD = "tap_password";
	public static String SETTINGS_RHYTHM_PASSWORD = "rhythm_password";
	public static String SETTINGS_CALC_PASSWORD = "calc_password";

	/**
	 * The rhythm secret and its timing are saved under two separate keys.
	 */
	public static String SETTINGS_RHYTHM_PASSWORD_TIME = "rhythm_password_time";
	public static String SETTINGS_SERVICE_ENABLED = "service_enabled";
	public static String ABOUT_US = "about_us";
	public static String SETTINGS_START_PROTECTION_REBOOT = "start_service_after_boot";
	public static String SETTINGS_APPLICATION_LIST = "application_list";
	public static String SETTINGS_NOTIFICATION_ENABLED = "notification_enabled";
	public static String SETTINGS_HIDE_APPLICATION_ICON_ENABLED = "hide_application_icon_enabled";
	public static String SETTINGS_HIDE_APP_ICON_VALUE = "hide_app_icon_value";

	/**
	 * FREE_APPS is a non-final int. Readers see whatever value it holds at run time, not a copy of
	 * 5 fixed when they were compiled.
	 */
	public static int FREE_APPS = 5;
	public static String APPCOUNT_FOR_PRO = "appcount_for_pro";
	public static String IMAGE_COUNT_FOR_PRO = "image_count_for_pro";
	public static String VIDEO_COUNT_FOR_PRO = "video_count_for_pro";
	public static String SETTINGS_FIRSTTIME_RHYTHM = "rhythm_firsttime";
	public static String SETTINGS_FIRSTTIME_TAP = "tap_firsttime";
	public static String SETTINGS_RESTORE_VAULT_DATA_FIRST_TIME = "is_restore_vault_data";
	public static String CHANGE_APP_TO_PACKAGENAME = "app_name_to_package_name";
	public static String REQ_MD5 = "req_md5";
	public static String REQ_RELOCK = "req_relock";
	/**
	 * The time-based profile keys here have location-based twins below, which use the same
	 * suffixes with a LOCATION_ prefix. Each such setting therefore exists once per profile kind.
	 */
	public static String PROFILE_ENABLE_PACKAGENAME_LIST = "profile_enable_packagename_list";
	public static String PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG = "profile_enable_packagename_list_with_fakedialog";
	public static String IS_PROFILE_ENABLE = "is_profile_enable";
	public static String CURRENTLY_ENABLED_PROFILE = "curren_enable_profile";
	public static String CURRENTLY_ENABLED_PROFILE_ID = "curren_enable_profile_ID";
	public static String CURRENTLY_ENABLED_PROFILE_ID_MODE = "curren_enable_profile_ID_MODE";
	public static String IS_THEME_ENABLED = "is_theme_enabled";
	public static String ENABLED_THEME_PACKAGENAME = "enabled_theme_packagename";
	public static String IS_BACKGROUND_ENABLED = "is_background_enabled";
	public static String ENABLED_BACKGROUND_PATH = "enabled_background_path";
	public static String CHECK_BACKGROUND = "check_background";
	public static String IS_TIMEPIN = "is_timepin";
	public static String ALL_PACKAGES_NAME = "all_packages_name";
	public static String LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST = "location_profile_enable_packagename_list";
	public static String LOCATION_PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG = "location_profile_enable_packagename_list_with_fakedialog";
	public static String IS_LOCATION_PROFILE_ENABLE = "is_location_profile_enable";
	public static String CURRENTLY_ENABLED_LOCATION_PROFILE = "curren_enable_location_profile";
	public static String CURRENTLY_ENABLED_LOCATION_PROFILE_ID = "curren_enable_location_profile_ID";
	public static String CURRENTLY_ENABLED_LOCATION_PROFILE_ID_MODE = "curren_enable_location_profile_ID_MODE";
	/**
	 * SETTINGS_APPLICATION_TYPE is followed by two strings that share its application_type prefix.
	 * They are told apart only by their _new and _regular endings.
	 */
	public static String SETTINGS_APPLICATION_TYPE = "application_type";
	public static String SETTINGS_APPLICATION_TYPE_NEW = "application_type_new";
	public static String SETTINGS_APPLICATION_TYPE_REGULAR = "application_type_regular";
	/**
	 * The five strings after PASSWORD_SCREEN_TYPE all begin with password_screen, so only their
	 * endings distinguish them.
	 */
	public static String PASSWORD_SCREEN_TYPE = "password_screen_type";
	public static String PASSWORD_SCREEN_TYPE_SET_PASSWORD = "password_screen_set_password";
	public static String PASSWORD_SCREEN_TYPE_CONFIRM_PASSWORD = "password_screen_comfirm_password";
	public static String PASSWORD_SCREEN_TYPE_PROTECT_OTHER_APPLICATION = "password_screen_protect_other_application";
	public static String PASSWORD_SCREEN_TYPE_PROTECT_SELF_APPLICATION = "password_screen_protect_self_application";
	public static String PASSWORD_SCREEN_TYPE_WIDGET = "password_screen_widget";
	public static String SET_PASSWORD = "set_password";
	/**
	 * SETTINGS_PASSWORD_TYPE is followed by three password_type_* strings, one each for password,
	 * pattern and gesture.
	 */
	public static String SETTINGS_PASSWORD_TYPE = "password_type";
	public static String SETTINGS_PASSWORD_TYPE_PASSWORD = "password_type_password";
	public static String SETTINGS_PASSWORD_TYPE_PATTERN = "password_type_pattern";
	public static String SETTINGS_PASSWORD_TYPE_GESTURE = "password_type_gesture";

	/**
	 * Field names for stored records such as groups, profiles, alarms, photos, videos,
	 * applications, themes and multiple passwords. Many use camelCase or capitals instead of
	 * snake_case, so they must be matched exactly, case included.
	 */
	public static String MAX_ALARMID = "maxAlarmID";
	public static String APPLICATION_GROUPID = "groupID";
	public static String APPLICATION_GROUPNAME = "groupname";
	public static String APPLICATION_PROFILENAME = "profilename";
	public static String APPLICATION_ENABLED_PROFILE = "enabledprofile";
	public static String APPLICATION_PROFILEID = "profileID";
	public static String APPLICATION_ISGROUP = "isGroup";
	public static String APPLICATION_LOCATION_PROFILEID = "location_profileID";
	public static String APPLICATION_WIFI_SSID = "Wifi_SSID";
	/**
	 * The original and encrypted paths are separate fields, so a single record can carry both.
	 */
	public static String APPLICATION_PHOTO_ORIGINAL_PATH = "PhotoOriginalPath";
	public static String APPLICATION_PHOTO_ENCRYPTED_PATH = "PhotoEncryptedPath";
	public static String APPLICATION_VIDEO_ORIGINAL_PATH = "VideoOriginalPath";
	public static String APPLICATION_VIDEO_ENCRYPTED_PATH = "VideoEncryptedPath";
	/**
	 * Start and stop times are each split across three fields: hour, minute and AMPM.
	 */
	public static String APPLICATION_START_HOUR = "startHour";
	public static String APPLICATION_START_MINUTE = "startMinute";
	public static String APPLICATION_START_AMPM = "startAMPM";
	public static String APPLICATION_STOP_HOUR = "stopHour";
	public static String APPLICATION_STOP_MINUTE = "stopMinute";
	public static String APPLICATION_STOP_AMPM = "stopAMPM";
	public static String APPLICATION_DAYS = "Days";
	public static String APPLICATION_ISENABLED = "isEnabledprofile";
	public static String APPLICATION_OPERATION = "profileoperation";
	public static String APPLICATION_STARTID = "AlarmStartID";
	public static String APPLICATION_STOPID = "AlarmStopID";
	public static String APPLICATION_LABEL = "label";
	public static String APPLICATION_NAME = "appName";
	public static String APPLICATION_PACKAGE_NAME = "packageName";
	public static String APPLICATION_INCLUDED = "included";
	public static String APPLICATION_IMPORTANT = "important";
	public static String APPLICATION_ICON = "icon";
	public static String APPLICATION_START_ACTIVITY = "startActivity";
	public static String APPLICATION_LAST_OPEN_TIME = "lastOpenTime";
	public static String APPLICATION_FAKEDIALOG = "fakedialog";
	public static String APPLICATION_FAKEDIALOG_STRING_FOR_GROUP = "fakedialogString";
	public static String PHOTO_PATH = "PhotoPath";
	/**
	 * These fields group with PHOTO_PATH for a wrong-password record: lock type, capture
	 * timestamp, application name and a mail-sent flag.
	 */
	public static String LOCK_TYPE_IN_WRONG_PASSWORD = "Lock_Type_In_Wrong_Password";
	public static String TIMESTAMP = "Timestamp_Photo_Capture";
	public static String WRONG_PASSWORD_APPNAME = "Application_name";
	public static String WRONG_PASSWORD_ISMAILSENT = "isMailSent";
	public static String THEME_NAME = "themeName";
	public static String THEME_IMAGE_URL = "themeImageURL";
	public static String THEME_PLAYSTORE_LINK = "themePlayStoreLink";
	public static String THEME_DESCRIPTION = "themeDescription";
	public static String THEME_DOWNLOAD = "themeDownloads";
	public static String THEME_PACKAGENAME = "themePackageName";
	public static String MULTIPLE_PASSWORD_NAME = "multiplePasswordName";
	public static String MULTIPLE_PASSWORD_ID = "passwordID";
	public static String MULTIPLE_PASSWORD_LOCKTYPE = "lockType";
	public static String MULTIPLE_PASSWORD_LOCKVALUE = "lockValue";
	public static String MULTIPLE_PASSWORD_ISENABLED = "isEnabled";
	/**
	 * MULTIPLE_PASSWORD_PACKAGE and APPLICATION_PACKAGE_NAME both hold "packageName". A record
	 * written through both constants therefore has one field, not two.
	 */
	public static String MULTIPLE_PASSWORD_PACKAGE = "packageName";
	public static String MULTIPLE_PASSWORD_FAKEDIALOG_PACKAGE = "fakeDialogPackage";

	/**
	 * Consecutive indices from 0 to 9, ordered from the shortest named duration to
	 * LIMIT_TIME_UPTO_LOCK last. Code that maps an index to a choice relies on this order, so
	 * inserting an option shifts every later value.
	 */
	public static int LIMIT_TIME_15_SECONDS = 0;
	public static int LIMIT_TIME_30_SECONDS = 1;
	public static int LIMIT_TIME_1_MINUTE = 2;
	public static int LIMIT_TIME_3_MINUTES = 3;
	public static int LIMIT_TIME_5_MINUTES = 4;
	public static int LIMIT_TIME_10_MINUTES = 5;
	public static int LIMIT_TIME_20_MINUTES = 6;
	public static int LIMIT_TIME_30_MINUTES = 7;
	public static int LIMIT_TIME_1_HOUR = 8;
	public static int LIMIT_TIME_UPTO_LOCK = 9;
	/**
	 * The readable label for the last option. SHOULD_DISPLAY_LOCK_SCREEN below is a separate
	 * snake_case key.
	 */
	public static String LIMIT_TIME_UNTIL_LOCK_SCREEN = "Until Lock Screen";
	public static String SHOULD_DISPLAY_LOCK_SCREEN = "should_display_lock_screen";

	/**
	 * These three keys contain spaces, unlike most keys in the class, and must be used exactly as
	 * written.
	 */
	public static String IS_WIFI_LOCK_ENABLED = "is wifi lock enabled";
	public static String IS_BLUETOOTH_LOCK_ENABLED = "is bluetooth lock enabled";
	public static String IS_DATA_LOCK_ENABLED = "is data lock enabled";

	public static String USER_SOURCE = "user_source";
	/**
	 * LOCK_TYPE is a key, followed by eight distinct lock_type_* strings: password, pattern,
	 * gesture, timepin, tap, rhythm, calc and shape-colour pair.
	 */
	public static String LOCK_TYPE = "lock_type";
	public static String LOCK_TYPE_PASSWORD = "lock_type_password";
	public static String LOCK_TYPE_PATTERN = "lock_type_pattern";
	public static String LOCK_TYPE_GESTURE = "lock_type_gesture";
	public static String LOCK_TYPE_TIMEPIN = "lock_type_timepin";
	public static String LOCK_TYPE_TAP = "lock_type_tap";
	public static String LOCK_TYPE_RHYTHM = "lock_type_rhythm";
	public static String LOCK_TYPE_CALC = "lock_type_calc";
	public static String LOCK_TYPE_SHAPE_COLOR_PAIR = "lock_type_shape_color_pair";

	public static String SETTING_CALC_TYPE = "calc_type";
	/**
	 * The field names differ from the stored words. SETTING_CALC_EQUATION holds calc_normal and
	 * SETTING_CALC_FLEXIBLE holds calc_custom, so look them up through the constant, not the word.
	 */
	public static String SETTING_CALC_EQUATION = "calc_normal";
	public static String SETTING_CALC_FLEXIBLE = "calc_custom";
	public static String SETTING_CALC_ANSWER = "calc_answer";
	public static String SETTING_CALC_CUSTOM_RANGE_START = "calc_custom_range_start";
	public static String SETTING_CALC_CUSTOM_RANGE_END = "calc_custom_range_end";
	public static String SETTING_CALC_ANSWER_VALUE = "calc_answer_value";

	/**
	 * SETTING_TIMEPIN_TYPE is followed by three timepin_* strings (normal, reverse and custom) and
	 * a separate key for the custom value.
	 */
	public static String SETTING_TIMEPIN_TYPE = "timepin_type";
	public static String SETTING_TIMEPIN_NORMAL = "timepin_normal";
	public static String SETTING_TIMEPIN_REVERSE = "timepin_reverse";
	public static String SETTING_TIMEPIN_CUSTOM = "timepin_custom";
	public static String SETTING_TIMEPIN_CUSTOM_VALUE = "timepin_custom_value";

	/**
	 * The recovery type key is followed by three strings for none, question-and-answer and email.
	 * All of them share the key's text as a prefix.
	 */
	public static String FORGOT_PASSWORD_RECOVERY_TYPE = "forgot_password_recovery_type";
	public static String FORGOT_PASSWORD_RECOVERY_TYPE_NONE = "forgot_password_recovery_type_none";
	public static String FORGOT_PASSWORD_RECOVERY_TYPE_QUESTION_ANSWER = "forgot_password_recovery_type_question_answer";
	public static String FORGOT_PASSWORD_RECOVERY_TYPE_EMAIL = "forgot_password_recovery_type_email";

	public static String RECOVERY_EMAIL = "recovery_email";
	public static String RECOVERY_QUESTION = "recovery_question";
	public static String RECOVERY_ANSWER = "recovery_answer";

	/**
	 * These keys are distinct from RECOVERY_QUESTION and RECOVERY_ANSWER above. Values saved under
	 * one pair are not found under the other.
	 */
	public static final String PREF_SEC_QUESTION = "security_question";
	public static final String PREF_SEC_ANSWER = "security_answer";
	public static final String RECOVERY_OPTION_FROM_LOCK_SCREEN = "recovery_option_from_lock_screen";
	public static final int security = 1;
	public static final int no_recovery = 2;
	public static final String PREF_RECOVERY_CONFIRMATION = "recovery_confirmation";

	public static final String PREF_PRIVACY_CONFIRMATION = "privacy_confirmation";

	/**
	 * Screen density bucket names, written as Android spells them in resource qualifiers.
	 */
	public static final String HDPI = "hdpi";

	public static final String MDPI = "mdpi";

	public static final String LDPI = "ldpi";

	public static final String XXHDPI = "xxhdpi";

	public static final String XHDPI = "xhdpi";

	public static final String IMAGE_POSITION = "image_pos";

	/**
	 * A compile-time int inlined into callers. Its unit is fixed by the code that passes it on.
	 */
	public static final int SERVER_TIMEOUT = 120000;

	// Promo Code
	public static final String PROMO_CODE = "promoCode";
	/**
	 * PRODUCT_ID_DISCOUNT holds the same "productId" string as PURCHASED_PRODUCTS below, so the
	 * two name one field.
	 */
	public static final String DISCOUNT = "discount";
	public static final String PRODUCT_ID_DISCOUNT = "productId";
	public static final String COUNTRY_CODE_FOR_PRICE = "countryCode";
	public static final String PROMO_CODE_EXPIRY_DATE = "expirationDate";

	// Server URLs
	public static final String URL_RESET_PASSWORD = "https://www.lockservice.example/v1/sendResetPassword";
	public static final String URL_IMAGE_UPLOAD = "https://www.lockservice.example/v1/upload";
	public static final String URL_HIDE_APP_LOCK = "https://www.lockservice.example/v1/sendStartMethod";
	/**
	 * Unlike its neighbours, this address names an image file rather than a versioned endpoint.
	 */
	public static final String URL_IMAGE_PATH = "https://www.lockservice.example/hideappicon.png";
	public static final String URL_SENDD_THIRDEYE_MAIL = "https://www.lockservice.example/v1/sendThirdEyeNotification";
	// Field for log
	public static final String START_INDEX = "startIndex";
	public static final String APP_VERSION = "appVersion";
	public static final String APP_COUNT = "appCount";
	public static final String CODE_ACT_DATE_TIME = "activationDateTime";
	public static final String EMAIL_ID = "emailId";
	public static final String COUNTRY_CODE = "country";
	public static final String GMT_OFFSET = "GMTOffset";
	public static final String TIMEZONE = "timeZone";
	public static final String TRANS_PRODUCT_ID = "productIdPurchased";
	public static final String TRANS_STATUS = "purchaseStatus";
	public static final String SOURCE = "referralSource";
	public static final String UPDATED_TIME = "modifiedOn";
	public static final String CREATED_TIME = "createdOn";
	public static final String COUNTRY_NAME = "country";
	public static final String PHONE_MODEL = "phoneModel";
	public static final String OPERATING_SYSTEM = "operatingSystem";
	public static final String OS_VERSION = "osVersion";
	public static final String EVENTS = "eventSession";
	public static final String USED_CNT = "usedCount";
	public static final String EXTERNAL_FREE_MEMORY = "exFreeMem";
	public static final String EXTERNAL_AVAIL_MEMORY = "exAvailMem";
	public static final String INTERNAL_FREE_MEMORY = "inFreeMem";
	public static final String INTERNAL_AVAIL_MEMORY = "inAvailMem";
	public static final String USER_TYPE = "userType";
	/**
	 * The three user-type strings are the values stored under USER_TYPE, one each for free, in-app
	 * and promo-code users.
	 */
	public static final String USER_TYPE_FREE = "freeUser";
	public static final String USER_TYPE_PRO_INAPP = "inappUser";
	public static final String USER_TYPE_PRO_PROMOCODE = "promocodeUser";
	/**
	 * DATA and QUERY are not final, unlike the fields around them, so they are read at run time
	 * rather than inlined.
	 */
	public static String DATA = "data";
	public static String QUERY = "query";
	public static final String DATE_TIME = "dateTime";
	public static final String COUNT_TOTAL = "totalCount";
	public static final String UPDATION_TIME = "updationTime";
	public static final String OLD_APP_VERSION = "oldApplicationVersion";
	public static final String NEW_APP_VERSION = "newApplicationVersion";
	public static final String APP_CLIENT = "applicationClient";
	public static final String EVENT_SESSION_ID = "eventSessionId";
	/**
	 * A pair of distinct app-limit strings, limitedapp and unlimitedapp.
	 */
	public static final String LIMITED_APP = "limitedapp";
	public static final String UNLIMITED_APP = "unlimitedapp";
	public static final String APPLICATION_VERSION = "applicationVersion";
	public static final String USAGE_MODE = "usageMode";
	public static final String PURCHASED_PRODUCTS = "productId";
	public static final String APPLICATION_NAMES = "applicationNames";
	public static final String MOOD_NAME = "moodName";
	public static final String MASTER_DATE = "masterDate";
	public static final String IS_BATCH = "isBatch";
	// Fields for data
	public static final String CARRIER_NAME = "carrierName";
	public static final String DEVICE_ID = "deviceId";
	public static final String PRICE = "price";

	/**
	 * Field names for the install referrer and a stack trace, in the same camelCase and lowercase
	 * styles as the fields above.
	 */
	public static final String INSTALL_REFERRER = "installationReferrer";

	public static final String STACKTRACE = "stacktrace";

}
