/*
 * Screen where the user enters a last name and a booking number to link another reservation. A
 * text watcher keeps the add button enabled only while both trimmed fields are non-empty, and it
 * hides any shown error on each edit. Pressing the button logs an analytics event and sends the
 * stored values through NetworkController, with this activity as the callback. Success returns
 * RESULT_OK and closes the screen. A link error shows a message chosen by HTTP status. The contact
 * link asks for CALL_PHONE, and when it is granted a call dialog is shown.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Description: To enter other reservation number and should link with app
 */

public class LinkAnotherReservationActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener {

    /**
     * These hold the trimmed field text and are refreshed by enableAddReservationButton, so the
     * API call sends the values from the most recent edit.
     */
    private String mLastName, mBookingNumber;
    private Button mAddReservationButton;
    private TextInputEditText mLastNameInputField, mJourneyNumberInputField;
    private TextView mErrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_another_reservation);
        initView();
    }

    private void initView() {
        ImageView backArrowImageView = findViewById(R.id.backArrowImageView);
        mLastNameInputField = findViewById(R.id.last_name);
        mLastNameInputField.setTypeface(GOTHAM_FONT_BOOK);
        mJourneyNumberInputField = findViewById(R.id.journey_reservation_number);
        mJourneyNumberInputField.setTypeface(GOTHAM_FONT_BOOK);
        mAddReservationButton = findViewById(R.id.addReservationButton);
        mAddReservationButton.setTypeface(GOTHAM_FONT_MEDIUM);
        TextView headerTxt = findViewById(R.id.addReservationHeaderTitleTextView);
        headerTxt.setTypeface(GOTHAM_FONT_MEDIUM);
        TextView linkReservationMessage = findViewById(R.id.linkReservationMessage);
        linkReservationMessage.setTypeface(GOTHAM_FONT_MEDIUM);
        mErrorText = findViewById(R.id.errorMessageTextView);
        mErrorText.setTypeface(GOTHAM_FONT_BOOK);
        TextView trouble = findViewById(R.id.havingTroubleTextView);
        trouble.setTypeface(GOTHAM_FONT_BOOK);
        TextView contactOceanTextView = findViewById(R.id.contactOceanAddReservationTextView);
        contactOceanTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        contactOceanTextView.setOnClickListener(this);
        trouble.setOnClickListener(this);
        mAddReservationButton.setOnClickListener(this);
        backArrowImageView.setOnClickListener(this);
        // Sets the button state from the current text before the watchers are attached, so an
        // empty form starts dimmed and disabled.
        enableAddReservationButton();
        mJourneyNumberInputField.addTextChangedListener(inputFieldsTextWatcher);
        mLastNameInputField.addTextChangedListener(inputFieldsTextWatcher);
    }

    TextWatcher inputFieldsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit in either field, so the button tracks the text as it changes.
            // Editing also clears a previous server error.
            enableAddReservationButton();
            if (mErrorText.getVisibility() == View.VISIBLE) {
                mErrorText.setVisibility(View.GONE);
            }
        }
    };

    private void enableAddReservationButton() {
        mBookingNumber = mJourneyNumberInputField.getText().toString().trim();
        mLastName = mLastNameInputField.getText().toString().trim();

        // Whitespace-only input trims to length 0. For example, a last name of "  " keeps the
        // button disabled at half opacity.
        if (mBookingNumber.length() == 0 || mLastName.length() == 0) {
            mAddReservationButton.setAlpha(0.5f);
            mAddReservationButton.setEnabled(false);
        } else {
            mAddReservationButton.setAlpha(1f);
            mAddReservationButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addReservationButton:
                // Logs the link-reservation tap before the request is sent.
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(
                        AnalyticsHelper.logEvent("", "oceanready/link-reservation",
                                "oceanready/link-reservation",
                                "app", "transition",
                                "button",
                                "content_selection", 0, "",
                                "0",
                                "oceanready/link-reservation",
                                "oceanready/link-reservation"));

                callLinkReservationApi();
                break;
            case R.id.havingTroubleTextView:
                // Tapping this text has no effect.
                break;
            case R.id.contactOceanAddReservationTextView:
                // Request code 0 is the only code that onRequestPermissionsResult acts on.
                Utility.checkRequestedPermission(this, "android.permission.CALL_PHONE", 0);
                break;
            // This is the last case, so it needs no break.
            case R.id.backArrowImageView:
                finish();
        }
    }

    private void callLinkReservationApi() {
        // This activity is passed in both positions, and it implements ActivityResponseListener,
        // so results come back to onSuccess and onError.
        NetworkController.getInstance().callLinkAnotherReservationApi(this, this, mBookingNumber, mLastName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denial, or an empty result array, is ignored, and no dialog appears.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utility.showCallAlert(this,
                    getString(R.string.call_ocean), getString(R.string.call_phone),
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Only the positive button dials the number from resources; the
                            // negative one just closes the dialog.
                            Utility.callPhone(LinkAnotherReservationActivity.this, getString(R.string.phone_number));
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        // The request id and response are not checked, so any success closes the screen with
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(int requestId, int error) {
        // Only LINK_ANOTHER_RESERVATION and REFRESH_TOKEN_REQUEST_CODE are handled. Errors for any
        // other id leave the screen unchanged.
        switch (requestId) {
            case NetworkController.LINK_ANOTHER_RESERVATION:
                // Statuses 404, 412, 409 and 422 each get their own message. Any other status, for
                // example 500, shows the generic content-unavailable text.
                switch (error) {
                    case 404:
                        mErrorText.setText(R.string.error_message_for_404);
                        mErrorText.setVisibility(View.VISIBLE);
                        break;

                    case 412:
                        mErrorText.setText(R.string.error_message_for_412);
                        mErrorText.setVisibility(View.VISIBLE);
                        break;

                    case 409:
                        mErrorText.setText(R.string.error_message_for_409);
                        mErrorText.setVisibility(View.VISIBLE);
                        break;

                    case 422:
                        mErrorText.setText(R.string.error_message_for_422);
                        mErrorText.setVisibility(View.VISIBLE);
                        break;

                    default:
                        mErrorText.setText(R.string.txt_content_unavailable_msg);
                        mErrorText.setVisibility(View.VISIBLE);
                        break;
                }
                break;

            case NetworkController.REFRESH_TOKEN_REQUEST_CODE:
                // A failed token refresh shows a toast and still closes with RESULT_OK, just like
                // a successful link.
                Utility.ShowToastError(this, getString(R.string.refresh_token_error_msg));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
