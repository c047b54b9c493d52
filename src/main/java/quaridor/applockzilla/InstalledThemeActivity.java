/*
 * Shows installed themes in a grid inside FragmentContainerActivity, with a fixed "Default" entry
 * first. onActivityCreated wires the title bar and tab buttons and sizes the grid spacing from the
 * screen width. onResume reloads the themes from DatabaseHelper and builds a new ThemeAdapter. The
 * adapter marks the theme whose package name is stored in shared preferences, and loads each
 * preview from a local PNG cache or downloads it on a background thread through getImageFromURL.
 * Tapping an entry opens ThemeDetailsActivity through the host activity's startActivityForResult.
 */
package quaridor.applockzilla;

import quaridor.applockzilla.objects.Theme;
import quaridor.applockzilla.utils.Constants;
import quaridor.applockzilla.utils.DatabaseHelper;
import quaridor.applockzilla.utils.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class InstalledThemeActivity extends Fragment {
    
    ThemeAdapter imageAdapter;
    GridView gridView;
    Button featuredButton,installedButton;
    ImageButton galleryButton;
    ImageView gridloading;
    /**
     * Holds the instance last set in onActivityCreated; inst() returns it and gives null until the
     * first fragment reaches that point.
     */
    static InstalledThemeActivity themeActivity;
    SharedPreferences sharedPrefSettings;
    public static InstalledThemeActivity inst() {
        return themeActivity;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.activity_theme_main_activity, container, false);
        return v;
    }
        
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Publishes this fragment for inst() before any views are wired.
        themeActivity = this;
        
        // Creates the preview cache directory up front so getImageFromURL can create PNG files in
        // it; a failure here is only printed.
        try {
            File pictureFileDir = new File(Constants.themeImagepath);
            if (!pictureFileDir.exists()) {
                pictureFileDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        
        // Views are looked up through the activity's whole hierarchy, which by this point also
        // holds this fragment's inflated layout.
        TextView titleTextView=(TextView)getActivity().findViewById(R.id.titleTextView);
        Utils.setFontStyleWhitneySemiBold(getActivity(), titleTextView, -1);
        ImageButton leftBarButton = (ImageButton) getActivity().findViewById(R.id.leftNavigationBarButton);
        leftBarButton.setVisibility(View.VISIBLE);
        leftBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be FragmentContainerActivity; any other host
                // throws ClassCastException here and in the other click handlers.
                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                fca.toggleSlidingMenu();
            }
        });
        
        
        galleryButton = (ImageButton) getActivity().findViewById(R.id.galleryButton);
        featuredButton = (Button)getActivity().findViewById(R.id.featuredButton);
        installedButton = (Button)getActivity().findViewById(R.id.installedButton);
        // The two tabs get different backgrounds so the Installed tab, which this fragment shows,
        // stands apart from Featured.
        featuredButton.setBackgroundColor(Color.parseColor("#1e232b"));
        installedButton.setBackgroundColor(Color.parseColor("#175a80"));
        
        featuredButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentContainerActivity fca = (FragmentContainerActivity) getActivity();
                // Replaces this fragment in the host with the featured-themes fragment.
                fca.switchContent(new ThemeActivity());
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The static flag is set before launching, and the result goes to the host
                // activity, not this fragment, because the activity's own startActivityForResult
                // is called.
                FragmentContainerActivity.isNavigated = true;
                Intent intent = new Intent(getActivity(), BackGroundThemeChooserActivity.class);
                getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
            }
        });
        gridView = (GridView)getActivity().findViewById(R.id.gridview);
        gridloading = (ImageView) getActivity().findViewById(R.id.gridloading);
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int widthinpx =  displaymetrics.widthPixels;
        // Converts pixels to dp by dividing by the screen density, e.g. 1080 px at density 3.0
        // gives 360 dp.
        int widthindp = (int) (widthinpx / getActivity().getResources().getDisplayMetrics().density);
        Log.d("width", widthindp+" ");
        
        // Counts the 80 dp cells that fit, dropping one when 30 dp or less is left over. Example:
        // 360 dp fits 4 cells with 40 dp left, so 4 stay; 320 dp fits 4 with 0 left, so 3 remain.
        int columnNo =  widthindp/80;
        int diff = widthindp - (columnNo*80);
        if (diff<=30)
            --columnNo;
        gridView.setNumColumns(1);
        // The leftover width is split into columnNo+1 equal gaps: 360 dp with 4 cells leaves 40
        // dp, so 8 dp each; 320 dp with 3 cells leaves 80 dp, so 20 dp each.
        diff = widthindp - (columnNo*80);
        int marginSpace = diff/(columnNo+1);
        Log.d("marginSpace", marginSpace+" ");
        
        // The gap goes back to pixels and is doubled for both spacings, so 8 dp at density 3.0
        // becomes 24 px and the spacing 48 px.
        int marginSpaceInPx =  (int) (marginSpace *getResources().getDisplayMetrics().density);
        gridView.setVerticalSpacing(marginSpaceInPx*2);
        gridView.setHorizontalSpacing(marginSpaceInPx*2);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        // A fresh adapter is built on every resume, so themes installed or removed while another
        // screen was open show up on return.
        DatabaseHelper dbh = new DatabaseHelper(getActivity());
        DatabaseHelper.initializeInstance(getActivity(), dbh);
        ArrayList<Theme> themeArray = dbh.getAllInstalledThemes(getActivity());
        Log.d("CCC", themeArray.size()+" ");
        
        imageAdapter= new ThemeAdapter(getActivity(),R.layout.grid_adapter_theme_items,themeArray);
        gridView.setAdapter(imageAdapter);
    	
    }
    
    /**
     * Caches a grid cell's child views in the cell's tag so a recycled cell skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView themepicture,checkBoxButtonImage;
        TextView themeName;
    }
    
    /**
     * Binds the theme list to grid cells; position 0 is always the built-in default entry and
     * every later position is an installed theme.
     */
    public class ThemeAdapter extends ArrayAdapter<Theme> {
        Context mContext;
        LayoutInflater mInflater;
        ArrayList<Theme> mList;
        String packagename;
        /**
         * Density folder name put in place of "mdpi" in preview URLs; the constructor always
         * overwrites it.
         */
        String resolution = "mdpi";
        
        public ThemeAdapter(Context context, int resoureid, ArrayList<Theme> themeList) {
            super(context, resoureid, themeList);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mList = new ArrayList<Theme>();
            mList = themeList;
            // Inserting at index 0 shifts every installed theme down by one; the empty Theme
            // stands for the default entry. mList is the same list handed to super, so the base
            // adapter sees the insertion too.
            mList.add(0, new Theme());
            
            // When Utils.isPackageExist reports the stored package missing, the enabled flag is
            // cleared and the stored name reset to empty, so the Default entry is checked instead.
            sharedPrefSettings = getActivity().getSharedPreferences(Constants.SHARED_PREF_SETTINGS, Activity.MODE_PRIVATE);
            packagename = sharedPrefSettings.getString(Constants.ENABLED_THEME_PACKAGENAME, "");
            boolean isPackageAvailable = Utils.isPackageExist(context, packagename);
            if (!isPackageAvailable) {
            	sharedPrefSettings.edit().putBoolean(Constants.IS_THEME_ENABLED, false).commit();
            	packagename = "";
            	sharedPrefSettings.edit().putString(Constants.ENABLED_THEME_PACKAGENAME, "").commit();
            }
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Any density not listed, including ones between the named buckets, falls back to
            // hdpi.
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
            }
        }
        
        @Override
        public int getCount() {
            // The count includes the default placeholder, so it is one more than the installed
            // themes.
            return mList.size();
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null convertView means a new cell is inflated and its holder attached; otherwise
            // the holder stored in the recycled cell's tag is reused.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.grid_adapter_theme_items, null);
                holder = new ViewHolder();
                holder.themepicture = (ImageView) convertView.findViewById(R.id.imageView);
                holder.checkBoxButtonImage = (ImageView) convertView.findViewById(R.id.checkBoxButtonImage);
                // The check image is display-only and kept non-clickable so taps reach the cell's
                // listener.
                holder.checkBoxButtonImage.setClickable(false);
                holder.themeName = (TextView) convertView.findViewById(R.id.themename);
				Utils.setFontStyleWhitneyMedium(mContext, holder.themeName, -1);
				
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Theme theme = mList.get(position);
            holder.themeName.setText(theme.getThemeName());
            // The check mark goes on the theme whose package name equals the enabled one, ignoring
            // case; every other cell hides it, which also clears state left in a recycled cell.
            if (packagename.equalsIgnoreCase(theme.getPackageName())) {
                holder.checkBoxButtonImage.setVisibility(View.VISIBLE);
            }
            else {
                holder.checkBoxButtonImage.setVisibility(View.GONE);
            }
            // Tagging the image with its Theme lets the download callback tell whether this view
            // now shows another theme.
            holder.themepicture.setTag(theme);
            if (position == 0) {
                holder.themeName.setText("Default");
                try {
                    // On OutOfMemoryError the resource is decoded again through Utils.ShrinkBitmap
                    // with 195 and 300 as arguments.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.default_theme);
                    holder.themepicture.setImageBitmap(bm);
                }
                catch (OutOfMemoryError e) {
                   Bitmap bm;
    	        	bm=Utils.ShrinkBitmap(mContext, R.drawable.default_theme, 195, 300);
    	        	holder.themepicture.setImageBitmap(bm);
                } 
                // An empty stored package means no theme is enabled, so the default entry gets the
                // check mark.
                if (TextUtils.isEmpty(packagename)) {
                    holder.checkBoxButtonImage.setVisibility(View.VISIBLE);
                }
            }
            else {
                // Previews are cached as "<theme name>.png" in the cache directory; a file already
                // there is decoded directly without any network access.
                final File file = new File(Constants.themeImagepath + "/" + theme.getThemeName() + ".png");
                if (file.exists()) {
                	try {
					  Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
					  holder.themepicture.setImageBitmap(bmp);
                	}
                	catch (OutOfMemoryError e) {
                		 Bitmap bmp;
    	        		 bmp=Utils.ShrinkBitmap(file.getAbsolutePath(), 195, 300);
      			         holder.themepicture.setImageBitmap(bmp);
                	}
                }
                else {
                    final ImageView imageView = holder.themepicture;
                    // Clears any image left from a recycled cell while the download runs.
                    imageView.setImageBitmap(null);
                    new Thread(new Runnable(){
                        public void run() {
                        	
                            // Puts the screen's density name in place of "mdpi" in the preview
                            // URL, e.g. "hdpi" on a 240 dpi screen.
                            String imageUrl = theme.getPreviewImageURL().replaceAll("mdpi", resolution);
                            if (Utils.isInternetConnected(mContext)) {
                                // The download is attempted only when Utils.isInternetConnected
                                // reports a connection; otherwise the cell stays blank until a
                                // later getView.
                                boolean isSuccess = getImageFromURL(imageUrl, file);
                                if (isSuccess) {
                                    // getActivity() is null once the fragment is detached, and the
                                    // UI update is dropped then.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Identity check: if the view was recycled for
                                                // another theme meanwhile, the file stays cached but
                                                // is not shown in this view.
                                                if (imageView.getTag() != theme)
                                                    return;
                                                try {
												  Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
												  imageView.setImageBitmap(bmp);
                                                }
                                                catch (OutOfMemoryError e) {
                                                	Bitmap bmp;
                                	        		 bmp=Utils.ShrinkBitmap(file.getAbsolutePath(), 195, 300);
                              			         imageView.setImageBitmap(bmp);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }).start();
                }
            }
            // A new listener is set on every bind so the captured theme and position match the row
            // now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    FragmentContainerActivity.isNavigated = true;
                    Intent intent = new Intent(mContext, ThemeDetailsActivity.class);
                    intent.putExtra("themeName", theme.getThemeName());
                    intent.putExtra("playStore", theme.getPlayStoreLink());
                    intent.putExtra("packageName", theme.getPackageName());
                    intent.putExtra("isInstalled", true);
                    if (position == 0) {
                        // Only the placeholder at position 0 is flagged as the default theme.
                        intent.putExtra("isDefault", true);
                    }
                    getActivity().startActivityForResult(intent,Constants.START_ACTIVITY_FOR_RESULT);
                }
            });
            return convertView;
        }

        
    }
    
    /**
     * Downloads urlString into file with a GET, streaming 1024-byte chunks; it returns true only
     * when the bytes read equal the server's Content-Length, e.g. 5000 of 5000, and returns false
     * for a malformed URL or any I/O error.
     */
    public boolean getImageFromURL(String urlString, File file) {
        HttpURLConnection urlConection = null;
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;
        boolean isDownloaded = false;
        try {
            URL url = new URL(urlString);
            urlConection = (HttpURLConnection) url.openConnection();
            urlConection.setRequestMethod("GET");
            urlConection.connect();
            
            // create a new file, specifying the path, and the filename
            // which we want to save the file as.
            if (file.createNewFile()) {
                
            }
            
            // this will be used to write the downloaded data into the file we created
            fileOutput = new FileOutputStream(file);
            
            inputStream = urlConection.getInputStream();
            
            // getContentLength gives -1 when the server sends no length.
            int totalSize = urlConection.getContentLength();
            int downloadedSize = 0;
            byte[] buffer = new byte[1024];
            int bufferLength = 0; // used to store a temporary size of the buffer
            
            // now, read through the input buffer and write the contents to the file
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                // add the data in the buffer to the file in the file output stream
                fileOutput.write(buffer, 0, bufferLength);
                // add up the size so we know how much is downloaded
                downloadedSize += bufferLength;
                // report the progress
                Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                
            }
            // close the output stream when done
            fileOutput.close();
            // A server that sends no length leaves totalSize at -1; the file is kept then.
            isDownloaded = downloadedSize == totalSize || totalSize < 0;
            if (downloadedSize == totalSize) {
                return true;
            }
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // Runs on every exit, including the early returns: it closes both streams,
            // disconnects, and deletes the file when it was opened but isDownloaded is false, so a
            // failed or short download leaves no partial PNG for getView to decode.
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
            if (urlConection != null)
                urlConection.disconnect();
            if (!isDownloaded && fileOutput != null)
                file.delete();
        }
        return false;
    }
    
    /**
     * Closes a possibly null stream, printing any IOException instead of throwing it, so cleanup
     * in a finally block cannot replace the method's result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    
}
