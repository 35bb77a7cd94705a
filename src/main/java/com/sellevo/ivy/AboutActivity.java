package com.sellevo.ivy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the app version, the instrument description passed as "MODEL" inside the "BUNDLE"
 * extra, a link to the IVy web page and an entry that opens the licences.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);
        setTitle(R.string.about_screen_title);

        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.app_name) + " " + getString(R.string.about_screen_version, version));

        // Up navigation from the licence screen starts this screen again without the extra.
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
