package quaridor.applockzilla.sectionlistview;

import quaridor.applockzilla.objects.MyApplicationInfo;

/*
 * This interface should be implemented in order to display the section titles
 */
public interface Sectionizer<T> {
	
	/**
	 * Returns the section title that the given app item belongs under.
	 */
	String getSectionTitleForItem(MyApplicationInfo listAdapter);

}
