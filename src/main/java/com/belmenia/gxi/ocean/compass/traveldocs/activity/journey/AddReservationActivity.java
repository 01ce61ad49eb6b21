/*
 * Collects a booking number, first name, last name and date of birth, and submits them through the
 * shared NetworkController to claim a reservation. The text watchers on the three input fields and
 * the date picker callback all call checkAddReservationButton. That method trims the views into
 * the m* String fields and enables the button only when all four are non-empty, converting the
 * shown date to yyyy-MM-dd for the request. The controller reports back through onSuccess and
 * onError by request code. A token refresh success starts the journey fetch, and that fetch's
 * success opens either the journey picker or the welcome screen, depending on the controller's
 * journey-picker flag. Error messages are hidden again by the next text edit.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.journey;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.FixedHoloDatePickerDialog;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddReservationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, ActivityResponseListener {

    //Necessary Variables
    final Context mContextThemeWrapper = new ContextThemeWrapper(this,
            android.R.style.Theme_Holo_Light_Dialog);
    /**
     * Request code sent with the CALL_PHONE runtime permission request in
     * isPhonePermissionGranted.
     */
    private static final int CALL_REQUEST_CODE = 3679;
    private Context mContext;
    /**
     * Trimmed field values cached by checkAddReservationButton and sent unchanged by the add
     * button; once all four are filled, mDateOfBirth holds the yyyy-MM-dd form rather than the
     * displayed text.
     */
    private String mFirstName, mLastName, mBookingNumber, mDateOfBirth;
    private NetworkController mNetworkController;
    /**
     * Display format for the date of birth, e.g. "Mar 05, 1990" in an English locale; the same
     * instance both shows and parses the date text, so the two directions stay consistent.
     */
    private SimpleDateFormat mSimpleDateFormat;

    //Layout resources
    private TextView mAddReservationHeaderTitleTextView, mAddReservationSubTitleTextView,
            mHavingTroubleTextView, mContactOceanAddReservationTextView,
            mDobText, mDobTitle, mErrorMessageTextView;
    private ImageView mBackArrowImageView;
    private TextInputEditText mJourneyReservationNumber, mFirstNameInputField,
            mLastNameInputField;
    private RelativeLayout mDobContainer;
    private TextInputLayout mJourneyNumberLayout, mFirstNameLayout, mLastNameLayout;
    private Button mAddReservationButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reservation_layout);
        mContext = this;
        mNetworkController = NetworkController.getInstance();
        // Device default locale, so month abbreviations follow the device language;
        // checkAddReservationButton parses the displayed text back with this same formatter.
        mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

        findIds();
    }

    /**
     * Method to find all resources ids
     */
    private void findIds() {
        //To find resource ids
        mBackArrowImageView = findViewById(R.id.backArrowImageView);
        mAddReservationHeaderTitleTextView = findViewById(R.id.addReservationHeaderTitleTextView);
        mAddReservationSubTitleTextView = findViewById(R.id.addReservationSubTitleTextView);
        mJourneyReservationNumber = findViewById(R.id.journey_reservation_number);
        mFirstNameInputField = findViewById(R.id.input_first_name);
        mLastNameInputField = findViewById(R.id.input_last_name);
        mDobContainer = findViewById(R.id.dobContainer);
        mDobText = findViewById(R.id.dobText);
        mJourneyNumberLayout = findViewById(R.id.input_layout_journey_reservation_number);
        mFirstNameLayout = findViewById(R.id.first_name_layout);
        mLastNameLayout = findViewById(R.id.last_name_layout);
        mDobTitle = findViewById(R.id.dobTitle);
        mAddReservationButton = findViewById(R.id.addReservationButton);
        mHavingTroubleTextView = findViewById(R.id.havingTroubleTextView);
        mContactOceanAddReservationTextView = findViewById(R.id.contactOceanAddReservationTextView);
        mErrorMessageTextView = findViewById(R.id.errorMessageTextView);

        // The stored birth date is read as yyyy-MM-dd, so "1990-03-05" shows as "Mar 05, 1990"; an
        // unparseable value leaves the field empty and only prints the stack trace.
        String dob = mNetworkController.getLoggedInUserDob();
        if (dob != null && dob.length() > 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                mDobText.setText(mSimpleDateFormat.format(simpleDateFormat.parse(dob)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Watchers are attached here, before the names are filled in below, so those setText calls
        // fire afterTextChanged and re-run the button check with the pre-filled names.
        addClickListeners();
        addCustomFonts();
        checkFocus();
        checkAddReservationButton();

        //  Updating the first and last name from NetworkController
        mFirstNameInputField.setText(mNetworkController.getLoggedInUserFirstName().trim());
        mLastNameInputField.setText(mNetworkController.getLoggedInUserLastName().trim());
    }

    /**
     * <p>
     * Method will check for addReservation click button
     * to enable and disable.
     * </p>
     */
    private void checkAddReservationButton() {

        // Reads the views fresh on every call, so the cached fields always match what the add
        // button will send.
        mBookingNumber = mJourneyReservationNumber.getText().toString().trim();
        mFirstName = mFirstNameInputField.getText().toString().trim();
        mLastName = mLastNameInputField.getText().toString().trim();
        mDateOfBirth = mDobText.getText().toString().trim();

        //Check if everything is filled or not
        if (mBookingNumber.length() == 0 || mFirstName.length() == 0
                || mLastName.length() == 0 || mDateOfBirth.length() == 0) {
            mAddReservationButton.setAlpha(0.5f);
            mAddReservationButton.setEnabled(false);
        } else {
            // To change format from MMM dd, yyyy to yyyy-MM-dd
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                // For example, "Mar 05, 1990" becomes "1990-03-05"; if parsing fails, the display
                // form stays in mDateOfBirth and the button is still enabled.
                mDateOfBirth = simpleDateFormat.format(mSimpleDateFormat.parse(mDateOfBirth));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAddReservationButton.setAlpha(1f);
            mAddReservationButton.setEnabled(true);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void checkFocus() {
        // Only the three text inputs are watched; the date of birth is a TextView, and the picker
        // callback runs the check itself.
        mJourneyReservationNumber.addTextChangedListener(this);
        mFirstNameInputField.addTextChangedListener(this);
        mLastNameInputField.addTextChangedListener(this);
    }

    /*
     * Method to set the custom font of all resources
     */
    private void addCustomFonts() {
        mAddReservationHeaderTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddReservationSubTitleTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyReservationNumber.setTypeface(GOTHAM_FONT_BOOK);
        mFirstNameInputField.setTypeface(GOTHAM_FONT_BOOK);
        mLastNameInputField.setTypeface(GOTHAM_FONT_BOOK);
        mDobText.setTypeface(GOTHAM_FONT_MEDIUM);
        mJourneyNumberLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mFirstNameLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mLastNameLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mDobTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mAddReservationButton.setTypeface(GOTHAM_FONT_MEDIUM);
        mHavingTroubleTextView.setTypeface(GOTHAM_FONT_BOOK);
        mContactOceanAddReservationTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mErrorMessageTextView.setTypeface(GOTHAM_FONT_BOOK);
    }


    /**
     * Method to set Click listener to required resources
     */
    private void addClickListeners() {
        mBackArrowImageView.setOnClickListener(this);
        mDobContainer.setOnClickListener(this);
        // Dims the date text to 70% opacity; nothing in this class raises it again after a date is
        // picked.
        mDobText.setAlpha(0.7f);
        mAddReservationButton.setOnClickListener(this);
        mContactOceanAddReservationTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.dobContainer) {
            // Hides the keyboard first so it doesn't sit over the picker dialog.
            hideKeyboard();
            showDatePickerDialog();
        } else if (viewId == R.id.addReservationButton) {
            // Logs an analytics content-view event for the add-reservation page before the claim
            // request.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/add-reservation", "app", "", "app",
                    "content_view", 0, "", "0", "oceanready/add-reservation", "oceanready/add-reservation"));
            // Sends the values cached by the last checkAddReservationButton call, and the button
            // is enabled only when all four were non-empty. The activity is passed as both context
            // and listener, so results come back to onSuccess and onError.
            mNetworkController.callClaimReservation(this,this, mBookingNumber, mFirstName, mLastName, mDateOfBirth);
        } else if (viewId == R.id.contactOceanAddReservationTextView) {
            showCallAlert();
        } else if (viewId == R.id.backArrowImageView) {
            handleWithBackArrow();
        }
    }

    /**
     * <p>
     * Method to show datePicker Dialog
     * </p>
     */
    private void showDatePickerDialog() {
        //Getting Day, Month and Year from calendar
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date, not on the date already shown.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        FixedHoloDatePickerDialog mDatePicker = new FixedHoloDatePickerDialog(mContextThemeWrapper, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(year, monthOfYear, dayOfMonth);
                // The field changes only when Utility.isDateLessThenCurrentDate accepts the
                // formatted date; otherwise the pick is dropped without feedback and the previous
                // value stays.
                if (Utility.isDateLessThenCurrentDate(mSimpleDateFormat.format(calendar.getTime()))) {
                    mDobText.setText(mSimpleDateFormat.format(calendar.getTime()));
                    checkAddReservationButton();
                }
            }
        }, year, month, day);
        mDatePicker.updateDate(year, month, day);

        mDatePicker.show();
    }

    /**
     * Method to show call alert
     */
    private void showCallAlert() {
        // Without the permission, this requests it and shows no dialog, so the user has to tap
        // again after granting it.
        if (isPhonePermissionGranted()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.callDialog)
                    .setCancelable(false)
                    .setMessage(getString(R.string.call_ocean));

            builder.setPositiveButton(getString(R.string.call_phone), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The number comes from a string resource.
                    callPhone(getString(R.string.phone_number));
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Method to check phone permission
     */
    private boolean isPhonePermissionGranted() {
        // Runtime permission checks exist only from API 23; older versions grant it at install, so
        // this returns true.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions
                        (this, new String[]{Manifest.permission.CALL_PHONE},
                                CALL_REQUEST_CODE);

                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Method to call clicked phone number
     */
    private void callPhone(String mPhoneNumber) {
        Intent mCallIntent = new Intent(Intent.ACTION_CALL);
        mCallIntent.setData(Uri.parse("tel:" + mPhoneNumber));
        // ACTION_CALL needs CALL_PHONE, so the permission is checked again right before the call
        // starts; without it, nothing happens.
        if (ActivityCompat.checkSelfPermission(AddReservationActivity.this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(mCallIntent);
        }
    }

    /**
     * Method to hide keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any view's token in this window would do; the last-name field is simply one attached
            // to it.
            imm.hideSoftInputFromWindow(mLastNameInputField.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit re-validates the form and clears any error left from a previous server
        // response.
        checkAddReservationButton();
        if (mErrorMessageTextView.getVisibility() == View.VISIBLE) {
            mErrorMessageTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse apiResponse) {
        // A REFRESH_TOKEN_REQUEST_CODE success starts the journey fetch with this activity as
        // listener. A GET_XOS_JOURNEY_REQUEST_CODE success then leaves the screen.
        switch (requestCode) {
            // Journey fetch success: the controller's flag picks the next screen, and both targets
            // finish this activity.
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
                if (mNetworkController.isJourneyPickerSelected()) {
                    launchJourneyPickerAct();
                } else
                    launchDashboardAct();
                break;
            case NetworkController.REFRESH_TOKEN_REQUEST_CODE:
                Utility.progressDialog = null;
                // This activity is the listener again, so the fetch result arrives in the case
                // above or in onError.
                NetworkController.getInstance().callGetXOSJourneyApi(mContext, this, mNetworkController.getLoggedInUserId());
                break;

        }
    }

    private void launchDashboardAct() {
        Intent mMyReservationIntent = new Intent(AddReservationActivity.this, WelcomeActivity.class);
        startActivity(mMyReservationIntent);
        // Zero transition animations switch screens instantly; finish removes this screen from the
        // back stack.
        overridePendingTransition(0, 0);
        finish();
    }

    private void launchJourneyPickerAct() {
        Intent mMyReservationIntent = new Intent(AddReservationActivity.this, JourneySelectionActivity.class);
        startActivity(mMyReservationIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onError(int requestCode, int errorCode) {
        // Only CLAIM_RESERVATION maps HTTP statuses to specific messages. Other listed codes show
        // the generic message, and unlisted codes are ignored.
        switch (requestCode) {
            // For example, errorCode 409 shows error_message_for_409, while 500 falls to the
            // default generic message.
            case NetworkController.CLAIM_RESERVATION:
                // error message depends on the HTTP status code
                switch (errorCode) {
                    case 404:
                        mErrorMessageTextView.setText(R.string.error_message_for_404);
                        mErrorMessageTextView.setVisibility(View.VISIBLE);
                        break;
                    case 409:
                        mErrorMessageTextView.setText(R.string.error_message_for_409);
                        mErrorMessageTextView.setVisibility(View.VISIBLE);
                        break;
                    case 412:
                        mErrorMessageTextView.setText(R.string.error_message_for_412);
                        mErrorMessageTextView.setVisibility(View.VISIBLE);
                        break;
                    case 422:
                        mErrorMessageTextView.setText(R.string.error_message_for_422);
                        mErrorMessageTextView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        //for any another failure
                        mErrorMessageTextView.setText(R.string.txt_content_unavailable_msg);
                        mErrorMessageTextView.setVisibility(View.VISIBLE);
                }
                break;
            case NetworkController.GET_XOS_JOURNEY_REQUEST_CODE:
                mErrorMessageTextView.setText(R.string.txt_content_unavailable_msg);
                mErrorMessageTextView.setVisibility(View.VISIBLE);
                break;
            case NetworkController.REFRESH_TOKEN_REQUEST_CODE:
                mErrorMessageTextView.setText(R.string.txt_content_unavailable_msg);
                mErrorMessageTextView.setVisibility(View.VISIBLE);
                break;
            case NetworkController.GET_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE:
                mErrorMessageTextView.setText(R.string.txt_content_unavailable_msg);
                mErrorMessageTextView.setVisibility(View.VISIBLE);
                break;
            case NetworkController.PUT_GUEST_ENTITY_PERSONAL_DETAIL_REQUEST_CODE:
                mErrorMessageTextView.setText(R.string.txt_content_unavailable_msg);
                mErrorMessageTextView.setVisibility(View.VISIBLE);
                break;
            // Unlisted request codes leave the screen as it is.
            default:
        }
    }

    private void handleWithBackArrow() {
        // JourneySelectionActivity sets this flag when it opens this screen and then finishes
        // itself. Going back therefore clears the flag and relaunches the picker instead of just
        // finishing.
        if (mNetworkController.isJourneyPickerSelected()) {
            mNetworkController.setJourneyPickerSelected(false);
            launchJourneyPickerAct();
        } else {
            finish();
        }
    }

    /**
     * <p>
     * <b>onBackPressed</b> is handled the same way as the back arrow
     * </p>
     */
    @Override
    public void onBackPressed() {
        // System back uses the same path, so the flag is reset either way.
        handleWithBackArrow();
    }
}
