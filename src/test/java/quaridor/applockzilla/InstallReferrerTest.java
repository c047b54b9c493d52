package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The install referrer that the store broadcasts, sent as the user's source at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	@Test
	public void theInstallReferrerReachesTheUserDetailsServerAtStart() {
		AppDriver.app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=spring_campaign"));
		AppDriver.idle();

		AppDriver.launch();
		AppDriver.runServices();

		Map<String, String> details = servers.stub.userDetails.values().iterator().next();
		assertEquals("utm_source=spring_campaign", details.get("referralSource"));
	}
}
