/*
 * Lets the user pick an instrument to connect to over LAN. The candidates come from a manually
 * typed address, up to two recent addresses read from preferences, and entries found by
 * DiscoveryHelper. The saved addresses are probed in the background, and discovered or confirmed
 * candidates join the list through addCandidate. Choosing or typing an address ends in connectTo.
 * connectTo marks the candidate as connecting, hides the detail panel, restores the instrument's
 * screen and closes the current session, then verifies the address with a 20-second timeout and
 * reports to ConnectedListener. showDetailLayout swaps the help and detail panels with animations.
 */
package com.sellevo.ivy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.regex.Pattern;

public class LanActivity extends Activity {

    LanConnection session = new LanConnection(); // current connection

    /**
     * Includes the manual entry added in onCreate, which never appears in adapterEntries or the
     * list.
     */
    LinkedList<Instrument> candidates = new LinkedList<Instrument>();
    LinkedList<Instrument> adapterEntries = new LinkedList<Instrument>(); // candidates only
    Instrument selectedCandidate = null; // data for currently selected IP address

    LinkedList<Instrument> ipEntries = new LinkedList<Instrument>();

    /**
     * allModels is the supported list plus the unsupported list; every verifier here expects
     * allModels.
     */
    ArrayList supportedModels = new ArrayList();
    ArrayList allModels = new ArrayList();

    Instrument editingCandidate = null; // IP address being edited manually

    private DiscoveryHelper scanner;
    ListView ipList;

    /**
     * Public because IvyLaunch reads the same key to reconnect at launch.
     */
    public static String recentIpAddressKey1 = "RecentIpAddress1";
    static String recentIpAddressKey2 = "RecentIpAddress2";
    static String recentIpLabelKey1 = "RecentIpLabel1";
    static String recentIpLabelKey2 = "RecentIpLabel2";

    SessionCallback verifyCallback = new ConnectedListener(this);

    LinearLayout detailView = null;

    // Rebinds the visible list rows to their entries
    static void refreshCandidateViews(LanActivity activity) {
        // Footer rows are excluded, and rows off screen (no child view) are skipped; child
        // indices count from the first visible position.
        for (int i = 0; i < activity.ipList.getCount() - activity.ipList.getFooterViewsCount(); i++) {
            // Child views are numbered from the first visible row, so with first visible position
            // 5, entry 7 maps to child 2.
            LinearLayout row = (LinearLayout) activity.ipList.getChildAt(i - activity.ipList.getFirstVisiblePosition());
            if (row != null) {
                ((Instrument) activity.adapterEntries.get(i)).bindView(row);
            }
        }
    }

    /**
     * Appends to both lists, then builds a new adapter over adapterEntries and sets it on the list
     * each time.
     */
    static void addCandidate(LanActivity activity, Instrument candidate) {
        activity.candidates.add(candidate);
        activity.adapterEntries.add(candidate);
        InstrumentListAdapter adapter = new InstrumentListAdapter(activity, activity.adapterEntries);
        activity.ipList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wlan_connection);

        findViewById(R.id.wlan_connect);

        supportedModels.addAll(Arrays.asList(getResources().getStringArray(R.array.supported_models)));

        allModels.addAll(supportedModels);
        allModels.addAll(Arrays.asList(getResources().getStringArray(R.array.unsupported_models)));



        // The manual entry is bound to the fixed edit row above the list, not to a list row.
        editingCandidate = new Instrument(AddressSource.MANUAL, "", "");
        LinearLayout fauxItem = (LinearLayout) findViewById(R.id.ip_edit_layout);
        editingCandidate.bindView(fauxItem);

        candidates.add(editingCandidate);

        final EditText ipTextBox = (EditText) findViewById(R.id.ip_edit);
        ipTextBox.setOnFocusChangeListener(new LanFocusListener(this));
        ipTextBox.addTextChangedListener(new LanTextWatcher(this));

        ipList = (ListView) findViewById(R.id.ip_list);

        SharedPreferences settings = getSharedPreferences("Preferences", MODE_PRIVATE);

        String address1 = settings.getString(recentIpAddressKey1, "");
        String address2 = settings.getString(recentIpAddressKey2, "");
        String name1 = settings.getString(recentIpLabelKey1, "");
        String name2 = settings.getString(recentIpLabelKey2, "");

