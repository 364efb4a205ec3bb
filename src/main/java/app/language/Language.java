package app.language;

import android.app.Application;
import android.view.View;

import androidx.core.text.TextUtilsCompat;

import com.melsaro.app3arabilib.core.AppContext;

import app.prefs.IntPreference;
import app.prefs.Preference;
import app.util.Identifiable;

import java.util.Locale;

/**
 * Index values are persisted through the saved-language preference, so an existing constant's
 * index must not change; fromIndex has to list every index.
 */
public enum Language implements Identifiable {
    ARABIC(0, "Arabic", "ar"), ENGLISH(1, "English", "en");

    private int index;
    private String code;

    private static Preference<Integer> savedLanguage;

    Language(int index, String name, String code) {
        this.index = index;
        this.code = code;
    }

    /**
     * Unknown indexes yield null, so a stored value outside 0..1 makes loadSaved return null.
     */
    private static Language fromIndex(int index) {
        switch (index) {
            case 0:
                return ARABIC;
            case 1:
                return ENGLISH;
            default:
                return null;
        }
    }
    /**
     * Only an Arabic default locale selects Arabic; every other locale, and a missing application,
     * falls back to English.
     */
    public static Language detectLanguage() {

        Language defLang = ENGLISH;
        Language arLang = ARABIC;

        //get system language
        Application application = AppContext.getApp();

        if (application == null) {
            return defLang;
        }

        if (Locale.getDefault().getLanguage().equals(arLang.code)) {
            return arLang;
        } else {
            return defLang;
        }
    }

    /**
     * The preference is created lazily on first use and defaults to the core's default language
     * when nothing is stored.
     */
    public static Language loadSaved() {
        if (savedLanguage == null) {
            savedLanguage = new IntPreference("A3CurrentLanguage", AppContext.getCore().getDefaultLanguage().index);
        }

        return fromIndex(savedLanguage.getValue());
    }

    /**
     * The configuration direction is checked first; otherwise any locale direction other than LTR
     * counts as right-to-left.
     */
    public static boolean isRtl() {
        Application application = AppContext.getApp();
        if (application == null) return false;

        if (application.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            return true;
        } else {
            // check locale
            return !(TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Writes the index immediately; save and loadSaved share one lazily built preference.
     */
    public static void save(Language lang) {
        if (savedLanguage == null) {
            savedLanguage = new IntPreference("A3CurrentLanguage", AppContext.getCore().getDefaultLanguage().index);
        }

        savedLanguage.setValue(lang.index);
    }

    @Override
    public int getId() {
        return this.index;
    }

    public String getCode() {
        return this.code;
    }
}
