/*
 * Builds the about screen from its layout. It fills the model line from the optional bundle extra
 * and sets the link text. Clicks on the link and on the licences entry go to listener objects,
 * each given this activity.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the instrument description passed as "MODEL" inside the "BUNDLE" extra, a link
 * to the IVy web page and an entry that opens the licences.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.about);
        setTitle(R.string.about_screen_title);

        // Without the extra the model line stays empty. Up from the licence screen comes back to
        // this screen as it runs (singleTop in the manifest), so its line stays.
        Bundle bundle = getIntent().getBundleExtra("BUNDLE");
        if (bundle != null) {
            ((TextView) findViewById(R.id.about_model)).setText(bundle.getString("MODEL"));
        }

        TextView link = (TextView) findViewById(R.id.about_link);
        link.setText(R.string.link_ivy);
        link.setOnClickListener(new AboutLinkListener(this));

        findViewById(R.id.about_licenses).setOnClickListener(new LicenseLinkListener(this));
    }
}
