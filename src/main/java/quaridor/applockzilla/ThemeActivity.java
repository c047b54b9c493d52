/*
 * Fragment that lists featured themes from the local database in a grid and opens the
 * installed-themes screen, the background chooser or a theme's detail screen on taps.
 * onActivityCreated wires the host activity's views, derives grid spacing from the screen width in
 * dp, and fills the adapter. When the database has no featured themes and the device is online, a
 * worker thread calls Utils.getThemeData and then rereads the database on the UI thread.
 * ThemeAdapter shows each theme's cached preview PNG from Constants.themeImagepath. Otherwise it
 * downloads the preview on a background thread through getImageFromURL and draws it only if the
 * row still shows that theme.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.objects.Theme;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class ThemeActivity extends Fragment {

	ImageButton galleryButton;
	Button featuredButton, installedButton;
	GridView gridView;
	ImageView gridloading;
	TextView noThemesTextView;
	ThemeAdapter imageAdapter;
	/**
	 * Set to this fragment in onActivityCreated and returned by inst(); it holds the most recently
	 * created instance and is not cleared by this class.
	 */
	static ThemeActivity themeActivity;

	public static ThemeActivity inst() {
		return themeActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_theme_main_activity,
				container, false);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		themeActivity=this;
		
		// Checks data directory, creates if the directory doesn't exists
		try {
			File pictureFileDir = new File(Constants.themeImagepath);
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Views are looked up on the host activity, not on the inflated fragment view, so the
		// layout holding these ids must already be attached when onActivityCreated runs.
		TextView titleTextView = (TextView) getActivity().findViewById(
				R.id.titleTextView);
		Utils.setFontStyleWhitneySemiBold(getActivity(),
				titleTextView, -1);

		ImageButton leftBarButton = (ImageButton) getActivity().findViewById(
				R.id.leftNavigationBarButton);
		leftBarButton.setVisibility(View.VISIBLE);
		// Casts the host to FragmentContainerActivity, so the fragment must be hosted by that
		// activity or the click throws ClassCastException.
		leftBarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
			}
		});

		galleryButton = (ImageButton) getActivity().findViewById(
				R.id.galleryButton);
		featuredButton = (Button) getActivity().findViewById(
				R.id.featuredButton);
		installedButton = (Button) getActivity().findViewById(
				R.id.installedButton);

		installedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentContainerActivity fca=((FragmentContainerActivity) getActivity());
				fca.switchContent(new InstalledThemeActivity());
			}
		});

		galleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentContainerActivity.isNavigated = true;
				Intent intent = new Intent(getActivity(),
						BackGroundThemeChooserActivity.class);
				// The activity is started from the host activity rather than the fragment, so the
				// result reaches the host's onActivityResult with
				// Constants.START_ACTIVITY_FOR_RESULT.
				getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
			}
		});

		gridView = (GridView) getActivity().findViewById(R.id.gridview);
		gridloading = (ImageView) getActivity().findViewById(R.id.gridloading);
		noThemesTextView = (TextView) getActivity()
				.findViewById(R.id.noThemes);
		Utils.setFontStyleWhitneyMedium(getActivity(),
				noThemesTextView, -1);



		// ---screen Width---

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int widthinpx = displaymetrics.widthPixels;
		// Converts pixels to dp by dividing by density; e.g. 1080 px at density 3.0 gives 360 dp.
		int widthindp = (int) (widthinpx / getActivity().getResources().getDisplayMetrics().density);
		Log.d("width", widthindp + " ");

		// ---cell width---
		int cellWidth = 80;
		// Counts the 80 dp columns that fit; if the leftover is 30 dp or less, one column is
		// dropped to leave room for margins. E.g. 360 dp gives 4 columns with 40 left, so 4 are
		// kept; 320 dp gives 4 with 0 left, so 3.
		int columnNo = widthindp / cellWidth;
		int diff = widthindp - (columnNo * cellWidth);

		if (diff > 30) {

		} else {

			columnNo = columnNo - 1;
		}

		// The grid is given a single column whatever columnNo is; columnNo is used only to derive
		// the spacing below.
		gridView.setNumColumns(1);
		diff = widthindp - (columnNo * cellWidth);
		// Spreads the leftover width over columnNo + 1 gaps; e.g. 320 dp with 3 columns leaves 80
		// dp, so 20 dp per gap, which is converted to px and doubled for both spacings.
		int marginSpace = diff / (columnNo + 1);
		Log.d("marginSpace", marginSpace + " ");
		int marginSpaceInPx = (int) (marginSpace * getResources()
				.getDisplayMetrics().density);


		gridView.setVerticalSpacing(marginSpaceInPx * 2);
		gridView.setHorizontalSpacing(marginSpaceInPx * 2);


		// The helper is registered with DatabaseHelper.initializeInstance before the query, and
		// the same dbh is captured by the worker thread below.
		final DatabaseHelper dbh = new DatabaseHelper(getActivity());
		DatabaseHelper.initializeInstance(getActivity(), dbh);
		ArrayList<Theme> themeArray = dbh
				.getAllFeaturedThemes(getActivity());
		Log.d("CCC", themeArray.size() + " ");
		// With no cached featured themes, the list is fetched only when online; offline, a toast
		// is shown and the grid gets no adapter.
		if (themeArray.size() == 0) {

			if (Utils.isInternetConnected(getActivity())) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						{
							try {
								// Runs on the worker thread; an exception is logged and the UI
								// step still runs, so a failed fetch ends in the no-themes message
								// if the database is still empty.
								new Utils()
								.getThemeData(getActivity());
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								// getActivity() is checked here and again inside the UI runnable
								// because the fragment may detach while the fetch or the posted
								// runnable is pending.
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (getActivity() == null) {
												return;
											}
											// Rereads the database instead of reusing the earlier
											// empty list, so it picks up whatever getThemeData
											// stored.
											ArrayList<Theme> themeArray = dbh
													.getAllFeaturedThemes(getActivity());
											if (themeArray.size() == 0) {
												noThemesTextView
												.setVisibility(View.VISIBLE);
												gridView.setVisibility(View.GONE);
											} else {
												noThemesTextView
												.setVisibility(View.GONE);
												gridView.setVisibility(View.VISIBLE);
												imageAdapter = new ThemeAdapter(
														getActivity(),
														R.layout.grid_adapter_theme_items,
														themeArray);
												gridView.setAdapter(imageAdapter);

											}
										}

									});
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				}).start();
			} else {
				Toast.makeText(
						getActivity(),
						getString(R.string.Check_your_network_settings),
						Toast.LENGTH_LONG).show();
			}

		} else {
			imageAdapter = new ThemeAdapter(getActivity(),
					R.layout.grid_adapter_theme_items, themeArray);
			gridView.setAdapter(imageAdapter);

		}

	}

	/**
	 * Grid adapter over the theme list; the density bucket picked in the constructor is put into
	 * preview URLs so downloads match the device.
	 */
	public class ThemeAdapter extends ArrayAdapter<Theme> {

		Context mContext;
		LayoutInflater mInflater;

		ArrayList<Theme> mList;
		String resolution = "mdpi";

		public ThemeAdapter(Context context, int resoureid,
				ArrayList<Theme> themeList) {

			super(context, resoureid, themeList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = new ArrayList<Theme>();
			mList = themeList;
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
			.getMetrics(metrics);

			// Maps the display density to a bucket name; densities not listed, such as tvdpi or
			// xxxhdpi, fall back to hdpi.
			switch (metrics.densityDpi) {

			case DisplayMetrics.DENSITY_LOW:
				resolution = "ldpi";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				resolution = "mdpi";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				resolution = "hdpi";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				resolution = "xhdpi";
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				resolution = "xxhdpi";
				break;
			default:
				resolution = "hdpi";
				break;
			}

		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Holder pattern: a fresh row is inflated and its child views are cached in a
			// ViewHolder tag, while recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.grid_adapter_theme_items, null);
				holder = new ViewHolder();
				holder.themepicture = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.themeName = (TextView) convertView
						.findViewById(R.id.themename);

				Utils.setFontStyleWhitneyMedium(mContext,
						holder.themeName, -1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Theme theme = mList.get(position);
			holder.themeName.setText(theme.getThemeName());
			// Tagging the image view with the bound Theme lets a late download check whether this
			// recycled row still shows the same theme.
			holder.themepicture.setTag(theme);

			// The cache file is named only after the theme name, so themes with the same name
			// share one preview file.
			final File file = new File(Constants.themeImagepath + "/"
					+ theme.getThemeName() + ".png");
			if (file.exists()) {
				// If a full decode throws OutOfMemoryError, the file is decoded again through
				// Utils.ShrinkBitmap at a reduced size.
				try {
					Bitmap bmp = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					holder.themepicture.setImageBitmap(bmp);
				} catch (OutOfMemoryError e) {
					final Bitmap bmp = Utils.ShrinkBitmap(
							file.getAbsolutePath(), 195, 300);
					holder.themepicture.setImageBitmap(bmp);
				}
			} else {
				// Download the preview in the background, then show it on the UI thread
				final ImageView imageView = holder.themepicture;
				// Clears any bitmap left from a recycled row while the download runs.
				imageView.setImageBitmap(null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Swaps every "mdpi" in the preview URL for the density bucket, e.g. on an
						// xhdpi screen the mdpi segment becomes xhdpi.
						String imageUrl = theme.getPreviewImageURL()
								.replaceAll("mdpi", resolution);
						if (Utils.isInternetConnected(mContext)) {
							boolean isSuccess = getImageFromURL(
									imageUrl, file);
							if (isSuccess && getActivity()!=null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Reference comparison: if the row was rebound to another
										// theme meanwhile, the downloaded file stays cached but is
										// not drawn here.
										if (imageView.getTag() != theme) {
											return;
										}
										try {
											Bitmap bmp = BitmapFactory
													.decodeFile(file
															.getAbsolutePath());
											imageView
											.setImageBitmap(bmp);
										} catch (OutOfMemoryError e) {
											Bitmap bmp = Utils
													.ShrinkBitmap(
															file.getAbsolutePath(),
															195, 300);
											imageView
											.setImageBitmap(bmp);
										}
									}

								});
							}
						}
					}

				}).start();
			}

			// A new listener is set on every bind so a recycled row opens the theme it currently
			// shows; isInstalled is sent as false for every theme in this grid.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentContainerActivity.isNavigated = true;
					Intent intent = new Intent(mContext,
							ThemeDetailsActivity.class);
					intent.putExtra("themeName", theme.getThemeName());
					intent.putExtra("playStore", theme.getPlayStoreLink());
					intent.putExtra("packageName",
							theme.getPackageName());
					intent.putExtra("isInstalled", false);
					getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);

				}
			});

			return convertView;
		}

	}

	/**
	 * Downloads getUrl into file and returns true only when the bytes read equal the server's
	 * Content-Length. The file is deleted unless that holds or the length is unknown (negative).
	 * With an unknown length the file is kept but false is returned, so the caller does not draw
	 * it until a later bind finds it on disk. Exceptions are logged and yield false.
	 */
	public boolean getImageFromURL(String getUrl, File file) {
		boolean result = false;
		boolean complete = false;
		HttpURLConnection c = null;
		FileOutputStream fos = null;
		InputStream is = null;
		try {

			URL url = new URL(getUrl);

			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();

			// The result of createNewFile is ignored; FileOutputStream creates or truncates the
			// file either way.
			if (file.createNewFile()) {

			} else {

			}
			fos = new FileOutputStream(file);
			is = c.getInputStream();

			int totalSize = c.getContentLength();
			int downloadedSize = 0;

			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the
			// buffer

			// now, read through the input buffer and write the contents to
			// the file
			while ((bufferLength = is.read(buffer)) > 0) {
				// add the data in the buffer to the file in the file output
				// stream
				fos.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				downloadedSize += bufferLength;

				Log.i("Progress:", "downloadedSize:" + downloadedSize
						+ "totalSize:" + totalSize);

			}
			// close the output stream when done
			fos.close();

			// E.g. a Content-Length of 5000 with 5000 bytes read gives true; 3000 bytes read gives
			// false, and the partial file is deleted in finally.
			result = (downloadedSize == totalSize) ? true : false;
			complete = result || totalSize < 0;

		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// Streams are closed here as well so they are released when an exception skips the
			// normal path.
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (c != null) {
				c.disconnect();
			}
			if (!complete) {
				file.delete();
			}
		}
		return result;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView themepicture;
		TextView themeName;
	}
}
