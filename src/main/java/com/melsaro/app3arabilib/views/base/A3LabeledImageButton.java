/*
 * Builds a composite button from an inflated layout holding an image button, a title text and a
 * separate Button. Icon, background, colours, title and text size come from XML attributes. The
 * single colour tints the icon and also colours the title when no text colour is given. Clicks set
 * on this view go to the inner Button, and the title is re-sized whenever its text or typeface
 * changes.
 */
package com.melsaro.app3arabilib.views.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melsaro.app3arabilib.R;
import app.ui.util.TextSizeUtil;
import app.ui.util.ViewTint;

public class A3LabeledImageButton extends ConstraintLayout {
    private String title;
    private int color = 0;
    /**
     * 0 means "use color" for the title. A requested text colour of 0 (fully transparent black)
     * therefore falls back to color.
     */
    private int textColor = 0;
    private int backgroundRes;
    private int sourceRes;
    /**
     * Reads 18 when the attribute is missing. When attrs is null no attributes are read, so
     * textSize stays 0 and title stays null.
     */
    private int textSize;
    private ImageButton imageButton;
    private AppCompatTextView titleView;
    private Button button;

    public A3LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default used when no color attribute is given.
        color = context.getResources().getColor(R.color.a3_main_color);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.A3LabeledImageButton, 0, 0);

            // A missing a3_color keeps the default above.
            color = (int) a.getColor(R.styleable.A3LabeledImageButton_a3_color, color);
            textColor = (int) a.getColor(R.styleable.A3LabeledImageButton_a3_text_color, 0);
            backgroundRes = a.getResourceId(R.styleable.A3LabeledImageButton_a3_background, 0);
            sourceRes = a.getResourceId(R.styleable.A3LabeledImageButton_a3_src, 0);
            title = a.getString(R.styleable.A3LabeledImageButton_a3_title);
            textSize = a.getInt(R.styleable.A3LabeledImageButton_a3_text_size, 18);

            a.recycle();
        }
        // inflate the rootView from the xml layout file
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated children part of this view; root is this
        // view itself.
        View root = inflater.inflate(R.layout.a3_labeled_image_button, this, true);

        imageButton = root.findViewById(R.id.a3_labeled_image_button_image);
        titleView = root.findViewById(R.id.a3_labeled_image_button_title);
        button = root.findViewById(R.id.a3_labeled_image_button_button);

        // Must run after the three findViewById calls, because initStyle dereferences imageButton
        // and titleView.
        initStyle(context);

        setTitle(title);
    }

    protected void initStyle(Context context) {
        // setBackground exists only from API 16; older devices use the deprecated call. A missing
        // background or source attribute (id 0) keeps the button's own.
        if (backgroundRes != 0) {
            if (Build.VERSION.SDK_INT >= 16)
                imageButton.setBackground(context.getResources().getDrawable(backgroundRes));
            else
                imageButton.setBackgroundDrawable(context.getResources().getDrawable(backgroundRes));
        }
        if (sourceRes != 0)
            imageButton.setImageDrawable(context.getResources().getDrawable(sourceRes));

        // The icon is always tinted with color, whether it is the XML value or the default main
        // colour.
        ViewTint.tintImage(imageButton, color);
        if (textColor == 0) titleView.setTextColor(color);
        else titleView.setTextColor(textColor);
    }


    /**
     * Clicks go only to the inner Button, so a listener set here does not fire for the layout's
     * own clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void setTitle(String s) {
        title = s;
        titleView.setText(s);
        // Auto-sizing runs after the text is set so it measures the new string against textSize.
        TextSizeUtil.setAutoSize(titleView, textSize);
    }


    public void setTypeFace(Typeface tf) {
        titleView.setTypeface(tf);
        // Auto-sizing is re-run because a new typeface changes the text's measured width.
        TextSizeUtil.setAutoSize(titleView, textSize);
    }
}
