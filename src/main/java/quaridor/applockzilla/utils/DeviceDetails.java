/*
 * Reads device, storage, time-zone, telephony, installed-app and account details and returns each
 * as a string or int, with each static method working on its own. Most methods catch failures,
 * print the stack trace and return a placeholder such as "Undefined", an empty string or 0 instead
 * of throwing. The two installed-app methods share isSystemPackage so they only count or name apps
 * without the system flag. Telephony and brand lookups swap null or empty results for the same
 * placeholder used when the lookup throws. Storage sizes are returned in whole megabytes.
 */
package quaridor.applockzilla.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class DeviceDetails {

	/**
	 * If the telephony call throws before assigning, the initial placeholder is returned
	 * unchanged.
	 */
	public static String getDeviceId(Context c) {
		String deviceid = "No DeviceId";

		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = mTelephonyMgr.getDeviceId();

			if (deviceid == null) {
				deviceid = "No DeviceId";
			} else {
				if (deviceid.length() <= 0) {
					deviceid = "No DeviceId";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceid;

	}

	public static String getAppVersion(Context c) {
		String versionname = "Undefined";
		try {
			versionname = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	public static String getPhoneModel(Context c) {
		String model = "";

		try {
			model = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	public static String getOsVersion(Context c) {
		String os_version = "";
		try {
			os_version = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return os_version;
	}

	/**
	 * Uses the system root directory; the block count is widened to long before multiplying, and
	 * the product is divided down to megabytes before the int cast, for example 2,000,000 blocks
	 * of 4096 bytes = 8,192,000,000 bytes, which becomes 7812 MB.
	 */
	public static int getTotalInternalMemory() {
		int total = 0;

		try {
			File path = Environment.getRootDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			total = (int) (((long) stat.getBlockCount() * stat.getBlockSize()) / (1024 * 1024));
			total = Math.abs(total);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return total;
	}

	public static int getFreeInternalMemory() {
		int free = 0;
		try {
			File path = Environment.getRootDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			// Available blocks are the ones usable by apps, so this can be lower than the total
			// minus used space.
			free = (int) (((long) stat.getAvailableBlocks() * stat.getBlockSize()) / (1024 * 1024));

			free = Math.abs(free);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return free;
	}

	public static int getTotalExternalMemory() {
		int total = 0;

		try {
			// Same megabyte computation as the internal methods, applied to the external storage
			// directory.
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());

			total = (int) (((long) stat.getBlockCount() * stat.getBlockSize()) / (1024 * 1024));
			total = Math.abs(total);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return total;

	}

	public static int getFreeExternalMemory() {
		int free = 0;
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getAbsolutePath());
			free = (int) (((long) stat.getAvailableBlocks() * stat.getBlockSize()) / (1024 * 1024));

			free = Math.abs(free);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return free;
	}

	public static String getBrand() {
		String brand = "Undefined";
		try {
			brand = android.os.Build.BRAND;
			// "Undefined" will be sent if brand is "" or null.
			if (brand == null) {
				brand = "Undefined";
			} else {
				if (brand.length() <= 0) {
					brand = "Undefined";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return brand;

	}

	/**
	 * Any exception resets the count to 0, even if some apps were already counted.
	 */
	public static int getInstalledAppCount(Context c) {

		int app_count = 0;

		try {
			PackageManager p = c.getPackageManager();
			List<ApplicationInfo> packages = p
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (Iterator<ApplicationInfo> itr = packages.iterator(); itr
					.hasNext();) {
				ApplicationInfo e = itr.next();
				if (!isSystemPackage(e)) {
					app_count++;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			app_count = 0;
		}
		return app_count;
	}

	/**
	 * Returns "" when every installed app is a system app, and "No Installed App" only when the
	 * lookup throws.
	 */
	public static String getInstalledAppName(Context c) {
		String apps = "";
		try {
			PackageManager p = c.getPackageManager();
			List<ApplicationInfo> packages = p
					.getInstalledApplications(PackageManager.GET_META_DATA);
			for (Iterator<ApplicationInfo> itr = packages.iterator(); itr
					.hasNext();) {
				ApplicationInfo e = itr.next();
				if (!isSystemPackage(e)) {
					apps += p.getApplicationLabel(e).toString() + ",";
				}

			}
			if (apps.length() > 1) {
				// Drops the trailing comma left by the loop, so "Maps,Notes," becomes
				// "Maps,Notes".
				apps = apps.substring(0, apps.length() - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			apps = "No Installed App";
		}
		return apps;
	}

	/**
	 * Returns the current UTC offset as hours and minutes, with no zero padding.
	 */
	public static String getGMT() {
		Calendar c = Calendar.getInstance();
		TimeZone z = c.getTimeZone();
		int offset = z.getRawOffset();

		if (z.inDaylightTime(new Date())) {
			// Adds the daylight-saving shift only while it is in effect now, so the result changes
			// with the season.
			offset = offset + z.getDSTSavings();
		}
		int offsetHrs = offset / 1000 / 60 / 60;
		// For an offset of 19,800,000 ms the hours are 5 and the minutes 330 % 60 = 30, giving
		// "5:30"; a negative offset carries the sign on both parts, as in "-5:-30".
		int offsetMins = offset / 1000 / 60 % 60;
		return offsetHrs + ":" + offsetMins;
	}

	public static String getTimezone() {
		String timezone = "Undefined";
		try {
			timezone = TimeZone.getDefault().getDisplayName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timezone;
	}

	/**
	 * True when the FLAG_SYSTEM bit is set in the application's flags.
	 */
	private static boolean isSystemPackage(ApplicationInfo pkgInfo) {
		return ((pkgInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}

	public static String getCountry(Context c) {
		String country = "No Country Code";
		try {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getNetworkCountryIso();
			// "No Country Code" will be sent if country is "" or null.
			if (country == null) {
				country = "No Country Code";
			} else {
				if (country.length() <= 0) {
					country = "No Country Code";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country;
	}

	/**
	 * Performs the same network country lookup and fallbacks as getCountry.
	 */
	public static String getCountryCode(Context c) {
		String country = "No Country Code";
		try {
			TelephonyManager tm = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);
			country = tm.getNetworkCountryIso();
			// "No Country Code" will be sent if country is "" or null.
			if (country == null) {
				country = "No Country Code";
			} else {
				if (country.length() <= 0) {
					country = "No Country Code";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return country;
	}

	public static String getCarrierName(Context c) {
		String carrierName = "Undefined";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) c
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Reads the SIM operator name, not the name of the network currently in use.
			carrierName = mTelephonyManager.getSimOperatorName();

			// "Undefined" will be sent if carrierName is "" or null.
			if (carrierName == null) {
				carrierName = "Undefined";
			} else {
				if (carrierName.length() <= 0) {
					carrierName = "Undefined";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return carrierName;
	}

	/**
	 * Joins, with commas, the account names that Utils.isValidEmailAddress accepts, skipping
	 * repeats. VerifyError is caught on its own because it is an Error, which the Exception clause
	 * would not catch. It returns "No Email-ID" when no name qualifies or when the lookup fails.
	 */
	public static String getEmailIDs(Context c) {
		String emails = "";
		try {
			AccountManager am = AccountManager.get(c);
			Account[] accounts = am.getAccounts();
			for (Account currentAccount : accounts) {
				// The duplicate check compares whole comma-separated entries of the joined list.
				if (Utils.isValidEmailAddress(currentAccount.name)
						&& !("," + emails).contains("," + currentAccount.name + ",")) {
					emails = emails + currentAccount.name + ",";
				}
			}

			if (emails.length() > 1) {
				emails = emails.substring(0, emails.length() - 1);
			}
			if (emails.equalsIgnoreCase("")) {

				emails = "No Email-ID";
			}
		} catch (VerifyError e) {
			e.printStackTrace();

			emails = "No Email-ID";

		} catch (Exception e) {
			e.printStackTrace();

			emails = "No Email-ID";
		}
		return emails;
	}

	/**
	 * Stops at the first valid address whose account type is "com.google", so the result holds at
	 * most one address, or "No Email-ID".
	 */
	public static String getEmailIDGmail(Context c) {
		String emails = "";
		try {
			AccountManager am = AccountManager.get(c);
			Account[] accounts = am.getAccounts();
			for (Account currentAccount : accounts) {
				if (Utils.isValidEmailAddress(currentAccount.name)
						&& currentAccount.type
								.equalsIgnoreCase("com.google")) {
					if (!emails.contains(currentAccount.name)) {
						emails = emails + currentAccount.name + ",";
					}
					break;
				}
			}
			if (emails.length() > 1) {
				emails = emails.substring(0, emails.length() - 1);
			}
			if (emails.equalsIgnoreCase("")) {
				emails = "No Email-ID";
			}

		} catch (VerifyError e) {
			e.printStackTrace();
			emails = "No Email-ID";
		} catch (Exception e) {
			e.printStackTrace();
			emails = "No Email-ID";
		}
		return emails;
	}

}
