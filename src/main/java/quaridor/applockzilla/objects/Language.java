package quaridor.applockzilla.objects;

/**
 * The app language setting. The constants are in the order of R.array.lang_array, and
 * toString() is the value stored under Constants.SETTINGS_MULTI_LANG: a language code, or for
 * DEFAULT a marker that keeps the device language.
 */
public enum Language {
	DEFAULT("default"), ENGLISH("en");

	private final String code;

	Language(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}

	/**
	 * position is an index into R.array.lang_array.
	 */
	public static Language getEnum(int position) {
		return values()[position];
	}

	/**
	 * Returns the lang_array index of a stored value; an unknown value gives DEFAULT's.
	 */
	public static int toInt(String code) {
		for (Language language : values()) {
			if (language.code.equals(code)) {
				return language.ordinal();
			}
		}
		return DEFAULT.ordinal();
	}
}
