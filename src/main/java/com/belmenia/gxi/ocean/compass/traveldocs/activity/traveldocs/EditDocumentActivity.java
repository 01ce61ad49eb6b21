/*
 * Shows a form for one travel document of the selected companion, builds it from the mandatory
 * attributes of the document type, fills it from an MRZ scan, a manual entry or a stored document,
 * and uploads the result. On each resume, initEntryType sets the show flags, createView binds the
 * allowed views and populateScannedData fills them, often from a snapshot that onPause stores on
 * the shared TravelDocsDashboard. Watchers, spinners and date pickers call checkDocumentEdited and
 * enableButton. Confirm runs isFormValidated, refreshTravelDocumentObject and the upload, and
 * onSuccess chains the photo upload and validation before leaving.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dorlatro.sdk.scanner.manager.DeviceConfiguration;
import com.dorlatro.sdk.scanner.manager.ScannerManager;
import com.dorlatro.sdk.scanner.mrz.parser.Mrz;
import com.dorlatro.sdk.scanner.ui.DocumentScannerActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.OceanApplication;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.FixedHoloDatePickerDialog;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.CountryAutoCompleteAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.SpinnerAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.analytics.AnalyticsHelper;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Countries;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.StateProvince;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocument;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocumentAttribute;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocumentType;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * The activity is its own listener for clicks, network replies, spinner selections, every text
 * field's changes, autocomplete picks and the suggestion counts of all three country adapters. So
 * one afterTextChanged, onItemSelected or getArrayCount serves every field, and must tell the
 * fields apart by view id or by which view has focus.
 */
