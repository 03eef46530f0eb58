package com.belvitro.obridex.ui.community;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A numeric address the way a device reads one. Robolectric's own shadow of libcore's InetAddressUtils
 * resolves the text ({@code InetAddress.getByName}), so under it a host name such as {@code localhost} counts
 * as numeric ({@code android.net.InetAddresses.isNumericAddress}); the OSS client then takes the endpoint for
 * an IP and sends its requests with the Host header of its ipWithHeader setting, which the app leaves unset.
 * On a device only an IPv4 or IPv6 literal is numeric: this shadow answers so.
 * Use it with {@code @Config(shadows = ShadowNumericAddress.class)}.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddress {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9]{1,3}(\\.[0-9]{1,3}){3}") || address.matches("\\[?[0-9A-Fa-f:.%]*:[0-9A-Fa-f:.%]*]?"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
