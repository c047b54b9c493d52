package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quaridor.applockzilla.utils.JSONParser;

/** The upgrade screen with the billing stand-in answering unpaid, promo codes, and the gates to it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	static SharedPreferences prefs() {
		return AppSettingsTest.prefs();
	}

	/** The promo server's answer for a code: masterDate "d/M/yyyy", validity in days (-1: no end). */
	static String promoAnswer(Calendar masterDate, int usedCount, int totalCount, int days) throws Exception {
		String date = masterDate.get(Calendar.DAY_OF_MONTH) + "/" + (masterDate.get(Calendar.MONTH) + 1) + "/"
				+ masterDate.get(Calendar.YEAR);
		JSONObject code = new JSONObject().put("promoCode", "SPRING").put("masterDate", date)
				.put("usedCount", "" + usedCount).put("totalCount", "" + totalCount)
				.put("expirationDate", "" + days).put("discount", "100").put("productId", InAppPurchaseActivity.PRODUCT_ID);
		return new JSONObject().put("code", 1).put("data", new JSONObject().put("0", code)).toString();
	}

	static Calendar daysFromNow(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar;
	}

	private InAppPurchaseActivity openUpgradeFromSettings() {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.upgradetoproLayout);
		return AppDriver.follow(main);
	}

	@Test
	public void upgradeOffersProAndAPurchaseBillingLeavesUnpaidChangesNothing() {
		InAppPurchaseActivity upgrade = openUpgradeFromSettings();
		assertEquals(upgrade.getString(R.string.iap_offer), AppSettingsTest.text(upgrade, R.id.descriptionTextView));

		AppDriver.click(upgrade, R.id.purchaseButton);

		assertEquals(upgrade.getString(R.string.iap_not_paid), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("userType"));
		assertFalse(upgrade.isFinishing());
	}

	@Test
	public void aPromoCodeTheServerRefusesChangesNothing() throws Exception {
		InAppPurchaseActivity upgrade = openUpgradeFromSettings();
		((EditText) upgrade.findViewById(R.id.promoCodeEditText)).setText("SPRING");
		int toasts = ShadowToast.shownToastCount();
		AppDriver.click(upgrade, R.id.applyPromoCodeButton);

		ServersTest.await(() -> ShadowToast.shownToastCount() != toasts);
		assertEquals(upgrade.getString(R.string.iap_promo_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("userType"));
		assertFalse(prefs().contains("promoCode"));
	}

	@Test
	public void aPromoIsKeptAtStartUntilItsExpiryAndClearedAfter() throws Exception {
		assertEquals("true", JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 0, 10, 30)));
		AppDriver.launch();
		assertEquals("promocodeUser", prefs().getString("userType", null));
		assertEquals("SPRING", prefs().getString("promoCode", null));

		assertEquals("true", JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 0, 10, 0)));
		Thread.sleep(5);
		AppDriver.launch();
		assertEquals("", prefs().getString("userType", null));
		assertEquals("", prefs().getString("promoCode", null));
		assertEquals("", prefs().getString("expirationDate", null));
	}

	@Test
	public void storePromoCodeKeepsOnlyACodeStillOfferedAndNotUsedUp() throws Exception {
		assertEquals("invalid", JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(-1), 0, 10, 30)));
		assertEquals("invalid", JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 10, 10, 30)));
		assertEquals("false", JSONParser.storePromoCode(AppDriver.app(), "{\"code\":0,\"message\":\"invalid promo code\"}"));
		assertEquals("false", JSONParser.storePromoCode(AppDriver.app(), ""));
		assertFalse(prefs().contains("userType"));

		assertEquals("true", JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 9, 10, -1)));
		assertEquals("promocodeUser", prefs().getString("userType", null));
		assertEquals("100", prefs().getString("discount", null));
		long expiry = Long.parseLong(prefs().getString("expirationDate", "0"));
		assertTrue(expiry > daysFromNow(99 * 365).getTimeInMillis());
	}

	@Test
	public void aFreeUserIsSentToUpgradeAndAPromoUserPassesTheGate() throws Exception {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.settingsLayout);
		AppDriver.click(main, R.id.applicationIconLayout);
		InAppPurchaseActivity upgrade = AppDriver.follow(main);
		assertEquals(upgrade.getString(R.string.iap_limit_reached), AppSettingsTest.text(upgrade, R.id.descriptionTextView));

		JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 0, 10, 30));
		AppDriver.click(main, R.id.applicationIconLayout);
		assertEquals(HideIconSettingActivity.class.getName(), AppDriver.nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void aPromoUserSeesTheCodeInSettingsAndMayRevokeIt() throws Exception {
		JSONParser.storePromoCode(AppDriver.app(), promoAnswer(daysFromNow(365), 0, 10, 30));
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.settingsLayout);
		assertEquals(main.getString(R.string.promocode), AppSettingsTest.text(main, R.id.upgradetoproTitleTextView));

		AppDriver.click(main, R.id.upgradetoproLayout);
		assertEquals("SPRING", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.nameValueTextView)).getText().toString());
		AppSettingsTest.clickInDialog(R.id.dialogNegativeButton);
		AppSettingsTest.clickInDialog(R.id.dialogPositiveButton);

		assertEquals("unlimitedapp", prefs().getString("userType", null));
		assertEquals("", prefs().getString("promoCode", null));
		assertEquals(main.getString(R.string.unlimited_app), AppSettingsTest.text(main, R.id.upgradetoproTitleTextView));
	}
}
