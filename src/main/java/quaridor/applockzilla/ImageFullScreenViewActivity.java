package quaridor.applockzilla;

import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the photos of "MediaObjects" full screen, one a page, starting at "Position" (0 when not
 * sent), under the title "ScreenName". A missing file, such as the back photo of a device with
 * no back camera, gives an empty page. Back returns RESULT_CANCELED; leaving the app returns
 * RESULT_OK.
 */
public class ImageFullScreenViewActivity extends Activity {

	ArrayList<String> mediaObjects;
	int keyCode = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_full_screen_view);
		mediaObjects = (ArrayList<String>) getIntent().getSerializableExtra("MediaObjects");

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getIntent().getStringExtra("ScreenName"));
		Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);

		ViewPager viewPager = (ViewPager) findViewById(R.id.fullScreenViewPager);
		viewPager.setAdapter(new FullScreenImageAdapter());
		viewPager.setCurrentItem(getIntent().getIntExtra("Position", 0));
	}

	private Context getContext() {
		return ImageFullScreenViewActivity.this;
	}

	private class FullScreenImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mediaObjects.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getContext());
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			imageView.setImageBitmap(Utils.ShrinkBitmap(mediaObjects.get(position),
					displayMetrics.widthPixels, displayMetrics.heightPixels));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onStop() {
		Debugger.logE("full screen image onStop");
		super.onStop();
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE).edit()
					.putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			setResult(RESULT_OK, new Intent());
			finish();
		} else {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
