/*
 * Null-tolerant checks for lists and maps, a deep list copy made by serialization round-trip,
 * checks of whether a dialog or activity can still be used, and a check that four media-related
 * runtime permissions are all granted.
 */
package com.obralix.nokalite.nokalite.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class AppUtils {
    public static boolean isValidIndex(List list, int index) {
        return (list != null) && (index >= 0) && (index < list.size());
    }

    public static boolean isListEmpty(List list) {
        return (list == null) || (list.isEmpty());
    }

    /**
     * Compares element by element, treating two null elements as equal. Two null lists are equal;
     * one null list is not. For example, [1, null] equals [1, null], while [1] against [1, 2] is
     * false because the second iterator still has an element.
     */
    public static boolean listsEqual(List list1, List list2) {
        if (list1 == list2)
            return true;
        if ((list1 == null) && (list2 == null))
            return true;
        if ((list1 == null) || (list2 == null))
            return false;
        ListIterator e1 = list1.listIterator();
        ListIterator e2 = list2.listIterator();
        while (e1.hasNext() && e2.hasNext()) {
            Object o1 = e1.next();
            Object o2 = e2.next();
            if (!(o1 == null ? o2 == null : o1.equals(o2)))
                return false;
        }
        // True only when both iterators ran out together, which means the lists have the same
        // length.
        return !(e1.hasNext() || e2.hasNext());
    }

    /**
     * Writes the list through Java serialization and reads it back. The list and every element
     * must be Serializable, or writeObject throws NotSerializableException, an IOException. The
     * returned cast is unchecked.
     */
    public static <T> List<T> deepCopyList(List<T> list)
            throws IOException, ClassNotFoundException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);

        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bais);
        return (List<T>) ois.readObject();
    }

    public static boolean isMapEmpty(Map map) {
        return (map == null) || (map.isEmpty());
    }

    /**
     * A dialog counts as usable only while showing. If its context wraps an Activity, that
     * activity must also be neither finishing nor destroyed. The dialog argument must be non-null.
     */
    public static boolean isDialogUsable(Dialog dialog) {
        boolean result  = false;
        if (dialog.isShowing()) {
            result = true;
            Context context = dialog.getContext();
            if (context != null) {
                if (context instanceof ContextWrapper) {
                    ContextWrapper contextWrapper = (ContextWrapper) context;
                    Context activity = contextWrapper.getBaseContext();
                    if (activity instanceof Activity) {
                        result = isActivityUsable((Activity) activity);
                    }
                }
            }
        }
        return result;
    }

    /**
     * False for null, finishing or destroyed activities.
     */
    public static boolean isActivityUsable(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!activity.isFinishing()) {
            return !activity.isDestroyed();
        }
        return false;
    }

    public static boolean hasMediaPermissions(Context context) {
        if (context == null)
            return false;

        // Any one of the four permissions missing makes the result false; a null context gives
        // false as well.
        boolean audio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean readSD = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean writeSD = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        return (audio && camera && readSD && writeSD);
    }
}
