package quaridor.applockzilla.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the form-encoded bodies ("key=value&key=value", values URL-encoded) of the app's server
 * requests.
 */
public class ParamsGenerator {

	/** The feedback: its category, subject, text, reply address and rating, with the device. */
	public static String generateFeedbackRequest(Context context, String title, String subject,
			String description, String emailId, String rating) {
		return form("title", title, Constants.FEEDBACK_SUBJECT, subject,
				Constants.FEEDBACK_DESC, description, Constants.FEEDBACK_EMAILID, emailId,
				Constants.FEEDBACK_RATING, rating,
				Constants.DEVICE_ID, DeviceDetails.getDeviceId(context),
				Constants.APP_VERSION, DeviceDetails.getAppVersion(context),
				Constants.PHONE_MODEL, DeviceDetails.getPhoneModel(context),
				Constants.OS_VERSION, DeviceDetails.getOsVersion(context));
	}

	/** The third-eye notification: the address it goes to and what the photo's row holds. */
	public static String generateThirdEyeRequest(String email, String photoPath, String lockType,
			String timestamp, String applicationName) {
		return form("email", email, Constants.PHOTO_PATH, photoPath,
				Constants.LOCK_TYPE_IN_WRONG_PASSWORD, lockType, Constants.TIMESTAMP, timestamp,
				Constants.WRONG_PASSWORD_APPNAME, applicationName);
	}

	/** One third-eye photo, its JPEG bytes in Base64. */
	public static String generateImageUploadRequest(String email, String timestamp,
			String fileName, String imageBase64) {
		return form("email", email, Constants.TIMESTAMP, timestamp, "fileName", fileName,
				"image", imageBase64);
	}

	public static String generatePromoCodeRequest(String promoCode) {
		return form("code", promoCode);
	}

	/** Joins key, value, key, value... into a form body; a null value is sent empty. */
	static String form(String... keysAndValues) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1];
				body.append(URLEncoder.encode(keysAndValues[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
