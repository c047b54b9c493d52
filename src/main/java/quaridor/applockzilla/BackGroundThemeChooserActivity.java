/*
 * Lets the user manage the images offered as lock-screen backgrounds: pick one from the gallery,
 * crop it, store it in the background directory, then enable one, or multi-select and delete
 * several. onStart starts a loadGridViewItems task that lists that directory and builds a fresh
 * ThemeAdapter, whose list always has an "add background" placeholder at index 0 meaning "no
 * background". The chooser library's callbacks route a picked file to CropImage, and
 * onActivityResult saves the cropped bitmap. Choices are written to the settings SharedPreferences
 * under ENABLED_BACKGROUND_PATH and IS_BACKGROUND_ENABLED. isNavigated and the last pressed key
 * decide in onStop whether leaving the screen finishes it with RESULT_OK or RESULT_CANCELED.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.cropImage.CropImage;
import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class BackGroundThemeChooserActivity extends Activity implements ImageChooserListener {

    GridView gridView;
    ThemeAdapter themeAdapter;
    /**
     * Static so displayDialog can show it and onImageChosen and onError can dismiss it once the
     * chooser library reports back.
     */
    public static ProgressDialog tempDialog;
    Dialog backgroundDeleteDialog;
    ImageLoader imageLoader;
    /**
     * Replaced by each loadGridViewItems run; ThemeAdapter inserts its placeholder into this same
     * list object.
     */
    private ArrayList<String> photosPathWithinDirectory;
    /**
     * True while items are being ticked for deletion: a long press sets it, and the arrow button
     * or a finished delete clears it. Item clicks check it to choose between toggling a tick and
     * enabling a background.
     */
    public boolean enableSelectionMode = false;
    ImageButton deleteBackgroundButton, selectArrawImageButton;
    ImageButton selectDeselectAllButton;
    TextView themesCountTextView;
    RelativeLayout SelectionModeRelativeLayout;
    RelativeLayout titleRelativeLayout;
    TextView titleTextView;
    ImageButton addButton;
    /**
     * Original file path of the image chosen in the gallery; openCropActivity passes it to
     * CropImage, and the crop result borrows its file name.
     */
    String bigImagePath;
    /**
     * Request code for CropImage, distinct from the chooser's 291 and 294 and from
     * START_ACTIVITY_FOR_RESULT, so onActivityResult can tell the results apart.
     */
    private final int CROP_IMAGE = 3;
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FIRST_USER = 1;
    public static final int RESULT_OK = -1;
    SharedPreferences sharedPrefSettings;
    ImageView gridloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_background_theme_chooser);
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        photosPathWithinDirectory = new ArrayList<String>();
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        imageLoader = new ImageLoader(getContext());
        SelectionModeRelativeLayout = (RelativeLayout) findViewById(R.id.SelectionModeRelativeLayout);
        titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
        selectArrawImageButton = (ImageButton) findViewById(R.id.selectArrowImageButton);
        // Leaves selection mode, restores the normal title bar and clears every tick.
        selectArrawImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enableSelectionMode = false;
                titleRelativeLayout.setVisibility(View.VISIBLE);
                SelectionModeRelativeLayout.setVisibility(View.GONE);
                themeAdapter.Deselectallphotos();
            }
        });
        themesCountTextView = (TextView) findViewById(R.id.photosCountTextView);
        selectDeselectAllButton = (ImageButton) findViewById(R.id.selectAllPhotoButton);
        // The button's selected state records whether everything is ticked; the adapter methods
        // flip it and its icon.
        selectDeselectAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectDeselectAllButton.isSelected()) {
                    themeAdapter.Deselectallphotos();
                } else {
                    themeAdapter.selectallphotos();
                }
            }
        });
        deleteBackgroundButton = (ImageButton) findViewById(R.id.deleteImageButton);
        // The delete dialog opens only when at least one image is ticked; otherwise a toast asks
        // for a selection.
        deleteBackgroundButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<String> selectedBackgrounds = themeAdapter.getCheckedItems();
                if (selectedBackgrounds.size() > 0) {
                    showBackgroundDeleteDialog();
                } else {
                    Toast.makeText(getContext(), getString(R.string.select_background), Toast.LENGTH_LONG).show();
                }
            }
        });
        addButton = (ImageButton) findViewById(R.id.addbutton);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before leaving for the chooser so onStop does not treat this exit as a home
                // press.
                isNavigated=true;
                imageChooserManager = new ImageChooserManager(
                        BackGroundThemeChooserActivity.this, 291);
                imageChooserManager.setImageChooserListener(BackGroundThemeChooserActivity.this);

                try {
                    imageChooserManager.choose();

                } catch (Exception e) {

                    e.printStackTrace();
                }
                LockService.lastRunningPackageName = LockService.packageName;
            }
        });
        // Columns are sized for 80dp cells. With a 360dp-wide screen, 360/80 = 4 columns and the
        // 40dp left over is more than 30, so 4 stay; diff 40 spread over 5 gaps gives 8dp, and the
        // spacing becomes 16dp in pixels. At 320dp the leftover is 0, so one column is dropped: 3
        // columns, 80/4 = 20dp, spacing 40dp.
        gridView = (GridView) findViewById(R.id.gridview);
        gridloading = (ImageView) findViewById(R.id.gridloading);
        /*to find number of columns and total margin space */
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthinpx = displaymetrics.widthPixels;
        int widthindp = (int) (widthinpx / getResources().getDisplayMetrics().density);
        Log.d("width", widthindp + " ");
        int columnNo = widthindp / 80;
        if (widthindp - columnNo * 80 <= 30)
            columnNo--;
        gridView.setNumColumns(columnNo);
        int diff = widthindp - columnNo * 80;
        int marginSpace = (diff / (columnNo + 1));
        Log.d("marginSpace", marginSpace + " ");
        int marginSpaceInPx = (int) (marginSpace * getResources().getDisplayMetrics().density);
        // Spacing is twice the per-gap margin, converted back to pixels with the screen density.
        gridView.setVerticalSpacing(marginSpaceInPx * 2);
        gridView.setHorizontalSpacing(marginSpaceInPx * 2);
    }

    @Override
    protected void onStart() {
        // Cleared on every return to the screen, so a later exit counts as leaving unless the code
        // sets the flag again first.
        isNavigated=false;
        super.onStart();
        // The grid is rebuilt from the directory each time the activity starts, which picks up
        // images saved or deleted since the last load.
        new loadGridViewItems().execute();
    }

    private Context getContext() {
        return this;
    }

    /**
     * Asks CropImage for a 2:3 crop scaled to 320x480 and returned as bitmap data; the CROP_IMAGE
     * branch of onActivityResult receives it.
     */
    protected void openCropActivity() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-enabledPath", bigImagePath);
        intent.putExtra("outputX", 320);

        intent.putExtra("outputY", 480);

        intent.putExtra("aspectX", 2);

        intent.putExtra("aspectY", 3);

        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
         // Keeps onStop from finishing this screen while the crop activity covers it.
         isNavigated=true;
        startActivityForResult(intent, CROP_IMAGE);

    }

    ImageChooserManager imageChooserManager;

    /**
     * Called by the chooser library after submit processes a picked image; it closes the
     * "Processing image" dialog and, when an image is given, hands its original path to the crop
     * step.
     */
    @Override
    public void onImageChosen(ChosenImage image) {
        Log.d("PATH", "aaa");
        if (tempDialog != null) {
            if (tempDialog.isShowing()) {
                tempDialog.dismiss();
            }
        }
        if (image != null) {

            bigImagePath = image.getFilePathOriginal();
            openCropActivity();
            Log.d("PATH", bigImagePath + " ");
        }
    }

    /**
     * The other outcome of submit: only logs the reason and closes the progress dialog, so no crop
     * starts.
     */
    @Override
    public void onError(String reason) {
        Debugger.logD("Reason:-->" + reason);

        if (tempDialog != null) {
            if (tempDialog.isShowing()) {
                tempDialog.dismiss();
            }
        }
    }

    public void displayDialog(String Message) {
        // Indeterminate progress dialog, kept in the static tempDialog so the chooser callbacks
        // can close it.
        tempDialog = ProgressDialog.show(BackGroundThemeChooserActivity.this, "", Message, true);
    }
    /**
     * Dispatches on request code: 291 or 294 goes to the chooser library, CROP_IMAGE saves the
     * cropped bitmap, and START_ACTIVITY_FOR_RESULT may finish this screen. Every exception is
     * caught and only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d("onresult background", requestCode + " " + resultCode + "  " + data);

            // After a successful pick the library does the rest and answers through onImageChosen
            // or onError, so the progress dialog stays up until one of them runs.
            if (resultCode == RESULT_OK
                    && (requestCode == 291 || requestCode == 294)) {
                displayDialog("Processing image");
                // The manager is rebuilt here when the field is null, since the pick may return to
                // an instance that never pressed the add button.
                if (imageChooserManager == null) {
                    imageChooserManager = new ImageChooserManager(this, 291);
                    imageChooserManager.setImageChooserListener(this);
                }
                imageChooserManager.submit(requestCode, data);

            } else if (requestCode == CROP_IMAGE && resultCode == RESULT_OK) {
                try {
                    // The crop activity returns the image as a Bitmap under "data"; a missing
                    // bundle or bitmap saves nothing.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bmp = (Bitmap) extras.getParcelable("data");
                        // The result of mkdirs is not checked; a failure surfaces as an exception
                        // from FileOutputStream, caught below.
                        File backGroundFileDir = new File(Constants.backGroundImagepath);
                        if(!backGroundFileDir.exists())
                        {
                            if (!backGroundFileDir.mkdirs()) 
                            {}
                        }
                        File originalFile = new File(bigImagePath);
                        Log.d("ORIGINAL", originalFile.getName());
                        File file = new File(Constants.backGroundImagepath, originalFile.getName());
                        // pick a free name by appending a random number before the extension
                        while (file.exists()) {
                            String str, str2;
                            // The name splits at its last dot; with no dot, location is the full
                            // length and the extension part is empty. For "beach.jpg", a clash
                            // tries names like "beach48213.jpg", drawn fresh from the original
                            // name on each pass until one is free.
                            int location = originalFile.getName().lastIndexOf('.');
                            if (location < 0)
                                location = originalFile.getName().length();
                            str = originalFile.getName().substring(0, location);
                            str2 = originalFile.getName().substring(location, originalFile.getName().length());
                            str = str + String.valueOf(randInt(10000, 99999)) + str2;
                            Log.d("new name", str + " ");
                            file = new File(Constants.backGroundImagepath, str);
                        }

                        // Saved as JPEG at quality 100; the stream is closed in finally even if
                        // compress or flush throws.
                        if (bmp != null) {
                            FileOutputStream mFileOutStream = new FileOutputStream(file);
                            try {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutStream);
                                mFileOutStream.flush();
                            } finally {
                                mFileOutStream.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == Constants.START_ACTIVITY_FOR_RESULT) {

                // Only a RESULT_OK answer counts here. A TYPE extra ends this screen as cancelled,
                // an EDIT extra keeps it open and clears isNavigated, and anything else ends it
                // with RESULT_OK.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("TYPE")) {
                        Debugger.logD("Profile time sched cancel");
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();

                    } else if (data != null && data.hasExtra("EDIT")) {
                        Debugger.logE("profile time sched  receive data edit");
                        // Resetting the flag here means a later exit from this screen is again
                        // treated as leaving.
                        isNavigated=false;

                    } else {
                        Intent intent = new Intent();
                        Debugger.logE("profile time sched  send data 111");
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }

            super.onActivityResult(requestCode, resultCode, data);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Debugger.logE("watch log group Yatta got result " + resultCode + " " + requestCode + " " + data);

    }

    /**
     * Both bounds are inclusive: randInt(10000, 99999) draws from 90000 values, every one five
     * digits long.
     */
    public int randInt(int min, int max) {

        Random rand = new Random();
        // nextInt is normally exclusive of the top value,so add 1 to make it inclusive
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    /**
     * Caches the child views of a grid cell in the view's tag so recycled cells skip findViewById.
     */
    static class ViewHolder {

        ImageView themepicture;
        Button mCheckBox;
        ProgressBar progressBar;
        ImageView checkBoxButtonImage;
    }

    /**
     * Backs the grid with image paths plus the placeholder at index 0. Tick states are kept by
     * position in mSparseBooleanArray, and positions absent from it read as false.
     */
    public class ThemeAdapter extends ArrayAdapter<String> {

        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray mSparseBooleanArray;
        ArrayList<String> mList;
        /**
         * Path of the enabled background, read once from preferences at construction and then kept
         * in step by item clicks; an empty string means no background.
         */
        String enabledPath;

        public ThemeAdapter(Context context, int resoureid, ArrayList<String> list) {
            super(context, resoureid, list);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<String>();
            this.mList = list;
            // Inserted into the caller's list itself, so every image position is shifted up by one
            // and index 0 is never a file.
            this.mList.add(0, "add background");
            enabledPath = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
        }

        /* To get path of checked items(photos) */
        public ArrayList<String> getCheckedItems() {
            // Walks every position and collects the paths that are ticked. Index 0 is never ticked
            // by selectallphotos or by a click, so the placeholder never reaches deletion.
            ArrayList<String> mTempArry = new ArrayList<String>();
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }
            return mTempArry;
        }

        /* Number of checked items(photos) plus one */
        public Integer getCheckedcounts() {
            // Starts at 1 rather than 0; the click handler compares the result plus one with the
            // list size to spot the tap that completes a full selection.
            Integer in = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    in++;
                }
            }
            return in;
        }

        /**
         * Plain number of ticked positions, shown in the "Selected" counter.
         */
        public Integer getCheckedCountForTextView() {
            Integer in = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    in++;
                }
            }
            Log.d("KLKL", "" + in);
            return in;
        }

        /* select */
        public void selectallphotos() {
            // Ticks every image but forces the placeholder at 0 to false, then redraws the grid
            // and switches the button to its "unselect all" state.
            for (int i = 0; i < mList.size(); i++) {
                if (i == 0)
                    mSparseBooleanArray.put(i, false);
                else
                    mSparseBooleanArray.put(i, true);
            }
            notifyDataSetInvalidated();
            selectDeselectAllButton.setSelected(true);
            selectDeselectAllButton.setImageResource(R.drawable.unselect_all);
            themesCountTextView.setText(String.valueOf(getCheckedCountForTextView()) + " Selected");
        }

        /* Deselect */
        public void Deselectallphotos() {
            // Clears every position, redraws, and resets the button and the counter to zero.
            for (int i = 0; i < mList.size(); i++) {
                mSparseBooleanArray.put(i, false);
            }
            notifyDataSetInvalidated();
            selectDeselectAllButton.setSelected(false);
            selectDeselectAllButton.setImageResource(R.drawable.select_all);
            themesCountTextView.setText(String.valueOf(getCheckedCountForTextView()) + " Selected");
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled, so each marker's visibility is set both ways on every bind to
            // clear state from the previous item.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_adapter_bakground_items, null);
                holder = new ViewHolder();
                holder.themepicture = (ImageView) convertView.findViewById(R.id.imageView);
                holder.mCheckBox = (Button) convertView.findViewById(R.id.rememberMeCheckBox);
                holder.mCheckBox.setClickable(false);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.checkBoxButtonImage = (ImageView) convertView.findViewById(R.id.checkBoxButtonImage);
                holder.checkBoxButtonImage.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String photopath = mList.get(position);
            // Shows the "in use" marker on the item whose path matches enabledPath, ignoring case.
            if (photopath.equalsIgnoreCase(enabledPath)) {
                holder.checkBoxButtonImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkBoxButtonImage.setVisibility(View.GONE);
            }
            boolean checkState = mSparseBooleanArray.get(position);
            if (checkState) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
            // The placeholder gets a fixed drawable instead of a loaded image, and it carries the
            // marker when no background is enabled.
            if (position == 0) {
                Log.d("posiotion at zero", "0 ");
                holder.themepicture.setImageDrawable(getResources().getDrawable(R.drawable.lock_button_normal));
                if (TextUtils.isEmpty(enabledPath)) {

                    holder.checkBoxButtonImage.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                }

            } else {
                imageLoader.DisplayImage(photopath, holder.themepicture);
            }
            // A new listener is attached on each bind so it captures this position and path.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("selection", enableSelectionMode + "");
                    if (enableSelectionMode) {
                        // In selection mode the placeholder cannot be ticked; taps on it do
                        // nothing.
                        if (position != 0) {
                            boolean value = mSparseBooleanArray.get(position);
                            Log.d("vvvvv", value + "");
                            Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);

                            // Unticking any image means not everything is ticked, so the
                            // select-all button goes back to "select all".
                            if (value) {
                                selectDeselectAllButton.setSelected(false);
                                selectDeselectAllButton.setImageResource(R.drawable.select_all);
                                btn.setVisibility(View.GONE);
                            }
                            // Example: five entries (placeholder and four images) with three
                            // ticked. getCheckedcounts returns 4, and 4 + 1 equals the size 5, so
                            // this tap, which ticks the fourth image, switches the button to
                            // "unselect all".
                            if (!value) {
                                // the list also holds the "add background" entry, which is never checked
                                if (mList.size() == getCheckedcounts() + 1) {
                                    selectDeselectAllButton.setSelected(true);
                                    selectDeselectAllButton.setImageResource(R.drawable.unselect_all);
                                }
                                btn.setVisibility(View.VISIBLE);
                            }
                            // The map flips only after the counts above are read, so those checks
                            // see the state from before this tap.
                            mSparseBooleanArray.put(position, !value);
                            themesCountTextView.setText(String.valueOf(getCheckedCountForTextView()) + " "
                                    + getString(R.string.selected));
                        }
                    } else {

                        // Outside selection mode a tap picks the background: the placeholder turns
                        // backgrounds off and clears the path, and an image stores its path and
                        // turns them on.
                        if (position == 0) {
                            sharedPrefSettings.edit().putBoolean(Constants.IS_BACKGROUND_ENABLED, false).commit();
                            sharedPrefSettings.edit().putString(Constants.ENABLED_BACKGROUND_PATH, "").commit();
                            enabledPath = "";
                        } else {
                            sharedPrefSettings.edit().putBoolean(Constants.IS_BACKGROUND_ENABLED, true).commit();
                            sharedPrefSettings.edit().putString(Constants.ENABLED_BACKGROUND_PATH, photopath).commit();
                            enabledPath = photopath;
                        }
                        // Redraw so the "in use" marker moves to the newly chosen item.
                        notifyDataSetInvalidated();
                    }
                }
            });
            // A long press enters selection mode and then reuses the click handler through
            // performClick, so the pressed image becomes the first tick.
            convertView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    BackGroundThemeChooserActivity.this.enableSelectionMode = true;
                    titleRelativeLayout.setVisibility(View.GONE);
                    SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
                    v.performClick();
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * Lists the background directory off the main thread and hands the paths to a new adapter on
     * the main thread.
     */
    public class loadGridViewItems extends AsyncTask<Void, Void, Void> {

        /**
         * Owned by this task run; it becomes the activity's list only in onPostExecute.
         */
        private final ArrayList<String> loadedPaths = new ArrayList<String>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File filedirectory = new File(Constants.backGroundImagepath);
                // listFiles returns null when the directory is missing or unreadable, leaving the
                // list empty so the grid shows only the placeholder.
                File files[] = filedirectory.listFiles();
                // Filled into this task's own list, which replaces the shown list once loading ends.
                loadedPaths.clear();
                if (files != null) {
                    for (File file : files) {
                        loadedPaths.add(file.getPath());
                        Log.d("333", file.getPath());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            photosPathWithinDirectory = loadedPaths;
            // A new adapter for each load, so ticks and enabledPath start again from stored
            // preferences.
            themeAdapter = new ThemeAdapter(getContext(), R.layout.grid_adapter_theme_items, photosPathWithinDirectory);
            gridView.setAdapter(themeAdapter);
        }

    }

    /* Dialog to confirm deleting the selected backgrounds */
    private void showBackgroundDeleteDialog() {
        // Kept in a field so onDestroy can dismiss it if it is still showing.
        final Dialog backgroundDialog = new Dialog(getContext());
        backgroundDeleteDialog = backgroundDialog;
        backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        backgroundDialog.setContentView(R.layout.dialog_delete_profile);
        Window window = backgroundDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView titleTextView = (TextView) window.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.alert));
        Button positiveButton = (Button) window.findViewById(R.id.dialogPositiveButton);
        TextView descriptionTextView = (TextView) window.findViewById(R.id.descriptionTextView);
        descriptionTextView.setText(getString(R.string.delete_background));
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundDialog.isShowing()) {
                    backgroundDialog.cancel();
                }
                // On confirm, each ticked file is deleted, and if it was the enabled background
                // (path compared ignoring case), backgrounds are turned off and the stored path is
                // cleared.
                ArrayList<String> selectedBackgrounds = themeAdapter.getCheckedItems();
                Log.d("SIZE", selectedBackgrounds.size() + " ");
                String enabledThemePath = sharedPrefSettings.getString(Constants.ENABLED_BACKGROUND_PATH, "");
                for (int i = 0; i < selectedBackgrounds.size(); i++) {
                    Log.d("file", selectedBackgrounds.get(i) + " ");
                    File file = new File(selectedBackgrounds.get(i));
                    file.delete();
                    if (file.getAbsolutePath().equalsIgnoreCase(enabledThemePath)) {
                        sharedPrefSettings.edit().putBoolean(Constants.IS_BACKGROUND_ENABLED, false).commit();
                        sharedPrefSettings.edit().putString(Constants.ENABLED_BACKGROUND_PATH, "").commit();
                    }
                }
                enableSelectionMode=false;
                themeAdapter.Deselectallphotos();
                titleRelativeLayout.setVisibility(View.VISIBLE);
                SelectionModeRelativeLayout.setVisibility(View.GONE);
                // Run directly to relaunch the loading task, so the grid is rebuilt without the
                // deleted files.
                onStart();
                Toast.makeText(getContext(), getString(R.string.delete_background_done), Toast.LENGTH_LONG).show();

            }
        });

        Button negativeButton = (Button) window.findViewById(R.id.dialogNegativeButton);
        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundDialog.isShowing()) {
                    backgroundDialog.cancel();
                }
            }
        });
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1);
        Utils.setFontStyleWhitneyMedium(getContext(), descriptionTextView, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), positiveButton, -1);
        Utils.setFontStyleWhitneySemiBold(getContext(), negativeButton, -1);
        backgroundDialog.show();
    }
    /**
     * Set before launching another screen of this app and cleared in onStart; onStop reads it to
     * tell leaving by navigation apart from leaving by other means.
     */
    boolean isNavigated =false;
    @Override
    protected void onStop() {
        // Runs whenever this screen stops being visible.
        Debugger.logE("background  onStop");
        super.onStop();


            // keyCode holds the last key seen by onKeyDown. If no navigation was started and that
            // key was not Back, the lock screen is flagged for display and the screen finishes
            // with RESULT_OK.
            if(!isNavigated&& keyCode != KeyEvent.KEYCODE_BACK)
            {
                Debugger.logD("background  Home button pressed");

                sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
            else if(keyCode == KeyEvent.KEYCODE_BACK)
            {
            Debugger.logD("background back button pressed");
                // After a Back press, the screen finishes with RESULT_CANCELED.
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                finish();
            }


    }

    @Override
    protected void onDestroy() {
        // Dismissed first so the dialog's window is not left attached after the activity is gone.
        if (backgroundDeleteDialog != null && backgroundDeleteDialog.isShowing()) {
            backgroundDeleteDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * Last key code seen by onKeyDown, read by onStop; it starts at 0.
     */
    int keyCode=0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Only records the key; handling is left to the superclass, which for Back finishes the
       // activity and so leads to onStop.
       this.keyCode=keyCode;
        return super.onKeyDown(keyCode, event);
    }
}
