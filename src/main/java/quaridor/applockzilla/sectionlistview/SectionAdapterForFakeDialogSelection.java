/*
 * Wraps an app list adapter so that the list starts with a single "Selected Apps" header row,
 * which carries a fake-dialog toggle for every listed app. Positions are shifted by the header
 * count: the header sits at position 0, and each later position maps to the wrapped adapter's
 * index one lower. Tapping the header's toggle runs fakeDialogAsyncTask. That task flips the
 * fake-dialog flag on every item and the static flags of whichever add-apps screen is active, then
 * writes the change to the database. The toggle's look is read back from those same static flags
 * each time the header is bound.
 */
package quaridor.applockzilla.sectionlistview;

import quaridor.applockzilla.AddGroupAndAppLocationProfileActivity;
import quaridor.applockzilla.AddNewIndividualPasswordActivity;
import quaridor.applockzilla.AddmoregroupandApplicationinProfile;
import quaridor.applockzilla.R;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SectionAdapterForFakeDialogSelection<T> extends BaseAdapter{
	private Sectionizer<T> sectionizer;
	private BaseAdapter listAdapter = null;
	private int sectionHeaderLayoutId = 0;
	private int sectionTitleTextViewId = 0;
	private Context context;
	ProgressDialog loading=null;
	/**
	 * Set to the device SDK level by each construction and shared by all instances.
	 */
	static int apiLevel=0;
    /**
     * Maps each section title to its position in the combined list, in insertion order;
     * findSections only ever puts one entry, at 0.
     */
    private LinkedHashMap<String, Integer> sections;
    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    /**
     * Static, so it is shared across instances; each new adapter clears it, and getView records
     * the position at which each header title was last bound.
     */
    public static HashMap<String, Integer> titlePositionArray=new HashMap<String, Integer>();
	/**
	 * timeStamp identifies the profile that the database updates target; GroupID is looked up from
	 * it in the constructor and used to list that group's package names.
	 */
	String timeStamp,GroupID;
	SectionAdapterForFakeDialogSelection<T>.fakeDialogAsyncTask fakeasync;
	 int GENERALCount,RECOMMENDEDCount;
	
	public SectionAdapterForFakeDialogSelection() {
		
	}
	
	/**
	 * Resolves GroupID for the profile, then throws IllegalArgumentException for a null context,
	 * list adapter or sectionizer, or a header layout whose title id is not a TextView. Finally it
	 * clears the shared titlePositionArray and registers the single header.
	 */
	public SectionAdapterForFakeDialogSelection(Context context, BaseAdapter listAdapter, int sectionHeaderLayoutId, int sectionTitleTextViewId, Sectionizer<T> sectionizer,String timeStamp) {

        apiLevel= Build.VERSION.SDK_INT;
		this.timeStamp=timeStamp;
		
		 DatabaseHelper databaseHelper = new DatabaseHelper(context);
		 DatabaseHelper.initializeInstance(context, databaseHelper);
		 GroupID=databaseHelper.getGroupIDForProfileID(timeStamp);
		
		if(context == null) {
			throw new IllegalArgumentException("context cannot be null.");
		}

        if(listAdapter == null) {
        	throw new IllegalArgumentException("listAdapter cannot be null.");
        }

        if(sectionizer == null) {
        	throw new IllegalArgumentException("sectionizer cannot be null.");
        }

        if(!isTextView(context, sectionHeaderLayoutId, sectionTitleTextViewId)) {
        	throw new IllegalArgumentException("sectionTextViewId should be a TextView.");
        }

        this.context = context;
        this.listAdapter = listAdapter;
        this.sectionHeaderLayoutId = sectionHeaderLayoutId;
        this.sectionTitleTextViewId = sectionTitleTextViewId;
        this.sectionizer = sectionizer;
        sections = new LinkedHashMap<String, Integer>();
        titlePositionArray.clear();
        findSections();
	}
	
	/**
	 * Inflates the header layout once just to check the id; a missing id yields null, which fails
	 * instanceof and returns false.
	 */
	private boolean isTextView(Context context, int layoutId, int textViewId) {
        View inflatedView = View.inflate(context, layoutId, null);
        View foundView = inflatedView.findViewById(textViewId);
        return foundView instanceof TextView;
	}
    
	@Override
	public int getCount() {
		// One extra row per section: with the single header, a list of 5 apps reports 6 rows.
		return listAdapter.getCount() + getSectionCount();
	}
	
	static class SectionHolder {
		public TextView titleTextView;

		public ImageButton lockButton;

		public ImageButton fakedialogButton;
	}
	
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        SectionHolder titleHolder = null;
        
        // Position 0 equals both the header view type constant and the only header position, so
        // this switch picks the header without consulting sections.
        switch (position) {
            case VIEW_TYPE_SECTION_HEADER:
            	
            	v=convertView;
        		
        		// The header is the only row of its type, so a recycled view here is an earlier
        		// header whose holder tag can be reused.
        		if(convertView==null)
        		{
        			v = View.inflate(context, sectionHeaderLayoutId, null);
        			
        			titleHolder = new SectionHolder();

        			titleHolder.titleTextView = (TextView) v.findViewById(sectionTitleTextViewId);
        			titleHolder.fakedialogButton = (ImageButton) v.findViewById(R.id.fakedialogAllButton);
        			titleHolder.lockButton = (ImageButton) v.findViewById(R.id.lockunlockAllButton);
        			// Only the fake-dialog toggle is used in this list, so the lock-all button of
        			// the header layout is hidden.
        			titleHolder.lockButton.setVisibility(View.GONE);
        			Utils.setFontStyleAsapBold(context, titleHolder.titleTextView, -1);
        			v.setTag(titleHolder);
        		}
        		else
        		{
        			titleHolder=(SectionHolder) v.getTag();
        		}
                break;
            default:
        		try {
        			// Shifts the position past the header; an exception from the wrapped adapter
        			// is only printed, leaving v as the convertView passed in.
        			v = listAdapter.getView(getIndexForPosition(position), convertView, parent);
        		} catch (Exception e1) {
        			e1.printStackTrace();
        		}
                break;
        }

        // Get the title value for this view position
        if (titleHolder != null) {
        	
            String title = sectionTitleForPosition(position);
            // The count shown is the wrapped adapter's, excluding the header, e.g. "Selected Apps
            // (5)".
            titleHolder.titleTextView.setText(title+" ("+listAdapter.getCount()+")");
            	titlePositionArray.put(title,position);
           
            // Each screen flag chooses which screen's isAllFakeEnabled drives the toggle; selected
            // with the unselect-all icon means all apps have fake dialogs on. If several flags are
            // set, the last matching block wins.
            if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
            {
            	Log.d("3333", "title holder in profile"+AddmoregroupandApplicationinProfile.isAllFakeEnabled);
            	if(AddmoregroupandApplicationinProfile.isAllFakeEnabled)
            	{
            		titleHolder.fakedialogButton.setSelected(true);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselect_all);
            	}
            	else
            	{
            		titleHolder.fakedialogButton.setSelected(false);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_select_all);
            	}
            }
            
            if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
            {
            	Log.d("3333", "title holder in location profile"+AddGroupAndAppLocationProfileActivity.isAllFakeEnabled);
            	if(AddGroupAndAppLocationProfileActivity.isAllFakeEnabled)
            	{
            		titleHolder.fakedialogButton.setSelected(true);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselect_all);
            	}
            	else
            	{
            		titleHolder.fakedialogButton.setSelected(false);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_select_all);
            	}
            }
            
            if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
            {
            	Log.d("3333", "title holder in password "+AddNewIndividualPasswordActivity.isAllFakeEnabled);
            	if(AddNewIndividualPasswordActivity.isAllFakeEnabled)
            	{
            		titleHolder.fakedialogButton.setSelected(true);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_unselect_all);
            	}
            	else
            	{
            		titleHolder.fakedialogButton.setSelected(false);
            		titleHolder.fakedialogButton.setImageResource(R.drawable.fake_dialog_select_all);
            	}
            }
			
			// A new listener is attached on each bind, so a recycled header always starts a task
			// for its current button.
			titleHolder.fakedialogButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					fakeasync = new fakeDialogAsyncTask(v);
					fakeasync.execute(new Void[0]);
				}
			});
            
        }
        
        return v;
	}
	
	
	/**
	 * Performs the bulk toggle: all in-memory changes happen in onPreExecute on the UI thread, and
	 * only the database work runs in doInBackground.
	 */
	public class fakeDialogAsyncTask extends AsyncTask<Void, Void, Void> {

		View fakeDialogButton;
		public fakeDialogAsyncTask(View fakeDialogButton) {
			this.fakeDialogButton=fakeDialogButton;
		}
		
		/**
		 * Selection state captured before the toggle; doInBackground reads it after onPreExecute
		 * has set it.
		 */
		boolean value;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			value=fakeDialogButton.isSelected();

			Log.d("KKKKKKK", value+"");
			// Shows the icon for the opposite action, since the tap reverses the current state.
			if(value)
			{
				((ImageButton)fakeDialogButton).setImageResource(R.drawable.fake_dialog_select_all);
			}
			else
			{
				((ImageButton)fakeDialogButton).setImageResource(R.drawable.fake_dialog_unselect_all);
			}

			int temp=listAdapter.getCount();
			// In multiple-password mode the package list is rebuilt from empty, so it ends up
			// holding exactly the apps turned on in this pass.
			if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
			{
				AddNewIndividualPasswordActivity.tempFakedialogPackageName="";
			}
			for(int i=0;i<temp;i++)
			{
				// Items of the wrapped adapter must be MyApplicationInfo, read by index 0 to
				// count-1 without the header offset.
				MyApplicationInfo myApp =(MyApplicationInfo) listAdapter.getItem(i);
				
				if(value)
				{
					myApp.setFakeDialog(false);
					if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
					{
						AddGroupAndAppLocationProfileActivity.isAllFakeEnabled=false;
					}
					if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
					{
						AddmoregroupandApplicationinProfile.isAllFakeEnabled=false;
					}
					if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
					{
						AddNewIndividualPasswordActivity.isAllFakeEnabled=false;
						AddNewIndividualPasswordActivity.tempFakedialogPackageName="";
					}
				}
				else
				{
					// Turning the fake dialog on also marks the app as included.
					myApp.setIncluded(true);

					myApp.setFakeDialog(true);
					if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
					{
						AddGroupAndAppLocationProfileActivity.isAllFakeEnabled=true;
					}
					if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
					{
						AddmoregroupandApplicationinProfile.isAllFakeEnabled=true;
					}
					
					if(AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
					{
						AddNewIndividualPasswordActivity.isAllFakeEnabled=true;
						// Appends each package name followed by '#', so two apps a and b give
						// "a#b#".
						AddNewIndividualPasswordActivity.tempFakedialogPackageName=AddNewIndividualPasswordActivity.tempFakedialogPackageName+myApp.getPackageName()+"#";
					}

				}
			}
			
			// Redraws the list so rows reflect the new flags; the button is then flipped, so the
			// next tap reverses this one.
			notifyDataSetInvalidated();
			fakeDialogButton.setSelected(!value);
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			if(value)
			{
				// In multiple-password mode the database is left alone, and only the profile
				// screens' static strings are updated.
				if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
				{
					DatabaseHelper databaseHelper = new DatabaseHelper(context);
					DatabaseHelper.initializeInstance(context, databaseHelper);
					// Value "0" clears the fake dialog for the profile identified by timeStamp;
					// "1" below sets it.
					databaseHelper.updateFakeDialogForSelectedProfileOnly(context, timeStamp, "0");
				}
				
				if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
				{
					AddmoregroupandApplicationinProfile.fakeDialogEnabledString="";
				}
				if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
				{
					AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString="";
				}
			}
			else
			{
				DatabaseHelper databaseHelper = new DatabaseHelper(context);
				DatabaseHelper.initializeInstance(context, databaseHelper);
				if(!AddNewIndividualPasswordActivity.addMoreAppsInMultiplePassword)
				{
					databaseHelper.updateFakeDialogForSelectedProfileOnly(context, timeStamp, "1");
				}
				if(AddmoregroupandApplicationinProfile.addMoreAppInTimeProfileInFront)
				{
					// Turning on stores every package name of the profile's group, as returned by
					// the database helper.
					AddmoregroupandApplicationinProfile.fakeDialogEnabledString=databaseHelper.getAllPackageNameFromGroup(GroupID);
				}
				if(AddGroupAndAppLocationProfileActivity.addMoreAppInLocationProfileInFront)
				{
					AddGroupAndAppLocationProfileActivity.fakeDialogEnabledString=databaseHelper.getAllPackageNameFromGroup(GroupID);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// False whenever a header exists, since the header row is disabled.
		return listAdapter.areAllItemsEnabled() && sections.size() == 0;
	}

	@Override
	public int getItemViewType(int position) {
       int type = 1;
        int positionCustomAdapter = getIndexForPosition(position);

        // The header is type 0, so every wrapped type is shifted up by one, which matches
        // getViewTypeCount.
        if(sections.values().contains(position))
            type = VIEW_TYPE_SECTION_HEADER;
        else
        	type = listAdapter.getItemViewType(positionCustomAdapter) + 1;
        return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return listAdapter.getViewTypeCount() + 1;
	}
	
	@Override
	public boolean isEnabled(int position) {
        boolean result = false;
        
        // Header rows are not clickable; other rows defer to the wrapped adapter at the shifted
        // index.
        if(sections.values().contains(position)) {
        	result = false;
        } else {
        	result = listAdapter.isEnabled(getIndexForPosition(position));
        }
		
		return result;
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
		// Refreshes the wrapped adapter before recomputing sections; putting the same key again
		// keeps a single header.
		listAdapter.notifyDataSetChanged();
		findSections();
		super.notifyDataSetChanged();
	}
	
	/**
	 * Counts headers strictly before the position and subtracts them: with the header at 0,
	 * position 3 maps to index 2 and position 0 maps to 0.
	 */
	public int getIndexForPosition(int position) {
		int nSections = 0;
		
	    Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
	    for(Map.Entry<String, Integer> entry : entrySet) {
	        if (entry.getValue() < position)
	            nSections++;
	       }
		return position - nSections;
	}
	
	private void findSections() {
			sections.put("Selected Apps", 0);
	}
	private int getSectionCount() {
		return sections.size();	
	}
    
    /**
     * Returns the title whose header sits exactly at this position, or null when none does.
     */
    private String sectionTitleForPosition(int position) {
    	String result = null;
    	
	    Set<Map.Entry<String, Integer>> entrySet = sections.entrySet();
	    for(Map.Entry<String, Integer> entry : entrySet) {
	       if (entry.getValue() == position) {
	    	   result = entry.getKey();
	    	   break;
	       }
	       	
	    }
	    
		return result;
    }
    /**
     * Runs the superclass finalizer, then asks the VM to collect garbage.
     */
    @Override
    protected void finalize() throws Throwable {
    	
    	
    	super.finalize();
    	System.gc();
    }
	
}
