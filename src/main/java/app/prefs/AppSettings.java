package app.prefs;

/**
 * An eager singleton whose constructor reads from PrefsManager, so PrefsManager must be
 * initialized before first use.
 */
public class AppSettings {
    private static AppSettings appSettings = new AppSettings();

    public static AppSettings getInstance() {
        return appSettings;
    }

    private AppSettings() {
        // Defaults apply only when nothing is stored under the key.
        this.languagePickShown = new BooleanPreference(Key.LANGUAGE_PICK_SHOWN.key, false);
        this.tutorialShown = new BooleanPreference(Key.TUTORIAL_SHOWN.key, false);
        // created only to load the stored value; not kept
        new BooleanPreference(Key.VIBRATE_ENABLED.key, true);
    }

    protected BooleanPreference languagePickShown;
    protected BooleanPreference tutorialShown;

    protected enum Key {
        LANGUAGE_PICK_SHOWN("A3SharedPreferences_LANGUAGE_PICK_SHOWN"),
        TUTORIAL_SHOWN("A3SharedPreferences_TUTORIAL_SHOWN"),
        VIBRATE_ENABLED("A3SharedPreferences_VibrateEnabled");

        Key(String key) {
            this.key = key;
        }

        private String key;
    }

    public boolean isLanguagePickShown() {
        return this.languagePickShown.getValue();
    }

    public boolean isTutorialShown() {
        return this.tutorialShown.getValue();
    }

    /**
     * setValue already writes a changed value; commit writes it again even when unchanged.
     */
    public void setLanguagePickShown(boolean value) {
        this.languagePickShown.setValue(value);
        this.languagePickShown.commit();
    }
}