        // The preferences default is "", so an empty string means no address was saved under that
        // key.
        if (!address1.isEmpty()) {
            ipEntries.add(new Instrument(AddressSource.RECENT, address1, name1));
        }
        if (!address2.isEmpty()) {
            ipEntries.add(new Instrument(AddressSource.RECENT, address2, name2));
        }

        // Each non-empty saved address is probed, and ConnectResultHandler receives the outcome.
        addEntry(address1, name1);
        addEntry(address2, name2);

        ipList.setOnItemClickListener(new LanItemClickListener(this, ipTextBox));

        scanner = DiscoveryHelper.create(this);
        scanner.setCallback(new LanSearchCallback(this));
        scanner.setUiCallback(new ActivityFooterRemover(this));
        scanner.discover();

        ipTextBox.requestFocus();

    }

    /**
     * An empty address starts no probe.
     */
    private void addEntry(String address, String name) {
        if (address.isEmpty()) return;
        ConnectionVerifier verifier = new ConnectionVerifier(address);
        verifier.setExpectedModels(allModels);
        verifier.start(new ConnectResultHandler(this, address, name));
    }

    /**
     * Fades and shrinks any current panel and hands it to AnimationEndRemover. A positive layoutId
     * inflates that layout into the detail container. inflate returns the container, so the new
     * panel is its last child. The panel is placed at the container's width and slid back to its
     * layout position. A zero or negative layoutId only clears detailView.
     */
    void showDetailLayout(int layoutId) {
        if (detailView != null) {
            final LinearLayout dv = detailView;
            dv
                .animate()
                .alpha(0f)
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setListener(new AnimationEndRemover(this, dv));

        }
        if (layoutId > 0) {
            RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.lan_candidate_detail);
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout root = (RelativeLayout) inflater.inflate(layoutId, detailLayout);
            LinearLayout inflatedLayout = (LinearLayout) root.getChildAt(detailLayout.getChildCount() - 1);
            inflatedLayout.setX(detailLayout.getWidth());
            inflatedLayout
                .animate()
                .translationX(0)
                .alpha(1);
            detailView = inflatedLayout;
        } else {
            detailView = null;
        }
    }

    void connectTo(Instrument candidate) {

        // The candidate is marked before the verifier starts, and the old session is closed first,
        // so the new verification does not run alongside it.
        candidate.setState(ConnectState.CONNECTING);

        showDetailLayout(0); // remove until connected

        restoreScreen();

        ConnectionVerifier verifier = new ConnectionVerifier(candidate.getAddress());
        verifier.setExpectedModels(allModels);
        verifier.setTimeout(20000);
        verifier.start(verifyCallback);


    }

    /**
     * The two scripts run on the instrument over the current session. A model other than 2450 gets
     * back its saved oldscreen, if there is one, and a 2450 switches to the source swipe screen.
     * The session is then disconnected.
     */
    final void restoreScreen() {
        session.send("if localnode.model ~= '2450' then if oldscreen then display.screen = oldscreen end end");
        session.send("if localnode.model == '2450' then display.changescreen(display.SCREEN_SOURCE_SWIPE) end");
        session.disconnect();
    }


    @Override
    public void onDestroy() {
        // Skips the restore when this activity's session is the one stored in the application.
        if (((IvyApplication) getApplicationContext()).getSession() != session) {
            restoreScreen();
        }
        super.onDestroy();
    }

    // Validates the typed address and connects to it, or shows help
    static void connectToTypedAddress(LanActivity activity) {
        EditText text = (EditText) activity.findViewById(R.id.ip_edit);
        activity.editingCandidate.setAddress(text.getText().toString());
        if (!Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)")
                .matcher(activity.editingCandidate.getAddress()).matches()) {
            if (activity.editingCandidate.getAddress().equals("")) {
                activity.editingCandidate.setState(ConnectState.EMPTY);
                activity.showDetailLayout(R.layout.lan_detail_help);
            } else {
                activity.editingCandidate.setState(ConnectState.INVALID);
                activity.showDetailLayout(R.layout.lan_detail_help);
            }
        } else {
            activity.connectTo(activity.editingCandidate);
        }
    }

}
