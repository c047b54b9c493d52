/*
 * Lists the saved location profiles in a fragment hosted by FragmentContainerActivity, and shows
 * the profile counts on the Location and Time tab buttons, both read from the database.
 * Long-pressing a row starts a multi-select delete mode: the title bar is swapped for a delete
 * bar, and later row clicks toggle names in the static deleteProfilesArray. A confirmation dialog
 * then deletes each chosen profile's rows and closes the active location profile if it was one of
 * them. onStart reloads the list and builds a new adapter. It is also called directly after
 * cancelling a selection or deleting, so the list always matches the database. onStop resets the
 * delete-mode state.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.LocationProfileAdapter;
import quaridor.applockzilla.servicesandreceivers.WifiReceiver;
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

public class LocationProfilesListActivity extends Fragment {

	ListView profilesListView;
	Context context;
	ImageButton addProfileButton, deleteProfileButton;
	TextView noProfilesAvailableTextView;
	/**
	 * Cleared in onStart and logged in onStop; the navigation handlers below set
	 * FragmentContainerActivity.isNavigated, not this field.
	 */
	public static boolean isNavigated = false;
	int keyCode = 0;
	ImageButton helpButton;
	SharedPreferences sharedPrefSettings;
	ImageButton selectArrowImageButton;
	TextView profileCountForDeletionTextView;
	/**
	 * Delete-mode state lives in public static fields. onStart sets deleteProfilesArray to an
	 * empty list; cancelling, deleting and onStop set it back to null along with deleteMode and
	 * profileLongClick.
	 */
	public static boolean deleteMode = false;
	public static String profileLongClick = null;
	public static ArrayList<String> deleteProfilesArray = null;
	ArrayList<String> profilesArray;
	RelativeLayout titleRelativeLayout, relativeLayoutForDeleteView;
	TextView titleTextView;
	LocationProfileAdapter adapter;
	final int START_ACTIVITY_FOR_RESULT = 112;
	Button TimeButton,LocationButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
		// Inflated without attaching to the container; the views inside are looked up later
		// through the activity, in onActivityCreated and onStart.
		View v = inflater.inflate(R.layout.activity_location_profiles_list,container, false);
		return v;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	
        super.onSaveInstanceState(outState);
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host activity serves as the context for database helpers, the adapter and the
		// WifiReceiver call.
		context = getActivity();

	
		titleTextView = (TextView)getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView,-1);
		ImageButton leftBarButton = (ImageButton)getActivity().findViewById(
				R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity)getActivity()).toggleSlidingMenu();
			}
		});
		
		titleRelativeLayout = (RelativeLayout)getActivity().findViewById(R.id.titleRelativeLayout);
		relativeLayoutForDeleteView = (RelativeLayout)getActivity().findViewById(R.id.relativeLayoutForDeleteView);
		
		// The delete bar starts hidden; only a long press on a row shows it.
		relativeLayoutForDeleteView.setVisibility(View.GONE);
		
		noProfilesAvailableTextView = (TextView)getActivity().findViewById(R.id.noProfilesAvailableTextView);
		addProfileButton = (ImageButton)getActivity().findViewById(R.id.addProfileButton);		
		helpButton=(ImageButton)getActivity().findViewById(R.id.helpButton1);
		sharedPrefSettings = getActivity().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		
		selectArrowImageButton = (ImageButton)getActivity().findViewById(R.id.selectArrowImageButton);
		profileCountForDeletionTextView = (TextView)getActivity().findViewById(R.id.profileCountForDeletionTextView);
		deleteProfileButton = (ImageButton)getActivity().findViewById(R.id.deleteProfileButton);
		TimeButton = (Button)getActivity().findViewById(R.id.TimeButton);
		
		// When at least one distinct time profile exists, its count is appended in light blue,
		// e.g. 3 gives the time label followed by a coloured 3. At zero, or if the database call
		// throws, the button keeps its layout text.
		try{
			DatabaseHelper dbh=new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
			int wifiProfileCount = dbh.getAllDistinctTimeProfileCount();
			
		       if(wifiProfileCount>0){
			       String aaa=getString(R.string.time)+" <font color=#8bcaeb>"+wifiProfileCount+"</font>";
			       TimeButton.setText(Html.fromHtml(aaa));	   
		       }
			
		}catch(Exception e){e.printStackTrace();}
		
		LocationButton = (Button)getActivity().findViewById(R.id.LocationButton);
	
		
		TimeButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				FragmentContainerActivity fca=(FragmentContainerActivity)getActivity();
				fca.switchContent(new ProfileListActivity());
				
			}
		});
		
		selectArrowImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling a selection clears the static state and restores the title bar. It
				// then calls onStart, which rebuilds the adapter so the rows lose their checkbox
				// state.
				deleteMode = false;
				deleteProfilesArray = null;
				profileLongClick = null;
				relativeLayoutForDeleteView.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				onStart();
			}
		});
		
		deleteProfileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting needs at least one selected name; otherwise a toast asks the user to
				// choose one.
				if (deleteProfilesArray.size() > 0) {
					showProfilDeleteDialog();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.choose_etleast_one_profile),
							Toast.LENGTH_LONG).show();
				}
				
			}
		});

		addProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Free, paid and limited-app users may add a profile; anyone else is sent to
				// InAppPurchaseActivity. Both launches go through the activity's
				// startActivityForResult, so the host activity receives the result.
				if (Utils.checkUserIsFreeOrPaid(getContext())
						|| Utils.checkUserIsLimitedApp(getContext())) {
					onShowAddProfileScreen();
				} else {
					Intent intent = new Intent(context,
							InAppPurchaseActivity.class);
					getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			}
		});
		
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The question and answer lists are paired by index, so question i is answered by
				// answer i, and both lists must keep the same order.
				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_profile_que));
				Questionlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_que));
				
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_profile_ans));
				Answerlist.add(getActivity().getResources().getString(R.string.how_to_create_profile_ans));
				
				FragmentContainerActivity.isNavigated = true;
				Intent intent_faqQuestionsActivity = new Intent(getActivity(), FAQquestionActivity.class);
				intent_faqQuestionsActivity.putExtra("QuestionObjects", Questionlist);
				intent_faqQuestionsActivity.putExtra("AnswerObjects", Answerlist);
				intent_faqQuestionsActivity.putExtra("FAQScreenName", "Profile");
				// Unlike the add flow, this launch uses the fragment's own startActivityForResult.
				startActivityForResult(intent_faqQuestionsActivity, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});
	
	}
	@Override
	public void onStart() {
		super.onStart();
		Debugger.logD("onstart new profile");
		isNavigated = false;
		// Clears any profile name the adapter holds for editing, so no edit state carries over
		// into the rebuilt list.
		LocationProfileAdapter.editProfileName = null;
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
		// Profile names from the database. The row tags read in the listeners are names from this
		// list, and deletion looks up IDs by these names.
		profilesArray = dbh.getAllDistinctLocationProfile();
		deleteProfilesArray = new ArrayList<String>();

		// With profiles present, the Location button shows its count, e.g. 2 profiles give the
		// location label with a coloured 2. With none, the button shows the plain label, the empty
		// text appears, and Utils refreshes the shared preferences.
		if (profilesArray.size() > 0) {
			noProfilesAvailableTextView.setVisibility(View.GONE);
		       String aaa=getString(R.string.location)+" <font color=#8bcaeb>"+profilesArray.size()+"</font>";
		       LocationButton.setText(Html.fromHtml(aaa));
		} else {
			noProfilesAvailableTextView.setVisibility(View.VISIBLE);
		    LocationButton.setText(getString(R.string.location));
		
		    Utils utls=new Utils();
			utls.updateTimeWifiProfilesharedpreferences(getContext());
		}
		
		profilesListView = (ListView)getActivity().findViewById(R.id.profilesListView);
		Activity activity = getActivity();
		// A new adapter is made on every start and given the long-press and click listeners that
		// drive delete mode.
		adapter = new LocationProfileAdapter(context, profilesArray,activity,ProfileOnLongClickListener,onProfileClickListener1);
		profilesListView.setAdapter(adapter);
	}
	
	protected void onShowAddProfileScreen() {
		FragmentContainerActivity.isNavigated = true;

		Intent scanIntent = new Intent(getActivity(), ProfileTimeSchedulingActivity.class);
		scanIntent.putExtra("isprofiletypeWifi", "wifi");
		
		getActivity().startActivityForResult(scanIntent, Constants.START_ACTIVITY_FOR_RESULT);
	}

	protected void onShowremoveProfileScreen() {
	}

	@Override
	public void onStop() {
		Debugger.logE("profile list onStop " + isNavigated + " " + keyCode);
		super.onStop();
		
		deleteMode = false;
		deleteProfilesArray = null;
		profileLongClick = null;
		relativeLayoutForDeleteView.setVisibility(View.GONE);
		titleRelativeLayout.setVisibility(View.VISIBLE);
		Utils utls=new Utils();
		utls.updateTimeWifiProfilesharedpreferences(getContext());
		}

	private View.OnLongClickListener ProfileOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {

			// Delete mode starts only when nothing is selected. Any other long press does nothing
			// but still returns true.
			if (deleteProfilesArray.isEmpty()) {
				titleRelativeLayout.setVisibility(View.GONE);
				relativeLayoutForDeleteView.setVisibility(View.VISIBLE);
				deleteMode = true;
				profileLongClick = (String) v.getTag(R.string.wifiprofilename_tag);
				// Invalidating makes the list redraw its rows now that deleteMode is set.
				adapter.notifyDataSetInvalidated();

				// The first visible position and its top offset are saved and restored, so the
				// redraw does not jump the list back to the top.
				int index = profilesListView.getFirstVisiblePosition();
				View firstChild = profilesListView.getChildAt(0);
				int top = (firstChild == null) ? 0 : firstChild.getTop();
				profilesListView.setSelectionFromTop(index, top);

				// The long-pressed row becomes the first selection, and the counter shows 1
				// followed by the selected label.
				deleteProfilesArray.add(profileLongClick);
				profileCountForDeletionTextView.setText(deleteProfilesArray.size() + " " + getString(R.string.selected));
			}
			// Returning true consumes the long press, so no click follows on release.
			return true;
		}
	};
	
	private View.OnClickListener onProfileClickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView checkImageView = (ImageView)v.findViewById(R.id.checkBoxButtonImage);			
			String profilename = (String) v.getTag(R.string.wifiprofilename_tag);
			// Toggling on membership keeps each name in the list at most once. The checkbox image
			// and the counter follow each change.
			if (deleteProfilesArray.contains(profilename)) {
				deleteProfilesArray.remove(profilename);
				checkImageView.setImageResource(R.drawable.unselected_checkbox);
				profileCountForDeletionTextView.setText(deleteProfilesArray.size() + " " + getString(R.string.selected));
				
			} else {
				deleteProfilesArray.add(profilename);
				checkImageView.setImageResource(R.drawable.checkbox);
				profileCountForDeletionTextView.setText(deleteProfilesArray.size() + " " + getString(R.string.selected));
			}			
		}
	};
	
	

	private Context getContext() {
		return getActivity();
	}
	
	private void showProfilDeleteDialog() {
		final Dialog profileNameDialog = new Dialog(getContext());
		profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileNameDialog.setContentView(R.layout.dialog_delete_profile);

		Window window = profileNameDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.alert));

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				// Each selected name is resolved to its ID, and that ID's rows are removed from
				// the profile-app table and the location profile table. A failure on one name is
				// printed, and the loop moves on to the next.
				for (int i = 0; i < deleteProfilesArray.size(); i++) {
					try {
						String prfl = deleteProfilesArray.get(i);
						String profileID = dbh.getProfileIDFromLocationProfileName(prfl);
						DatabaseManager.deleteOldCreatedProfilefromprofilelockeapplications(getContext(), profileID);
						DatabaseManager.deleteOldCreatedProfilefromLocationProfiletable(getContext(),profileID);
						// The empty default never equals a real profile name, so with no enabled
						// profile stored, nothing is closed.
						String currentProfile = sharedPrefSettings.getString(Constants.CURRENTLY_ENABLED_LOCATION_PROFILE,"");
						// The comparison ignores case. If the profile just deleted is the enabled
						// one, WifiReceiver closes it.
						if (currentProfile.equalsIgnoreCase(prfl)) {
							WifiReceiver wifireciever = new WifiReceiver();
							wifireciever.closeWifiLocationProfile(context);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();
				}
				// After deleting, the UI leaves delete mode the same way as a cancel, and onStart
				// reloads the now shorter list.
				deleteMode = false;
				profileLongClick = null;
				deleteProfilesArray = null;
				relativeLayoutForDeleteView.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				onStart();
			}
		});
		

		Button negativeButton = (Button)window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only dismisses the dialog; the selection and delete mode stay as they
				// were.
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();
				}

			}
		});
		
		// Fonts are applied after the click handlers are set, and the dialog is shown last.
		Utils.setFontStyleAsapBold(getContext(), titleTextView, 18);		
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		
		profileNameDialog.show();
		
	}
	
}
