package common.device.id;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: Android's ANDROID_ID, else an id made once and kept in preferences.
 */
public final class DeviceIdUtils {
    private static String deviceId;

    private DeviceIdUtils() {
    }

    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            id = sp.getString("id", null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                sp.edit().putString("id", id).apply();
            }
        }
        deviceId = id;
        return id;
    }
}
