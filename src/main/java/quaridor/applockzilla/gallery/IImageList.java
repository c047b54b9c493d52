/*
 * Contract for an indexed collection of IImage entries: lookup by position or Uri, removal, index
 * search, a map of bucket ids, and closing when done.
 */
package quaridor.applockzilla.gallery;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {
    public int getCount();

    public IImage getImageAt(int i);

    public IImage getImageForUri(Uri uri);

    public HashMap<String, String> getBucketIds();

    boolean removeImage(IImage iImage);

    boolean removeImageAt(int i);

    void close();

    int getImageIndex(IImage iImage);

    boolean isEmpty();
}
