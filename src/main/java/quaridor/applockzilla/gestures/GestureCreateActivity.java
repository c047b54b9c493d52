/*
 * Lets the user set a gesture by drawing it twice. A stroke is accepted only if its length is at
 * least 120 and its bounding box is at least 20 on each side; Done then adds it to a gesture
 * library under the name "aaa". The redraw is scored against that library, and only a top
 * prediction named "aaa" scoring at least 4.0 saves the library to its file. In multi-password
 * mode the file path is returned to the caller; otherwise the lock type is written to preferences.
 * mGesture is shared between the overlay listener and addGesture, and isConfirm marks the second
 * draw.
 */
package quaridor.applockzilla.gestures;

import quaridor.applockzilla.R;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class GestureCreateActivity extends Activity {
	/**
	 * Minimum total stroke length from Gesture.getLength; onGestureEnded clears shorter gestures
	 * and asks for a redraw.
	 */
	private static final float LENGTH_THRESHOLD = 120.0f;

	/**
	 * Latest gesture taken from the overlay, cleared whenever a stroke starts; addGesture and
	 * onSaveInstanceState read it.
	 */
	private Gesture mGesture;
	private Button mDoneButton;

	/**
	 * App-private "gestures" file; single-password mode stores the library here, and
	 * multi-password mode uses its path as the prefix of a unique file name.
	 */
	private File mStoreFile;
	/**
	 * Created on the first accepted Done press and kept for the confirm step, so the add and the
	 * recognize use the same library.
	 */
	private GestureLibrary sStore;
	TextView titleTextView;
	GestureOverlayView overlay;
	TextView headerTextView;
	/**
	 * Last key code seen by onKeyDown; onStop checks it for back.
	 */
	int keyCode =0;
	boolean isNavigated=false;
	/**
	 * False while the first drawing is awaited, true once it is stored and a redraw is expected;
	 * onResume sets it back to false.
	 */
	boolean isConfirm=false;
	boolean isMultiPassword=false ;
	boolean isChangePassword=false;
	/**
	 * Unique library path built in multi-password mode and returned as the "password" extra.
	 */
	String path="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.create_gesture);
		mStoreFile = getFileStreamPath("gestures");
		initializeUserInterfaceAndFontSettings();
		
		mDoneButton = (Button) findViewById(R.id.doneButton);
		Utils.setFontStyleWhitneyMedium(getContext(), mDoneButton, -1F);
		
		Button mCancelButton = (Button) findViewById(R.id.cancelButton);
		Utils.setFontStyleWhitneyMedium(getContext(), mCancelButton, -1F);
		// Done stays disabled, with dimmed text, until an accepted gesture exists.
		mDoneButton.setEnabled(false);
		mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));

		

		overlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
		overlay.addOnGestureListener(new GesturesProcessor());
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			 isMultiPassword = extras.getBoolean("isMultiPassword", false);
			 // The change-password flag is read from the "isChangeLockType" key.
			 isChangePassword = extras.getBoolean("isChangeLockType", false);
		}	
		
	}
	private void initializeUserInterfaceAndFontSettings() {
		titleTextView = (TextView) findViewById(R.id.titleTextView_Gesture);
		headerTextView = (TextView) findViewById(R.id.gesture_header);
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1F);
		Utils.setFontStyleWhitneyMedium(getContext(), headerTextView, -1F);
		
	}
	private Context getContext() {
		return this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNavigated=false;
		isConfirm=false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping by any route other than back, while isNavigated is false, sets the lock-screen
		// flag and reports RESULT_OK; after back it reports RESULT_CANCELED. In both cases the
		// screen finishes.
		if(!isNavigated&&(keyCode != KeyEvent.KEYCODE_BACK)){
			SharedPreferences sharedPref =getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
			sharedPref.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			Intent intent = new Intent();
			setResult(RESULT_OK,intent);
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			setResult(RESULT_CANCELED,intent);
			finish();
		}
		
	}

	private class GesturesProcessor implements GestureOverlayView.OnGestureListener {
		public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
			// Starting a new stroke drops the previous gesture, so Done cannot submit an older
			// drawing.
			mDoneButton.setEnabled(false);
			mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));
			mGesture = null;
		}

		public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		}

		public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
			mGesture = overlay.getGesture();
			// A stroke of length 100 is under 120 and is rejected here; a stroke of length 200
			// goes on to the bounding-box test.
			if (mGesture.getLength() < LENGTH_THRESHOLD) {
				Utils.showToast(getContext(), getString(R.string.draw_gesture));
				overlay.clear(false);
				mDoneButton.setEnabled(false);
				mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));
			} else {
				final RectF bbox = mGesture.getBoundingBox();
				// A long, nearly straight stroke, for example 300 wide and 10 high, fails because
				// one side is under 20.
				if (bbox.width() < 20.0f || bbox.height() < 20.0f) {
					Utils.showToast(getContext(), getString(R.string.draw_gesture));
					overlay.clear(false);
					mDoneButton.setEnabled(false);
					mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));
					
				} else {
					mDoneButton.setEnabled(true);
					mDoneButton.setTextColor(Utils.getColor("#ffffff"));
				}
			}
		}

		public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mGesture != null) {
			outState.putParcelable("gesture", mGesture);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mGesture = savedInstanceState.getParcelable("gesture");
		if (mGesture != null) {
			final GestureOverlayView overlay =
			(GestureOverlayView) findViewById(R.id.gestures_overlay);
			// post queues setGesture on the view's message queue instead of running it during
			// restore.
			overlay.post(new Runnable() {
				public void run() {
					overlay.setGesture(mGesture);
				}
			});

			mDoneButton.setEnabled(true);
			mDoneButton.setTextColor(Utils.getColor("#ffffff"));
		}
	}

	public void addGesture(View v) {
		// With no gesture since the last stroke start, Done does nothing.
		if (mGesture != null) {
			if(!isConfirm){
				// Every stored gesture uses this fixed name, and the confirm step matches on it.
				CharSequence name = "aaa";
		
			if (name.length() != 0) {
			
			if (sStore == null) {
				if(isMultiPassword){
					// Built from the store file path, the current time in milliseconds and a
					// five-digit number from randInt.
					path = mStoreFile.getPath()+System.currentTimeMillis()+String.valueOf(randInt(10000, 99999));
					Log.d("BBB****", path+" ");
					sStore = GestureLibraries.fromFile(new File(path));
				}else{
					sStore = GestureLibraries.fromFile(mStoreFile);
				}
				
			}

			// The gesture is added in memory only; nothing is written until a successful match
			// calls save.
			sStore.addGesture(name.toString(), mGesture);
			isConfirm=true;
			overlay.clear(false);
			titleTextView.setText(getString(R.string.please_redraw_gesture));
			mDoneButton.setEnabled(false);
			mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));
			}
			}else{
				// Confirm step: the redraw is scored against the library that holds the first
				// drawing.
				ArrayList<Prediction> predictions = sStore.recognize(mGesture);
				Prediction prediction = null ;
				boolean isMatched = false ;
				// A match needs the best prediction to score at least 4.0 and to carry the name
				// "aaa".
				if (predictions.get(0).score >= 4.0) {
					prediction = predictions.get(0);
					String name = prediction.name;
					if("aaa".equalsIgnoreCase(name)){
						isMatched = true;
					}else{
						isMatched = false;
					}
				}else{
					isMatched = false;
				}
				if (isMatched) {
					// Writes the library to the file chosen on the first step.
					sStore.save();
					if(isMultiPassword){
						Intent intent = new Intent();
						Log.d("AAA****", path+" ");
						intent.putExtra("password", path);
						intent.putExtra("passwordType", Constants.LOCK_TYPE_GESTURE);
						setResult(RESULT_OK,intent);
						finish();
					}else{
					SharedPreferences sharedperf = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
				
					if(isChangePassword){
					// When the lock type is being changed, userType is also written.
					sharedperf.edit().putString("userType", "unlimitedapp").commit();
					}
					sharedperf.edit().putString(Constants.LOCK_TYPE, Constants.LOCK_TYPE_GESTURE).commit();
					finish();
					Utils.showToast( getContext(), getString(R.string.gesture_set));
					}
				}else{	
					// After a mismatch isConfirm stays true, so the next redraw is again compared
					// with the first drawing.
					Utils.showToast( getContext(), getString(R.string.not_matched));	
					overlay.clear(false);
					mDoneButton.setEnabled(false);
					mDoneButton.setTextColor(Utils.getColor("#bbbbbb"));					
				}
			}
		}
	}
	 /**
	  * Example: randInt(10000, 99999) calls nextInt(90000) and adds 10000, giving a value from
	  * 10000 to 99999.
	  */
	 public int randInt(int min, int max) {
	        Random rand = new Random();
	        // nextInt is normally exclusive of the top value,
	        // so add 1 to make it inclusive
	        int randomNum = rand.nextInt((max - min) + 1) + min;
	        return randomNum;
	    }

	public void cancelGesture(View v) {
		
		finish();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, @SuppressWarnings("deprecation") KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		System.gc();
	}
}
