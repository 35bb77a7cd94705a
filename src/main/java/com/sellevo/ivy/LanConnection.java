package com.sellevo.ivy;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Socket session to an instrument. connect() opens the socket on its own thread. run() then reads
 * on another thread, giving the line after a marker to sendAndWait and other lines to the message
 * listener.
 */
public final class LanConnection implements InstrumentSession, Runnable {
    /*
     * Communication elements
     */
    Socket socket;
    String host;
    int port;
    int timeout;
    OutputStream output;
    InputStream input;
    private MessageListener listener;
    private BlockingQueue responses;
    private String pendingMarker;
    private SimpleCallback closeListener;

    public LanConnection() {
        socket = new Socket();
        output = null;
        input = null;
        host = null;
        // Port starts at 23 until resetPort() switches it to 5025. The connect timeout defaults to
        // 60000 ms.
        port = 23;
        timeout = 60000;
        listener = null;
        responses = null;
        pendingMarker = null;
        closeListener = null;
    }

    /*
     * Set the socket destination address.
     */
    public final void setHost(String ip) {
        host = ip;
    }

    /*
     * Return the socket host address.
     */
    public final String getHost() {
        return host;
    }

    /*
     * Switch the socket port to 5025 (the initial port is 23).
     */
    public final void resetPort() {
        port = 5025;
    }

    /*
     * Set the socket timeout time.
     */
    public final void setTimeout(int t) {
        timeout = t;
    }

    /*
     * Execute the connection request.
     */
    @Override
    public final boolean connect(SessionCallback listener) {
        // Make a new thread to create the socket.
        Thread th = new Thread(null, new SocketConnector(this, host, port,
                listener));
        th.start();
        // Return immediately.
        return true;
    }

    /*
     * Write to the socket synchronously.
     *
     * Do not allow overlapping calls in the same thread.
     */
    @Override
    public final void send(String message) {
        // Because socket writes can block for a long time, we
        // make a new thread and wait for that to return.
        Thread th = new Thread(null, new SocketWriter(this, message));
        th.start();
        try {
            th.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*
     * Supply a delegate to receive all future (unclaimed) inbound packets.
     */
    @Override
    public final void setMessageListener(MessageListener l) {
        listener = l;
    }

    /*
     * Send a query and wait up to timeoutMs milliseconds for its reply.
     *
     * We write a marker first; the first line read after the marker is
     * taken as the response.
     */
    public final String sendAndWait(String query, int timeoutMs) {
        // Mark the message stream and query until the marker.
        String marker = Long.toHexString(System.currentTimeMillis());
        // Set before anything is sent so the reader thread can spot the marker line. Each call
        // gets a fresh queue.
        pendingMarker = marker;
        responses = new LinkedBlockingQueue();

        // errors suppressed while we probe
        send("_se = localnode.showerrors localnode.showerrors = 0 print('" + marker + "') ");
        send(query);

        // Wait for replies.
        String nextResponse;
        try {
            // Null if no line arrives within timeoutMs. Only the first line after the marker is
            // returned.
            nextResponse = (String) responses.poll(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            nextResponse = null;
        }

        // errors restored
        send("localnode.showerrors = _se");
        return nextResponse;
    }

    /*
     * Runs on a thread for the duration of the socket connection and
     * dispatches the replies read from it.
     */
    @Override
    public final void run() {
        // Each read is split on newlines alone, so a line spread over two reads arrives as two
        // messages.
        byte[] sockBuffer = new byte[16384];
        String message;
        String[] messages;
        int size;
        boolean isWaiting;
        // The stream this reader started on; a later connect() gives the session a new one.
        InputStream stream = input;

        isWaiting = false;
        size = 0;
        while (size >= 0) {
            // If we get an exception or the end of the stream, then the remote
            // connection has closed and there is no point listening any more.
            try {
                size = stream.read(sockBuffer);
            } catch (IOException e) {
                Log.d("LanIo", e.getMessage());
                break;
            }
            if (size < 0) {
                break;
            }

            // Copy partial data into the return string, decoding only the bytes
            // read and discarding unused buffer bytes.
            message = new String(sockBuffer, 0, size);
            messages = message.split("\n");
            for (String msg : messages) {
                // Trimming also removes the '\r' of CRLF replies before the marker comparison.
                msg = msg.trim();
                if ((pendingMarker != null) && msg.equals(pendingMarker)) {
                    // Marker found; the next line is the response. Tested first, so a reply that
                    // never came to an earlier marker cannot swallow this one.
                    pendingMarker = null;
                    isWaiting = true;
                } else if (isWaiting) {
                    // If we are in the middle of a synchronous read, put this
                    // message into the response queue.
                    responses.add(msg);
                    // Exactly one line is queued per marker.
                    isWaiting = false;
                } else if (listener != null) {
                    // Otherwise, an async listener should handle the output.
                    listener.onMessage(msg);
                }
            }
        }

        // If we arrive here due to loss of connection, then run the disconnect callback, unless a
        // later connect() replaced this reader's stream.
        if ((closeListener != null) && (stream == input)) {
            closeListener.onDone();
        }
    }

    /*
     * Disconnect the session.
     */
    @Override
    public final void disconnect() {
        // Closing the socket makes the blocked read in run() throw, ending the reader thread.
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * Add a disconnect listener, called when the reading thread stops.
     */
    @Override
    public final void setCloseListener(SimpleCallback completionListener) {
        // Only one listener is kept. A later call replaces it.
        closeListener = completionListener;
    }
}
