/*
 * Lets a guest create or change a security PIN for themselves or for every companion on the
 * journey. It reads the journey dashboard and the current selection from the NetworkController
 * singleton. A horizontal companion list calls back into selectGuest. The chosen guest's PIN flag
 * decides whether the entry layout or the "PIN set" layout is shown. Confirm sends the PIN through
 * NetworkController.updatePin for one guest ID or for all of them, and the result comes back
 * through onSuccess or onError, which update the local flags and the layout. The flags
 * isUpdateToAllGuest, isChangePinClicked and mPinInfoState are shared across these handlers. The
 * same callbacks also chain the medallion-ordering status and basket-clearing requests before
 * opening the medallion screen.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.pin;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.component.pin.PinListener;
import com.belmenia.component.pin.PinView;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.healthquestions.HealthQuestionsActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.MedallionOrderHomeActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;

/**
 * The activity is its own listener for four sources: button clicks, guest selection from the
 * adapter, network results keyed by request code, and PinView events.
 */
public class PinActivity extends BaseActivity implements View.OnClickListener, GuestSelection, ActivityResponseListener, PinListener {

    private PinView mPinView;
    private TextView mPinTitleHeader, mChangePinCodeTextView;
    private Button mConfirmButton, mChangeButton;
    private TextView mPinInfo, mPinTextTitle;
    private LinearLayout mPinContainer;
    private NetworkController mNetworkController;
    private Resources mResources;
    private RecyclerView mHorizontalCompanionRecyclerView;
    private GuestCompanionAdapter mCompanionAdapter;
    private CheckBox mAllCompanions;
    private Dialog mUseForAllConfirmationDialog;
    /**
     * Decides in onSuccess whether a successful PUT_PIN_CODE marks every companion or only the
     * selected one; it is set from the checkbox and again when Confirm is pressed.
     */
    private boolean isUpdateToAllGuest = false;
    /**
     * True while the change-PIN layout is showing. In that state Back returns to the "PIN set"
     * layout instead of finishing, and the info text is not toggled by typing or touches.
     */
    private boolean isChangePinClicked = false;
    /**
     * Visibility of mPinInfo captured when a layout resets the PIN view; onResetComplete restores
     * it.
     */
    private int mPinInfoState;
    /**
     * Compared in selectGuest to detect a real guest switch, and read for health flags when moving
     * on.
     */
    private Companion mSelectedCompanion;
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_layout);
        mNetworkController = NetworkController.getInstance();

        // Later methods dereference getDashboard() without checks, so the screen closes before any
        // view is built when it is missing.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        showBottomLayout(true);
        showBackButton(true);
        // Pans the window so the focused PIN field stays visible above the soft keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mResources = getResources();
        initView();
        // Runs after initView has already chosen a layout, so this success message replaces
        // whatever initView showed.
        if (getIntent() != null && getIntent().getBooleanExtra("pin_replace_success", false)) {
            showPinUpdateLayout(R.string.pin_replace_success);
        }
        Utility.isDisplayAllCompanionsRb(mAllCompanions);
    }

    public void initView() {
        mHorizontalCompanionRecyclerView = findViewById(R.id.pin_companion_view);
        mHorizontalCompanionRecyclerView.removeAllViews();
        mHorizontalCompanionRecyclerView.refreshDrawableState();
        mPinView = findViewById(R.id.pin_view);
        // Without this listener, onPinEntered, onShowKeyboard and onResetComplete would never fire
        // and the Confirm button would never appear.
        mPinView.setListener(this);
        mPinView.enableKeypad();
        mPinTitleHeader = findViewById(R.id.pinTitleHeader);
        mConfirmButton = findViewById(R.id.confirmButton);
        mChangeButton = findViewById(R.id.changeButton);
        mPinTextTitle = findViewById(R.id.pinTitleText);
        mPinContainer = findViewById(R.id.pinContainer);
        mPinInfo = findViewById(R.id.pinInfo);
        mAllCompanions = findViewById(R.id.checkbox_all_companions);
        mChangePinCodeTextView = findViewById(R.id.pinTitleHeaderOne);
        mChangePinCodeTextView.setTypeface(GOTHAM_FONT_MEDIUM);
        mPinTitleHeader.setTypeface(GOTHAM_FONT_MEDIUM);
        mPinInfo.setTypeface(GOTHAM_FONT_MEDIUM);
        mPinTextTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mConfirmButton.setTypeface(GOTHAM_FONT_MEDIUM);
        mConfirmButton.setOnClickListener(this);
        mChangeButton.setTypeface(GOTHAM_FONT_MEDIUM);
        mChangeButton.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        mAllCompanions.setOnClickListener(this);
        mAllCompanions.setTypeface(GOTHAM_FONT_MEDIUM);
        mFrameLayout = findViewById(R.id.buttonFrameLayout);
        mChangePinCodeTextView.setVisibility(View.GONE);
        // Builds the adapter and scrolls to the controller's selected position before the
        // selection itself is resolved below.
        bindCompanionView();
        // Takes the companion at the controller's selected index, so the list must be non-null and
        // the index in range or this throws.
        mSelectedCompanion = mNetworkController.getDashboard().getJourneyCompanionList().get(mNetworkController.getSelectedCompanionPosition());
        // An existing selection wins. With no selection and more than one companion, the first one
        // becomes selected. With exactly one companion and no selection, no layout method runs and
        // the views keep their XML state.
        if (mNetworkController.getSelectedCompanion() != null) {
            loadView(mNetworkController.getSelectedCompanion());
        } else if (mNetworkController.getDashboard().getJourneyCompanionList().size() > 1) {
            mNetworkController.setSelectedCompanion(mNetworkController.getDashboard().getJourneyCompanionList().get(0));
            loadView(mNetworkController.getSelectedCompanion());
        }
    }

    /**
     * The parameter shadows the field of the same name; only the argument is read here.
     */
    private void loadView(Companion mSelectedCompanion) {
        if (mSelectedCompanion.isSecurityPinReady()) {
            showPinUpdateLayout(R.string.pin_created_info);
        } else {
            showCreatePinLayout();
        }
    }

    private void bindCompanionView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalCompanionRecyclerView.setLayoutManager(layoutManager);
        mHorizontalCompanionRecyclerView.setHasFixedSize(true);
        // The adapter gets the activity (the second argument is the GuestSelection listener type
        // this class implements) and a "pin_task" tag; selection taps come back through
        // selectGuest.
        mCompanionAdapter = new GuestCompanionAdapter(this, this, "pin_task");
        mHorizontalCompanionRecyclerView.setAdapter(mCompanionAdapter);
        mHorizontalCompanionRecyclerView.scrollToPosition(mNetworkController.getSelectedCompanionPosition());
    }

    @Override
    public void selectGuest(int position, Companion companion) {
        isChangePinClicked = false;
        if (!mSelectedCompanion.equals(companion)) {
            resetUseForAllCheckbox();
        }
        mNetworkController.setSelectedCompanion(companion);
        mSelectedCompanion = companion;
        if (mNetworkController.getSelectedCompanion().isSecurityPinReady()) {
            showPinUpdateLayout(R.string.pin_created_info);
        } else {
            showCreatePinLayout();
        }
        Utility.isDisplayAllCompanionsRb(mAllCompanions);
        mCompanionAdapter.notifyDataSetChanged();
        mHorizontalCompanionRecyclerView.scrollToPosition(mNetworkController.getSelectedCompanionPosition());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmButton) {
            // The analytics event is logged on every Confirm tap, before the PIN is validated.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/pin-code", "oceanready/pin-code", "app", "transition", "button", "content_selection", 0, "", "0", "oceanready/pin-code", "oceanready/pin-code"));
            // An invalid PIN does nothing; onPinEntered normally hides Confirm until the PIN is
            // valid.
            if (mPinView.hasValidPIN()) {
                String PIN = mPinView.getPIN();
                // For "use for all", the dialog is skipped when no other guest has a PIN yet.
                // Example: three companions where only the selected one has a PIN means
                // getPinSetCompanions is empty, so all three IDs are sent directly.
                if (mAllCompanions.isChecked()) {
                    isUpdateToAllGuest = true;
                    if (pinNotSetForAnyGuest()) {
                        updateAllCompanionPins(PIN);
                    } else {
                        useForAllConfirmationDialog(null, PIN);
                    }
                } else {
                    isUpdateToAllGuest = false;
                    // Falls back to the logged-in user's ID. When nothing is selected, the loop
                    // makes that user's companion entry the selection so onSuccess can flag it; if
                    // several match, the last one is kept. If none match, the selection stays null
                    // and onSuccess leaves the layout unchanged.
                    String guestId = mNetworkController.getLoggedInUserId();
                    if (mNetworkController.getSelectedCompanion() != null) {
                        guestId = mNetworkController.getSelectedCompanion().getGuestId();
                    } else {
                        ArrayList<Companion> companionsList = mNetworkController.getDashboard().getJourneyCompanionList();
                        if (companionsList != null) {
                            for (int i = 0; i < companionsList.size(); i++) {
                                if (companionsList.get(i).getGuestId().equals(guestId)) {
                                    mNetworkController.setSelectedCompanion(companionsList.get(i));
                                }
                            }
                        }
                    }
                    updatePin(guestId, PIN);
                }
            }
        } else if (v.getId() == R.id.changeButton) {
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/pin-code-change", "app", "", "app", "content_view", 0, "", "0", "oceanready/pin-code-change", "oceanready/pin-code-change"));
            // Enters change mode so Back and the PIN-view handlers behave differently until a
            // success, a guest switch or Back clears it.
            isChangePinClicked = true;
            showChangePinLayout();
        } else if (v.getId() == R.id.checkbox_all_companions) {
            // Mirrors the checkbox immediately, although Confirm re-reads isChecked before
            // sending.
            isUpdateToAllGuest = ((CheckBox) v).isChecked();
        } else if (v.getId() == R.id.img_back) {
            // In change mode Back only leaves the change layout; otherwise it closes the screen.
            if (isChangePinClicked) {
                showPinUpdateLayout(R.string.pin_created_info);
                isChangePinClicked = false;
            } else {
                finish();
            }
        } else if (v.getId() == R.id.txt_next) {
            moveToNextBubbleScreen();
        } else if (v.getId() == R.id.txt_previous) {
            Intent profilePhotoIntent = new Intent(PinActivity.this, ProfilePhotoActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ProfilePhotoActivity forward and clears
            // the activities above it; this screen then finishes itself.
            profilePhotoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(profilePhotoIntent);
            finish();
        }
    }

    /**
     * Collects companions whose PIN is set, excluding the controller's selection, compared by
     * reference rather than equals. Example: [A set, B set, C unset] with B selected gives [A].
     */
    private ArrayList<Companion> getPinSetCompanions() {
        ArrayList<Companion> list = new ArrayList<>();
        ArrayList<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        for (int i = 0; i < companionList.size(); i++) {
            if (companionList.get(i).isSecurityPinReady() && companionList.get(i) != mNetworkController.getSelectedCompanion()) {
                list.add(companionList.get(i));
            }
        }

        return list;
    }

    /**
     * Does nothing unless the journey is upcoming. The health-question flag is read from the field
     * mSelectedCompanion, not the controller's selection; when it is off, the screen simply
     * finishes.
     */
    private void moveToNextBubbleScreen() {

        if (mNetworkController.isUpComingJourney()) {

            if (mSelectedCompanion.getConfigHealthFlags().getViewVisibility()) {
                Intent healthQuestionsActivity = new Intent(PinActivity.this, HealthQuestionsActivity.class);
                healthQuestionsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(healthQuestionsActivity);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * The result arrives in onSuccess or onError under MEDALLION_ORDERING_STATUS_REQUEST_CODE.
     */
    private void handleNavigateToMedallionOrdering() {
        NetworkController networkController = NetworkController.getInstance();
        networkController.callPostMedallionOrderingStatusAPI(this, this);
    }

    private void navigateToMedallionOrdering() {
        OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "", "oceanready/medallion-accessory", "app", "", "app", "content_view", 0, "", "0", "oceanready/medallion-accessory", "oceanready/medallion-accessory"));
        Intent medallionIntent = new Intent(PinActivity.this, MedallionOrderHomeActivity.class);
        medallionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(medallionIntent);
        finish();
    }

    /**
     * Sends a one-element list through the same request as the all-guests path; isUpdateToAllGuest
     * is what tells onSuccess which case it was.
     */
    private void updatePin(String guestId, String PIN) {
        ArrayList<String> guestIds = new ArrayList<>();
        guestIds.add(guestId);
        mNetworkController.updatePin(this, this, guestIds, PIN);
    }

    /**
     * A null companion list shows the error layout without sending. An empty list sends nothing
     * and leaves the layout unchanged, since no callback will follow. Otherwise every guest ID,
     * the selected one included, is sent with the one PIN.
     */
    private void updateAllCompanionPins(String PIN) {
        if (mNetworkController.getDashboard().getJourneyCompanionList() == null) {
            showErrorLayout();
            return;
        }
        ArrayList<Companion> mCompanionArrayList = mNetworkController.getDashboard().getJourneyCompanionList();
        ArrayList<String> guestIds = new ArrayList<>();
        for (int i = 0; i < mCompanionArrayList.size(); i++) {
            guestIds.add(mCompanionArrayList.get(i).getGuestId());
        }

        if (guestIds.size() > 0) {
            mNetworkController.updatePin(this, this, guestIds, PIN);
        }
    }

    /**
     * Confirm stays hidden until onPinEntered sees a valid PIN. mPinInfoState is read after the
     * info text is made visible, so it records VISIBLE for onResetComplete.
     */
    private void showCreatePinLayout() {
        mPinTextTitle.setVisibility(View.VISIBLE);
        mPinContainer.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.GONE);
        mChangeButton.setVisibility(View.GONE);
        mPinInfo.setVisibility(View.VISIBLE);
        mPinInfo.setText(mResources.getString(R.string.pin_info));
        mPinView.resetPIN();
        mPinInfoState = mPinInfo.getVisibility();
        mPinTitleHeader.setVisibility(View.VISIBLE);
        mChangePinCodeTextView.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the create layout, mPinInfoState is captured before mPinInfo is set visible here. It
     * therefore records the prior visibility, which is VISIBLE when coming from the "PIN set"
     * layout.
     */
    private void showChangePinLayout() {
        mPinTextTitle.setVisibility(View.VISIBLE);
        mPinContainer.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.GONE);
        mChangeButton.setVisibility(View.GONE);
        mPinView.resetPIN();
        mPinInfoState = mPinInfo.getVisibility();
        // Assumes the PIN view has a focused field; the cursor stays hidden until the user touches
        // a field.
        mPinView.getCurrentlyFocusedEditText().setCursorVisible(false);

        mPinInfo.setVisibility(View.VISIBLE);
        mPinTitleHeader.setVisibility(View.GONE);
        mChangePinCodeTextView.setVisibility(View.VISIBLE);
        mPinInfo.setText(mResources.getString(R.string.enter_new_pin_code));
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides PIN entry and shows Change. When every companion has a PIN, the message is prefixed
     * with the completed text and two line separators, for example "completed\n\n" followed by the
     * message on Android.
     */
    private void showPinUpdateLayout(int message) {
        mPinTextTitle.setVisibility(View.GONE);
        mPinContainer.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.GONE);
        mChangeButton.setVisibility(View.VISIBLE);
        mPinInfo.setVisibility(View.VISIBLE);
        String text = "";

        if (allGuestUpdatedSecurityPin()) {
            text = mResources.getString(R.string.txt_completed) + System.getProperty("line.separator") + System.getProperty("line.separator");
        }
        text += mResources.getString(message);
        mPinInfo.setText(text);
        mPinTitleHeader.setVisibility(View.VISIBLE);
        mChangePinCodeTextView.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps Change visible as the route back to PIN entry. isChangePinClicked is left as it was.
     */
    private void showErrorLayout() {
        mPinTextTitle.setVisibility(View.GONE);
        mPinContainer.setVisibility(View.GONE);
        mConfirmButton.setVisibility(View.GONE);
        mChangeButton.setVisibility(View.VISIBLE);
        mPinInfo.setVisibility(View.VISIBLE);
        mPinInfo.setText(mResources.getString(R.string.please_try_later));
        mPinView.resetPIN();
        mPinInfoState = mPinInfo.getVisibility();
        mFrameLayout.setVisibility(View.VISIBLE);
    }


    /**
     * The only call in this class passes null for rb along with the typed PIN. The dialog is
     * full-screen with the base theme and not cancelable, so only its two buttons close it.
     */
    private void useForAllConfirmationDialog(final CheckBox rb, final String PIN) {

        mUseForAllConfirmationDialog = new Dialog(this, R.style.BaseActivityTheme);
        mUseForAllConfirmationDialog.setContentView(R.layout.use_for_all_confirmation_layout);
        mUseForAllConfirmationDialog.setCancelable(false);

        TextView mTxtPreEmbarkTitle = mUseForAllConfirmationDialog.findViewById(R.id.hq_txt_ocean_ready_now_title);
        TextView mLayoutTitle = mUseForAllConfirmationDialog.findViewById(R.id.txt_change_health_question_title);
        TextView mLayoutMsg = mUseForAllConfirmationDialog.findViewById(R.id.txt_change_health_question_msg);
        Button mNeverMindBtn = mUseForAllConfirmationDialog.findViewById(R.id.hq_btn_never_mind);
        Button mYesAmSureBtn = mUseForAllConfirmationDialog.findViewById(R.id.hq_btn_yes_am_sure);


        // These defaults remain whenever none of the branches below applies, for example several
        // companions but no other guest with a PIN.
        String title = mResources.getString(R.string.pin_replace_all_title);
        String msg = mResources.getString(R.string.pin_replace_all_msg);
        ArrayList<Companion> mCompanionList = mNetworkController.getDashboard().getJourneyCompanionList();
        int companionCount = mCompanionList.size();
        String companionTxt = getString(R.string.question_mark_symbol);

        // With several companions, a single other PIN holder is named in the title and message.
        // With more than one, the count is shown and also passed to Utility.convertNumberToWords
        // for the message. Example: four companions with two others already set gives a title with
        // "2" plus the companions text.
        if (rb == null && PIN.length() > 0) {
            if (companionCount > 1) {
                String companionsText = getString(R.string.companions_text);
                if (getPinSetCompanions().size() == 1) {
                    title = mResources.getString(R.string.replace_ping_code_for) + " " + getPinSetCompanions().get(0).getFirstName() + companionTxt;
                    msg = getPinSetCompanions().get(0).getFirstName() + " " + mResources.getString(R.string.replace_pin_message_one_companion);
                } else if (getPinSetCompanions().size() > 1) {
                    title = mResources.getString(R.string.replace_pin_codes_for) + " " + getPinSetCompanions().size() + " " + companionsText + companionTxt;

                    msg = Utility.convertNumberToWords(getPinSetCompanions().size()) + " " + mResources.getString(R.string.replace_pin_message_multiple_companions);
                }

            } else {
                // With a single companion only the message changes, and only if that guest already
                // has a PIN; the title keeps its default.
                Companion companion = mCompanionList.get(0);
                if (companion.isSecurityPinReady()) {
                    msg = mResources.getString(R.string.replace_ping_code_for) + " " + companion.getFirstName() + companionTxt;
                }
            }
        }
        mLayoutTitle.setText(title);
        mLayoutMsg.setText(msg);

        mTxtPreEmbarkTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mLayoutTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        mLayoutMsg.setTypeface(GOTHAM_FONT_BOOK);
        mNeverMindBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        mYesAmSureBtn.setTypeface(GOTHAM_FONT_MEDIUM);

        mNeverMindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the null-rb path, "use for all" is cleared and the selected guest's layout is
                // redrawn, which requires a non-null controller selection.
                if (rb != null) {
                    rb.setChecked(!rb.isChecked());
                } else {
                    if (isUpdateToAllGuest) {
                        resetUseForAllCheckbox();
                    }
                    if (mNetworkController.getSelectedCompanion().isSecurityPinReady()) {
                        showPinUpdateLayout(R.string.pin_created_info);
                    } else {
                        showCreatePinLayout();
                    }
                }
                mUseForAllConfirmationDialog.dismiss();
            }
        });

        mYesAmSureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sends every guest ID; isUpdateToAllGuest was already set true in
                // onClick, so onSuccess marks all companions.
                if (PIN != null) {
                    updateAllCompanionPins(PIN);
                }
                mUseForAllConfirmationDialog.dismiss();
            }
        });
        mUseForAllConfirmationDialog.show();
    }

    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.PUT_PIN_CODE:
                // PUT_PIN_CODE is handled as the PIN update result. In the all-guests path every
                // companion is marked locally and use-for-all is cleared, so the next confirm
                // defaults to one guest. In the single path, a null selection leaves the layout
                // unchanged.
                if (isUpdateToAllGuest) {
                    resetUseForAllCheckbox();
                    // Must run before showPinUpdateLayout, because that method checks
                    // allGuestUpdatedSecurityPin to add the completed prefix.
                    updateFlagForAllGuests();
                    showPinUpdateLayout(R.string.pin_created_info);
                    isChangePinClicked = false;
                } else {
                    Companion companion = mNetworkController.getSelectedCompanion();
                    if (companion != null) {
                        // The flag is set before the layout is redrawn, so the message is built
                        // from the updated state.
                        companion.setSecurityPinReady(true);
                        mNetworkController.setSelectedCompanion(companion);
                        showPinUpdateLayout(R.string.pin_created_info);
                        isChangePinClicked = false;
                    }
                }
                // Runs in both branches so the companion list redraws its PIN indicators.
                mCompanionAdapter.notifyDataSetChanged();
                break;
            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                // An empty local basket goes straight to ordering. Otherwise the group basket is
                // cleared first, and that result returns under CLEAR_BASKET_REQUEST_CODE.
                if (NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().isEmpty()) {
                    navigateToMedallionOrdering();
                } else {
                    NetworkController
                            .getInstance()
                            .callClearBasketAPI(this,
                                    this,
                                    mNetworkController.getDashboard().getGuestJourney().getGroupBasketId(),
                                    false);
                }
                break;
            case NetworkController.CLEAR_BASKET_REQUEST_CODE:
                // Only 204 or 207 count as cleared. The local basket list and the line-item flag
                // are then reset to match before navigating; a null response or any other code
                // shows an error dialog instead.
                if (response != null && (response.getStatusCode() == 204 || response.getStatusCode() == 207)) {
                    NetworkController networkController = NetworkController.getInstance();
                    networkController.getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    networkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    navigateToMedallionOrdering();
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
                break;
        }
    }

    /**
     * Returns true for a null or empty list. Setting i to companionSize ends the loop at the first
     * guest without a PIN. Example: [set, unset, set] stops at index 1 and returns false.
     */
    private boolean allGuestUpdatedSecurityPin() {
        boolean isAllUpdated = true;
        ArrayList<Companion> companionArrayList = mNetworkController.getDashboard().getJourneyCompanionList();
        if (companionArrayList != null) {
            int companionSize = mNetworkController.getDashboard().getJourneyCompanionList().size();

            for (int i = 0; i < companionSize; i++) {
                if (!mNetworkController.getDashboard().getJourneyCompanionList().get(i).isSecurityPinReady()) {
                    isAllUpdated = false;
                    i = companionSize;
                }
            }
        }

        return isAllUpdated;
    }

    /**
     * Marks each companion and stores the same objects, in the same order, back as a new list
     * instance.
     */
    private void updateFlagForAllGuests() {
        ArrayList<Companion> companionArrayList = new ArrayList<>();
        for (int i = 0; i < mNetworkController.getDashboard().getJourneyCompanionList().size(); i++) {
            Companion companion = mNetworkController.getDashboard().getJourneyCompanionList().get(i);
            companion.setSecurityPinReady(true);
            companionArrayList.add(companion);
        }
        mNetworkController.getDashboard().setJourneyCompanionList(companionArrayList);
    }

    /**
     * Hides the info text once typing starts or the keyboard opens, except in change mode where
     * the new-PIN prompt stays visible.
     */
    private void handleOnCreate() {
        if (!isChangePinClicked) {
            mPinInfo.setVisibility(View.GONE);
        }
    }

    private void resetUseForAllCheckbox() {
        mAllCompanions.setChecked(false);
        isUpdateToAllGuest = false;
    }

    private boolean pinNotSetForAnyGuest() {
        // Ignores the selected guest, so that guest's own existing PIN never triggers the replace
        // dialog.
        return getPinSetCompanions().size() == 0;
    }

    @Override
    public void onError(final int requestCode, int errorCode) {

        switch (requestCode) {
            case NetworkController.PUT_PIN_CODE:
                // The checkbox and isUpdateToAllGuest are left unchanged, so a retry repeats the
                // same scope.
                showErrorLayout();
                break;
            case NetworkController.MEDALLION_ORDERING_STATUS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_medallion_data_unavailable_msg));
                break;
            case NetworkController.CLEAR_BASKET_REQUEST_CODE:
                // A 409 on basket clearing is handled like a successful clear: the local basket is
                // emptied and ordering opens.
                if (errorCode == 409) {
                    NetworkController networkController = NetworkController.getInstance();
                    networkController.getDashboard().getGuestJourney().getMedallionDashBoard().getExistingBasketItemList().clear();
                    networkController.getDashboard().getGuestJourney().getMedallionDashBoard().setMedallionLineItemAdded(false);
                    navigateToMedallionOrdering();
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                }
                break;
        }
    }


    @Override
    public void onPinEntered(String data) {
        // A non-empty entry hides the info text. A valid PIN swaps the button frame for Confirm
        // and, outside change mode, shows the info again. An invalid PIN hides Confirm but does
        // not restore the frame here.
        if (data.length() > 0) {
            handleOnCreate();
        }
        if (mPinView.hasValidPIN()) {
            mConfirmButton.setVisibility(View.VISIBLE);
            mFrameLayout.setVisibility(View.GONE);
            if (!isChangePinClicked) {
                mPinInfo.setVisibility(View.VISIBLE);
            }
        }
        else {
            mConfirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowKeyboard() {
       handleOnCreate();
    }

    @Override
    public void onResetComplete() {
        mPinInfo.setVisibility(mPinInfoState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every touch while any view has focus, the focused PIN field's cursor is hidden and,
        // outside change mode, the info text is shown; the touch is then dispatched normally.
        EditText pinEditText = mPinView.getCurrentlyFocusedEditText();
        if (getCurrentFocus() != null) {
            pinEditText.setCursorVisible(false);
            if (!isChangePinClicked) {
                mPinInfo.setVisibility(View.VISIBLE);
            }
        }

        return super.dispatchTouchEvent(event);
    }

}
