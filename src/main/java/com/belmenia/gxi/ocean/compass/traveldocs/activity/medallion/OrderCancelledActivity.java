/*
 * Confirms that a medallion order was cancelled and shows the order number taken from the intent.
 * It offers two exits: Close brings the dashboard screen forward with the screens above it
 * cleared, and View Order Details just finishes this activity, returning to the screen below. The
 * activity closes at once if no dashboard is loaded.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.activity.medallion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belmenia.gxi.ocean.compass.traveldocs.R;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.BaseActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.activity.dashboard.DashBoardActivity;
import com.belmenia.gxi.ocean.compass.traveldocs.network.NetworkController;
import com.belmenia.gxi.ocean.compass.traveldocs.utils.Constants;

public class OrderCancelledActivity extends BaseActivity implements View.OnClickListener {
    private String mOrderNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancelled);
        if (NetworkController.getInstance().getDashboard() == null) {
            finish();
            return;
        }
        // Without the extra, mOrderNumber stays null and String.format renders it as the text null
        // inside the message.
        if (getIntent().hasExtra(Constants.ORDER_NUMBER)) {
            mOrderNumber = getIntent().getStringExtra(Constants.ORDER_NUMBER);
        }
        initView();
    }

    private void initView() {
        TextView textTitle = findViewById(R.id.cancelled_medallion_title);
        TextView txtClose = findViewById(R.id.cancelled_medallion_close);
        Button btnViewOrderDetails = findViewById(R.id.cancelled_medallion_btn_view_order_details);
        TextView txtOrderCancelledMessage = findViewById(R.id.cancelled_medallion_text);

        txtClose.setTypeface(GOTHAM_FONT_MEDIUM);
        btnViewOrderDetails.setTypeface(GOTHAM_FONT_MEDIUM);
        txtOrderCancelledMessage.setTypeface(GOTHAM_FONT_BOOK);
        textTitle.setTypeface(GOTHAM_FONT_MEDIUM);

        txtClose.setOnClickListener(this);
        btnViewOrderDetails.setOnClickListener(this);

        txtOrderCancelledMessage.setText(String.format(getString(R.string.order_cancelled_success_message), mOrderNumber));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelled_medallion_close:
                Intent mIntent = new Intent(OrderCancelledActivity.this, DashBoardActivity.class);
                mIntent.putExtra("Dashboard Screen From medallion flow", true);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing DashBoardActivity in the task to the
                // front and removes the screens above it, this one included. The boolean extra
                // marks that the dashboard was reached from the medallion flow.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.cancelled_medallion_btn_view_order_details:
                finish();
                break;
        }
    }
}
