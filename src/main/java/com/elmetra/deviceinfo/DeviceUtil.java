/*
 * Gathers device facts through plain static calls that share no state. Total memory comes from
 * /proc/meminfo; an interface's hardware address and the first usable IP address come from
 * java.net's interface list; the Android id comes from secure settings. Read failures are printed
 * and turned into an empty string or null rather than thrown.
 */
package com.elmetra.deviceinfo;

import android.content.Context;
import android.provider.Settings;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Reads memory, network and identity facts from the device.
 */
public class DeviceUtil {

    /**
     * MemTotal of /proc/meminfo as a readable size such as "3.80 GB", or "" when it can't be read.
     */
    public static String getTotalMemory(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // For example "MemTotal:        3985220 kB".
                    long kiloBytes = Long.parseLong(line.replaceAll("\\D+", ""));
                    // Stripping the non-digits from the sample leaves 3985220, which times 1024 is
                    // 4080865280 bytes. A line with no digits makes parseLong throw
                    // NumberFormatException, which is caught below.
                    return Formatter.formatFileSize(context, kiloBytes * 1024);
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The interface's hardware address as "aa:bb:cc:dd:ee:ff", or null when it has none.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // getByName gives null for an unknown name, and an interface may have no hardware
            // address; both cases end in null.
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // Formatting a byte with %02x prints its unsigned value, so -1 becomes "ff" and 10
                // becomes "0a".
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The first address of an interface that is up and not loopback, IPv4 or IPv6 as asked (IPv6
     * without its zone), or "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // instanceof binds tighter than ==, so this keeps IPv4 addresses when useIPv4
                    // is true and all other addresses when it is false; the first match in
                    // enumeration order wins.
                    if (address instanceof Inet4Address == useIPv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // An IPv6 link-local address such as fe80::1%wlan0 comes back as fe80::1.
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
