/*
 * Runs the health questions step for a journey's travel companions. Companion and answer state
 * lives in the shared NetworkController dashboard, and the activity edits it in place. Data loads
 * as a chain: fetch the questions if needed, then fetch the selected companion's health status,
 * then build an answers array and the question list. Taps on rows, the certify box, "use for all"
 * and confirm edit that array and submit it with a PUT. The next button either opens medallion
 * ordering or first clears a non-empty group basket through the API.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.adapters.HealthQuestionsAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderHomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.pin.PinActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.healthquestions.HealthQuestion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * Receives companion picks from the horizontal adapter, API results for every request it starts,
 * and clicks from its own back, next and previous controls and from the question rows.
 */
public class HealthQuestionsActivity extends BaseActivity implements GuestSelection, ActivityResponseListener, View.OnClickListener {
    private final String TAG = HealthQuestionsActivity.class.getSimpleName();
    private NetworkController mNetworkController;
    private RecyclerView mHorizontalCompanionRecyclerView;
    private GuestCompanionAdapter mCompanionAdapter;
    private HealthQuestionsAdapter mHealthQuestionsAdapter;
    /**
     * Mirrors the companion at mSelectedGuestPosition; both are updated together in selectGuest.
     */
    private Companion mSelectedCompanion;
    /**
     * Set once in onCreate from the journey start date; when false, no question data is loaded and
     * companion selection does not rebuild the list.
     */
    private boolean isHealthQuestions;
    private RecyclerView mHealthQuestionsRecyclerView;
    private TextView mNoQuestionsAvailableView;
    /**
     * Index into the dashboard's journey companion list, also stored in the controller so other
     * screens and the companion adapter see the same selection.
     */
    private int mSelectedGuestPosition = 0;
    /**
     * Taken from the "use for all" checkbox; when true, a successful PUT copies the selected
     * guest's answers onto every companion.
     */
    private boolean isUseForAllTrue;
    /**
     * Working copy of the selected guest's answers, one slot per question in list order: the yes
     * button writes 1, the no button writes 0, and -1 counts as unanswered when the confirm button
     * is checked.
     */
    private int[] mHealthQuestionAnswersArray;
    private View mHealthQuestionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_questions);
        mNetworkController = NetworkController.getInstance();
        // Everything below reads the dashboard, so without one the screen closes before any view
        // is bound.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mSelectedGuestPosition = mNetworkController.getSelectedCompanionPosition();
        mSelectedCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition);

        showBottomLayout(true);
        showBackButton(true);
        bindViews();
        addCompanionsToRecyclerView();


        // With more than one companion, makes sure the controller holds a selected companion,
        // falling back to the first in the list when none is set.
        if (mNetworkController.getDashboard().getJourneyCompanionList().size() > 1) {
            if (mNetworkController.getSelectedCompanion() != null) {
                mNetworkController.setSelectedCompanion(mNetworkController.getSelectedCompanion());
            } else {
                mNetworkController.setSelectedCompanion(mNetworkController.getDashboard().getJourneyCompanionList().get(0));
            }
        }

        TextView titleHealthQuestions = findViewById(R.id.txt_health_questions);
        titleHealthQuestions.setTypeface(GOTHAM_FONT_MEDIUM);
        // Decides from the journey start date whether questions can be shown yet; otherwise only
        // the notice view is visible and no request is made.
        isHealthQuestions = Utility.isHealthQuestionsAvailable(mNetworkController.getDashboard().getGuestJourney().getJourneyStartDate());
        if (isHealthQuestions) {
            prepareHealthQuestionsData();
        } else {
            mNoQuestionsAvailableView.setVisibility(View.VISIBLE);
            mHealthQuestionsView.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        mHorizontalCompanionRecyclerView = findViewById(R.id.health_questions_companions_view);
        /*Clear Recycler view if there is any child*/
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();

        mHealthQuestionsView = findViewById(R.id.hq_recycler_view_container);
        mNoQuestionsAvailableView = findViewById(R.id.hq_72_hrs_text_view);
        mNoQuestionsAvailableView.setTypeface(GOTHAM_FONT_BOOK);

        mHealthQuestionsRecyclerView = findViewById(R.id.health_questions_recycler_view);
        // Back taps reach onClick, which finishes the activity.
        imgBack.setOnClickListener(this);
    }

    /**
     * If the health questions are already loaded for the chosen companion, fetch their health status
     * (only when a property stay id is available); otherwise fetch the health questions first.
     */
    private void prepareHealthQuestionsData() {
        // Questions already held for the companion skip the first request. With questions but no
        // property stay id, no request is made and the list is not built here.
        if (mSelectedCompanion.getHealthQuestionsData().getHealthQuestionArrayList() != null) {
            if (mSelectedCompanion.getPropertyStayId() != null) {
                callGetHealthStatusAPI();
            }
        } else {
            /*No health questions loaded yet, so fetch them*/
            callGetHealthQuestionsAPI();
        }
    }

    private void callGetHealthQuestionsAPI() {
        mNetworkController.callGetHealthQuestionsAPI(this, this, mNetworkController.getLoggedInUserId(), mNetworkController.getDashboard().getGuestJourney().getJourneyId());
    }

    private void callGetHealthStatusAPI() {
        // Success comes back as GET_HEALTH_STATUS_REQUEST_CODE in onSuccess, which builds the
        // answers array and the list.
        NetworkController.getInstance().callGetHealthStatusAPI(this, this, mSelectedCompanion.getPropertyStayId(), 0);
    }

    private void callPutHealthStatusAPI() {
        // Sends the selected guest's answers with the use-for-all flag; success lands in
        // updateHealthQuestionsAdapter through onSuccess.
        mNetworkController.callPutHealthStatusAPI(this, this, mSelectedGuestPosition, isUseForAllTrue, mHealthQuestionAnswersArray);
    }

    private void addCompanionsToRecyclerView() {
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(HealthQuestionsActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalCompanionRecyclerView.setLayoutManager(horizontalLayoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);
        // The activity is passed as the GuestSelection callback, so picking a companion calls
        // selectGuest.
        mCompanionAdapter = new GuestCompanionAdapter(this, this, "health_questions_task");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);
        // Starts the strip scrolled to the guest selected on an earlier screen.
        mHorizontalCompanionRecyclerView.scrollToPosition(mNetworkController.getSelectedCompanionPosition());
    }

    /**
     * Add the health questions of the selected companion
     */
    private void addHealthQuestionsToRecyclerView() {
        // Called first so the completed flags are refreshed and the certification is cleared
        // before createHealthQuestionsData builds the rows.
        isHealthQuestionsCompleted();
        // The activity is passed to the adapter, and onClick handles the ids of the row controls
        // (yes, no, info, certify, use for all, confirm).
        mHealthQuestionsAdapter = new HealthQuestionsAdapter(this, mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().createHealthQuestionsData(), this);
        mHealthQuestionsRecyclerView.setAdapter(mHealthQuestionsAdapter);

        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mHealthQuestionsRecyclerView.setLayoutManager(layoutManager);
        mHealthQuestionsRecyclerView.setHasFixedSize(true);
    }

    private void setHealthQuestionAnswersArray() {
        // Copies the stored answers into a fresh array, e.g. answers [1, 0, -1] give an array of
        // length 3 with the third still unanswered. When the list is null the previous array is
        // kept unchanged.
        ArrayList<HealthQuestion> healthQuestionArrayList = mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().getHealthQuestionArrayList();
        if (healthQuestionArrayList != null) {
            mHealthQuestionAnswersArray = new int[healthQuestionArrayList.size()];
            for (int i = 0; i < mHealthQuestionAnswersArray.length; i++) {
                mHealthQuestionAnswersArray[i] = healthQuestionArrayList.get(i).getAnswer();
            }
        }
    }
    /**
     * Runs after a successful PUT. With use for all, every companion is marked ready, submitted
     * and completed with the same answers. Otherwise only the selected guest is marked, and
     * completion is then recomputed across all guests.
     */
    private void updateHealthQuestionsAdapter() {
        ArrayList<Companion> companionsList = mNetworkController.getDashboard().getJourneyCompanionList();
        if (isUseForAllTrue) {
            for (int position = 0; position < companionsList.size(); position++) {
                updateHealthQuestions(position, true, true);
            }
        } else {
            updateHealthQuestions(mSelectedGuestPosition, true, false);
            isHealthQuestionsCompleted();
        }
        // Clears the edited flag so the next certify tap on this submitted guest starts a
        // resubmission again.
        mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().setModified(false);
        // Refreshes the companion strip so it reflects the new ready state.
        mCompanionAdapter.update();
        mHealthQuestionsAdapter.update(mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().createHealthQuestionsData());
    }

    /**
     * Writes the readiness flags and copies mHealthQuestionAnswersArray into the companion's
     * questions by index. The companion's question list must be at least as long as the array, or
     * get(i) throws.
     */
    private void updateHealthQuestions(int companionIndex, boolean isSubmitted, boolean isCopySubmission) {
        mNetworkController.getDashboard().getJourneyCompanionList().get(companionIndex).setHealthStatusReady(isSubmitted);
        mNetworkController.getDashboard().getJourneyCompanionList().get(companionIndex).getHealthQuestionsData().setHealthQuestionsSubmitted(isSubmitted);
        mNetworkController.getDashboard().getJourneyCompanionList().get(companionIndex).getHealthQuestionsData().setCompleted(isCopySubmission);

        for (int i = 0; i < mHealthQuestionAnswersArray.length; i++) {
            mNetworkController.getDashboard().getJourneyCompanionList().get(companionIndex).getHealthQuestionsData().getHealthQuestionArrayList().get(i).setAnswer(mHealthQuestionAnswersArray[i]);
        }
    }

    /**
     * Returns true only if every companion is health-status ready, and in that case marks every
     * companion's questions completed; an empty list counts as all ready. The selected guest's
     * certification is cleared either way.
     */
    private boolean isHealthQuestionsCompleted() {
        ArrayList<Companion> companionsList = mNetworkController.getDashboard().getJourneyCompanionList();
        boolean isAllReady = true;
        for (int i = 0; i < companionsList.size(); i++) {
            if (!companionsList.get(i).isHealthStatusReady()) {
                isAllReady = false;
                break;
            }
        }
        if (isAllReady) {
            for (int i = 0; i < companionsList.size(); i++) {
                mNetworkController.getDashboard().getJourneyCompanionList().get(i).getHealthQuestionsData().setCompleted(isAllReady);
            }
        }
        resetCertifiedCheckBox();
        return isAllReady;
    }

    /**
     * Uses the icon's on-screen position for the popup's vertical placement and its content
     * description as the text.
     */
    private void openHealthQuestionInfoPopup(ImageView infoImageView) {
        int[] viewCoord = new int[2];
        infoImageView.getLocationOnScreen(viewCoord);
        Point point = new Point();
        point.x = viewCoord[0];
        point.y = viewCoord[1];
        showHealthQuestionInfoPopup(point, infoImageView.getContentDescription());
    }
    private void showHealthQuestionInfoPopup(Point p, CharSequence infoText) {
        // Inflate the popup_layout.xml
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layoutView = layoutInflater.inflate(R.layout.health_questions_popup_layout, null);

        TextView healthQuestionInfoText = layoutView.findViewById(R.id.health_question_info_text);
        healthQuestionInfoText.setText(infoText);

        healthQuestionInfoText.setTypeface(GOTHAM_FONT_MEDIUM);

        // Change the background of the popup to rounded corners
        layoutView.setBackground(getDrawable(R.drawable.popup_layout_bg));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int infoPadding = getResources().getDimensionPixelOffset(R.dimen.profile_photo_info_offset_y);
        layoutParams.setMargins(infoPadding, 0, infoPadding, 0);
        layoutView.setLayoutParams(layoutParams);

        // Focusable so the popup takes input while shown.
        PopupWindow popup = new PopupWindow(this);
        popup.setContentView(layoutView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setFocusable(true);
        int y = getResources().getDimensionPixelOffset(R.dimen.profile_photo_info_offset_y);

        // A non-null background drawable, together with focusability, lets a touch outside the
        // popup dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Center a 320dp wide popup horizontally
        int popupWidth = (int) (320 * Resources.getSystem().getDisplayMetrics().density);
        // Centres a 320dp popup across the screen width, e.g. a 1080px wide screen at density 3
        // gives popupWidth 960 and x = (1080 - 960) / 2 = 60. The popup sits the offset below the
        // icon's top edge.
        int x = (displayMetrics.widthPixels - popupWidth) / 2;
        popup.showAtLocation(layoutView, Gravity.NO_GRAVITY, x, p.y + y);
    }

    /**
     * Keeps the local and controller selection in step. When questions are shown, the
     * certification is cleared before the answers array and list are rebuilt, so each guest starts
     * uncertified.
     */
    @Override
    public void selectGuest(int position, Companion companion) {
        Log.i(TAG, "position:" + position);
        mSelectedGuestPosition = position;
        mNetworkController.setSelectedCompanionPosition(position);
        mNetworkController.setSelectedCompanion(companion);
        mSelectedCompanion = companion;
        if (isHealthQuestions) {
            resetCertifiedCheckBox();
            setHealthQuestionAnswersArray();
            addHealthQuestionsToRecyclerView();
        }
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        Log.i(TAG, "onSuccess:" + requestCode);
        switch (requestCode) {
            // The questions request only loads data, so the status request follows it and the list
            // is built there.
            case NetworkController.GET_HEALTH_QUESTIONS_REQUEST_CODE: {
                callGetHealthStatusAPI();
                break;

            }

            case NetworkController.GET_HEALTH_STATUS_REQUEST_CODE: {
                // Shows the question list only once status data has arrived.
                mHealthQuestionsView.setVisibility(View.VISIBLE);
                mNoQuestionsAvailableView.setVisibility(View.GONE);
                setHealthQuestionAnswersArray();
                addHealthQuestionsToRecyclerView();
                break;
            }

            case NetworkController.PUT_HEALTH_STATUS_REQUEST_CODE: {
                updateHealthQuestionsAdapter();
                break;
            }


            // Reply to the ordering status post made by handleNavigateToMedallionOrdering: an
            // empty basket goes straight to ordering, otherwise the basket is cleared first.
            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().isEmpty()) {
                    navigateToMedallionOrdering();
                } else {
                    NetworkController.getInstance().callClearBasketAPI(this, this, mNetworkController.getDashboard().getGuestJourney().getGroupBasketId(), false);
                }
                break;

            case NetworkController.CLEAR_BASKET_REQUEST_CODE:
                // Status 204 or 207 counts as a cleared basket: the local item list and line-item
                // flag are reset to match before navigating.
                if (response != null && (response.getStatusCode() == 204 || response.getStatusCode() == 207)) {
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    navigateToMedallionOrdering();
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
                break;

        }
    }

    @Override
    public void onError(int requestCode, int statusCode) {
        switch (requestCode) {
            case NetworkController.GET_HEALTH_QUESTIONS_REQUEST_CODE:
            case NetworkController.PUT_HEALTH_STATUS_REQUEST_CODE: {
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
            }

            case NetworkController.GET_HEALTH_STATUS_REQUEST_CODE: {
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
            }

            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_medallion_data_unavailable_msg));
                break;

            case NetworkController.CLEAR_BASKET_REQUEST_CODE:
                // A 409 from the clear request follows the same path as a successful clear, so
                // local basket state is reset and ordering opens anyway.
                if (statusCode == 409) {
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    navigateToMedallionOrdering();
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.checkbox_certify: {
                // If the health questions were already submitted for the guest, mark them as modified for resubmission
                if (mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().isHealthQuestionsSubmitted() && !mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().isModified()) {
                    mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().setModified(true);
                    updateForResubmitQuestions();
                } else {
                    boolean isChecked = ((CheckBox) view).isChecked();
                    mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().setCertified(isChecked);
                    // The row adapter stores an AgreementEvents on the checkbox tag so the
                    // matching confirm button can be reached here.
                    HealthQuestionsAdapter.AgreementEvents agreementEvents = (HealthQuestionsAdapter.AgreementEvents) view.getTag();
                    Button confirmButton = agreementEvents.getConfirmButton();
                    updateConfirmButton(confirmButton);
                }
                break;
            }

            case R.id.checkbox_use_for_all: {
                // Only records the flag; the answers are copied to other companions after a
                // successful PUT.
                isUseForAllTrue = ((CheckBox) view).isChecked();
                updateForResubmitQuestions();
                break;
            }


            case R.id.hq_confirm_button:
                OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/health-questions", "oceanready/health-questions", "app", "transition", "button", "content_selection",  0, "", "0", "oceanready/health-questions", "oceanready/health-questions"));
                // Without loaded answers there is nothing to send, so the tap only logs the event.
                if (mHealthQuestionAnswersArray != null && mHealthQuestionAnswersArray.length > 0) {
                    callPutHealthStatusAPI();
                }
                break;
          case R.id.hq_yes_button:
                // The tag holds the 1-based question number, e.g. tag 3 writes index 2. Any answer
                // change clears the certification, so the guest must certify again before
                // confirming.
                mHealthQuestionAnswersArray[((Integer) view.getTag()) - 1] = 1;
                updateForResubmitQuestions();
                break;

          case R.id.hq_no_button:
                mHealthQuestionAnswersArray[((Integer) view.getTag()) - 1] = 0;
                updateForResubmitQuestions();
                break;
            case R.id.question_info_img:
                openHealthQuestionInfoPopup((ImageView) view);
                break;

            case R.id.img_back:
                finish();
                break;

            case R.id.txt_next:
                moveToNextBubbleScreen();
                break;

            case R.id.txt_previous:
                moveToPreviousBubbleScreen();
                break;

            default:
                break;
        }
    }

    private void moveToPreviousBubbleScreen() {
        Intent pinIntent;
        // Goes back to the PIN screen when the companion's PIN config is visible, otherwise to the
        // profile photo screen. CLEAR_TOP plus finish keeps this screen off the back stack.
        if(mSelectedCompanion.getConfigSecurityPin().getViewVisibility()){
            pinIntent = new Intent(this, PinActivity.class);
        }else{
            pinIntent = new Intent(this, ProfilePhotoActivity.class);
        }
        pinIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(pinIntent);
        finish();
    }

    private void moveToNextBubbleScreen() {
        handleNavigateToMedallionOrdering();
    }

    private void handleNavigateToMedallionOrdering() {
        // With medallion guests already loaded, decides locally. Otherwise posts the ordering
        // status first, and onSuccess makes the same basket check when it returns.
        if(mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard() != null && mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestsList() != null && mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getGuestsList().size() > 0){
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/medallion-accessory", "app", "", "app", "content_view",  0, "", "0", "oceanready/medallion-accessory", "oceanready/medallion-accessory"));
            if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().isEmpty()) {
                navigateToMedallionOrdering();
            } else {
                NetworkController.getInstance().callClearBasketAPI(this, this, mNetworkController.getDashboard().getGuestJourney().getGroupBasketId(), false);
            }
        }else{
            NetworkController.getInstance().callPostMedallionOrderingStatusAPI(this, this);
        }


    }

    /**
     * Flags the selected guest as edited, clears the certification and writes the current answers
     * into the model. The submitted flag is kept as it was and the completed flag is set to false,
     * then the rows are rebuilt.
     */
    private void updateForResubmitQuestions() {
        mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().setModified(true);
        resetCertifiedCheckBox();
        updateHealthQuestions(mSelectedGuestPosition, mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().isHealthQuestionsSubmitted(), false);
        mHealthQuestionsAdapter.update(mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().createHealthQuestionsData());
    }

    private void resetCertifiedCheckBox() {
        if (mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().isCertified()) {
            mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().setCertified(false);
        }
    }

    /**
     * Enables confirm only when the guest is certified and no answer is -1, e.g. [1, 0, 1]
     * certified gives full opacity and enabled, while [1, -1, 0] gives 0.3 opacity and disabled.
     * An empty array counts as fully answered.
     */
    private void updateConfirmButton(Button confirmButton) {
        boolean isAnsweredAllQuestions = true;
        for (int answer : mHealthQuestionAnswersArray) {
            if (answer == -1) {
                isAnsweredAllQuestions = false;
                break;
            }
        }

        if (mNetworkController.getDashboard().getJourneyCompanionList().get(mSelectedGuestPosition).getHealthQuestionsData().isCertified() && isAnsweredAllQuestions) {
            confirmButton.setAlpha(1f);
            confirmButton.setEnabled(true);

        } else {
            confirmButton.setAlpha((float) 0.3);
            confirmButton.setEnabled(false);
        }
    }
    /**
     * CLEAR_TOP plus finish leaves medallion ordering as the top screen, with this one removed.
     */
    private void navigateToMedallionOrdering() {
        Intent medallionIntent = new Intent(this, MedallionOrderHomeActivity.class);
        medallionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(medallionIntent);
        finish();
    }

}
