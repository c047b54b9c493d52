/*
 * Wraps another list adapter and inserts a header row before each run of items that share a
 * section title: RECOMMENDED for important apps and GENERAL for the rest. findSections records
 * where each header sits in the combined list. getIndexForPosition, getItemViewType, isEnabled,
 * getItem and getItemId map combined positions back to the wrapped adapter. Header rows carry
 * fake-dialog, lock and check-all buttons whose states are restored from the static toggle map of
 * whichever screen's flag is set. Clicks start one of two AsyncTasks that update the shared
 * application list, the database tables and those maps. The isDialogShowing flag keeps a second
 * task from starting, and both tasks' onPostExecute refresh the list and store the locked-app
 * count in shared preferences.
 */
package quaridor.applockzilla.sectionlistview;

import quaridor.applockzilla.AddNewIndividualPasswordActivity;
import quaridor.applockzilla.AddmoregroupandApplicationinProfile;
import quaridor.applockzilla.AppListActivity;
import quaridor.applockzilla.GroupApplicationChooserActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.adapters.ApplicationListAdapter;
import quaridor.applockzilla.adapters.GroupListAdapter;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * T is only used for a cast in findSections. Items are handed to the sectionizer as
 * MyApplicationInfo, so the wrapped adapter's getItem must return those objects.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {

	/**
	 * Header rows take view type 0, so getItemViewType shifts every wrapped type up by one and
	 * getViewTypeCount adds one type.
	 */
	private static final int VIEW_TYPE_SECTION_HEADER = 0;
	private Context context;
	private BaseAdapter listAdapter = null;
	private Sectionizer<T> sectionizer;
	/**
	 * Maps each section title to the combined-list position of its header row, in first-seen
	 * order. Rebuilt by findSections and read by every position mapping.
	 */
	private LinkedHashMap<String, Integer> sections;
	private int sectionHeaderLayoutId = 0;
	private int sectionTitleTextViewId = 0;
	ApplicationListAdapter.ApplicationListSelectionListener appListSelectionListener;
	SharedPreferences sharedPrefSettings;
	/**
	 * Item counts per section from the last findSections pass; any title other than RECOMMENDED
	 * counts as GENERAL. They are shown in the header titles and compared with Constants.FREE_APPS
	 * on header clicks.
	 */
	int GENERALCount , RECOMMENDEDCount;
	/**
	 * Set when a header click starts a task, and cleared in onPostExecute or on an early return
	 * after the limit check. While it is set, header clicks do nothing.
	 */
	boolean isDialogShowing = false;
	/**
	 * Progress dialog shared by both task types: each onPreExecute replaces it and the matching
	 * onPostExecute dismisses it.
	 */
	ProgressDialog loading=null;
	static int apiLevel = 0;
	/**
	 * Application objects whose included and fake-dialog flags the tasks change and
	 * isSectionAllIncluded reads.
	 */
	ArrayList<MyApplicationInfo> appitems=null;
	/**
	 * Most recently started tasks, kept so the next header click can cancel them first.
	 */
	fakeDialogAsyncTask fakeasync;
	lockSectionAsyncTask lockasync;
	/**
	 * Static map from section title to header position, filled as headers are bound. All instances
	 * share it, and each constructor clears it.
	 */
	public static HashMap<String, Integer> titlePositionArray=new HashMap<String, Integer>();

	public SimpleSectionAdapter(Context context, BaseAdapter listAdapter,
			int sectionHeaderLayoutId, int sectionTitleTextViewId, Sectionizer<T> sectionizer,ArrayList<MyApplicationInfo> applicationArray,
			ApplicationListAdapter.ApplicationListSelectionListener listener) {
		apiLevel = Build.VERSION.SDK_INT;
		appitems=applicationArray;
		/* Throw exceptions early */
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null.");
		}

		if (listAdapter == null) {
			throw new IllegalArgumentException("listAdapter cannot be null.");
		}

		if (sectionizer == null) {
			throw new IllegalArgumentException("sectionizer cannot be null.");
		}

		// Inflates the header layout once up front to check that the title id names a TextView, so
		// getView can cast it without a check.
		if (!isTextView(context, sectionHeaderLayoutId, sectionTitleTextViewId)) {
			throw new IllegalArgumentException(
					"sectionTextViewId should be a TextView.");
		}

		this.context = context;
		this.listAdapter = listAdapter;
		this.sectionHeaderLayoutId = sectionHeaderLayoutId;
		this.sectionTitleTextViewId = sectionTitleTextViewId;
		this.sectionizer = sectionizer;
		sections = new LinkedHashMap<String, Integer>();
		appListSelectionListener=listener;
		sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS,  0);
		titlePositionArray.clear();
		// Sections must exist before the adapter is used, since getCount and every position
		// mapping read them.
		findSections();

	}

	/**
	 * Inflates the layout without a parent and reports whether the id resolves to a TextView. An
	 * id that is not found gives null, which fails instanceof and returns false.
	 */
	private boolean isTextView(Context context, int layoutId, int textViewId) {
		View inflatedView = View.inflate(context, layoutId, null);
		View foundView = inflatedView.findViewById(textViewId);

		if (foundView instanceof TextView) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getCount() {
		// Every wrapped item plus one header per distinct title. Example: 3 recommended and 5
		// general apps give 8 + 2 = 10 rows.
		return listAdapter.getCount() + getSectionCount();
	}

	/** True when every app of the section (RECOMMENDED holds the important ones) is included. */
	private boolean isSectionAllIncluded(String sectionName) {
		for (MyApplicationInfo app : appitems) {
			// The equality pairs each app with its section: for RECOMMENDED only important apps
			// are checked, and for any other name only the rest. An empty list, or a section with
			// no apps, yields true.
			if (app.isImportant() == sectionName.equalsIgnoreCase("RECOMMENDED") && !app.isIncluded()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View v = convertView;
		SectionHolder sectionHolder = null;
		// Header rows use a SectionHolder cached in the view tag. Every other row is delegated to
		// the wrapped adapter with the mapped index.
		switch (getItemViewType(position)) {
		case VIEW_TYPE_SECTION_HEADER:

			if (v == null) {
				v = View.inflate(context, sectionHeaderLayoutId, null);
				sectionHolder = new SectionHolder();
				sectionHolder.titleTextView = (TextView) v
						.findViewById(sectionTitleTextViewId);
				sectionHolder.fakedialogButton=(ImageButton)v.findViewById(R.id.fakedialogAllButton);
				sectionHolder.lockButton=(ImageButton)v.findViewById(R.id.lockunlockAllButton);
				Utils.setFontStyleWhitneySemiBold(context, sectionHolder.titleTextView, -1.0F);
				sectionHolder.checkAllAppButton=(ImageButton)v.findViewById(R.id.checkAllAppButton);
				// On group-creation, profile and multi-password screens the fake-dialog and lock
				// buttons are hidden and the check-all box is shown. This is decided only at
				// inflation, so recycled headers keep the visibility they were first given.
				if(ApplicationListAdapter.isGroupcreateActivityInFront || AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable || AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
					sectionHolder.fakedialogButton.setVisibility(View.GONE);
					sectionHolder.lockButton.setVisibility(View.GONE);
					sectionHolder.checkAllAppButton.setVisibility(View.VISIBLE);
				}
				v.setTag(sectionHolder);
			} else {
				sectionHolder = (SectionHolder) v.getTag();
			}

			break;

		default:
			try {
				// If the wrapped adapter throws, the trace is printed and the recycled view,
				// possibly null, is returned as it was.
				v = listAdapter.getView(getIndexForPosition(position),
						convertView, parent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		// sectionHolder is non-null only for header rows, so sectionTitleForPosition finds a title
		// here.
		if (sectionHolder != null) {
		final	String sectionName = sectionTitleForPosition(position);
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				// The header shows the localized label followed by the section count from
				// findSections in parentheses, and its current position is recorded in the static
				// map.
				sectionHolder.titleTextView.setText(context.getString(R.string.recommended)+" "+"("+RECOMMENDEDCount+")");
				titlePositionArray.put(sectionName, position);
				
				// On the main app list the button images and selected states are restored from
				// AppListActivity.togleButtonData, but only once the fake key exists. A selected
				// button means the section is currently on, so the next click turns it off.
				if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable ){
					
					if(AppListActivity.isAppListActivityInFront ){
						if(AppListActivity.togleButtonData.containsKey("recommAllFake")){
							if(AppListActivity.togleButtonData.get("recommAllFake")){
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselect_all);
								sectionHolder.fakedialogButton.setSelected(true);
							}else{
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_select_all);
								sectionHolder.fakedialogButton.setSelected(false);
							}
							if(AppListActivity.togleButtonData.get("recommAllLock")){
								sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
								sectionHolder.lockButton.setSelected(true);
							}else{
								sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
								sectionHolder.lockButton.setSelected(false);
							}
						
						}	
				}
				// Outside the main app list, the checkbox mirrors the lock button's selected
				// state, which is worked out from whether every app of the section is included.
				if(!AppListActivity.isAppListActivityInFront){
					sectionHolder.lockButton.setSelected(isSectionAllIncluded(sectionName));
					if(sectionHolder.lockButton.isSelected()){
						sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
					}
					else{
						sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
					}
				}
				
			}
				// Although indented like siblings, this block and the profile block below sit
				// inside the RECOMMENDED branch. Each restores the buttons from its own screen's
				// togleButtonData, and the check-all box follows the lock key.
				if(ApplicationListAdapter.isGroupcreateActivityInFront){
					if(GroupApplicationChooserActivity.togleButtonData.containsKey("recommAllFake")){
						if(GroupApplicationChooserActivity.togleButtonData.get("recommAllFake")){
							sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselected);
							sectionHolder.fakedialogButton.setSelected(true);
						}else{
							sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_selected);
							sectionHolder.fakedialogButton.setSelected(false);
						}
						if(GroupApplicationChooserActivity.togleButtonData.get("recommAllLock")){
							sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
							sectionHolder.lockButton.setSelected(true);
							sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
							sectionHolder.checkAllAppButton.setSelected(true);
						}else{
							sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
							sectionHolder.lockButton.setSelected(false);
							sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
							sectionHolder.checkAllAppButton.setSelected(false);
						}

					}	
				}
				if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
					if(AddmoregroupandApplicationinProfile.togleButtonData.containsKey("recommAllFake")){
						if(AddmoregroupandApplicationinProfile.togleButtonData.get("recommAllFake")){
							sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselected);
							sectionHolder.fakedialogButton.setSelected(true);

						}else{
							sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_selected);
							sectionHolder.fakedialogButton.setSelected(false);

						}
						if(AddmoregroupandApplicationinProfile.togleButtonData.get("recommAllLock")){
							sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
							sectionHolder.lockButton.setSelected(true);
							sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
							sectionHolder.checkAllAppButton.setSelected(true);
						}else{
							sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
							sectionHolder.lockButton.setSelected(false);
							sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
							sectionHolder.checkAllAppButton.setSelected(false);
						}

					}		
				}}else{
					sectionHolder.titleTextView.setText(context.getString(R.string.general)+ " "+"("+GENERALCount+")");
					titlePositionArray.put(sectionName, position);
					if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable ){
						if(AppListActivity.isAppListActivityInFront){
							if(AppListActivity.togleButtonData.containsKey("genAllFake")){
								if(AppListActivity.togleButtonData.get("genAllFake")){
									sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselect_all);
									sectionHolder.fakedialogButton.setSelected(true);
								}else{
									sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_select_all);
									sectionHolder.fakedialogButton.setSelected(false);
								}
								if(AppListActivity.togleButtonData.get("genAllLock")){
									sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
									sectionHolder.lockButton.setSelected(true);
								}else{
									sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
									sectionHolder.lockButton.setSelected(false);
								}
							}	
						}
						if(!AppListActivity.isAppListActivityInFront){
							sectionHolder.lockButton.setSelected(isSectionAllIncluded(sectionName));
							if(sectionHolder.lockButton.isSelected()){
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
							}
							else{
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
							}
						}

					}
					if(ApplicationListAdapter.isGroupcreateActivityInFront){
						if(GroupApplicationChooserActivity.togleButtonData.containsKey("genAllFake")){
							if((GroupApplicationChooserActivity.togleButtonData.get("genAllFake"))){
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselected);
								sectionHolder.fakedialogButton.setSelected(true);
							}else{
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_selected);
								sectionHolder.fakedialogButton.setSelected(false);
							}
							if(GroupApplicationChooserActivity.togleButtonData.get("genAllLock")){
								sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
								sectionHolder.lockButton.setSelected(true);
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
								sectionHolder.checkAllAppButton.setSelected(true);
							}else{
								sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
								sectionHolder.lockButton.setSelected(false);
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
								sectionHolder.checkAllAppButton.setSelected(false);
							}
						}	
					}
					if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
						if(AddmoregroupandApplicationinProfile.togleButtonData.containsKey("genAllFake")){
							if(AddmoregroupandApplicationinProfile.togleButtonData.get("genAllFake")){
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselected);
								sectionHolder.fakedialogButton.setSelected(true);
							}else{
								sectionHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_selected);
								sectionHolder.fakedialogButton.setSelected(false);
							}
							if(AddmoregroupandApplicationinProfile.togleButtonData.get("genAllLock")){
								sectionHolder.lockButton.setImageResource(R.drawable.app_unlock);
								sectionHolder.lockButton.setSelected(true);
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.checkbox);
								sectionHolder.checkAllAppButton.setSelected(true);
							}else{
								sectionHolder.lockButton.setImageResource(R.drawable.app_lock);
								sectionHolder.lockButton.setSelected(false);
								sectionHolder.checkAllAppButton.setImageResource(R.drawable.unselected_checkbox);
								sectionHolder.checkAllAppButton.setSelected(false);
							}
						}		
					}
				}
			// The lock button carries its section title as its tag.
			sectionHolder.lockButton.setTag(sectionName);
			// Final copies let each header's fake-dialog task update its lock button, and the lock
			// task update its fake-dialog button.
			final ImageButton fakebtn=sectionHolder.fakedialogButton;
			final ImageButton lockbtn=sectionHolder.lockButton;
			// Listeners are reattached on every bind because header views are recycled and must
			// act on the section they show now.
			sectionHolder.fakedialogButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// Only one header task runs at a time; clicks made while the flag is set are
					// dropped.
					if(!isDialogShowing){
						isDialogShowing = true;
							// Earlier tasks are cancelled first. A cancelled AsyncTask runs
							// onCancelled instead of onPostExecute.
							if(fakeasync != null){
								if(!fakeasync.isCancelled()){
									fakeasync.cancel(true);
								}
							}
							if(lockasync != null){
								if(!lockasync.isCancelled()){
									lockasync.cancel(true);
								}
							}
							// limited free users may not select a whole section above the free app limit
							if(!ApplicationListAdapter.isGroupcreateActivityInFront){
								if(Utils.checkUserIsLimitedApp(context)){
									if(!Utils.checkUserIsFreeOrPaid(context)){
										// Only the turning-on click, with the button not yet
										// selected, is checked. A section larger than
										// Constants.FREE_APPS is refused with a toast and the
										// guard is reset; otherwise the section's count is stored
										// under APPCOUNT_FOR_PRO. Example: with 12 general apps
										// and a limit below 12, the click only shows the message.
										if(!v.isSelected()){
											if(sectionName.equalsIgnoreCase("RECOMMENDED")){
												if(RECOMMENDEDCount > Constants.FREE_APPS){
													Toast.makeText(context, 
															context.getString(R.string.lock_restriction_msg_for_apps,Constants.FREE_APPS), 
															Toast.LENGTH_LONG).show();
													isDialogShowing = false;
													return;
												}else{
													sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, RECOMMENDEDCount).commit();
												}
											}else{
												if(GENERALCount > Constants.FREE_APPS){
													Toast.makeText(context, 
															context.getString(R.string.lock_restriction_msg_for_apps,Constants.FREE_APPS), 
															Toast.LENGTH_LONG).show();
													isDialogShowing = false;
													return;
												}else{
													sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, GENERALCount).commit();
												}

											}
										}
									}
								}
							}
							// A new task is made on every click because an AsyncTask instance can
							// run only once.
							fakeasync = new fakeDialogAsyncTask(v,sectionName,lockbtn);
							fakeasync.execute();
					}
				}
			});
			// Uses the same guard, cancellation and free-limit check as the fake-dialog button,
			// then starts a lockSectionAsyncTask.
			sectionHolder.lockButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if(!isDialogShowing){
					 	isDialogShowing = true;
							if(fakeasync != null){
								if(!fakeasync.isCancelled()){
									fakeasync.cancel(true);
								}
							}
							if(lockasync != null){
								if(!lockasync.isCancelled()){
									lockasync.cancel(true);
								}
							}
							// On the group-creation screen the free-limit check is skipped.
							if(!ApplicationListAdapter.isGroupcreateActivityInFront){
								if(Utils.checkUserIsLimitedApp(context)){
									if(!Utils.checkUserIsFreeOrPaid(context)){
										if(!v.isSelected()){
											if(sectionName.equalsIgnoreCase("RECOMMENDED")){
												if(RECOMMENDEDCount > Constants.FREE_APPS){
													Toast.makeText(context, 
															context.getString(R.string.lock_restriction_msg_for_apps,Constants.FREE_APPS), 
															Toast.LENGTH_LONG).show();
													isDialogShowing = false;
													return;
												}else{
													sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, RECOMMENDEDCount).commit();
												}
											}else{
												if(GENERALCount > Constants.FREE_APPS){
													Toast.makeText(context, 
															context.getString(R.string.lock_restriction_msg_for_apps,Constants.FREE_APPS), 
															Toast.LENGTH_LONG).show();
													isDialogShowing = false;
													return;
												}else{
													sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, GENERALCount).commit();
												}

											}
										}
									}
								}
							}
							lockasync = new lockSectionAsyncTask(v,sectionName,fakebtn);
							lockasync.execute();
					}
				}
			});

			// The check-all box has no task of its own. It clicks the lock button, so the same
			// guard and limit check apply.
			sectionHolder.checkAllAppButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					lockbtn.performClick();
				}
			});

		}

		return v;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Headers are disabled rows, so this is true only when there are no sections and the
		// wrapped adapter reports all items enabled.
		return listAdapter.areAllItemsEnabled() && sections.size() == 0;
	}

	@Override
	public int getItemViewType(int position) {
		/* Default implementations for section headers */
		int positionInCustomAdapter = getIndexForPosition(position);
		// A position is a header exactly when it is one of the recorded header positions. The
		// wrapped index is computed for headers too, but is only passed on for item rows.
		return sections.values().contains(position) ? VIEW_TYPE_SECTION_HEADER
				: listAdapter.getItemViewType(positionInCustomAdapter) + 1;

	}

	@Override
	public int getViewTypeCount() {
		/* Default implementations for section headers */
		return listAdapter.getViewTypeCount() + 1;
	}

	@Override
	public boolean isEnabled(int position) {

		/* Default implementations for section headers */

		return sections.values().contains(position) ? false : listAdapter
				.isEnabled(getIndexForPosition(position));
	}

	@Override
	public Object getItem(int position) {
		return listAdapter.getItem(getIndexForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return listAdapter.getItemId(getIndexForPosition(position));
	}

	@Override
	public void notifyDataSetChanged() {
		// The wrapped adapter is notified first so its count is current, then sections are
		// rebuilt, then this adapter's observers are told. Any other order would lay out rows with
		// stale header positions.
		listAdapter.notifyDataSetChanged();

		findSections();

		super.notifyDataSetChanged();
	}

	/**
	 * Subtracts the number of headers placed strictly before position. Example: with headers at 0
	 * and 4, position 5 maps to wrapped index 3 and position 2 maps to 1. A header position maps
	 * to the item that follows it.
	 */
	public int getIndexForPosition(int position) {

		int nSections = 0;

		Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
		for (Map.Entry<String, Integer> entry : entrySet) {
			if (entry.getValue() < position) {
				nSections++;
			}
		}
		return position - nSections;
	}

	/**
	 * Walks the wrapped items in order and places a header before the first item of each new
	 * title, at that item's index plus the headers already placed. Example: items R,R,R,G,G give
	 * RECOMMENDED at 0 and GENERAL at 3 + 1 = 4. Items with the same title must be contiguous,
	 * because a title seen again later gets no second header.
	 */
	private void findSections() {

		int n = listAdapter.getCount();
		int nSections = 0;
		T o = null;
		String sectionName;
		sections.clear();
		GENERALCount=0;RECOMMENDEDCount=0;
		for (int i = 0; i < n; i++) {
			// Each item must be a MyApplicationInfo for the sectionizer call; any other type
			// throws ClassCastException.
			o = (T) listAdapter.getItem(i);
			sectionName = sectionizer.getSectionTitleForItem((MyApplicationInfo) o);
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				RECOMMENDEDCount++;
			}else{
				GENERALCount++;
			}
			
			if (!sections.containsKey(sectionName)) {
				sections.put(sectionName, i + nSections);
				nSections++;
			}
		}
	}

	public static void refreshData(){
		
	}

	private int getSectionCount() {
		return sections.size();
	}

	/**
	 * Linear search for the header recorded at this position; item rows get null.
	 */
	private String sectionTitleForPosition(int position) {
		String title = null;

		Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
		for (Map.Entry<String, Integer> entry : entrySet) {
			if (entry.getValue() == position) {
				title = entry.getKey();
				break;
			}
		}
		return title;
	}

	 /**
	  * Cached view lookups for one header row, stored in the view's tag.
	  */
	 static class SectionHolder {

		public TextView titleTextView;
		public ImageButton fakedialogButton,lockButton,checkAllAppButton;
		
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}
	/**
	 * Toggles fake dialogs for every app of one section. onPreExecute runs on the UI thread: it
	 * reads the button state, shows progress and updates the in-memory list. doInBackground writes
	 * the database and the AppListActivity toggle map, and onPostExecute refreshes the list and
	 * clears the guard.
	 */
	public class fakeDialogAsyncTask extends AsyncTask<Void, Void, Void>{
		
		String sectionName;
		View v;
		boolean value;
		ImageButton lockbutton;
		public fakeDialogAsyncTask(View view, String sectionname , ImageButton lockbtn) {
			v = view;
			this.sectionName = sectionname;
			lockbutton=lockbtn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isDialogShowing = true;
			// value is the state before the click. True means the section's fake dialogs are on
			// and this run turns them off.
			value = v.isSelected();
			if(value){
				loading = ProgressDialog.show(context, "Please wait", 
						"UnLock applications... ");
			}else{
				loading = ProgressDialog.show(context, "Please wait", 
						"Lock applications... ");
			}
			if(value){
				((ImageButton)v).setImageResource(R.drawable.fake_dialog_select_all);
			}else{
				((ImageButton)v).setImageResource(R.drawable.fake_dialog_unselect_all);
				// Turning fake dialogs on also shows the lock button as locked and selected, since
				// the background step includes every app of the section.
				lockbutton.setImageResource(R.drawable.app_unlock);
				lockbutton.setSelected(true);
			}
			// Turning on first clears the section's rows from the locked table, using category "1"
			// for RECOMMENDED and "0" for GENERAL to match isImportant, so doInBackground inserts
			// them afresh. Turning off clears the in-memory fake flags right away.
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				if(value){
					for (MyApplicationInfo app : appitems) {
						if(app.isImportant()){
							app.setFakeDialog(false);
						}
					}
				}else{
					DatabaseManager.clearLockedApplicationTablewithCategory(context,"1");
				}
			}
			if(sectionName.equalsIgnoreCase("GENERAL")){
				if (value) {
					for (MyApplicationInfo app : appitems) {
						if(!app.isImportant()){
							app.setFakeDialog(false);
						}
					}
				}else{
					DatabaseManager.clearLockedApplicationTablewithCategory(context,"0");
				}
			}
			// Flipping the selection here makes the next click take the opposite branch.
			v.setSelected(!value);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Off removes the section's fake-dialog rows from the database. On marks each app
			// included with a fake dialog and inserts it as locked. Turning on sets both the fake
			// and lock keys; turning off clears only the fake key.
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				if(value){
					DatabaseManager.removeAllFakeDialogFromApplicaitonTableForSpecificCategory(context,"0","1");
				}else{
					for (MyApplicationInfo app : appitems) {
						if(app.isImportant()){
							app.setIncluded(true);
							app.setFakeDialog(true);
							DatabaseManager.insertNewLockedApplication(context, app);
						}
					}
				}
				if(!value){
					AppListActivity.togleButtonData.put("recommAllFake", true);
					AppListActivity.togleButtonData.put("recommAllLock", true);
				}else{
					AppListActivity.togleButtonData.put("recommAllFake", false);
				}
			}
			if(sectionName.equalsIgnoreCase("GENERAL")){
				if (value) {
					DatabaseManager.removeAllFakeDialogFromApplicaitonTableForSpecificCategory(context,"0","0");
				}else{
					for (MyApplicationInfo app : appitems) {
						if(!app.isImportant()){
							app.setIncluded(true);
							app.setFakeDialog(true);
							DatabaseManager.insertNewLockedApplication(context, app);							
						}
					}
				}
				if(!value){
					AppListActivity.togleButtonData.put("genAllFake", true);
					AppListActivity.togleButtonData.put("genAllLock", true);
				}else{
					AppListActivity.togleButtonData.put("genAllFake", false);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {
				// Dismiss is repeated until isShowing reports false; any exception is only
				// printed.
				if (loading.isShowing()) {
					while (loading.isShowing()) {
						loading.dismiss();
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// The selection listener is told only on the main list, not on the group-creation or
			// profile screens.
			if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable ){
				try {
					appListSelectionListener.onToggleApplicationState(null, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Invalidation does not rerun findSections, unlike this class's notifyDataSetChanged.
			notifyDataSetInvalidated();
			isDialogShowing = false;
			// Reads the locked-app count back from the database and stores it under
			// APPCOUNT_FOR_PRO, replacing the count written when the button was clicked.
			DatabaseHelper dbh = new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
			int count = dbh.getMainLockedAppCount();
			Log.d("AAA", count+"");
			sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, count).commit();	
		}
		
		
	}

	/**
	 * Toggles lock or selection for every app of one section on the screen whose flag is set.
	 * onPreExecute flips the buttons and clears old rows, doInBackground writes the new rows and
	 * toggle maps, and onPostExecute refreshes the list and clears the guard.
	 */
	public class lockSectionAsyncTask extends AsyncTask<Void, Void, Void>{
		String sectionName;
		View v;
		ImageButton fakebtn;
		boolean value;

		public lockSectionAsyncTask(View view, String sectionname, ImageButton fakebtn) {
			v = view;
			this.sectionName = sectionname;
			this.fakebtn=fakebtn;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isDialogShowing = true;
			// Group-creation and profile screens select apps rather than lock them, so the
			// progress text changes there.
			String dialogStringLockenable="Lock applications... ", dialogStringUnlockEnable="Unlock applications... ";
			if(ApplicationListAdapter.isGroupcreateActivityInFront || AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
				dialogStringLockenable="Selecting applications... ";
				dialogStringUnlockEnable="Unselecting applications... ";
			}
			value = v.isSelected();
			if(value){
				loading = ProgressDialog.show(context, "Please wait", 
						dialogStringUnlockEnable);
			}else{
				loading = ProgressDialog.show(context, "Please wait", 
						dialogStringLockenable);
			}
			// Turning the lock off also turns the fake-dialog button off, since doInBackground
			// clears the fake key as well.
			if(value){
				((ImageButton)v).setImageResource(R.drawable.app_lock);
				fakebtn.setImageResource(R.drawable.fake_dialog_select_all);
				fakebtn.setSelected(false);

			}else{
				((ImageButton)v).setImageResource(R.drawable.app_unlock);
			}

			// Turning RECOMMENDED off clears included and fake flags for important apps. When
			// Utils.hasLollipop and device admin are both true, the Settings package stays
			// included.
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				boolean isLollipop = Utils.hasLollipop();
				boolean isAdminEnable = Utils.isDeviceAdminEnable(context);
				if(value){
					for (MyApplicationInfo app : appitems) {
						if(app.isImportant()){
							if(isLollipop && isAdminEnable){
								//keep Settings included on Lollipop with device admin enabled
								if(app.getPackageName().equals("com.android.settings")){
									app.setIncluded(true);
								} else {
									app.setIncluded(false);
								}
							}else{
								app.setIncluded(false);
							}
							app.setFakeDialog(false);
						}
					}
				}else{
					// Turning on first deletes the section's rows from the active screen's table
					// so the background step can re-insert the whole section. The main locked
					// table is skipped on group, profile and multi-password screens. The group
					// table is keyed by editGroupID, or by ApplicationListAdapter.timeStamp when
					// that is empty; the profile table is keyed by its timestamp.
					if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable && !AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
						DatabaseManager.clearLockedApplicationTablewithCategory(context,"1");
					}
					if(ApplicationListAdapter.isGroupcreateActivityInFront){
						if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, ApplicationListAdapter.timeStamp, "1");
						} else {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, GroupListAdapter.editGroupID, "1");
						}
					}
					if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
						DatabaseManager.deleteOldCreatedProfileWithIsImportant(context, AddmoregroupandApplicationinProfile.timestamp, "1");
					}

				}
			}
			if(sectionName.equalsIgnoreCase("GENERAL")){
				if (value) {
					for (MyApplicationInfo app : appitems) {
						if(!app.isImportant()){
							app.setIncluded(false);
							app.setFakeDialog(false);
						}
					}
				}else{
					if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable && !AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
						DatabaseManager.clearLockedApplicationTablewithCategory(context,"0");
					}
					if(ApplicationListAdapter.isGroupcreateActivityInFront){
						if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, ApplicationListAdapter.timeStamp, "0");
						} else {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, GroupListAdapter.editGroupID, "0");
						}
					}
					if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
						DatabaseManager.deleteOldCreatedProfileWithIsImportant(context, AddmoregroupandApplicationinProfile.timestamp, "0");
					}
				}
			}

			// Flipping the selection here makes the next click take the opposite branch.
			v.setSelected(!value);
		}

		@Override
		protected Void doInBackground(Void... params) {
			if(sectionName.equalsIgnoreCase("RECOMMENDED")){
				// This main-list branch is also taken on the multi-password screen. There it
				// updates included flags and the AppListActivity toggle map but skips every
				// database call.
				if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
					if(value){
						if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
							DatabaseManager.clearLockedApplicationTablewithCategory(context,"1");
							// Only turning RECOMMENDED off on the main list calls
							// Utils.enableLockSettingForLollipop(context, true).
							Utils.enableLockSettingForLollipop(context, true);
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(app.isImportant()){
								app.setIncluded(true);
								if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
									DatabaseManager.insertNewLockedApplication(context, app);
								}
							}
						}
					}
					if(!value){
						AppListActivity.togleButtonData.put("recommAllLock", true);
					}else{
						AppListActivity.togleButtonData.put("recommAllLock", false);
						AppListActivity.togleButtonData.put("recommAllFake", false);
					}
				}
				// On the group-creation screen, off deletes the section from the group table and
				// on inserts every important app under the group key; the group screen's toggle
				// map is then updated.
				if(ApplicationListAdapter.isGroupcreateActivityInFront){
					if(value){
						if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, ApplicationListAdapter.timeStamp, "1");
						} else {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, GroupListAdapter.editGroupID, "1");
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(app.isImportant()){
								app.setIncluded(true);
								if(GroupListAdapter.editGroupID == null ){
									DatabaseManager.insertNewApplicationinGroupTable(context, app, ApplicationListAdapter.timeStamp);
								}else{
									DatabaseManager.insertNewApplicationinGroupTable(context, app, GroupListAdapter.editGroupID);
								}

							}
						}	
					}
					if(!value){
						GroupApplicationChooserActivity.togleButtonData.put("recommAllLock", true);
					}else{
						GroupApplicationChooserActivity.togleButtonData.put("recommAllLock", false);
						GroupApplicationChooserActivity.togleButtonData.put("recommAllFake", false);
					}
				}
				// On the profile screen, rows go into the profile table keyed by
				// AddmoregroupandApplicationinProfile.timestamp, and its own toggle map is
				// updated.
				if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
					if(value){
						DatabaseManager.deleteOldCreatedProfileWithIsImportant(context, AddmoregroupandApplicationinProfile.timestamp, "1");
					}else{
						for (MyApplicationInfo app : appitems) {
							if(app.isImportant()){
								app.setIncluded(true);
								DatabaseManager.insertInCreatenewProfileTable(context, app, AddmoregroupandApplicationinProfile.timestamp,"","");
							}
						}	
					}
					if(!value){
						AddmoregroupandApplicationinProfile.togleButtonData.put("recommAllLock", true);
					}else{
						AddmoregroupandApplicationinProfile.togleButtonData.put("recommAllLock", false);
						AddmoregroupandApplicationinProfile.togleButtonData.put("recommAllFake", false);
					}}
				if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
					if(value){
						for (MyApplicationInfo app : appitems) {
							if(app.isImportant()){
								// tempPackageName is a list of names each followed by '#'. A '#'
								// is prepended so the first name also matches "#name#", the match
								// becomes "#", and substring(1) drops the added mark. Example:
								// "a#b#" with a removed becomes "#a#b#", then "#b#", then "b#".
								AddNewIndividualPasswordActivity.tempPackageName=("#"+AddNewIndividualPasswordActivity.tempPackageName).replace("#"+app.getPackageName()+"#", "#").substring(1);
							}
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(app.isImportant()){
								// Adding appends the name and its '#' terminator; a name already
								// present is added again.
								AddNewIndividualPasswordActivity.tempPackageName=AddNewIndividualPasswordActivity.tempPackageName+app.getPackageName()+"#";
							}
						}
					}
				}

			}
			// GENERAL mirrors the RECOMMENDED steps for non-important apps, using category "0" and
			// the gen keys, without the Lollipop settings call.
			if(sectionName.equalsIgnoreCase("GENERAL")){
				if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
					if(value){
						if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
							DatabaseManager.clearLockedApplicationTablewithCategory(context,"0");
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(!app.isImportant()){
								app.setIncluded(true);
								if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
									DatabaseManager.insertNewLockedApplication(context, app);
								}
							}
						}
					}
					if(!value){
						AppListActivity.togleButtonData.put("genAllLock", true);
					}else{
						AppListActivity.togleButtonData.put("genAllLock", false);
						AppListActivity.togleButtonData.put("genAllFake", false);
					}
				}
				if(ApplicationListAdapter.isGroupcreateActivityInFront){
					if(value){
						if (TextUtils.isEmpty(GroupListAdapter.editGroupID)) {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, ApplicationListAdapter.timeStamp, "0");
						} else {
							DatabaseManager.deleteOldCreatedGroupWithIsImportant(context, GroupListAdapter.editGroupID, "0");
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(!app.isImportant()){
								app.setIncluded(true);
								if(GroupListAdapter.editGroupID == null ){
									DatabaseManager.insertNewApplicationinGroupTable(context, app, ApplicationListAdapter.timeStamp);
								}else{
									DatabaseManager.insertNewApplicationinGroupTable(context, app, GroupListAdapter.editGroupID);
								}
							}
						}
					}
					if(!value){
						GroupApplicationChooserActivity.togleButtonData.put("genAllLock", true);
					}else{
						GroupApplicationChooserActivity.togleButtonData.put("genAllLock", false);
						GroupApplicationChooserActivity.togleButtonData.put("genAllFake", false);
					}
				}
				if(AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable){
					if(value){
						DatabaseManager.deleteOldCreatedProfileWithIsImportant(context, AddmoregroupandApplicationinProfile.timestamp, "0");
					}else{
						for (MyApplicationInfo app : appitems) {
							if(!app.isImportant()){
								app.setIncluded(true);
								DatabaseManager.insertInCreatenewProfileTable(context, app, AddmoregroupandApplicationinProfile.timestamp,"","");
							}
						}
					}
					if(!value){
						AddmoregroupandApplicationinProfile.togleButtonData.put("genAllLock", true);
					}else{
						AddmoregroupandApplicationinProfile.togleButtonData.put("genAllLock", false);
						AddmoregroupandApplicationinProfile.togleButtonData.put("genAllFake", false);
					}}
				if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword){
					if(value){
						for (MyApplicationInfo app : appitems) {
							if(!app.isImportant()){
								AddNewIndividualPasswordActivity.tempPackageName=("#"+AddNewIndividualPasswordActivity.tempPackageName).replace("#"+app.getPackageName()+"#", "#").substring(1);
							}
						}
					}else{
						for (MyApplicationInfo app : appitems) {
							if(!app.isImportant()){
								AddNewIndividualPasswordActivity.tempPackageName=AddNewIndividualPasswordActivity.tempPackageName+app.getPackageName()+"#";
							}
						}
					}
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// notifyDataSetChanged reruns findSections before the dialog is dismissed;
			// invalidation follows after the listener calls.
			notifyDataSetChanged();
			try {
				if (loading.isShowing()) {
					while (loading.isShowing()) {
						loading.dismiss();
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			// The two conditions exclude each other, so the listener is called once on the main
			// list or group-creation screen and not at all on the profile screen.
			if(!ApplicationListAdapter.isGroupcreateActivityInFront && !AddmoregroupandApplicationinProfile.addmoreapplicationinprofiletable ){
				try {
					appListSelectionListener.onToggleApplicationState(null, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(ApplicationListAdapter.isGroupcreateActivityInFront){
				try {
					appListSelectionListener.onToggleApplicationState(null, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 notifyDataSetInvalidated();
			 isDialogShowing = false;
			 // Stores the database's locked-app count under APPCOUNT_FOR_PRO, as the fake-dialog
			 // task does.
			 DatabaseHelper dbh = new DatabaseHelper(context);
			DatabaseHelper.initializeInstance(context, dbh);
			int count = dbh.getMainLockedAppCount();
			Log.d("AAA", count+"");
			sharedPrefSettings.edit().putInt(Constants.APPCOUNT_FOR_PRO, count).commit();	
		}


	}
}
