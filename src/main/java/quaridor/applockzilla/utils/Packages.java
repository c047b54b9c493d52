/*
 * Holds fixed Android package and class names for the system UI, its recents screen under two
 * package paths, system settings and the package installer.
 */
package quaridor.applockzilla.utils;

public class Packages {

	public static final String SYSTEM_UI = "com.android.systemui";
	public static final String CLASS_RECENT_ACTIVITY = "com.android.systemui.recent.RecentsActivity";
	public static final String CLASS_RECENT_ACTIVITY_L = "com.android.systemui.recents.RecentsActivity";
	public static final String SYSTEM_SETTING = "com.android.settings";
	public static final String SYSTEM_PACKAGE_INSTALLER = "com.android.packageinstaller";

}
