package com.sellevo.ivy;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.os.Handler;

import java.util.concurrent.Semaphore;

/**
 * LAN discovery using the platform network service discovery (API 16+).
 */
public final class NsdDiscovery extends DiscoveryHelper {
	NsdDiscoveryListener discoveryListener;
	Semaphore discoveryLock;
	Semaphore resolveLock;
	NsdResolveListener resolveListener;
	NsdManager manager;

	protected NsdDiscovery(Context context) {
		super();
		// One permit each, so only one holder at a time.
		discoveryLock = new Semaphore(1);
		resolveLock = new Semaphore(1);
		resolveListener = null;

		manager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
	}

	@Override
	public final void discover() {
		// Take the discovery lock before discovery starts; the releaser thread
		// is started afterwards.
		DiscoveryFinisher finisher = new DiscoveryFinisher(this);
		Thread releaser = new Thread(finisher);

		try {
			// The permit is taken before either thread starts. If interrupted, discovery still
			// goes ahead without it.
			discoveryLock.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		releaser.start();
		DiscoveryStarter starter = new DiscoveryStarter(this, manager);
		Thread bg = new Thread(starter);
		// Discovery starts on a background thread, and discover() returns at once.
		bg.start();

		long delay = 0L;
		// With a zero delay this branch never runs.
		if (delay > 0L) {
			final Handler handler = new Handler();
			DiscoveryStopper handlerDelegate = new DiscoveryStopper(this, manager);
			handler.postDelayed(handlerDelegate, delay);
		}
	}
}
