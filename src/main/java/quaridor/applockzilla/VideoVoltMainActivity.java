/*
 * Shows the vault's hidden video folders as a grid and moves the videos of selected folders back
 * to their recorded original locations. Each onStart clears the parallel path and count lists and
 * runs loadGridViewItems, which scans the secured video directory off the main thread, then sizes
 * the grid and builds an ImageAdapter whose position 0 is an add-to-vault tile. The adapter keeps
 * per-position selection in a SparseBooleanArray, loads folder thumbnails with
 * generatedirectorythumbnailTask into the shared bitmapArray cache, and enters selection mode on a
 * long click. The unlock button runs movingphotos over the checked folders, then re-runs onStart
 * so the emptied folders are removed and the grid reloads.
 */
package quaridor.applockzilla;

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
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Most views are looked up through getActivity().findViewById rather than the inflated fragment
 * view, so the header, selection bar and buttons it wires up belong to the host activity's
 * hierarchy.
 */
public class VideoVoltMainActivity extends Fragment {

    /**
     * Progress dialog created by movingphotos.onPreExecute; it is also read in onProgressUpdate
     * and onPostExecute.
     */
    ProgressDialog loading = null;
    /**
     * Paths of non-empty vault folders, filled by getallDirectorywithvideo. Once the adapter is
     * built this same list object gains the placeholder entry at index 0.
     */
    ArrayList<String> directorywithvideos = new ArrayList<String>();
    /**
     * File counts parallel to directorywithvideos, index for index. The adapter constructor
     * inserts a 0 at index 0 so countarray.get(position) still matches the grid position after the
     * placeholder is added.
     */
    ArrayList<Integer> countarray = new ArrayList<Integer>();
    GridView gridView;
    /**
     * enableSelectionMode is static and decides whether a tile click toggles a checkmark or opens
     * a screen; the long-click listener sets it, and the arrow button and movingphotos clear it.
     */
    public static boolean isNavigated = false, enableSelectionMode = false;
    /**
     * Checkbox overlay size in pixels. It is computed in loadGridViewItems.onPostExecute before
     * the adapter exists, and getView reads it when it inflates a new tile.
     */
    public static int photowidthinpx;
    ImageButton helpButton;
    /**
     * True between onStart and onStop, i.e. while this fragment is started.
     */
    public static boolean isVideoVaultInfront = false;
    RelativeLayout SelectionModeRelativeLayout;
    /**
     * Static so that the static onBackPress can reach it; it holds whatever button the most recent
     * onActivityCreated found.
     */
    static ImageButton selectArrawImageButton;
    TextView photosCountTextView;
    RelativeLayout titleRelativeLayout;
    Button photoButton, videoButton;
    TextView noPhoptosInVaultTextView;
    ImageButton selectDeselectAllButton;
    ImageView gridloading;
    ImageButton unlockAllVideoButton;
    int keyCode = 0;
    final int START_ACTIVITY_FOR_RESULT = 112;
    private ImageAdapter imageAdapter;
    SharedPreferences sharedPrefSettings ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; all view lookups and listeners are set up later in onActivityCreated,
        // once the activity's views can be found.
        View v = inflater.inflate(R.layout.activity_video_volt_main_activity, container, false);
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static void onBackPress() {
        // Leaves selection mode by reusing the arrow button's click listener. This needs
        // onActivityCreated to have run, since that is where the static button is assigned.
        selectArrawImageButton.performClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Settings preferences, read and decremented by movingphotos to keep the stored video
        // count in step with the files taken out of the vault.
        sharedPrefSettings = getActivity().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Context.MODE_PRIVATE);
        
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);

        noPhoptosInVaultTextView = (TextView) getActivity().findViewById(R.id.nophotosInVault);
        // Create Directory If Not exsist
        createSecuredirectoryifNotExist(Constants.secureVideosvoltpath);

        ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
        leftBarButton.setVisibility(View.VISIBLE);
        leftBarButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentContainerActivity) getActivity()).toggleSlidingMenu();
            }
        });

        SelectionModeRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.SelectionModeRelativeLayout);
        titleRelativeLayout = (RelativeLayout) getActivity().findViewById(R.id.titleRelativeLayout);
        selectArrawImageButton = (ImageButton) getActivity().findViewById(R.id.selectArrowImageButton);
        photosCountTextView = (TextView) getActivity().findViewById(R.id.photosCountTextView);

        photoButton = (Button) getActivity().findViewById(R.id.photoButton);
        videoButton = (Button) getActivity().findViewById(R.id.videoButton);

        // The photos button shows the number of non-empty image folders. With zero, the label from
        // the layout is left unchanged.
        int imagesVaultCount = getallDirectorywithimagesCount();
        if (imagesVaultCount > 0) {
            String photoButtonText = getString(R.string.photos) + " <font color=#8bcaeb>" + imagesVaultCount + "</font>";
            photoButton.setText(Html.fromHtml(photoButtonText));
        }
        // Replaces this fragment with the photo vault fragment and clears its static flag so that
        // fragment does not open its media selection dialog.
        photoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                fca.switchContent(new PhotoVoltMainActivity());
                PhotoVoltMainActivity.isShowMediaSelectionDialog = false;
            }
        });

        // Leaving selection mode restores the title bar, hides the selection bar and clears every
        // checkmark; the counter text is reset to its initial value for the next selection
        // session.
        selectArrawImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSelectionMode = false;
                photosCountTextView.setText("1 Selected");
                titleRelativeLayout.setVisibility(View.VISIBLE);
                SelectionModeRelativeLayout.setVisibility(View.GONE);
                imageAdapter.Deselectallphotos();
            }
        });

        selectDeselectAllButton = (ImageButton) getActivity().findViewById(R.id.selectAllPhotoButton);
        helpButton = (ImageButton) getActivity().findViewById(R.id.helpButton1);
        // The button's selected state mirrors whether all real folders are checked;
        // selectallphotos and Deselectallphotos flip both that state and its icon.
        selectDeselectAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectDeselectAllButton.isSelected()) {
                    imageAdapter.Deselectallphotos();
                } else {
                    imageAdapter.selectallphotos();
                }
            }
        });

        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Question and answer lists are built in the same order so that index i in one
                // matches index i in the other on the FAQ screen.
                ArrayList<String> Questionlist = new ArrayList<String>();
                Questionlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_que));
                Questionlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_que));

                ArrayList<String> Answerlist = new ArrayList<String>();
                Answerlist.add(getActivity().getResources().getString(R.string.what_is_mediavault_ans));
                Answerlist.add(getActivity().getResources().getString(R.string.how_to_unlock_mediavault_ans));

                // Set before leaving for the FAQ screen so the host activity treats the switch as
                // in-app navigation.
                FragmentContainerActivity.isNavigated = true;
                Intent openFAQquestionActivity = new Intent(getActivity(), FAQquestionActivity.class);
                openFAQquestionActivity.putExtra("QuestionObjects", Questionlist);
                openFAQquestionActivity.putExtra("AnswerObjects", Answerlist);
                openFAQquestionActivity.putExtra("FAQScreenName", getString(R.string.media_vault));
                startActivityForResult(openFAQquestionActivity, Constants.START_ACTIVITY_FOR_RESULT);
            }
        });

        unlockAllVideoButton = (ImageButton) getActivity().findViewById(R.id.lockAllPhotoButton);
        unlockAllVideoButton.setImageResource(R.drawable.media_unlock);
        unlockAllVideoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is moved unless at least one folder is checked; the placeholder at
                // position 0 can never be checked, so it never reaches movingphotos.
                if (imageAdapter.getCheckedItems().size() > 0) {
                    new movingphotos().execute();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_atleast_one_directorry), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start so a later departure is not taken for in-app navigation unless a
        // handler sets it again.
        isNavigated = false;
        isVideoVaultInfront = true;
        gridView = (GridView) getActivity().findViewById(R.id.gridview);
        // The adapter is detached first because the lists it reads are cleared right below and
        // refilled on a background thread.
        gridView.setAdapter(null);
        // Both lists must be emptied here, since getallDirectorywithvideo only appends and the
        // previous adapter also prepended a placeholder.
        directorywithvideos.clear();
        countarray.clear();
        gridloading = (ImageView) getActivity().findViewById(R.id.gridloading);
        // Every start, including the call from movingphotos.onPostExecute, rescans the vault and
        // rebuilds the adapter from scratch.
        new loadGridViewItems(getActivity()).execute();
    }

    /**
     * Counts the direct subfolders of the hidden images folder that contain at least one entry.
     * Plain files at the top level are ignored, and a missing folder (listFiles returning null)
     * gives 0.
     */
    public int getallDirectorywithimagesCount() {

        String secureImagesvoltpath = Environment.getExternalStorageDirectory() + "/.Secured/.SystemData/.Images/";
        File filesecureimage = new File(secureImagesvoltpath);
        File[] directoryfiles = filesecureimage.listFiles();
        int count = 0;
        if (directoryfiles != null) {
            for (int i = 0; i < directoryfiles.length; i++) {
                File dirctoryfile = directoryfiles[i];
                if (dirctoryfile.isDirectory()) {
                    File[] subFile = dirctoryfile.listFiles();
                    if (subFile.length > 0) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    // Get all the directory with video
    public void getallDirectorywithvideo(String filepath) {

        // Runs on the loadGridViewItems background thread. For each subfolder of filepath it
        // appends the path and its entry count, so both lists grow in step; for example, folders
        // holding 3 and 0 videos add one path and a count of 3, and the empty one is deleted.
        File filesecureVideo = new File(filepath);
        File[] files = filesecureVideo.listFiles();
        if (files != null) {

            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    File[] subFile = file.listFiles();
                    if (subFile.length > 0) {
                        countarray.add(subFile.length);
                        directorywithvideos.add(file.getPath());
                    }
                    // Empty folders are removed from disk, and their database row (keyed by the
                    // folder name) is deleted, so the grid never shows empty tiles. This is also
                    // how folders emptied by movingphotos disappear on the next scan.
                    if (subFile.length == 0) {
                        file.delete();

                        // If the directory is empty delete the corresponding
                        // row from the database
                        DatabaseHelper dbh = new DatabaseHelper(getActivity());
                        // A fresh helper is created and registered for every empty folder found.
                        DatabaseHelper.initializeInstance(getActivity(), dbh);
                        dbh.deleterowfromvideovoltDetailTable(file.getName());
                    }

                }
            }
        }
    }

    // Create the directory if not exist
    public void createSecuredirectoryifNotExist(String encrypteddirectoryName) {
        // Used both for the vault's own root and, in movingphotos, for each recorded original
        // folder; mkdirs also creates any missing parents. The outcome is only printed.
        File dir = new File(encrypteddirectoryName);

        if (dir.exists() && dir.isDirectory()) {
            System.out.println("Directory exist");

        } else {
            try {
                if (dir.mkdirs()) {
                    System.out.println(getString(R.string.directory_created));
                } else {
                    System.out.println(getString(R.string.directory_not_created));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a pseudo-random number between min and max, inclusive.
     */
    public int randInt(int min, int max) {
        // nextInt(bound) yields 0 to bound-1, so for min 1 and max 6 it picks from 0..5 and adds
        // 1, giving 1..6 inclusive.
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        return randomNum;
    }

    // Methood for Moving the files from one source to another
    private void moveFile(String inputPath, String inputFile, String outputPath) {

        // Copy-then-delete move used when a rename fails. Paths are built by plain concatenation,
        // so inputPath and outputPath must end with a separator, as movingphotos passes them.
        InputStream in = null;
        OutputStream out = null;
        try {

            // create output directory if it doesn't exist
            File dir = new File(outputPath);
            // mkdirs creates the destination folder and any missing parents before the output
            // stream opens.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            in = new FileInputStream(inputPath + inputFile);
            out = new FileOutputStream(outputPath + inputFile);

            // Streams the file through a 1 KB buffer until read returns -1, so files of any size
            // are copied without loading them whole.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Streams are nulled after closing so the finally block does not close them twice and
            // the catch below can tell a copy still in progress.
            in.close();
            in = null;
            // write the output file
            out.flush();
            out.close();
            out = null;
            // delete the original file
            new File(inputPath + inputFile).delete();
        } catch (FileNotFoundException fnfe1) {
            // A source or destination that cannot be opened skips the move entirely and leaves the
            // source in place.
            fnfe1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // If the copy broke while the output was still open, the partial destination file is
            // deleted so no truncated video is left behind.
            if (out != null) {
                new File(outputPath + inputFile).delete();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Returns Bitmap of video which we can set to any View.
     * filePath is path of the file.
     */
    public Bitmap createVideoThumbnailFromPath(String filePath) {
        Bitmap thumb = null;
        try {
            try {
                // Decodes a small frame of the video and then center-crops it to 80x80; the
                // recycle option lets ThumbnailUtils free the intermediate bitmap.
                thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError the same two steps are tried exactly once more.
                thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
                thumb = ThumbnailUtils.extractThumbnail(thumb, 80, 80, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

            }

            // Any exception here, including one raised when no frame could be decoded, is
            // swallowed and the current thumb, possibly null, is returned.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 20, bytes);

        } catch (Exception e) {
        }
        return thumb;
    }

    @Override
    public void onStop() {
        Debugger.logE("videovolt  onStop");

        // Cleared before the superclass call so the flag is already false during the stop.
        isVideoVaultInfront = false;
        super.onStop();

    }

    // Setting the animation to loading icon
    private void showanimation(ImageView view, boolean value) {
        try {
            // Passing false stops any running rotation; passing true starts a new one.
            if (value == false) {
                view.clearAnimation();

            } else {
                Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
                int ROTATION_ANIMATION_DURATION = 2000;

                final float centerX = 0.5f;
                final float centerY = 0.5f;

                // Two full turns (720 degrees) per 2000 ms around the view's center, at constant
                // speed, restarting indefinitely until cleared.
                Animation mRotateAnimation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, centerX, Animation.RELATIVE_TO_SELF, centerY);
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
     * ViewHolder used by the ImageAdapter class for efficient calls ArrayAdapter recycles the views it displays
     */
    static class ViewHolder {
        /**
         * Folder thumbnail, or the add-video icon at position 0. Its tag holds the folder path so
         * a late thumbnail can confirm the view still shows that folder.
         */
        ImageView folderpicture;
        TextView foldername;
        /**
         * Checkmark overlay, shown only when the position is selected; it is made non-clickable so
         * taps reach the tile's own listener.
         */
        Button mCheckBox;
        TextView foldercount;
        /**
         * Holds the folder name and count; hidden for the placeholder tile.
         */
        LinearLayout dirnamelinearlayout;
    }

    /**
     * Grid adapter over directorywithvideos with a placeholder at position 0. Selection is stored
     * by position, so it stays valid only as long as the list is not reordered.
     */
    public class ImageAdapter extends ArrayAdapter<String> {

        Context mContext;
        LayoutInflater mInflater;
        ArrayList<String> mList;
        /**
         * Position to checked flag. Positions never stored read as false, so a fresh adapter
         * starts with nothing selected.
         */
        SparseBooleanArray mSparseBooleanArray;
        /**
         * The fragment's select/deselect-all button, kept in step with the selection through its
         * selected state and icon.
         */
        ImageButton selectDeselctAllPhotos;

        public ImageAdapter(Context context, int resoureid, ArrayList<String> imageList, ImageButton imageButton) {
            super(context, resoureid, imageList);
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = new ArrayList<String>();
            // mList now refers to the caller's list itself, so the insertion below also changes
            // directorywithvideos in the fragment.
            mList = imageList;
            mSparseBooleanArray = new SparseBooleanArray();
            // Inserted at index 0 together with the placeholder path so countarray and mList keep
            // matching indices.
            countarray.add(0, 0);
            // The placeholder string is not a real path; getView recognises the add tile by
            // position 0 rather than by this value.
            mList.add(0, "add in vault");
            selectDeselctAllPhotos = imageButton;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        // For geting the checked item
        public ArrayList<String> getCheckedItems() {
            // Returns the paths at every position marked true, in grid order; used by the unlock
            // button and movingphotos.
            ArrayList<String> mTempArry = new ArrayList<String>();

            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    mTempArry.add(mList.get(i));
                }
            }

            return mTempArry;
        }

        // Number of checked items plus one
        public Integer getCheckedcounts() {
            // Starts at 1, so three checked folders yield 4. The click handler compares this plus
            // one with the list size to tell whether the tap about to happen completes the
            // selection.
            Integer in = 1;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    in++;
                }
            }
            return in;
        }

        // Number of checked items
        public Integer getCheckedCountForTextView() {
            Integer in = 0;
            for (int i = 0; i < mList.size(); i++) {
                if (mSparseBooleanArray.get(i)) {
                    in++;
                }
            }
            return in;
        }

        // For selecting all the items
        public void selectallphotos() {

            // Position 0 is explicitly kept unchecked so the placeholder is never included in
            // getCheckedItems.
            for (int i = 0; i < mList.size(); i++) {
                if (i == 0) {
                    mSparseBooleanArray.put(i, false);

                } else {
                    mSparseBooleanArray.put(i, true);

                }
            }
            // Invalidation forces the grid to rebind every visible tile so the checkmark
            // visibility follows the new flags.
            notifyDataSetInvalidated();
            selectDeselctAllPhotos.setSelected(true);
            selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);
            photosCountTextView.setText(getCheckedCountForTextView() + " " + "Selected");
        }

        // For deselecting all the items.
        public void Deselectallphotos() {

            // Every position, placeholder included, is set to false rather than removed, leaving
            // the counter at 0.
            for (int i = 0; i < mList.size(); i++) {

                mSparseBooleanArray.put(i, false);

            }
            notifyDataSetInvalidated();
            selectDeselctAllPhotos.setSelected(false);
            selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
            photosCountTextView.setText(getCheckedCountForTextView() + " " + "Selected");

        }

        // get the view for the item
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)

        {
            ViewHolder holder;

            // For position 0 this is the placeholder string, so the File and database lookups
            // below also run on it.
            final String filedirectorypath = mList.get(position);
            File file = new File(filedirectorypath);

            if (convertView == null) {

                // New tiles are inflated only when no recycled view is offered; the holder is
                // stored as the tag so recycled views skip the findViewById calls.
                convertView = mInflater.inflate(R.layout.grid_adapter_multiphoto_item_selection_directories, null);
                holder = new ViewHolder();
                holder.folderpicture = (ImageView) convertView.findViewById(R.id.folderPicture);

                holder.foldername = (TextView) convertView.findViewById(R.id.foldernametextView1);

                holder.foldername.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                holder.foldercount = (TextView) convertView.findViewById(R.id.foldercounttextView1);
                holder.mCheckBox = (Button) convertView.findViewById(R.id.rememberMeCheckBox);
                // Sizes the checkmark overlay to the cell width computed in loadGridViewItems.
                holder.mCheckBox.setLayoutParams(new RelativeLayout.LayoutParams(photowidthinpx, photowidthinpx));
                holder.mCheckBox.setClickable(false);
                holder.dirnamelinearlayout = (LinearLayout) convertView.findViewById(R.id.dirnamelinearlayout);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            // For showing or hiding the checkbox
            boolean checkState = mSparseBooleanArray.get(position);
            // Visibility is set on every bind, recycled views included, so a reused tile never
            // keeps another position's checkmark.
            if (checkState) {
                holder.mCheckBox.setVisibility(View.VISIBLE);

            } else {
                holder.mCheckBox.setVisibility(View.GONE);
            }
            try {
                // The tag is set before any thumbnail task starts, so a task finishing after the
                // view has been recycled sees a different path and leaves the image alone.
                holder.folderpicture.setTag(filedirectorypath);
                if (position == 0) {
                    holder.folderpicture.setImageResource(R.drawable.add_video);

                } else {
                    // Use the cached thumbnail or generate it in the background
                    if (bitmapArray.containsKey(filedirectorypath)) {
                        // Cached bitmaps come from bitmapArray; a cached null (a folder whose
                        // thumbnail failed) is set as a null bitmap here.
                        holder.folderpicture.setImageBitmap(bitmapArray.get(filedirectorypath));
                    } else {
                        // A cache miss starts one background task per bind of this view.
                        new generatedirectorythumbnailTask(holder.folderpicture).execute(filedirectorypath);
                    }
                }

            } catch (Exception e) {
            }
            // Setting the original name of the directory from database
            DatabaseHelper dbh = new DatabaseHelper(mContext);
            // The folder's display name is looked up in the database on every bind, using the
            // vault folder's own name as the key to its original path.
            DatabaseHelper.initializeInstance(mContext, dbh);

            String originalpath = dbh.getOriginalvideofoldernamefromencryptedname(file.getName());

            File fileoriginalpath = new File(originalpath);

            // Setting the directory name if position is not 0
            if (position != 0) {
                holder.dirnamelinearlayout.setVisibility(View.VISIBLE);
                holder.foldername.setText(fileoriginalpath.getName());
                // Shows the entry count recorded when the folder was scanned, not a live count.
                holder.foldercount.setText(String.valueOf(countarray.get(position)) + "" + "  ");

            } else {
                holder.dirnamelinearlayout.setVisibility(View.GONE);

            }

            // For selecting the item one time
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // In selection mode a tap toggles the tile; taps on the placeholder are
                    // ignored so it is never selected.
                    if (enableSelectionMode) {
                        if (position != 0) {

                            boolean value = mSparseBooleanArray.get(position);
                            Button btn = (Button) v.findViewById(R.id.rememberMeCheckBox);
                            // Unchecking any folder means not everything is selected, so the
                            // select-all button returns to its unselected state.
                            if (value) {
                                selectDeselctAllPhotos.setSelected(false);
                                selectDeselctAllPhotos.setImageResource(R.drawable.select_all);
                                btn.setVisibility(View.GONE);
                            }
                            if (!value) {

                                // The check runs before this tile is marked. Example: a list of 4
                                // (placeholder plus 3 folders) with 2 already checked gives 3 + 1
                                // = 4, so this tap selects the last folder and the button switches
                                // to deselect-all.
                                if (mList.size() == getCheckedcounts() + 1) {
                                    selectDeselctAllPhotos.setSelected(true);
                                    selectDeselctAllPhotos.setImageResource(R.drawable.unselect_all);

                                }
                                btn.setVisibility(View.VISIBLE);

                            }
                            // Flips the stored flag after the checks above, which read the old
                            // state.
                            mSparseBooleanArray.put(position, value ? false : true);
                            photosCountTextView.setText(getCheckedCountForTextView() + " " + "Selected");

                        }
                    }

                    else {

                        if (position == 0) {

                            // When both Utils checks return false, the add tile opens the in-app
                            // purchase screen instead of the folder chooser.
                            if (!Utils.checkUserIsFreeOrPaid(getContext()) && !Utils.checkUserIsLimitedApp(getContext())) {
                                // This request and the chooser below are started through the host
                                // activity, so their results are delivered to the activity.
                                Intent intent = new Intent(getActivity(), InAppPurchaseActivity.class);
                                getActivity().startActivityForResult(intent, Constants.START_ACTIVITY_FOR_RESULT);

                            } else {
                                // Marked as in-app navigation before leaving so the host activity
                                // does not treat the switch as leaving the app.
                                FragmentContainerActivity.isNavigated = true;
                                getActivity().startActivityForResult(new Intent(getActivity(), ChooseFoldertoaddVideoinvoltActivity.class),
                                        Constants.START_ACTIVITY_FOR_RESULT);
                            }
                        } else {
                            FragmentContainerActivity.isNavigated = true;

                            // Opens the video picker for this vault folder, passing its path; this
                            // request is started from the fragment.
                            Intent openChooseVideofromvoltActivityIntent = new Intent(mContext, ChooseVideosfromvolttoaddinPhone.class);
                            openChooseVideofromvoltActivityIntent.putExtra("selectedDirectoryPath", filedirectorypath);
                            startActivityForResult(openChooseVideofromvoltActivityIntent, Constants.START_ACTIVITY_FOR_RESULT);

                        }
                    }

                }
            });

            // Long click enables selection mode
            convertView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The placeholder does not start selection mode and returns false so the long
                    // press is not consumed.
                    if (position != 0) {

                        // The flag must be set before performClick so the click takes the
                        // selection branch and checks this tile as the first selection.
                        enableSelectionMode = true;
                        titleRelativeLayout.setVisibility(View.GONE);
                        SelectionModeRelativeLayout.setVisibility(View.VISIBLE);
                        v.performClick();
                        return true;
                    }
                    return false;
                }
            });

            return convertView;
        }
    }

    /**
     * Moves every file of the checked vault folders back to the original folder recorded in the
     * database, showing progress as moved/total.
     */
    public class movingphotos extends AsyncTask<Void, String, Void> {
        /**
         * Files whose copy fallback left the source in place; a nonzero value switches the final
         * toast to the failure message.
         */
        int failedmoves = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                // The dialog is assigned to the fragment field so onProgressUpdate and
                // onPostExecute can update and dismiss it.
                loading = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.moving_videos_done));
            } catch (Exception e) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            int filemoved = 0;
            int totalfilestomove = 0;
            // Read on the background thread; the adapter's state must not change while the move
            // runs.
            ArrayList<String> selecteddirectories = imageAdapter.getCheckedItems();

            // Calculate the total files that needed to move
            if (selecteddirectories.size() > 0) {
                for (int i = 0; i < selecteddirectories.size(); i++) {

                    String directorypath = selecteddirectories.get(i);
                    final File file = new File(directorypath);
                    final File[] list = file.listFiles();
                    // Total used as the denominator of the progress text, e.g. 3 folders holding
                    // 2, 5 and 1 files give 8.
                    totalfilestomove = totalfilestomove + list.length;
                }
            }

            // Reduce the stored video count by the files to move
            int mediaCount = sharedPrefSettings.getInt(Constants.VIDEO_COUNT_FOR_PRO, 0);
            // The stored video count is reduced by the full total before any file is moved, so
            // files that fail to move are still subtracted.
            sharedPrefSettings.edit().putInt(Constants.VIDEO_COUNT_FOR_PRO, mediaCount - totalfilestomove).commit();

            if (selecteddirectories.size() > 0) {
                for (int i = 0; i < selecteddirectories.size(); i++) {

                    String directorypath = selecteddirectories.get(i);
                    File file = new File(directorypath);

                    DatabaseHelper dbh = new DatabaseHelper(getActivity());
                    DatabaseHelper.initializeInstance(getActivity(), dbh);
                    // The vault folder's name is the key for its original path, which is recreated
                    // below if it no longer exists.
                    String originalpathOfDirectoryToSendVideo = dbh.getOriginalvideofoldernamefromencryptedname(file.getName());

                    // Create the directory if not exist
                    createSecuredirectoryifNotExist(originalpathOfDirectoryToSendVideo);
                    File[] list = file.listFiles();
                    for (int b = 0; b < list.length; b++) {

                        // Renaming the file and scanning the file
                        File subfile = list[b];
                        // Each file keeps its name and goes straight into the original folder.
                        File newfilee = new File(originalpathOfDirectoryToSendVideo + "/" + subfile.getName());
                        // A rename is tried first because it avoids copying the data; it can fail,
                        // for example across storage volumes, in which case the copy path below
                        // runs.
                        boolean d = subfile.renameTo(newfilee);
                        if (d) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Video.Media.DATA, newfilee.getPath());
                            values.put(MediaStore.Video.Media.DATE_TAKEN, newfilee.lastModified());
                            // Only a successful rename registers the new file with MediaStore. The
                            // copy path below falls back to a media-scan broadcast.
                            getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                            // Notifies content observers of the new file path after the MediaStore
                            // row is inserted.
                            getActivity().getContentResolver().notifyChange(Uri.parse("file://" + newfilee.getPath()), null);
                            filemoved++;
                            // Progress text such as "3/8"; onProgressUpdate appends the moving
                            // label.
                            publishProgress(filemoved + "/" + totalfilestomove);

                        } else {
                            // Trailing separators are added because moveFile joins its path
                            // arguments by plain concatenation.
                            moveFile(directorypath + "/", subfile.getName(), originalpathOfDirectoryToSendVideo + "/");
                            // moveFile deletes the source only after a complete copy, so a
                            // remaining source means the copy failed.
                            if (subfile.exists()) {
                                // A failed file is skipped without counting or publishing
                                // progress, so the final progress can read less than the total.
                                failedmoves++;
                                continue;
                            }
                            filemoved++;
                            publishProgress(filemoved + "/" + totalfilestomove);
                            try {
                                // Asks the media scanner to index the copied file.
                                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + newfilee.getPath())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                try {
                    // Sent once after all folders, asking for the whole external storage to be
                    // rescanned.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the string published by doInBackground.
            loading.setMessage(values[0] + "  Moving Videos... ");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Dismissal is wrapped in a try so a dialog whose window has gone away does not
                // crash the task.
                if (loading.isShowing()) {
                    loading.dismiss();
                }
            } catch (Exception e) {
            }
            enableSelectionMode = false;
            titleRelativeLayout.setVisibility(View.VISIBLE);
            SelectionModeRelativeLayout.setVisibility(View.GONE);
            // Rerunning onStart rescans the vault; the folders now left empty are deleted together
            // with their database rows, and a new adapter with no selection replaces the old one.
            VideoVoltMainActivity.this.onStart();

            Toast.makeText(getActivity(), failedmoves > 0 ? getString(R.string.moving_videos_failed) : "Videos moved successfully", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Thumbnail cache keyed by folder path, shared by getView and every thumbnail task. Entries
     * are weakly keyed, so the garbage collector may drop them once nothing else references the
     * key.
     */
    WeakHashMap<String, Bitmap> bitmapArray =new WeakHashMap<String,Bitmap>();

    /**
     * Builds one folder's thumbnail from its first listed file on a background thread, then
     * applies it only if the target view still shows that folder.
     */
    private class generatedirectorythumbnailTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The task holds the view weakly so it does not keep a recycled or destroyed tile alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        /**
         * Folder path from the first parameter; used as the cache key and to match the view's tag.
         */
        String key;

        public generatedirectorythumbnailTask(ImageView Imageview) {
            // Use a WeakReference to ensure the ImageView can be garbage
            // collected
            imageViewReference = new WeakReference<ImageView>(Imageview);
        }

        // Create the thumbnail of the first video in the background.
        @Override
        protected Bitmap doInBackground(String... params) {
            key = params[0];
            Bitmap bitmap = null;

            // Entries are taken in the order listFiles returns them.
            File[] list = new File(key).listFiles();

            for (int j = 0; j < list.length; j++) {
                File subfile = list[j];
                String videopath = subfile.getPath();
                bitmap = createVideoThumbnailFromPath(videopath);
                if (bitmap == null) {
                    // A null thumbnail is retried up to five more times, six attempts in all, for
                    // the first file.
                    for (int i = 0; i < 5; i++) {
                        bitmap = createVideoThumbnailFromPath(videopath);
                        if (bitmap != null) {
                            break;
                        }
                    }
                }
                // The loop stops after the first file whatever the outcome, so other videos in the
                // folder are never tried.
                break;
            }

            return bitmap;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The result is cached even when it is null, so that folder is not retried while the
            // entry remains in the cache.
            bitmapArray.put(key, bitmap);

            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();

                // The tag comparison ensures a recycled view now bound to another folder is not
                // overwritten with this folder's image.
                if (imageView != null && key != null && key.equals(imageView.getTag())) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // Folders with no usable thumbnail show a generic media icon.
                        imageView.setImageResource(R.drawable.mediaplayer);
                    }
                }
            }
        }
    }
    /**
     * Scans the vault in the background, then on the main thread sizes the grid, updates the
     * videos button and installs a fresh ImageAdapter.
     */
    public class loadGridViewItems extends AsyncTask<Void, Void, Void> {
        /**
         * The activity context passed from onStart; it is cast to Activity to read the display
         * size.
         */
        Context mContext;
        public loadGridViewItems(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A spinning loading icon is shown while the scan runs; onPostExecute hides it.
            gridloading.setVisibility(View.VISIBLE);
            showanimation(gridloading, true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fills directorywithvideos and countarray, which onStart has just cleared.
            getallDirectorywithvideo(Constants.secureVideosvoltpath);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthinpx = displaymetrics.widthPixels;
            // Converts the screen width to dp, e.g. 1080 px at density 3 gives 360 dp.
            int widthindp = (int) (widthinpx / mContext.getResources().getDisplayMetrics().density);
            // One column per full 100 dp, so 360 dp gives 3 columns.
            int columnNo = widthindp / 100;
            gridView.setNumColumns(columnNo);
            // Leaves a 10 dp gap before, between and after columns: 360 - (3 + 1) * 10 = 320 dp,
            // and 320 / 3 = 106 dp per cell, which at density 3 becomes 106 * 3 + 1 = 319 px for
            // photowidthinpx.
            int totalMargin = widthindp - (columnNo + 1) * 10;
            int marginSpace = totalMargin / columnNo;
            photowidthinpx = (int) (marginSpace * getResources().getDisplayMetrics().density) + 1;

            // The folder count is read here, before the adapter constructor prepends the
            // placeholder to the same list, so the placeholder is not counted.
            if (directorywithvideos.size() > 0) {
                String videoButtonText = getString(R.string.videos) + " <font color=#8bcaeb>" + directorywithvideos.size() + "</font>";
                videoButton.setText(Html.fromHtml(videoButtonText));
            } else {
                videoButton.setText(getString(R.string.videos));
            }

            noPhoptosInVaultTextView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);

            // The constructor inserts the placeholder into directorywithvideos and countarray, so
            // this must come after the videos button label is set.
            imageAdapter = new ImageAdapter(mContext, R.layout.grid_adapter_multiphoto_item_selection_directories, directorywithvideos, selectDeselectAllButton);
            gridView.setAdapter(imageAdapter);
            gridloading.setVisibility(View.GONE);
            showanimation(gridloading, false);

        }
    }
    
}
