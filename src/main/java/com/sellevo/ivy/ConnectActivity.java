/*
 * Shows the connect layout and handles both buttons in a single onClick. The LAN button opens
 * LanActivity, and any other clicked view opens IvyActivity with IoMode set to 3.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Connect screen: LAN opens the instrument list, Simulation opens the main screen with the
 * simulator (IoMode 3).
 */
public class ConnectActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect);
        findViewById(R.id.connect_lan).setOnClickListener(this);
        findViewById(R.id.connect_simulation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.connect_lan) {
            intent = new Intent(this, LanActivity.class);
        } else {
            intent = new Intent(this, IvyActivity.class);
            intent.putExtra("IoMode", 3);
        }
        startActivity(intent);
    }
}
