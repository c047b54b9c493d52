package quaridor.applockzilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quaridor.applockzilla.utils.Constants;

/** FAQ, About us, Meet the team and Support, from the menu of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {
	@Rule
	public final AppSettingsTest.Servers servers = new AppSettingsTest.Servers();

	/** The text of the row at position of a list, as its adapter shows it. */
	static String row(Activity activity, int list, int position) {
		ListView listView = (ListView) activity.findViewById(list);
		return AppDriver.text(listView.getAdapter().getView(position, null, listView));
	}

	@Test
	public void faqCategoryShowsItsQuestionsEachWithItsAnswer() {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.faqsLayout);
		assertEquals("Settings |", row(main, R.id.faqList, 8));
		ListView categories = (ListView) main.findViewById(R.id.faqList);
		categories.performItemClick(categories.getAdapter().getView(8, null, categories), 8, 8);

		Activity answers = AppDriver.follow(main);
		assertEquals("Settings", AppSettingsTest.text(answers, R.id.titleTextView));
		assertEquals(3, ((ListView) answers.findViewById(R.id.queAnslistview)).getAdapter().getCount());
		assertEquals(answers.getString(R.string.what_is_hide_app_icon_que) + " | "
				+ answers.getString(R.string.what_is_hide_app_icon_ans) + " |", row(answers, R.id.queAnslistview, 1));
	}

	@Test
	public void aboutUsHandsItsLinksToTheSystem() {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.aboutusLayout);
		for (int link : new int[] { R.id.linktextview, R.id.imageView1 }) {
			AppDriver.click(main, link);
			Intent view = AppDriver.nextStarted(main);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse("http://www.vendor-site.example"), view.getData());
		}
	}

	@Test
	public void meetTheTeamListsEachNameWithItsDesignation() {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.aboutusLayout);
		AppDriver.click(main, R.id.ourteambutton);
		Activity team = AppDriver.follow(main);

		String[] designations = team.getResources().getStringArray(R.array.designation);
		String[] names = team.getResources().getStringArray(R.array.person_name);
		for (int i = 0; i < names.length; i++) {
			assertEquals(designations[i] + " | " + names[i] + " |", row(team, R.id.menuListView, i));
		}
	}

	@Test
	public void supportHandsAMailToTheSupportAddressToTheSystem() {
		FragmentContainerActivity main = AppSettingsTest.openMenu(R.id.aboutusLayout);
		AppDriver.click(main, R.id.supportbutton);
		Activity support = AppDriver.follow(main);
		assertTrue(AppSettingsTest.text(support, R.id.descriptionTextView).contains(Constants.MAIL_SENDIND_ID));

		AppDriver.click(support, R.id.supportMailButton);

		Intent chooser = AppDriver.nextStarted(support);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:" + Constants.MAIL_SENDIND_ID), mail.getData());
		assertEquals(support.getString(R.string.support_mail_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
