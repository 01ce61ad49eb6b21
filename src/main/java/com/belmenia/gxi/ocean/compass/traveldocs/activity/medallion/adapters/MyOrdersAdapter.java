/*
 * Binds previous orders to rows showing the order number, status, placement date and total, with a
 * link for more details. Status text comes from Utility.orderStatusMapping, using the order status
 * and the first shipment's status. The placement date is reparsed from one format in Constants
 * into another. Tapping the details link hands the bound Orders object to OrderIntentCallBack.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces.OrderIntentCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Shipments;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * This class is used to Display My Orders List and place on, total amount for each order
 */

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.MyViewHolder> {


    /**
     * Must be a BaseActivity, since onBindViewHolder casts it to read typefaces.
     */
    private Context mContext;

    /**
     * Kept as passed; getItemCount calls size() on it, so it must not be null.
     */
    private ArrayList<Orders> mPreviousOrdersArrayList;
    private OrderIntentCallBack orderIntentistener;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        //Place Holders for my orders
        TextView orderNumber, orderStatus, orderPlacedOn, orderTotal, moreOrderDetails;

        public MyViewHolder(View view) {
            super(view);
            orderNumber = view.findViewById(R.id.order_number);
            orderStatus = view.findViewById(R.id.order_status);
            orderPlacedOn = view.findViewById(R.id.order_placed_on);
            orderTotal = view.findViewById(R.id.order_total);
            moreOrderDetails = view.findViewById(R.id.more_order_details);
        }
    }

    /**
     * Constructor: use to pass activity context, my orders array , Interface
     */

    public MyOrdersAdapter(Context context, ArrayList<Orders> mPreviousOrdersArrayList,OrderIntentCallBack orderIntentistener) {
        this.mContext = context;
        this.mPreviousOrdersArrayList = mPreviousOrdersArrayList;
        this.orderIntentistener=orderIntentistener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myorders, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder,int position) {
        final Orders myOrdersDetails = mPreviousOrdersArrayList.get(position);

        // The cast throws ClassCastException if the context is not a BaseActivity.
        BaseActivity baseActivity=(BaseActivity)mContext;
        holder.orderNumber.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);
        holder.orderStatus.setTypeface(baseActivity.GOTHAM_FONT_LIGHT);
        holder.orderPlacedOn.setTypeface(baseActivity.GOTHAM_FONT_LIGHT);
        holder.orderTotal.setTypeface(baseActivity.GOTHAM_FONT_LIGHT);
        holder.moreOrderDetails.setTypeface(baseActivity.GOTHAM_FONT_MEDIUM);

        // A space separates the label from the prefix, but none separates the prefix from the
        // order number.
        holder.orderNumber.setText(mContext.getString(R.string.order_label)+" "+mContext.getString(R.string.order_label_prefix) + myOrdersDetails.getOrderNumber());

        // Stays empty when there are no shipments; only the first shipment's status is used.
        String mShipmentStatus="";
        if(myOrdersDetails.getShipments()!=null && myOrdersDetails.getShipments().size()>0){
            Shipments mShipmentDetails=myOrdersDetails.getShipments().get(0);
            mShipmentStatus=mShipmentDetails.getShipmentStatus();
        }
        holder.orderStatus.setText(Utility.orderStatusMapping(mContext,myOrdersDetails.getOrderStatus(),mShipmentStatus));

        // If the date cannot be parsed, the row shows the label followed by a space only.
        holder.orderPlacedOn.setText(mContext.getString(R.string.my_orders_placed_on_label)+" "+ getOrderPlaceOn(myOrdersDetails.getOrderTime()));
        // The total is appended as getTotalAmount returns it, with no currency formatting.
        holder.orderTotal.setText(mContext.getString(R.string.my_orders_total_label)+" "+ myOrdersDetails.getTotalAmount());

        holder.moreOrderDetails.setText(mContext.getString(R.string.more_orders_label));

        // A new listener is made on each bind and captures this row's order, so a recycled holder
        // reports the order it currently shows.
        holder.moreOrderDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderIntentistener.intentCallBack(myOrdersDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPreviousOrdersArrayList.size();
    }
    /**
     * Get Order Place On Date in the expected display format
     */
    private String getOrderPlaceOn(String orderDate) {
        // Both formatters are created on each call with the default locale, so no formatter state
        // is shared between rows.
        SimpleDateFormat spf = new SimpleDateFormat(Constants.MY_ORDERS_INPUT_DATE_FORMAT);
        SimpleDateFormat dateFormatter = new SimpleDateFormat(Constants.MY_ORDERS_EXPECTED_DATE_FORMAT);
        Date newDate = null;
        try {

            // Any parse failure, including a null input, is caught and printed, and the method
            // returns an empty string.
            newDate = spf.parse(orderDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDate != null ? dateFormatter.format(newDate) : "";
    }


}
