/*
 * Shows a feedback form inside a fragment and posts the chosen title, subject, description, email
 * and rating to a remote endpoint. Tapping Send hides the keyboard, validates the fields, checks
 * connectivity, shows a progress dialog and starts sendFeedback on a new thread. That thread
 * passes the raw response through the handler field to onSendResponse. All form views are looked
 * up through the host activity in setScreenViews, so every listener depends on onActivityCreated
 * having run first. tmp_email, itemArrayList and currentRate are shared by the setup, validation,
 * reset and send paths.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.DialogListAdapter;
import quaridor.applockzilla.utils.DeviceDetails;
import quaridor.applockzilla.utils.ParamsGenerator;
import quaridor.applockzilla.utils.RequestManager;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Fragment {

	/**
	 * Bound to the looper of the thread that constructs the fragment. sendFeedback posts its
	 * result here so that onSendResponse runs there and not on the worker thread.
	 */
	private Handler handler = new Handler();
	private ImageButton menuButton;
	private EditText editSubject, editDescription;
	private AutoCompleteTextView editEmail;
	private Button buttonSend, buttonReset;
	/**
	 * Sent as text with each request. It starts at 5, and the reset listener sets it to 0, so a
	 * send made after a reset carries "0".
	 */
	private int currentRate = 5;
	Button feedBackTitleButton;
	/**
	 * Filled from a string array resource. Position i in the dropdown dialog maps to index i here.
	 */
	ArrayList<String> itemArrayList;
	ProgressDialog pd;
	int keyCode = 0;
	boolean isNavigated = false;
	/**
	 * Device account email found during setup or reset. validateInputs compares it with the "No
	 * Email-ID" marker to decide whether an empty email field is allowed.
	 */
	String tmp_email;
	final int START_ACTIVITY_LOCK_TYPES = 113;
	Utils utls = new Utils();

	public FeedbackActivity() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_feedback, container, false);
		// Only the menu button is taken from the fragment's own view here. The form views are
		// found later through the activity.
		menuButton = (ImageButton) v.findViewById(R.id.leftNavigationBarButton);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		menuButton.setVisibility(View.VISIBLE);

		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The sliding menu is toggled only when the host is a FragmentContainerActivity.
				// Under any other host the tap does nothing.
				if (getActivity() instanceof FragmentContainerActivity) {
					((FragmentContainerActivity) getActivity())
							.toggleSlidingMenu();
				}
			}

		});
		// Runs here rather than in onCreateView because it searches the activity's view hierarchy,
		// which must already contain this fragment's layout.
		setScreenViews();
	}

	public void hideMenuButton() {
		menuButton.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		isNavigated = false;
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// editSubject is assigned in setScreenViews, which onActivityCreated calls before
		// onResume. SHOW_IMPLICIT asks for the keyboard without forcing it.
		imm.showSoftInput(editSubject, InputMethodManager.SHOW_IMPLICIT);
	}

	@SuppressLint("NewApi")
	private void setScreenViews() {

		TextView feedbackTextView = (TextView) getActivity().findViewById(
				R.id.feedbackTextView);

		TextView subTextView = (TextView) getActivity().findViewById(
				R.id.fdbck_titleTextView);

		TextView descTextView = (TextView) getActivity().findViewById(
				R.id.fdbck_descTextView);
		TextView emailTextView = (TextView) getActivity().findViewById(
				R.id.fdbck_emailTextView);
		TextView titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);

		// feedback Title
		itemArrayList = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.feedback_title_list)));

		feedBackTitleButton = (Button) getActivity().findViewById(
				R.id.feedBackTitleButton);

		// With an empty array the button keeps the text from its layout.
		if (itemArrayList != null && itemArrayList.size() > 0) {

			feedBackTitleButton.setText(itemArrayList.get(0));

		}

		feedBackTitleButton.setOnClickListener(dropdownClick);

		editSubject = (EditText) getActivity().findViewById(R.id.fdbck_title);
		editDescription = (EditText) getActivity()
				.findViewById(R.id.fdbck_desc);

		editEmail = (AutoCompleteTextView) getActivity().findViewById(
				R.id.fdbck_email);

		// On these platform levels the account email becomes only a hint, so the field text stays
		// empty. An empty field later falls back to that address in sendFeedback.
		if (Build.VERSION.SDK_INT >= 5) {

			tmp_email = DeviceDetails.getEmailIDGmail(getContext());

			if (!tmp_email.equalsIgnoreCase("No Email-ID")) {

				editEmail.setHint(tmp_email);

			}

		} else {
			editEmail.setText("");
		}

		editEmail.setSelection(editEmail.getText().toString().trim().toString()
				.length());

		buttonSend = (Button) getActivity().findViewById(
				R.id.dialogPositiveButton);
		buttonSend.setOnClickListener(send_click_listener);

		buttonReset = (Button) getActivity().findViewById(
				R.id.dialogNegativeButton);

		// The button stays hidden, but its listener still runs through performClick after a
		// successful send.
		buttonReset.setVisibility(View.GONE);
		buttonReset.setOnClickListener(onClickReset);

		// Only a warning here. The Send listener checks connectivity again before sending.
		if (!Utils.isInternetConnected(getContext())) {
			Utils.showToast(getContext(),
					getString(R.string.no_internet_connection));
		}

		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), buttonSend, -1);

		editSubject
				.setHintTextColor(getResources().getColor(R.color.hint_color));
		editDescription
				.setHintTextColor(getResources().getColor(R.color.hint_color));

		editEmail.setHintTextColor(getResources()
				.getColor(R.color.hint_color));

		Utils.setFontStyleWhitneyMedium(getContext(), editSubject, -1);

		Utils.setFontStyleWhitneyMedium(getContext(), editDescription, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), feedbackTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), subTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), emailTextView, -1);

		Utils.setFontStyleWhitneyMedium(getContext(), editEmail, -1);
	}

	View.OnClickListener send_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Hide keyboard from screen
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before validation, so it goes away even when validation
			// fails.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (validateInputs()) {

				if (!Utils.isInternetConnected(getContext())) {

					Utils.showToast(getContext(),
							getString(R.string.no_internet_connection));

				} else {

					showProgressDialog(getString(R.string.sending));
					// The network call runs off the calling thread. The progress dialog stays up
					// until onSendResponse dismisses it.
					new Thread(sendFeedback).start();

				}
			}

		}
	};

	// feedBackTitleButton onClick
	View.OnClickListener dropdownClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A fresh dialog is built on each tap, listing itemArrayList through
			// DialogListAdapter.
			final Dialog listViewDialog = new Dialog(getContext());

			listViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			listViewDialog.setContentView(R.layout.dialog_list_view);

			Window window = listViewDialog.getWindow();

			window.setBackgroundDrawableResource(android.R.color.transparent);

			TextView titleTextView = (TextView) window
					.findViewById(R.id.titleTextView);

			titleTextView.setText(getString(R.string.select));

			Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

			ListView menuListView = (ListView) window
					.findViewById(R.id.menuListView);

			DialogListAdapter dialogListAdapter = new DialogListAdapter(
					getContext(), itemArrayList);

			menuListView.setAdapter(dialogListAdapter);

			menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The chosen label becomes the title passed to generateFeedbackRequest on the
					// next send.
					feedBackTitleButton.setText(itemArrayList.get(position));

					if (listViewDialog.isShowing()) {
						listViewDialog.dismiss();
					}
				}
			});

			listViewDialog.show();
		}
	};

	Runnable sendFeedback = new Runnable() {

		@Override
		public void run() {

			String emailId = "";

			// This local shadows the tmp_email field, so the field is not updated here.
			final String tmp_email = editEmail.getText().toString().trim();

			if (tmp_email.length() > 0) {
				emailId = editEmail.getText().toString().trim();
			} else {
				// An empty field falls back to the device account email, or to the marker on older
				// platforms.
				if (Build.VERSION.SDK_INT >= 5) {

					emailId = DeviceDetails.getEmailIDGmail(getContext());

				} else {
					emailId = "No Email-ID";
				}
			}

			// Blocks this worker thread until callPost returns. Whatever it returns, including
			// null, is handed to onSendResponse unchanged.
			final String response = RequestManager
					.callPost(
							"https://api.feedback-service.example/applocker/userfeedback/rest.json",
							ParamsGenerator.generateFeedbackRequest(
									getContext(), feedBackTitleButton.getText()
											.toString(), editSubject.getText()
											.toString().trim(), editDescription
											.getText().toString().trim(),

									emailId, currentRate + ""));

			handler.post(new Runnable() {

				@Override
				public void run() {
					onSendResponse(response);
				}
			});
		}
	};

	private boolean validateInputs() {

		boolean isValid = false;
		String title = editSubject.getText().toString().trim();
		String email = editEmail.getText().toString().trim();

		if (title.length() <= 0) {

			editSubject.setError(getString(R.string.subject_required));

		} else if ((email.length() > 0)) {

			if (!Utils.isValidEmailAddress(email)) {

				editEmail.setError(getString(R.string.enter_email_add_error));

			} else {

				isValid = true;

			}
		} else if (email.length() == 0 && tmp_email.equalsIgnoreCase("No Email-ID")) {

			// Reached only when the field is empty and the account lookup gave the marker, so the
			// request would otherwise carry the marker alone.
			editEmail.setError(getString(R.string.enter_email_add));

		} else {

			isValid = true;

		}

		return isValid;
	}

	// onClickReset
	View.OnClickListener onClickReset = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			editSubject.setText("");
			editDescription.setText("");

			if (Build.VERSION.SDK_INT >= 5) {

				tmp_email = DeviceDetails.getEmailIDGmail(getContext());

				// When an account email exists it becomes the hint, and the typed text is left in
				// place. The field is cleared only when no account email is found.
				if (!tmp_email.equalsIgnoreCase("No Email-ID")) {

					editEmail.setHint(tmp_email);

				} else {
					editEmail.setText("");
				}
			} else {
				editEmail.setText("");
			}

			editEmail.setSelection(editEmail.getText().toString().trim()
					.toString().length());
			// From here on, requests send a rating of 0 instead of the initial 5.
			currentRate = 0;

			if (itemArrayList != null && itemArrayList.size() > 0) {

				feedBackTitleButton.setText(itemArrayList.get(0));

			}
		}
	};

	/**
	 * Dismisses the progress dialog first on every path, and stops there once the fragment is
	 * detached. A code of 1 thanks the user and resets
	 * the form after 1 s. Any other code, or no code, shows an error and returns to the app list
	 * after 1 s. An empty or null response only shows an error. Unparsable JSON just prints the
	 * stack trace.
	 */
	private void onSendResponse(String response) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		if (!isAdded()) {
			return;
		}
		if (response != null && !response.equals("")) {
			try {

				JSONObject jsonobj = new JSONObject(response);

				if (jsonobj.has("code")) {

					// The code is read through toString and parseInt, so both 1 and "1" count as
					// success. A non-numeric code throws NumberFormatException, which the
					// JSONException handler below does not catch.
					if (Integer.parseInt(jsonobj.get("code").toString()) == 1) {

						Toast t = Toast
								.makeText(getContext(),
										getString(R.string.thanks_for_feedback),
										Toast.LENGTH_LONG);
						t.show();
						// This local handler shadows the field. It is created on the thread
						// running onSendResponse, which is the looper the field handler posted to.
						Handler handler = new Handler();

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// Clears the form through the hidden Reset button's listener one
								// second after the thanks toast.
								buttonReset.performClick();

							}
						}, 1000);

					} else {

						Toast t = Toast
								.makeText(getContext(),
										getString(R.string.something_wrong_toast),
										Toast.LENGTH_LONG);
						t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

						t.show();
						Handler handler = new Handler();

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {

								if (getActivity() instanceof FragmentContainerActivity) {
									FragmentContainerActivity fca = ((FragmentContainerActivity) getActivity());
									// Replaces this fragment with a new app list fragment through
									// the host activity.
									fca.switchContent(new AppListActivity());
								}
							}
						}, 1000);

					}

				} else {

					Toast t = Toast.makeText(getContext(),
							getString(R.string.something_wrong_toast),
							Toast.LENGTH_LONG);
					t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

					t.show();
					Handler handler = new Handler();

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (getActivity() instanceof FragmentContainerActivity) {
								FragmentContainerActivity fca = ((FragmentContainerActivity) getActivity());
								fca.switchContent(new AppListActivity());
							}
						}
					}, 1000);

				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		} else {

			Toast t = Toast.makeText(getContext(),
					getString(R.string.something_wrong_toast),
					Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

			t.show();
		}
	}

	/**
	 * Each call makes a new dialog, and pd keeps only the latest one for onSendResponse to
	 * dismiss.
	 */
	private void showProgressDialog(String msg) {

		pd = new ProgressDialog(getContext());
		pd.setMessage(msg);
		pd.show();

	}

	/**
	 * Returns the host activity, which is null while the fragment is detached. onSendResponse
	 * checks isAdded before using it.
	 */
	private Context getContext() {

		return getActivity();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}

}
