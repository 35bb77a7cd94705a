/*
 * Reads the license resource line by line into one HTML string, with a newline after each line. It
 * loads that string into a WebView as percent-encoded data and turns on the action bar's up
 * button, which returns to the parent activity.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

public class LicenseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.license);

        InputStream is = getResources().openRawResource(R.raw.license);
        InputStreamReader sr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(sr);

        // A read error leaves line null, which ends the loop with whatever text was read so far.
        String html = "";
        String line;
        do {
            line = null;
            try {
                line = br.readLine();
            } catch (IOException e) {
            }
            if (line != null) {
                html = html + line + "\n";
            }
        } while (line != null);
        try {
            br.close();
        } catch (IOException e) {
        }

        WebView wv = (WebView) findViewById(R.id.license_view);
        // URLEncoder writes spaces as '+', so each '+' is rewritten as %20, which the WebView
        // decodes back to a space.
        wv.loadData(URLEncoder.encode(html).replaceAll("\\+", "%20"), "text/html", "UTF-8");

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item navigates up to the parent activity; any other item falls through to the
        // default handling.
        switch (item.getItemId()) {
        case android.R.id.home:
            NavUtils.navigateUpFromSameTask(this);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
