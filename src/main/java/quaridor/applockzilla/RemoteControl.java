/*
 * Shows and edits the remote-control settings, all kept in the settings preferences file: an
 * on/off flag, a lock keyword, an unlock keyword and a command that chooses between locking the
 * selected applications or all of them. onActivityCreated finds the views through the host
 * activity, fills them from preferences and wires the click handlers. Each row then either flips
 * the switch or opens a dialog, and every accepted change is committed to preferences and copied
 * into that row's description text at once. The defaults read here ("lock", "unlock", selected
 * apps) are repeated inside the dialogs and must stay the same in both places.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RemoteControl extends Fragment {

	RelativeLayout remoteLayout;
	Button remoteControlCheckbox;
	/**
	 * Title and description labels for the four rows. The description labels are rewritten by the
	 * dialogs after a value is accepted, so they must be assigned before any dialog can open.
	 */
	TextView remoteTitleTextView, remoteDescriptionTextView,
	
	lockKeywordTitleTextView, lockKeywordDescriptionTextView,
	
	commandTitleTextView, commandDescriptionTextView,
	
	unlockKeywordTitleTextView, unlockKeywordDescriptionTextView;
	
	RelativeLayout lockKeywordLayout,commandLayout,unlockKeywordLayout;
	ImageButton helpButton;
	
	/**
	 * Filled from Build.VERSION.SDK_INT in onActivityCreated. Until then it is 0, which would pick
	 * the pre-16 background call.
	 */
	int apiLevel = 0;
	/**
	 * Null until onActivityCreated assigns it. setRemoteView, the switch handler and every dialog
	 * read it, so none of them may run earlier.
	 */
	SharedPreferences sharedPrefSettings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View v = inflater.inflate(R.layout.activity_remote_control, container,
				false);
		return v;
	}

	/**
	 * Nothing extra is saved, because every value on screen is read back from preferences in
	 * onActivityCreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Ids are looked up in the whole activity hierarchy rather than in the fragment's own
		// view. This works here because the fragment's layout is attached by the time
		// onActivityCreated runs.
		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(
				R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		// The click casts the host to FragmentContainerActivity, so hosting this fragment in any
		// other activity throws ClassCastException on the first tap.
		leftBarButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity())
						.toggleSlidingMenu();
			}
		});
		
		apiLevel = Build.VERSION.SDK_INT;
		
		// Must be assigned before setRemoteView below, which reads the enable flag from it.
		sharedPrefSettings = getContext().getSharedPreferences(Constants.SHARED_PREF_SETTINGS,
				Context.MODE_PRIVATE);
		TextView titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1); 
		
		helpButton=(ImageButton)getActivity().findViewById(R.id.helpButton1);
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The question and answer lists are parallel: question 0 goes with answer 0 and
				// question 1 with answer 1. Any new entry must be added to both lists at the same
				// index.
				ArrayList<String> Questionlist = new  ArrayList<String>();
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_remote_que));
				Questionlist.add(getActivity().getResources().getString(R.string.how_to_remote_que));
				
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_remote_ans));
				Answerlist.add(getActivity().getResources().getString(R.string.how_to_remote_ans));
				
				// Sets the container activity's static isNavigated flag before the FAQ screen is
				// launched.
				FragmentContainerActivity.isNavigated = true;
				Intent i = new Intent(getActivity() , FAQquestionActivity.class);
				i.putExtra("QuestionObjects", Questionlist);
				i.putExtra("AnswerObjects", Answerlist);
				i.putExtra("FAQScreenName", getString(R.string.remote_protection));
				// Launched through the activity, so the result comes back to the activity's
				// onActivityResult and not to this fragment's.
				getActivity().startActivityForResult(i,Constants.START_ACTIVITY_FOR_RESULT);
			}
 
		});
		
		remoteControlCheckbox = (Button) getActivity().findViewById(
				R.id.remoteControlCheckbox);
		
		// Needs remoteControlCheckbox, sharedPrefSettings and apiLevel, all of which are assigned
		// above this call.
		setRemoteView();
		
		remoteControlCheckbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Drawable checkboxImage;
				// The button's selected state mirrors the stored flag, as set by setRemoteView. An
				// unselected button therefore means remote control is off, and this click turns it
				// on.
				if (!v.isSelected()) {
					checkboxImage = getResources().getDrawable(
							R.drawable.on_button);
					// setBackground exists only from API 16; older devices use the deprecated
					// setBackgroundDrawable.
					if (apiLevel >= 16)
						remoteControlCheckbox
								.setBackground(checkboxImage);
					else
						remoteControlCheckbox
								.setBackgroundDrawable(checkboxImage);
					
					remoteControlCheckbox.setSelected(true);

					// commit writes synchronously, so the new flag is on disk before the click
					// handler returns.
					sharedPrefSettings.edit()
							.putBoolean(
									Constants.SETTING_REMOTE_CONTROL_ENABLE,
									true).commit();

				} else {

					checkboxImage = getResources().getDrawable(
							R.drawable.off_button);

					if (apiLevel >= 16)
						remoteControlCheckbox
								.setBackground(checkboxImage);
					else
						remoteControlCheckbox
								.setBackgroundDrawable(checkboxImage);
					
					remoteControlCheckbox.setSelected(false);

					sharedPrefSettings
							.edit()
							.putBoolean(
									Constants.SETTING_REMOTE_CONTROL_ENABLE,
									false).commit();

				}

			}
		});

		remoteTitleTextView = (TextView) getActivity().findViewById(
				R.id.remoteTitleTextView);
		remoteDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.remoteDescriptionTextView);
		
		lockKeywordTitleTextView = (TextView) getActivity().findViewById(
				R.id.lockKeywordTitleTextView);
		lockKeywordDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.lockKeywordDescriptionTextView);
		
		commandTitleTextView = (TextView) getActivity().findViewById(
				R.id.commandTitleTextView);
		commandDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.commandDescriptionTextView);
		
		unlockKeywordTitleTextView = (TextView) getActivity().findViewById(
				R.id.unlockKeywordTitleTextView);
		unlockKeywordDescriptionTextView = (TextView) getActivity().findViewById(
				R.id.unlockKeywordDescriptionTextView);
			
		
		Utils.setFontStyleWhitneyMedium(getContext(), remoteTitleTextView, -1); 
		Utils.setFontStyleWhitneyMedium(getContext(), remoteDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), lockKeywordTitleTextView, -1); 
		Utils.setFontStyleWhitneyMedium(getContext(), lockKeywordDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), commandTitleTextView, -1); 
		Utils.setFontStyleWhitneyMedium(getContext(), commandDescriptionTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), unlockKeywordTitleTextView, -1); 
		Utils.setFontStyleWhitneyMedium(getContext(), unlockKeywordDescriptionTextView, -1);
		
		// These defaults must match the ones used in showLockKeywordDialog and
		// showUnlockKeywordDialog.
		String lockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_KEYWORD,
				"lock");
		
		lockKeywordDescriptionTextView.setText(lockKeyword);
		
		String unlockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_UNLOCK_KEYWORD,
				"unlock");
		
		unlockKeywordDescriptionTextView.setText(unlockKeyword);
		
		String remoteCommand = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_COMMAND,
				Constants.SETTING_REMOTE_LOCK_SELECTED_APP);
		
		// Stored values are compared ignoring case. Any value other than the selected-app constant
		// is shown as "lock all applications".
		if(remoteCommand.equalsIgnoreCase(Constants.SETTING_REMOTE_LOCK_SELECTED_APP))
		{
			commandDescriptionTextView.setText(getString(R.string.lock_selected_applications));
		}else {
			commandDescriptionTextView.setText(getString(R.string.lock_all_applications));
		}
		
		// Tapping anywhere on the enable row is forwarded to the switch through performClick, so
		// both run the same toggle handler.
		remoteLayout = (RelativeLayout)getActivity().findViewById(R.id.remoteEnableLayout);
		lockKeywordLayout= (RelativeLayout)getActivity().findViewById(R.id.lockKeywordLayout);
		commandLayout = (RelativeLayout)getActivity().findViewById(R.id.commandLayout);
		unlockKeywordLayout = (RelativeLayout)getActivity().findViewById(R.id.unlockKeywordLayout);
		
		remoteLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remoteControlCheckbox.performClick();
			}
		});
		
		lockKeywordLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLockKeywordDialog();
			}
		});
		
		commandLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showRemoteCommandDialog();
			}
		});
		unlockKeywordLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUnlockKeywordDialog();
			}
		});
		
	}

	/**
	 * Sets the switch's background and selected state from the stored enable flag, treating a
	 * missing flag as off. The toggle handler later relies on the selected state set here.
	 */
	private void setRemoteView() {
		
		boolean serviceEnabled = sharedPrefSettings.getBoolean(Constants.SETTING_REMOTE_CONTROL_ENABLE, false);
		Drawable checkboxImage;
		if(serviceEnabled)
		{
			checkboxImage = getResources().getDrawable(
					R.drawable.on_button);
			if (apiLevel >= 16)
				remoteControlCheckbox
						.setBackground(checkboxImage);
			else
				remoteControlCheckbox
						.setBackgroundDrawable(checkboxImage);
			
			remoteControlCheckbox.setSelected(true);
			
		}else
		{
			checkboxImage = getResources().getDrawable(
					R.drawable.off_button);

			if (apiLevel >= 16)
				remoteControlCheckbox
						.setBackground(checkboxImage);
			else
				remoteControlCheckbox
						.setBackgroundDrawable(checkboxImage);
			
			remoteControlCheckbox.setSelected(false);
			
		}
	}

	/**
	 * Returns the host activity, which is null while the fragment is detached. Every dialog and
	 * preference call in this class goes through it.
	 */
	private Context getContext() {
		return getActivity();
	}
	
	/**
	 * Opens a one-field dialog that reuses the profile-name layout, prefilled with the stored lock
	 * keyword. An empty field leaves the dialog open and shows a toast. Otherwise the keyword is
	 * committed, shown in the lock row, and the keyboard is hidden before the dialog is dismissed.
	 */
	private void showLockKeywordDialog()
	{
		final Dialog lockKeywordDialog = new Dialog(getContext());
		lockKeywordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lockKeywordDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = lockKeywordDialog.getWindow();
		// A transparent window background means only the layout's own background is drawn.
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.remotelock_keyword));

		final EditText Lockname = (EditText) window.findViewById(R.id.profilename);
		Lockname.setHint(getString(R.string.enter_lock_keywords));
		
		String lockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_KEYWORD,
				"lock");
		Lockname.setText(lockKeyword);
		Lockname.requestFocus();
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = Lockname.getText().toString();

				// TextUtils.isEmpty checks only for null or zero length. A keyword of spaces
				// passes this check and is stored exactly as typed.
				if (!TextUtils.isEmpty(keyword)) {

					lockKeywordDescriptionTextView.setText(keyword);
					
					sharedPrefSettings.edit().putString(Constants.SETTING_REMOTE_LOCK_KEYWORD, keyword).commit();
					// The keyboard was forced open after show, so it is hidden explicitly here
					// before dismissing.
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Lockname.getWindowToken(), 0);
					
					lockKeywordDialog.dismiss();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.enter_lock_keywords),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(Lockname.getWindowToken(), 0);
				lockKeywordDialog.dismiss();
			}
		});
		Lockname.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), Lockname, -1);
		// After the dialog is shown, the keyboard is forced open with SHOW_FORCED. Both buttons
		// hide it again before dismissing.
		lockKeywordDialog.show();

		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Same flow as showLockKeywordDialog, but for the unlock keyword: default "unlock", stored
	 * under its own key and shown in the unlock row.
	 */
	private void showUnlockKeywordDialog()
	{
		final Dialog unlockKeywordDialog = new Dialog(getContext());
		unlockKeywordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		unlockKeywordDialog.setContentView(R.layout.dialog_new_profile_name);
		Window window = unlockKeywordDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.remote_unlock_keyword));

		final EditText Lockname = (EditText) window.findViewById(R.id.profilename);
		Lockname.setHint(getString(R.string.enter_unlock_keyword));
		
		String unlockKeyword = sharedPrefSettings.getString(Constants.SETTING_REMOTE_UNLOCK_KEYWORD,
				"unlock");
		Lockname.setText(unlockKeyword);
		Lockname.requestFocus();
		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String keyword = Lockname.getText().toString();

				if (!TextUtils.isEmpty(keyword)) {

					unlockKeywordDescriptionTextView.setText(keyword);
					
					sharedPrefSettings.edit().putString(Constants.SETTING_REMOTE_UNLOCK_KEYWORD, keyword).commit();
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(Lockname.getWindowToken(), 0);
					
					unlockKeywordDialog.dismiss();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.enter_unlock_keyword),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(Lockname.getWindowToken(), 0);
				unlockKeywordDialog.dismiss();
			}
		});
		Lockname.setHintTextColor(getResources().getColor(
				R.color.hint_color_Edittext));
		
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), Lockname, -1);
		unlockKeywordDialog.show();

		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	

	/**
	 * Lets the user choose between locking the selected applications or all applications. The
	 * choice is stored only when the positive button is pressed; the negative button closes the
	 * dialog and leaves preferences unchanged.
	 */
	public void showRemoteCommandDialog() {
		final Dialog remoteCommandDialog = new Dialog(getContext());
		remoteCommandDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		remoteCommandDialog.setContentView(R.layout.dialog_remotecontrol_command);
		
		Window window = remoteCommandDialog.getWindow();

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		
		titleTextView.setText(getString(
				R.string.remote_protection_command));

		LinearLayout selectedApplayout = (LinearLayout) window.findViewById(R.id.selectedApplayout);
		TextView selectedtextView = (TextView) window.findViewById(R.id.selectedtextView);
		RadioButton selectedRadioButton = (RadioButton) window.findViewById(R.id.selectedRadioButton);
		
		LinearLayout allApplayout = (LinearLayout) window.findViewById(R.id.allApplayout);
		TextView allApptextView = (TextView) window.findViewById(R.id.allApptextView);
		RadioButton allAppRadioButton = (RadioButton) window.findViewById(R.id.allAppRadioButton);
		
		// Exactly one button starts checked: the selected-app one when the stored value matches
		// that constant (ignoring case), otherwise the all-app one.
		String command = sharedPrefSettings.getString(Constants.SETTING_REMOTE_LOCK_COMMAND,
				Constants.SETTING_REMOTE_LOCK_SELECTED_APP);
		
		if(command.equalsIgnoreCase(Constants.SETTING_REMOTE_LOCK_SELECTED_APP))
		{
			selectedRadioButton.setChecked(true);
		}else {
			allAppRadioButton.setChecked(true);
		}
		
		// The two buttons are kept mutually exclusive by hand. Each row click checks its own
		// button and unchecks the other.
		selectedApplayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedRadioButton.setChecked(true);
				allAppRadioButton.setChecked(false);
			}
		});
		
		allApplayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedRadioButton.setChecked(false);
				allAppRadioButton.setChecked(true);
			}
		});
		
		// A tap on a radio button is forwarded to its row, so the other button is unchecked
		// through the same code path.
		selectedRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectedApplayout.performClick();
			}
		});
		allAppRadioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				allApplayout.performClick();
			}
		});
		
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each click path above leaves one button checked. If neither were checked,
				// nothing would be written and the row text would stay as it was.
				if(selectedRadioButton.isChecked()){
					sharedPrefSettings.edit().putString(Constants.SETTING_REMOTE_LOCK_COMMAND, Constants.SETTING_REMOTE_LOCK_SELECTED_APP).commit();
					commandDescriptionTextView.setText(getString(R.string.lock_selected_applications));
					
				}else if(allAppRadioButton.isChecked()){
					sharedPrefSettings.edit().putString(Constants.SETTING_REMOTE_LOCK_COMMAND, Constants.SETTING_REMOTE_LOCK_ALL_APP).commit();
					commandDescriptionTextView.setText(getString(R.string.lock_all_applications));
				}
				
				// Guarded by isShowing, so a second tap after closing does nothing more.
				if (remoteCommandDialog.isShowing()) {
					remoteCommandDialog.cancel();
				}

			}
		});
		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (remoteCommandDialog.isShowing()) {
					remoteCommandDialog.cancel();
				}

			}
		});

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1); 
		Utils.setFontStyleWhitneyMedium(getContext(), selectedtextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), allApptextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1); 
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		
		remoteCommandDialog.show();
	}
	
	
	

}
