/*
 * Shows the saved app groups as a list and lets the user delete several of them at once.
 * onActivityCreated finds the header, delete bar and list views through the host activity and
 * attaches their listeners. onStart reloads the distinct group names from the database, builds a
 * new adapter with this fragment's long-click and click listeners, and starts an empty selection
 * list. Delete mode is kept in the public static fields deletemode, Grouplongclick and
 * Deletegrouparray: a long press sets them, and cancel, a confirmed delete and onStop clear them.
 * Cancel and a confirmed delete then call onStart directly to reload the list.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.adapters.GroupListAdapter;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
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

public class GroupListActivity extends Fragment {

	RelativeLayout Titleviewrelativelayout;
	public static boolean isNavigated = false;
	final int START_ACTIVITY_FOR_RESULT = 112;
	TextView titleTextView, AddnewProfileTextView;
	ImageButton addgroupImageButton, selectArrowImageButton,
	helpButton, deleteProofileButton;
	SharedPreferences sharedPrefSettings;
	/**
	 * True while the delete bar replaces the title bar; set only by the long-click listener.
	 */
	public static boolean deletemode = false;
	/**
	 * Group name read from the tag of the row that was long-pressed; reset to null whenever
	 * deletemode is cleared.
	 */
	public static String Grouplongclick = null;
	RelativeLayout relativelayoutfordeleteview;
	GroupListAdapter adapter;
	ListView profileListView;
	/**
	 * Names of the groups picked for deletion. onStart creates a new empty list and the reset
	 * paths set it to null, so the row listeners depend on onStart having run since the last
	 * reset.
	 */
	public static ArrayList<String> Deletegrouparray;
	Context context;
	/**
	 * Distinct group names loaded in onStart; the same list is handed to the adapter.
	 */
	ArrayList<String> grouparray1;

	TextView ProfileCountForDeletionTextView;
	int keyCode = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.activity_add_new_group, container,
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

		// By onActivityCreated this fragment's view is in the activity's hierarchy, so
		// getActivity().findViewById also finds views in its own layout.
		context = getActivity();
		titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(context, titleTextView, -1);

		final ImageButton leftBarButton = (ImageButton) getActivity()
				.findViewById(R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
			}
		});

		AddnewProfileTextView = (TextView) getActivity().findViewById(
				R.id.addnewprofile);
		addgroupImageButton = (ImageButton) getActivity().findViewById(
				R.id.imageButton1);
		helpButton = (ImageButton) getActivity().findViewById(
				R.id.helpButton1);
		sharedPrefSettings = getActivity().getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		Titleviewrelativelayout = (RelativeLayout) getActivity().findViewById(
				R.id.relativelayout1);

		relativelayoutfordeleteview = (RelativeLayout) getActivity()
				.findViewById(R.id.relativelayoutfordeleteview);
		// The delete bar starts hidden and only the long-click listener makes it visible.
		relativelayoutfordeleteview.setVisibility(View.GONE);
		selectArrowImageButton = (ImageButton) getActivity().findViewById(
				R.id.selectArrowImageButton);

		ProfileCountForDeletionTextView = (TextView) getActivity()
				.findViewById(R.id.ProfileCountForDeletionTextView);

		deleteProofileButton = (ImageButton) getActivity().findViewById(
				R.id.deleteProfileButton);
		profileListView = (ListView) getActivity().findViewById(
				R.id.listView1);

		// Cancel for delete mode: clears the selection state, brings the title bar back and calls
		// onStart to rebuild the adapter with a new empty selection list.
		selectArrowImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletemode = false;
				Grouplongclick = null;
				Deletegrouparray = null;
				relativelayoutfordeleteview.setVisibility(View.GONE);
				Titleviewrelativelayout.setVisibility(View.VISIBLE);
				onStart();
			}
		});

		deleteProofileButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete bar can only be reached through a long press, so the list exists
				// here. It can still be empty if every row was unchecked, and then a toast is
				// shown instead of the dialog.
				if (Deletegrouparray.size() > 0) {
					showGroupDeleteDialog();
				} else {
					Toast.makeText(getContext(),
							getString(R.string.select_group),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		addgroupImageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onShowaddGroupScreen();

			}
		});

		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fill Array List with possible questions
				ArrayList<String> Questionlist = new ArrayList<String>();
				Questionlist.add(GroupListActivity.this.getActivity()
						.getResources().getString(R.string.what_is_group_que));
				Questionlist.add(GroupListActivity.this
						.getActivity()
						.getResources()
						.getString(R.string.how_to_create_group_que));

				// Fill Array List with possible Answers
				ArrayList<String> Answerlist = new ArrayList<String>();
				Answerlist.add(GroupListActivity.this
						.getActivity()
						.getResources()
						.getString(R.string.what_is_group_ans));
				Answerlist.add(GroupListActivity.this
						.getActivity()
						.getResources()
						.getString(R.string.how_to_create_group_ans));
				FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(GroupListActivity.this.getActivity(),
						FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist); // your array
				// list of
				// questions
				intent.putExtra("AnswerObjects", Answerlist); // your array list
				// of
				// answers
				intent.putExtra("FAQScreenName", getString(R.string.app_group));
				// Started from the fragment, so the result comes back to the fragment's
				// onActivityResult.
				GroupListActivity.this.startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);

			}
		});

	}

	/**
	 * Lets the listeners call getContext() on this support Fragment; the value is null while the
	 * fragment is not attached.
	 */
	private Context getContext() {
		return getActivity();
	}

	@Override
	public void onStart() {
		super.onStart();
		isNavigated = false;
		// The helper is registered as the shared instance before it is queried.
		DatabaseHelper dbh = new DatabaseHelper(context);
		DatabaseHelper.initializeInstance(context, dbh);
		grouparray1 = dbh.getAllDistinctGroup();
		// A new empty selection on every start, which the long-click listener needs because it
		// only acts while the list is empty.
		Deletegrouparray = new ArrayList<String>();
		if (grouparray1.size() > 0) {
			AddnewProfileTextView.setVisibility(View.GONE);
			// With 3 groups the title becomes the group label followed by a blue 3; with none it
			// is the plain label and the add-new hint is shown.
			String tt = getString(R.string.app_group) + " <font color=#8bcaeb>"
					+ grouparray1.size() + "</font>";
			titleTextView.setText(Html.fromHtml(tt));
		} else {
			AddnewProfileTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(getString(R.string.app_group));
		}

		Activity activity = getActivity();
		// A new adapter is built on every start so the list shows freshly loaded names and passes
		// row clicks and long clicks back to this fragment.
		adapter = new GroupListAdapter(this.context, grouparray1, activity,
				groupOnLongClickListener, onGroupClickListener1);
		profileListView.setAdapter(adapter);
		Utils utls = new Utils();
		utls.updateDatabaseTable(getContext());
	}

	protected void onShowaddGroupScreen() {

		FragmentContainerActivity.isNavigated = true;

		Intent i = new Intent(getActivity(),
				GroupApplicationChooserActivity.class);
		// Started from the host activity, so the result is delivered to the activity's
		// onActivityResult and not to this fragment's.
		getActivity().startActivityForResult(i, Constants.START_ACTIVITY_FOR_RESULT);

	}

	@Override
	public void onStop() {
		// Leaving the screen drops any half-made selection, so the list comes back in normal mode.
		Debugger.logE("group list  onStop");
		deletemode = false;
		Grouplongclick = null;
		Deletegrouparray = null;
		relativelayoutfordeleteview.setVisibility(View.GONE);
		Titleviewrelativelayout.setVisibility(View.VISIBLE);
		super.onStop();
	}

	private OnLongClickListener groupOnLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Only the first long press enters delete mode; later long presses are consumed
			// without effect. Returning true also stops the press from being treated as a plain
			// click.
			if (GroupListActivity.this.Deletegrouparray.isEmpty()) {
				Titleviewrelativelayout.setVisibility(View.GONE);
				relativelayoutfordeleteview.setVisibility(View.VISIBLE);
				deletemode = true;
				Grouplongclick = (String) v
						.getTag(R.string.groupadapterTag);
				// Invalidating makes every visible row redraw for delete mode.
				adapter.notifyDataSetInvalidated();
				// force listview to keep current position.....
				int index = profileListView
						.getFirstVisiblePosition();
				View v1 = profileListView.getChildAt(0);
				int i = (v1 == null) ? 0 : (v1.getTop());
				profileListView.setSelectionFromTop(index, i);

				// The long-pressed group becomes the first selection, so the counter reads "1"
				// followed by the selected text.
				Deletegrouparray
						.add(Grouplongclick);
				ProfileCountForDeletionTextView.setText(Deletegrouparray
						.size()
						+ " "
						+ getString(R.string.selected));
			}
			return true;
		}
	};

	/**
	 * In delete mode a tap adds or removes the row's group, using the same tag key as the
	 * long-click listener. The contains check stops a name from being added twice, and the
	 * checkbox image on the tapped row is changed directly.
	 */
	private OnClickListener onGroupClickListener1 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView checkImageView = (ImageView) v
					.findViewById(R.id.checkBoxButtonImage);
			String profilename = (String) v
					.getTag(R.string.groupadapterTag);
			if (GroupListActivity.this.Deletegrouparray
					.contains(profilename)) {
				GroupListActivity.this.Deletegrouparray
						.remove(profilename);
				checkImageView.setImageResource(R.drawable.unselected_checkbox);
				ProfileCountForDeletionTextView
						.setText(Deletegrouparray.size()
								+ " "
								+ getString(R.string.selected));
			} else {
				GroupListActivity.this.Deletegrouparray
						.add(profilename);
				checkImageView.setImageResource(R.drawable.checkbox);
				ProfileCountForDeletionTextView
						.setText(Deletegrouparray.size()
								+ " "
								+ getString(R.string.selected));
			}
		}
	};

	private void showGroupDeleteDialog() {

		// A custom title-less dialog; the transparent window background lets the layout draw its
		// own frame.
		final Dialog profileNameDialog = new Dialog(getContext());
		profileNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		profileNameDialog.setContentView(R.layout.dialog_delete_profile);
		Window window = profileNameDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);

		TextView titleTextView = (TextView) window
				.findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.alert));

		TextView descriptionTextView = (TextView) window
				.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.delete_selected_app_group));

		Button positiveButton = (Button) window
				.findViewById(R.id.dialogPositiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(), dbh);
				// Each selected name is turned into its group id, and that id is then removed
				// through both DatabaseManager delete calls.
				for (int i = 0; i < Deletegrouparray.size(); i++) {
					String grouptodelete = Deletegrouparray.get(i);
					// get group id from DB for delteion
					String groupID = dbh
							.getGroupIDfronGroupName(grouptodelete);
					DatabaseManager.deleteOldCreatedGroupfromIDNametable(
							getContext(), groupID);
					DatabaseManager.deleteOldCreatedGroup(getActivity(),
							groupID);
				}
				// The dialog is closed before the selection is reset and the list is reloaded.
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();
				}
				deletemode = false;
				Grouplongclick = null;
				Deletegrouparray = null;
				relativelayoutfordeleteview.setVisibility(View.GONE);
				Titleviewrelativelayout.setVisibility(View.VISIBLE);

				// Reloads the groups so deleted ones disappear and a new empty selection list is
				// created.
				onStart();

			}
		});

		Button negativeButton = (Button) window
				.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (profileNameDialog.isShowing()) {
					profileNameDialog.cancel();
				}
			}
		});

		// The fonts are set on the dialog views before the dialog is shown.
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);

		profileNameDialog.show();
	}
}
