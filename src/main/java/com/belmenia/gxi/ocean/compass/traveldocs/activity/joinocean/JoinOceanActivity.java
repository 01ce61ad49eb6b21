/*
 * Collects a new member's first name, last name, email and date of birth, then starts signup.
 * Watchers on the three text fields, and the date picker callback, recompute whether Next is
 * enabled. Next stores the trimmed values in the JoinOceanController singleton and requests a
 * client token from NetworkController. Replies come back through onSuccess and onError, keyed by
 * request id, and lead to PasswordActivity, LoyaltyFoundActivity, EmailFoundActivity or an error
 * dialog. Email feedback appears on the Done action, the Enter key or the email field's back
 * callback.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CustomEmailEditText;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.FixedHoloDatePickerDialog;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinOceanActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
    ActivityResponseListener, CustomEmailEditText.BackButtonListener, View.OnKeyListener, TextView.OnEditorActionListener {

  private final String LOG_TAG = JoinOceanActivity.class.getSimpleName();

  /**
   * JSON key read from each object in the loyalty-search response array; objects without it add no
   * brand.
   */
  private final String BRAND_ID = "brandId";

  // Will be used to give themed context to DatePickerDialog
  final Context holoLightThemedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);

  private NetworkController mNetworkController;

  /**
   * Singleton that holds the entered signup data. It is written on Next and in the date callback,
   * and read again when requests are built.
   */
  private JoinOceanController mJoinOceanController;

  private TextInputEditText mFirstNameInput;
  private TextInputEditText mLastNameInput;
  private CustomEmailEditText mEmailInput;
  private TextInputEditText mDobInput;
  private Button mNextButton;
  private ImageView mLoyaltyAccountInfo;
  private ImageView mImgLastNameInfo;
  private TextView mValidationErrorText;
  private TextView mJoinOceanHeader;
  private TextView mJoinOceanSubHeader;
  private TextView mJoinOceanInfo;
  private TextView mTextNoEmailLoyalty;
  private TextView mTextUseLoyaltyNumber;
  /**
   * The shown date. Non-blank text here is what counts as a date of birth entered in
   * isButtonEnabled; the server-format date is stored in the controller instead.
   */
  private TextView mDobText;
  private TextView mDobTitle;
  private LinearLayout mLayoutName;
  private RelativeLayout mDobPicker;

  /**
   * Kept as a field so the anonymous close listener can dismiss it; each showLoyaltyDialog call
   * replaces it.
   */
  private Dialog mModalDialog;
  private Resources mResources;
  /**
   * Display format in the default locale, for example "Mar 05, 1990". The formatted string is also
   * what Utility.isDateLessThenCurrentDate receives.
   */
  private SimpleDateFormat mSimpleDateFormat;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_ocean);

    showBackButton(false);

    mNetworkController = NetworkController.getInstance();
    mJoinOceanController = JoinOceanController.getInstance();
    mResources = getResources();
    // Clears two static flags that other screens can read, so they see this flow as started from
    // neither login nor my account.
    Constants.IS_OPENED_FROM_LOGIN = false;
    showBackButton(false);
    Constants.IS_OPENED_FROM_MY_ACCOUNT = false;
    // Must follow setContentView, since every findViewById in initView needs the inflated layout.
    initView();
  }

  /***
   * This will initialize all
   * the views on the UI.
   */
  public void initView() {
    mFirstNameInput = findViewById(R.id.input_first_name);
    mLastNameInput = findViewById(R.id.input_last_name);
    mEmailInput = findViewById(R.id.input_email);
    // The email field sends key, text-change and editor-action events to this activity, which
    // drives both the Next state and the email error display.
    mEmailInput.setKeyListener(this);
    mEmailInput.addTextChangedListener(this);
    mEmailInput.setOnEditorActionListener(this);
    mNextButton = findViewById(R.id.nextButton);
    mLoyaltyAccountInfo = findViewById(R.id.loyalty_account_info);
    mImgLastNameInfo = findViewById(R.id.img_last_name_info);
    mLayoutName = findViewById(R.id.name_layout);

    // Only the three text fields have watchers; a date change re-evaluates Next from the picker
    // callback instead.
    mFirstNameInput.addTextChangedListener(this);
    mLastNameInput.addTextChangedListener(this);

    mNextButton.setOnClickListener(this);
    TextInputLayout inputWrapperEmail = findViewById(R.id.input_layout_email);
    TextInputLayout inputWrapperLastName = findViewById(R.id.input_layout_last_name);
    TextInputLayout inputWrapperFirstName = findViewById(R.id.input_layout_first_name);
    inputWrapperEmail.setTypeface(GOTHAM_FONT_MEDIUM);
    inputWrapperLastName.setTypeface(GOTHAM_FONT_MEDIUM);
    inputWrapperFirstName.setTypeface(GOTHAM_FONT_MEDIUM);

    // Next starts disabled until every field is filled and the email matches the pattern.
    toggleNextButton(false);
    mLoyaltyAccountInfo.setOnClickListener(this);
    mImgLastNameInfo.setOnClickListener(this);

    mValidationErrorText = findViewById(R.id.validationErrorText);
    mJoinOceanHeader = findViewById(R.id.joinOceanHeader);
    mJoinOceanSubHeader = findViewById(R.id.joinOceanSubHeader);
    mJoinOceanInfo = findViewById(R.id.joinOceanInfo);
    mTextNoEmailLoyalty = findViewById(R.id.textNoEmailLoyalty);
    mTextUseLoyaltyNumber = findViewById(R.id.textUseLoyaltyNumber);
    mTextUseLoyaltyNumber.setOnClickListener(this);
    // The loyalty-number link starts hidden, though its click handler is registered.
    mTextUseLoyaltyNumber.setVisibility(View.GONE);

    mFirstNameInput.setTypeface(GOTHAM_FONT_BOOK);
    mLastNameInput.setTypeface(GOTHAM_FONT_BOOK);
    mEmailInput.setTypeface(GOTHAM_FONT_BOOK);
    mNextButton.setTypeface(GOTHAM_FONT_BOOK);
    mValidationErrorText.setTypeface(GOTHAM_FONT_BOOK);
    mJoinOceanHeader.setTypeface(GOTHAM_FONT_BOOK);
    mJoinOceanSubHeader.setTypeface(GOTHAM_FONT_BOOK);
    mJoinOceanInfo.setTypeface(GOTHAM_FONT_BOOK);
    mTextNoEmailLoyalty.setTypeface(GOTHAM_FONT_BOOK);
    mTextUseLoyaltyNumber.setTypeface(GOTHAM_FONT_BOOK);

    ImageView backCreateProfile = findViewById(R.id.img_back_create_ocean_profile);
    backCreateProfile.setOnClickListener(this);

    // DOB Picker
    mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    // Tapping the whole date container, not only the text, opens the picker.
    mDobPicker = findViewById(R.id.joinOceanDobContainer);
    mDobPicker.setOnClickListener(this);
    mDobTitle = findViewById(R.id.joinOceanDobTitle);
    mDobTitle.setTypeface(GOTHAM_FONT_BOOK);
    mDobText = findViewById(R.id.joinOceanDobText);
    mDobText.setTypeface(GOTHAM_FONT_MEDIUM);

  }

  /***
   * This will toggle the next button state for the UI.
   *
   * @param toggle A boolean for enabling or disabling the button
   */
  private void toggleNextButton(Boolean toggle) {
    // Disabled is shown by half opacity as well as by setEnabled(false), so the two always change
    // together.
    if (toggle) {
      mNextButton.setAlpha(1.0F);
      mNextButton.setEnabled(true);
    } else {
      mNextButton.setAlpha(0.5f);
      mNextButton.setEnabled(false);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

  }

  @Override
  public void afterTextChanged(Editable editable) {
    // Runs after every edit to first name, last name or email, so Next follows each keystroke.
    toggleNextButton(isButtonEnabled());
  }

  private boolean isButtonEnabled() {
    boolean firstNameEntered, lastNameEntered, emailEntered, dobEntered;
    firstNameEntered = mFirstNameInput.getText().toString().trim().length() > 0;
    lastNameEntered = mLastNameInput.getText().toString().trim().length() > 0;
    emailEntered = mEmailInput.getText().toString().trim().length() > 0;
    dobEntered = mDobText.getText().toString().trim().length() > 0;

    return firstNameEntered && lastNameEntered && emailEntered && isValidEmail() && dobEntered;
  }

  private void showDatePickerDialog() {

    // The picker opens on today's date, and this same Calendar is changed in the callback, so the
    // time of day stays at when the dialog opened.
    final Calendar currentCalendar = Calendar.getInstance();

    int year = currentCalendar.get(Calendar.YEAR);
    int month = currentCalendar.get(Calendar.MONTH);
    int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog datePickerDialog = new FixedHoloDatePickerDialog(holoLightThemedContext, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        currentCalendar.set(year, month, day);
        Date chosenDate = currentCalendar.getTime();
        // The pick is used only when Utility.isDateLessThenCurrentDate accepts the formatted date.
        // Otherwise the text, the stored date and the button are left unchanged.
        if(Utility.isDateLessThenCurrentDate(mSimpleDateFormat.format(chosenDate))) {
          mDobText.setText(mSimpleDateFormat.format(chosenDate));
          // The date is stored as yyyy-MM-dd, for example 1990-03-05, separate from the display
          // format.
          String dateToSend = NetworkController.getInstance().getSimpleDateFormat("yyyy-MM-dd").format(chosenDate);
          mJoinOceanController.setDateOfBirth(dateToSend);
          // Needed because mDobText has no watcher to do this.
          toggleNextButton(isButtonEnabled());
        }
      }

    }, year, month, day);
    datePickerDialog.updateDate(year, month, day);
    datePickerDialog.show();
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.img_back_create_ocean_profile:
        finish();
        break;
      case R.id.nextButton:
        // The analytics event is logged before any validation or network work.
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "",
                "oceanready/create-password", "app", "", "app",
                "content_view", 0, "", "0", "oceanready/create-password", "oceanready/create-password"));
        // Hides an earlier email error before the new attempt.
        mValidationErrorText.setVisibility(View.GONE);
        // Values are trimmed before storing, so "  Ann " becomes "Ann".
        mJoinOceanController.setFirstName(mFirstNameInput.getText().toString().trim());
        mJoinOceanController.setLastName(mLastNameInput.getText().toString().trim());
        mJoinOceanController.setEmail(mEmailInput.getText().toString().trim());
        // The token request's result arrives in onSuccess or onError under GET_CLIENT_TOKEN_CODE.
        createClientToken();

        break;
      case R.id.textUseLoyaltyNumber:
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "",
                "oceanready/signup-with-loyalty", "app", "", "app",
                "content_view", 0, "", "0", "oceanready/signup-with-loyalty", "oceanready/signup-with-loyalty"));
        // Opens the loyalty-number signup screen and leaves this one on the back stack.
        Intent loyaltyActivity = new Intent(this, LoyaltyActivity.class);
        startActivity(loyaltyActivity);
        break;
      case R.id.loyalty_account_info:
        showLoyaltyDialog();
        break;
      case R.id.img_last_name_info:
        showLastNameInfo();
        break;
      case R.id.joinOceanDobContainer:
        showDatePickerDialog();
        break;
    }
  }

  /**
   * Passes this activity as both context and listener; the reply is handled under
   * SEARCH_LOYALTY_ACCOUNT_CODE, using the names and email already in the controller.
   */
  private void searchLoyaltyAccount() {
    // Search for loyalty account.
    mNetworkController.searchLoyaltyAccount(this, this, mJoinOceanController.getFirstName(),
            mJoinOceanController.getLastName(), mJoinOceanController.getEmail());
  }

  private void goToPasswordActivity() {
    Intent passwordActivity = new Intent(this, PasswordActivity.class);
    startActivity(passwordActivity);
  }

  @SuppressLint({"InflateParams", "RtlHardcoded"})
  private void showLastNameInfo() {
    // Screen coordinates of the info icon; only the y value is used to place the popup.
    int arr[] = new int[2];
    mImgLastNameInfo.getLocationOnScreen(arr);
    Point point = new Point();
    point.x = arr[0];
    point.y = arr[1];

    // Inflate the popup_layout.xml
    LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = null;
    if (layoutInflater != null) {
      // Inflated with no parent, so the layout params are set by hand below.
      layout = layoutInflater.inflate(R.layout.popup_layout, null);
    }
    TextView textView = layout.findViewById(R.id.popup_text);
    textView.setText(mResources.getString(R.string.lastname_info));
    textView.setTypeface(GOTHAM_FONT_BOOK);

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    // The same dimension serves as the horizontal margin here and as the vertical offset below.
    int margin = getResources().getDimensionPixelOffset(R.dimen.last_name_info_offset_y);
    layoutParams.setMargins(margin, 0, margin, 0);
    layout.setLayoutParams(layoutParams);

    // Creating the PopupWindow
    final PopupWindow pw = new PopupWindow(this);
    pw.setContentView(layout);
    pw.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
    pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    pw.setFocusable(true);

    // Clear the default translucent background
    int offsetY = getResources().getDimensionPixelOffset(R.dimen.last_name_info_offset_y);
    // Horizontal offset in pixels, measured from the end edge because gravity includes END.
    int offsetX = 30;
    pw.setBackgroundDrawable(new BitmapDrawable());
    int gravity = Gravity.TOP | Gravity.END;
    // The popup top is the icon's screen y plus the offset; for example, an icon at y=400 with an
    // offset of 20 gives 420.
    offsetY += point.y;
    pw.showAtLocation(layout, gravity, offsetX, offsetY);
  }

  private void showEmailFoundActivity() {
    Intent intent = new Intent(this, EmailFoundActivity.class);
    startActivity(intent);
  }

  private void createClientToken() {
    mNetworkController.createClientToken(this, this);
  }

  /**
   * The reply is handled under GET_EMAIL_STATUS; success opens EmailFoundActivity and closes this
   * screen.
   */
  private void getEmailStatus() {
    mNetworkController.getEmailStatus(this, this, JoinOceanController.getInstance().getEmail());
  }

  private void showLoyaltyDialog() {
    // The dialog is not cancelable, so back does not close it; only the close icon's listener
    // dismisses it.
    mModalDialog = new Dialog(this, R.style.BaseActivityTheme);
    mModalDialog.setContentView(R.layout.loyalty_account_layout);
    mModalDialog.setCancelable(false);

    ImageView close = mModalDialog.findViewById(R.id.img_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mModalDialog.dismiss();
      }
    });

    mModalDialog.show();
  }

  /**
   * This will return a boolean value which tells if the
   * email address is valid or not.
   *
   * @return {@link Boolean} Value either true or false
   */
  public boolean isValidEmail() {
    boolean result;
    // The text is trimmed first, so surrounding spaces neither fail the pattern nor count as
    // input.
    String emailText = mEmailInput.getText().toString().trim();
    if (TextUtils.isEmpty(emailText)) {
      result = false;
    } else {
      result = Patterns.EMAIL_ADDRESS.matcher(emailText).matches();
    }
    return result;
  }

  @Override
  public void onSuccess(int id, ApiResponse response) {
    // Dispatches on request id: SEARCH_LOYALTY_ACCOUNT_CODE is loyalty search, GET_EMAIL_STATUS is
    // email check, GET_CLIENT_TOKEN_CODE is client token. Any other id is ignored.
    switch (id) {
      // Loyalty account search
      case NetworkController.SEARCH_LOYALTY_ACCOUNT_CODE:
        // The response is compared as text; an empty array "[]" goes straight to the password
        // screen.
        String str = response.getResponseObj().toString();
        if (!str.equals("[]")) {
          JSONArray arr;
          ArrayList<String> brandsArr = new ArrayList<>();
          try {
            // A parse error is printed and leaves brandsArr holding whatever was gathered before
            // it, which may be nothing.
            arr = new JSONArray(str);

            for (int i = 0; i < arr.length(); i++) {
              JSONObject actual = arr.getJSONObject(i);
              if (actual.has(BRAND_ID)) {
                brandsArr.add(actual.getString(BRAND_ID));
              }
            }
          } catch(Exception e) {
            e.printStackTrace();
          }
          // For example, [{"brandId":"X"},{}] yields one brand, so the loyalty-found screen opens;
          // an array whose objects lack brandId goes to the password screen.
          if(brandsArr.size() > 0) {
            mJoinOceanController.setHasLoyaltyAccount(true);
            mJoinOceanController.setLoyaltyBrands(brandsArr);
            startActivity(new Intent(this, LoyaltyFoundActivity.class));
          } else {
            goToPasswordActivity();
          }
        } else if (str.equals("[]")) {
          goToPasswordActivity();
        }
        break;
      // Email check
      case NetworkController.GET_EMAIL_STATUS:
        // Finishing means back from the email-found screen does not return here.
        showEmailFoundActivity();
        finish();
        break;
      // Client token
      case NetworkController.GET_CLIENT_TOKEN_CODE:
        // The client token is the only request Next sends, so its success leads straight to
        // password creation.
        goToPasswordActivity();
        break;
    }
  }

  @Override
  public void onError(int reqId, int errCode) {
    switch (reqId) {
      // Email check
      case NetworkController.GET_EMAIL_STATUS:
        // A failed email check still continues when the controller's stored email status is
        // NOT_FOUND; any other status shows the content-unavailable dialog.
        if(JoinOceanController.getInstance().getEmailStatus().equals("NOT_FOUND")) {
          goToPasswordActivity();
        } else {
          Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                  getString(R.string.txt_content_unavailable_msg));
        }

        break;
      // Client token
      case NetworkController.GET_CLIENT_TOKEN_CODE:
        Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                getString(R.string.txt_content_unavailable_msg));
        break;
      // Loyalty account search
      case NetworkController.SEARCH_LOYALTY_ACCOUNT_CODE:
        // A failed loyalty search does not block signup; the flow continues to the password
        // screen.
        goToPasswordActivity();
        break;
    }
  }

  protected Rect getLocationOnScreen() {
    // The top-left corner comes from the email field's screen position, while the width and height
    // come from the last-name field.
    Rect mRect = new Rect();
    int[] location = new int[2];
    mEmailInput.getLocationOnScreen(location);
    mRect.left = location[0];
    mRect.top = location[1];
    mRect.right = mRect.left + mLastNameInput.getWidth();
    mRect.bottom = mRect.top + mLastNameInput.getHeight();
    return mRect;
  }

  private void setUpEmailError() {
    // The error shows only for non-blank, non-matching email; blank or valid input clears both the
    // message and the icon.
    if(mEmailInput.getText().toString().trim().length() > 0 && !isValidEmail()) {
      mValidationErrorText.setText(mResources.getString(R.string.email_invalid));
      mValidationErrorText.setVisibility(View.VISIBLE);
      mEmailInput.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_email_error), null);
    } else {
      mEmailInput.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
      mValidationErrorText.setVisibility(View.GONE);
    }
  }

    private void closeKeypad() {
      // Hides the keyboard for the email field's window, then shows or clears the email error.
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(mEmailInput.getWindowToken(), 0);
      }
      setUpEmailError();
    }

  @Override
  public void onBackClicked() {
    // Called by the custom email field on back, so leaving the field still validates it.
    setUpEmailError();
  }

  @Override
  public boolean onKey(View view, int i, KeyEvent keyEvent) {
    // Only the Enter key release on the email field is consumed and validates. Other keys return
    // false, so normal handling goes on.
    if(view.getId() == R.id.input_email && keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
      setUpEmailError();
      return true;
    }
    return false;
  }

  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    // Only the Done action is handled here; returning false for other actions leaves them to the
    // default behavior.
    if(actionId == EditorInfo.IME_ACTION_DONE) {
      closeKeypad();
      return true;
    }
    return false;
  }
}
