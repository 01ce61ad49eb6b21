package com.belmenia.component.pin;

/**
 * Use for PIN entering completed
 */
public interface PinListener {
    /**
     * Use for pin entered.
     *
     * @param pin A code entered from user.
     */
    void onPinEntered(String pin);

    /**
     * Use when keyboard show success.
     */
    void onShowKeyboard();

    /**
     * Use when reset finished success.
     */
    void onResetComplete();
}