public class EditDocumentActivity extends BaseActivity implements View.OnClickListener, ActivityResponseListener, AdapterView.OnItemSelectedListener,
        TextWatcher, AdapterView.OnItemClickListener, CountryAutoCompleteAdapter.SuggestionListSizeListener {
    private static final int SIX_MONTHS_IN_DAYS = 180;

    private TextView mStaticTitleText;
    private TextView mTitleText;
    private TextInputLayout firstNameEditTextLayout;
    private TextInputLayout middleNameEditTextLayout;
    private TextInputLayout lastNameEditTextLayout;
    private TextInputLayout nationalityLayout;
    private TextInputLayout placeOfBirthLayout;
    private TextInputLayout issuingAgencyLayout;
    private TextInputLayout inputDocNumberLayout;
    private TextInputLayout confirmDocNumberLayout;
    private TextInputLayout countryOfIssueLayout;
    private TextInputLayout countryOfResidencyLayout;
    private TextInputEditText mFirstNameEditText;
    private TextInputEditText mMiddleNameEditText;
    private TextInputEditText mLastNameEditText;
    private TextInputEditText mPlaceOfBirthEditText;
    private TextInputEditText mIssuingAgencyEditText;
    private TextInputEditText mInputDocNumberEditText;
    private TextInputEditText mConfirmDocNumberEditText;
    private TextView mStateError;
    private TextView mCountryOfIssueError;
    private TextView mScanAgainText;
    private TextView mDobText;
    private TextView mDobError;
    private TextView mDocNumberErrorText;
    private TextView mDateOfIssueText;
    private TextView mDateOfIssueError;
    private Button mConfirm;
    private Button mCancel;
    private Button mAddUpdateImageButton;
    private RelativeLayout dobPicker;
    private RelativeLayout genderContainer;
    private RelativeLayout expiryDatePicker;
    private RelativeLayout dateOfIssuePicker;
    private RelativeLayout stateContainer;
    private RelativeLayout imageRequiredContainer;
    private TextView mPleaseEnsureText;
    private TextView mDobTitle;
    private TextView mGenderTitle;
    private TextView mGenderError;
    private TextView mExpirationDateTitle;
    private TextView mExpirationDate;
    private TextView mExpiryError;
    private TextView mDateOfIssueTitle;
    private TextView mConfirmDocNumberErrortext;
    private TextView mStateTitle;
    private TextView mNationalityTitleError;
    private TextView mCountryOfResidenceTitleError;
    private TextView mImageOfDocumentTextView;
    private TextView mImageRequiredAttachedTextView;
    private AutoCompleteTextView mCountryOfIssueAutoCompleteTextView;
    private AutoCompleteTextView mCountryOfResidenceAutoCompleteTextView;
    private AutoCompleteTextView mNationalityAutoCompleteTextView;
    private CountryAutoCompleteAdapter mCountyOfIssueCountriesAdapter;
    private CountryAutoCompleteAdapter mResidencyAdapter;
    private CountryAutoCompleteAdapter mNationalityAdapter;
    /**
     * The document the form works on. Manual entry gets a new TravelDocument, scanned entry gets
     * the dashboard's temp scan, and edit_doc gets the stored entry at editDocPosition.
     * checkDocumentEdited compares against it, and refreshTravelDocumentObject takes its id type
     * and image path from it.
     */
    private TravelDocument mTravelDocuments = null;
    /**
     * Upload payload built on confirm; the SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE case of
     * onSuccess reads it again for the image path.
     */
    private TravelDocument mUpdatedTravelDocument = null;
    /**
     * Holds the spinner text, which can be the Select Gender placeholder after clearData or
     * onItemSelected; isValidGender rejects that text before upload.
     */
    private String mSelectedGender = "";
    private String mSelectedCountry = "";
    /**
     * Holds the shown state name, or the Select State placeholder; refreshTravelDocumentObject
     * turns the name back into its two-letter code through getState.
     */
    private String mSelectedState = "";
    private String mSelectedResidenceCountry = "";
    private String mSelectedNationality = "";
    private ArrayList<String> mGenders;
    private ArrayList<String> mIso2CountryString;
    private ArrayList<StateProvince> mStateProvinceList;
    private ArrayAdapter<String> mGenderAdapter;
    private ArrayAdapter<String> mStateAdapter;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * dynamicCountrySelection sets this flag to true whichever of the three country fields it
     * fills. isFormValidated recomputes it from the country-of-issue text.
     */
    private boolean isCountryOfIssueValidated;
    private boolean isResidenceCountryValidated;
    private boolean isNationalityValidated;
    private boolean isDocNumberValidated = false;
    /**
     * When true, onItemSelected does not show the gender or state error for a placeholder
     * selection, so a blank manual form does not open with errors.
     */
    private boolean isManualEntry = false;
    private boolean isGenderValidated = false;
    private boolean isStateValidated;
    private boolean isExpiryDateValidated = false;
    private boolean isDateOfIssueValidated = false;
    private AppCompatSpinner mGenderSpinner;
    private AppCompatSpinner mStateSpinner;
    private FrameLayout mImageLayout;
    private ImageView mPassportImage;
    /**
     * Type code taken from the intent. It is matched against the type list, used as the
     * documentMap key and as the id type, and replaced by the next combo type in onSuccess.
     */
    private String mSelectedDocumentType;
    /**
     * Request code for the scanner activity; onActivityResult matches on it to read the MRZ result
     * codes.
     */
    public final int REQUEST_CODE_SCAN_MRZ = 1000;
    /**
     * Set from the entry_type extra. Its values manual, scanned and edit_doc select the branches
     * in initEntryType, populateScannedData, refreshTravelDocumentObject, checkDocumentEdited and
     * the cancel button.
     */
    private String mEntryType = "";
    private Dialog removeDocConfirmationDialog;
    private NetworkController mNetworkController;
    private String mSelectedGuestId = "";
    private String mSelectedJourneyId = "";
    /**
     * The companion's dashboard, shared with other screens. It carries the temp scan, the edit
     * snapshot, the next-document flag and the combo document list, so the order in which they are
     * set and cleared matters across activities.
     */
    private TravelDocsDashboard mTravelDocumentDashboard;
    /**
     * Index into the companion's stored documents for edit_doc; it stays 0 when the intent has no
     * doc_selected_pos extra.
     */
    private int editDocPosition = 0;
    /**
     * Only ever null-checked, in checkDocumentEdited, to choose between the two labels for a
     * changed document.
     */
    private String mPassportListActivity;
    /**
     * Set by the add or update image button. onDestroy then keeps the temp scan, and the flag is
     * also passed on to the camera screen.
     */
    private boolean isAddImage;
    /**
     * Set by openFormActivity once it stores a fresh temp scan, so this screen's onDestroy does
     * not clear what the camera screen needs.
     */
    private boolean isNewDocScan = false;
    /**
     * Maps the selected type code to the text used for the page title and the remove dialog.
     */
    private LinkedHashMap<String, String> documentMap;
    /**
     * Each show flag turns true only for a mandatory attribute of the selected type, and this
     * class never resets it. A field's views are looked up only when its flag is true, so every
     * other access to those views is guarded by the same flag to avoid touching an unassigned
     * view.
     */
    private boolean showFirstName;
    private boolean showMiddleName;
    private boolean showLastName;
    private boolean showDateOfBirth;
    private boolean showDateOfIssue;
    private boolean showDateOfExpiration;
    private boolean showDocumentNumber;
    private boolean showGender;
    private boolean showCountryOfIssue;
    private boolean showStateOrProvinceOfIssue;
    private boolean showIssuingAgency;
    private boolean showPlaceOfBirth;
    private boolean showCountryOfResidence;
    private boolean showNationality;
    private boolean showImageOfDocument;
    /**
     * Copied into every snapshot and upload payload through setScanned. Together with the passport
     * type, it decides whether populateScannedData shows the captured image.
     */
    private boolean isScanned = false;
    private int selectedCompanionPos;
    /**
     * Wraps the activity in the Holo light dialog theme for the date pickers; showDatePickerDialog
     * passes it to FixedHoloDatePickerDialog instead of the activity itself.
     */
    final Context holoLightThemedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog);

    /**
     * Reads the selected companion from the shared network controller and keeps its ids and
     * dashboard for later steps; the views are not bound here but on each resume.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_document_layout);

        mNetworkController = NetworkController.getInstance();
        // Reset on every creation; only the cancel button of a manual or scanned entry sets it
        // true before finishing.
        Constants.KILL_BACK_ACTIVITY = false;

        // Without a dashboard there is no companion list to read, so the screen closes before any
        // field is assigned.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }

        // The guest id, the journey id and the TravelDocsDashboard all come from the same
        // companion position. The ids go to callValidateDocumentApi, and the dashboard holds the
        // shared temp scan, snapshot and combo list.
        selectedCompanionPos = mNetworkController.getSelectedCompanionPosition();
        mSelectedGuestId = mNetworkController.getDashboard().getJourneyCompanionList().get(selectedCompanionPos).getGuestId();
        mSelectedJourneyId = mNetworkController.getDashboard().getJourneyCompanionList().get(selectedCompanionPos).getJourneyId();

        mTravelDocumentDashboard = mNetworkController.getDashboard().getJourneyCompanionList().get(selectedCompanionPos).getTravelDocsDashboard();
        // Produces the MMM dd, yyyy text that parseDate and compareDates read back through the
        // network controller's formatter, so picked dates round-trip.
        mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The combo flow in onSuccess sets this flag when it opens the next document's form. The
        // snapshot of the previous document is therefore dropped instead of filling the new form.
        if (mTravelDocumentDashboard.isEditNextTravelDoc()) {
            mTravelDocumentDashboard.setEditedTravelDoc(null);
        }
        // Runs on every resume, not only after creation. Returning from the camera or scanner
        // therefore rebuilds the form and refills it from the snapshot that onPause saved.
        initEntryType();
    }

    /**
     * Reads the intent extras and picks the document and the starting button state for the entry
     * type. Any exception during setup is printed, and the form stays as far as it got.
     */
    private void initEntryType() {
        Intent myIntent = getIntent();
        if (myIntent != null) {
            Bundle bundle = myIntent.getExtras();
            if (bundle != null) {
                try {
                    mEntryType = bundle.getString("entry_type");
                    documentMap = TravelDocsUtility.getDocumentMap();
                    mSelectedDocumentType = bundle.getString("selected_doc");
                    mPassportListActivity = bundle.getString("Passport Activity");
                    if (mEntryType != null) {
                        // Must run before the switch: through createView it assigns mImageLayout,
                        // mConfirm, mCancel, mPleaseEnsureText and the field views that the cases
                        // below use.
                        showHideViewsFlagsBasedOnDocType();
                        switch (mEntryType) {
                            case "manual":
                                isManualEntry = true;
                                mImageLayout.setVisibility(View.GONE);
                                // Starts from an empty document of the chosen type. A snapshot
                                // from onPause, when present, refills what was typed before the
                                // screen was left.
                                mTravelDocuments = new TravelDocument();
                                mTravelDocuments.setIdType(mSelectedDocumentType);
                                if (mTravelDocumentDashboard.getEditedTravelDoc() != null) {
                                    populateScannedData(mTravelDocumentDashboard.getEditedTravelDoc());
                                }
                                mPleaseEnsureText.setVisibility(View.GONE);
                                // The button is dimmed and disabled first. enableButton then
                                // re-enables it only if every shown field already has a value, as
                                // after a snapshot refill.
                                mConfirm.setAlpha(0.6f);
                                mConfirm.setEnabled(false);
                                enableButton();
                                mPleaseEnsureText.setVisibility(View.GONE);
                                break;

                            case "scanned":
                                isManualEntry = false;
                                // Takes the document that openFormActivity built from the MRZ and
                                // stored on the dashboard. The form starts enabled because the
                                // scan already supplies the values.
                                mTravelDocuments = mTravelDocumentDashboard.getTempScannedDoc();
                                mTravelDocuments.setIdType(mSelectedDocumentType);
                                mImageLayout.setVisibility(View.VISIBLE);
                                mConfirm.setAlpha(1.0f);
                                mConfirm.setEnabled(true);
                                mPleaseEnsureText.setVisibility(View.VISIBLE);
                                // A snapshot wins over the raw scan and keeps its own scanned
                                // flag. Without a snapshot, the raw scan is shown and marked as
                                // scanned.
                                if (mTravelDocumentDashboard.getEditedTravelDoc() != null) {
                                    isScanned = mTravelDocumentDashboard.getEditedTravelDoc().isScanned();
                                    populateScannedData(mTravelDocumentDashboard.getEditedTravelDoc());
                                } else {
                                    isScanned = true;
                                    populateScannedData(mTravelDocuments);
                                }
                                break;

                            case "edit_doc":
                                if (myIntent.hasExtra("doc_selected_pos")) {
                                    editDocPosition = myIntent.getIntExtra("doc_selected_pos", 0);
                                }
                                mPleaseEnsureText.setVisibility(View.VISIBLE);
                                // Loads the stored document at the given position from the
                                // companion's list. It is also the baseline that
                                // checkDocumentEdited compares the form against.
                                mTravelDocuments = mNetworkController.getDashboard().getJourneyCompanionList().get(selectedCompanionPos).getTravelDocsDashboard().getTravelDocument().get(editDocPosition);
                                mConfirm.setEnabled(true);
                                // In edit mode the cancel button reads remove, and onClick routes
                                // it to the confirmation dialog instead of closing.
                                mCancel.setText(getString(R.string.remove_caps));
                                mTitleText.setTypeface(GOTHAM_FONT_LIGHT);
                                mStaticTitleText.setVisibility(View.VISIBLE);
                                mStaticTitleText.setText(getText(R.string.edit_doc));

                                if (mTravelDocumentDashboard.getEditedTravelDoc() != null) {
                                    isScanned = mTravelDocumentDashboard.getEditedTravelDoc().isScanned();
                                    populateScannedData(mTravelDocumentDashboard.getEditedTravelDoc());
                                } else {
                                    isScanned = mTravelDocuments.isScanned();
                                    populateScannedData(mTravelDocuments);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The temp scan is kept when this screen handed it to the camera screen, through the image
        // button or a fresh MRZ scan; otherwise it is cleared.
        if (!isAddImage && !isNewDocScan && mTravelDocumentDashboard != null) {
            mTravelDocumentDashboard.setTempScannedDoc(null);
        }

        // Returns before touching the dashboard when the shared dashboard is gone.
        if(mNetworkController.getDashboard() == null){
            finish();
            return;
        }

        // Drops the snapshot and the next-document flag so the next form starts from the document
        // itself, and asks for the ready data to be refreshed.
        Objects.requireNonNull(mTravelDocumentDashboard).setEditedTravelDoc(null);
        mTravelDocumentDashboard.setEditNextTravelDoc(false);
        mNetworkController.getDashboard().setRefreshOceanReadyData(true);
    }

    /**
     * Finds the TravelDocumentType for mSelectedDocumentType and turns on the show flag of each
     * mandatory attribute. It then builds the views, so the flags are final before any view is
     * bound.
     */
    private void showHideViewsFlagsBasedOnDocType() {
        List<TravelDocumentType> travelDocumentTypes = mNetworkController.getDashboard().getTravelDocumentTypeList();
        int documentTypeCounter;
        // Starts as an empty type. If nothing matches, it ends as the last type named Enhanced ID,
        // or stays empty.
        TravelDocumentType travelDocumentType = new TravelDocumentType();

        for (TravelDocumentType travelDocument : travelDocumentTypes) {
            String type = travelDocument.getCode();
            String typeName = travelDocument.getName();

            // This is checked for every entry before the code match, so a type named Enhanced ID
            // is a fallback until a matching type breaks the loop. Example: with the list Enhanced
            // ID then Passport and the code passport, the loop ends on the passport entry. With an
            // unmatched code, it keeps the Enhanced ID entry.
            if (typeName.equals("Enhanced ID")) {
                travelDocumentType = travelDocument;
            }

            if (type != null) {
                // The code is compared ignoring case, but the switch below is case sensitive on
                // the list's code. A code that differs only in case therefore falls to the default
                // and is taken at once.
                if (type.equalsIgnoreCase(mSelectedDocumentType)) {
                    switch (type) {
                        case "passport":
                            documentTypeCounter = 0;
                            break;

                        case "enhanced_driver_license_generic":
                            documentTypeCounter = 1;
                            break;

                        case "visa":
                            documentTypeCounter = 2;
                            break;

                        case "birth_certificate":
                            documentTypeCounter = 3;
                            break;

                        default:
                            documentTypeCounter = -1;
                            break;
                    }

                    // A code outside the known types is taken as soon as it matches
                    if (documentTypeCounter == -1) {
                        travelDocumentType = travelDocument;
                        break;
                    } else if (documentTypeCounter == 0 && "Passport".equals(typeName)) {
                        // A known code is taken only together with its expected display name. With
                        // any other name the loop goes on, and a later entry with the same code
                        // can still match.
                        travelDocumentType = travelDocument;
                        break;
                    } else if (documentTypeCounter == 1 && "Enhanced Driver License".equals(typeName)) {
                        travelDocumentType = travelDocument;
                        break;
                    } else if ((documentTypeCounter == 2) && "B1/B2 Visa".equals(typeName)) {
                        travelDocumentType = travelDocument;
                        break;
                    } else if ((documentTypeCounter == 3) && "U.S. Birth Certificate".equals(typeName)) {
                        travelDocumentType = travelDocument;
                        break;
                    }
                }
            }
        }

        List<TravelDocumentAttribute> travelDocumentAttributes = travelDocumentType.getTravelDocumentAttributes();
        String attributeValue;
        boolean isMandatory;
        // Only mandatory attributes show a field; optional attributes never appear, and names
        // outside the switch are ignored.
        for (int i = 0; i < travelDocumentAttributes.size(); i++) {
            TravelDocumentAttribute travelDocumentAttribute = travelDocumentAttributes.get(i);
            isMandatory = travelDocumentAttribute.isMandatory();
            if (isMandatory) {
                attributeValue = travelDocumentAttribute.getName();

                switch (attributeValue) {
                    case "FIRST NAME":
                        showFirstName = true;
                        break;

                    case "MIDDLE NAME":
                        showMiddleName = true;
                        break;

                    case "LAST NAME":
                        showLastName = true;
                        break;

                    case "GENDER":
                        showGender = true;
                        break;

                    case "COUNTRY OF RESIDENCE CODE":
                        showCountryOfResidence = true;
                        break;

                    case "BIRTH DATE":
                        showDateOfBirth = true;
                        break;

                    case "DOCUMENT ISSUE DATE":
                        showDateOfIssue = true;
                        break;

                    case "NATIONALITY CODE":
                        showNationality = true;
                        break;

                    case "DOCUMENT EXPIRATION DATE":
                        showDateOfExpiration = true;
                        break;

                    case "DOCUMENT ID NUMBER":
                        showDocumentNumber = true;
                        break;

                    case "DOCUMENT COUNTRY CODE":
                        showCountryOfIssue = true;
                        break;

                    case "DOCUMENT PLACE OF BIRTH":
                        showPlaceOfBirth = true;
                        break;

                    case "DOCUMENT AGENCY":
                        showIssuingAgency = true;
                        break;

                    case "DOCUMENT IMAGE":
                        showImageOfDocument = true;
                        break;

                    case "DOCUMENT STATE PROVINCE":
                        showStateOrProvinceOfIssue = true;
                        break;
                }
            }
        }
        // Called at the end so that views are bound only for the flags set above.
        createView();
    }

    /**
     * Binds and styles each shown field and registers this activity as its listener. The views of
     * hidden fields stay unassigned. The shared image area, scan-again text and buttons are bound
     * for every type.
     */
    private void createView() {
        mStaticTitleText = findViewById(R.id.edit_passport_page_static_title_text);
        mTitleText = findViewById(R.id.edit_passport_page_title_text);
        mStaticTitleText.setTypeface(GOTHAM_FONT_MEDIUM);
        mTitleText.setTypeface(GOTHAM_FONT_MEDIUM);
        imgBack.setOnClickListener(this);

        mTitleText.setText(documentMap.get(mSelectedDocumentType));
        // Fills mIso2CountryString with country names. The autocomplete adapters below each get
        // their own fresh list from getCountryName.
        mIso2CountryString = getCountryName();
        // Loaded before the state block so getState has a list even when the state field is
        // hidden; the state block below loads it again.
        populateStateProvinceList();

        if (showDocumentNumber) {
            inputDocNumberLayout = findViewById(R.id.input_layout_document_number);
            inputDocNumberLayout.setVisibility(View.VISIBLE);
            inputDocNumberLayout.setErrorTextAppearance(R.style.error_appearance);
            inputDocNumberLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mInputDocNumberEditText = findViewById(R.id.input_document_number);
            mInputDocNumberEditText.setTypeface(GOTHAM_FONT_BOOK);
            // Both number fields share this watcher. afterTextChanged uses focus to decide which
            // of their two error lines to update.
            mInputDocNumberEditText.addTextChangedListener(this);
            mDocNumberErrorText = findViewById(R.id.docNumberErrorText);
            mDocNumberErrorText.setTypeface(GOTHAM_FONT_BOOK);
            confirmDocNumberLayout = findViewById(R.id.input_layout_confirm_document_number);
            confirmDocNumberLayout.setVisibility(View.VISIBLE);
            confirmDocNumberLayout.setErrorTextAppearance(R.style.error_appearance);
            confirmDocNumberLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mConfirmDocNumberEditText = findViewById(R.id.input_confirm_document_number);
            mConfirmDocNumberEditText.setTypeface(GOTHAM_FONT_BOOK);
            mConfirmDocNumberEditText.addTextChangedListener(this);
            mConfirmDocNumberErrortext = findViewById(R.id.confirmDocNumberErrorText);
            mConfirmDocNumberErrortext.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showFirstName) {
            firstNameEditTextLayout = findViewById(R.id.input_layout_first_name);
            firstNameEditTextLayout.setVisibility(View.VISIBLE);
            firstNameEditTextLayout.setErrorTextAppearance(R.style.error_appearance);
            firstNameEditTextLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mFirstNameEditText = findViewById(R.id.input_first_name);
            mFirstNameEditText.setTypeface(GOTHAM_FONT_BOOK);
            mFirstNameEditText.addTextChangedListener(this);
        }

        if (showMiddleName) {
            middleNameEditTextLayout = findViewById(R.id.input_layout_middle_name);
            middleNameEditTextLayout.setVisibility(View.VISIBLE);
            middleNameEditTextLayout.setErrorTextAppearance(R.style.error_appearance);
            middleNameEditTextLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mMiddleNameEditText = findViewById(R.id.input_middle_name);
            mMiddleNameEditText.setTypeface(GOTHAM_FONT_BOOK);
            mMiddleNameEditText.addTextChangedListener(this);
        }

        if (showLastName) {
            lastNameEditTextLayout = findViewById(R.id.input_layout_last_name);
            lastNameEditTextLayout.setVisibility(View.VISIBLE);
            lastNameEditTextLayout.setErrorTextAppearance(R.style.error_appearance);
            lastNameEditTextLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mLastNameEditText = findViewById(R.id.input_last_name);
            mLastNameEditText.setTypeface(GOTHAM_FONT_BOOK);
            mLastNameEditText.addTextChangedListener(this);
        }

        if (showDateOfBirth) {
            dobPicker = findViewById(R.id.dobContainer);
            dobPicker.setVisibility(View.VISIBLE);
            dobPicker.setOnClickListener(this);
            mDobTitle = findViewById(R.id.dobTitle);
            mDobTitle.setTypeface(GOTHAM_FONT_BOOK);
            mDobText = findViewById(R.id.dobText);
            mDobText.setTypeface(GOTHAM_FONT_MEDIUM);
            mDobError = findViewById(R.id.dobTextErrorText);
            mDobError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showGender) {
            genderContainer = findViewById(R.id.genderContainer);
            genderContainer.setVisibility(View.VISIBLE);
            genderContainer.setOnClickListener(this);
            mGenderTitle = findViewById(R.id.genderTitleText);
            mGenderTitle.setTypeface(GOTHAM_FONT_BOOK);
            mGenderSpinner = findViewById(R.id.genderSelector);
            // Spinner selections go to onItemSelected, which tells the gender and state spinners
            // apart by view id.
            mGenderSpinner.setOnItemSelectedListener(this);
            mGenderError = findViewById(R.id.genderErrorText);
            mGenderError.setTypeface(GOTHAM_FONT_BOOK);
            // The two-argument getDrawable overload exists from Lollipop on; older releases use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection ConstantConditions
                mGenderSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
            } else {
                mGenderSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
            }
            mGenders = getGenderCountry();
            mGenderAdapter = new SpinnerAdapter(this,
                    R.layout.spinner_item_edit_form, mGenders);
            mGenderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mGenderSpinner.setAdapter(mGenderAdapter);
        }

        if (showDateOfIssue) {
            dateOfIssuePicker = findViewById(R.id.dateOfIssueContainer);
            dateOfIssuePicker.setVisibility(View.VISIBLE);
            dateOfIssuePicker.setOnClickListener(this);
            mDateOfIssueTitle = findViewById(R.id.dateOfIssueTitleText);
            mDateOfIssueTitle.setTypeface(GOTHAM_FONT_BOOK);
            mDateOfIssueText = findViewById(R.id.dateOfIssueDateText);
            mDateOfIssueText.setTypeface(GOTHAM_FONT_MEDIUM);
            mDateOfIssueError = findViewById(R.id.dateOfIssueErrorText);
            mDateOfIssueError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showDateOfExpiration) {
            expiryDatePicker = findViewById(R.id.expiryDateContainer);
            expiryDatePicker.setVisibility(View.VISIBLE);
            expiryDatePicker.setOnClickListener(this);
            mExpirationDateTitle = findViewById(R.id.expirationDateTitleText);
            mExpirationDateTitle.setTypeface(GOTHAM_FONT_BOOK);
            mExpirationDate = findViewById(R.id.expirationDateText);
            mExpirationDate.setTypeface(GOTHAM_FONT_MEDIUM);
            mExpiryError = findViewById(R.id.expiryTextErrorText);
            mExpiryError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showStateOrProvinceOfIssue) {
            stateContainer = findViewById(R.id.stateContainer);
            stateContainer.setVisibility(View.VISIBLE);
            stateContainer.setOnClickListener(this);
            mStateTitle = findViewById(R.id.stateTitleText);
            mStateTitle.setTypeface(GOTHAM_FONT_BOOK);
            mStateSpinner = findViewById(R.id.stateSelector);
            mStateSpinner.setOnItemSelectedListener(this);
            mStateError = findViewById(R.id.stateErrorText);
            mStateError.setTypeface(GOTHAM_FONT_BOOK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //noinspection ConstantConditions
                mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background, null));
            } else {
                mStateSpinner.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.drop_down_background));
            }
            populateStateProvinceList();
            // getStatesName puts the Select State placeholder first. enableButton treats spinner
            // position 0 as no choice, and isValidState looks for the placeholder text.
            mStateAdapter = new SpinnerAdapter(this,
                    R.layout.spinner_item_edit_form, getStatesName(mStateProvinceList));
            mStateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            mStateSpinner.setAdapter(mStateAdapter);
        }

        if (showCountryOfIssue) {
            mCountryOfIssueAutoCompleteTextView = findViewById(R.id.countryOfIssueAutoCompleteTextView);
            mCountryOfIssueAutoCompleteTextView.setOnItemClickListener(this);
            mCountryOfIssueAutoCompleteTextView.setTypeface(GOTHAM_FONT_BOOK);
            mCountryOfIssueAutoCompleteTextView.addTextChangedListener(this);
            countryOfIssueLayout = findViewById(R.id.input_layout_country_of_issue_layout);
            countryOfIssueLayout.setVisibility(View.VISIBLE);
            countryOfIssueLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mCountryOfIssueError = findViewById(R.id.countryErrorText);
            mCountryOfIssueError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showIssuingAgency) {
            issuingAgencyLayout = findViewById(R.id.input_layout_issuing_agency);
            issuingAgencyLayout.setVisibility(View.VISIBLE);
            issuingAgencyLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            issuingAgencyLayout.setErrorTextAppearance(R.style.error_appearance);
            mIssuingAgencyEditText = findViewById(R.id.input_issuing_agency);
            mIssuingAgencyEditText.setTypeface(GOTHAM_FONT_BOOK);
            mIssuingAgencyEditText.addTextChangedListener(this);
        }

        if (showPlaceOfBirth) {
            placeOfBirthLayout = findViewById(R.id.input_layout_place_of_birth);
            placeOfBirthLayout.setVisibility(View.VISIBLE);
            placeOfBirthLayout.setErrorTextAppearance(R.style.error_appearance);
            mPlaceOfBirthEditText = findViewById(R.id.input_place_of_birth);
            mPlaceOfBirthEditText.setTypeface(GOTHAM_FONT_BOOK);
            placeOfBirthLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mPlaceOfBirthEditText.addTextChangedListener(this);
        }

        if (showCountryOfResidence) {
            mCountryOfResidenceAutoCompleteTextView = findViewById(R.id.countryOfResidenceAutoCompleteTextView);
            mCountryOfResidenceAutoCompleteTextView.setOnItemClickListener(this);
            mCountryOfResidenceAutoCompleteTextView.setTypeface(GOTHAM_FONT_BOOK);
            mCountryOfResidenceAutoCompleteTextView.addTextChangedListener(this);
            countryOfResidencyLayout = findViewById(R.id.input_layout_residency_layout);
            countryOfResidencyLayout.setVisibility(View.VISIBLE);
            countryOfResidencyLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mCountryOfResidenceTitleError = findViewById(R.id.countryOfResidenceErrorText);
            mCountryOfResidenceTitleError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showNationality) {
            mNationalityAutoCompleteTextView = findViewById(R.id.nationalityAutoCompleteTextView);
            mNationalityAutoCompleteTextView.setOnItemClickListener(this);
            mNationalityAutoCompleteTextView.setTypeface(GOTHAM_FONT_BOOK);
            mNationalityAutoCompleteTextView.addTextChangedListener(this);
            nationalityLayout = findViewById(R.id.input_layout_nationality_layout);
            nationalityLayout.setVisibility(View.VISIBLE);
            nationalityLayout.setTypeface(GOTHAM_FONT_MEDIUM);
            mNationalityTitleError = findViewById(R.id.nationalityErrorText);
            mNationalityTitleError.setTypeface(GOTHAM_FONT_BOOK);
        }

        if (showImageOfDocument) {
            imageRequiredContainer = findViewById(R.id.imageUploadContainer);
            imageRequiredContainer.setVisibility(View.VISIBLE);
            mImageOfDocumentTextView = findViewById(R.id.imageOfDocument);
            mImageOfDocumentTextView.setTypeface(GOTHAM_FONT_MEDIUM);
            mImageRequiredAttachedTextView = findViewById(R.id.imageRequiredAttached);
            mImageRequiredAttachedTextView.setTypeface(GOTHAM_FONT_BOOK);
            mAddUpdateImageButton = findViewById(R.id.addUpdateImageButton);
            mAddUpdateImageButton.setTypeface(GOTHAM_FONT_BOOK);
            mAddUpdateImageButton.setOnClickListener(this);
        }
        // The views from here on are looked up for every document type, so code outside the show
        // checks may use them.
        mPleaseEnsureText = findViewById(R.id.please_ensure_text);

        mScanAgainText = findViewById(R.id.scan_again_text);
        mScanAgainText.setOnClickListener(this);
        mImageLayout = findViewById(R.id.passport_image_layout);
        ImageView cancelButton = findViewById(R.id.editFormCloseIcon);
        mPassportImage = findViewById(R.id.img_passport);
        ImageView editPassportImage = findViewById(R.id.img_passport_edit);
        cancelButton.setOnClickListener(this);
        mPassportImage.setOnClickListener(this);
        editPassportImage.setOnClickListener(this);
        mPleaseEnsureText.setTypeface(GOTHAM_FONT_BOOK);
        mScanAgainText.setTypeface(GOTHAM_FONT_MEDIUM);

        // Needs the autocomplete views assigned in the blocks above, so it must come after them.
        autoCompleteCountryAdapter();

        // The buttons are bound last. initEntryType uses them right after createView returns, and
        // enableButton and checkDocumentEdited depend on them.
        mCancel = findViewById(R.id.cancelButton);
        mCancel.setTypeface(GOTHAM_FONT_BOOK);
        mCancel.setOnClickListener(this);
        mConfirm = findViewById(R.id.confirmButton);
        mConfirm.setTypeface(GOTHAM_FONT_BOOK);
        mConfirm.setOnClickListener(this);
    }

    /**
     * Builds the spinner list with the placeholder at index 0, followed by each state name in
     * asset order, so the state at index i appears at spinner position i + 1.
     */
    private ArrayList<String> getStatesName(ArrayList<StateProvince> stateProvinceList) {
        ArrayList<String> list = new ArrayList<>();
        list.add(0, "Select State");
        for (int i = 0; i < stateProvinceList.size(); i++) {
            list.add(stateProvinceList.get(i).stateName);
        }
        return list;
    }

    /**
     * Gives each shown country field its own adapter over a fresh list of names. A threshold of 1
     * shows suggestions from the first typed character, and passing this as listener routes each
     * suggestion count to getArrayCount.
     */
    private void autoCompleteCountryAdapter() {
        if (showCountryOfIssue) {
            mCountyOfIssueCountriesAdapter = new CountryAutoCompleteAdapter(this,
                    R.layout.drop_down_text, getCountryName(), this);
            mCountryOfIssueAutoCompleteTextView.setThreshold(1);
            mCountryOfIssueAutoCompleteTextView.setAdapter(mCountyOfIssueCountriesAdapter);
            mCountryOfIssueAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.auto_complete_drop_down));
        }

        if (showCountryOfResidence) {
            mResidencyAdapter = new CountryAutoCompleteAdapter(this,
                    R.layout.drop_down_text, getCountryName(), this);
            mCountryOfResidenceAutoCompleteTextView.setThreshold(1);
            mCountryOfResidenceAutoCompleteTextView.setAdapter(mResidencyAdapter);
            mCountryOfResidenceAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.auto_complete_drop_down));
        }

        if (showNationality) {
            mNationalityAdapter = new CountryAutoCompleteAdapter(this,
                    R.layout.drop_down_text, getCountryName(), this);
            mNationalityAutoCompleteTextView.setThreshold(1);
            mNationalityAutoCompleteTextView.setAdapter(mNationalityAdapter);
            mNationalityAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.auto_complete_drop_down));
        }
    }

    /**
     * Dispatches every click by view id. The confirm button can mean keep as is or validate and
     * upload, and the cancel button can mean remove or close, depending on the current label and
     * entry type.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_passport_edit) {
            // The edit icon on the passport image starts a new MRZ scan, whose result comes back
            // in onActivityResult.
            startDocumentScanner();
        } else if (id == R.id.dobContainer) {
            showDatePickerDialog("birth_dt");
        } else if (id == R.id.dateOfIssueContainer) {
            showDatePickerDialog("id_issue_dt");
        } else if (id == R.id.addUpdateImageButton) {
            // The flag and the snapshot must be set before the camera screen opens. onDestroy
            // keeps the temp scan when the flag is set, and onResume restores the typed values
            // from the snapshot.
            isAddImage = true;
            mTravelDocumentDashboard.setEditedTravelDoc(saveTravelDocData());
            showPassPortCameraScreen();
        } else if (id == R.id.confirmButton) {
            // Logs an analytics event on every confirm press, including the keep-as-is case that
            // only closes.
            OceanApplication.getInstance().getClickStreamInstance().trackLogEventPayload(AnalyticsHelper.logEvent("", "oceanready/travel-documentation",
                    "oceanready/travel-documentation", "app", "transition", "button",
                    "content_selection", 0, "", "0",
                    "oceanready/travel-documentation", "oceanready/travel-documentation"));
            // checkDocumentEdited sets this label when an edited document matches the stored one,
            // so the press closes the screen without uploading.
            if (mConfirm.getText().toString().equals(getString(R.string.txt_keep_as_it_caps))) {
                finish();
            } else {
                confirmButtonClicked();
            }
        } else if (id == R.id.expiryDateContainer) {
            showDatePickerDialog("id_expiration_dt");
        } else if (id == R.id.editFormCloseIcon) {
            // The close icon blanks a manual entry's temp scan before closing.
            setEmptyEditTextFields();
            finish();
        } else if (id == R.id.cancelButton) {
            // For a stored document, cancel asks before removing. Otherwise it sets the shared
            // flag that onCreate cleared, blanks the temp scan and closes.
            if (mEntryType.equals("edit_doc")) {
                showRemoveConfirmationPopupDialog();
            } else {
                Constants.KILL_BACK_ACTIVITY = true;
                setEmptyEditTextFields();
                finish();
            }
        } else if (id == R.id.img_back) {
            // Back from the toolbar drops the snapshot so the next opening starts from the
            // document.
            mTravelDocumentDashboard.setEditedTravelDoc(null);
            finish();
        }
    }

    /**
     * Runs only for a manual entry while a temp scan is on the dashboard. It blanks each field of
     * that temp scan and stores it back, so later readers of the temp scan find empty values
     * instead of the last scan's.
     */
    private void setEmptyEditTextFields() {
        if (mEntryType.equals("manual") && mTravelDocumentDashboard.getTempScannedDoc() != null) {
            TravelDocument travelDocument = mTravelDocumentDashboard.getTempScannedDoc();
            travelDocument.setImagePath("");
            travelDocument.setAgency("");
            travelDocument.setDateOfBirth("");
            travelDocument.setIdNum("");
            travelDocument.setExpiryDate("");
            travelDocument.setFirstName("");
            travelDocument.setLastName("");
            travelDocument.setIssueDate("");
            travelDocument.setCountryCode("");
            travelDocument.setGender("");
            travelDocument.setNationalityCode("");
            travelDocument.setPlaceOfBirth("");
            travelDocument.setCountryOfResidenceCode("");
            travelDocument.setMiddleName("");
            travelDocument.setState("");
            mTravelDocumentDashboard.setTempScannedDoc(travelDocument);
        }
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled, from a shared layout. Its title and
     * message name the document type from documentMap.
     */
    @SuppressLint("InflateParams")
    private void showRemoveConfirmationPopupDialog() {
        removeDocConfirmationDialog = new Dialog(this, R.style.BaseActivityTheme);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.use_for_all_confirmation_layout, null);
        TextView mOceanReadyTitle = view.findViewById(R.id.hq_txt_ocean_ready_now_title);
        TextView titleText = view.findViewById(R.id.txt_change_health_question_title);
        TextView messageText = view.findViewById(R.id.txt_change_health_question_msg);
        Button cancelBtn = view.findViewById(R.id.hq_btn_never_mind);
        Button yesButton = view.findViewById(R.id.hq_btn_yes_am_sure);

        String removePassport = getString(R.string.remove_passport_info, documentMap.get(mSelectedDocumentType));
        titleText.setText(removePassport);
        String removePassportDoc = getString(R.string.remove_passport_confirmation, documentMap.get(mSelectedDocumentType), getString(R.string.symbol_question_mark));
        messageText.setText(removePassportDoc);

        mOceanReadyTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        titleText.setTypeface(GOTHAM_FONT_MEDIUM);
        messageText.setTypeface(GOTHAM_FONT_BOOK);
        cancelBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        yesButton.setTypeface(GOTHAM_FONT_MEDIUM);
        removeDocConfirmationDialog.setCancelable(false);
        removeDocConfirmationDialog.setContentView(view);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never mind closes the dialog through a fade animation and leaves the document
                // untouched.
                Utility.fadeAnimation(view, removeDocConfirmationDialog);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the document loaded for edit. The reply arrives in onSuccess under
                // DELETE_TRAVEL_DOCUMENT_REQUEST_CODE, which requests a refresh and returns to the
                // journey screen.
                mNetworkController.deletePassport(EditDocumentActivity.this, EditDocumentActivity.this, mTravelDocuments);
                removeDocConfirmationDialog.dismiss();
            }
        });
        removeDocConfirmationDialog.show();
    }

    /**
     * Copies each non-empty value of the given document into its shown field and marks spinner
     * fields valid. A snapshot or stored document therefore refills the form without wiping fields
     * whose values the document lacks.
     */
    private void populateScannedData(TravelDocument travelDocument) {
        // Only a scanned passport with an image path shows the captured image; every other case
        // hides the image area.
        if (mSelectedDocumentType.equalsIgnoreCase("passport") && isScanned) {
            if (!TextUtils.isEmpty(travelDocument.getImagePath())) {
                mImageLayout.setVisibility(View.VISIBLE);
                mPassportImage.setImageBitmap(Utility.scaleBitmap(travelDocument.getImagePath()));
            } else {
                mImageLayout.setVisibility(View.GONE);
            }

        } else {
            mImageLayout.setVisibility(View.GONE);
        }

        // Both number fields get the stored number, so an untouched document passes the equality
        // check in isFormValidated.
        if (showDocumentNumber && !TextUtils.isEmpty(travelDocument.getIdNum())) {
            mInputDocNumberEditText.setText(travelDocument.getIdNum());
            mConfirmDocNumberEditText.setText(travelDocument.getIdNum());
        }

        if (showFirstName && !TextUtils.isEmpty(travelDocument.getFirstName())) {
            mFirstNameEditText.setText(travelDocument.getFirstName());
        }

        if (showMiddleName && !TextUtils.isEmpty(travelDocument.getMiddleName())) {
            mMiddleNameEditText.setText(travelDocument.getMiddleName());
        }

        if (showLastName && !TextUtils.isEmpty(travelDocument.getLastName())) {
            mLastNameEditText.setText(travelDocument.getLastName());
        }

        if (showDateOfBirth && !TextUtils.isEmpty(travelDocument.getDateOfBirth())) {
            mDobText.setText(travelDocument.getDateOfBirth());
        }

        if (showGender && !TextUtils.isEmpty(travelDocument.getGender())) {
            String gender = travelDocument.getGender();
            // A one-letter MRZ code such as F becomes Female through getGender; a full word from a
            // snapshot is used as it is.
            if (gender.length() == 1) {
                gender = getGender(travelDocument.getGender());
            }
            // The validity and the selected text are set directly, instead of waiting for
            // onItemSelected, so the form counts the gender as chosen at once.
            int spinnerPosition = mGenderAdapter.getPosition(gender);
            mGenderSpinner.setSelection(spinnerPosition);
            mSelectedGender = gender;
            isGenderValidated = true;
        }

        if (showDateOfIssue && !TextUtils.isEmpty(travelDocument.getIssueDate())) {
            mDateOfIssueText.setText(travelDocument.getIssueDate());
            // Applies the same not-in-the-future check as the date picker.
            if (!validateFutureDate(mDateOfIssueText)) {
                mDateOfIssueError.setVisibility(View.VISIBLE);
            } else {
                mDateOfIssueError.setVisibility(View.GONE);
            }
        }

        if (showDateOfExpiration && !TextUtils.isEmpty(travelDocument.getExpiryDate())) {
            mExpirationDate.setText(travelDocument.getExpiryDate());
            // Only the journey-end rule of compareDates decides the expiry error when filling; the
            // picker also checks against today.
            if (!compareDates(mExpirationDate.getText().toString())) {
                mExpiryError.setVisibility(View.VISIBLE);
            } else {
                mExpiryError.setVisibility(View.GONE);
            }
        }

        if (showStateOrProvinceOfIssue && !TextUtils.isEmpty(travelDocument.getState())) {
            String state = travelDocument.getState();
            // A two-letter value is a state code from a stored or scanned document and is turned
            // into its name. A name from a snapshot is used as is. getState returns null when no
            // code matches.
            if (state.length() == 2) {
                state = getState(travelDocument.getState(), false);
            }
            int spinnerPosition = mStateAdapter.getPosition(state);
            mStateSpinner.setSelection(spinnerPosition);
            mSelectedState = state;
            isStateValidated = true;
        }

        if (showCountryOfIssue) {
            // In scanned mode the country of issue is read from the agency field, where
            // openFormActivity stores the MRZ issuing country code. Other modes use the country
            // code, which dynamicCountrySelection accepts as ISO2, ISO3 or a full name.
            if (mEntryType.equalsIgnoreCase("scanned")) {
                dynamicCountrySelection(travelDocument.getAgency(), mCountryOfIssueAutoCompleteTextView);
            } else {
                if (!TextUtils.isEmpty(travelDocument.getCountryCode())) {
                    dynamicCountrySelection(travelDocument.getCountryCode(), mCountryOfIssueAutoCompleteTextView);
                }
            }
        }

        if (showIssuingAgency && !TextUtils.isEmpty(travelDocument.getAgency())) {
            mIssuingAgencyEditText.setText(travelDocument.getAgency());
        }

        if (showPlaceOfBirth && !TextUtils.isEmpty(travelDocument.getPlaceOfBirth())) {
            mPlaceOfBirthEditText.setText(travelDocument.getPlaceOfBirth());
        }

        // Residence and nationality go through the same lookup, so snapshot names and stored codes
        // both resolve to a shown country name.
        if (showCountryOfResidence && !TextUtils.isEmpty(travelDocument.getCountryOfResidenceCode())) {
            dynamicCountrySelection(travelDocument.getCountryOfResidenceCode(), mCountryOfResidenceAutoCompleteTextView);
        }

        if (showNationality && !TextUtils.isEmpty(travelDocument.getNationalityCode())) {
            dynamicCountrySelection(travelDocument.getNationalityCode(), mNationalityAutoCompleteTextView);
        }

        // The attached or required label text is what isFormValidated and enableButton read to
        // decide whether an image exists, so it must agree with the image path set here.
        if (showImageOfDocument) {
            if (!mEntryType.equals("scanned")) {
                // For manual and edit entries, the image path of the given document, possibly from
                // a snapshot, is copied onto mTravelDocuments so refreshTravelDocumentObject
                // uploads it.
                mTravelDocuments.setImagePath(travelDocument.getImagePath());
                if (!TextUtils.isEmpty(travelDocument.getImagePath())) {
                    mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_attached));
                    mAddUpdateImageButton.setText(getResources().getString(R.string.change_image));
                } else {
                    mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_required));
                    mAddUpdateImageButton.setText(getResources().getString(R.string.add_image));
                }
                // In edit mode, an image in either the stored document or the snapshot counts as
                // attached.
                if (mEntryType.equals("edit_doc")) {
                    if (TextUtils.isEmpty(mTravelDocuments.getImagePath()) && (mTravelDocumentDashboard.getEditedTravelDoc() == null || TextUtils.isEmpty(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath()))) {
                        mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_required));
                        mAddUpdateImageButton.setText(getResources().getString(R.string.add_image));
                    } else {
                        mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_attached));
                        mAddUpdateImageButton.setText(getResources().getString(R.string.change_image));
                    }
                }
            } else {
                // Scanned entries judge only by the temp scan's own image path.
                if (!TextUtils.isEmpty(mTravelDocuments.getImagePath())) {
                    mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_attached));
                    mAddUpdateImageButton.setText(getResources().getString(R.string.change_image));
                } else {
                    mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_required));
                    mAddUpdateImageButton.setText(getResources().getString(R.string.add_image));
                }
            }
        }
    }

    /**
     * Captures the current form into a new TravelDocument for the dashboard snapshot. It keeps
     * display text as shown: country names rather than codes, the state name and the gender word.
     * populateScannedData accepts these forms, which lets the form survive a trip to another
     * screen.
     */
    private TravelDocument saveTravelDocData() {
        TravelDocument travelDocument = new TravelDocument();

        if (showImageOfDocument) {
            // An image already recorded in the previous snapshot, such as one just taken, takes
            // priority over the document's own path.
            if (mTravelDocumentDashboard.getEditedTravelDoc() != null && !TextUtils.isEmpty(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath())) {
                travelDocument.setImagePath(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath());
            } else {
                travelDocument.setImagePath(mTravelDocuments.getImagePath());
            }
        }

        if (showDocumentNumber) {
            if (!TextUtils.isEmpty(mInputDocNumberEditText.getText().toString())) {
                travelDocument.setIdNum(mInputDocNumberEditText.getText().toString());
            }

            if (!TextUtils.isEmpty(mConfirmDocNumberEditText.getText().toString())) {
                travelDocument.setConfirmDocNumber(mConfirmDocNumberEditText.getText().toString());
            }
        }

        if (showFirstName && !TextUtils.isEmpty(mFirstNameEditText.getText().toString())) {
            travelDocument.setFirstName(mFirstNameEditText.getText().toString());
        }

        if (showMiddleName && !TextUtils.isEmpty(mMiddleNameEditText.getText().toString())) {
            travelDocument.setMiddleName(mMiddleNameEditText.getText().toString());
        }

        if (showLastName && !TextUtils.isEmpty(mLastNameEditText.getText().toString())) {
            travelDocument.setLastName(mLastNameEditText.getText().toString());
        }

        if (showDateOfBirth && !TextUtils.isEmpty(mDobText.getText().toString())) {
            travelDocument.setDateOfBirth(mDobText.getText().toString());
        }

        if (showGender && !TextUtils.isEmpty(mSelectedGender)) {
            travelDocument.setGender(mSelectedGender);
        }

        if (showDateOfIssue && !TextUtils.isEmpty(mDateOfIssueText.getText().toString())) {
            travelDocument.setIssueDate(mDateOfIssueText.getText().toString());
        }

        if (showDateOfExpiration && !TextUtils.isEmpty(mExpirationDate.getText().toString())) {
            travelDocument.setExpiryDate(mExpirationDate.getText().toString());
        }

        if (showStateOrProvinceOfIssue && !TextUtils.isEmpty(mSelectedState)) {
            travelDocument.setState(mSelectedState);
        }

        if (showCountryOfIssue && !TextUtils.isEmpty(mCountryOfIssueAutoCompleteTextView.getText().toString())) {
            travelDocument.setCountryCode(mCountryOfIssueAutoCompleteTextView.getText().toString());
        }

        if (showIssuingAgency && !TextUtils.isEmpty(mIssuingAgencyEditText.getText().toString())) {
            travelDocument.setAgency(mIssuingAgencyEditText.getText().toString());
        }

        if (showPlaceOfBirth && !TextUtils.isEmpty(mPlaceOfBirthEditText.getText().toString())) {
            travelDocument.setPlaceOfBirth(mPlaceOfBirthEditText.getText().toString());
        }

        if (showCountryOfResidence && !TextUtils.isEmpty(mCountryOfResidenceAutoCompleteTextView.getText().toString())) {
            travelDocument.setCountryOfResidenceCode(mCountryOfResidenceAutoCompleteTextView.getText().toString());
        }

        if (showNationality && !TextUtils.isEmpty(mNationalityAutoCompleteTextView.getText().toString())) {
            travelDocument.setNationalityCode(mNationalityAutoCompleteTextView.getText().toString());
        }

        travelDocument.setScanned(isScanned);
        return travelDocument;
    }

    /**
     * Asks the scanner library whether the device can scan, using a default device configuration.
     * If it can, the scanner activity opens for a result; otherwise a toast appears and nothing
     * else changes.
     */
    private void startDocumentScanner() {
        ScannerManager scannerManager = new ScannerManager(this, DeviceConfiguration.builder(this).build());
        if (scannerManager.isDeviceSupported()) {
            Intent intent = new Intent(this, DocumentScannerActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCAN_MRZ);
        } else {
            Toast.makeText(this, "Scanner is not supported on this device.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SCAN_MRZ) {
            // Result 100 carries a parsed MRZ under the mrz extra. openFormActivity turns it into
            // a temp scan and replaces this screen.
            if (resultCode == 100) {
                Mrz mrz = data.getParcelableExtra("mrz");
                openFormActivity(mrz);
                isManualEntry = false;
            } else if (resultCode == 101) {
                isManualEntry = true;
                clearData();
                mTravelDocumentDashboard.setEditedTravelDoc(null);
                mConfirm.setText(getString(R.string.confirm));
                mCancel.setText(getString(R.string.cancel));
                mImageLayout.setVisibility(View.GONE);
            } else if (resultCode == 0) {
                isManualEntry = false;
                mTravelDocumentDashboard.setEditedTravelDoc(null);
            } else {
                isManualEntry = false;
            }

        } else if (requestCode == 3485 && resultCode == RESULT_OK) {
            // A RESULT_OK for request 3485 runs the same validation and upload as the confirm
            // button.
            confirmButtonClicked();
        }
    }

    /**
     * Turns the MRZ into a TravelDocument, stores it as the dashboard's temp scan, and hands over
     * to the camera screen in scanned mode, finishing this screen.
     */
    private void openFormActivity(Mrz mrz) {
        String type;
        // clearData resets the shown fields and their validity flags before the new values are
        // gathered.
        clearData();
        TravelDocument travelDocument = new TravelDocument();
        if (mrz.hasDateOfBirth()) {
            // The text form of the MRZ date is parsed with the yyyy-MM-dd'T'HH:mm'Z' pattern and
            // reformatted to MMM dd, yyyy, the format the date fields and parseDate use. A parse
            // failure stores an empty string.
            type = Objects.requireNonNull(mrz.getBirthDate()).toString();
            try {
                Date date = mNetworkController.getSimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").parse(type);
                travelDocument.setDateOfBirth(mNetworkController.getSimpleDateFormat("MMM dd, yyyy").format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                travelDocument.setDateOfBirth("");
            }
        }
        if (mrz.hasFirstName()) {
            travelDocument.setFirstName(mrz.getFirstName());
        }

        if (mrz.hasLastName()) {
            travelDocument.setLastName(mrz.getLastName());
        }

        if (mrz.hasCitizenshipCountry()) {
            // Citizenship and gender are stored as MRZ codes. populateScannedData later maps a
            // one-letter gender and a two- or three-letter country code to display text.
            travelDocument.setNationalityCode(Objects.requireNonNull(mrz.getCitizenshipCountry()).getCode());
        }
        if (mrz.hasDocumentNumber()) {
            travelDocument.setIdNum(mrz.getDocumentNumber());
        }
        if (mrz.hasGender()) {
            travelDocument.setGender(Objects.requireNonNull(mrz.getGender()).getCode());
        }
        if (mrz.hasIssuingCountry()) {
            // The issuing country code goes into the agency field, where populateScannedData reads
            // it as the country of issue in scanned mode.
            travelDocument.setAgency(Objects.requireNonNull(mrz.getIssuingCountry().getCode()));
        }
        if (mrz.hasType()) {
            // initEntryType's scanned case later sets the id type to the selected document type,
            // replacing this value.
            travelDocument.setIdType(mrz.getType());
        }

        if (mrz.hasExpirationDate()) {
            type = Objects.requireNonNull(mrz.getExpirationDate()).toString();
            try {
                Date date = mNetworkController.getSimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").parse(type);
                travelDocument.setExpiryDate(mNetworkController.getSimpleDateFormat("MMM dd, yyyy").format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                travelDocument.setExpiryDate("");
            }
        }
        mTravelDocumentDashboard.setTempScannedDoc(travelDocument);
        // Set so that onDestroy keeps the temp scan just stored.
        isNewDocScan = true;
        Intent openFormActivity = new Intent(this, PassportCameraActivity.class);
        // The camera screen gets the scanned entry type and the same document type, so it can
        // reopen this form in scanned mode.
        openFormActivity.putExtra("entry_type", "scanned");
        openFormActivity.putExtra("selected_doc", mSelectedDocumentType);
        startActivity(openFormActivity);
        finish();
    }

    /**
     * Handles both spinners. A real choice marks the field valid, hides its error and refreshes
     * the buttons. The placeholder marks it invalid and shows the error except during manual
     * entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView.getId() == R.id.genderSelector) {
            String selectedGender = adapterView.getItemAtPosition(position).toString();
            // The placeholder is recognised by its text, and contains is used, so any entry
            // holding Select Gender counts as no choice.
            if (!selectedGender.contains("Select Gender")) {
                mSelectedGender = selectedGender;
                isGenderValidated = true;
                mGenderError.setVisibility(View.GONE);
                checkDocumentEdited();
                enableButton();
            } else {
                mSelectedGender = selectedGender;
                isGenderValidated = false;
                if (!isManualEntry) {
                    mGenderError.setVisibility(View.VISIBLE);
                }
            }
        } else if (adapterView.getId() == R.id.stateSelector) {
            String selectedState = adapterView.getItemAtPosition(position).toString();
            if (!selectedState.contains("Select State")) {
                mSelectedState = selectedState;
                isStateValidated = true;
                mStateError.setVisibility(View.GONE);
                checkDocumentEdited();
                enableButton();
            } else {
                mSelectedState = selectedState;
                isStateValidated = false;
                if (!isManualEntry) {
                    mStateError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE case uses mUpdatedTravelDocument, so
     * refreshTravelDocumentObject must have run before it. It uploads the photo when there is an
     * image path and otherwise goes straight to validation. The photo upload's case also leads to
     * validation.
     */
    @Override
    public void onSuccess(int requestCode, ApiResponse response) {
        switch (requestCode) {
            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_PHOTO_REQUEST_CODE:
                mNetworkController.callValidateDocumentApi(this, this, mSelectedJourneyId, mSelectedGuestId);
                break;

            case NetworkController.GET_DOCUMENT_VALIDATED_API:
                // The validation reply's object is cast to a boolean; true goes straight to the
                // journey screen.
                if ((boolean) response.getResponseObj()) {
                    goToLandingActivity();
                } else {
                    // With more than one type in the combo list, the current type is removed and
                    // the first remaining type decides the next step. Example: with passport and
                    // birth_certificate after saving the passport, the list keeps
                    // birth_certificate; if it is already uploaded, the flow ends, otherwise a
                    // manual form for it opens.
                    if (mTravelDocumentDashboard != null && mTravelDocumentDashboard.getSelectedComboDocumentList().size() > 1) {
                        mTravelDocumentDashboard.getSelectedComboDocumentList().remove(mSelectedDocumentType);
                        if (TravelDocsUtility.isDocumentAlreadyUploaded(mTravelDocumentDashboard, mTravelDocumentDashboard.getSelectedComboDocumentList().get(0))) {
                            goToLandingActivity();
                        } else {
                            // The type is updated before finishing, but the new form gets it
                            // through its extras.
                            mSelectedDocumentType = mTravelDocumentDashboard.getSelectedComboDocumentList().get(0);
                            finish();
                            Intent intent = new Intent(EditDocumentActivity.this, EditDocumentActivity.class);
                            intent.putExtra("entry_type", "manual");
                            intent.putExtra("selected_doc", mSelectedDocumentType);
                            startActivity(intent);
                            // Set after the next form is started; that form's onResume reads it
                            // and drops the old snapshot.
                            mTravelDocumentDashboard.setEditNextTravelDoc(true);
                        }
                    } else {
                        goToLandingActivity();
                    }
                }
                break;

            case NetworkController.DELETE_TRAVEL_DOCUMENT_REQUEST_CODE:
                mNetworkController.getDashboard().setRefreshOceanReadyData(true);
                goToLandingActivity();
                break;

            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE:
                if (mTravelDocumentDashboard != null) {
                    // The saved temp scan is no longer needed, so it is cleared before the photo
                    // or validation step.
                    mTravelDocumentDashboard.setTempScannedDoc(null);
                }
                Utility.progressDialog = null;
                // Only a payload with an image path goes through the photo upload, and that case
                // then calls validation as well.
                if (!TextUtils.isEmpty(mUpdatedTravelDocument.getImagePath())) {
                    mNetworkController.saveTravelDocumentPhoto(EditDocumentActivity.this, this, mUpdatedTravelDocument);
                } else {
                    mNetworkController.callValidateDocumentApi(this, this, mSelectedJourneyId, mSelectedGuestId);
                }
                break;
        }
    }

    /**
     * Returns to GuestJourneyActivity with CLEAR_TOP, which removes the activities above an
     * existing instance. It sets the shared new-intent flag before starting it.
     */
    private void goToLandingActivity() {
        Constants.IS_NEW_INTENT_CALLED = true;
        Intent intent = new Intent(EditDocumentActivity.this, GuestJourneyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onError(int requestCode, int responseCode) {
        // All four request codes show the same content-unavailable dialog. The form keeps its
        // values, so confirm can be pressed again; other codes are ignored.
        switch (requestCode) {
            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_PHOTO_REQUEST_CODE:
            case NetworkController.GET_DOCUMENT_VALIDATED_API:
            case NetworkController.DELETE_TRAVEL_DOCUMENT_REQUEST_CODE:
            case NetworkController.SAVE_GUEST_TRAVEL_DOCUMENT_DETAILS_REQUEST_CODE:
                Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title), getString(R.string.txt_content_unavailable_msg));
                break;
        }
    }

    /**
     * runOnUiThread runs the block at once when called on the main thread, as from onClick or
     * onActivityResult. Validation must pass before the payload is rebuilt and uploaded.
     */
    private void confirmButtonClicked() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFormValidated()) {
                    // Must come before the upload, because the upload and the later onSuccess case
                    // both read mUpdatedTravelDocument.
                    refreshTravelDocumentObject();
                    saveTravelDocumentDetails(mUpdatedTravelDocument);
                }
            }
        });
    }

    /**
     * Clears the shared progress dialog reference and starts the detail upload; the reply
     * continues the chain in onSuccess or onError.
     */
    private void saveTravelDocumentDetails(TravelDocument travelDocument) {
        Utility.progressDialog = null;
        mNetworkController.uploadTravelDocumentDetails(this, this, travelDocument);
    }

    /**
     * Builds the upload payload from the form. It trims texts, turns country names into codes with
     * Utility.getCountryCode and the state name into its code, and chooses the image path by entry
     * type.
     */
    private void refreshTravelDocumentObject() {
        mUpdatedTravelDocument = new TravelDocument();
        // Starts from a new object, so a field whose flag is off stays unset in the payload.
        // Agency and place of birth are the exceptions and are always set.
        mUpdatedTravelDocument.setScanned(isScanned);
        if (showDateOfExpiration) {
            mUpdatedTravelDocument.setExpiryDate(mExpirationDate.getText().toString().trim());
        }

        if (showFirstName) {
            mUpdatedTravelDocument.setFirstName(mFirstNameEditText.getText().toString().trim());
        }

        if (showMiddleName) {
            mUpdatedTravelDocument.setMiddleName(mMiddleNameEditText.getText().toString().trim());
        }

        if (showLastName) {
            mUpdatedTravelDocument.setLastName(mLastNameEditText.getText().toString().trim());
        }

        if (showDateOfBirth) {
            mUpdatedTravelDocument.setDateOfBirth(mDobText.getText().toString().trim());
        }

        if (showDateOfIssue) {
            mUpdatedTravelDocument.setIssueDate(mDateOfIssueText.getText().toString().trim());
        }

        if (showCountryOfIssue) {
            mUpdatedTravelDocument.setCountryCode(Utility.getCountryCode(mCountryOfIssueAutoCompleteTextView.getText().toString().trim()));
        }

        // Gender is set only when a value was chosen; the placeholder text would already have
        // failed isFormValidated.
        if (showGender && !TextUtils.isEmpty(mSelectedGender)) {
            mUpdatedTravelDocument.setGender(mSelectedGender);
        }

        if (showNationality) {
            mUpdatedTravelDocument.setNationalityCode(Utility.getCountryCode(mNationalityAutoCompleteTextView.getText().toString().trim()));
        }

        if (showCountryOfResidence) {
            mUpdatedTravelDocument.setCountryOfResidenceCode(Utility.getCountryCode(mCountryOfResidenceAutoCompleteTextView.getText().toString().trim()));
        }

        // Manual entries upload the image path that populateScannedData copied onto
        // mTravelDocuments.
        if (mEntryType.equals("manual")) {
            mUpdatedTravelDocument.setImagePath(mTravelDocuments.getImagePath());
        }
        if (showDocumentNumber) {
            mUpdatedTravelDocument.setIdNum(mInputDocNumberEditText.getText().toString().trim());
        }

        // The id type comes from the document being worked on, which initEntryType set to the
        // selected type for manual and scanned entries.
        mUpdatedTravelDocument.setIdType(mTravelDocuments.getIdType());
        // Every payload declares the same fixed image size and JPEG type, whether or not it
        // carries an image.
        mUpdatedTravelDocument.setImageSize(Constants.BITMAP_IMAGE_SIZE);
        mUpdatedTravelDocument.setImageType("image/jpg");

        if (mEntryType.equals("scanned")) {
            mUpdatedTravelDocument.setImagePath(mTravelDocuments.getImagePath());
        }

        // An edit prefers the snapshot's image, which is a newly taken one, over the stored image.
        // With neither, the path stays unset.
        if (mEntryType.equals("edit_doc")) {
            if (mTravelDocumentDashboard.getEditedTravelDoc() != null && !TextUtils.isEmpty(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath())) {
                mUpdatedTravelDocument.setImagePath(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath());
            } else if (!TextUtils.isEmpty(mTravelDocuments.getImagePath())) {
                mUpdatedTravelDocument.setImagePath(mTravelDocuments.getImagePath());
            }
        }

        // getState maps the name back to its two-letter code and returns null when the name is not
        // in the list.
        if (showStateOrProvinceOfIssue && mSelectedState.length() > 0) {
            mUpdatedTravelDocument.setState(getState(mSelectedState, true));
        }

        // Agency and place of birth are always set, and are empty when hidden or blank.
        if (showIssuingAgency && mIssuingAgencyEditText.length() > 0) {
            mUpdatedTravelDocument.setAgency(mIssuingAgencyEditText.getText().toString());
        } else {
            mUpdatedTravelDocument.setAgency("");
        }

        if (showPlaceOfBirth && mPlaceOfBirthEditText.length() > 0) {
            mUpdatedTravelDocument.setPlaceOfBirth(mPlaceOfBirthEditText.getText().toString());
        } else {
            mUpdatedTravelDocument.setPlaceOfBirth("");
        }
    }

    /**
     * Empties every shown field and resets the spinners to their placeholders. It sets the
     * country, gender and state validity flags to false, and switches the image label back to
     * required, which keeps confirm blocked until an image is added.
     */
    private void clearData() {
        if (showFirstName) {
            mFirstNameEditText.setText("");
        }

        if (showMiddleName) {
            mMiddleNameEditText.setText("");
        }

        if (showLastName) {
            mLastNameEditText.setText("");
        }

        if (showDateOfBirth) {
            mDobText.setText("");
        }

        if (showDateOfIssue) {
            mDateOfIssueText.setText("");
        }

        if (showDateOfExpiration) {
            mExpirationDate.setText("");
        }

        if (showDocumentNumber) {
            mInputDocNumberEditText.setText("");
            mConfirmDocNumberEditText.setText("");
        }

        if (showGender) {
            int spinnerPosition = mGenderAdapter.getPosition("Select Gender");
            mGenderSpinner.setSelection(spinnerPosition);
            mSelectedGender = "Select Gender";
            isGenderValidated = false;
        }

        if (showStateOrProvinceOfIssue) {
            int spinnerPosition = mStateAdapter.getPosition("Select State");
            mStateSpinner.setSelection(spinnerPosition);
            mSelectedState = "Select State";
            isStateValidated = false;
        }

        if (showIssuingAgency) {
            mIssuingAgencyEditText.setText("");
        }

        if (showCountryOfIssue) {
            mCountryOfIssueAutoCompleteTextView.setText("");
            mSelectedCountry = "Select Country";
            isCountryOfIssueValidated = false;
        }

        if (showIssuingAgency) {
            mIssuingAgencyEditText.setText("");
        }

        if (showPlaceOfBirth) {
            mPlaceOfBirthEditText.setText("");
        }

        if (showPlaceOfBirth) {
            mPlaceOfBirthEditText.setText("");
        }

        if (showCountryOfResidence) {
            mCountryOfResidenceAutoCompleteTextView.setText("");
            mSelectedResidenceCountry = "Select Country";
            isResidenceCountryValidated = false;
        }

        if (showNationality) {
            mNationalityAutoCompleteTextView.setText("");
            mSelectedNationality = "Select Country";
            isNationalityValidated = false;
        }

        if (showImageOfDocument) {
            mImageRequiredAttachedTextView.setText(getResources().getString(R.string.image_required));
            mAddUpdateImageButton.setText(getResources().getString(R.string.add_image));
        }
    }

    /**
     * Opens a Holo date picker for the field named by type, starting on that field's date or on
     * today. After a pick it writes the date as MMM dd, yyyy, refreshes the buttons and re-checks
     * all three date fields, not only the one picked.
     */
    private void showDatePickerDialog(final String type) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // parseDate falls back to the current time when the field's text does not parse, so the
        // picker then opens on today.
        if (type.contains("birth_dt") &&
                !TextUtils.isEmpty(mDobText.getText().toString())) {
            Calendar dobCalendar = parseDate(mDobText.getText().toString());
            year = dobCalendar.get(Calendar.YEAR);
            month = dobCalendar.get(Calendar.MONTH);
            day = dobCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (type.contains("id_expiration_dt") && !TextUtils.isEmpty(mExpirationDate.getText().toString())) {
            Calendar expDateCalendar = parseDate(mExpirationDate.getText().toString());
            year = expDateCalendar.get(Calendar.YEAR);
            month = expDateCalendar.get(Calendar.MONTH);
            day = expDateCalendar.get(Calendar.DAY_OF_MONTH);
        } else if (type.contains("id_issue_dt") && !TextUtils.isEmpty(mDateOfIssueText.getText().toString())) {
            Calendar issueDateCalendar = parseDate(mDateOfIssueText.getText().toString());
            year = issueDateCalendar.get(Calendar.YEAR);
            month = issueDateCalendar.get(Calendar.MONTH);
            day = issueDateCalendar.get(Calendar.DAY_OF_MONTH);
        }
        // The listener's year, month and day parameters shadow the outer ones and carry the picked
        // date; calendar is reused only to format it.
        DatePickerDialog datePickerDialog = new FixedHoloDatePickerDialog(holoLightThemedContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // type is matched with contains, and none of the three keys contains another, so
                // exactly one branch writes a date.
                if (type.contains("birth_dt")) {
                    mDobText.setText(mSimpleDateFormat.format(calendar.getTime()));
                    checkDocumentEdited();
                    enableButton();
                } else if (type.contains("id_expiration_dt")) {
                    mExpirationDate.setText(mSimpleDateFormat.format(calendar.getTime()));
                    checkDocumentEdited();
                    enableButton();
                } else if (type.contains("id_issue_dt")) {
                    mDateOfIssueText.setText(mSimpleDateFormat.format(calendar.getTime()));
                    checkDocumentEdited();
                    enableButton();
                }

                if (showDateOfBirth) {
                    // The birth date shows its error when it is empty or later than now.
                    if (mDobText.getText().toString().length() > 0 && validateFutureDate(mDobText)) {
                        mDobError.setVisibility(View.GONE);
                    } else {
                        mDobError.setVisibility(View.VISIBLE);
                    }
                }

                if (showDateOfExpiration) {
                    boolean isInvalidDate = true;
                    // An expiry passes only if it is later than now and more than one hour after
                    // the journey end; an empty expiry shows no error here. Example: if the
                    // journey ends at 18:00 and the expiry is the next day, parsed as 00:00, the
                    // gap is 6 hours and it passes. The end day itself is 18 hours short and
                    // fails.
                    if (validateExpiryDate() && compareDates(mExpirationDate.getText().toString())) {
                        isInvalidDate = false;
                        mExpiryError.setVisibility(View.GONE);
                    }
                    if (isInvalidDate && mExpirationDate.length() > 0) {
                        mExpiryError.setText(getString(R.string.invalid_expiry_date));
                        mExpiryError.setVisibility(View.VISIBLE);
                    }
                }

                if (showDateOfIssue) {
                    if (mDateOfIssueText.getText().toString().length() > 0 && validateFutureDate(mDateOfIssueText)) {
                        mDateOfIssueError.setVisibility(View.GONE);
                    } else {
                        mDateOfIssueError.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, year, month, day);
        datePickerDialog.updateDate(year, month, day);
        datePickerDialog.show();
    }

    /**
     * Parses MMM dd, yyyy text into a Calendar at midnight of that day. On a parse error, as with
     * empty text, it returns the current time.
     */
    private Calendar parseDate(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(NetworkController.getInstance().getSimpleDateFormat("MMM dd, yyyy").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * True unless the parsed date is after the current moment, which is when Calendar.compareTo
     * yields 1. A date of today parses to midnight, which is before now, so today passes.
     */
    private boolean validateFutureDate(TextView dateText) {
        int DATE_GREATER = 1;
        return parseDate(dateText.getText().toString()).compareTo(Calendar.getInstance()) != DATE_GREATER;
    }

    /**
     * True only when the expiry's midnight is after now: an expiry dated today fails and tomorrow
     * passes.
     */
    private boolean validateExpiryDate() {
        int DATE_GREATER = 1;
        return parseDate(mExpirationDate.getText().toString()).compareTo(Calendar.getInstance()) == DATE_GREATER;
    }

    /**
     * The same comparison applied to the issue date text: true only when that date's midnight is
     * after now.
     */
    private boolean validateDateOfIssue() {
        int DATE_GREATER = 1;
        return parseDate(mDateOfIssueText.getText().toString()).compareTo(Calendar.getInstance()) == DATE_GREATER;
    }

    /**
     * Checks the shown fields in a fixed order and stops at the first failure, showing only that
     * field's error; a later invalid field is reported on the next press. The image check comes
     * last and returns its result directly, without showing an error.
     */
    private boolean isFormValidated() {
        if (showFirstName) {
            if (!isValidFirstName()) {
                mFirstNameEditText.setError(getString(R.string.invalid_givenName));
                return false;
            }
        }

        if (showMiddleName) {
            if (!isValidMiddleName()) {
                mMiddleNameEditText.setError(getString(R.string.invalid_middle_name));
                return false;
            }
        }

        if (showLastName) {
            if (!isValidLastName()) {
                mLastNameEditText.setError(getString(R.string.invalid_surname));
                return false;
            }
        }

        if (showDateOfBirth) {
            // An empty birth date and one later than now both fail.
            if (mDobText.getText().toString().length() > 0) {
                if (validateFutureDate(mDobText)) {
                    mDobError.setVisibility(View.GONE);
                } else {
                    mDobError.setVisibility(View.VISIBLE);
                    return false;
                }
            } else {
                mDobError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        if (showDocumentNumber) {
            // The number checks run in order: both entries equal after trimming, then both
            // untrimmed texts letters and digits only, then at least one non-blank character.
            // Example: AB12 with a trailing space in one field passes equality but fails the
            // pattern.
            if (!isSameDocumentNumber()) {
                mConfirmDocNumberErrortext.setVisibility(View.VISIBLE);
                mConfirmDocNumberErrortext.setText(getString(R.string.passport_number_invalid));
                isDocNumberValidated = false;
                return false;
            } else {
                mConfirmDocNumberErrortext.setVisibility(View.GONE);
                if (!isValidDocumentNumber()) {
                    mConfirmDocNumberErrortext.setVisibility(View.VISIBLE);
                    mConfirmDocNumberErrortext.setText(getString(R.string.passport_number_invalid));
                    isDocNumberValidated = false;
                    return false;
                } else {
                    if (!isDocumentNumberEntered()) {
                        mDocNumberErrorText.setVisibility(View.VISIBLE);
                        mDocNumberErrorText.setText(getString(R.string.doc_num_length_error));
                        isDocNumberValidated = false;
                        return false;
                    } else {
                        isDocNumberValidated = true;
                        mDocNumberErrorText.setVisibility(View.GONE);
                        mConfirmDocNumberErrortext.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (showDateOfExpiration) {
            if (mExpirationDate.getText().toString().length() > 0) {
                // An expiry must pass compareDates against the journey end and validateExpiryDate
                // against now; every failure shows the same message.
                boolean isValidate = compareDates(mExpirationDate.getText().toString());
                if (isValidate) {
                    if (validateExpiryDate()) {
                        isExpiryDateValidated = true;
                        mExpiryError.setVisibility(View.GONE);
                    } else {
                        isExpiryDateValidated = false;
                        mExpiryError.setVisibility(View.VISIBLE);
                        mExpiryError.setText(getString(R.string.invalid_expiry_date));
                        return false;
                    }
                } else {
                    isExpiryDateValidated = false;
                    mExpiryError.setVisibility(View.VISIBLE);
                    mExpiryError.setText(getString(R.string.invalid_expiry_date));
                    return false;
                }
            } else {
                isExpiryDateValidated = false;
                mExpiryError.setVisibility(View.VISIBLE);
                mExpiryError.setText(getString(R.string.invalid_expiry_date));
                return false;
            }
        }

        if (showDateOfIssue) {
            if (mDateOfIssueText.getText().toString().length() > 0) {
                // validateDateOfIssue decides only when compareDates holds. When compareDates is
                // false, the issue date is accepted as it is.
                boolean isValidate = compareDates(mDateOfIssueText.getText().toString());
                if (isValidate) {
                    if (validateDateOfIssue()) {
                        isDateOfIssueValidated = true;
                        mDateOfIssueError.setVisibility(View.GONE);
                    } else {
                        isDateOfIssueValidated = false;
                        mDateOfIssueError.setVisibility(View.VISIBLE);
                        mDateOfIssueError.setText(getString(R.string.invalid_date_of_issue));
                        return false;
                    }
                }
            } else {
                isDateOfIssueValidated = false;
                mDateOfIssueError.setVisibility(View.VISIBLE);
                mDateOfIssueError.setText(getString(R.string.invalid_date_of_issue));
                return false;
            }
        }

        if (showGender) {
            // Gender, state and the three country fields store their results in the validity flags
            // as well as stopping the check.
            isGenderValidated = isValidGender();
            if (!isGenderValidated) {
                mGenderError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mGenderError.setVisibility(View.GONE);
            }
        }

        if (showCountryOfIssue) {
            // A country field passes only when its trimmed text equals a country name exactly, so
            // a partial or differently cased entry fails.
            isCountryOfIssueValidated = isValidCountry(mCountryOfIssueAutoCompleteTextView);
            if (!isCountryOfIssueValidated) {
                mCountryOfIssueError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mCountryOfIssueError.setVisibility(View.GONE);
            }
        }

        if (showStateOrProvinceOfIssue) {
            isStateValidated = isValidState();
            if (!isStateValidated) {
                mStateError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mStateError.setVisibility(View.GONE);
            }
        }

        if (showCountryOfResidence) {
            isResidenceCountryValidated = isValidCountry(mCountryOfResidenceAutoCompleteTextView);
            if (!isResidenceCountryValidated) {
                mCountryOfResidenceTitleError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mCountryOfResidenceTitleError.setVisibility(View.GONE);
            }
        }

        if (showNationality) {
            isNationalityValidated = isValidCountry(mNationalityAutoCompleteTextView);
            if (!isNationalityValidated) {
                mNationalityTitleError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mNationalityTitleError.setVisibility(View.GONE);
            }
        }

        if (showIssuingAgency) {
            if (!isValidIssuingAgencyName()) {
                mIssuingAgencyEditText.setError(getString(R.string.invalid_agency_name));
                return false;
            }
        }

        if (showPlaceOfBirth) {
            if (!isValidPlaceOfBirthyName()) {
                mPlaceOfBirthEditText.setError(getString(R.string.invalid_birth_place));
                return false;
            }
        }

        if (showImageOfDocument) {
            // Whether an image exists is read from the label text that populateScannedData or
            // clearData set; the required text fails the form without showing an error.
            return !mImageRequiredAttachedTextView.getText().toString().equals(getResources().getString(R.string.image_required));
        }
        return true;
    }

    /**
     * Enables confirm when every shown field has text, each spinner is off position 0 and the
     * image label does not read required. Content rules are left to isFormValidated when confirm
     * is pressed.
     */
    private void enableButton() {
        boolean isValidate = (!showFirstName || !TextUtils.isEmpty(mFirstNameEditText.getText().toString())) &&
                (!showMiddleName || !TextUtils.isEmpty(mMiddleNameEditText.getText().toString())) &&
                (!showLastName || !TextUtils.isEmpty(mLastNameEditText.getText().toString())) &&
                (!showDateOfBirth || !TextUtils.isEmpty(mDobText.getText().toString())) &&
                (!showDateOfIssue || !TextUtils.isEmpty(mDateOfIssueText.getText().toString())) &&
                (!showDateOfExpiration || !TextUtils.isEmpty(mExpirationDate.getText().toString())) &&
                (!showDocumentNumber || (!TextUtils.isEmpty(mInputDocNumberEditText.getText().toString()) && !TextUtils.isEmpty(mConfirmDocNumberEditText.getText().toString()))) &&
                (!showGender || mGenderSpinner.getSelectedItemPosition() != 0) &&
                (!showStateOrProvinceOfIssue || mStateSpinner.getSelectedItemPosition() != 0) &&
                (!showCountryOfIssue || !TextUtils.isEmpty(mCountryOfIssueAutoCompleteTextView.getText().toString())) &&
                (!showIssuingAgency || !TextUtils.isEmpty(mIssuingAgencyEditText.getText().toString())) &&
                (!showPlaceOfBirth || !TextUtils.isEmpty(mPlaceOfBirthEditText.getText().toString())) &&
                (!showCountryOfResidence || !TextUtils.isEmpty(mCountryOfResidenceAutoCompleteTextView.getText().toString())) &&
                (!showNationality || !TextUtils.isEmpty(mNationalityAutoCompleteTextView.getText().toString())) &&
                (!showImageOfDocument || !mImageRequiredAttachedTextView.getText().toString().equals(getResources().getString(R.string.image_required)));

        if (isValidate) {
            mConfirm.setAlpha(1.0f);
            mConfirm.setEnabled(true);
        } else {
            mConfirm.setAlpha(0.6f);
            mConfirm.setEnabled(false);
        }
    }

    /**
     * Compares trimmed texts, so surrounding spaces do not matter here; returns false when the
     * number is hidden.
     */
    private boolean isSameDocumentNumber() {
        if (showDocumentNumber) {
            String enteredDocNumber = mInputDocNumberEditText.getText().toString().trim();
            String confirmDocNumber = mConfirmDocNumberEditText.getText().toString().trim();
            return enteredDocNumber.equals(confirmDocNumber);
        } else {
            return false;
        }
    }

    /**
     * Needs at least one non-blank character after trimming; returns false when the number is
     * hidden.
     */
    private boolean isDocumentNumberEntered() {
        return showDocumentNumber && (mInputDocNumberEditText.getText().toString().trim().length() >= 1);
    }

    /**
     * Each name-style check here and below trims the text, requires at least one character and
     * then applies isValidName. Each returns false when its field is hidden, a case
     * isFormValidated never reaches.
     */
    private boolean isValidFirstName() {
        String name;
        if (showFirstName) {
            name = mFirstNameEditText.getText().toString().trim();
            return name.length() > 0 && isValidName(name);
        } else {
            return false;
        }
    }

    private boolean isValidIssuingAgencyName() {
        String name;
        if (showIssuingAgency) {
            name = mIssuingAgencyEditText.getText().toString().trim();
            return name.length() > 0 && isValidName(name);
        } else {
            return false;
        }
    }

    private boolean isValidPlaceOfBirthyName() {
        String name;
        if (showPlaceOfBirth) {
            name = mPlaceOfBirthEditText.getText().toString().trim();
            return name.length() > 0 && isValidName(name);
        } else {
            return false;
        }
    }

    private boolean isValidMiddleName() {
        String name;
        if (showMiddleName) {
            name = mMiddleNameEditText.getText().toString().trim();
            return name.length() > 0 && isValidName(name);
        } else {
            return false;
        }
    }

    private boolean isValidLastName() {
        String lastName;
        if (showLastName) {
            lastName = mLastNameEditText.getText().toString().trim();
            return lastName.length() > 0 && isValidName(lastName);
        } else {
            return false;
        }
    }

    /**
     * Letters, digits, space, apostrophe, hyphen and period. The * lets an empty string match,
     * which is why every caller checks length first.
     */
    private boolean isValidName(String nameString) {
        String pattern = "^[a-zA-Z0-9 '\\-.]*$";
        return Pattern.matches(pattern, nameString);
    }

    /**
     * Unlike isSameDocumentNumber, this tests the untrimmed texts against letters and digits only.
     * The * lets empty text match, and isDocumentNumberEntered covers emptiness.
     */
    private boolean isValidDocumentNumber() {
        String docNumber, confirmDocNumber;

        if (showDocumentNumber) {
            docNumber = mInputDocNumberEditText.getText().toString();
            confirmDocNumber = mConfirmDocNumberEditText.getText().toString();
            String pattern = "^[a-zA-Z0-9]*$";
            return Pattern.matches(pattern, docNumber) && Pattern.matches(pattern, confirmDocNumber);
        } else {
            return false;
        }
    }

    /**
     * Fails while the placeholder text is selected, matching the text that clearData stores.
     */
    private boolean isValidGender() {
        if (showGender) {
            return !mSelectedGender.contains("Select Gender");
        } else {
            return false;
        }
    }

    private boolean isValidState() {
        if (showStateOrProvinceOfIssue) {
            return !mSelectedState.contains("Select State");
        } else {
            return false;
        }
    }

    /**
     * Delegates to isCountryExist, an exact match against the country names.
     */
    private boolean isValidCountry(AutoCompleteTextView autoCompleteTextView) {
        return isCountryExist(autoCompleteTextView);
    }

    /**
     * Rebuilds mIso2CountryString from the country name of each entry in the application's country
     * list, on every call, and returns that new list in list order.
     */
    private ArrayList<String> getCountryName() {
        mIso2CountryString = new ArrayList<>();
        ArrayList<Countries> countries = OceanApplication.getInstance().getCountries();
        for (int i = 0; i < countries.size(); i++) {
            String countryName = countries.get(i).getCountryName();
            mIso2CountryString.add(countryName);
        }
        return mIso2CountryString;
    }

    /**
     * Parses the state-province asset as JSON into StateProvince entries with Gson. The TypeToken
     * supplies the generic list type that Gson needs at runtime.
     */
    private void populateStateProvinceList() {
        mStateProvinceList = new ArrayList<>();
        Gson gson = new Gson();
        mStateProvinceList = gson.fromJson(Utility.loadJSONFromAsset(this, "state-province"), new TypeToken<ArrayList<StateProvince>>() {
        }.getType());
    }

    /**
     * Reads the gender array resource into a new list. Its order sets the spinner positions, and
     * enableButton treats position 0 as no choice.
     */
    private ArrayList<String> getGenderCountry() {
        mGenders = new ArrayList<>();
        String[] gender = getResources().getStringArray(R.array.gender_array);
        mGenders.addAll(Arrays.asList(gender));
        return mGenders;
    }

    /**
     * Maps a code by containment, testing F first: F gives Female, M gives Male and anything else
     * gives an empty string.
     */
    private String getGender(String code) {
        String value = "";
        if (code.contains("F")) {
            value = "Female";
        } else if (code.contains("M")) {
            value = "Male";
        }
        return value;
    }

    /**
     * Converts between state name and two-letter code in either direction by scanning the whole
     * list. The last match wins, and null comes back when nothing matches. With toCode true a
     * stateName yields its stateIso2; with false a stateIso2 yields its stateName.
     */
    private String getState(String value, boolean toCode) {
        String code = null;
        for (int i = 0; i < mStateProvinceList.size(); i++) {
            if (toCode) {
                if (mStateProvinceList.get(i).stateName.equals(value)) {
                    code = mStateProvinceList.get(i).stateIso2;
                }
            } else {
                if (mStateProvinceList.get(i).stateIso2.equals(value)) {
                    code = mStateProvinceList.get(i).stateName;
                }
            }
        }
        return code;
    }

    /**
     * Tells whether the selected MMM dd, yyyy date is more than one hour after the journey end,
     * read in yyyy-MM-dd'T'HH:mm:ss form. months holds whole days from toDays and hours holds
     * whole hours, both truncated toward zero. Example: a 30-minute gap gives 0 hours and fails;
     * 25 hours gives 1 day and passes.
     */
    private boolean compareDates(String selectedDate) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String journeyEndDate = mNetworkController.getDashboard().getGuestJourney().getJourneyEndDate();
        long difference = 0;
        long months = 0;
        Date endDate = null;
        Date expDate = null;

        Calendar journey = Calendar.getInstance();
        Calendar expDateCalendar = Calendar.getInstance();

        try {
            endDate = format.parse(journeyEndDate);
            expDate = mNetworkController.getSimpleDateFormat("MMM dd, yyyy").parse(selectedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        journey.setTime(endDate);
        expDateCalendar.setTime(expDate);

        if (endDate != null && expDate != null) {
            difference = expDate.getTime() - endDate.getTime();
            months = TimeUnit.MILLISECONDS.toDays(difference);
        }
        long hours = TimeUnit.MILLISECONDS.toHours(difference);
        return hours > 1 && months >= 0;
    }

    /**
     * Fills the given country field from a value chosen by length: two letters are matched by ISO2
     * (such as US), three by ISO3 (such as USA), and any other length by name. On a match it fills
     * the field, refreshes the buttons and sets the country-of-issue flag whichever field it
     * filled. With no match the field stays as it was.
     */
    private void dynamicCountrySelection(String value, AutoCompleteTextView autoCompleteTextView) {
        ArrayList<Countries> countries = OceanApplication.getInstance().getCountries();

        if(TextUtils.isEmpty(value)){
            return;
        }

        if (value.length() == 2) {
            for (Countries country : countries) {
                if (country.getIso2().equals(value)) {
                    value = country.getCountryName();
                    autoCompleteTextView.setText(value);
                    checkDocumentEdited();
                    enableButton();
                    mSelectedCountry = country.getIso2();
                    isCountryOfIssueValidated = true;
                }
            }
        } else if (value.length() == 3) {
            for (Countries country : countries) {
                if (country.getIso3().equals(value)) {
                    autoCompleteTextView.setText(country.getCountryName());
                    checkDocumentEdited();
                    enableButton();
                    mSelectedCountry = country.getIso2();
                    isCountryOfIssueValidated = true;
                }
            }
        } else {
            for (Countries country : countries) {
                if (country.getCountryName().equals(value)) {
                    autoCompleteTextView.setText(value);
                    checkDocumentEdited();
                    enableButton();
                    mSelectedCountry = country.getIso2();
                    isCountryOfIssueValidated = true;
                }
            }
        }
    }

    /**
     * Does the same lookup for a picked suggestion but writes only into the country field that has
     * focus. An empty iso2 means matching by countryName, as onItemClick does.
     */
    private void dynamicCountrySelection(String iso2, String countryName) {
        ArrayList<Countries> countries = OceanApplication.getInstance().getCountries();

        if (!TextUtils.isEmpty(iso2)) {
            if (iso2.length() == 2) {
                for (Countries country : countries) {
                    if (country.getIso2().equals(iso2)) {
                        iso2 = country.getCountryName();
                        if (mCountryOfIssueAutoCompleteTextView != null && mCountryOfIssueAutoCompleteTextView.hasFocus()) {
                            mCountryOfIssueAutoCompleteTextView.setText(iso2);
                        }

                        if (mCountryOfResidenceAutoCompleteTextView != null && mCountryOfResidenceAutoCompleteTextView.hasFocus()) {
                            mCountryOfResidenceAutoCompleteTextView.setText(iso2);
                        }

                        if (mNationalityAutoCompleteTextView != null && mNationalityAutoCompleteTextView.hasFocus()) {
                            mNationalityAutoCompleteTextView.setText(iso2);
                        }

                        checkDocumentEdited();
                        enableButton();
                        mSelectedCountry = country.getIso2();
                        isCountryOfIssueValidated = true;
                    }
                }
            } else if (iso2.length() == 3) {
                for (Countries country : countries) {
                    if (country.getIso3().equals(iso2)) {
                        if (mCountryOfIssueAutoCompleteTextView != null && mCountryOfIssueAutoCompleteTextView.hasFocus()) {
                            mCountryOfIssueAutoCompleteTextView.setText(country.getCountryName());
                        }

                        if (mCountryOfResidenceAutoCompleteTextView != null && mCountryOfResidenceAutoCompleteTextView.hasFocus()) {
                            mCountryOfResidenceAutoCompleteTextView.setText(country.getCountryName());
                        }

                        if (mNationalityAutoCompleteTextView != null && mNationalityAutoCompleteTextView.hasFocus()) {
                            mNationalityAutoCompleteTextView.setText(country.getCountryName());
                        }

                        checkDocumentEdited();
                        enableButton();
                        mSelectedCountry = country.getIso2();
                        isCountryOfIssueValidated = true;
                    }
                }
            }
        } else {
            for (Countries country : countries) {
                if (country.getCountryName().equals(countryName)) {
                    if (mCountryOfIssueAutoCompleteTextView != null && mCountryOfIssueAutoCompleteTextView.hasFocus()) {
                        mCountryOfIssueAutoCompleteTextView.setText(country.getCountryName());
                    }

                    if (mCountryOfResidenceAutoCompleteTextView != null && mCountryOfResidenceAutoCompleteTextView.hasFocus()) {
                        mCountryOfResidenceAutoCompleteTextView.setText(country.getCountryName());
                    }

                    if (mNationalityAutoCompleteTextView != null && mNationalityAutoCompleteTextView.hasFocus()) {
                        mNationalityAutoCompleteTextView.setText(country.getCountryName());
                    }
                    checkDocumentEdited();
                    enableButton();
                    mSelectedCountry = country.getIso2();
                }
            }
            // In the name branch, the country-of-issue flag is set and its error hidden even when
            // no name matched.
            isCountryOfIssueValidated = true;
            if (mCountryOfIssueError != null) {
                mCountryOfIssueError.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every text change in any watched field first updates the edit label and the button
        // state.
        checkDocumentEdited();
        enableButton();
        // The length error follows the number field while it has focus: with one character or none
        // it shows. Typing A shows it, and AB hides it.
        if (showDocumentNumber && mInputDocNumberEditText.hasFocus()) {
            if (mInputDocNumberEditText.length() > 1) {
                mDocNumberErrorText.setVisibility(View.GONE);
            } else {
                mDocNumberErrorText.setVisibility(View.VISIBLE);
                mDocNumberErrorText.setText(getString(R.string.doc_num_length_error));
            }
        }

        // The mismatch error updates only while the confirmation field has focus and both fields
        // hold text.
        if (showDocumentNumber && mConfirmDocNumberEditText.hasFocus() && mConfirmDocNumberEditText.length() > 0 && mInputDocNumberEditText.length() > 0) {
            String enteredDocNumber = mInputDocNumberEditText.getText().toString().trim();
            String confirmDocNumber = mConfirmDocNumberEditText.getText().toString().trim();
            if (confirmDocNumber.equals(enteredDocNumber)) {
                mConfirmDocNumberErrortext.setVisibility(View.GONE);
            } else {
                mConfirmDocNumberErrortext.setVisibility(View.VISIBLE);
                mConfirmDocNumberErrortext.setText(getString(R.string.passport_number_invalid));
            }
        }
    }

    /**
     * Receives the suggestion count from the adapters. All three adapters share this listener, so
     * only the focused field's error is updated: text with zero suggestions shows the error, and
     * anything else hides it.
     */
    @Override
    public void getArrayCount(int size) {
        if (mCountryOfIssueAutoCompleteTextView != null && mCountryOfIssueAutoCompleteTextView.hasFocus() && mCountyOfIssueCountriesAdapter != null) {
            if (mCountryOfIssueAutoCompleteTextView.length() > 0 && size == 0) {
                mCountryOfIssueError.setVisibility(View.VISIBLE);
            } else {
                mCountryOfIssueError.setVisibility(View.GONE);
            }
        }

        if (mNationalityAutoCompleteTextView != null && mNationalityAutoCompleteTextView.hasFocus() && mNationalityAdapter != null) {
            if (mNationalityAutoCompleteTextView.length() > 0 && size == 0) {
                mNationalityTitleError.setVisibility(View.VISIBLE);
            } else {
                mNationalityTitleError.setVisibility(View.GONE);
            }
        }

        if (mCountryOfResidenceAutoCompleteTextView != null && mCountryOfResidenceAutoCompleteTextView.hasFocus() && mResidencyAdapter != null) {
            if (mCountryOfResidenceAutoCompleteTextView.length() > 0 && size == 0) {
                mCountryOfResidenceTitleError.setVisibility(View.VISIBLE);
            } else {
                mCountryOfResidenceTitleError.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only in edit mode. It compares each shown field with the stored document, ignoring
     * case, and labels confirm keep-as-is when nothing changed, so onClick just closes. Any change
     * picks the confirm or update label, depending on whether mPassportListActivity was passed.
     */
    private void checkDocumentEdited() {
        if (mEntryType.equals("edit_doc")) {
            String countryName;
            String nationalityCountryName;
            // Stored country codes are turned into names before comparing, and a code with no name
            // counts as unchanged. An empty state on either side counts as unchanged, and a new
            // image in the snapshot always counts as a change.
            boolean isCheckEdittedDocument = (!showFirstName || mTravelDocuments.getFirstName().equalsIgnoreCase(mFirstNameEditText.getText().toString())) &&
                    (!showMiddleName || mTravelDocuments.getMiddleName().equalsIgnoreCase(mMiddleNameEditText.getText().toString())) &&
                    (!showLastName || mTravelDocuments.getLastName().equalsIgnoreCase(mLastNameEditText.getText().toString())) &&
                    (!showDateOfBirth || mTravelDocuments.getDateOfBirth().equalsIgnoreCase(mDobText.getText().toString())) &&
                    (!showDateOfIssue || mTravelDocuments.getIssueDate().equalsIgnoreCase(mDateOfIssueText.getText().toString())) &&
                    (!showDateOfExpiration || mTravelDocuments.getExpiryDate().equalsIgnoreCase(mExpirationDate.getText().toString())) &&
                    (!showDocumentNumber || (mTravelDocuments.getIdNum().equalsIgnoreCase(mInputDocNumberEditText.getText().toString())) && mTravelDocuments.getIdNum()
                            .equalsIgnoreCase(mConfirmDocNumberEditText.getText().toString())) &&
                    (!showGender || mTravelDocuments.getGender().equalsIgnoreCase(mGenderSpinner.getSelectedItem().toString())) &&
                    (!showStateOrProvinceOfIssue || (TextUtils.isEmpty(mTravelDocuments.getState()) || TextUtils.isEmpty(mStateSpinner.getSelectedItem().toString()) || mTravelDocuments.getState()
                            .equalsIgnoreCase(mStateSpinner.getSelectedItem().toString()))) &&
                    (!showCountryOfIssue || ((countryName = Utility.getCountryName(mTravelDocuments.getCountryCode())) == null || countryName.
                            equalsIgnoreCase(mCountryOfIssueAutoCompleteTextView.getText().toString()))) &&
                    (!showIssuingAgency || mTravelDocuments.getAgency().equalsIgnoreCase(mIssuingAgencyEditText.getText().toString())) &&
                    (!showPlaceOfBirth || mTravelDocuments.getPlaceOfBirth().equalsIgnoreCase(mPlaceOfBirthEditText.getText().toString())) &&
                    (!showCountryOfResidence || ((countryName = Utility.getCountryName(mTravelDocuments.getCountryOfResidenceCode())) == null || countryName.equalsIgnoreCase(mCountryOfResidenceAutoCompleteTextView.getText().toString()))) &&
                    (!showNationality || ((nationalityCountryName = Utility.getCountryName(mTravelDocuments.getNationalityCode())) == null || nationalityCountryName.
                            equalsIgnoreCase(mNationalityAutoCompleteTextView.getText().toString()))) &&
                    (!showImageOfDocument || !(mTravelDocumentDashboard.getEditedTravelDoc() != null && !TextUtils.isEmpty(mTravelDocumentDashboard.getEditedTravelDoc().getImagePath())));

            if (isCheckEdittedDocument) {
                mConfirm.setText(getString(R.string.txt_keep_as_it_caps));
                // The button is enabled in every branch; enableButton, usually called right after,
                // may disable it again.
                mConfirm.setEnabled(true);
            } else {
                if (mPassportListActivity != null) {
                    mConfirm.setText(getString(R.string.txt_confirm_caps));
                    mConfirm.setEnabled(true);
                } else {
                    mConfirm.setText(getString(R.string.update_document));
                    mConfirm.setEnabled(true);
                }
            }
        }
    }

    /**
     * Matches the trimmed text exactly and case-sensitively against the country names; each
     * getCountryName call in the loop rebuilds that list.
     */
    private boolean isCountryExist(AutoCompleteTextView autoCompleteTextView) {
        boolean isExist = false;
        for (int i = 0; i < getCountryName().size(); i++) {
            if (getCountryName().get(i).equals(autoCompleteTextView.getText().toString().trim())) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * A picked suggestion arrives as its display name, so the empty first argument makes
     * dynamicCountrySelection match by name and fill the focused field.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        dynamicCountrySelection("", adapterView.getItemAtPosition(i).toString());
        checkDocumentEdited();
        enableButton();
    }

    /**
     * Passes the entry type, the image flag and the document type to the camera screen. onClick
     * saves the snapshot before this, so the values come back on resume.
     */
    private void showPassPortCameraScreen() {
        Intent addImageScreen = new Intent(this, PassportCameraActivity.class);
        addImageScreen.putExtra("entry_type", mEntryType);
        addImageScreen.putExtra("is_add_image", isAddImage);
        addImageScreen.putExtra("selected_doc", mSelectedDocumentType);
        startActivity(addImageScreen);
    }

    /**
     * Back drops the snapshot and blanks a manual entry's temp scan before closing, as the close
     * icon does.
     */
    @Override
    public void onBackPressed() {
        mTravelDocumentDashboard.setEditedTravelDoc(null);
        setEmptyEditTextFields();
        finish();
    }

    /**
     * Saves the form into the dashboard snapshot on every pause, including before the camera or
     * scanner opens, so the refill on resume can restore it. onDestroy clears it again when the
     * screen closes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mTravelDocumentDashboard.setEditedTravelDoc(saveTravelDocData());
    }
}
