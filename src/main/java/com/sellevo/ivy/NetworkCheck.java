/*
 * The static isReachable creates a private instance, runs its connect on a new thread, joins that
 * thread and reads the result field the thread wrote. run opens an unconnected socket, tries a
 * 1500 ms connect and always closes the socket.
 */
package com.sellevo.ivy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tells whether the network is reachable by opening a TCP connection to a host's port 53. The
 * Java system property ivy.checkHost, when set, replaces the host asked for.
 */
public final class NetworkCheck implements Runnable {
    final String host;
    boolean reachable;

    private NetworkCheck(String host) {
        this.host = host;
        reachable = false;
    }

    /**
     * Blocks up to about 1.5 s. The connect runs on its own thread, so this may be called from the
     * UI thread.
     */
    public static boolean isReachable(String host) {
        NetworkCheck check = new NetworkCheck(System.getProperty("ivy.checkHost", host));
        Thread th = new Thread(check);
        th.start();
        try {
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // An interrupted wait is reported as unreachable.
            return false;
        }
        // join makes the thread's write to reachable visible here.
        return check.reachable;
    }

    @Override
    public final void run() {
        Socket socket = new Socket();
        try {
            // Only whether a TCP connection opens matters; nothing is sent over it.
            socket.connect(new InetSocketAddress(host, 53), 1500);
            reachable = true;
        } catch (Exception e) {
            // Any failure, including an unknown host, counts as unreachable.
            reachable = false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
