/*
 * Registers a ContentObserver on external images. On each change it queries the newest image and
 * reports it when its path contains "screenshot" and it was added at or after the start time. Only
 * one observer is active at a time, and reports are made on the main thread.
 */
package io.agora.openlive.helper;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * While listening, watches the media store for new images and tells the listener the path of
 * each screenshot taken since listening began.
 */
public class ScreenShotHelper {

    public interface ScreenShotListener {
        void onScreenShot(String imagePath);
    }

    /**
     * Bound to the application context of the first caller; contexts passed to getInstance later
     * are ignored.
     */
    private static ScreenShotHelper instance;

    private final Context context;
    private ScreenShotListener listener;
    private ContentObserver observer;
    /**
     * Kept in seconds, not milliseconds, so it compares directly with DATE_ADDED, which the media
     * store keeps in seconds.
     */
    private long startSeconds;

    private ScreenShotHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScreenShotHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenShotHelper(context);
        }
        return instance;
    }

    public void setListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // Unregisters any earlier observer first, so repeated starts never stack observers.
        stopListen();
        startSeconds = System.currentTimeMillis() / 1000;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        // notifyForDescendants is true, so changes to individual image URIs under the collection
        // also fire onChange.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    private void checkLatestImage() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // No cursor or no rows means there is nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // Only the newest row is checked, and reported paths are not remembered, so several
            // change notifications for one image can report it more than once.
            if (path != null && cursor.getLong(1) >= startSeconds && listener != null
                    && path.toLowerCase(Locale.US).contains("screenshot")) {
                listener.onScreenShot(path);
            }
        } catch (SecurityException e) {
            // no permission to read the media store: nothing to watch
        }
    }
}
