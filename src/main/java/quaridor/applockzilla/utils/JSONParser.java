/*
 * Reads JSON server responses in which a top-level "code" of 1 marks success. Two methods return
 * only that check. The promo-price reader returns data."0".price or null. storePromoCode validates
 * a promo record and saves it to the settings preferences. Every parse or missing-key exception is
 * caught and turned into false, null or "false".
 */
package quaridor.applockzilla.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class JSONParser {
	public static boolean isUpdatedUserDetails(Context context, String response) {
		try {
			JSONObject res_obj = new JSONObject(response);
			// A missing code, any other value, or text that is not JSON all give false;
			// isUserDetailsExist applies the same check.
			if (res_obj.has("code") && res_obj.getInt("code") == 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Debugger.logD("in isUpdatedUserDetails");
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isUserDetailsExist(Context context, String response) {
		try {
			JSONObject res_obj = new JSONObject(response);
			if (res_obj.has("code") && res_obj.getInt("code") == 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Debugger.logD("in isUserDetailsExist");
			e.printStackTrace();
			return false;
		}
	}

	public static String parsePromoPrice(Context context, String response) {
		try {
			String price = null;
			JSONObject res_obj = new JSONObject(response);
			if (res_obj.has("code") && res_obj.getInt("code") == 1) {
				JSONObject data = res_obj.getJSONObject("data");
				// The record sits under the string key "0" inside data, not in an array.
				if (data.has("0")) {
					JSONObject actual_data = data.getJSONObject("0");
					if (actual_data.has("price")) {
						price = actual_data.getString("price");
					}
				}
			}

			return price;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns "true" after saving, "invalid" when the master date has passed or the uses are
	 * exhausted, and "false" in every other case.
	 */
	public static String storePromoCode(Context context, String response) {
		try {
			JSONObject res_obj = new JSONObject(response);
			if (res_obj.has("code") && res_obj.getInt("code") == 1) {
				JSONObject data = res_obj.getJSONObject("data");
				if (data.has("0")) {
					JSONObject actual_data = data.getJSONObject("0");
					// Only these two keys are checked here; a missing masterDate, usedCount or
					// totalCount throws and is caught as "false".
					if (actual_data.has("expirationDate") && actual_data.has("promoCode")) {
						String dateString = actual_data.getString("masterDate");
						// masterDate is day/month/year split on slashes. Calendar months are
						// zero-based, so the month part is reduced by one.
						String dateParts[] = dateString.split("/");
						Calendar masterexpireDate = Calendar.getInstance();
						masterexpireDate.set(Calendar.YEAR, new Integer(dateParts[2]));
						masterexpireDate.set(Calendar.MONTH, new Integer(dateParts[1]) - 1);
						masterexpireDate.set(Calendar.DAY_OF_MONTH, new Integer(dateParts[0]));
						// Pushes the time toward the end of the day: HOUR's maximum is 11, minutes
						// and seconds are set to 59, and milliseconds keep their current value.
						masterexpireDate.set(Calendar.HOUR, masterexpireDate.getActualMaximum(Calendar.HOUR));
						masterexpireDate.set(Calendar.MINUTE, masterexpireDate.getActualMaximum(Calendar.MINUTE));
						masterexpireDate.set(Calendar.SECOND, masterexpireDate.getActualMaximum(Calendar.SECOND));

						Date currentDate = new Date();

						// A code counts as invalid from the end of its master date onward.
						if (currentDate.getTime() >= masterexpireDate.getTimeInMillis()) {
							return "invalid";
						}

						int usedCnt = new Integer(actual_data.getString("usedCount"));
						int cntTotal = new Integer(actual_data.getString("totalCount"));

						// For example, usedCount 5 with totalCount 5 is already exhausted.
						if(usedCnt >= cntTotal){
							return "invalid";
						}
						
						int days = new Integer(actual_data.getString("expirationDate"));

						Calendar cal = Calendar.getInstance();

						// An expirationDate of -1 means the expiry is saved 100 years ahead. Any
						// other value adds that many days, so 30 gives now plus 30 days.
						if (days == -1) {
							cal.add(Calendar.YEAR, 100);
						} else {
							cal.add(Calendar.DAY_OF_MONTH, days);
						}

						SharedPreferences sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
						// The expiry is stored as a millisecond string, and each key is committed
						// separately.
						sharedPrefSettings.edit().putString("expirationDate", "" + cal.getTimeInMillis()).commit();
						sharedPrefSettings.edit().putString("promoCode", actual_data.getString("promoCode")).commit();
						
						sharedPrefSettings.edit().putString("discount", actual_data.getString("discount")).commit();
						sharedPrefSettings.edit().putString("productId", actual_data.getString("productId")).commit();
						sharedPrefSettings.edit().putString("usedCount", actual_data.getString("usedCount")).commit();
						sharedPrefSettings.edit().putString("userType", "promocodeUser").commit();
						
						return "true";
					}
				}

			}
			return "false";
		} catch (Exception e) {
			e.printStackTrace();
			return "false";
		}
	}

}
