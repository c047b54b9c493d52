/*
 * Shows the question and answer pairs passed in the intent as a list under a title, with a close
 * button, and picks a result when the screen stops. onKeyDown records the last key code, the close
 * button sets isNavigated, and onResume clears it. onStop reads both: if the screen is left
 * without the close button and not by Back, it stores SHOULD_DISPLAY_LOCK_SCREEN as true in the
 * settings preferences and finishes with RESULT_OK; after Back it finishes with RESULT_CANCELED.
 * The inner adapter binds the two parallel lists row by row.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class FAQquestionActivity extends Activity 
{

	ListView listview;
	TextView titleTextView;
	/**
	 * Holds the last key code passed to onKeyDown and is 0 until a key arrives. Nothing resets it,
	 * so once Back has been recorded every later stop takes the Back branch.
	 */
	int keyCode = 0;
	boolean isNavigated = false; // Flag indicates that we have opened other
									// activity. If this is true, then do not
									// show lockscreen when coming back.


	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faq_question_answer);

		titleTextView = (TextView) findViewById(R.id.titleTextView);


		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so the activity must be started with extras, as
		// FAQActivity does.
		String titleName = bundle.getString("FAQScreenName");

		titleTextView.setText(titleName);
		Utils.setFontStyleWhitneySemiBold(FAQquestionActivity.this, titleTextView,-1);

		final ArrayList<String> que = (ArrayList<String>) getIntent().getExtras().getSerializable("QuestionObjects");
		final ArrayList<String> ans = (ArrayList<String>) getIntent().getExtras().getSerializable("AnswerObjects");

		LinearLayout btnLayout = (LinearLayout) findViewById(R.id.btnLayout);
		Button positiveButton = (Button) findViewById(R.id.dialogPositiveButton);
		Utils.setFontStyleWhitneySemiBold(FAQquestionActivity.this, positiveButton,-1);


		btnLayout.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With isNavigated true and no Back recorded, neither branch of onStop runs. No
				// result is set here, so the caller receives the default RESULT_CANCELED.
				isNavigated = true;
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.queAnslistview);
		FAQAdapter adapter = new FAQAdapter(FAQquestionActivity.this,
				R.layout.list_adapter_question_answer,que,ans);
		listview.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume so a value left over from earlier cannot suppress the
		// lock-screen branch on the next stop.
		isNavigated = false;
	}

	@Override
	protected void onStop() {
		SharedPreferences prefSettings = getSharedPreferences(
				Constants.SHARED_PREF_SETTINGS, MODE_PRIVATE);
		Debugger.logE("password onStop");
		super.onStop();
		// Pressing Home leaves isNavigated false and keyCode 0, so the first branch stores the
		// flag and returns RESULT_OK. Pressing Back takes the second branch even when isNavigated
		// is true.
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			Debugger.logD("password Home button pressed");
			prefSettings.edit()
			.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true)
			.commit();
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();	
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debugger.logD("password back button pressed");
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is stored before super handles it, so when Back finishes the activity, onStop
		// already sees KEYCODE_BACK.
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Debugger.logE("video volt to phone Yatta got result "
				+ String.valueOf(requestCode) + " "
				+ String.valueOf(resultCode));
		// Only a RESULT_OK for START_ACTIVITY_FOR_RESULT is acted on: this screen then also
		// finishes with RESULT_OK, passing it on to its own caller. Any other result is ignored.
		switch (requestCode) {
		case Constants.START_ACTIVITY_FOR_RESULT:
			if (resultCode == RESULT_OK) {
				Debugger.logE("video volt to phone Yatta send to applist ");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();	
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Keeps a row's two text views so a recycled row skips findViewById and the font setup.
	 */
	static class ViewHolder {
		TextView questionTextView;
		TextView answerTextView;
	}



	/**
	 * The superclass gets queList, but the row count comes from QueList and each answer is read
	 * from AnsList at the same index. AnsList must therefore be at least as long as QueList, or
	 * getView throws IndexOutOfBoundsException.
	 */
	public class FAQAdapter extends ArrayAdapter<String> {

		Context mContext;
		ArrayList<String> QueList = new ArrayList<String>();
		ArrayList<String> AnsList = new ArrayList<String>();

		LayoutInflater mInflater;

		public FAQAdapter(Context con, int resoureid, ArrayList<String> queList, ArrayList<String> ansList) {
			super(con, resoureid, queList);
			mContext = con;
			mInflater = LayoutInflater.from(mContext);
			QueList = queList;
			AnsList = ansList;
		}

		@Override
		public int getCount() {
			return QueList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_adapter_question_answer, null);


				holder = new ViewHolder();
				holder.questionTextView = (TextView) convertView
						.findViewById(R.id.QuestontextView1);
				holder.answerTextView = (TextView) convertView
						.findViewById(R.id.AnswertextView2);
				// Fonts are applied only when a row is first inflated, because recycled rows keep
				// the typefaces set here.
				Utils.setFontStyleWhitneySemiBold(mContext, holder.questionTextView,-1);
				Utils.setFontStyleWhitneyMedium(mContext, holder.answerTextView,-1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String questionString = QueList.get(position);
			String answerString = AnsList.get(position);

			holder.questionTextView.setText(questionString);
			holder.answerTextView.setText(answerString);


			convertView.setClickable(false);


			return convertView;
		}
	}

}
