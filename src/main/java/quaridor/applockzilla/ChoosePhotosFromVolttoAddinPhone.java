package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the photos of one vault folder ("selectedDirectoryPath") in a grid and moves the selected
 * ones back to the phone folder they came from, into the media store again. A tap shows a photo
 * full screen; a long press starts selection mode.
 */
public class ChoosePhotosFromVolttoAddinPhone extends Activity {

	String SelectedDirectoryPath, originalPathOfDirectoryToSendPhoto;
	ArrayList<String> photosPathWithinDirectory = new ArrayList<String>();
	ArrayList<String> selectedItems = new ArrayList<String>();
	ImageAdapter imageAdapter;
	ImageLoader imageLoader;
	ImageButton selectArrowImageButton, selectDeselectAllButton;
	TextView photosCountTextView;
	RelativeLayout titleRelativeLayout, SelectionModeRelativeLayout;
	SharedPreferences sharedPrefSettings;
	ProgressDialog loading;
	int photoWidthinPx;
	int keyCode = 0;
	boolean isNavigated = false, enableSelectionMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_volt_choose_specific_imagetoaddin_volt);
		SelectedDirectoryPath = getIntent().getStringExtra("selectedDirectoryPath");
		sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
		imageLoader = new ImageLoader(getApplicationContext());
		Utils.setFontStyleWhitneySemiBold(getContext(), (TextView) findViewById(R.id.titleTextView), -1.0f);

		SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);
		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
		photosCountTextView = (TextView) findViewById(R.id.photosCountTextView);
		selectArrowImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
		selectArrowImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectionMode(false);
				imageAdapter.selectAll(false);
			}
		});
		selectDeselectAllButton = (ImageButton) findViewById(R.id.selectAllPhotoButton);
		selectDeselectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageAdapter.selectAll(!selectDeselectAllButton.isSelected());
			}
		});
		ImageButton unlockButton = (ImageButton) findViewById(R.id.lockAllPhotoButton);
		unlockButton.setImageResource(R.drawable.media_unlock);
		unlockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedItems = imageAdapter.getCheckedItems();
				if (selectedItems.size() > 0) {
					DatabaseHelper dbh = new DatabaseHelper(getContext());
					DatabaseHelper.initializeInstance(getContext(), dbh);
					// The vault folder's name maps back to the phone folder the photos came from.
					originalPathOfDirectoryToSendPhoto = dbh.getOriginalPhoneFolderNameFromEncryptedName(
							new File(SelectedDirectoryPath).getName());
					new File(originalPathOfDirectoryToSendPhoto).mkdirs();
					new movingphotos().execute();
				} else {
					Toast.makeText(getContext(), getString(R.string.select_photo), Toast.LENGTH_LONG).show();
				}
			}
		});

		File[] list = new File(SelectedDirectoryPath).listFiles();
		if (list != null) {
			for (File file : list) {
				photosPathWithinDirectory.add(file.getPath());
			}
		}
		findViewById(R.id.gridloading).setVisibility(View.GONE);

		// One column a 100dp of width, with 10dp gaps around each column.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int widthindp = (int) (displayMetrics.widthPixels / displayMetrics.density);
		int columnNo = widthindp / 100;
		photoWidthinPx = (int) ((widthindp - (columnNo + 1) * 10) / columnNo * displayMetrics.density) + 1;
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setNumColumns(columnNo);
		imageAdapter = new ImageAdapter(getContext(), photosPathWithinDirectory);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isNavigated = false;
	}

	private Context getContext() {
		return ChoosePhotosFromVolttoAddinPhone.this;
	}

	private void setSelectionMode(boolean enable) {
		enableSelectionMode = enable;
		titleRelativeLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
		SelectionModeRelativeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	static class ViewHolder {
		SquareImageView imageView;
		Button mCheckBox;
	}

	public class ImageAdapter extends ArrayAdapter<String> {
		ArrayList<String> mList;
		LayoutInflater mInflater;
		SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();

		public ImageAdapter(Context context, ArrayList<String> imageList) {
			super(context, R.layout.grid_adapter_multiphoto_item_selection, imageList);
			mList = imageList;
			mInflater = LayoutInflater.from(context);
		}

		public ArrayList<String> getCheckedItems() {
			ArrayList<String> checked = new ArrayList<String>();
			for (int i = 0; i < mList.size(); i++) {
				if (mSparseBooleanArray.get(i)) {
					checked.add(mList.get(i));
				}
			}
			return checked;
		}

		public void selectAll(boolean select) {
			for (int i = 0; i < mList.size(); i++) {
				mSparseBooleanArray.put(i, select);
			}
			notifyDataSetInvalidated();
			updateSelectionViews();
		}

		/** The counter, and the select-all button showing whether every photo is checked. */
		void updateSelectionViews() {
			int count = getCheckedItems().size();
			boolean all = count > 0 && count == mList.size();
			selectDeselectAllButton.setSelected(all);
			selectDeselectAllButton.setImageResource(all ? R.drawable.unselect_all : R.drawable.select_all);
			photosCountTextView.setText(count + " " + getString(R.string.selected));
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.grid_adapter_multiphoto_item_selection, null);
				holder = new ViewHolder();
				holder.imageView = (SquareImageView) convertView.findViewById(R.id.profilePicture);
				holder.mCheckBox = (Button) convertView.findViewById(R.id.rememberMeCheckBox);
				holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(photoWidthinPx, photoWidthinPx));
				// Taps on the check overlay reach the cell.
				holder.mCheckBox.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			boolean checkState = mSparseBooleanArray.get(position);
			holder.imageView.setSelected(checkState);
			holder.mCheckBox.setVisibility(checkState ? View.VISIBLE : View.GONE);
			imageLoader.DisplayImage(mList.get(position), holder.imageView);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (enableSelectionMode) {
						boolean value = !mSparseBooleanArray.get(position);
						mSparseBooleanArray.put(position, value);
						holder.mCheckBox.setVisibility(value ? View.VISIBLE : View.GONE);
						updateSelectionViews();
					} else {
						isNavigated = true;
						Intent intent = new Intent(getContext(), ImageFullScreenViewActivity.class);
						intent.putExtra("MediaObjects", mList);
						intent.putExtra("Position", position);
						intent.putExtra("ScreenName", getString(R.string.media_vault));
						startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Selection mode starts with the long-pressed photo checked.
					setSelectionMode(true);
					v.performClick();
					return true;
				}
			});
			return convertView;
		}
	}

	/**
	 * Moves the selected photos to the phone folder (rename, or copy and delete across file
	 * systems), registers each in the media store, and lowers the hidden-photo count by the number
	 * moved. The emptied vault folder is removed by the photo vault screen.
	 */
	public class movingphotos extends AsyncTask<Void, String, Void> {

		@Override
		protected void onPreExecute() {
			loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.moving_photos));
		}

		@Override
		protected Void doInBackground(Void... params) {
			int filesmoved = 0;
			for (String path : selectedItems) {
				File fileInVault = new File(path);
				File newfile = new File(originalPathOfDirectoryToSendPhoto, fileInVault.getName());
				if (fileInVault.renameTo(newfile) || moveFile(fileInVault, newfile)) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, newfile.getPath());
					values.put(MediaStore.Images.Media.DATE_TAKEN, newfile.lastModified());
					getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					getContentResolver().notifyChange(Uri.parse("file://" + newfile.getPath()), null);
					filesmoved++;
					publishProgress(filesmoved + "/" + selectedItems.size());
				}
			}
			int mediaCount = sharedPrefSettings.getInt(Constants.IMAGE_COUNT_FOR_PRO, 0);
			sharedPrefSettings.edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, mediaCount - filesmoved).commit();
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			loading.setMessage(values[0] + "  " + getString(R.string.moving_photos));
		}

		@Override
		protected void onPostExecute(Void result) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			isNavigated = true;
			finish();
			Toast.makeText(getContext(), getString(R.string.moving_photos_done), Toast.LENGTH_LONG).show();
		}
	}

	/** Copies then deletes; returns false, keeping the vault file, when the copy fails. */
	private boolean moveFile(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			return from.delete();
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) to.delete();
			return false;
		} finally {
			try { if (in != null) in.close(); } catch (Exception e) { }
			try { if (out != null) out.close(); } catch (Exception e) { }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving the app from the full-screen viewer is passed up and closes this screen too.
		if (requestCode == Constants.START_ACTIVITY_FOR_RESULT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	protected void onStop() {
		Debugger.logE("photo volt to phone onStop");
		super.onStop();
		if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
			sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
			setResult(RESULT_OK, new Intent());
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In selection mode Back only leaves selection mode.
		if (enableSelectionMode && keyCode == KeyEvent.KEYCODE_BACK) {
			selectArrowImageButton.performClick();
			return true;
		}
		this.keyCode = keyCode;
		return super.onKeyDown(keyCode, event);
	}
}
