/*
 * Shows three on/off toggles for Wi‑Fi, Bluetooth and data lock settings, loads their saved state
 * from a private shared-preferences file, and writes every change back as soon as it is made. All
 * setup happens in onActivityCreated. That method stores the instance in a static field returned
 * by inst(), wires the host activity's navigation and help buttons, applies text styles, and
 * paints the starting state of each button. Clicking a row layout flips its button's selected
 * flag, background and preference, and each button forwards its own clicks to its row. The
 * selected flag is the in-memory state that each row listener checks to decide the next value.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SwitchLockActivity extends Fragment {

	/**
	 * Assigned in onActivityCreated and returned by inst(); it is null until some instance reaches
	 * that callback, and afterwards it holds the most recently created instance.
	 */
	static SwitchLockActivity switchLockActivity;
	Button wifiButton, bluetoothButton, dataButton;
	SharedPreferences sharedPrefSettings;
	RelativeLayout wifilockrelativelayout, bluetoothlockrelativelayout,
			datalockrelativelayout;
	TextView wifilockTitleTextView, wifilockDiscriptionTextView,
			bluetoothTitleTextView, bluetoothDiscriptionTextView,
			dataTitleTextView, dataDiscriptionTextView;
	int keyCode = 0;
	public static boolean setswitchstatechangelock = true;
	public static boolean isNavigated = false;
	/**
	 * Holds Build.VERSION.SDK_INT, read once in onActivityCreated; it picks setBackground on API
	 * 16 and up, or setBackgroundDrawable below that.
	 */
	int apiLevel;
	final int START_ACTIVITY_FOR_RESULT = 112;
	ImageButton helpButton;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them after a
	 * restore.
	 */
	public SwitchLockActivity() {
	}

	public static SwitchLockActivity inst() {
		return switchLockActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.activity_switch_lock, container,
				false);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are found through getActivity().findViewById rather than the fragment's own view,
		// so this work has to run once the fragment's layout is already part of the activity's
		// hierarchy.
		switchLockActivity = this;

		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(
				R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		// The cast assumes the host is a FragmentContainerActivity; any other host would throw
		// ClassCastException on click.
		leftBarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity())
						.toggleSlidingMenu();
			}

		});

		helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
		helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The FAQ screen takes parallel lists, so the question at index i pairs with the
				// answer at index i; here each list holds one entry.
				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(getActivity().getResources().getString(
						R.string.what_is_wirelesslock_que));
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(
						R.string.what_is_wirelesslock_ans));

		       FragmentContainerActivity.isNavigated=true;
					
				Intent faq = new Intent(getActivity(), FAQquestionActivity.class);

				faq.putExtra("QuestionObjects", Questionlist);
				faq.putExtra("AnswerObjects", Answerlist);
				faq.putExtra("FAQScreenName", getString(R.string.toggle_protection));
				// This class does not override onActivityResult, so the result is not handled
				// here.
				startActivityForResult(faq,Constants.START_ACTIVITY_FOR_RESULT);
			}
		});

		TextView titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		wifilockrelativelayout = (RelativeLayout) getActivity().findViewById(
				R.id.wifilockrelativelayout);
		bluetoothlockrelativelayout = (RelativeLayout) getActivity()
				.findViewById(R.id.bluetoothlockrelativelayout);
		datalockrelativelayout = (RelativeLayout) getActivity().findViewById(
				R.id.datalockrelativelayout);

		wifilockTitleTextView = (TextView) getActivity().findViewById(
				R.id.wifilockTitleTextView);
		wifilockDiscriptionTextView = (TextView) getActivity().findViewById(
				R.id.wifilockDiscriptionTextView);
		bluetoothTitleTextView = (TextView) getActivity().findViewById(
				R.id.bluetoothTitleTextView);
		bluetoothDiscriptionTextView = (TextView) getActivity().findViewById(
				R.id.bluetoothDiscriptionTextView);
		dataTitleTextView = (TextView) getActivity().findViewById(
				R.id.dataTitleTextView);
		dataDiscriptionTextView = (TextView) getActivity().findViewById(
				R.id.dataDiscriptionTextView);

		Utils.setFontStyleWhitneyMedium(getContext(), wifilockTitleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				wifilockDiscriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				bluetoothTitleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(),
				bluetoothDiscriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dataTitleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), dataDiscriptionTextView, -1);

		wifiButton = (Button) getActivity().findViewById(R.id.wifiButton);
		bluetoothButton = (Button) getActivity()
				.findViewById(R.id.bluetoothButton);
		dataButton = (Button) getActivity().findViewById(R.id.dataButton);

		// A missing key reads as false, so on a fresh install all three toggles start off.
		sharedPrefSettings = getActivity().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);

		Boolean iswifilockenable = sharedPrefSettings.getBoolean(
				Constants.IS_WIFI_LOCK_ENABLED, false);
		Boolean isbluetoothlockenable = sharedPrefSettings.getBoolean(
				Constants.IS_BLUETOOTH_LOCK_ENABLED, false);
		Boolean isdatalockenable = sharedPrefSettings.getBoolean(
				Constants.IS_DATA_LOCK_ENABLED, false);

		apiLevel = Build.VERSION.SDK_INT;

		// Only the enabled case is painted here; the off look depends on the layout's default
		// background and on isSelected() starting false. For example, if the Wi‑Fi key is true,
		// the button gets on_button and selected true, and the next row click takes the off
		// branch.
		if (iswifilockenable) {
			if (apiLevel >= 16)
				wifiButton.setBackground(getResources().getDrawable(
						R.drawable.on_button));
			else
				wifiButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.on_button));

			wifiButton.setSelected(true);
		}

		if (isbluetoothlockenable) {
			if (apiLevel >= 16)
				bluetoothButton.setBackground(getResources().getDrawable(
						R.drawable.on_button));
			else
				bluetoothButton.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.on_button));

			bluetoothButton.setSelected(true);
		}

		if (isdatalockenable) {
			if (apiLevel >= 16)
				dataButton.setBackground(getResources().getDrawable(
						R.drawable.on_button));
			else
				dataButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.on_button));

			dataButton.setSelected(true);
		}

		// When the button is selected, the listener sets off_button, clears selected and stores
		// false; otherwise it sets on_button, sets selected and stores true. commit() writes
		// synchronously, so the saved value matches the selected flag before the handler returns.
		wifilockrelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (wifiButton.isSelected()) {
					if (apiLevel >= 16)
						wifiButton.setBackground(getResources().getDrawable(
								R.drawable.off_button));
					else
						wifiButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.off_button));

					wifiButton.setSelected(false);
					sharedPrefSettings.edit()
							.putBoolean(Constants.IS_WIFI_LOCK_ENABLED, false).commit();

				} else {
					if (apiLevel >= 16)
						wifiButton.setBackground(getResources().getDrawable(
								R.drawable.on_button));
					else
						wifiButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.on_button));

					wifiButton.setSelected(true);
					sharedPrefSettings.edit()
							.putBoolean(Constants.IS_WIFI_LOCK_ENABLED, true).commit();
				}
			}
		});

		// Same toggle as the Wi‑Fi row, applied to bluetoothButton and IS_BLUETOOTH_LOCK_ENABLED.
		bluetoothlockrelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bluetoothButton.isSelected()) {
					if (apiLevel >= 16)
						bluetoothButton.setBackground(getResources()
								.getDrawable(R.drawable.off_button));
					else
						bluetoothButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.off_button));

					bluetoothButton.setSelected(false);
					sharedPrefSettings
							.edit()
							.putBoolean(Constants.IS_BLUETOOTH_LOCK_ENABLED,
									false).commit();

				} else {
					if (apiLevel >= 16)
						bluetoothButton.setBackground(getResources().getDrawable(
								R.drawable.on_button));
					else
						bluetoothButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.on_button));

					bluetoothButton.setSelected(true);
					sharedPrefSettings
							.edit()
							.putBoolean(Constants.IS_BLUETOOTH_LOCK_ENABLED,
									true).commit();
				}
			}
		});

		// Same toggle again, applied to dataButton and IS_DATA_LOCK_ENABLED.
		datalockrelativelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (dataButton.isSelected()) {
					if (apiLevel >= 16)
						dataButton.setBackground(getResources()
								.getDrawable(R.drawable.off_button));
					else
						dataButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.off_button));

					dataButton.setSelected(false);
					sharedPrefSettings
							.edit()
							.putBoolean(Constants.IS_DATA_LOCK_ENABLED,
									false).commit();

				} else {
					if (apiLevel >= 16)
						dataButton.setBackground(getResources().getDrawable(
								R.drawable.on_button));
					else
						dataButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.on_button));

					dataButton.setSelected(true);
					sharedPrefSettings
							.edit()
							.putBoolean(Constants.IS_DATA_LOCK_ENABLED, true)
							.commit();
				}
			}
		});

		// A clickable button takes the touch itself, so without this the row listener would not
		// run; forwarding to performClick makes a tap on either the button or the row flip the
		// state exactly once.
		wifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifilockrelativelayout.performClick();
			}
		});

		bluetoothButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bluetoothlockrelativelayout.performClick();
			}
		});

		dataButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datalockrelativelayout.performClick();
			}
		});
	}

	/**
	 * Returns the host activity, which is null while the fragment is detached; the calls in
	 * onActivityCreated rely on the fragment being attached.
	 */
	private Context getContext() {
		return getActivity();
	}

	/**
	 * Nothing needs saving on pause, because each toggle is committed when it is clicked.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Logs through Debugger before handing off to the framework's onStop.
		Debugger.logE("switch lock onStop");
		super.onStop();
	}

}
