package com.vellalor.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by OrderService for a new order; shows the order id sent in the extra "orderid".
 */
public class NewOrderActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView orderid = new TextView(this);
        orderid.setText(getIntent().getStringExtra("orderid"));
        setContentView(orderid);
    }
}
