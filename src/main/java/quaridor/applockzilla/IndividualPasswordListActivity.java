/*
 * Shows the user's individual passwords as a list and lets the user add, open, enable or disable,
 * and delete them. onCreateView only inflates the layout. onActivityCreated looks up the bars,
 * buttons and list in the host activity's layout and wires their handlers. onResume reloads the
 * rows and the enabled names from DatabaseHelper and builds a new adapter. Each row's text is
 * split on "#-#" into name, lock type and count. A long press turns on selection mode, where taps
 * check rows instead of opening the editor, and the delete button removes the checked rows after a
 * confirmation dialog. The adapter, enableSelectionMode and passwordEnablelist are shared between
 * the fragment's handlers and the adapter's row listeners, so onActivityCreated and onResume must
 * both run before any row or button handler fires.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.DatabaseManager;
import quaridor.applockzilla.utils.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class IndividualPasswordListActivity extends Fragment{
	
	/**
	 * Set from the SDK level in onActivityCreated; row code uses it to call setBackground on API
	 * 16 and up, and setBackgroundDrawable below that.
	 */
	static int apiLevel = 0;
	
	//declaring buttons, textviews and listview
	
	ImageButton addMultiPasswordImageButton;
	TextView titleTextView;
	ListView passwordListView;
	MultiplePasswordAdapter adapter;
	/**
	 * Names of enabled passwords, loaded in onResume. Rows test membership by name, and the enable
	 * toggle adds or removes names here at the same time as it writes the database.
	 */
	ArrayList<String> passwordEnablelist = null;
	ImageButton helpButton;
	TextView noPasswordTextView;
	RelativeLayout SelectionModeRelativeLayout;
	ImageButton selectArrowImageButton,deleteProofileButton;
	TextView ProfileCountForDeletionTextView;
	/**
	 * While true, rows show checkboxes and a tap flips that row's check instead of opening the
	 * editor. A long press sets it; the arrow button and a confirmed delete clear it.
	 */
	boolean enableSelectionMode=false;
	RelativeLayout titleRelativeLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout; every view lookup happens in onActivityCreated through
		// getActivity(), so those ids must exist in the host activity's view tree once this view
		// is attached.
		View v = inflater.inflate(R.layout.activity_multiple_password_list, container, false);
		return v;
	}
		
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		apiLevel = android.os.Build.VERSION.SDK_INT;		
		
		// The click handler casts the host to FragmentContainerActivity, so this fragment only
		// works inside that activity.
		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
			}
		});
		
		//find the view and set the Font style
		
		titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		
		helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
		helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Questions and answers are paired by index, so both lists must keep the same
				// order and length.
				ArrayList<String> Questionlist = new ArrayList<String>();		
				Questionlist.add(getActivity().getResources().getString(R.string.what_is_individual_password_que));
				Questionlist.add(getActivity().getResources().getString(R.string.how_to_individual_password_que));		
				ArrayList<String> Answerlist = new ArrayList<String>();		
				Answerlist.add(getActivity().getResources().getString(R.string.what_is_individual_password_ans));
				Answerlist.add(getActivity().getResources().getString(R.string.how_to_individual_password_ans));		
				// Sets the host's static isNavigated flag before starting another activity, as the
				// add and row-open paths here also do.
				FragmentContainerActivity.isNavigated = true;
				
				Intent intent = new Intent(getActivity(),FAQquestionActivity.class);
				intent.putExtra("QuestionObjects", Questionlist);
				intent.putExtra("AnswerObjects", Answerlist);
				intent.putExtra("FAQScreenName", getString(R.string.individual_locks));	
				getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});
		
		addMultiPasswordImageButton = (ImageButton) getActivity().findViewById(R.id.imageButton1);
		
		addMultiPasswordImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either Utils check being true opens the add screen; if both are false the
				// purchase screen opens instead.
				if(Utils.checkUserIsFreeOrPaid(getContext()) || Utils.checkUserIsLimitedApp(getContext())) {
					FragmentContainerActivity.isNavigated = true;
					getActivity().startActivityForResult(new Intent(getActivity(),AddNewIndividualPasswordActivity.class), Constants.START_ACTIVITY_FOR_RESULT);
				} else {
					//open purchase activity
					Intent intent = new Intent(getContext(),InAppPurchaseActivity.class);
					getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
				}
			}
		});
         //add title Relative layout and Select Mode Relative layout
		titleRelativeLayout=(RelativeLayout)getActivity().findViewById(R.id.relativelayout1);
		SelectionModeRelativeLayout=(RelativeLayout)getActivity().findViewById(R.id.relativelayoutfordeleteview);
		// The selection bar starts hidden. Entering and leaving selection mode swaps it with the
		// title bar.
		SelectionModeRelativeLayout.setVisibility(View.GONE);
		//finding delete mode of view
		selectArrowImageButton=(ImageButton)getActivity().findViewById(R.id.selectArrowImageButton);
		ProfileCountForDeletionTextView=(TextView)getActivity().findViewById(R.id.ProfileCountForDeletionTextView);
		deleteProofileButton=(ImageButton)getActivity().findViewById(R.id.deleteProfileButton);
		
		
		//find the listview and textview
		passwordListView = (ListView) getActivity().findViewById(R.id.listView1);
		noPasswordTextView = (TextView) getActivity().findViewById(R.id.noPassword);
		
		//onclick listener for selectedarrow button click when enabledSelectMode
		selectArrowImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving selection mode clears the flag, swaps the bars back, and unchecks every
				// row; the deselect call also invalidates the list so the checkboxes disappear.
				enableSelectionMode=false;
				SelectionModeRelativeLayout.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				adapter.DeselectallPassword();
				
				int index , i ;
				// Keeps the scroll position after the redraw. If row 5 is the first visible row
				// and its view starts 20px above the list's top, getTop() is -20 and
				// setSelectionFromTop(5, -20) puts it back. An empty list has no child, so the
				// offset is 0.
				index = passwordListView.getFirstVisiblePosition();
				 View v2 = passwordListView.getChildAt(0);
				 i = (v2 == null) ? 0 : v2.getTop();
				 passwordListView.setSelectionFromTop(index, i);
				
			}
		});
		
		deleteProofileButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                 // adapter exists only after onResume, so this handler relies on onResume having
                 // run.
                 if(adapter.getCheckedItems().size()>0)
                 {
                	 showPasswordDeleteDialog();
                 }
                 else
                 {
                	 Toast.makeText(getContext(), getString(R.string.choose_etleast_one_pass),Toast.LENGTH_LONG).show();
                 }
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		//get all the passwords from db and set it in listview
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(),dbh);
		ArrayList<String> passwordArray = dbh.getAllDistinctPasswordWithDetails();
		passwordEnablelist = dbh.getAllEnabledPassword();
		
		if(passwordArray.size() > 0){
			noPasswordTextView.setVisibility(View.GONE);
		} else {
			noPasswordTextView.setVisibility(View.VISIBLE);
		}
		// A new adapter brings a new, empty SparseBooleanArray, so each reload clears all checks.
		adapter = new MultiplePasswordAdapter(getContext(),R.layout.list_adapter_multiplepassword,passwordArray);
		passwordListView.setAdapter(adapter);
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		
		//update the multiplepasswordarray
		DatabaseHelper dbh = new DatabaseHelper(getContext());
		DatabaseHelper.initializeInstance(getContext(),dbh);
		// Calls setMultiplePasswordArray whenever the fragment stops, just as a confirmed delete
		// does.
		dbh.setMultiplePasswordArray();
	}
	
	/**
	 * Holds a row's view lookups and is stored as the row's tag, so a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
        TextView passwordName;
        Button passwordEnable;
        ImageView mCheckBox;
        ImageView lockType;
    }
	
	private Context getContext() {
		return getActivity();
	}
	
	/**
	 * Matches the type without regard to case. A type that matches none of the constants leaves
	 * the image view as it is.
	 */
	private void setPasswordType(String passwordType, ImageView lockTypeImageView) {
		if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PASSWORD)) {
			lockTypeImageView.setImageResource(R.drawable.password_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)) {
			lockTypeImageView.setImageResource(R.drawable.pattern_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_GESTURE)) {
			lockTypeImageView.setImageResource(R.drawable.gesture_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TIMEPIN)) {
			lockTypeImageView.setImageResource(R.drawable.timepin_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_TAP)) {
			lockTypeImageView.setImageResource(R.drawable.tap_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_RHYTHM)) {
			lockTypeImageView.setImageResource(R.drawable.rhythm_icon);
		} else if(passwordType.equalsIgnoreCase(Constants.LOCK_TYPE_CALC)) {
			lockTypeImageView.setImageResource(R.drawable.calculator_icon);
		}
	}
	
	/**
	 * Check state is kept per position in mSparseBooleanArray. A position with no entry reads as
	 * false, so a new adapter starts with nothing checked.
	 */
	public class MultiplePasswordAdapter extends ArrayAdapter<String>{
		
		Context mContext;
		LayoutInflater mInflater;
		Drawable enabledisableImage = null;
		ArrayList<String> mList;
		SparseBooleanArray mSparseBooleanArray;
		
		public MultiplePasswordAdapter(Context context, int resoureid, ArrayList<String> passwordList) {
			super(context, resoureid, passwordList);
			
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			this.mList = new ArrayList<String>();
			this.mList = passwordList;
			mSparseBooleanArray = new SparseBooleanArray();
		}
		
		public int getCount() {
            return mList.size();
        }
		
		public long getItemId(int position) {
            return position;
        }
		/**
		 * Returns the raw "name#-#type#-#count" strings of the checked positions in list order.
		 * For example, if positions 0 and 2 are checked, the result holds entries 0 and 2.
		 */
		public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<String>();
 
            for(int i=0;i<mList.size();i++) {
                if(mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }
 
            return mTempArry;
        }
		
		public Integer getCheckedcounts() {
            Integer count=1;
 
            for(int i=0;i<mList.size();i++) {
                if(mSparseBooleanArray.get(i)) {
                    count++;
                }
            }
 
            return count;
        }
		/**
		 * Counts the checked positions. Only the selection-bar label uses it, such as "2 "
		 * followed by the select string.
		 */
		public Integer getCheckedCountForTextView() {
            Integer count=0;
 
            for(int i=0;i<mList.size();i++) {
                if(mSparseBooleanArray.get(i)) {
                    count++;
                }
            }
 
            return count;
		}
		public void selectallPassword() {
           
            for(int i=0;i<mList.size();i++) {
            	if(i==0)
            	{
            		mSparseBooleanArray.put(i, false);
            	}
            	else
            	{
            		mSparseBooleanArray.put(i, true);
            	}
                
            }

            notifyDataSetInvalidated();
    }
		
		
		//deselect all passwords
		public void DeselectallPassword() {
			
			// Writes false for every position, then notifyDataSetInvalidated redraws all rows from
			// that state.
			for(int i=0;i<mList.size();i++) {
				
				  mSparseBooleanArray.put(i, false); 
				 
			}
			notifyDataSetInvalidated();
         }

		@Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// A new row is inflated and gets a holder; a recycled row reuses the holder stored in
			// its tag.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.list_adapter_multiplepassword, null);
	            
	            holder = new ViewHolder();
	            
	            holder.passwordEnable = (Button)convertView.findViewById(R.id.passwordEnable);
	            holder.passwordName = (TextView) convertView.findViewById(R.id.passwordName);
	            holder.mCheckBox = (ImageView)convertView.findViewById(R.id.checkBoxButtonImage);
				holder.lockType = (ImageView) convertView.findViewById(R.id.lockType);
	            
	            convertView.setTag(holder);
         } else {
	           holder = (ViewHolder) convertView.getTag();
         }
			
			
			// The checkbox image comes from the stored flag, so a recycled row shows the check of
			// its new position.
			if(enableSelectionMode)
			{
				holder.mCheckBox.setVisibility(View.VISIBLE);
				  boolean value = mSparseBooleanArray.get(position);
				  if(!value)
				  {
					  holder.mCheckBox.setImageResource(R.drawable.unselected_checkbox);
				  }
				  else
				  {
					  holder.mCheckBox.setImageResource(R.drawable.checkbox);
				  }
				  
			}
			else
			{
				holder.mCheckBox.setVisibility(View.GONE);
				
			}
			 
			 // For example, "abc#-#T#-#3" gives the name "abc", the type "T" and the text "abc
			 // (3)". An entry with fewer than three parts throws ArrayIndexOutOfBoundsException
			 // here.
			 final String[] details = mList.get(position).split("#-#");
			 final String password = details[0];
			 String passwordType = details[1];
			 String count = details[2];
	         holder.passwordName.setText(password+" ("+count+")");
	          
			setPasswordType(passwordType, holder.lockType);
			
			// The button's selected state copies the list membership, because the toggle handler
			// below reads isSelected() to decide which way to flip.
			if(passwordEnablelist.contains(password)) {
				enabledisableImage = mContext.getResources().getDrawable(R.drawable.on_button);
				holder.passwordEnable.setSelected(true);
			} else {
				enabledisableImage = mContext.getResources().getDrawable(R.drawable.off_button);
				holder.passwordEnable.setSelected(false);
			}
			
			if(apiLevel >= 16) {
				holder.passwordEnable.setBackground(enabledisableImage);
			} else {
				holder.passwordEnable.setBackgroundDrawable(enabledisableImage);
			}
			
			// Listeners are set again on every bind so they capture this position and name, not
			// those of the row's earlier use.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					
					if(enableSelectionMode)
					{
						  // Flips this position's flag, sets the clicked row's checkbox image
						  // directly without a redraw, and refreshes the count label.
						  boolean value = mSparseBooleanArray.get(position);
						  ImageView checkImageView = (ImageView) v.findViewById(R.id.checkBoxButtonImage);
						  if(value)
						  {
							  checkImageView.setImageResource(R.drawable.unselected_checkbox );
						  }
						  if(!value)
						  {
							  checkImageView.setImageResource(R.drawable.checkbox );
						  }
						  mSparseBooleanArray.put(position, value==false?true:false); 
						  ProfileCountForDeletionTextView.setText(getCheckedCountForTextView()+" "+
						  getString(R.string.select));
					}
					else
					{
						// The editor gets both the name and the ID looked up by that name. It is
						// started from the fragment, not the activity as the other screens here
						// are.
						if(Utils.checkUserIsFreeOrPaid(getContext()) || Utils.checkUserIsLimitedApp(getContext())) {
							DatabaseHelper dbh = new DatabaseHelper(getContext());
							DatabaseHelper.initializeInstance(getContext(),dbh);
							String passwordID = dbh.getPasswordIDfromPasswordName(password);
							FragmentContainerActivity.isNavigated = true;
							Intent intent = new Intent(getContext(),AddNewIndividualPasswordActivity.class);
							intent.putExtra("password", password);
							intent.putExtra("passwordID", passwordID);
							startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
						} else {
							//open purchase activity
							Intent intent = new Intent(getContext(),InAppPurchaseActivity.class);
							getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
						}
						
						
					}
					
					
				}
			});
			
			
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					
					 // Turns on selection mode, then performClick runs the click handler on this
					 // same row, so the pressed row is checked at once. Returning true consumes
					 // the long press so no second click follows. The invalidate shows checkboxes
					 // on every row, and the scroll position is then restored.
					 enableSelectionMode=true;
					 titleRelativeLayout.setVisibility(View.GONE);
					 SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
					 v.performClick();
					 notifyDataSetInvalidated();
					 int index , i ;
					 index = passwordListView.getFirstVisiblePosition();
					 View v2 = passwordListView.getChildAt(0);
					 i = (v2 == null) ? 0 : v2.getTop();
					 passwordListView.setSelectionFromTop(index, i);
					
					return true;
				}
			});
			
			
			holder.passwordEnable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Drawable changeicon = null;
					
					// The selected state decides the direction: a selected button turns off and is
					// saved as "0", an unselected one turns on and is saved as "1". The in-memory
					// list changes too, so later binds match the database.
					if(v.isSelected()) {
						changeicon = mContext.getResources().getDrawable(R.drawable.off_button);
						v.setSelected(false);
						passwordEnablelist.remove(password);
						DatabaseManager.updatePasswordEnableTable(mContext, "0", password);
					} else {
						changeicon = mContext.getResources().getDrawable(R.drawable.on_button);
						v.setSelected(true);
						passwordEnablelist.add(password);
						DatabaseManager.updatePasswordEnableTable(mContext, "1", password);
					}
					
					if(apiLevel >= 16) {
						v.setBackground(changeicon);
					} else {
						v.setBackgroundDrawable(changeicon);
					}
				}
			});
			
			return convertView;
		}
	}
	
	
	
	/**
	 * Asks before deleting; nothing is removed unless the positive button is pressed.
	 */
	private void showPasswordDeleteDialog() {
		
		//create dialog
		final Dialog passwordAlertDialog = new Dialog(getContext());
		passwordAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		passwordAlertDialog.setContentView(R.layout.dialog_delete_profile);
		
		Window window = passwordAlertDialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
		titleTextView.setText("Alert!");
		
		Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
		TextView descriptionTextView= (TextView) window.findViewById(R.id.descriptionTextView);
		descriptionTextView.setText(getString(R.string.delete_selected_individual_locks));
		
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each checked entry is split to get its name, and the rows are deleted by name,
				// one call for each.
				ArrayList<String> selectedDPasswords = adapter.getCheckedItems();
				
				Log.d("PPP",selectedDPasswords.toString()+" ");
				
				for (int i = 0; i < selectedDPasswords.size(); i++) {
					
					String[] details = selectedDPasswords.get(i).split("#-#");
					final String password = details[0];
					DatabaseManager.deleteMultiplePasswordtable(getContext(), password);
				}
				
				DatabaseHelper dbh = new DatabaseHelper(getContext());
				DatabaseHelper.initializeInstance(getContext(),dbh);
				// Rebuilds the helper's password array after the deletions.
				dbh.setMultiplePasswordArray();
				
				if(passwordAlertDialog.isShowing()) {
					passwordAlertDialog.cancel();
				}
				// Leaves selection mode and reloads the list and a new adapter by running the same
				// steps as onResume.
				enableSelectionMode=false;
				SelectionModeRelativeLayout.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				onResume();
 
				
			}
		});
		

		Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels only while the dialog is showing; nothing else changes, so selection
				// mode and the checks stay.
				if(passwordAlertDialog.isShowing()) {
					passwordAlertDialog.cancel();
				}
			}
		});
		
		// Fonts are set after the text and handlers, just before the dialog is shown.
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
		Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
		Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
		
		passwordAlertDialog.show();
	}
	
	
}
