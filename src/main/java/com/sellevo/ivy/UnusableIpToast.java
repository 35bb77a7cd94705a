/*
 * Shows a short toast on the launch activity saying the IP address is not usable.
 * ReconnectWlanCallback posts it to the UI thread when the check fails.
 */
package com.sellevo.ivy;

import android.widget.Toast;

final class UnusableIpToast implements Runnable {
    final ReconnectWlanCallback parent;

    UnusableIpToast(ReconnectWlanCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Toast.makeText(this.parent.parent.dialog.callback.launch, R.string.this_ip_address_is_not_usable, Toast.LENGTH_SHORT).show();
    }

}
