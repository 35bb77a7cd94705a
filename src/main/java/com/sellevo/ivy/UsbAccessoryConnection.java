/*
 * Runs an instrument session over an Android USB accessory, and register must run before connect
 * or connect always reports 1. connect picks the first accessory and starts run() on a new thread,
 * which opens it, reports through the saved callback, then reads until the stream ends or fails.
 * Each trimmed line goes to the message listener, and the close listener is called last. send
 * writes through the shared output stream, and disconnect, also run by onReceive on detach, clears
 * the fields and closes the descriptor.
 */
package com.sellevo.ivy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * USB accessory session to an instrument, with the same line protocol as LanConnection.
 * connect() opens the first attached accessory on its own thread, which then reads and gives each
 * line to the message listener. As a receiver, it closes the session when the accessory is
 * detached.
 */
public final class UsbAccessoryConnection extends BroadcastReceiver implements InstrumentSession, Runnable {
    /**
     * All seven fields start null; descriptor doubles as the open flag that connect checks, and
     * output is set only after the accessory opens.
     */
    private UsbManager manager;
    private UsbAccessory accessory;
    private ParcelFileDescriptor descriptor;
    private OutputStream output;
    private MessageListener listener;
    private SimpleCallback closeListener;
    private SessionCallback openCallback;

    public UsbAccessoryConnection() {
        super();
        manager = null;
        accessory = null;
        descriptor = null;
        output = null;
        listener = null;
        closeListener = null;
        openCallback = null;
    }

    /*
     * Get the USB service and listen for the accessory being detached. Paired with unregister.
     */
    public final void register(Context context) {
        manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        context.registerReceiver(this, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
    }

    /*
     * Stop listening for the accessory being detached.
     */
    public final void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // Not registered.
            e.printStackTrace();
        }
    }

    /*
     * The accessory was detached: close the session, which ends the reading thread.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        disconnect();
    }

    /*
     * Open the first attached accessory. The callback always gets a result: 0 when the session is
     * open, 1 when there is no accessory, no permission or the open fails.
     */
    @Override
    public final boolean connect(SessionCallback callback) {
        // An open session is kept, since an accessory cannot be opened twice.
        if (descriptor != null) {
            callback.onResult(this, 0);
            return true;
        }
        // manager is null until register runs, so a connect before register gets the failure
        // result.
        UsbAccessory[] accessories = (manager == null) ? null : manager.getAccessoryList();
        // Only accessories[0] is considered; without permission for it the call fails and does not
        // ask for permission.
        if (accessories == null || accessories.length == 0 || !manager.hasPermission(accessories[0])) {
            // Answered at once: IvyActivity.onResume waits for this result.
            callback.onResult(this, 1);
            return false;
        }
        // accessory and openCallback reach run() through fields, so they must be set before the
        // thread starts.
        accessory = accessories[0];
        openCallback = callback;
        // Opens, reports, then reads on a new thread.
        new Thread(this).start();
        return true;
    }

    /*
     * Opens the accessory and reports, then runs for the duration of the session, giving each line
     * read to the message listener.
     */
    @Override
    public final void run() {
        // The callback is read once and the field cleared, so it serves exactly this open.
        SessionCallback callback = openCallback;
        openCallback = null;
        ParcelFileDescriptor pfd = null;
        try {
            // A thrown RuntimeException leaves pfd null, so a throw and a null return both report
            // 1.
            pfd = manager.openAccessory(accessory);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (pfd == null) {
            callback.onResult(this, 1);
            return;
        }
        FileDescriptor fd = pfd.getFileDescriptor();
        // Input and output share one file descriptor; output is published before descriptor, and
        // success is reported only after both are set, so send already works inside the callback.
        InputStream in = new FileInputStream(fd);
        output = new FileOutputStream(fd);
        descriptor = pfd;
        callback.onResult(this, 0);

        // As in LanConnection, each read is split on newlines alone.
        byte[] buffer = new byte[16384];
        int size;
        while (true) {
            try {
                size = in.read(buffer);
            } catch (IOException e) {
                Log.d("UsbIo", String.valueOf(e.getMessage()));
                break;
            }
            // A negative count is end of stream; either that or an IOException ends the loop and
            // leads to the close listener.
            if (size < 0) {
                break;
            }
            // split drops trailing empty pieces and trim removes a carriage return, so 'OK\r\n'
            // arrives as 'OK'; with no listener set, lines are read and discarded.
            for (String msg : new String(buffer, 0, size).split("\n")) {
                if (listener != null) {
                    listener.onMessage(msg.trim());
                }
            }
        }

        // The link is lost or closed: run the disconnect callback.
        if (closeListener != null) {
            closeListener.onDone();
        }
    }

    /*
     * Write a message with a terminating newline. With no accessory open, the message is dropped.
     */
    @Override
    public final void send(String message) {
        // Copied to a local so a disconnect that nulls output between the check and the write
        // cannot cause a null dereference.
        OutputStream out = output;
        if (out == null) {
            return;
        }
        try {
            // The bytes use the platform default charset, and each call adds exactly one newline,
            // so a message with its own newline becomes two lines.
            out.write(message.concat("\n").getBytes());
        } catch (IOException e) {
            // Write errors are only logged, as in LanConnection.
            e.printStackTrace();
        }
    }

    /*
     * Disconnect the session by closing the descriptor.
     */
    @Override
    public final void disconnect() {
        // Fields are cleared before closing, so connect and send see the session as closed at
        // once; a second call finds null and does nothing.
        ParcelFileDescriptor pfd = descriptor;
        descriptor = null;
        output = null;
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * Add a disconnect listener, called when the reading thread stops. Only one is kept; null
     * clears it.
     */
    @Override
    public final void setCloseListener(SimpleCallback callback) {
        closeListener = callback;
    }

    /*
     * Supply a delegate to receive all inbound lines.
     */
    @Override
    public final void setMessageListener(MessageListener l) {
        listener = l;
    }

    /*
     * End this process, so that a re-attached accessory can be opened again by a new one.
     */
    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
