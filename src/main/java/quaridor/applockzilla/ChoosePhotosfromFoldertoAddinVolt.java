/*
 * Shows the photos that sit directly in one chosen folder as a grid, and moves the ones the user
 * selects into a hidden vault folder. onCreate reads the folder path from the intent and starts
 * loadGridViewItems, which queries MediaStore off the main thread and then builds ImageAdapter. A
 * long press enters selection mode. The lock button records the folder in the database and checks
 * the media limit, then runs movingphotos, which finishes the activity with RESULT_OK. isNavigated
 * and keyCode are set by navigation and key handling and read in onStop to tell a home press from
 * a back press.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.lazygridViewLoad.ImageLoader;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ChoosePhotosfromFoldertoAddinVolt extends Activity {
    GridView gridView;
    /**
     * timestamp is the vault subfolder name for this folder; it is replaced by the stored name
     * when the folder is already in the vault table.
     */
    String SelectedDirectoryPath,  SelectedDirectoryName, timestamp;
    ArrayList<String> selecteditems;
    private ImageAdapter imageAdapter;
    ImageButton selectArrawImageButton, selectDeselectAllButton, lockAllPhotoButton;
    SharedPreferences sharedPrefSettings;
    TextView photosCountTextView;
    RelativeLayout titleRelativeLayout, SelectionModeRelativeLayout;
    ImageLoader imageLoader;
    /**
     * Filled by loadGridViewItems and passed to ImageAdapter as the same list object, so the
     * adapter positions index this list.
     */
    private ArrayList<String> photosPathWithinDirectory;
    /**
     * Static and set once the grid is laid out; getView uses it to size each row's check overlay,
     * so it must be computed before setAdapter.
     */
    public static int photoWidthinPx;
    ProgressDialog loading = null;
    /**
     * Last key passed to onKeyDown; onStop compares it with KEYCODE_BACK to choose the activity
     * result.
     */
    int keyCode = 0;
    ImageView gridloading;
    /**
     * Set before leaving on purpose (viewer, finished move, viewer result) so that onStop does not
     * treat the stop as a home press; onStart clears it.
     */
    boolean isNavigated = false;
    final int START_ACTIVITY_FOR_RESULT = 112;
    /**
     * While true, a tap toggles a photo's check state instead of opening the full-screen viewer.
     */
    public boolean enableSelectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_volt_choose_specific_imagetoaddin_volt);
        imageLoader = new ImageLoader(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            SelectedDirectoryPath = extras.getString("selectedDirectoryPath");
        }
        // Millisecond time followed by a five-digit random number, so two folders added in the
        // same millisecond still get different vault names.
        timestamp = System.currentTimeMillis() + String.valueOf(randInt(10000, 99999));
        sharedPrefSettings = getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        TextView titleTextView = findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getContext(), titleTextView, -1.0F);
        photosPathWithinDirectory = new ArrayList<>();
        // SelectedDirectoryPath must be present in the extras, because new File throws on a null
        // path.
        File file = new File(SelectedDirectoryPath);
        SelectedDirectoryName = file.getName();
        SelectionModeRelativeLayout = findViewById(R.id.SelectionModeRelativeLayout);
        titleRelativeLayout = findViewById(R.id.titleRelativeLayout);
        selectArrawImageButton = findViewById(R.id.selectArrowImageButton);
        selectArrawImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode and clears every check, so the next tap opens the viewer
                // again.
                enableSelectionMode = false;
                titleRelativeLayout.setVisibility(View.VISIBLE);
                SelectionModeRelativeLayout.setVisibility(View.GONE);
                imageAdapter.Deselectallphotos();
            }
        });

        photosCountTextView = findViewById(R.id.photosCountTextView);
        selectDeselectAllButton = findViewById(R.id.selectAllPhotoButton);
        selectDeselectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state records whether everything is checked, so one button
                // works as both select-all and deselect-all.
                if (selectDeselectAllButton.isSelected()) {
                    imageAdapter.Deselectallphotos();
                } else {
                    imageAdapter.selectallphotos();
                }
            }
        });
        lockAllPhotoButton = findViewById(R.id.lockAllPhotoButton);
        lockAllPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths of the checked photos, in grid order; an empty result only shows a prompt.
                selecteditems = imageAdapter.getCheckedItems();
                if (selecteditems.size() > 0) {
                    DatabaseHelper dbh = new DatabaseHelper(getContext());
                    DatabaseHelper.initializeInstance(getContext(), dbh);
                    // An empty result means the folder has no vault entry yet; then a row is added
                    // with the new timestamp and the photos table is backed up to a file.
                    String isexisttimestamp = dbh.checkDerictoryAlreadyExistInPhotoVolt(SelectedDirectoryPath);
                    if (TextUtils.isEmpty(isexisttimestamp)) {
                        dbh.insertIntoPhotoVoltTable(SelectedDirectoryPath, timestamp);
                        new BackupForPhotosTable().execute();
                    } else {
                        // Reuses the existing vault subfolder so that photos from the same source
                        // folder end up together.
                        timestamp = isexisttimestamp;
                    }
                    // Runs before the limit check, so the database row and folder already exist
                    // even when the move is refused below.
                    createSecuredirectoryifNotExist(timestamp);
                    int mediaCount = sharedPrefSettings.getInt(Constants.IMAGE_COUNT_FOR_PRO, 0);
                    mediaCount = mediaCount + selecteditems.size();
                    // The stored count plus this selection decides the limit; for example a stored
                    // 8 plus 5 selected gives 13, which is refused if FREE_APPS is smaller and
                    // both user checks match.
                    if (mediaCount > Constants.FREE_APPS && Utils.checkUserIsLimitedApp(getContext()) && !Utils.checkUserIsFreeOrPaid(getContext())) {
                        Toast.makeText(getContext(), getString(R.string.lock_restriction_msg_for_media, Constants.FREE_APPS), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The count is saved before the move starts, so it includes photos whose move
                    // later fails.
                    sharedPrefSettings.edit().putInt(Constants.IMAGE_COUNT_FOR_PRO, mediaCount).commit();
                    new movingphotos().execute();
                } else {
                    Toast.makeText(getContext(), getString(R.string.select_photo), Toast.LENGTH_LONG).show();
                }
            }
        });
        gridloading = findViewById(R.id.gridloading);
        // The grid and adapter do not exist until this task's onPostExecute runs, so handlers that
        // use imageAdapter need the load to have finished.
        new loadGridViewItems().execute();
    }

    /**
     * Check state is kept per grid position in mSparseBooleanArray, not per view, because rows are
     * recycled; positions never set read as false.
     */
    public class ImageAdapter extends ArrayAdapter<String> {
        /**
         * Keeps the select-all button in step with one toggle: any uncheck shows select_all, and a
         * check that completes the set shows unselect_all, before the new state is stored under
         * the button's Integer tag.
         */
        CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    selectDeselctAllPhotos.setSelected(false);
                    selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
                }
                if (isChecked && mList.size() == (getCheckedcounts())) {
                    selectDeselctAllPhotos.setSelected(true);
                    selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
                }
                mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            }
        };
        Context mContext;
        LayoutInflater mInflater;
        SparseBooleanArray mSparseBooleanArray;
        ArrayList<String> mList;
        ImageButton selectDeselctAllPhotos;

        public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList, ImageButton imageButton) {
            super(context, resoureid, imageList);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mSparseBooleanArray = new SparseBooleanArray();
            mList = new ArrayList<>();
            // The adapter keeps the caller's list itself, not a copy, so its positions match
            // photosPathWithinDirectory.
            mList = imageList;
            selectDeselctAllPhotos = imageButton;
        }

        public ArrayList<String> getCheckedItems() {
            ArrayList<String> mTempArry = new ArrayList<>();
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }
            return mTempArry;
        }

        // Counts the checked items plus the one about to be checked.
        public Integer getCheckedcounts() {
            Integer count = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Counts only what is stored, unlike getCheckedcounts, and so is the number shown in the
         * "selected" label.
         */
        public Integer getCheckedCountForTextView() {
            Integer count = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    count++;
                }
            }
            Log.d("KLKL", "" + count);
            return count;
        }

        public void selectallphotos() {
            for (int i = 0; i < mList.size(); i++) {
                mSparseBooleanArray.put(i, true);
            }
            // Invalidating makes the grid call getView again for every visible row, so the check
            // overlays match the new state.
            notifyDataSetInvalidated();
            selectDeselctAllPhotos.setSelected(true);
            selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
            photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
        }

        public void Deselectallphotos() {
            for (int i = 0; i < mList.size(); i++) {
                mSparseBooleanArray.put(i, false);
            }
            notifyDataSetInvalidated();
            selectDeselctAllPhotos.setSelected(false);
            selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
            photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rebinds a recycled or new row to the photo at position and sets fresh click handlers
         * each time, so each handler refers to the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout is inflated only once per recycled view; later calls take the
            // ViewHolder from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_adapter_multiphoto_item_selection, null);
                holder = new ViewHolder();
                holder.imageVeiw = (quaridor.applockzilla.SquareImageView) convertView.findViewById(R.id.profilePicture);
                holder.mCheckBox = (Button) convertView.findViewById(R.id.rememberMeCheckBox);
                // The overlay is made square at photoWidthinPx so it covers the thumbnail.
                holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(photoWidthinPx, photoWidthinPx));
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.mCheckBox.setClickable(false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The overlay is shown only for checked positions, because a recycled view may still
            // show the state of its previous photo.
            boolean checkState = mSparseBooleanArray.get(position);
            holder.imageVeiw.setSelected(checkState);
            if (checkState) {
                holder.mCheckBox.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
            String photopath = mList.get(position);
            Log.d("GGGGGGGG", position + "  " + gridView.getFirstVisiblePosition());
            imageLoader.DisplayImage(photopath, holder.imageVeiw);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's state is updated before the toggle is stored. For example, with
                    // 5 photos and 4 checked, checking the fifth makes getCheckedcounts return 5,
                    // equal to the size, so the button flips to unselect_all.
                    if (enableSelectionMode) {
                        boolean value = mSparseBooleanArray.get(position);
                        Log.d("vvvvv", "" + value);
                        final Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);
                        if (value) {
                            selectDeselctAllPhotos.setSelected(false);
                            selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
                            btn.setVisibility(View.GONE);
                        }
                        if (!value) {
                            if (mList.size() == getCheckedcounts()) {
                                selectDeselctAllPhotos.setSelected(true);
                                selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
                            }
                            btn.setVisibility(View.VISIBLE);
                        }
                        // Stores the toggle after the button checks above, which rely on the old
                        // state.
                        mSparseBooleanArray.put(position, !value);
                        photosCountTextView.setText(getCheckedCountForTextView() + " " + getString(R.string.selected));
                    } else {

                        // The viewer gets the whole path list and this position; its result comes
                        // back to onActivityResult.
                        isNavigated = true;
                        Intent intent = new Intent(mContext, ImageFullScreenViewActivity.class);
                        intent.putExtra("MediaObjects", mList);
                        intent.putExtra("Position", position);
                        intent.putExtra("ScreenName", getString(R.string.gallery_image));
                        startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);
                    }
                }
            });
            // A long press turns on selection mode and then fires the click handler, so the
            // pressed photo becomes the first checked one.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    enableSelectionMode = true;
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
     * Collects the photo paths in the background, then builds the adapter and grid on the main
     * thread; the spinner runs in between.
     */
    public class loadGridViewItems extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gridloading.setVisibility(View.VISIBLE);
            showanimation(gridloading, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                // The LIKE pattern also matches files in subfolders and paths that merely contain
                // the folder path, so the loop below filters the rows again.
                Cursor subcursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + " like ? ", new String[]{"%" + SelectedDirectoryPath + "%"}, null);
                if (subcursor != null) {
                    int datacolumnIndex = subcursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    for (int j = 0; j < subcursor.getCount(); j++) {
                        subcursor.moveToPosition(j);
                        String pathInDirectory = subcursor.getString(datacolumnIndex);
                        // Keeps a row only when its parent path equals the chosen folder, ignoring
                        // case; with /sdcard/DCIM chosen, /sdcard/DCIM/Camera/a.jpg matches the
                        // LIKE but is dropped here.
                        String pathParentDirectoryName = pathInDirectory.substring(0, pathInDirectory.lastIndexOf("/"));
                        if (pathParentDirectoryName.equalsIgnoreCase(SelectedDirectoryPath)) {
                            photosPathWithinDirectory.add(pathInDirectory);
                            Log.d("JKJKJKJ", pathInDirectory);
                        }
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

            // Built on the main thread after the background work, so the list is complete before
            // the adapter sees it.
            imageAdapter = new ImageAdapter(getContext(), R.layout.grid_adapter_multiphoto_item_selection, photosPathWithinDirectory, selectDeselectAllButton);
            gridView = findViewById(R.id.gridview);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthinpx = displaymetrics.widthPixels;
            int widthindp = (int) (widthinpx / getResources().getDisplayMetrics().density);
            // One column per full 100 dp of width, with 10 dp gaps on both sides of every column.
            // For a 1080 px screen at density 3: 360 dp, 3 columns, 360 − 40 = 320 dp, 106 dp
            // each, and 106 × 3 + 1 = 319 px.
            int columnNo = (widthindp / 100);
            gridView.setNumColumns(columnNo);
            int totalMargin = widthindp - ((columnNo + 1) * 10);
            int marginSpace = (totalMargin / columnNo);
            photoWidthinPx = (int) (marginSpace * getResources().getDisplayMetrics().density) + 1;
            gridView.setAdapter(imageAdapter);
            gridloading.setVisibility(View.GONE);
            showanimation(gridloading, false);
        }
    }

    /**
     * Moves each selected file into the vault subfolder, shows a "moved/total" count, and counts
     * the files that still remain in the source folder as failures.
     */
    public class movingphotos extends AsyncTask<Void, String, Void> {
        int failedmoves = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loading = ProgressDialog.show(getContext(), getString(R.string.please_wait), getString(R.string.moving_photos));
            } catch (Exception ignored) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            int totalFilesToMove = selecteditems.size(), filesmoved = 0;
            for (int i = 0; i < selecteditems.size(); i++) {
                File fileinDirectory = new File(selecteditems.get(i));
                File newfilee = new File(Constants.secureImagesvoltpath + timestamp + "/" + fileinDirectory.getName());
                // renameTo works only on the same filesystem; when it returns false the
                // copy-and-delete path below is used instead.
                boolean moved = fileinDirectory.renameTo(newfilee);

                if (moved) {

                    Log.d("file moved", "true " + newfilee.getPath());
                    try {
                        // Single quotes are doubled so that a path with an apostrophe stays inside
                        // the SQL string literal in the selection.
                        String fileName = fileinDirectory.getPath().replaceAll("'", "''");
                        // Removes the MediaStore row for the old path, so galleries no longer list
                        // the moved photo.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "='" + fileName + "'", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    filesmoved += 1;
                    publishProgress(filesmoved + "/" + totalFilesToMove);
                } else {
                    moveFile(SelectedDirectoryPath + "/", fileinDirectory.getName(), Constants.secureImagesvoltpath + timestamp + "/");
                    // moveFile swallows its errors, so a source file that still exists is what
                    // marks a failed copy; any partial copy in the vault is then deleted.
                    if (fileinDirectory.exists()) {
                        newfilee.delete();
                        failedmoves++;
                        continue;
                    }
                    filesmoved += 1;
                    publishProgress(filesmoved + "/" + totalFilesToMove);
                    try {
                        // Asks the media scanner to rescan the old path, which now has no file, so
                        // its gallery entry can be dropped.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileinDirectory.getPath())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                // A general media-mounted broadcast after the loop asks for a wider media refresh
                // once all files are handled.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            loading.setMessage(values[0] + " " + getString(R.string.moving_photos));
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception ignored) {
            }
            // Marks the exit as deliberate, so the onStop that follows finish does not treat it as
            // a home press.
            isNavigated = true;
            Intent intent = new Intent();
            intent.putExtra("RESULT", "RESULT_OK");
            setResult(Activity.RESULT_OK, intent);
            Debugger.logE("choose photo  send data ok");
            finish();
            Toast.makeText(getContext(), failedmoves > 0 ? getString(R.string.moving_photos_failed) : getString(R.string.moving_photos_done), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Each return to the screen starts outside selection mode and with no navigation recorded.
     */
    @Override
    protected void onStart() {
        super.onStart();
        enableSelectionMode = false;
        isNavigated = false;
    }

    /**
     * Writes the photos table as text from generateBackupFileForPhotosTable to a fixed file in the
     * vault path, replacing any earlier file.
     */
    private class BackupForPhotosTable extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            File databaseBackupFile = new File(Constants.secureImagesvoltpath + "photosTableBackup.txt");
            boolean isfileCreated = false;
            try {
                // The old file is deleted first so createNewFile returns true; if it still returns
                // false, nothing is written.
                databaseBackupFile.delete();
                isfileCreated = databaseBackupFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (isfileCreated) {
                DatabaseHelper dbh = new DatabaseHelper(getContext());
                DatabaseHelper.initializeInstance(getContext(), dbh);
                String data = dbh.generateBackupFileForPhotosTable();
                try (FileWriter fw = new FileWriter(databaseBackupFile.getAbsoluteFile());
                     BufferedWriter bw = new BufferedWriter(fw)) {
                    bw.write(data);
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Copies inputPath+inputFile to outputPath in 1 KB chunks, creating the output folder if
     * needed, then deletes the source. Any exception is only logged, so the caller must check the
     * files afterwards.
     */
    private void moveFile(String inputPath, String inputFile, String outputPath) {
        try {
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = new FileInputStream(inputPath + inputFile);
                 OutputStream out = new FileOutputStream(outputPath + inputFile)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.flush();
                out.close();
            }
            // Reached only when the whole copy finished without an exception, so the source is
            // never deleted after a partial copy.
            new File(inputPath + inputFile).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
            fnfe1.printStackTrace();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Both ends are included: nextInt(max − min + 1) with 10000 and 99999 gives 0 to 89999, and
     * adding min gives 10000 to 99999.
     */
    public int randInt(int min, int max) {
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    private Context getContext() {
        return this;
    }

    /**
     * mkdirs also creates missing parent folders; the result is only printed, and a folder that
     * cannot be created is not reported to the caller.
     */
    public void createSecuredirectoryifNotExist(String encrypteddirectoryName) {
        File dir = new File(Constants.secureImagesvoltpath + encrypteddirectoryName);
        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");
        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println("Directory created");
                } else {
                    System.out.println("Directory is not created");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses any progress dialog, then finishes the activity with a result chosen from
     * isNavigated and the last key.
     */
    @Override
    protected void onStop() {
        Debugger.logE("choose photo  onStop");
        try {
            if (loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception ignored) {
        }
        super.onStop();
        // A stop with no navigation and no back key counts as leaving the app, so the lock screen
        // flag is set before finishing with RESULT_OK.
        if (!isNavigated && keyCode != KeyEvent.KEYCODE_BACK) {
            Debugger.logD("choose photo  Home button pressed");
            sharedPrefSettings.edit().putBoolean(Constants.SHOULD_DISPLAY_LOCK_SCREEN, true).commit();
            //set result for home button press
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            Debugger.logD("choose photo back button pressed");
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * The key is stored before anything else so that onStop can read it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        this.keyCode = keyCode;
        if (enableSelectionMode) {
            // In selection mode, back only leaves the mode; keyCode is cleared so a later stop is
            // not taken as a back press.
            this.keyCode = 0;
            selectArrawImageButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * true starts an endless linear spin of two full turns every 2000 ms around the view's centre;
     * false stops it.
     */
    private void showanimation(ImageView view, boolean value) {
        try {
            if (!value) {
                view.clearAnimation();
            } else {
                final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
                final int ROTATION_ANIMATION_DURATION = 2000;
                Animation mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
                mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
                mRotateAnimation.setRepeatCount(Animation.INFINITE);
                mRotateAnimation.setRepeatMode(Animation.RESTART);
                view.startAnimation(mRotateAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A RESULT_OK from the full-screen viewer is passed on as this activity's own RESULT_OK, with
     * isNavigated set so onStop does not overwrite it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Debugger.logE("choose photo  Yatta got result " + requestCode + " " + resultCode);
        switch (requestCode) {
            case Constants.START_ACTIVITY_FOR_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    Debugger.logE("choose photo  Yatta send to folder ");
                    isNavigated = true;
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Caches one grid row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        SquareImageView imageVeiw;
        Button mCheckBox;
        ProgressBar progressBar;
    }
}
