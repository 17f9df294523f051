/*
 * Drives one pick through the system document chooser. pick starts it with REQUEST_PICK, and the
 * host activity must forward its onActivityResult here. The chosen content is then copied into the
 * cache directory as fileName plus an extension, and the copy's path goes to the image or video
 * listener. fileName is shared with subclasses, and each copy replaces a file of the same name.
 */
package com.obralix.nokalite.nokalite.widget.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture (type 1) or a picture or video (type 2) with the system picker, copies
 * it into the app's cache and hands its path to the image or video listener. The activity hands
 * its results on through onActivityResult.
 */
public class ImagePicker {

    /**
     * The host activity's result must carry this request code; onActivityResult ignores any other.
     */
    public static final int REQUEST_PICK = 7101;

    public interface PickListener {
        void onPicked(String path);
    }

    protected final Activity activity;
    /** Name (without extension) the next picked file is copied to. */
    protected String fileName = "picked";
    private PickListener imageListener;
    private PickListener videoListener;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setOnImagePickedListener(PickListener listener) {
        imageListener = listener;
    }

    public void setOnVideoPickedListener(PickListener listener) {
        videoListener = listener;
    }

    public void pick(int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type other than 2 falls back to images only.
        if (type == 2) {
            intent.setType("*/*");
            // The broad type, together with EXTRA_MIME_TYPES, lets the chooser offer both images
            // and videos.
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Where a video's cover frame is saved before it is uploaded. */
    public String getCoverPath() {
        return new File(activity.getCacheDir(), "cover.jpg").getPath();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled, foreign or empty results are dropped silently, and no listener is called.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The resolver's type is preferred; the intent's own type is used only when the resolver
        // gives null or an empty string.
        String type = activity.getContentResolver().getType(uri);
        if (TextUtils.isEmpty(type)) {
            type = data.getType();
        }
        // Content with no known type is treated as an image. For example, "video/mp4" is saved as
        // .mp4 for the video listener, and "image/png" is saved as .jpg for the image listener.
        boolean video = type != null && type.startsWith("video/");
        String path = copy(uri, video ? ".mp4" : ".jpg");
        PickListener listener = video ? videoListener : imageListener;
        // A failed copy or an unset listener means no callback at all.
        if (path != null && listener != null) {
            listener.onPicked(path);
        }
    }

    private String copy(Uri uri, String extension) {
        // The name only changes when fileName does, so an earlier copy with the same extension is
        // overwritten.
        File file = new File(activity.getCacheDir(), fileName + extension);
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until the end of the stream; try-with-resources closes both
            // streams.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
