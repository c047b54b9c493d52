/*
 * Runs the app's sliding side menu, which has thirteen entries; each entry is a clickable
 * LinearLayout row paired with a separate indicator View. onActivityCreated finds every row and
 * indicator in the host activity, sets their fonts, routes their clicks to onClick, highlights the
 * app-list entry and stores this instance in a static field that inst() returns. A click builds a
 * fresh screen fragment and passes it through switchFragment to
 * FragmentContainerActivity.switchContent. If the screen is already showing, the click toggles the
 * sliding menu instead. The fragments list holds screen history, and goBack walks it back one
 * step.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The ListFragment supplies the inflated list layout, and the class itself serves as the click
 * handler for every menu row.
 */
public class MenuOptionsFragment extends ListFragment implements
		View.OnClickListener {

	/**
	 * Fragment chosen by the latest click or by onAppList; both set it to null before choosing.
	 */
	Fragment newContent = null;
	/**
	 * Assigned at the end of onActivityCreated, so inst() returns null until the first instance
	 * has reached that point, and later instances replace it.
	 */
	static MenuOptionsFragment menuFragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container passed in is not used for layout parameters.
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Debugger.logE("MenuFragment onActivityCreated fragments "
				+ fragments);
		// Created once per instance and seeded with the host's current content, so goBack always
		// has a base entry to return to.
		if (fragments == null) {
			fragments = new ArrayList<Fragment>();
			fragments.add(FragmentContainerActivity.mContent);
		}
		// The lookups must run before the two selection calls below, because those calls
		// dereference every row and indicator field.
		initializeUserInterfaceAndFontSettings();
		setLayoutSelected(appListLayout);
		setViewSelected(applistview);
		menuFragment = MenuOptionsFragment.this;
	}

	public static MenuOptionsFragment inst() {
		return menuFragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

	/**
	 * Every lookup goes through getActivity().findViewById, so the rows live in the activity's
	 * view hierarchy and must already exist there; that is why this runs from onActivityCreated.
	 * An id missing from that hierarchy yields null and fails at setOnClickListener below.
	 */
	private void initializeUserInterfaceAndFontSettings() {
		TextView appNameTextView = (TextView) getActivity().findViewById(
				R.id.appNameTextView);
		appNameTextView.setText("AppLockZilla");
		Utils.setFontStyleWhitneySemiBold(getActivity(), appNameTextView, -1);

		appListLayout = (LinearLayout) getActivity().findViewById(
				R.id.appListLayout);
		settingsLayout = (LinearLayout) getActivity().findViewById(
				R.id.settingsLayout);
		groupsLayout = (LinearLayout) getActivity().findViewById(
				R.id.groupsLayout);
		profilesLayout = (LinearLayout) getActivity().findViewById(
				R.id.profilesLayout);
		photoLockLayout = (LinearLayout) getActivity().findViewById(
				R.id.photoLockLayout);
		themeLayout = (LinearLayout) getActivity()
				.findViewById(R.id.themeLayout);
		multiplePasswordLayout = (LinearLayout) getActivity().findViewById(
				R.id.multiplePasswordLayout);
		remoteLayout = (LinearLayout) getActivity()
				.findViewById(R.id.remoteLayout);

		switchLockLayout = (LinearLayout) getActivity().findViewById(
				R.id.switchLockLayout);
		watchLogLayout = (LinearLayout) getActivity().findViewById(
				R.id.watchLogLayout);
		feedbackLayout = (LinearLayout) getActivity().findViewById(
				R.id.feedbackLayout);
		aboutusLayout = (LinearLayout) getActivity().findViewById(
				R.id.aboutusLayout);
		faqsLayout = (LinearLayout) getActivity().findViewById(R.id.faqsLayout);

		appListTextView = (TextView) getActivity().findViewById(
				R.id.applistTextView);
		groupsTextView = (TextView) getActivity().findViewById(
				R.id.groupsTextView);
		settingsTextView = (TextView) getActivity().findViewById(
				R.id.settingsTextView);
		photoLockTextView = (TextView) getActivity().findViewById(
				R.id.photoLockTextView);
		ThemeTextView = (TextView) getActivity().findViewById(
				R.id.ThemeTextView);
		multiplePasswordTextView = (TextView) getActivity().findViewById(
				R.id.multiplePasswordTextView);
		remoteTextView = (TextView) getActivity().findViewById(
				R.id.remoteTextView);

		switchLockTextView = (TextView) getActivity().findViewById(
				R.id.switchLockTextView);
		profilesTextView = (TextView) getActivity().findViewById(
				R.id.profilesTextView);
		watchLogTextView = (TextView) getActivity().findViewById(
				R.id.watchLogTextView);
		feedbackTextView = (TextView) getActivity().findViewById(
				R.id.feedbackTextView);
		aboutusTextView = (TextView) getActivity().findViewById(
				R.id.aboutusTextView);
		faqsTextView = (TextView) getActivity().findViewById(R.id.faqsTextView);

		Utils.setFontStyleWhitneyMedium(getActivity(), appListTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), groupsTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), photoLockTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), settingsTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), ThemeTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), multiplePasswordTextView,
				-1);
		Utils.setFontStyleWhitneyMedium(getActivity(), remoteTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), switchLockTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), profilesTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), watchLogTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), feedbackTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), aboutusTextView, -1);
		Utils.setFontStyleWhitneyMedium(getActivity(), faqsTextView, -1);

		applistview = getActivity().findViewById(R.id.applistview);
		groupsview = getActivity().findViewById(R.id.groupsview);
		profileview = getActivity().findViewById(R.id.profileview);
		photolockview = getActivity().findViewById(R.id.photolockview);
		themeview = getActivity().findViewById(R.id.themeview);
		multipleview = getActivity().findViewById(R.id.multipleview);
		remoteview = getActivity().findViewById(R.id.remoteview);
		switchlockview = getActivity().findViewById(R.id.switchlockview);
		watchlockview = getActivity().findViewById(R.id.watchlockview);
		settingview = getActivity().findViewById(R.id.settingview);
		feedbackview = getActivity().findViewById(R.id.feedbackview);
		aboutusview = getActivity().findViewById(R.id.aboutusview);
		faqsview = getActivity().findViewById(R.id.faqsview);

		// Each row uses this fragment as its listener, and onClick tells them apart by view id.
		appListLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		groupsLayout.setOnClickListener(this);
		profilesLayout.setOnClickListener(this);
		photoLockLayout.setOnClickListener(this);
		themeLayout.setOnClickListener(this);
		multiplePasswordLayout.setOnClickListener(this);
		remoteLayout.setOnClickListener(this);

		switchLockLayout.setOnClickListener(this);
		watchLogLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutusLayout.setOnClickListener(this);
		faqsLayout.setOnClickListener(this);
	}

	/**
	 * Once history holds more than one entry, a request for the same class as the last entry is
	 * dropped unless isFromMenu is true. Example: with history [A, B], a new B with isFromMenu
	 * false changes nothing, while isFromMenu true replaces the content. With one entry the class
	 * check is skipped. A detached fragment or a host other than FragmentContainerActivity makes
	 * this a no-op.
	 */
	void switchFragment(Fragment fragment, Boolean addToBackTrace,
			Boolean isFromMenu) {
		Debugger.logD("SwitchFragment Fragment " + fragment);
		Debugger.logD("SwitchFragment addToBackTrace " + addToBackTrace);
		Debugger.logD("SwitchFragment isFromMenu " + isFromMenu);
		Boolean shouldAdd = false;
		if (fragments.size() > 1) {
			Debugger.logD("111");
			if ((fragment).getClass() == fragments.get(
					fragments.size() - 1).getClass() && !isFromMenu) {
				Debugger.logD("222");
				return;
			}
		}
		if (getActivity() == null) {
			Debugger.logD("333");
			return;
		} else if (getActivity() instanceof FragmentContainerActivity) {
			if (shouldAdd) {
				Debugger.logD("444");
				fragments.add(fragment);
			}
			Debugger.logD("555");
			FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
			fca.switchContent(fragment);
		}
	}

	/**
	 * Shows the given fragment directly, without the class check. Only an AppListActivity target
	 * moves the highlight back to the app-list row; other targets leave the highlight where it
	 * was.
	 */
	void gobackToPreviousFragment(Fragment fragment) {
		Debugger.logD("gobackToPreviousFragment " + fragment);

		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof FragmentContainerActivity) {
			FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
			fca.switchContent(fragment);
			if (fragment.getClass() == AppListActivity.class) {
				setLayoutSelected(appListLayout);
				setViewSelected(applistview);
			}
		}
	}

	/**
	 * With history [A, B, C], this shows B and then removes C, leaving [A, B]. With one entry or
	 * none it shows a fresh app list instead. The call goes through inst(), so the static instance
	 * receives it, which may differ from this one.
	 */
	void goBack() {
		Debugger.logD("goBack");
		// Relies on fragments having been created in onActivityCreated; calling this earlier
		// throws.
		int totalFragments = fragments.size();
		if (totalFragments > 1) {
			inst().gobackToPreviousFragment(
					fragments.get(totalFragments - 2));
			fragments.remove(totalFragments - 1);
		} else {
			onAppList();
		}
	}

	/**
	 * Each recognised row highlights itself and its indicator, then builds a new instance of its
	 * screen before the comparison below.
	 */
	public void onClick(View v) {

		Debugger.logD("onClick " + v);

		// Cleared so that no fragment from an earlier click carries over.
		newContent = null;
		switch (v.getId()) {

		case R.id.appListLayout:
			setLayoutSelected(appListLayout);
			setViewSelected(applistview);
			newContent = new AppListActivity();
			break;

		case R.id.groupsLayout:
			setLayoutSelected(groupsLayout);
			setViewSelected(groupsview);
			newContent = new GroupListActivity();
			break;

		case R.id.multiplePasswordLayout:
			setLayoutSelected(multiplePasswordLayout);
			setViewSelected(multipleview);
			newContent = new IndividualPasswordListActivity();
			break;

		case R.id.profilesLayout:
			setLayoutSelected(profilesLayout);
			setViewSelected(profileview);
			newContent = new ProfileListActivity();
			break;

		case R.id.switchLockLayout:
			setLayoutSelected(switchLockLayout);
			setViewSelected(switchlockview);
			newContent = new SwitchLockActivity();
			break;

		case R.id.remoteLayout:
			setLayoutSelected(remoteLayout);
			setViewSelected(remoteview);
			newContent = new RemoteControl();
			break;
			
		case R.id.watchLogLayout:
			setLayoutSelected(watchLogLayout);
			setViewSelected(watchlockview);
			newContent = new ThirdEyeActivity();
			break;

		case R.id.photoLockLayout:
			setLayoutSelected(photoLockLayout);
			setViewSelected(photolockview);
			newContent = new PhotoVoltMainActivity();
			break;

		case R.id.themeLayout:
			setLayoutSelected(themeLayout);
			setViewSelected(themeview);
			newContent = new ThemeActivity();
			break;

		case R.id.settingsLayout:
			setLayoutSelected(settingsLayout);
			setViewSelected(settingview);
			newContent = new AppSettingsActivity();
			break;

		case R.id.faqsLayout:
			setLayoutSelected(faqsLayout);
			setViewSelected(faqsview);
			newContent = new FAQActivity();
			break;

		case R.id.feedbackLayout:
			setLayoutSelected(feedbackLayout);
			setViewSelected(feedbackview);
			newContent = new FeedbackActivity();
			break;

		case R.id.aboutusLayout:
			setLayoutSelected(aboutusLayout);
			setViewSelected(aboutusview);
			newContent = new AboutUsActivity();
			break;

		}

		// Compare the class-name part of toString() to detect reselecting the current screen
		String selected = newContent.toString();
		// Fragment.toString begins with the simple class name followed by a brace, for example
		// "AppListActivity{1a2b}". Cutting at index minus one also drops the last letter of the
		// name, giving "AppListActivit". Both strings are cut the same way, so screens of the same
		// class still match.
		String old = FragmentContainerActivity.mContent.toString();

		int indextnew = selected.indexOf("{", 0);
		int indextold = old.indexOf("{", 0);
		selected = selected.substring(0, indextnew - 1);
		old = old.substring(0, indextold - 1);
		// A match means the user tapped the screen already showing, so the menu is toggled and the
		// screen is not rebuilt. The match ignores case.
		if (selected.equalsIgnoreCase(old)) {
			FragmentContainerActivity.fragmentContainerActivity
					.toggleSlidingMenu();
		} else {
			if (newContent != null) {
				switchFragment(newContent, true, true);
			}
		}
	}

	/**
	 * Fallback used by goBack when no earlier screen exists. It always highlights the app list and
	 * passes isFromMenu true, so the same-class check in switchFragment never blocks it.
	 */
	void onAppList() {

		newContent = null;
		setLayoutSelected(appListLayout);
		setViewSelected(applistview);
		newContent = new AppListActivity();
		switchFragment(newContent, true, true);
	}

	/**
	 * Clears all thirteen rows before selecting the argument, so at most one row shows as
	 * selected. Passing null throws after the rows have already been cleared.
	 */
	private void setLayoutSelected(LinearLayout layout) {
		appListLayout.setSelected(false);
		settingsLayout.setSelected(false);
		groupsLayout.setSelected(false);
		profilesLayout.setSelected(false);
		photoLockLayout.setSelected(false);
		themeLayout.setSelected(false);
		multiplePasswordLayout.setSelected(false);
		remoteLayout.setSelected(false);
		switchLockLayout.setSelected(false);
		watchLogLayout.setSelected(false);
		feedbackLayout.setSelected(false);
		aboutusLayout.setSelected(false);
		faqsLayout.setSelected(false);

		layout.setSelected(true);
	}

	/**
	 * Mirrors setLayoutSelected for the thirteen indicator views, and callers pair each row with
	 * its matching indicator.
	 */
	private void setViewSelected(View view) {
		applistview.setSelected(false);
		groupsview.setSelected(false);
		profileview.setSelected(false);
		photolockview.setSelected(false);
		themeview.setSelected(false);
		multipleview.setSelected(false);
		remoteview.setSelected(false);
		switchlockview.setSelected(false);
		watchlockview.setSelected(false);
		settingview.setSelected(false);
		feedbackview.setSelected(false);
		aboutusview.setSelected(false);
		faqsview.setSelected(false);

		view.setSelected(true);
	}

	/**
	 * Screen history, oldest first; switchFragment and goBack treat the last entry as the current
	 * screen.
	 */
	ArrayList<Fragment> fragments;

	/**
	 * No extra work on resume; the menu state set in onActivityCreated stays as it was.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	ImageView profilePicture;
	TextView nameTextView;
	TextView occupationDisplayTextView;
	TextView videoLockTextView;
	TextView locationLockTextView;
	TextView photoLockTextView;
	TextView switchLockTextView;
	TextView watchLogTextView;
	TextView groupsTextView;
	TextView multiplePasswordTextView;
	TextView settingsTextView;
	TextView ThemeTextView;
	TextView profilesTextView;
	TextView remoteTextView;
	TextView feedbackTextView;
	TextView aboutusTextView;
	TextView faqsTextView;
	TextView appListTextView;

	/**
	 * Menu rows, filled by initializeUserInterfaceAndFontSettings and null before
	 * onActivityCreated has run.
	 */
	LinearLayout appListLayout;
	LinearLayout photoLockLayout;
	LinearLayout switchLockLayout;
	LinearLayout watchLogLayout;
	LinearLayout groupsLayout;
	LinearLayout multiplePasswordLayout;
	RelativeLayout profileLayout;
	LinearLayout settingsLayout;
	LinearLayout themeLayout;
	LinearLayout profilesLayout;

	LinearLayout remoteLayout;
	LinearLayout feedbackLayout;
	LinearLayout aboutusLayout;
	LinearLayout faqsLayout;

	/**
	 * Indicator views, one per row; their selected state changes only in setViewSelected.
	 */
	View applistview;
	View groupsview;
	View profileview;
	View photolockview;
	View themeview;
	View multipleview;
	View remoteview;
	View switchlockview;
	View watchlockview;
	View settingview;
	View feedbackview;
	View aboutusview;
	View faqsview;

}
