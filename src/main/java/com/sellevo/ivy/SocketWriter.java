/*
 * Writes one message plus a newline to the connection's output stream; LanConnection.send runs it
 * on its own thread and joins it. A null stream writes nothing, and write errors are only printed.
 */
package com.sellevo.ivy;

import java.io.IOException;

final class SocketWriter implements Runnable {
    final LanConnection connection;
    final String message;

    SocketWriter(LanConnection lanConnection, String output) {
        connection = lanConnection;
        message = output;
    }

    @Override
    public final void run() {
        try {
            // Write the message with a terminating newline.
            if (connection.output != null) {
                connection.output.write(message.concat("\n").getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
