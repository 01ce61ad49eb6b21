/*
 * Shows, for one journey companion at a time, the country of citizenship and the travel documents
 * on file, and lets the user change citizenship, add or edit documents, and go on to the photo
 * step. Companions come from the shared NetworkController dashboard; tapping one in the horizontal
 * strip stores its position there and starts a chain of fetches. Each network result comes back to
 * onSuccess or onError keyed by request id, and the chain ends in updateCountryOfCitizenshipData,
 * which rebuilds the strip, redraws the document area and updates the banner shown when all
 * companions are ready. If document types are not loaded yet, the add and edit actions record
 * their target in callFrom and resume once the type request answers.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.adapters.GuestCompanionAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.profilephoto.ProfilePhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.securityphoto.SecurityPhotoActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.CountryAutoCompleteAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.TravelDocumentAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.GuestSelection;
import com.belmenia.gxi.ocean.compass.traveldocs.interfaces.OnDocumentEditClick;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * One activity acts as click, autocomplete, network, companion-selection, image-store and
 * document-edit listener, so the adapters and network calls below are all handed `this`.
 */
public class GuestJourneyActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener,
        GuestSelection, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TravelDocsUtility.ImageStorage, OnDocumentEditClick {

    /**
     * Ties the CALL_PHONE permission request in isPhonePermissionGranted to its answer in
     * onRequestPermissionsResult; the two must use the same value.
     */
    private static final int CALL_REQUEST_CODE = 2;
    private TravelDocumentAdapter travelDocumentAdapter;
    private ArrayList<Countries> mCountries;
    private RecyclerView mHorizontalCompanionView;
    private RecyclerView mTravelDocRecyclerView;
    private ScrollView mScrollContainer;
    private TextView mTxtTravelDoc;
    private TextView mTxtAddAPassport;
    private FrameLayout mCitizenShipEditTextContainer;
    private LinearLayout mCompletedLayout;
    private ImageView mCompletedImageView;
    private TextView mTxtVisaRequirement;
    private TextView mTxtVisaRequirementUnderPassportLayout;
    private TextView mTxtContactOcean;
    private TextView mTxtVisitORWeb;
    private TextView mTxtPhotoSetting;
    private TextView mTxtResidencyDocMsg;
    private NetworkController mNetworkController;
    /**
     * Position of the companion shown now; selectGuest compares against it, so tapping the guest
     * already shown does nothing.
     */
    private int mLastSelectedPosition;
    /**
     * ISO2 code of the last country chosen in the autocomplete, written by dynamicCountrySelection
     * and read when ADD_RESIDENCY_REQUEST_CODE succeeds; it starts empty and keeps its old value
     * if a chosen name matches no country.
     */
    private String mSelectedCountry = "";
    private Context mContext;
    /**
     * Holds only the most recent tooltip, so dispatchTouchEvent can dismiss it on the next touch.
     */
    private PopupWindow mPopupWindow;
    private TextView visaForEntry;
    private RelativeLayout mYouMayNeedVisaLayout;
    private ArrayList<String> mIso2CountryString;
    /**
     * Records which deferred action TRAVEL_DOC_TYPE_REQUEST_CODE should resume: ON_ADD_DOCUMENT,
     * ON_EDIT, or the initial 0, for which neither onSuccess nor onError acts.
     */
    private int callFrom = 0;
    private final int ON_ADD_DOCUMENT = 1;
    private final int ON_EDIT = 2;
    /**
     * Set only on the deferred edit path in onEditClick, so the editor can be opened with the same
     * document and position after the types arrive.
     */
    private String mSelectedDocument;
    private int mDocSelectedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() calls findViewById, and init runs before the
        // dashboard check, so the views exist even when the screen closes straight away.
        setContentView(R.layout.activity_guest_journey_layout);
        mContext = this;
        mNetworkController = NetworkController.getInstance();
        mLastSelectedPosition = mNetworkController.getSelectedCompanionPosition();
        mCountries = OceanApplication.getInstance().getCountries();
        showBottomLayout(true);
        showBackButton(true);
        init();

        // With no dashboard there is no companion list to index, so the screen closes before any
        // later line reads it.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }

        // Both selected-companion fields start from the same stored position; mSelectedGuestCompanion
        // changes as guests are tapped and drives the next-screen choice.
        mSelectedCompanion = mNetworkController.getDashboard().getJourneyCompanionList().
                get(mNetworkController.getSelectedCompanionPosition());

        List<Companion> companionList = mNetworkController.getDashboard().getJourneyCompanionList();
        // The strip is built after the selected position is read, because bindingGuestTopData
        // scrolls to that stored position.
        bindingGuestTopData();

        // mSelectedGuestCompanion has to be set before callTravelDocsTypeApi, which reads its
        // journey id.
        mSelectedGuestCompanion = companionList.get(mNetworkController.getSelectedCompanionPosition());

        // When the flag is set, onCreate skips this fetch; onNewIntent always fetches and then
        // clears the flag.
        if (!Constants.IS_NEW_INTENT_CALLED) {
            callTravelDocsTypeApi();
        }

        // An empty type list is refreshed with the force flag set; callFrom is still 0 here, so
        // its success result opens nothing.
        if (mNetworkController.getDashboard() != null && mNetworkController.getDashboard().getTravelDocumentTypeList().isEmpty()) {
            callTravelDocumentTypeApi(true);
        }
    }

    /**
     * Asks for the journey's ready data; with an empty journey id no request is made, so
     * GET_OCEAN_READY_REQUEST_CODE never answers and the screen is not redrawn on this path.
     */
    private void callGetOceanReadyAPI() {
        String journeyId = mNetworkController.getDashboard().getGuestJourney().getJourneyId();
        if (!TextUtils.isEmpty(journeyId)) {
            mNetworkController.callGetOceanReadyAPI(this, this, mNetworkController.getLoggedInUserId(), journeyId);
        }
    }

    /**
     * Looks up every view, hides the optional links and messages until showPassportScanView
     * decides which to show, sets fonts and wires click targets to onClick.
     */
    private void init() {
        mScrollContainer = findViewById(R.id.scrollContainer);
        mCompletedImageView = findViewById(R.id.confirmed_tick_travel_docs);
        TextView txtAddPassport = findViewById(R.id.txt_add_passport);
        mTxtTravelDoc = findViewById(R.id.txt_travel_doc);
        mCitizenShipAutoCompleteTextView = findViewById(R.id.citizenShipAutoCompleteTextView);
        mCitizenShipAutoCompleteTextView.setOnItemClickListener(this);
        TextView citizenShipTitle = findViewById(R.id.countryOfCitizenShipInputTitle);
        mYouMayNeedVisaLayout = findViewById(R.id.you_may_need_visa_layout);
        visaForEntry = findViewById(R.id.txt_you_may_need_visa);
        mCompletedLayout = findViewById(R.id.travelDocCompletedLayout);
        TextView mTxtCompletedText = findViewById(R.id.txt_travel_doc_completed_text);
        mHorizontalCompanionView = findViewById(R.id.companion_recycler_view);
        // Clears any child views the strip already holds before bindingGuestTopData attaches its
        // adapter.
        mHorizontalCompanionView.removeAllViews();
        mHorizontalCompanionView.refreshDrawableState();
        mTravelDocRecyclerView = findViewById(R.id.travel_doc_recycler_view);
        mTravelDocRecyclerView.setVisibility(View.GONE);

        txtAddPassport.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtTravelDoc.setTypeface(GOTHAM_FONT_BOOK);
        mTxtCompletedText.setTypeface(GOTHAM_FONT_BOOK);

        ImageView mInfoBtn = findViewById(R.id.citizenShipInfoBtn);
        mInfoBtn.setOnClickListener(this);

        ImageView mYouMayNeedVisaImg = findViewById(R.id.img_you_may_need_visa);
        mYouMayNeedVisaImg.setOnClickListener(this);

        mTxtResidencyDocMsg = findViewById(R.id.txt_residency_doc_msg);
        mTxtResidencyDocMsg.setVisibility(View.GONE);

        mTxtVisitORWeb = findViewById(R.id.txt_visit_web_ocean_ready);
        mTxtVisaRequirement = findViewById(R.id.txt_visa_requirement);
        mTxtVisaRequirementUnderPassportLayout = findViewById(R.id.txt_visa_requirement_add_doc);
        mTxtVisaRequirementUnderPassportLayout.setOnClickListener(this);
        mTxtAddAPassport = findViewById(R.id.txt_add_a_passport);
        mTxtContactOcean = findViewById(R.id.txt_contact_ocean);
        mTxtPhotoSetting = findViewById(R.id.txt_photo_setting);

        mTxtAddAPassport.setVisibility(View.GONE);
        mTxtVisaRequirement.setVisibility(View.GONE);
        mTxtVisaRequirementUnderPassportLayout.setVisibility(View.GONE);
        mTxtVisitORWeb.setVisibility(View.GONE);
        mTxtContactOcean.setVisibility(View.GONE);
        mTxtPhotoSetting.setVisibility(View.GONE);

        mTxtVisitORWeb.setTypeface(GOTHAM_FONT_BOOK);
        visaForEntry.setTypeface(GOTHAM_FONT_BOOK);
        mTxtContactOcean.setTypeface(GOTHAM_FONT_BOOK);
        mTxtResidencyDocMsg.setTypeface(GOTHAM_FONT_BOOK);
        mTxtVisaRequirement.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtVisaRequirementUnderPassportLayout.setTypeface(GOTHAM_FONT_MEDIUM);
        mTxtAddAPassport.setTypeface(GOTHAM_FONT_BOOK);
        mTxtPhotoSetting.setTypeface(GOTHAM_FONT_BOOK);
        mCitizenShipAutoCompleteTextView.setTypeface(GOTHAM_FONT_BOOK);
        citizenShipTitle.setTypeface(GOTHAM_FONT_BOOK);

        mTxtVisaRequirement.setOnClickListener(this);
        mTxtAddAPassport.setOnClickListener(this);
        mTxtContactOcean.setOnClickListener(this);
        mTxtVisitORWeb.setOnClickListener(this);
        mTxtPhotoSetting.setOnClickListener(this);

        mCitizenShipEditTextContainer = findViewById(R.id.citizenShipContainer);
        // Builds the name list from mCountries; autoCompleteCountryAdapter builds it again, and
        // each call replaces the field.
        mIso2CountryString = getCountryName();

        CountryAutoCompleteAdapter countryAutoCompleteAdapter = new CountryAutoCompleteAdapter(this, R.layout.spinner_item_edit_form,
                mIso2CountryString, null);

        countryAutoCompleteAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        autoCompleteCountryAdapter();
        imgBack.setOnClickListener(this);
    }

    /**
     * Attaches the country-name suggestions to the citizenship field; picking a suggestion reaches
     * onItemClick, which sends the choice to dynamicCountrySelection.
     */
    private void autoCompleteCountryAdapter() {

        CountryAutoCompleteAdapter countryAutoComplete = new CountryAutoCompleteAdapter
                (mContext, R.layout.drop_down_text, getCountryName(), null);

        // A threshold of 1 makes suggestions appear after the first typed character.
        mCitizenShipAutoCompleteTextView.setThreshold(1);
        mCitizenShipAutoCompleteTextView.setAdapter(countryAutoComplete); // Set the adapter

        mCitizenShipAutoCompleteTextView.setDropDownBackgroundDrawable(getResources()
                .getDrawable(R.drawable.auto_complete_drop_down));

    }

    /**
     * Copies each country's display name, in list order, into a fresh list that also replaces
     * mIso2CountryString; dynamicCountrySelection later maps a chosen name back to its ISO2 code
     * by exact match.
     */
    private ArrayList<String> getCountryName() {

        mIso2CountryString = new ArrayList<>();
        for (int i = 0; i < mCountries.size(); i++) {
            String string = mCountries.get(i).getCountryName();
            mIso2CountryString.add(string);
        }
        return mIso2CountryString;

    }

    /**
     * Creates a new companion adapter on every call, so companionAdapter always points at the one
     * attached to the strip; that matters for notifyDataSetChanged in onSuccess.
     */
    private void bindingGuestTopData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mHorizontalCompanionView.setLayoutManager(layoutManager);
        mHorizontalCompanionView.setHasFixedSize(true);
        companionAdapter = new GuestCompanionAdapter(this, this, "travel_doc_task");
        mHorizontalCompanionView.setAdapter(companionAdapter);
        // Brings the stored companion into view, for example position 3 after a reload, instead of
        // leaving the strip at the start.
        mHorizontalCompanionView.getLayoutManager().scrollToPosition
                (mNetworkController.getSelectedCompanionPosition());
    }

    /**
     * Replaces the document list adapter with one over docs; onImageStore refreshes whichever
     * adapter was set last.
     */
    private void bindTravelDocDataToList(ArrayList<TravelDocument> docs) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mTravelDocRecyclerView.setLayoutManager(layoutManager);
        mTravelDocRecyclerView.setHasFixedSize(true);
        travelDocumentAdapter = new TravelDocumentAdapter(this, this, docs);
        mTravelDocRecyclerView.setAdapter(travelDocumentAdapter);

    }

    private void openURLInBrowser(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Dispatches every click by view id; most branches only start another screen or dialog, and
     * the add-passport branch may wait for document types first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_add_a_passport) {

            // No citizenship text means the required-documents screen opens with
            // isResidentAvailable false, without checking whether document types are loaded.
            if (TextUtils.isEmpty(mCitizenShipAutoCompleteTextView.getText())) {
                Intent intent = new Intent(GuestJourneyActivity.this, RequiredDocumentActivity.class);
                intent.putExtra("isResidentAvailable", false);
                startActivity(intent);
            } else {
                if (NetworkController.getInstance().getDashboard() != null
                        && NetworkController.getInstance().getDashboard().getTravelDocumentTypeList().isEmpty()) {
                    // The citizenship is set but document types are not loaded yet, so navigation
                    // is deferred until TRAVEL_DOC_TYPE_REQUEST_CODE succeeds.
                    callFrom = ON_ADD_DOCUMENT;
                    callTravelDocumentTypeApi(false);
                } else {
                    Intent intent = new Intent(GuestJourneyActivity.this, RequiredDocumentActivity.class);
                    intent.putExtra("isResidentAvailable", true);
                    startActivity(intent);
                }
            }

        } else if (id == R.id.txt_visa_requirement) {

            Intent intent = new Intent(this, MoreAboutOceanReadyActivity.class);
            intent.putExtra(Constants.FROM_LOGIN, false);
            startActivity(intent);

        } else if (id == R.id.txt_visa_requirement_add_doc) {
            Intent intent = new Intent(this, MoreAboutOceanReadyActivity.class);
            intent.putExtra(Constants.FROM_LOGIN, false);
            startActivity(intent);

        } else if (id == R.id.txt_contact_ocean) {

            showCallAlert();

        } else if (id == R.id.txt_visit_web_ocean_ready) {

            openURLInBrowser(mNetworkController.getOceanCompassWebUrl());

        } else if (id == R.id.img_back) {

            finish();

        } else if (id == R.id.txt_photo_setting) {
            // Opens the system app-details settings page for this package, where the user can
            // change permissions; NEW_TASK starts it as its own task.
            Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                    .parse("package:" + getPackageName()));
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(myAppSettings);

        } else if (id == R.id.txt_next) {
            // Drops the shared Utility.progressDialog reference before leaving, as the other leave
            // and country-selection paths here also do.
            Utility.progressDialog = null;
            moveToNextBubbleScreen();

        } else if (id == R.id.txt_previous) {
            Utility.progressDialog = null;
            finish();

        } else if (id == R.id.citizenShipInfoBtn) {

            showInfoToolTip(mCitizenShipEditTextContainer, 1);

        } else if (id == R.id.img_you_may_need_visa) {

            showInfoToolTip(visaForEntry, 2);

        }
    }

    /**
     * Chooses the next step from the current companion's security-photo setting: the security
     * photo screen when its view is visible, otherwise the profile photo screen. CLEAR_TOP plus
     * finish removes this screen from the back stack.
     */
    private void moveToNextBubbleScreen() {
        Intent intent = null;
        if (mSelectedGuestCompanion.getConfigSecurityPhoto().getViewVisibility()) {
            intent = new Intent(this, SecurityPhotoActivity.class);
        } else {

            intent = new Intent(this, ProfilePhotoActivity.class);
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a tooltip next to v. Type 1 (citizenship info) uses x 260, y -35 and no gravity; type
     * 2 (visa info) uses x -180, y 0 and CENTER_HORIZONTAL. Any other type shows an empty popup at
     * the view with no offset.
     */
    @SuppressLint("InflateParams")
    private void showInfoToolTip(View v, int type) {
        int offsetX = 0;
        int offsetY = 0;
        int gravity = 0;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            View popupView = inflater.inflate(R.layout.pop_up_layout, null);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView mPopUpTxt = popupView.findViewById(R.id.pop_up_text);
            mPopUpTxt.setTypeface(GOTHAM_FONT_BOOK);
            if (type == 1) {
                mPopUpTxt.setText(getString(R.string.citizenship_info_popup_text));
                offsetX = 260;
                offsetY = -35;
            } else if (type == 2) {
                mPopUpTxt.setText(getString(R.string.youMayNeedVisa_info_popup_text));
                offsetX = -180;
                gravity = Gravity.CENTER_HORIZONTAL;
            }
            mPopupWindow.setBackgroundDrawable(getDrawable(R.drawable.pop_up_background));
            // A focusable popup takes input while shown; dispatchTouchEvent also dismisses it on
            // any touch on this activity.
            mPopupWindow.setFocusable(true);
        }

        mPopupWindow.showAsDropDown(v, offsetX, offsetY, gravity);
    }

    /**
     * With isForceUpdate false the request comes from an add or edit action and is resumed through
     * callFrom; onCreate passes true.
     */
    private void callTravelDocumentTypeApi(boolean isForceUpdate) {
        NetworkController.getInstance().callGetDocumentTypesApi(this, this, isForceUpdate);
    }

    /**
     * Always uses mSelectedGuestCompanion's journey id, so callers must update that field first;
     * the answer arrives as GET_TRAVEL_DOCS_TYPE_REQUEST_CODE.
     */
    private void callTravelDocsTypeApi() {
        mNetworkController.callRetrieveTravelDocsTypeAPI(mContext, this, mSelectedGuestCompanion.getJourneyId());
    }


    /**
     * True when the current companion has any citizenship code; showPassportScanView uses it to
     * decide whether to fill the citizenship field.
     */
    private boolean isResidentAvailable() {
        return !TextUtils.isEmpty(mSelectedGuestCompanion.getCitizenshipCountryCode());
    }

    /**
     * The dialog cannot be cancelled by tapping outside, so it closes only through one of its two
     * buttons.
     */
    private void showCallAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GuestJourneyActivity.this, R.style.callDialog)
                .setCancelable(false)
                .setMessage(getString(R.string.call_ocean));
        builder.setPositiveButton(getString(R.string.call_phone), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If permission is missing, this only starts the request, and the call is placed
                // later from onRequestPermissionsResult.
                if (isPhonePermissionGranted()) {
                    String phNumber = getString(R.string.phone_number);
                    callPhone(phNumber);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Checks the permission again just before dialling; without it the method does nothing and
     * gives no message.
     */
    private void callPhone(String phNumber) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phNumber));
        if (ActivityCompat.checkSelfPermission(GuestJourneyActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }
    }

    /**
     * From API 23 a missing permission triggers the runtime request and returns false; below 23
     * the install-time grant makes it return true.
     */
    public boolean isPhonePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Draws the document area in two states. With no documents, the citizenship field, the
     * residency message, the add-passport link and the visa link show. With at least one document,
     * the list, the tick and the visa links show instead, and add-passport stays only while the
     * companion is not ready.
     */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    private void showPassportScanView(Companion mSelectedGuestCompanion) {
        Companion companion = mSelectedGuestCompanion;
        mTxtTravelDoc.setVisibility(View.GONE);
        mTxtTravelDoc.setText(getString(R.string.txt_provide_passport));
        mTxtResidencyDocMsg.setVisibility(View.VISIBLE);
        mTxtResidencyDocMsg.setText(getString(R.string.txt_provide_passport));
        mCitizenShipEditTextContainer.setVisibility(View.VISIBLE);

        if (isResidentAvailable()) {
            // Fills the field with the country name for the stored code; if the code matches no
            // country the field is left empty.
            mCitizenShipAutoCompleteTextView.setText(processCountryName(mSelectedGuestCompanion.getCitizenshipCountryCode()));
        } else {
            mCitizenShipAutoCompleteTextView.setText("");
        }
        mCompletedImageView.setVisibility(View.GONE);
        mTxtContactOcean.setVisibility(View.GONE);
        mTxtVisitORWeb.setVisibility(View.GONE);
        mTxtAddAPassport.setVisibility(View.VISIBLE);
        mTxtVisaRequirement.setVisibility(View.VISIBLE);
        mTxtVisaRequirementUnderPassportLayout.setVisibility(View.GONE);
        mYouMayNeedVisaLayout.setVisibility(View.GONE);
        mTravelDocRecyclerView.setVisibility(View.GONE);
        mTxtPhotoSetting.setVisibility(View.GONE);
        // A missing dashboard, a null list or an empty list all leave the no-documents state set
        // above.
        if (companion.getTravelDocsDashboard() != null) {
            ArrayList<TravelDocument> travelDocumentArrayList = companion.getTravelDocsDashboard().getTravelDocument();
            if (travelDocumentArrayList != null) {
                if (travelDocumentArrayList.size() > 0) {
                    mTxtResidencyDocMsg.setVisibility(View.GONE);
                    mTravelDocRecyclerView.setVisibility(View.VISIBLE);
                    mTxtTravelDoc.setVisibility(View.VISIBLE);
                    mYouMayNeedVisaLayout.setVisibility(View.VISIBLE);
                    mTxtTravelDoc.setText(getString(R.string.txt_bring_document));
                    mCitizenShipEditTextContainer.setVisibility(View.VISIBLE);
                    mTxtAddAPassport.setVisibility(View.GONE);
                    mTxtVisaRequirement.setVisibility(View.GONE);
                    mCompletedImageView.setVisibility(View.VISIBLE);
                    mTxtVisaRequirementUnderPassportLayout.setVisibility(View.VISIBLE);
                    bindTravelDocDataToList(travelDocumentArrayList);
                    // Set after the block above hid it, so a companion whose documents are not
                    // ready still gets the add-passport link.
                    mTxtAddAPassport.setVisibility(companion.isTravelDocumentsReady() ? View.GONE : View.VISIBLE);

                }
            }
        }
    }

    /**
     * Scans all countries for an exact ISO2 match and returns the name of the last match, or an
     * empty string when none matches, for example "FR" returns the name stored for FR.
     */
    private String processCountryName(String citizenshipCountryCode) {

        ArrayList<Countries> countries = OceanApplication.getInstance().getCountries();
        String countryName = "";
        for (int i = 0; i < countries.size(); i++) {

            if (countries.get(i).getIso2().equals(citizenshipCountryCode)) {

                countryName = countries.get(i).getCountryName();

            }


        }

        return countryName;
    }

    /**
     * Called by the companion strip. A new position clears the document rows, scrolls to the top,
     * stores the choice in NetworkController and refetches for that companion; the redraw comes
     * later from onSuccess.
     */
    @Override
    public void selectGuest(int companionPosition, Companion task) {
        if (companionPosition != this.mLastSelectedPosition) {
            mTravelDocRecyclerView.removeAllViewsInLayout();
            mScrollContainer.smoothScrollTo(0, 0);
            this.mLastSelectedPosition = companionPosition;
            // Clearing focus closes the suggestion dropdown left open from the previous companion.
            if (mCitizenShipAutoCompleteTextView.hasFocus()) {
                mCitizenShipAutoCompleteTextView.clearFocus();
            }
            mTxtAddAPassport.setVisibility(task.isTravelDocumentsReady() ? View.GONE : View.VISIBLE);
            mNetworkController.setSelectedCompanionPosition(companionPosition);
            // Must come before callTravelDocsTypeApi, which reads this companion's journey id.
            mSelectedGuestCompanion = task;
            mNetworkController.setSelectedCompanion(task);
            callTravelDocsTypeApi();
        }
    }

    /**
     * Finishes the call started from showCallAlert: a grant dials the same number; a denial or an
     * empty result array shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CALL_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String phNumber = getString(R.string.phone_number);
                callPhone(phNumber);
            } else {
                Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Without a dashboard there are no companions to clear, so the method only finishes and
        // returns after super.onDestroy.
        Utility.progressDialog = null;
        if (mNetworkController.getDashboard() == null) {
            finish();
            super.onDestroy();
            return;
        }
        // Every companion's loaded documents are dropped when this screen goes away; the next visit
        // fetches them again.
        for (int i = 0; i < mNetworkController.getDashboard().getJourneyCompanionList().size(); i++) {
            mNetworkController.getDashboard().getJourneyCompanionList().get(i).setTravelDocsDashboard(null);
        }
        super.onDestroy();
    }

    /**
     * Treats a selection the same way as a dropdown click: the chosen name goes to
     * dynamicCountrySelection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String item = parent.getItemAtPosition(position).toString();
        dynamicCountrySelection(item);
    }


    /**
     * Maps the chosen name to its ISO2 code by exact name match, then sends it as the companion's
     * residency; success arrives as ADD_RESIDENCY_REQUEST_CODE, which stores mSelectedCountry on
     * the companion.
     */
    private void dynamicCountrySelection(String countryName) {
        for (Countries country : OceanApplication.getInstance().getCountries()) {

            if (country.getCountryName().equals(countryName)) {

                mSelectedCountry = country.getIso2();

            }

        }
        Utility.progressDialog = null;
        NetworkController.getInstance().callAddResidencyApi(mContext, this, mSelectedCountry);

    }

    /**
     * Reached when this activity is brought back instead of recreated. It reloads the companion
     * from the stored position and refetches, and the resulting render rebuilds the strip.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


        int selectedCompanionPosition = mNetworkController.getSelectedCompanionPosition();
        mSelectedGuestCompanion = mNetworkController.getDashboard().getJourneyCompanionList().
                get(selectedCompanionPosition);
        callTravelDocsTypeApi();
        // Clearing the flag after the fetch means a later onCreate fetches normally again.
        Constants.IS_NEW_INTENT_CALLED = false;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    private GuestCompanionAdapter companionAdapter;
    private Companion mSelectedCompanion;
    /**
     * The companion whose documents are on screen; network callbacks and navigation read it, and
     * selectGuest and onNewIntent replace it.
     */
    private Companion mSelectedGuestCompanion;
    private AutoCompleteTextView mCitizenShipAutoCompleteTextView;

    /**
     * The end of each fetch chain: it records the companion in NetworkController, rebuilds the
     * strip, redraws the document area and recomputes the banner.
     */
    private void updateCountryOfCitizenshipData() {
        mNetworkController.setSelectedCompanion(mSelectedGuestCompanion);
        bindingGuestTopData();
        showPassportScanView(mSelectedGuestCompanion);
        showCompletedStatus();
    }

    @Override
    public void onSuccess(int requestId, ApiResponse response) {
        // Each request id leads to a follow-up: ADD_RESIDENCY_REQUEST_CODE stores the chosen
        // citizenship and starts the validation call that answers as GET_DOCUMENT_VALIDATED_API;
        // GET_TRAVEL_DOCS_TYPE_REQUEST_CODE fetches each document or falls through to the same
        // step as GET_TRAVEL_DOCS_REQUEST_CODE; GET_OCEAN_READY_REQUEST_CODE clears the refresh
        // flag and renders.
        switch (requestId) {
            case NetworkController.GET_DOCUMENT_VALIDATED_API:
                // The response object is cast and unboxed as a boolean, so this case expects a
                // non-null Boolean.
                boolean isDocumentAvailable = (boolean) response.getResponseObj();
                mSelectedGuestCompanion.setTravelDocumentsReady(isDocumentAvailable);
                // Refreshes the strip so the companion's ready state shows there too.
                companionAdapter.notifyDataSetChanged();
                mTxtAddAPassport.setVisibility(isDocumentAvailable ? View.GONE : View.VISIBLE);
                break;
            case NetworkController.ADD_RESIDENCY_REQUEST_CODE:
                // Stores the code chosen in dynamicCountrySelection, so mSelectedCountry must
                // still hold that choice when this answer arrives.
                mSelectedGuestCompanion.setCitizenshipCountryCode(mSelectedCountry);
                if (mSelectedGuestCompanion.getTravelDocsDashboard() != null) {
                    // Clearing the recommended documents makes the next screen work from the new
                    // citizenship instead of the old one.
                    mSelectedGuestCompanion.getTravelDocsDashboard().setRecommendedDocuments(null);
                }
                if (mCitizenShipAutoCompleteTextView.hasFocus()) {
                    mCitizenShipAutoCompleteTextView.clearFocus();
                }
                updateCountryOfCitizenshipData();
                mNetworkController.callValidateDocumentApi(this, this, mSelectedGuestCompanion.getJourneyId(), mSelectedGuestCompanion.getGuestId());
                break;
            case NetworkController.GET_TRAVEL_DOCS_REQUEST_CODE:
                // When the dashboard asks for ocean-ready data, rendering waits for that call;
                // the GET_OCEAN_READY_REQUEST_CODE case then clears the flag and renders, so the
                // refresh runs once.
                if (mNetworkController.getDashboard().isRefreshOceanReadyData()) {
                    callGetOceanReadyAPI();
                } else {
                    updateCountryOfCitizenshipData();
                }
                break;
            case NetworkController.GET_TRAVEL_DOCS_TYPE_REQUEST_CODE:
                // The response is an untyped list, passed on as it is to the retrieval utility.
                ArrayList allTravelDocuments = (ArrayList) response.getResponseObj();
                if (mNetworkController.getSelectedCompanion() != null && mNetworkController.getSelectedCompanion().getTravelDocsDashboard() != null) {
                    // Resets the selected companion's document list to empty before it is filled
                    // again, so the earlier documents are not shown.
                    mNetworkController.getSelectedCompanion().getTravelDocsDashboard().setTravelDocument(new ArrayList<>());
                }
                // With no documents there is nothing to fetch, so this takes the same
                // refresh-or-render branch as the GET_TRAVEL_DOCS_REQUEST_CODE case.
                if (allTravelDocuments != null && allTravelDocuments.size() > 0) {
                    TravelDocsUtility.getInstance().callRetrieveTravelDocsApi(mContext, allTravelDocuments,
                            mSelectedGuestCompanion.getTravelDocsDashboard(), mSelectedGuestCompanion, this, this);
                }else {
                    if (mNetworkController.getDashboard().isRefreshOceanReadyData()) {
                        callGetOceanReadyAPI();
                    } else {
                        updateCountryOfCitizenshipData();
                    }
                }
                break;
            case NetworkController.GET_OCEAN_READY_REQUEST_CODE:
                mNetworkController.getDashboard().setRefreshOceanReadyData(false);
                updateCountryOfCitizenshipData();
                break;
            case NetworkController.TRAVEL_DOC_TYPE_REQUEST_CODE:
                // Resumes the action that was waiting for document types; with callFrom still 0
                // nothing opens.
                switch (callFrom) {
                    case ON_ADD_DOCUMENT:
                        Intent intentAddDoc = new Intent(GuestJourneyActivity.this, RequiredDocumentActivity.class);
                        intentAddDoc.putExtra("isResidentAvailable", true);
                        startActivity(intentAddDoc);
                        break;

                    case ON_EDIT:
                        Intent intent = new Intent(mContext, EditDocumentActivity.class);
                        // The deferred edit always sends "edit_doc" as the entry type, while the
                        // direct path in onEditClick passes on the caller's value.
                        intent.putExtra("entry_type", "edit_doc");
                        intent.putExtra("selected_doc", mSelectedDocument);
                        intent.putExtra("doc_selected_pos", mDocSelectedPosition);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    public void onError(int requestId, int error) {

        switch (requestId) {
            case NetworkController.GUEST_PASSPORT_DETAILS_REQUEST_CODE:
                Utility.showErrorDialog(GuestJourneyActivity.this,
                        getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;

            case NetworkController.GET_DOCUMENT_VALIDATED_API:
                Utility.showErrorDialog(GuestJourneyActivity.this,
                        getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;

            case NetworkController.ADD_RESIDENCY_REQUEST_CODE:
                Utility.showErrorDialog(GuestJourneyActivity.this,
                        getString(R.string.txt_content_unavailable_title),
                        getString(R.string.txt_content_unavailable_msg));
                break;

            case NetworkController.GET_TRAVEL_DOCS_TYPE_REQUEST_CODE:
                showTravelDocsErrorDialog(getString(R.string.title_sorry),
                        getString(R.string.txt_travel_doc__api_error));
                break;

            case NetworkController.GET_OCEAN_READY_REQUEST_CODE:
                // Only a toast: the refresh flag stays set and updateCountryOfCitizenshipData is
                // not run on this path.
                Utility.ShowToastError(this, getString(R.string.txt_travel_docs_toast_error_msg));
                break;
            case NetworkController.GET_TRAVEL_DOCS_REQUEST_CODE:
                showTravelDocsErrorDialog(getString(R.string.title_sorry),
                        getString(R.string.txt_travel_doc__api_error));
                break;
            case NetworkController.TRAVEL_DOC_TYPE_REQUEST_CODE:
                switch (callFrom) {
                    case ON_ADD_DOCUMENT:
                        Utility.showErrorDialog(GuestJourneyActivity.this,
                                getString(R.string.txt_content_unavailable_title),
                                getString(R.string.txt_content_unavailable_msg));
                        break;

                    case ON_EDIT:
                        Utility.showErrorDialog(GuestJourneyActivity.this,
                                getString(R.string.txt_content_unavailable_title),
                                getString(R.string.txt_content_unavailable_msg));
                        break;
                }
                break;

        }
    }

    /**
     * The dialog's single back button dismisses it and finishes the activity, so a document load
     * failure leaves this screen.
     */
    private void showTravelDocsErrorDialog(String title, String subtitle) {
        Dialog errorDialog = new Dialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        Utility.showMedallionOrderErrorDialog(this, title, subtitle,
                getString(R.string.back_button_label), errorDialog, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        String item = parent.getItemAtPosition(position).toString();
        dynamicCountrySelection(item);

    }

    /**
     * Any touch dismisses an open tooltip first and is then delivered as usual, so the touch that
     * closes it still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The banner shows only when every companion is ready; one companion that is not ready hides
     * it, and an empty companion list leaves it visible.
     */
    private void showCompletedStatus() {
        ArrayList<Companion> companions = mNetworkController.getDashboard().getJourneyCompanionList();
        boolean isReady = true;
        for (int i = 0; i < companions.size(); i++) {
            if (!companions.get(i).isTravelDocumentsReady()) {
                isReady = false;
            }
        }
        if (isReady) {
            mCompletedLayout.setVisibility(View.VISIBLE);
        } else {
            mCompletedLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the citizenship field's bounds in screen coordinates, for example a field at (40,
     * 300) that is 600 by 120 gives left 40, top 300, right 640, bottom 420.
     */
    protected Rect getLocationOnScreen() {
        Rect mRect = new Rect();
        int[] location = new int[2];

        mCitizenShipAutoCompleteTextView.getLocationOnScreen(location);

        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + mCitizenShipAutoCompleteTextView.getWidth();
        mRect.bottom = location[1] + mCitizenShipAutoCompleteTextView.getHeight();

        return mRect;
    }

    /**
     * Refreshes the document list when an image is stored; the null check covers callbacks that
     * arrive before any documents have been drawn.
     */
    @Override
    public void onImageStore(TravelDocument travelDocumentList) {
        if (travelDocumentAdapter != null) {
            travelDocumentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the document editor at once if document types are loaded; otherwise it stores the
     * target and fetches the types first.
     */
    @Override
    public void onEditClick(String entryType, String selectedDoc, int position) {

        if (NetworkController.getInstance().getDashboard() != null
                && NetworkController.getInstance().getDashboard().getTravelDocumentTypeList().isEmpty()) {
            // The chosen document and position are kept so that TRAVEL_DOC_TYPE_REQUEST_CODE can
            // open the editor with them once the types arrive.
            mSelectedDocument = selectedDoc;
            mDocSelectedPosition = position;
            callFrom = ON_EDIT;
            callTravelDocumentTypeApi(false);
        } else {
            Intent intent = new Intent(mContext, EditDocumentActivity.class);
            intent.putExtra("entry_type", entryType);
            intent.putExtra("selected_doc", selectedDoc);
            intent.putExtra("doc_selected_pos", position);
            startActivity(intent);
        }

    }
}
