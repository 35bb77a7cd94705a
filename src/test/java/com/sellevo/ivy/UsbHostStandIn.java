/*
 * USB host stand-in (test scope): Robolectric's UsbManager hands openAccessory a temporary file,
 * not a link. This shadow attaches an accessory and hands openAccessory a two-way descriptor: a
 * socket connected to the instrument stand-in on 127.0.0.1:5025.
 */
package com.sellevo.ivy;

import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import standin.InstrumentStandIn;

/**
 * The phone's USB host side, registered with {@code @Config(shadows = UsbHostStandIn.class)}. The
 * descriptor wraps the socket's own file descriptor number (found through /proc), so reads and
 * writes on it reach the instrument stand-in; closing it closes the socket, as a closed accessory
 * ends the link.
 */
@Implements(UsbManager.class)
public class UsbHostStandIn extends ShadowUsbManager {

    /** Attaches an instrument as an accessory, with the permission granted. */
    public void attach() {
        // The accessory's strings are fixed labels. openAccessory never reads its argument, so any
        // accessory gives the same link.
        UsbAccessory accessory = new UsbAccessory("Stand-in", "SMU", "instrument stand-in", "1.0", "", "0");
        setAttachedUsbAccessory(accessory);
        // With the permission granted, the app's permission check for this accessory passes
        // without any request.
        grantPermission(accessory);
    }

    @Implementation
    @Override
    protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
        try {
            final Socket socket = new Socket(InetAddress.getLoopbackAddress(), InstrumentStandIn.DEFAULT_PORT);
            FileDescriptor fd = new FileDescriptor();
            // FileDescriptor has no public way to set its number, so reflection writes the private
            // fd field. The new descriptor then shares the number that the socket already owns.
            Field number = FileDescriptor.class.getDeclaredField("fd");
            number.setAccessible(true);
            number.setInt(fd, descriptorNumber(socket));
            // The anonymous subclass ties the socket's lifetime to the descriptor that the app
            // holds and closes.
            return new ParcelFileDescriptor(fd) {
                @Override
                public void close() throws IOException {
                    super.close();
                    // Wakes a read blocked on the descriptor, then releases the socket.
                    socket.shutdownInput();
                    socket.close();
                }
            };
        } catch (IOException | ReflectiveOperationException e) {
            // A failure to connect, to find the number or to reach the field becomes an unchecked
            // exception, so the app gets no descriptor.
            throw new IllegalStateException("no link to the instrument stand-in", e);
        }
    }

    /** The number of the socket's descriptor: its inode from /proc/net, then its /proc/self/fd entry. */
    private static int descriptorNumber(Socket socket) throws IOException {
        // The port becomes four upper-case hex digits, as in the local-address column of
        // /proc/net/tcp. For example, port 40000 becomes ":9C40".
        String local = String.format(":%04X", socket.getLocalPort());
        String link = null;
        // Both tables are read because the socket may be listed as IPv4 or IPv6. A later match
        // overwrites an earlier one.
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            for (String line : Files.readAllLines(Paths.get(table))) {
                // Column 1 is the local address:port and column 9 is the socket's inode. In the
                // header line column 1 is "local_address", which never ends with a port, so the
                // header never matches.
                String[] fields = line.trim().split("\\s+");
                if (fields[1].endsWith(local)) {
                    link = "socket:[" + fields[9] + "]";
                }
            }
        }
        // Each socket entry in /proc/self/fd is a symbolic link that reads "socket:[inode]", so
        // the entry matching the link built above names the number. If no inode was found, link
        // stays null, nothing equals it, and the IOException below follows.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path entry : fds) {
                try {
                    if (Files.readSymbolicLink(entry).toString().equals(link)) {
                        // The entry's file name is the descriptor number itself; for example,
                        // /proc/self/fd/57 gives 57.
                        return Integer.parseInt(entry.getFileName().toString());
                    }
                } catch (IOException e) {
                    // closed meanwhile
                }
            }
        }
        throw new IOException("no descriptor for " + socket);
    }
}
