/*
 * Reports device facts: the OS release string, the model name, a non-loopback local IP address,
 * and whether a given package name is installed.
 */
package com.belvitro.obridex.format

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

object DeviceInfo {
    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    /**
     * Walks every address of every interface and overwrites hostIp each time, so the last
     * non-loopback address found wins, and it may be IPv6. When none is found or SocketException
     * is caught, null.toString() returns the literal text "null".
     */
    fun getLocalIpAddress(): String {
        var hostIp: String? = null
        try {
            val nis: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (nis.hasMoreElements()) {
                val ni = nis.nextElement()
                val ias = ni.inetAddresses
                while (ias.hasMoreElements()) {
                    val ia = ias.nextElement()
                    // 过滤掉回环地址
                    if (!ia.isLoopbackAddress) {
                        hostIp = ia.hostAddress
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return hostIp.toString()
    }

    /**
     * 查看有无安装三方应用
     */
    fun isAppInstalled(context: Context, appPackageName: String): Boolean {
        try {
            // Lists the installed packages and compares each package name for exact equality. Any
            // exception is printed and the method returns false.
            val packageInfos: List<PackageInfo>? = context.getPackageManager().getInstalledPackages(0)
            if (packageInfos != null) {
                for (i in packageInfos) {
                    if (appPackageName == i.packageName) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

}
