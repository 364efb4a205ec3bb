// Stand-in for the Google Mobile Ads SDK (not served by a registry): an ad service, not rebuilt.
// The full-screen ad: it covers the app, shows nothing, and closes after a second, so the screen
// below is paused and resumed as around a real ad.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AdActivity extends Activity {
    private static Runnable opened;
    private static Runnable closed;

    public static void show(Context context, Runnable onOpened, Runnable onClosed) {
        opened = onOpened;
        closed = onClosed;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (opened != null) opened.run();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable onClosed = closed;
        closed = null;
        if (onClosed != null) onClosed.run();
    }
}
