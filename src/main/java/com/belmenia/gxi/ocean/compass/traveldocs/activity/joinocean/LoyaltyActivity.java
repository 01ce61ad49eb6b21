/*
 * Signup screen for members who use a loyalty number, reached from the join screen's loyalty link.
 * Tapping the date container opens a Holo-themed date picker whose callback writes the chosen date
 * into the display text. Next never submits anything; it always shows an error dialog with the
 * loyalty-number message. The network listener callbacks have empty bodies, so no reply changes
 * this screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.joinocean;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.FixedHoloDatePickerDialog;
import com.belmenia.gxi.ocean.compass.traveldocs.model.joinocean.JoinOceanController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoyaltyActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener {

  private final String LOG_TAG = LoyaltyActivity.class.getSimpleName();

  // Will be used to give themed context to DatePickerDialog
  final Context holoLightThemedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);

  private NetworkController mNetworkController;
  private JoinOceanController mJoinOceanController;
  private Resources mResources;

  private Button mNextButton;
  private TextView mDobText;
  private SimpleDateFormat mSimpleDateFormat;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_ocean_loyalty_layout);

    mNetworkController = NetworkController.getInstance();
    mJoinOceanController = JoinOceanController.getInstance();
    mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    mResources = getResources();
    // Unlike the join screen, this one shows the base activity's back button.
    showBackButton(true);
    initView();
  }

  /**
   * Must run after setContentView, because it looks up views in the inflated layout.
   */
  public void initView() {
    RelativeLayout dobContainer = findViewById(R.id.dobContainer);
    dobContainer.setOnClickListener(this);
    mNextButton = findViewById(R.id.nextButton);
    mNextButton.setOnClickListener(this);
    mDobText = findViewById(R.id.dobText);
    mDobText.setTypeface(GOTHAM_FONT_MEDIUM);
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.img_back:
        finish();
        break;
      case R.id.dobContainer:
       showDatePickerDialog();
        break;
      case R.id.nextButton:
        // Shows the loyalty-number error as the dialog's title with an empty message, whatever has
        // been entered.
        Utility.showErrorDialog(this, getString(R.string.join_ocean_loyalty_number_error), "");
        break;
    }
  }

  private void showDatePickerDialog() {

    // The picker opens on today's date, and this Calendar is reused in the callback.
    final Calendar currentCalendar = Calendar.getInstance();

    int year = currentCalendar.get(Calendar.YEAR);
    int month = currentCalendar.get(Calendar.MONTH);
    int day = currentCalendar.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog datePickerDialog = new FixedHoloDatePickerDialog(holoLightThemedContext, new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Any date is accepted. It is neither checked against today nor stored in the controller;
        // only the shown text changes.
        currentCalendar.set(year, month, day);
        LoyaltyActivity.this.mDobText.setText(mSimpleDateFormat.format(currentCalendar.getTime()));
      }

    }, year, month, day);
    datePickerDialog.updateDate(year, month, day);
    datePickerDialog.show();
  }

  /**
   * Both callbacks are empty, so any reply routed to this listener is dropped.
   */
  @Override
  public void onSuccess(int id, ApiResponse response) {
  }

  @Override
  public void onError(int reqId, int errCode) {
  }
}
