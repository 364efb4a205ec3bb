// Stand-in for the Google Mobile Ads SDK (not served by a registry): an ad service, not rebuilt.
// The full-screen ad: it covers the app while it opens, shows nothing and closes at once, so the
// screen below is paused and resumed as around a real ad.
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
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable onClosed = closed;
        closed = null;
        if (onClosed != null) onClosed.run();
    }
}
