/*
 * Shows the list of time-based lock profiles and lets the user add, inspect or bulk-delete them.
 * onActivityCreated wires controls that live in the host activity's layout. onStart reloads the
 * profile names from the database, rebuilds the adapter and creates a fresh empty selection list.
 * A long press on a row enters delete mode, later row clicks toggle names in that selection, and
 * the delete dialog removes each chosen profile from the database before resetting the delete-mode
 * state and calling onStart again. The delete-mode flag, the long-pressed name and the selection
 * list are static fields, so they are shared across instances of this class.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.ProfileListAdapter;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ProfileListActivity extends Fragment {

	Context context;
	TextView titleTextView;
	ImageButton selectArrowImageButton;
	/**
	 * Static delete-mode state. It is reset to false/null on leaving delete mode, after a
	 * confirmed delete and in onStop; Deleteprofilearray is recreated empty in onStart.
	 */
	public static boolean deletemode = false;
	public static String profilelongclick = null;
	public static ArrayList<String> Deleteprofilearray = null;
	public static boolean isNavigated = false;
	int keyCode = 0;
	RelativeLayout  Titleviewrelativelayout ;
	RelativeLayout	relativelayoutfordeleteview;
	ImageButton deleteProofileButton;
	TextView ProfileCountForDeletionTextView;
	TextView AddnewProfileTextView;
	ImageButton addprofileImageButton;
	final int START_ACTIVITY_FOR_RESULT = 112;

	ListView profileListView;
	ProfileListAdapter adapter;
	ArrayList<String> profilearray;
	ImageButton helpButton;
	SharedPreferences sharedPrefSettings;
	Button TimeButton;
	Button LocationButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		// Only the fragment's layout is inflated here. The views are looked up later through the
		// activity in onActivityCreated, once this view is attached to it.
		View v = inflater.inflate(R.layout.activity_add_new_profile, container, false);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();

		titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		
		
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();

			}
		});
		
		Titleviewrelativelayout = (RelativeLayout) getActivity().findViewById(R.id.relativelayout1);
	
		relativelayoutfordeleteview = (RelativeLayout) getActivity().findViewById(R.id.relativelayoutfordeleteview);
		relativelayoutfordeleteview.setVisibility(View.GONE);
		AddnewProfileTextView = (TextView) getActivity().findViewById(R.id.addnewprofile);
		addprofileImageButton = (ImageButton) getActivity().findViewById(R.id.imageButton1);
		helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
		// Mode 0 is Context.MODE_PRIVATE.
		sharedPrefSettings = getActivity().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		
		Utils utls = new Utils();
		utls.updateDatabaseTable(getContext());
		
		selectArrowImageButton = (ImageButton) getActivity().findViewById(R.id.selectArrowImageButton);	
		ProfileCountForDeletionTextView = (TextView) getActivity().findViewById(R.id.ProfileCountForDeletionTextView);
		deleteProofileButton = (ImageButton) getActivity().findViewById(R.id.deleteProfileButton);
		
		TimeButton = (Button) getActivity().findViewById(R.id.TimeButton);
		LocationButton = (Button) getActivity().findViewById(R.id.LocationButton);
		// A failure while counting location profiles is only printed, so the Location button keeps
		// its layout text.
		try {
			DatabaseHelper dbh = new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
			int wifiProfileCount = dbh.getAllDistinctLocationProfileCount();
			if (wifiProfileCount > 0) {
				// With 3 location profiles, the button shows the location string followed by 3 in
				// light blue, rendered by Html.fromHtml.
				String locationText = getString(R.string.location) + " <font color=#8bcaeb>" + wifiProfileCount + "</font>";
				LocationButton.setText(Html.fromHtml(locationText));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LocationButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
				Fragment newContent = new LocationProfilesListActivity();
				fca.switchContent(newContent);
			}
		});
		

		// Leaves delete mode without deleting anything. The direct onStart call reloads the list
		// and replaces the nulled selection with a new empty list before any row can be clicked
		// again.
		selectArrowImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			deletemode = false;
			Deleteprofilearray = null;
			profilelongclick = null;
			relativelayoutfordeleteview.setVisibility(View.GONE);
			Titleviewrelativelayout.setVisibility(View.VISIBLE);
			onStart();
		}
		});

		deleteProofileButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Relies on onStart having created Deleteprofilearray. An empty selection only
				// shows a toast.
				if (Deleteprofilearray.size() > 0) {
					showProfilDeleteDialog();
				} else {
					Toast.makeText(getContext(), "Please choose at-least one Profile", Toast.LENGTH_LONG).show();
				}
			}
		});

		addprofileImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Free users without the limited app unlock are sent to the purchase screen
				if (!Utils.checkUserIsFreeOrPaid(getContext()) && !Utils.checkUserIsLimitedApp(getContext())) {
					Intent intent = new Intent(context, InAppPurchaseActivity.class);
					getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				} else {
					onShowaddProfileScreen();
				}
			}
		});

		helpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Questions and answers are paired by index, so both lists must be added in the
				// same order.
				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_profile_que));
				Questionlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_que));
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_profile_ans));
				Answerlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_ans));
				FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(getActivity(), FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);
				intent.putExtra("FAQScreenName", getString(R.string.lock_profiles));
				// Uses the fragment's startActivityForResult, while the add-profile path uses the
				// activity's, so their results are delivered through different callbacks.
				startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});
	}

	/**
	 * Long-press handler given to the adapter for every row.
	 */
	private View.OnLongClickListener ProfileOnLongClickListener = new View.OnLongClickListener() {
		
		public boolean onLongClick(View v) {
			// Delete mode is entered only when nothing is selected yet. Once in delete mode, a
			// further long press changes nothing. Returning true consumes the long-click event, so
			// no click follows on release.
			if (Deleteprofilearray.isEmpty()) {
				
				Titleviewrelativelayout.setVisibility(View.GONE);
				relativelayoutfordeleteview.setVisibility(View.VISIBLE);
				deletemode = true;

				// The row view carries its profile name as a tag keyed by the profilename_tag
				// resource id.
				profilelongclick = (String) v.getTag(R.string.profilename_tag);
				// Invalidating makes the list rebuild its rows now that deletemode is true. The
				// following lines restore the scroll offset so the rebuild does not jump to the
				// top.
				adapter.notifyDataSetInvalidated();
				
				// Keep the list scrolled where it was after redrawing
				int index = profileListView.getFirstVisiblePosition();
				View firstChild = profileListView.getChildAt(0);
			    int top = (firstChild == null) ? 0 : firstChild.getTop();
			    profileListView.setSelectionFromTop(index, top);
					
				// The long-pressed profile becomes the first selected one. Right after the press
				// the counter reads "1 " plus the selected string.
				Deleteprofilearray.add(profilelongclick);
				ProfileCountForDeletionTextView.setText(Deleteprofilearray.size() + " " + getString(R.string.selected));

			}
			return true;
		}
	};
	
	
	/**
	 * Row click handler used in delete mode. It toggles the clicked name in the selection and
	 * swaps the checkbox image. Example: with the selection holding A and B, clicking A leaves
	 * only B and the counter reads "1 " plus the selected string.
	 */
	private View.OnClickListener onProfileClickListener1 = new View.OnClickListener() {

		
		public void onClick(View v) {
			ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);

			String profilename = (String) v.getTag(R.string.profilename_tag);

			if (Deleteprofilearray.contains(profilename)) {
				Deleteprofilearray.remove(profilename);
				checkImageView.setImageResource(R.drawable.unselected_checkbox);
				ProfileCountForDeletionTextView.setText(Deleteprofilearray.size() + " " + getString(R.string.selected));
			} else {
				Deleteprofilearray.add(profilename);
				checkImageView.setImageResource(R.drawable.checkbox);
				ProfileCountForDeletionTextView.setText(Deleteprofilearray.size() + " " + getString(R.string.selected));
			}

		}
	};
	@Override
	public void onStart() {
		super.onStart();
		Debugger.logD("onstart new profile");
		isNavigated = false;
		// Clears any name the adapter was holding for editing, so each start begins with no
		// profile in edit.
		ProfileListAdapter.editProfileName = null;
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);

		// Every start rereads the profiles, so changes made on other screens or by a delete show
		// up here.
		profilearray = dbh.getAllDistinctProfilewithdaysandmode();
		
		// A new list on each start is what empties the selection after returning to this screen.
		Deleteprofilearray = new ArrayList<String>();		
		
				
		// With 4 profiles, the "add new profile" hint is hidden and the Time button shows the time
		// string followed by 4 in light blue. With none, the hint shows and the profile shared
		// preferences are refreshed.
		if (profilearray.size() > 0) {
			AddnewProfileTextView.setVisibility(View.GONE);
			String timeText = getString(R.string.time) + " <font color=#8bcaeb>" + profilearray.size() + "</font>";
			TimeButton.setText(Html.fromHtml(timeText));			
		} else {
			AddnewProfileTextView.setVisibility(View.VISIBLE);			
			TimeButton.setText(getString(R.string.time));
			Utils utls = new Utils();
			utls.updateTimeWifiProfilesharedpreferences(getContext());
		}
		
		profileListView = (ListView) getActivity().findViewById(R.id.listView1);
		Activity activity = (Activity)getActivity();
		// The adapter receives both row listeners and the current profile list. A new adapter is
		// built on every start.
		adapter = new ProfileListAdapter(context, profilearray, activity, ProfileOnLongClickListener, onProfileClickListener1);
		profileListView.setAdapter(adapter);
	}
	
	
	protected void onShowaddProfileScreen() {
		FragmentContainerActivity.isNavigated = true;
		// Started through the activity, not this fragment, with the shared request code.
		getActivity().startActivityForResult(new Intent(getActivity(), ProfileTimeSchedulingActivity.class),Constants.START_ACTIVITY_FOR_RESULT);
	}

	protected void onShowremoveProfileScreen() {

	}

	@Override
	public void onStop() {

		Debugger.logE("profile list onStop " + isNavigated + " " + keyCode);
		super.onStop();
		deletemode = false;
		// Stays null until the next onStart. A delete-button press in between would have no list
		// to read.
		Deleteprofilearray = null;
		profilelongclick = null;
		relativelayoutfordeleteview.setVisibility(View.GONE);
		Titleviewrelativelayout.setVisibility(View.VISIBLE);

		Utils utls = new Utils();
		// Refreshes the time/location profile preferences each time the screen stops, after any
		// deletions.
		utls.updateTimeWifiProfilesharedpreferences(getContext());
	}
	
	/**
	 * Returns the host activity, which is null once the fragment is detached.
	 */
	private Context getContext() {
		return getActivity();
	}
	

	/**
	 * Builds a titleless custom dialog with a transparent window background. The positive button
	 * deletes every selected profile; the negative one only closes the dialog and keeps the
	 * selection.
	 */
	private void showProfilDeleteDialog() {
		final Dialog profileNameDialog = new Dialog(getContext());
		profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileNameDialog.setContentView(R.layout.dialog_delete_profile);

		Window window = profileNameDialog.getWindow();

		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.alert)); 

		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		TextView descriptionTextView=(TextView)window.findViewById(R.id.descriptionTextView);
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				// An empty string as the default means no profile is currently enabled, so no name
				// matches it below.
				String currentprofile=sharedPrefSettings.getString(Constants.CURRENTLY_ENABLED_PROFILE, "");
				Utils utils =new Utils();
				// Each profile is handled in its own try block. A failure skips that profile's
				// remaining steps silently, but the loop goes on to the next one.
				for (int i = 0; i < Deleteprofilearray.size(); i++) {
					try {
						String prfl=Deleteprofilearray.get(i);
						// The profile's alarm is disabled first. Its ID is then looked up once by
						// name and used for the three table deletions.
						utils.DisableProfileAlarm(prfl, getContext());
						String profileID = dbh.getProfileIDfromProfileName(prfl);
						DatabaseManager.deleteOldCreatedProfilefromprofilelockeapplications(getContext(), profileID);
						DatabaseManager.deleteOldCreatedProfilefromIDNametable(getContext(), profileID);
						DatabaseManager.deleteOldCreatedProfilefromscheduletimeProfile(getContext(), profileID);
						
						// The name match ignores case. When the deleted profile is the active one,
						// checking is restarted or stopped to follow the service-enabled setting,
						// and the widget is updated to match.
						if(currentprofile.equalsIgnoreCase(prfl)){
							Boolean flag=sharedPrefSettings.getBoolean(Constants.SETTINGS_SERVICE_ENABLED,false);
							if(flag==true){
								utils.startChecking(getContext());
								utils.updateWidgetButton(getContext(), true);
							}else{
								utils.stopChecking(getContext());
								utils.updateWidgetButton(getContext(), false);
							}
							// Each key is written with its own editor and a synchronous commit.
							// All active-profile keys are cleared before the locked-application
							// list is recomputed.
							sharedPrefSettings.edit().putBoolean(Constants.IS_PROFILE_ENABLE, false).commit();
							sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE, "").commit();
							sharedPrefSettings.edit().putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST, "").commit();
							sharedPrefSettings.edit().putString(Constants.PROFILE_ENABLE_PACKAGENAME_LIST_WITH_FAKEDIALOG, "").commit();
							sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID, "").commit();
							sharedPrefSettings.edit().putString(Constants.CURRENTLY_ENABLED_PROFILE_ID_MODE, "").commit();
							Utils.setCurrentLockedApplicationList(getContext());
							
						}
					} catch (Exception e) {
					}						
				}				
				// After all deletions the dialog closes and delete mode ends. onStart then reloads
				// the list from the database and creates a new empty selection.
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();					
				}
				deletemode = false;				
				profilelongclick = null;
				Deleteprofilearray = null;
				relativelayoutfordeleteview.setVisibility(View.GONE);
				Titleviewrelativelayout.setVisibility(View.VISIBLE);
				onStart();

			}
		});
		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();
				}
			}
		});
		// Fonts are applied before show so the dialog first appears already styled.
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		  Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		profileNameDialog.show();
	}

}
