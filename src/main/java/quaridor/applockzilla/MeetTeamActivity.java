/*
 * Shows a team list built from the designation and person_name string arrays through MeetAdapter,
 * with a special-thanks footer. onKeyDown records the last key pressed. onStop then finishes the
 * activity. If isNavigated is false and the last key was not Back, it returns RESULT_OK. If the
 * last key was Back, it returns RESULT_CANCELED. onResume clears isNavigated.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class MeetTeamActivity extends Activity {
	
	/**
	 * Last key code seen by onKeyDown, which onStop reads; it is never reset, so it holds the most
	 * recent key pressed.
	 */
	int keyCode=0;
	boolean isNavigated = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meet_team);
		
		setScreenViews();
	}
	
	private void setScreenViews(){
		
		
		
		TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(this, titleTextView, -1);
		
		ListView listView = (ListView)findViewById(R.id.menuListView);
		

	    //Array list of team designations
	    ArrayList<String> ary = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array.designation)));
		// The two arrays are paired by index, so person_name needs at least as many entries as
		// designation.
		ArrayList<String> personNameArray = new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array.person_name)));
		
		
		View footerView = View.inflate(this, R.layout.meet_team_special_thanks,null);
		TextView txtSpecialThanks = (TextView)footerView.findViewById(R.id.thanksTextView);
		TextView txtSpecialthanksperson = (TextView)footerView.findViewById(R.id.nameTextview);
		
		
		
		Utils.setFontStyleWhitneyMedium(this, txtSpecialThanks, -1);
		Utils.setFontStyleWhitneyMedium(this, txtSpecialthanksperson, -1);
		
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footerView);
		
		MeetAdapter adp = new MeetAdapter(this,ary,personNameArray); 
		
		
		//set adapter
		listView.setAdapter(adp);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		isNavigated = false;
	}
	
	@Override
    protected void onStop() {
		
		Debugger.logE("meetteam onStop");
		super.onStop();
		
		// Being stopped without Back, for example by the home key, returns RESULT_OK. A stop after
		// Back returns RESULT_CANCELED. When isNavigated is true and the last key was not Back,
		// the activity stays alive.
		if(isNavigated == false && keyCode!=KeyEvent.KEYCODE_BACK){
			//home key pressed
			Debugger.logD("meetteam Home button pressed");
        	Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);  
        	finish();
        }else if(keyCode==KeyEvent.KEYCODE_BACK){
        	Debugger.logD("meetteam back button pressed");
        	Intent intent = new Intent();        	
            setResult(Activity.RESULT_CANCELED, intent);  
        	finish();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Records every key-down before the default handling runs, so onStop can tell a Back exit
		// from other exits.
		this.keyCode=keyCode;
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void finalize() throws Throwable {
		
		super.finalize();
		System.gc();
    }
}
