/*
 * Checks guest shipping addresses for shippability by sending one shipping-options request per
 * address and keeping the shippable replies. callShippingOptionApi resets the shared lists and
 * flag, shows a progress dialog and starts the requests. Each callback stores the collected list
 * on the medallion dashboard and then removes its address id from addressIdList. When the last id
 * is removed, removeAddressFromList closes the dialog, shows an error toast if any request failed,
 * and reports success to the caller with a null response. An empty address list skips the requests
 * and reports at once.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.GuestShippingAddress;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces.ActivityResponseListener;
import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.ArrayList;

public class ShippingOptionUtility {
    private ArrayList<GuestShippingAddress> guestShippingAddressList;
    private ArrayList<String> addressIdList;
    private boolean isShippingOptionApiFailed;
    private Context mContext;
    private Dialog progressDialog;
    @SuppressLint("StaticFieldLeak")
    private static ShippingOptionUtility shippingOptionUtility;

    public static ShippingOptionUtility getInstance() {
        if (shippingOptionUtility == null) {
            shippingOptionUtility = new ShippingOptionUtility();
        }

        return shippingOptionUtility;
    }

    public void callShippingOptionApi(Context context, ArrayList<GuestShippingAddress> addressList,
                                      final ActivityResponseListener activityResponseListener) {
        final NetworkController networkController = NetworkController.getInstance();
        guestShippingAddressList = new ArrayList<>();
        addressIdList = new ArrayList<>();
        isShippingOptionApiFailed = false;
        mContext = context;

        progressDialog = Utility.getProgressDialog(context, "", "");
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // The dialog is only shown for an Activity that is still alive. Other contexts run the
            // requests without a dialog.
            if (!activity.isFinishing() && !activity.isDestroyed() && !progressDialog.isShowing())
                progressDialog.show();
        }
        for (final GuestShippingAddress address : addressList) {
            // Each id is queued before its request starts, so removeAddressFromList can tell when
            // the last reply has arrived.
            addressIdList.add(address.getShippingAddressId());
            networkController.callXOSShippingOptionsUrl(context, new ActivityResponseListener() {
                @Override
                public void onSuccess(int responseCode, ApiResponse response) {
                    // A success whose payload is not a GuestShippingAddress leaves its id queued,
                    // so that round's completion callback does not fire.
                    if (response.getResponseObj() instanceof GuestShippingAddress) {
                        GuestShippingAddress responseObject = (GuestShippingAddress) response.getResponseObj();

                        if (responseObject.isShippable()) {
                            guestShippingAddressList.add(responseObject);
                            setDataToObj(guestShippingAddressList);
                        }
                        removeAddressFromList(address.getShippingAddressId(), activityResponseListener, responseCode);
                    }
                }

                @Override
                public void onError(int responseCode, int errorMsgId) {
                    // An error only sets the flag, and the address is left out of the stored list.
                    isShippingOptionApiFailed = true;
                    removeAddressFromList(address.getShippingAddressId(), activityResponseListener, responseCode);
                }
            }, networkController.getSelectedGuestPropertyStayId(), address, true);
        }
        // With no addresses, no callback would ever run. So the empty list is stored here and the
        // caller is told of success directly.
        if (addressList.isEmpty()) {
            setDataToObj(guestShippingAddressList);
            closeProgressDialog();
            activityResponseListener.onSuccess(NetworkController.MEDALLION_SHIPPING_OPTION_REQUEST_CODE, null);
        }
    }

    /**
     * For example, take ids A and B, where A succeeds as shippable and B fails. After A, the list
     * holds A and one id remains. After B, no ids remain, so the dialog closes, the toast shows,
     * and onSuccess gets B's response code.
     */
    private void removeAddressFromList(String addressId, ActivityResponseListener activityResponseListener,
                                       int responseCode) {
        if (addressIdList.contains(addressId)) {
            addressIdList.remove(addressId);
            if (addressIdList.size() == 0) {
                setDataToObj(guestShippingAddressList);
                closeProgressDialog();
                if (isShippingOptionApiFailed)
                    Toast.makeText(mContext, mContext.getString(R.string.txt_toast_error_msg), Toast.LENGTH_LONG).show();
                activityResponseListener.onSuccess(responseCode, null);
            }
        }
    }

    protected void closeProgressDialog() {
        Utility.progressDialog = null;
        Utility.closeProgressDialog(progressDialog);
    }

    private void setDataToObj(ArrayList<GuestShippingAddress> guestShippingAddressList) {
        NetworkController.getInstance().getDashboard().getGuestJourney().getMedallionDashBoard().
                setGuestShippingAddresses(guestShippingAddressList);
    }
}
