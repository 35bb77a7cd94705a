package com.sellevo.ivy;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the socket for a LanConnection off the caller's thread. Reports 0 on success or 1 on
 * IOException.
 */
final class SocketConnector implements Runnable {
    final LanConnection connection;
    final String host;
    final int port;
    final SessionCallback callback;

    SocketConnector(LanConnection lanConnection, String ipAddress, int portNumber,
                    SessionCallback socketConnectCallback) {
        connection = lanConnection;
        host = ipAddress;
        port = portNumber;
        callback = socketConnectCallback;
    }

    @Override
    public final void run() {
        // Built here, so any host name lookup also happens off the caller's thread.
        InetSocketAddress sockAddress = new InetSocketAddress(host, port);

        // Close the old socket and open a new one.
        try {
            // Closing the previous socket ends any reader thread still using it. Its stream stops
            // being the session's input first, so that reader leaves the close listener alone.
            connection.input = null;
            connection.socket.close();
            connection.socket = new Socket();

            Socket socket = connection.socket;
            // TCP_NODELAY sends short commands at once instead of batching them.
            socket.setTcpNoDelay(true);
            // Blocks for up to connection.timeout ms, read when the connect begins.
            socket.connect(sockAddress, connection.timeout);

            connection.output = socket.getOutputStream();
            connection.input = socket.getInputStream();

            // Start a thread for our asynchronous listener.
            new Thread(connection).start();

            // Report success only if this is still the active connection request.
            if ((callback != null) && host.equals(connection.host) && port == connection.port) {
                // 0 means the socket is open.
                callback.onResult(connection, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If we get an error, it is only worth reporting if it was not intentionally due to
            // multiple open connection requests.
            if ((callback != null) && host.equals(connection.host) && port == connection.port) {
                // 1 means the socket could not be opened.
                callback.onResult(connection, 1);
            }
        }
    }
}
