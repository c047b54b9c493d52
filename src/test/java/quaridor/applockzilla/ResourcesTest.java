package quaridor.applockzilla;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.objects.MyApplicationInfo;

/** The layouts hold the views that the code looks up in them, of the types it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void theMainScreenAListRowAndADialogHoldTheViewsTheCodeFinds() {
		SplashScreenActivity.LoadAppData(AppDriver.app());
		AppDriver.runServices();
		FragmentContainerActivity main = AppDriver.start(new Intent(AppDriver.app(), FragmentContainerActivity.class));
		View screen = main.getWindow().getDecorView();
		assertIs(FrameLayout.class, screen, R.id.content_frame, R.id.menu_frame);
		assertIs(ListView.class, screen, R.id.applicationListView);
		assertIs(LinearLayout.class, screen, R.id.appListLayout, R.id.settingsLayout, R.id.groupsLayout, R.id.profilesLayout,
				R.id.photoLockLayout, R.id.themeLayout, R.id.multiplePasswordLayout, R.id.remoteLayout, R.id.switchLockLayout,
				R.id.watchLogLayout, R.id.feedbackLayout, R.id.aboutusLayout, R.id.faqsLayout);
		assertIs(TextView.class, screen, R.id.appNameTextView, R.id.applistTextView, R.id.groupsTextView, R.id.settingsTextView,
				R.id.photoLockTextView, R.id.ThemeTextView, R.id.multiplePasswordTextView, R.id.remoteTextView,
				R.id.switchLockTextView, R.id.profilesTextView, R.id.watchLogTextView, R.id.feedbackTextView,
				R.id.aboutusTextView, R.id.faqsTextView);

		// A row of the app list.
		ArrayList<MyApplicationInfo> apps = new ArrayList<MyApplicationInfo>();
		apps.add(new MyApplicationInfo("Mail", "com.example.mail.Inbox", "com.example.mail", "2.0", null, true, false, false));
		View row = new ApplicationListAdapter(main, apps).getView(0, null, (ListView) main.findViewById(R.id.applicationListView));
		assertIs(ImageView.class, row, R.id.applicationIcon);
		assertIs(TextView.class, row, R.id.labelTextView, R.id.versionTitleTextView, R.id.nameTextView);
		assertIs(ImageButton.class, row, R.id.enableToggleButton, R.id.fakedialog, R.id.appSelectionCheckbox);

		// The feedback screen's title list, a dialog.
		AppDriver.click(main, R.id.feedbackLayout);
		AppDriver.click(main, R.id.feedBackTitleButton);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertIs(TextView.class, dialog.getWindow().getDecorView(), R.id.titleTextView);
		assertIs(ListView.class, dialog.getWindow().getDecorView(), R.id.menuListView);
	}

	private static void assertIs(Class<?> type, View root, int... ids) {
		for (int id : ids) {
			View view = root.findViewById(id);
			assertTrue(root.getResources().getResourceEntryName(id) + " is " + view, type.isInstance(view));
		}
	}
}
