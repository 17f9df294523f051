/*
 * Adapts ImagePicker for callers. init gives the next copied file a fresh random name,
 * launchPicker starts the system picker, and setPathCallback forwards image paths to a
 * PickCallback.
 */
package com.obralix.nokalite.nokalite.widget.imagepicker;

import android.app.Activity;

import com.obralix.nokalite.nokalite.widget.picker.ImagePicker;

import java.util.UUID;

/**
 * An ImagePicker whose photos are kept under a new random name each time init() runs, so earlier
 * picks stay while more are picked.
 */
public class PhotoPickerRandom extends ImagePicker {

    public interface PickCallback {
        void onPathReady(String path);
    }

    public PhotoPickerRandom(Activity activity) {
        super(activity);
    }

    public void init() {
        // Call this before each pick. Without it the previous name is reused, and the new copy
        // overwrites the earlier file.
        fileName = "photo_" + UUID.randomUUID();
    }

    public void launchPicker(int type) {
        pick(type);
    }

    public void setPathCallback(final PickCallback callback) {
        // Only image picks reach the callback. Video picks go to the video listener, which this
        // class never sets.
        setOnImagePickedListener(new PickListener() {
            @Override
            public void onPicked(String path) {
                callback.onPathReady(path);
            }
        });
    }
}
