/*
 * Callback that reports a password check: isValid, a hint message and newPassword.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.profile.inferfaces;

public interface PasswordValidationCallBack {
    void isValidation(boolean isValid, String hintMessage, String newPassword);
}
