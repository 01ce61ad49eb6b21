/*
 * Lists the guest's medallion orders from the shared dashboard and opens the detail screen for a
 * tapped order. onCreate closes the activity when no dashboard is loaded. Otherwise it binds the
 * orders list to a vertical RecyclerView. The adapter reports taps through intentCallBack, which
 * stores the chosen order on the dashboard before starting OrderDetailsActivity. onResume redraws
 * the list each time the screen returns.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.adapters.MyOrdersAdapter;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion.inferfaces.OrderIntentCallBack;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.MedallionDashBoard;
import com.belmenia.gxi.ocean.compass.traveldocs.model.medallion.Orders;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity
        implements View.OnClickListener, OrderIntentCallBack {

    private Context mContext;
    private RecyclerView mMedallionMyOrdersRecyclerView;
    private MyOrdersAdapter myOrdersAdapter;
    private NetworkController mNetworkController;
    private MedallionDashBoard mMedallionDashBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders_layout);

        mContext = this;
        mNetworkController = NetworkController.getInstance();
        if (mNetworkController.getDashboard() == null) {
            finish();
            return;
        }
        mMedallionDashBoard = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard();
        showBackButton(false);
        initView();
    }


    private void initView() {
        TextView tvTitle = findViewById(R.id.text_my_orders_title);
        tvTitle.setTypeface(GOTHAM_FONT_MEDIUM);

        findViewById(R.id.img_back_my_orders).setOnClickListener(this);

        mMedallionMyOrdersRecyclerView = findViewById(R.id.medallion_my_orders_recycler_view);
        bindingMyOrdersData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the adapter is only created when there are orders
        if (myOrdersAdapter != null) {
            myOrdersAdapter.notifyDataSetChanged();
        }
    }

    private void bindingMyOrdersData() {
        // A null orders list leaves the RecyclerView with no layout manager and no adapter.
        // myOrdersAdapter then stays null, which is why onResume checks it before refreshing.
        ArrayList<Orders> medallionOrders = mNetworkController.getDashboard().getGuestJourney().getMedallionDashBoard().getMedallionOrders();
        if (medallionOrders != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            mMedallionMyOrdersRecyclerView.setLayoutManager(linearLayoutManager);
            myOrdersAdapter = new MyOrdersAdapter(mContext, medallionOrders, this);
            mMedallionMyOrdersRecyclerView.setAdapter(myOrdersAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back_my_orders:
                finish();
                break;
        }
    }

    /**
     * The chosen order travels through the shared dashboard's selected-order slot, not through the
     * intent. The only extra sent is the link marker set to my_order.
     */
    @Override
    public void intentCallBack(Orders orders) {
        mMedallionDashBoard.setSelectedOrder(orders);
        Intent intent = new Intent(mContext, OrderDetailsActivity.class);
        intent.putExtra("order_details_link", "my_order");
        startActivity(intent);
    }
}
