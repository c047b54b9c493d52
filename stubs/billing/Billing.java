/*
 * Stand-in for Google Play in-app billing, which can't be had here; it replaces the billing that
 * InAppPurchaseActivity would ask for the Pro purchase. It answers unpaid. The package-private
 * "paid" exists for tests alone: a test class in this package may set it, and no app code does.
 */
package billing;

public class Billing {

	static boolean paid = false;

	/** Asks for the purchase of productId; returns true only when it is paid. */
	public static boolean purchase(String productId) {
		return paid;
	}
}
