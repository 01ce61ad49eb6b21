package com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * E-mail field that tells its screen when the back key closes the keyboard, so the address can be
 * checked once editing ends.
 */
public class CustomEmailEditText extends AppCompatEditText {

    public interface BackButtonListener {
        void onBackClicked();
    }

    private BackButtonListener mBackButtonListener;

    public CustomEmailEditText(Context context) {
        super(context);
    }

    public CustomEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEmailEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The screen listens both for the back key and, through its onKey, for the other keys of this
     * field (Enter). This is not TextView.setKeyListener, which takes an input method KeyListener.
     */
    public <T extends BackButtonListener & View.OnKeyListener> void setKeyListener(T listener) {
        mBackButtonListener = listener;
        setOnKeyListener(listener);
    }

    /**
     * The back key reaches the field here, before the keyboard consumes it to close itself.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mBackButtonListener != null) {
            mBackButtonListener.onBackClicked();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
