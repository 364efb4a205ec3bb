/*
 * Loads typefaces for a language and style and keeps them in a two-level map. The public getters
 * choose the language, either the current one from AppContext or a given one, and a FontStyle
 * name. getOrLoadTypeface then checks the cache and, on a miss, asks the subclass's createTypeface
 * and stores the result.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.melsaro.app3arabilib.core.AppContext;

import app.language.Language;

import java.util.HashMap;
import java.util.Map;

public abstract class FontCache {

    public Typeface getBoldTypeface(Context context) {
        Language currentLanguage = AppContext.getLanguage();
        String styleName = FontStyle.BOLD.getName();

        return getOrLoadTypeface(context, currentLanguage, styleName);
    }

    public Typeface getBoldTypeface(Context context, Language language) {
        return getOrLoadTypeface(context, language, FontStyle.BOLD.getName());
    }

    /**
     * Keyed by Language first, then by the FontStyle name string.
     */
    protected Map<Language, Map<String, Typeface>> cache = new HashMap<>();

    protected void cacheTypeface(Language language, String styleName, Typeface typeface) {

        // An empty or null outer map is replaced by a fresh one before adding.
        if (MapUtils.isEmpty(cache)) {
            cache = new HashMap<>();
        }

        if (!cache.containsKey(language)) {
            cache.put(language, new HashMap<String, Typeface>());
        }

        Map<String, Typeface> styleCache = cache.get(language);
        styleCache.put(styleName, typeface);
    }

    protected Typeface getCachedTypeface(Language language, String styleName) {
        if (MapUtils.isEmpty(cache)) {
            return null;
        }

        if (!cache.containsKey(language)) {
            return null;
        }

        Map<String, Typeface> styleCache = cache.get(language);

        if (MapUtils.isEmpty(styleCache)) {
            return null;
        }

        if (styleCache.containsKey(styleName)) {
            return styleCache.get(styleName);
        }

        return null;
    }

    protected Typeface getOrLoadTypeface(Context context, Language language, String styleName) {
        Typeface loadedTypeface = getCachedTypeface(language, styleName);

        // A null from createTypeface is stored but still reads as a miss, so it is created again
        // on the next call.
        if (loadedTypeface == null) {
            loadedTypeface = createTypeface(context, language, styleName);
            cacheTypeface(language, styleName, loadedTypeface);
        }

        return loadedTypeface;
    }

    public abstract Typeface createTypeface(Context context, Language language, String style);

    public Typeface getNormalTypeface(Context context) {
        Language currentLanguage = AppContext.getLanguage();
        String styleName = FontStyle.NORMAL.getName();

        return getOrLoadTypeface(context, currentLanguage, styleName);
    }

    public enum FontStyle {
        NORMAL("NORMAL"),
        BOLD("BOLD")
        ;

        private String styleName;

        FontStyle(String styleName) {
            this.styleName = styleName;
        }

        public String getName() {
            // Returns the same value as getStyleName; the cache keys use this name.
            return getStyleName();
        }

        public String getStyleName() {
            return styleName;
        }
    }
}
