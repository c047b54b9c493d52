package quaridor.applockzilla.objects;

import android.graphics.drawable.Drawable;

/**
 * One launchable app as a row of the lock lists. Instances are shared between lists, so a
 * toggle made through one list shows in the others.
 */
public class MyApplicationInfo implements Comparable<MyApplicationInfo> {

	private String label;
	private String appName;
	private String packageName;
	private String versionName;
	private Drawable icon;
	private boolean included;
	private boolean important;
	private boolean fakeDialog;

	/**
	 * appName is the activity or application class name, stored as the DB's appName. icon may be
	 * null.
	 */
	public MyApplicationInfo(String label, String appName, String packageName,
			String versionName, Drawable icon, boolean included, boolean important,
			boolean fakeDialog) {
		this.label = label;
		this.appName = appName;
		this.packageName = packageName;
		this.versionName = versionName;
		this.icon = icon;
		this.included = included;
		this.important = important;
		this.fakeDialog = fakeDialog;
	}

	public String getLabel() {
		return label;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}

	public boolean isImportant() {
		return important;
	}

	public boolean isFakeDialog() {
		return fakeDialog;
	}

	public void setFakeDialog(boolean fakeDialog) {
		this.fakeDialog = fakeDialog;
	}

	/**
	 * Important apps come first, so the RECOMMENDED section precedes GENERAL; within each, apps
	 * are ordered by label, ignoring case.
	 */
	@Override
	public int compareTo(MyApplicationInfo another) {
		if (important != another.important) {
			return important ? -1 : 1;
		}
		return label.compareToIgnoreCase(another.label);
	}
}
