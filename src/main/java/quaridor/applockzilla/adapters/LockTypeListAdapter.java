/*
 * Fills the lock-type chooser list. Each row comes from a map with "title", "icon" and "id" keys
 * and shows a name, an icon, a help button and a mark on the active type. The active type is read
 * from shared settings at construction, or taken from the caller when isMultiPassword is true. On
 * the active row, the pattern, tap and rhythm types also show a checkbox whose state is read from
 * and written back to a per-type visibility setting. The help button opens a question-and-answer
 * screen whose entries are chosen by the row's position.
 */
package quaridor.applockzilla.adapters;

import quaridor.applockzilla.FAQquestionActivity;
import quaridor.applockzilla.LockTypeListActivity;
import quaridor.applockzilla.R;
import quaridor.applockzilla.objects.MyApplicationInfo;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LockTypeListAdapter extends BaseAdapter {

	/**
	 * Static, so one listener is shared by every instance and the last one set replaces any
	 * earlier one.
	 */
	static ApplicationListSelectionListener appListSelectionListener;
	SharedPreferences sharedPrefSettings;
	SharedPreferences sharedpref;

	Context context;
	LayoutInflater inflater;
	ArrayList<HashMap<String, Object>> lockTypeNamesArray = null;
	/**
	 * Lock-type id compared case-insensitively with each row's "id" value to decide which row is
	 * marked.
	 */
	String currentLockType = "";
	int apiLevel;

	Utils utls = new Utils();

	/**
	 * Callback for toggling an application's locked state; this adapter only stores it.
	 */
	public interface ApplicationListSelectionListener {

		public void onToggleApplicationState(MyApplicationInfo mApplicationInfo, boolean state);
	}

	public LockTypeListAdapter() {

	}

	public LockTypeListAdapter(Context context, ArrayList<HashMap<String, Object>> listArray, String lockType,
			boolean isMultiPassword) {

		this.context = context;
		lockTypeNamesArray = listArray;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		apiLevel = Build.VERSION.SDK_INT;
		// Runs before the isMultiPassword check so that a caller-supplied lockType overrides the
		// saved setting rather than being overwritten by it.
		getCurrentLockTypeSelection();
		
		if (isMultiPassword) {
			currentLockType = lockType;
		}
		sharedPrefSettings = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
	}

	public void getCurrentLockTypeSelection() {

		sharedpref = context.getSharedPreferences(Constants.SHARED_PREF_SETTINGS, 0);
		// Falls back to the password type when no lock type has been saved.
		currentLockType = sharedpref.getString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_PASSWORD);
	}

	public void setApplicationListSelectionListener(ApplicationListSelectionListener listner) {

		try {
			if (appListSelectionListener != null) {
				appListSelectionListener = null;
			}
			appListSelectionListener = listner;
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {

		return lockTypeNamesArray.size();
	}

	public Object getItem(int position) {
		return lockTypeNamesArray.get(position);
	}

	public long getItemId(int position) {
		// Returns the first index of a map with equal contents, so duplicate rows report the first
		// one's index.
		return lockTypeNamesArray.indexOf(getItem(position));
	}

	private class ViewHolder {

		ImageView iconImageView;
		TextView nameTextView;
		Button enabledButton;
		ImageButton helpButton;
		LinearLayout linearlayout;
		View view;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_adapter_lock_type, null);

			holder = new ViewHolder();

			holder.iconImageView = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			holder.enabledButton = (Button) convertView.findViewById(R.id.enableButton);
			holder.linearlayout = (LinearLayout) convertView.findViewById(R.id.linearlayout);
			holder.helpButton = (ImageButton) convertView.findViewById(R.id.helpButton1);
			holder.view = convertView.findViewById(R.id.view);
			
			Utils.setFontStyleWhitneyMedium(context, holder.nameTextView, -1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		@SuppressWarnings("unchecked")
		final HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
		// Each item map must hold "title", "id" and an Integer "icon" resource ID; a missing
		// "title" or "id" throws NullPointerException here or below.
		final String title = item.get("title").toString();
		holder.nameTextView.setText(title);
		holder.iconImageView.setImageResource((Integer) item.get("icon"));

		// The listener captures this row's position, which selects the help content in
		// openHelpScreen.
		holder.helpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openHelpScreen(position,title);
			}
		});
		
		// Only the row whose id matches the current lock type gets the selected mark and, for
		// pattern, tap or rhythm, the option strip.
		if (currentLockType.equalsIgnoreCase(item.get("id").toString())) {

			Drawable toggleImage = context.getResources().getDrawable(R.drawable.selected_right);

			if (apiLevel >= 16) {
				holder.enabledButton.setBackground(toggleImage);

			} else {
				holder.enabledButton.setBackgroundDrawable(toggleImage);
			}

			if (currentLockType.equalsIgnoreCase(Constants.LOCK_TYPE_PATTERN)) {
				holder.linearlayout.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.VISIBLE);

				final ImageButton checkBox = (ImageButton) holder.linearlayout.findViewById(R.id.appSelectionCheckbox);
				final TextView patternTextView = (TextView) holder.linearlayout
						.findViewById(R.id.patternVisibleTextView);

				// Visibility defaults to true when never saved; the checkbox's selected flag
				// mirrors the stored value, each click flips both, and commit writes
				// synchronously.
				boolean visible = sharedPrefSettings.getBoolean(Constants.PATTERN_VISIBLE_SETTING, true);
				checkBox.setSelected(visible);

				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (v.isSelected()) {

							v.setSelected(false);
							sharedPrefSettings.edit().putBoolean(Constants.PATTERN_VISIBLE_SETTING, false).commit();
						} else {

							v.setSelected(true);
							sharedPrefSettings.edit().putBoolean(Constants.PATTERN_VISIBLE_SETTING, true).commit();
						}
					}
				});
				// Tapping the label delegates to the checkbox, so both toggle the same setting.
				patternTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						checkBox.performClick();
					}
				});

			} else if (currentLockType.equalsIgnoreCase(Constants.LOCK_TYPE_TAP)) {

				// Same option strip for the tap type, with its own label and stored under the tap
				// visibility setting.
				holder.linearlayout.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.VISIBLE);

				final ImageButton checkBox = (ImageButton) holder.linearlayout.findViewById(R.id.appSelectionCheckbox);
				final TextView patternTextView = (TextView) holder.linearlayout
						.findViewById(R.id.patternVisibleTextView);
				patternTextView.setText(context.getString(R.string.make_tap_visible));

				boolean visible = sharedPrefSettings.getBoolean(Constants.TAP_VISIBLE_SETTING, true);
				checkBox.setSelected(visible);

				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (v.isSelected()) {

							v.setSelected(false);
							sharedPrefSettings.edit().putBoolean(Constants.TAP_VISIBLE_SETTING, false).commit();
						} else {
							v.setSelected(true);
							sharedPrefSettings.edit().putBoolean(Constants.TAP_VISIBLE_SETTING, true).commit();
						}
					}
				});
				patternTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						checkBox.performClick();
					}
				});
			} 
			
			else if (currentLockType.equalsIgnoreCase(Constants.LOCK_TYPE_RHYTHM)) {

				// Same option strip for the rhythm type, stored under the rhythm visibility
				// setting.
				holder.linearlayout.setVisibility(View.VISIBLE);
				holder.view.setVisibility(View.VISIBLE);

				final ImageButton checkBox = (ImageButton) holder.linearlayout.findViewById(R.id.appSelectionCheckbox);
				final TextView patternTextView = (TextView) holder.linearlayout
						.findViewById(R.id.patternVisibleTextView);
				patternTextView.setText(context.getString(R.string.make_tap_visible));

				boolean visible = sharedPrefSettings.getBoolean(Constants.RHYTHM_VISIBLE_SETTING, true);
				checkBox.setSelected(visible);

				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (v.isSelected()) {

							v.setSelected(false);
							sharedPrefSettings.edit().putBoolean(Constants.RHYTHM_VISIBLE_SETTING, false).commit();
						} else {
							v.setSelected(true);
							sharedPrefSettings.edit().putBoolean(Constants.RHYTHM_VISIBLE_SETTING, true).commit();
						}
					}
				});
				patternTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						checkBox.performClick();
					}
				});
			} 

		} else {

			// Other rows hide the strip and clear the mark, which recycled rows need so they do
			// not keep the previous row's state.
			holder.linearlayout.setVisibility(View.GONE);
			holder.view.setVisibility(View.GONE);
			if (apiLevel >= 16) {
				holder.enabledButton.setBackground(null);

			} else {
				holder.enabledButton.setBackgroundDrawable(null);
			}
		}

		return convertView;
	}

	@Override
	public String toString() {
		return "LockTypeListAdapter [" + "\n" + "\tcontext=" + context + "," + "\n" + "\tpersonArray="
				+ lockTypeNamesArray + "\n" + "]";
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
		System.gc();
	}

	/**
	 * Picks FAQ content by position: 0 to 2 give one question each, 3 gives three and 4 to 6 give
	 * two. Questions and answers are added in the same order, so index i of one list pairs with
	 * index i of the other. Any other position leaves both lists empty, yet the screen still
	 * opens.
	 */
	private void openHelpScreen(final int position, String title){
		
		ArrayList<String> queList = new ArrayList<String>();
		ArrayList<String> ansList = new ArrayList<String>();
		
		switch (position){
		
		case 0:
			
			queList.add(context.getResources().getString(R.string.what_is_passcode_que));
			ansList.add(context.getResources().getString(R.string.what_is_passcode_ans));
			
			break;
			
		case 1:
			queList.add(context.getResources().getString(R.string.what_is_pattern_que));
			ansList.add(context.getResources().getString(R.string.what_is_pattern_ans));
			break;
			
		case 2:
			queList.add(context.getResources().getString(R.string.what_is_gesture_que));
			ansList.add(context.getResources().getString(R.string.what_is_gesture_ans));
			break;
			
		case 3:
			
		queList.add(context.getResources().getString(R.string.what_is_timepin_que));
			queList.add(context.getResources().getString(R.string.what_is_normal_rev_que));
			queList.add(context.getResources().getString(R.string.what_is_custom_que));
			
		
		
		
			ansList.add(context.getResources().getString(R.string.what_is_timepin_ans));
			ansList.add(context.getResources().getString(R.string.what_is_normal_rev_ans));
			ansList.add(context.getResources().getString(R.string.what_is_custom_ans));
			
			
			break;
		case 4:
			
			queList.add(context.getResources().getString(R.string.what_is_taplock_que));
			queList.add(context.getResources().getString(R.string.how_taplock_works_que));

			ansList.add(context.getResources().getString(R.string.what_is_taplock_ans));
			ansList.add(context.getResources().getString(R.string.how_taplock_works_ans));
			
			break;
		case 5:
			
			queList.add(context.getResources().getString(R.string.what_is_rhythmlock_que));
			queList.add(context.getResources().getString(R.string.how_rhythmlock_works_que));

			ansList.add(context.getResources().getString(R.string.what_is_rhythmlock_ans));
			ansList.add(context.getResources().getString(R.string.how_rhythmlock_works_ans));
			
			break;
		case 6:
			
			queList.add(context.getResources().getString(R.string.what_is_calclock_que));
			queList.add(context.getResources().getString(R.string.how_calclock_works_que));

			ansList.add(context.getResources().getString(R.string.what_is_calc_ans));
			ansList.add(context.getResources().getString(R.string.how_calclock_works_ans));
			
			break;
			
		}
		
		// Sets the activity's navigation flag before starting the FAQ screen; the lists travel as
		// Serializable extras, with the row title as the screen name.
		LockTypeListActivity.isNavigated =true;
		Intent intent = new Intent(context, FAQquestionActivity.class);
		intent.putExtra("QuestionObjects", queList);
		intent.putExtra("AnswerObjects", ansList);
		intent.putExtra("FAQScreenName", title);
		context.startActivity(intent);
		
			
	}
}
