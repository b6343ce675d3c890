/*
 * Stand-in for the host framework's ClusterNodeUtils (the host can't be had; see README): the
 * addresses of the machine this node runs on.
 */
package com.talbero.framework.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class ClusterNodeUtils {

    private ClusterNodeUtils() {
    }

    public static String getHostAddress() {
        return localHost().getHostAddress();
    }

    /**
     * The MAC address of the host address's interface, empty where it has none (loopback).
     */
    public static String getMacAddress() {
        try {
            NetworkInterface nic = NetworkInterface.getByInetAddress(localHost());
            byte[] mac = nic == null ? null : nic.getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (int i = 0; mac != null && i < mac.length; i++) {
                text.append(i == 0 ? "" : "-").append(String.format("%02X", mac[i]));
            }
            return text.toString();
        } catch (SocketException e) {
            return "";
        }
    }

    private static InetAddress localHost() {
        try {
            return InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }
}
