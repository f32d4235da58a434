/*
 * Holds two-letter language code constants for French and English.
 */
package evvetec.util;

public class LocaleUtil {
	
	/** 
	 * Locale
	 */
	public static final String LOCALE_FRENCH = "fr";
	public static final String LOCALE_ENGLISH = "en";
	
}
