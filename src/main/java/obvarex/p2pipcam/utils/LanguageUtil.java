/*
 * Reports whether the current configuration locale has a language code ending in "fr".
 */
package obvarex.p2pipcam.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtil {
	public static boolean isFr(Context context){
		Configuration config = context.getResources().getConfiguration();
		Locale locale = config.locale;
		String lang = locale.getLanguage();
		if(lang.endsWith("fr")){
			return true;
		}else{
			return false;
		}
	}
}
