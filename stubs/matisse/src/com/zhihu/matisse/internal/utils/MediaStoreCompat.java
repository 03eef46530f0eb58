// Stand-in for Matisse (com.zhihu.matisse.internal.utils.MediaStoreCompat): takes a photo with the
// device's camera app into a new file (shared through the capture strategy's FileProvider).
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {
    private final Activity activity;
    private CaptureStrategy captureStrategy;
    private Uri currentPhotoUri;
    private String currentPhotoPath;

    public MediaStoreCompat(Activity activity) {
        this.activity = activity;
    }

    public void setCaptureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
    }

    public void dispatchCaptureIntent(Context context, int requestCode) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        File photoFile;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        currentPhotoPath = photoFile.getAbsolutePath();
        currentPhotoUri = FileProvider.getUriForFile(activity, captureStrategy.authority, photoFile);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, currentPhotoUri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(capture, requestCode);
    }

    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    private File createImageFile() throws IOException {
        String name = String.format("JPEG_%s.jpg", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        File dir = captureStrategy != null && captureStrategy.isPublic
                ? activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : new File(activity.getFilesDir(), "Pictures");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        return new File(dir, name);
    }
}
