package quaridor.applockzilla.lazygridViewLoad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews on a background thread, down-sampled to thumbnails
 * and kept in a memory cache. Grid and list cells are recycled, so a loaded image is set only
 * if its view still asks for the same path.
 */
public class ImageLoader {

	// One pool for every loader, with an unbounded queue, so a fast scroll cannot overflow it.
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private LruCache<String, Bitmap> memoryCache;
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	// Images are decoded at no less than a third of the screen width.
	private int requiredSize;

	public ImageLoader(Context context) {
		requiredSize = context.getResources().getDisplayMetrics().widthPixels / 3;
		// An eighth of the heap, counted in kilobytes.
		memoryCache = new LruCache<String, Bitmap>(
				(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Shows the image file at path in imageView. A null path or a file that does not decode
	 * leaves the view empty.
	 */
	public void DisplayImage(String path, ImageView imageView) {
		imageViews.put(imageView, path);
		Bitmap bitmap = path == null ? null : memoryCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(null);
		if (path != null) {
			new PhotoLoaderTask(path, imageView)
					.executeOnExecutor(executorService);
		}
	}

	private boolean imageViewReused(String path, ImageView imageView) {
		return !path.equals(imageViews.get(imageView));
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps both sides at least
	 * requiredSize. File drops a trailing "/" from the path.
	 */
	private Bitmap decodeFile(String path) {
		File file = new File(path);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= requiredSize
				&& bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	class PhotoLoaderTask extends AsyncTask<Void, Void, Bitmap> {
		String path;
		ImageView imageView;

		PhotoLoaderTask(String path, ImageView imageView) {
			this.path = path;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (imageViewReused(path, imageView)) {
				return null;
			}
			Bitmap bitmap = decodeFile(path);
			if (bitmap != null) {
				memoryCache.put(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && !imageViewReused(path, imageView)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
