/*
 * Activity whose only change to its base class is reporting that back navigation is not allowed.
 */
package com.melsaro.app3arabilib.views.activties.game;

import com.melsaro.app3arabilib.views.activties.A3Activity;

public class A3GameSettingsActivity extends A3Activity {
    @Override
    protected boolean isBackAllowed() {
        return false;
    }
}
