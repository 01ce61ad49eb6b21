package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * A TextView in the app's Gotham font: Book for plain text, Bold for android:textStyle="bold" and
 * Medium Italic for italic text.
 */
public class ORTextView extends AppCompatTextView {

    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public ORTextView(Context context) {
        super(context);
        applyGothamFont(this, "Book");
    }

    public ORTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyGothamFont(this, "Book");
    }

    public ORTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyGothamFont(this, "Book");
    }

    /**
     * Replaces the style the view got from its attributes with the matching Gotham face from the
     * assets (fonts/GothamSSm-*.otf); plainWeight is used for text that is neither bold nor italic.
     */
    static void applyGothamFont(TextView view, String plainWeight) {
        Typeface current = view.getTypeface();
        String weight = plainWeight;
        if (current != null && current.isItalic()) {
            weight = "MediumItalic";
        } else if (current != null && current.isBold()) {
            weight = "Bold";
        }
        view.setTypeface(gothamFont(view.getContext(), weight), Typeface.NORMAL);
    }

    private static synchronized Typeface gothamFont(Context context, String weight) {
        Typeface font = FONTS.get(weight);
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), "fonts/GothamSSm-" + weight + ".otf");
            FONTS.put(weight, font);
        }
        return font;
    }
}
