/*
 * Returns the device's IPv4 address as dotted text. getIpAddress2 prefers the address of the
 * current Wi-Fi connection from WifiManager and falls back to scanning network interfaces. The
 * Wi-Fi address arrives as an int with the first octet in its lowest byte, which formatIpAddress
 * unpacks. The scan returns the first Inet4Address it meets, or null.
 */
package com.belvitro.obridex.format;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpAddressUtil
{
    /**
     * WiFi开启且已连接时使用WifiManager.getConnectionInfo()获取IP地址，否则通过NetworkInterface获取IPv4地址
     */
    public static String getIpAddress2(Context context) {
       WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
       if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                // An address of 0 is treated as not connected, so control drops to the interface
                // scan.
                if (ipAddress != 0) {
                    return formatIpAddress(ipAddress);
                }
            }
            // With Wi-Fi off or not connected, the first IPv4 address found on any interface is returned instead.
            return getIpv4Address();
        }
        else {
            // Without a WifiManager, the interface scan is the only source.
            return getIpv4Address();
        }
    }

    /**
     * 遍历所有的网络接口，返回找到的第一个IPv4地址
     */
    private static String getIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces are not filtered by state or type, so a loopback address is
                    // returned if it comes first in the enumeration.
                    if (inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
        // Null here and in the catch means no IPv4 address was found, and getIpAddress2 hands that
        // null on to its caller.
        return null;
    }

    private static String formatIpAddress(int ipAddress) {
        // The lowest byte comes first, so 0x0201A8C0 yields 192.168.1.2. Each shift is masked with
        // 0xFF, so even the sign-extended top byte of a negative int gives 0 to 255.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }
}
