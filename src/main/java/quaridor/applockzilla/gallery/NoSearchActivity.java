/*
 * Activity base that turns down search requests by returning false from onSearchRequested.
 */
package quaridor.applockzilla.gallery;

import android.app.Activity;

public class NoSearchActivity extends Activity {
    @Override
    public boolean onSearchRequested() {
        return false;
    }
}
