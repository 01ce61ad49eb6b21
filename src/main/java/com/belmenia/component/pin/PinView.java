package com.belmenia.component.pin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one-digit fields for entering a PIN. Each typed digit moves on to the next field and
 * delete on an empty field goes back to the previous one. The listener hears every change of the
 * PIN (onPinEntered), the keypad showing (onShowKeyboard) and the end of a reset (onResetComplete).
 */
public class PinView extends LinearLayout {

    private static final int DEFAULT_LENGTH = 4;
    private static final int DEFAULT_FIELD_DP = 48;
    private static final int DEFAULT_SPACE_DP = 6;

    private final List<EditText> fields = new ArrayList<>();
    private PinListener listener;
    private int currentField;
    /** Set while the view itself rewrites the fields, so no PIN change is reported for that. */
    private boolean settingText;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PinView);
        try {
            int length = a.getInt(R.styleable.PinView_length, DEFAULT_LENGTH);
            if (length < 1) {
                throw new IllegalArgumentException(context.getString(R.string.specify_pin_length));
            }
            String pin = a.getString(R.styleable.PinView_pin);
            if (pin != null && pin.length() != length) {
                throw new IllegalArgumentException(context.getString(R.string.different_pin_size));
            }
            int fieldWidth = a.getDimensionPixelSize(R.styleable.PinView_width, dp(DEFAULT_FIELD_DP));
            int fieldHeight = a.getDimensionPixelSize(R.styleable.PinView_height, dp(DEFAULT_FIELD_DP));
            int space = a.getDimensionPixelSize(R.styleable.PinView_space, dp(DEFAULT_SPACE_DP));
            int spaceLeft = a.getDimensionPixelSize(R.styleable.PinView_space_left, space);
            int spaceTop = a.getDimensionPixelSize(R.styleable.PinView_space_top, space);
            int spaceRight = a.getDimensionPixelSize(R.styleable.PinView_space_right, space);
            int spaceBottom = a.getDimensionPixelSize(R.styleable.PinView_space_bottom, space);
            int textColor = a.getColor(R.styleable.PinView_android_textColor, Color.BLACK);
            int inputType = a.getInt(R.styleable.PinView_android_inputType,
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            String hint = a.getString(R.styleable.PinView_hint);
            int hintColor = a.getColor(R.styleable.PinView_hint_color, Color.GRAY);
            boolean hasFieldColor = a.hasValue(R.styleable.PinView_text_background_color);
            int fieldColor = a.getColor(R.styleable.PinView_text_background_color, Color.WHITE);
            InputFilter digitsOnly = DigitsKeyListener.getInstance(context.getString(R.string.pin_input_filter));

            for (int i = 0; i < length; i++) {
                EditText field = new EditText(context);
                LayoutParams params = new LayoutParams(fieldWidth, fieldHeight);
                params.setMargins(spaceLeft, spaceTop, spaceRight, spaceBottom);
                field.setLayoutParams(params);
                field.setGravity(Gravity.CENTER);
                field.setPadding(0, 0, 0, 0);
                field.setInputType(inputType);
                field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), digitsOnly});
                field.setTextColor(textColor);
                field.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                field.setHint(hint);
                field.setHintTextColor(hintColor);
                Drawable background = context.getResources().getDrawable(R.drawable.bg_pin_field, context.getTheme()).mutate();
                if (hasFieldColor && background instanceof GradientDrawable) {
                    ((GradientDrawable) background).setColor(fieldColor);
                }
                field.setBackground(background);
                listenTo(field, i);
                fields.add(field);
                addView(field);
            }
            if (pin != null) {
                setDigits(pin);
            }
        } finally {
            a.recycle();
        }
    }

    public void setListener(PinListener listener) {
        this.listener = listener;
    }

    /**
     * Focuses the field to type into next and shows the soft keypad for it. A keypad comes up only
     * for a view in a window, so a call made before that (PinActivity calls it in onCreate, before
     * it has its other views) takes effect once the view is attached.
     */
    public void enableKeypad() {
        if (isAttachedToWindow()) {
            showKeypad(getCurrentlyFocusedEditText());
        } else {
            post(this::enableKeypad);
        }
    }

    /** True when every field holds a digit. */
    public boolean hasValidPIN() {
        String pin = getPIN();
        if (pin.length() != fields.size()) {
            return false;
        }
        for (int i = 0; i < pin.length(); i++) {
            if (!Character.isDigit(pin.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The digits typed so far, in field order. */
    public String getPIN() {
        StringBuilder pin = new StringBuilder();
        for (EditText field : fields) {
            pin.append(field.getText());
        }
        return pin.toString();
    }

    /** Empties every field, puts the focus back on the first one and reports onResetComplete. */
    public void resetPIN() {
        setDigits("");
        currentField = 0;
        fields.get(0).requestFocus();
        if (listener != null) {
            listener.onResetComplete();
        }
    }

    /** The field that has the focus, or else the one that had it last; never null. */
    public EditText getCurrentlyFocusedEditText() {
        for (EditText field : fields) {
            if (field.hasFocus()) {
                return field;
            }
        }
        return fields.get(currentField);
    }

    private void setDigits(String pin) {
        settingText = true;
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).setText(i < pin.length() ? pin.substring(i, i + 1) : "");
        }
        settingText = false;
    }

    private void showKeypad(EditText field) {
        field.requestFocus();
        field.setCursorVisible(true);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null) {
            listener.onShowKeyboard();
        }
    }

    private void listenTo(final EditText field, final int index) {
        field.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                currentField = index;
            }
        });
        field.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showKeypad(field);
            }
            return false;
        });
        field.setOnKeyListener((v, keyCode, event) -> {
            // Delete on an empty field clears the previous one and goes back to it.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && field.length() == 0 && index > 0) {
                EditText previous = fields.get(index - 1);
                previous.requestFocus();
                previous.setText("");
                return true;
            }
            return false;
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText) {
                    return;
                }
                if (s.length() == 1 && index < fields.size() - 1) {
                    fields.get(index + 1).requestFocus();
                }
                if (listener != null) {
                    listener.onPinEntered(getPIN());
                }
            }
        });
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
