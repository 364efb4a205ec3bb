// Stand-in for RoundCornerProgressBar's indeterminate centred bar (no served version has it): a small
// working view on the framework View: a rounded bar that grows from the centre and starts again.
package com.akexorcist.roundcornerprogressbar.indeterminate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class IndeterminateCenteredRoundCornerProgressBar extends View {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progress = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndeterminateCenteredRoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours are fixed here; the library reads them from layout attributes.
        background.setColor(Color.DKGRAY);
        progress.setColor(Color.rgb(255, 193, 7));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, background);
        float half = (SystemClock.uptimeMillis() % 1500) / 1500f * getWidth() / 2f;
        canvas.drawRoundRect(getWidth() / 2f - half, 0, getWidth() / 2f + half, getHeight(), radius, radius, progress);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
