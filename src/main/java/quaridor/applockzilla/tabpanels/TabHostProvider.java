/*
 * Abstract base that holds an Activity and builds a TabView for a tag.
 */
package quaridor.applockzilla.tabpanels;

import android.app.Activity;

public abstract class TabHostProvider
{
	public Activity context;
	
	public TabHostProvider(Activity context)
	{
		this.context = context;
	}
	
    public abstract TabView getTabHost (String tag);
}
