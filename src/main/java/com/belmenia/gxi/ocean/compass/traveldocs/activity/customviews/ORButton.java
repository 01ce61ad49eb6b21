package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button in the app's Gotham font: Medium for its label, Bold or Medium Italic when the layout
 * asks for a bold or italic text style.
 */
public class ORButton extends AppCompatButton {

    public ORButton(Context context) {
        super(context);
        ORTextView.applyGothamFont(this, "Medium");
    }

    public ORButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ORTextView.applyGothamFont(this, "Medium");
    }

    public ORButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ORTextView.applyGothamFont(this, "Medium");
    }
}
