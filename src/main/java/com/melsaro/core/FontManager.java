/*
 * Supplies the app's typefaces from one font asset, named by the main_font string resource. The
 * single instance is the FontCache for GameCore. During startup, loadFonts fills the cache with
 * the same typeface for every language and style in use.
 */
package com.melsaro.core;

import android.content.Context;
import android.graphics.Typeface;

import app.language.Language;
import app.util.FontCache;

import com.melsaro.trueorfalsev1.R;

public class FontManager extends FontCache {
    private static FontManager instance = new FontManager();

    private FontManager() {

    }

    public static FontManager getInstance() {
        return instance;
    }

    @Override
    public Typeface createTypeface(Context context, Language language, String style) {
        // Ignores language and style, so every request loads the same asset, e.g. "fonts/" plus
        // the main_font value.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.main_font));
    }


    /**
     * Runs on a background thread from GameCore.onInit.
     */
    public void loadFonts(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.main_font));
        // The single typeface is cached under four keys: Arabic and English, each in normal and
        // bold.
        cacheTypeface(Language.ARABIC, FontStyle.NORMAL.getName(), font);
        cacheTypeface(Language.ARABIC, FontStyle.BOLD.getName(), font);

        cacheTypeface(Language.ENGLISH, FontStyle.NORMAL.getName(), font);
        cacheTypeface(Language.ENGLISH, FontStyle.BOLD.getName(), font);
    }
}
