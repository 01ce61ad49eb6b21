/*
 * Shows which travel documents the selected companion needs for the journey and lets the guest
 * start entering or uploading one of them. onCreate needs a dashboard in the shared
 * NetworkController and reads the "isResidentAvailable" extra. When that extra is true, the screen
 * either binds the companion's cached document groups or first requests recommendations, and
 * onSuccess binds them once that request succeeds. A chosen document arrives through
 * intentCallBack, the callback handed to DocsRequiredAdapter. It stores the selected combination
 * on the companion's dashboard, then routes to the passport details request or to the
 * already-uploaded check and manual entry. A failed recommendation request reveals a contact link
 * that opens a call dialog guarded by the CALL_PHONE permission.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.DocsRequiredAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.adapter.RequiredDocsAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.traveldocs.interfaces.RequiredDocsIntentCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.model.Companion;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.DocumentList;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.Passport;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.RecommendedDocuments;
import com.belmenia.gxi.ocean.compass.traveldocs.model.traveldocs.TravelDocsDashboard;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.TravelDocsUtility;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RequiredDocumentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ActivityResponseListener, RequiredDocsIntentCallBack {
    private TextView mTxtContactOcean;
    private ListView mDocsRequiredAtPortListView;
    private NetworkController mNetworkController;
    /**
     * Progress dialog built in onCreate and passed to the passport details request.
     */
    private Dialog mDialog = null;
    /**
     * Set only on the resident-available path of onCreate; every document lookup and callback
     * reads it.
     */
    private Companion mSelectedGuestCompanion;
    private LinearLayout mRequiredDocLayout;
    private RecyclerView mDocsListView;
    private TextView mRequiredDocCombinationText;
    /**
     * Assigned in intentCallBack and then read by the upload check and the manual entry launch, so
     * those run only after intentCallBack has set it.
     */
    private TravelDocsDashboard mTravelDocsDashboard;
    /**
     * Kept as a field so the anonymous button listeners can dismiss it; each showing replaces the
     * previous instance.
     */
    private Dialog mDocumentAlreadyUploadedDialog;
    /**
     * Request code passed to requestPermissions when CALL_PHONE is missing.
     */
    private static final int CALL_REQUEST_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_required_document);
        initViews();
        mNetworkController = NetworkController.getInstance();
        // Without a dashboard the screen closes before the companion lookup below, which reads the
        // dashboard's companion list.
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        // Clears Utility's static progressDialog before asking Utility for a progress dialog bound
        // to this activity.
        Utility.progressDialog = null;
        mDialog = Utility.getProgressDialog(this, "", "");
        Intent intent = getIntent();
        // On this early return the layout keeps its defaults and mSelectedGuestCompanion stays
        // null.
        if (intent == null || !intent.hasExtra("isResidentAvailable")) {
            return;
        }

        if (intent.getBooleanExtra("isResidentAvailable", false)) {
            mRequiredDocLayout.setVisibility(View.VISIBLE);
            mRequiredDocCombinationText.setText(getString(R.string.travel_doc_require_for_journey_text));
            mRequiredDocCombinationText.setTextColor(getResources().getColor(R.color.grey_new_scheme));
            // The companion is picked from the journey companion list at the position the
            // controller holds as selected.
            mSelectedGuestCompanion = mNetworkController.getDashboard().getJourneyCompanionList().
                    get(mNetworkController.getSelectedCompanionPosition());

            // The cache test looks at recommended documents, while binding reads the required
            // travel document list; a null result starts the recommendation request instead of
            // binding.
            if (getDocArray() == null) {
                callTravelRecommendationApi();
            } else {
                bindDocumentListView();
            }

        } else {
            mRequiredDocLayout.setVisibility(View.GONE);
            mRequiredDocCombinationText.setText(getString(R.string.no_resident_avail_for_journey_text));
            mRequiredDocCombinationText.setTextColor(getResources().getColor(R.color.blue_new_scheme));
        }
    }

    /**
     * This activity is passed in both leading arguments; the outcome comes back under
     * GET_TRAVEL_RECOMMENDATION_REQUEST_CODE in onSuccess or onError.
     */
    private void callTravelRecommendationApi() {
        mNetworkController.callGetRecommendationDetailsApi(this, this, mSelectedGuestCompanion);
    }


    /**
     * Looks up the views kept as fields and sets fonts; the close icon and the contact text both
     * send clicks to onClick.
     */
    private void initViews() {
        mRequiredDocLayout = findViewById(R.id.requiredDocBottomLayout);
        TextView txtRequiredDocForTravel = findViewById(R.id.txt_required_doc_for_travel);
        mRequiredDocCombinationText = findViewById(R.id.txt_required_doc_combination);
        TextView txtRequiredDocInPort = findViewById(R.id.txt_required_doc_in_port);
        mTxtContactOcean = findViewById(R.id.txt_required_doc_contact_ocean);
        mDocsListView = findViewById(R.id.required_docList_for_journey);
        mDocsRequiredAtPortListView = findViewById(R.id.required_docList_in_port);

        ImageView imageClose = findViewById(R.id.requiredDocCloseIcon);
        imageClose.setOnClickListener(this);
        txtRequiredDocForTravel.setTypeface(GOTHAM_FONT_MEDIUM);
        txtRequiredDocInPort.setTypeface(GOTHAM_FONT_BOOK);
        mRequiredDocCombinationText.setTypeface(GOTHAM_FONT_BOOK);
        mTxtContactOcean.setTypeface(GOTHAM_FONT_BOOK);
        mTxtContactOcean.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // The static flag is cleared before finishing, so the first resumed activity that checks
        // it consumes it and later ones stay open.
        if (Constants.KILL_BACK_ACTIVITY) {
            Constants.KILL_BACK_ACTIVITY = false;
            finish();
        }
        super.onResume();
    }


    /**
     * Returns null when the companion has no dashboard or no recommended documents; onCreate
     * treats null as the cue to fetch recommendations.
     */
    private ArrayList<RecommendedDocuments> getDocArray() {
        TravelDocsDashboard travelDocsDashboard = mSelectedGuestCompanion.getTravelDocsDashboard();
        if (travelDocsDashboard == null || travelDocsDashboard.getRecommendedDocuments() == null) {
            return null;
        }
        return travelDocsDashboard.getRecommendedDocuments();
    }

    /**
     * Same null rule for the required travel document list, which initDocListAdapter feeds to
     * requireNonNull.
     */
    private ArrayList<DocumentList> getDocListArray() {
        TravelDocsDashboard travelDocsDashboard = mSelectedGuestCompanion.getTravelDocsDashboard();
        if (travelDocsDashboard == null || travelDocsDashboard.getRequiredTravelDocumentList() == null) {
            return null;
        }
        return mSelectedGuestCompanion.getTravelDocsDashboard().getRequiredTravelDocumentList();
    }

    /**
     * Always returns a new empty list, so the in-port list gets no rows.
     */
    private ArrayList<RecommendedDocuments> getRequiredDocInPortArray() {
        return new ArrayList<>();
    }

    /**
     * New adapters are built on every call, whether from onCreate or after a successful
     * recommendation request.
     */
    private void bindDocumentListView() {

        initDocListAdapter();
        initDocNeedsAtPortAdapter();
    }

    private void initDocListAdapter() {
        mRequiredDocCombinationText.setTextColor(getResources().getColor(R.color.label_text_color));
        ArrayList<DocumentList> docArray = getDocListArray();
        // A null list throws NullPointerException here; an empty one leaves the recycler without
        // an adapter.
        if (Objects.requireNonNull(docArray).size() > 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            // The adapter receives the flattened mix of "or" separators and documents, plus this
            // activity as its RequiredDocsIntentCallBack.
            DocsRequiredAdapter docsRequiredAdapter = new DocsRequiredAdapter(this, createRequiredDocsData(docArray), RequiredDocumentActivity.this);
            mDocsListView.setLayoutManager(layoutManager);
            mDocsListView.setAdapter(docsRequiredAdapter);
        }
    }

    private void initDocNeedsAtPortAdapter() {
        RequiredDocsAdapter adapter = new RequiredDocsAdapter(RequiredDocumentActivity.this, getRequiredDocInPortArray(),true);
        mDocsRequiredAtPortListView.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the close icon or the contact text is
        // matched by id.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.requiredDocCloseIcon) {
            finish();
        } else if (id == R.id.txt_required_doc_contact_ocean) {
            showCallAlert();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the recommended documents list, and requireNonNull throws when that
        // list is absent; the document name goes to AddPassportActivity as "selected_doc".
        RecommendedDocuments recommendedDocuments = Objects.requireNonNull(getDocArray()).get(position);
        Intent intent = new Intent(this, AddPassportActivity.class);
        intent.putExtra("selected_doc", recommendedDocuments.getDocumentName());
        startActivity(intent);
    }

    @Override
    public void onSuccess(int apiCode, ApiResponse apiResponse) {
        // Only the passport details and recommendation requests act on success; any other code is
        // ignored.
        switch (apiCode) {

            case NetworkController.GUEST_PASSPORT_DETAILS_REQUEST_CODE:
                // Reads the passport list from the companion's dashboard to choose between the
                // list screen and the add screen.
                showPassPortListActivity(mSelectedGuestCompanion.getTravelDocsDashboard().getPassportList());
                break;

            case NetworkController.GET_TRAVEL_RECOMMENDATION_REQUEST_CODE:
                // Binding reads the companion's dashboard again, so initDocListAdapter needs the
                // required document list to be there by this point.
                bindDocumentListView();
                break;
        }

    }

    @Override
    public void onError(int apiCode, int statusCode) {

        switch (apiCode) {

            case NetworkController.GUEST_PASSPORT_DETAILS_REQUEST_CODE:
                // A 409 on the passport details request opens the passport flow just as success
                // does. Any other status shows the content-unavailable dialog.
                if (statusCode == 409) {
                    showPassPortListActivity(mSelectedGuestCompanion.getTravelDocsDashboard().getPassportList());
                } else {
                    Utility.showErrorDialog(this, getString(R.string.txt_content_unavailable_title),
                            getString(R.string.txt_content_unavailable_msg));
                }
                break;

            case NetworkController.GET_TRAVEL_RECOMMENDATION_REQUEST_CODE:
                // On the recommendation request the combination text becomes an error message and
                // the contact link is shown, which opens the call dialog on tap.
                mRequiredDocCombinationText.setText(getString(R.string.txt_passport_error_msg));
                mRequiredDocCombinationText.setTextColor(getResources().getColor(R.color.blue_new_scheme));
                mTxtContactOcean.setVisibility(View.VISIBLE);
                mTxtContactOcean.setText(R.string.txt_contact_ocean);
                break;

            // Any API code other than the two handled above shows the generic sorry dialog.
            default:
                Utility.showErrorDialog(this, getString(R.string.title_sorry),
                        getString(R.string.txt_doc_recommendation_api_error));
        }

    }

    /**
     * Flattens the groups into one mixed list of separator strings and documents. Empty groups are
     * skipped, and a separator goes before every non-empty group that follows documents. For example, [A,B],
     * [], [C] gives [A, B, "or", C], and [], [A] gives [A].
     */
    private ArrayList<Object> createRequiredDocsData(List<DocumentList> documentLists) {
        ArrayList<Object> docList = new ArrayList<>();
        for (int index = 0; index < documentLists.size(); index++) {
            if (documentLists.get(index).getDocumentsList().size() > 0) {
                if (docList.size() > 0) {
                    if (documentLists.get(index).isCombinationOfDocuments()) {
                        docList.add(getString(R.string.txt_required_travel_doc_or));
                    } else {
                        docList.add(getString(R.string.txt_required_travel_doc_or));
                    }
                }
                docList.addAll(documentLists.get(index).getDocumentsList());
            }
        }
        return docList;
    }

    /**
     * The dialog can only be left through its buttons. Tapping call with no permission granted
     * only starts the permission request, so the guest must tap again once it is granted.
     */
    private void showCallAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.callDialog)
                .setCancelable(false)
                .setMessage(getString(R.string.call_ocean));


        builder.setPositiveButton(getString(R.string.call_phone), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isPhonePermissionGranted()) {
                    callPhone(getString(R.string.phone_number));
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /*
     * Calls the given phone number if the call permission is granted
     * */
    private void callPhone(String phoneNumber) {
        // ACTION_CALL dials directly rather than opening the dialer, which is why CALL_PHONE is
        // checked before startActivity.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNumber));

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;

        }else {
            startActivity(intent);
        }
    }

    /*
     * Method is use to check app have permission for call phone or not
     * */
    public boolean isPhonePermissionGranted() {
        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Returns false right after requesting, so nothing is dialed on the tap that
                // triggers the request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_CODE);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void intentCallBack(RecommendedDocuments recommendedDocuments, ArrayList<String> selectedDocumentList) {


        mTravelDocsDashboard = mSelectedGuestCompanion.getTravelDocsDashboard();

        if (mTravelDocsDashboard != null) {
            mTravelDocsDashboard.setSelectedComboDocumentList(selectedDocumentList);
            mSelectedGuestCompanion.setTravelDocsDashboard(mTravelDocsDashboard);

            if (recommendedDocuments.getDocumentName().equalsIgnoreCase(getString(R.string.txt_passport))) {
                callGetPassportDetails();
            } else {
                checkIfDocumentAlreadyUploaded(recommendedDocuments.getDocumentName(),
                        recommendedDocuments.getDocumentCode(), selectedDocumentList);
            }

        }


    }

    /**
     * TravelDocsUtility decides from the dashboard whether this code is already uploaded; uploaded
     * codes need confirmation, and new ones open manual entry directly.
     */
    private void checkIfDocumentAlreadyUploaded(String docName, String documentCode,
                                                ArrayList<String> selectedDocumentList) {
        if (TravelDocsUtility.isDocumentAlreadyUploaded(mTravelDocsDashboard, documentCode)) {
            showDocumentAlreadyUploadedDialog(docName, documentCode, selectedDocumentList);
        } else {
            showDocumentManualEntryActivity(documentCode);
        }
    }


    /**
     * Clears the dashboard's edited document, then opens EditDocumentActivity with the document
     * code and the "manual" entry type.
     */
    private void showDocumentManualEntryActivity(String documentCode) {
        if (mTravelDocsDashboard != null) {
            mTravelDocsDashboard.setEditedTravelDoc(null);
        }

        Intent intent = new Intent(this, EditDocumentActivity.class);
        intent.putExtra("selected_doc", documentCode);
        intent.putExtra("entry_type", "manual");
        startActivity(intent);

    }


    /**
     * The buttons are named by their labels rather than their ids: yesBtn, at id
     * hq_btn_never_mind, reads Yes, and neverMindBtn, at id hq_btn_yes_am_sure, reads No. The
     * title and heading are hidden, so only the message naming the document shows.
     */
    @SuppressLint("InflateParams")
    private void showDocumentAlreadyUploadedDialog(final String documentName, final String docCode,
                                                   final ArrayList<String> selectedDocumentList) {
        mDocumentAlreadyUploadedDialog = new Dialog(this, R.style.BaseActivityTheme);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.use_for_all_confirmation_layout, null);
        TextView textView = view.findViewById(R.id.hq_txt_ocean_ready_now_title);
        TextView headingTxt = view.findViewById(R.id.txt_change_health_question_title);
        TextView contentTxt = view.findViewById(R.id.txt_change_health_question_msg);
        Button yesBtn = view.findViewById(R.id.hq_btn_never_mind);
        Button neverMindBtn = view.findViewById(R.id.hq_btn_yes_am_sure);
        textView.setTypeface(GOTHAM_FONT_MEDIUM);
        contentTxt.setTypeface(GOTHAM_FONT_BOOK);
        yesBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        neverMindBtn.setTypeface(GOTHAM_FONT_MEDIUM);
        mDocumentAlreadyUploadedDialog.setCancelable(false);
        mDocumentAlreadyUploadedDialog.setContentView(view);
        contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16));
        contentTxt.setText(getString(R.string.txt_document_already_uploaded_msg, documentName));
        headingTxt.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        yesBtn.setText(getString(R.string.button_text_yes));
        neverMindBtn.setText(getString(R.string.button_text_no));

        neverMindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDocumentAlreadyUploadedDialog.dismiss();

                // No moves on to the next selected document. It removes the declined code from the
                // list it was given and checks the first remaining one, with its name looked up in
                // the document map. For example, with [P, V], declining P leaves [V] and V is
                // checked; declining V as well leaves one entry, so the else branch runs.
                if (selectedDocumentList != null && selectedDocumentList.size() > 1) {
                    selectedDocumentList.remove(docCode);
                    String nextDocumentCode = selectedDocumentList.get(0);
                    checkIfDocumentAlreadyUploaded(TravelDocsUtility.getDocumentMap().get(nextDocumentCode),
                            nextDocumentCode, selectedDocumentList);

                } else {
                    // For the last remaining document, No passes the view and dialog to
                    // Utility.fadeAnimation and opens no screen.
                    Utility.fadeAnimation(view, mDocumentAlreadyUploadedDialog);
                }
            }
        });

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes opens manual entry for this document even though it is already uploaded.
                mDocumentAlreadyUploadedDialog.dismiss();
                showDocumentManualEntryActivity(docCode);

            }
        });


        mDocumentAlreadyUploadedDialog.show();

    }

    private void callGetPassportDetails() {
        // Passes the progress dialog and a true flag; the outcome comes back under
        // GUEST_PASSPORT_DETAILS_REQUEST_CODE in onSuccess or onError.
        mNetworkController.callGetPassportDetailsApi(this, this, mSelectedGuestCompanion, true, mDialog);
    }


    /*
     * Method is use to call passport screen
     * */
    private void showPassPortListActivity(ArrayList<Passport> passportList) {

        // Existing passports open the list screen. A null or empty list opens the add screen in
        // manual entry mode, and both screens get "passport" as "selected_doc".
        if (passportList != null && passportList.size() > 0) {
            Intent intent = new Intent(this, PassportListActivity.class);
            intent.putExtra("selected_doc", "passport");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AddPassportActivity.class);
            intent.putExtra("selected_doc", "passport");
            intent.putExtra("entry_type", "manual");
            startActivity(intent);

        }
    }

}
