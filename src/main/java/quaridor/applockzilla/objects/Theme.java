package quaridor.applockzilla.objects;

/**
 * A downloadable lock-screen theme, as stored in the theme table.
 */
public class Theme {

	private String themeName;
	private String previewImageURL;
	private String playStoreLink;
	private String description;
	private String totalDownloads;
	private String packageName;

	/**
	 * The "Default" entry: every field is empty.
	 */
	public Theme() {
		this("", "", "", "", "", "");
	}

	public Theme(String themeName, String previewImageURL, String playStoreLink,
			String description, String totalDownloads, String packageName) {
		this.themeName = themeName;
		this.previewImageURL = previewImageURL;
		this.playStoreLink = playStoreLink;
		this.description = description;
		this.totalDownloads = totalDownloads;
		this.packageName = packageName;
	}

	public String getThemeName() {
		return themeName;
	}

	public String getPreviewImageURL() {
		return previewImageURL;
	}

	public String getPlayStoreLink() {
		return playStoreLink;
	}

	public String getDescription() {
		return description;
	}

	public String getTotalDownloads() {
		return totalDownloads;
	}

	public String getPackageName() {
		return packageName;
	}
}
