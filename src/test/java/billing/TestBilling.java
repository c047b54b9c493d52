package billing;

import android.content.Intent;

import quaridor.applockzilla.AppDriver;
import quaridor.applockzilla.InAppPurchaseActivity;
import quaridor.applockzilla.R;

/** For tests alone: Pro bought on the app's own purchase screen, with billing answering paid for it. */
public final class TestBilling {
	private TestBilling() {
	}

	public static void buyPro() {
		Billing.paid = true;
		try {
			InAppPurchaseActivity upgrade = AppDriver.start(new Intent(AppDriver.app(), InAppPurchaseActivity.class));
			AppDriver.click(upgrade, R.id.purchaseButton);
		} finally {
			Billing.paid = false;
		}
	}
}
