// Stands in for android.support.v4.app.ActivityCompat of the Android Support Library (support-compat), which
// ARouter 1.5.2 (com.alibaba:arouter-api, built before AndroidX) calls to start a route's activity. An Android
// build rewrites those calls to androidx (Jetifier); here this class hands them on to androidx.core the same way.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class ActivityCompat {

    public static void startActivity(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
