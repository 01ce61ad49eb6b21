package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.toolbox.ImageLoader;
import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.BitmapImageCache;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.customviews.CircularImageView;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

/**
 * Custom DialogFragment
 */

public class AddressConfirmDialogFragment extends DialogFragment implements View.OnClickListener {

    /*The Context from the activity*/
    private Context mContext;
    /* the bundle object*/
    private Bundle args;

    /*The interface for Edit button click*/
    public interface  EditNameDialogListener {
        /*This method will be execute when edit button is clicked*/
        void onNegativeButtonClick();
        /*This method will be execute when continue button is clicked*/
        void onPositiveButtonCLick();
    }
    /* instance variable for Gotham Font*/
    private Typeface GOTHAM_FONT_MEDIUM;
    private Typeface GOTHAM_FONT_BOOK;
    /*Instance of interface*/
    private EditNameDialogListener editButtonListener;

    /*Guest face image view*/
    private CircularImageView mGuestImageView;

    /*Warning icon for cancel order screen*/
    private FrameLayout mCancelOrderWarningIcon;

    /**
     * Instnace of Image Loader
     */
    private ImageLoader mImageLoader;
    /*The Network controller instnace*/
    private NetworkController mNetworkController;


    /**
     * Fonts are copied only when the host is a BaseActivity or a MedallionBaseActivity. For any
     * other host both stay null, and the setTypeface calls in onViewCreated then leave the default
     * typeface.
     */
    @Override
    public void onAttach(Context context) {
        /*Call Super implementaition first*/
        super.onAttach(context);
        /*Set the Context to field mContext*/
        mContext = context;
        /* Initialize the GOTHAM Font variable*/
        if(mContext instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) context;
            GOTHAM_FONT_MEDIUM = mBaseActivity.GOTHAM_FONT_MEDIUM;
            GOTHAM_FONT_BOOK = mBaseActivity.GOTHAM_FONT_BOOK;
        } else if (mContext instanceof MedallionBaseActivity) {
            MedallionBaseActivity mMedallionBaseActivity =
                    (MedallionBaseActivity) context;
            GOTHAM_FONT_MEDIUM = mMedallionBaseActivity.GOTHAM_FONT_MEDIUM;
            GOTHAM_FONT_BOOK = mMedallionBaseActivity.GOTHAM_FONT_BOOK;
        }
    }

    /**
     * setCancelable(false) stops touches outside the dialog from closing it. Back still closes it
     * because the dialog built in onCreateDialog overrides onBackPressed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /*This method is used to call super class implementation first*/
        super.onCreate(savedInstanceState);
        /* call the setStyle method*/
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseActivityTheme);
        /*This method will indicate that can this dialog should be cancelable or not*/
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Call the Inflate method of the Layout Inflater*/
       return inflater.inflate(R.layout.address_confirm_dialog_layout, container);
    }

    /**
     * With no dashboard loaded the dialog dismisses itself before any view is set up or any
     * listener attached.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        /*Call the super class onViewCreated method first*/
        super.onViewCreated(view, savedInstanceState);

        /*Get the instance object of Network controller*/
        mNetworkController = NetworkController.getInstance();
        /*dashboard object cannot be null to inflate the address confirm dialog fragment, in case*/
        /* it is null we dismiss the current dialog*/
        if(mNetworkController.getDashboard() == null){
            dismiss();
            return;
        }
        /* Initialize all the view of the dialog fragment*/
        final TextView addressTitle = view.findViewById(R.id.custom_popUp_title);
        mGuestImageView = view.findViewById(R.id.custom_popUp_img_logged_in_guest_photo);
        mCancelOrderWarningIcon = view.findViewById(R.id.custom_popUp_cancel_order_warning_icon);
        final TextView message = view.findViewById(R.id.custom_popUp_comment);
        final TextView selectedAddress = view.findViewById(R.id.custom_popUp_address);
        final Button edit = view.findViewById(R.id.custom_popUp_btnEditAddress);
        final Button continueButton = view.findViewById(R.id.custom_popUp_btnContinueAddress);
        final TextView close = view.findViewById(R.id.custom_popUp_close);
        /*Initialize the ImageLoader*/
        mImageLoader = BitmapImageCache.getInstance(mContext).getImageLoader();
        /* Set the Gotham font for the views*/
        addressTitle.setTypeface(GOTHAM_FONT_MEDIUM);
        message.setTypeface(GOTHAM_FONT_MEDIUM);
        selectedAddress.setTypeface(GOTHAM_FONT_BOOK);
        edit.setTypeface(GOTHAM_FONT_MEDIUM);
        continueButton.setTypeface(GOTHAM_FONT_MEDIUM);
        close.setTypeface(GOTHAM_FONT_MEDIUM);
        /* Initialize the interface with listener*/
        editButtonListener = (EditNameDialogListener) getActivity();
        /*If Bundle object  is not null then read the value of bundle*/
        final Bundle mBundle = getArguments();
        // The host activity must implement EditNameDialogListener, or the cast above throws
        // ClassCastException. Without arguments no click listener is attached and every optional
        // view keeps its layout visibility, so back is the only way out.
        if(mBundle != null) {
            // These keys must match the ones written by the show methods below. A key that was
            // never set reads as null or false, and its view is then left as the layout declares.
            final String title = mBundle.getString("address title", null);
            final String commentMessage = mBundle.getString("message", null);
            final String address = mBundle.getString("selected address", null);
            final String closeView = mBundle.getString(Constants.CLOSE, null);
            final String editButtonShown = mBundle.getString("isShown", null);
            final String continueButtonText = mBundle.getString("button text", null);
            final boolean isProfileShown = mBundle.getBoolean("isProfileShown", false);
            final boolean isCancelOrderWarning = mBundle.getBoolean("cancel order warning", false);
            /*Set the Click listener to the edit button*/
            edit.setOnClickListener(this);
            /*Set the Click listener to the continue button*/
            continueButton.setOnClickListener(this);
            /*Set the Click listener to the close button*/
            close.setOnClickListener(this);
            /* if title is not null then only show the title*/
            if(title != null){
                addressTitle.setVisibility(View.VISIBLE);
                addressTitle.setText(title);
            }
            if(commentMessage != null){
                message.setVisibility(View.VISIBLE);
                message.setText(commentMessage);
            }

            if(address != null){
                selectedAddress.setVisibility(View.VISIBLE);
                selectedAddress.setText(address);
            }
            if(closeView != null){
                close.setVisibility(View.VISIBLE);
                close.setText(closeView);
            }
            if(editButtonShown != null){
                edit.setVisibility(View.VISIBLE);
                edit.setText(editButtonShown);
            }
            if(continueButtonText != null){
                continueButton.setVisibility(View.VISIBLE);
                continueButton.setText(continueButtonText);
            }
            // The photo is requested only when a logged-in first name is present. image_unknown is
            // shown both while loading and if the request fails.
            if(isProfileShown){
                mGuestImageView.setVisibility(View.VISIBLE);
                /**
                 * check if logged in user
                 */
                if (!TextUtils.isEmpty(
                        mNetworkController.getLoggedInUserFirstName())) {

                    mImageLoader.get(
                            mNetworkController
                                    .getXOSGuestProfileImageUrl(
                                            mNetworkController
                                                    .getLoggedInUserId()),
                            ImageLoader
                                    .getImageListener(
                                            mGuestImageView,
                                            R.drawable.image_unknown,
                                            R.drawable.image_unknown));
                }
            }
            if(isCancelOrderWarning){
                mCancelOrderWarningIcon.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onClick(View v) {
        /*The View Id to identify the view*/
        final int viewId = v.getId();
        // Edit notifies the host and then dismisses; close only dismisses, with no callback.
        if(viewId == R.id.custom_popUp_btnEditAddress){
            editButtonListener.onNegativeButtonClick();
            dismiss();
        } else if(viewId == R.id.custom_popUp_btnContinueAddress){
            // Continue only notifies the host and leaves the dialog open, so the host must dismiss
            // it if that is wanted.
            editButtonListener.onPositiveButtonCLick();
        } else if(viewId == R.id.custom_popUp_close){
            // close the dialog pop up
            dismiss();
        }
    }

    /*
    * This method is use for showing the the title*/
    public void showTitle(AddressConfirmDialogFragment dialogFragment,String addressTitle){
        // Bundle Object
        args = new Bundle();
        // Putting the address title to the Relative Bundle
        args.putString("address title", addressTitle);
        // showTitle is the only method that creates args, so it must be called first on this
        // instance. The other show methods write into that same bundle and throw
        // NullPointerException while args is null. Calling showTitle again starts an empty bundle
        // and drops earlier values. Each call passes the whole bundle to setArguments, so the
        // target fragment sees every value put so far.
        dialogFragment.setArguments(args);
    }

    /*This method is used for showing the comment*/
    public void showComment(AddressConfirmDialogFragment dialogFragment,String comment){
        // putting the comment message to the Relative bundle
        args.putString("message",comment);
        // set argument
        dialogFragment.setArguments(args);
    }

    /*This method is used for showing the address*/
    public void showAddress(AddressConfirmDialogFragment dialogFragment,String address){
        // putting the address text to the Relative bundle
        args.putString("selected address", address);
        // set argument
        dialogFragment.setArguments(args);
    }

    /*This method is use for showing the edit button*/
    public void showEditButton(AddressConfirmDialogFragment dialogFragment,String negativeButton){

        // putting the text for Edit button to the Relative bundle
        args.putString("isShown",negativeButton);
        // set Argument
        dialogFragment.setArguments(args);

    }

    /*This method is used for showing the continue button*/
    public void showContinueButton(AddressConfirmDialogFragment dialogFragment,String positiveButton){

        // putting the text for positive button to the Relative bundle
        args.putString("button text",positiveButton);
        // set Argument
        dialogFragment.setArguments(args);
    }

    /*This mehtod is use for showing close button*/
    public void showClose(AddressConfirmDialogFragment dialogFragment,String close){

        // putting the Close text to the Relative bundle
        args.putString(Constants.CLOSE,close);
        // set argument
        dialogFragment.setArguments(args);
    }

    /**
     * onViewCreated reads this flag with a default of false, so leaving out this call hides the
     * guest photo.
     */
    public void showLoggedInGuestImage(AddressConfirmDialogFragment dialogFragment, boolean
            isShown){
        args.putBoolean("isProfileShown", isShown);
        dialogFragment.setArguments(args);
    }
    /**
     * This flag also defaults to false when never set, which keeps the warning icon at its layout
     * visibility.
     */
    public void showCancelOrderWarning(AddressConfirmDialogFragment dialogFragment,boolean isWarningShown){
        args.putBoolean("cancel order warning", isWarningShown);
        dialogFragment.setArguments(args);
    }

    /**
     * getTheme returns the no-title style set in onCreate. Back dismisses directly, so it skips
     * the non-cancelable setting and neither listener callback runs.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), this.getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        return dialog;
    }
}
