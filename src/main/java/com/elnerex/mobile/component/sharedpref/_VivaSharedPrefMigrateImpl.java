/*
 * Moves values lazily from an old preference file into a new one behind a single IVivaSharedPref.
 * Each setter first deletes the key from the old store, then writes only to the new one. Each
 * getter prefers the new store. When only the old store has the key, the getter copies the old
 * value into the new store; in either case it removes the key from the old store, so each key
 * migrates on first read. remove, removeSecure and clear act on both stores, while contains looks
 * only at the new store.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

import androidx.annotation.Nullable;

class _VivaSharedPrefMigrateImpl implements IVivaSharedPref {
    /**
     * Target store; once migration is done, all reads and writes are served from here.
     */
    private IVivaSharedPref mNewVivaSharedPref;
    /**
     * Source store; entries are only ever removed from it, never added.
     */
    private IVivaSharedPref mOldSharedPreferences;

    _VivaSharedPrefMigrateImpl(Context context, String fileName) {
        mNewVivaSharedPref = new _VivaSharedPref(context, fileName);
        // Each _VivaSharedPref constructor reports its file size to the monitor listener, so
        // building this object reports both files.
        mOldSharedPreferences = new _VivaSharedPref(context, context.getPackageName() + "_preferences");
    }

    /**
     * Lets the caller name any old file instead of the default one.
     */
    _VivaSharedPrefMigrateImpl(Context context, String fileName, String oldFileName) {
        mNewVivaSharedPref = new _VivaSharedPref(context, fileName);
        mOldSharedPreferences = new _VivaSharedPref(context, oldFileName);
    }

    @Override
    public void setString(String key, @Nullable String value) {
        // The old copy is discarded rather than updated, so after any write the key exists only in
        // the new store.
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setString(key, value);
    }

    @Override
    public void setInt(String key, int value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setInt(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setLong(key, value);
    }

    @Override
    public void setFloat(String key, float value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setFloat(key, value);
    }

    @Override
    public void setBoolean(String key, boolean value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setBoolean(key, value);
    }

    @Override
    public String getString(String key, @Nullable String defaultValue) {
        // Starts at defaultValue so that it is returned when neither store has the key.
        String string = defaultValue;
        // Captured once up front, because the copy below adds the key to the new store and a later
        // check would give a different answer.
        boolean hasNewValue = mNewVivaSharedPref.contains(key);
        if (hasNewValue) {
            string = mNewVivaSharedPref.getString(key, defaultValue);
        }
        // Example: old holds "name"="a" and new lacks it, so "a" is returned, written to new and
        // deleted from old. If new already holds "b", then "b" is returned and the old "a" is
        // simply dropped.
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                string = mOldSharedPreferences.getString(key, defaultValue);
                mNewVivaSharedPref.setString(key, string);
            }
            mOldSharedPreferences.remove(key);
        }
        return string;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        int i = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.contains(key);
        if (hasNewValue) {
            i = mNewVivaSharedPref.getInt(key, defaultValue);
        }
        // Same flow as getString: with old "count"=7 and new empty, 7 is returned and copied. The
        // next call finds 7 in the new store and skips the old one, which no longer has the key.
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                // If the old store holds this key as another type, SharedPreferences throws
                // ClassCastException here and it reaches the caller, leaving both stores
                // unchanged.
                i = mOldSharedPreferences.getInt(key, defaultValue);
                mNewVivaSharedPref.setInt(key, i);
            }
            mOldSharedPreferences.remove(key);
        }
        return i;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        long l = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.contains(key);
        if (hasNewValue) {
            l = mNewVivaSharedPref.getLong(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                l = mOldSharedPreferences.getLong(key, defaultValue);
                mNewVivaSharedPref.setLong(key, l);
            }
            mOldSharedPreferences.remove(key);
        }
        return l;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        float f = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.contains(key);
        if (hasNewValue) {
            f = mNewVivaSharedPref.getFloat(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                f = mOldSharedPreferences.getFloat(key, defaultValue);
                mNewVivaSharedPref.setFloat(key, f);
            }
            mOldSharedPreferences.remove(key);
        }
        return f;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean b = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.contains(key);
        if (hasNewValue) {
            b = mNewVivaSharedPref.getBoolean(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                b = mOldSharedPreferences.getBoolean(key, defaultValue);
                mNewVivaSharedPref.setBoolean(key, b);
            }
            mOldSharedPreferences.remove(key);
        }
        return b;
    }

    @Override
    public void remove(String key) {
        // Removing from both stores keeps a later read from bringing the value back out of the old
        // file.
        mOldSharedPreferences.remove(key);
        mNewVivaSharedPref.remove(key);
    }

    @Override
    public void setSecureString(String key, @Nullable String value) {
        // Same order as the plain setters: discard the old entry, then write the encrypted entry
        // to the new store.
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureString(key, value);
    }

    @Override
    public void setSecureInt(String key, int value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureInt(key, value);
    }

    @Override
    public void setSecureLong(String key, long value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureLong(key, value);
    }

    @Override
    public void setSecureFloat(String key, float value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureFloat(key, value);
    }

    @Override
    public void setSecureBoolean(String key, boolean value) {
        if (mOldSharedPreferences.contains(key)) {
            mOldSharedPreferences.remove(key);
        }
        mNewVivaSharedPref.setSecureBoolean(key, value);
    }

    @Override
    public String getSecureString(String key, @Nullable String defaultValue) {
        String string = defaultValue;
        // Presence in the new store is tested with containsSecureKey, which looks for the
        // encrypted key name.
        boolean hasNewValue = mNewVivaSharedPref.containsSecureKey(key);
        if (hasNewValue) {
            string = mNewVivaSharedPref.getSecureString(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                // The old value is read through the old store's secure getter and re-encrypted
                // into the new store, so getSecureString can read the migrated entry.
                string = mOldSharedPreferences.getSecureString(key, defaultValue);
                mNewVivaSharedPref.setSecureString(key, string);
            }
            mOldSharedPreferences.remove(key);
        }
        return string;
    }

    @Override
    public int getSecureInt(String key, int defaultValue) {
        int i = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.containsSecureKey(key);
        if (hasNewValue) {
            i = mNewVivaSharedPref.getSecureInt(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                // Any failure inside getSecureInt comes back as defaultValue, and that value is
                // then written to the new store as the migrated value.
                i = mOldSharedPreferences.getSecureInt(key, defaultValue);
                mNewVivaSharedPref.setSecureInt(key, i);
            }
            mOldSharedPreferences.remove(key);
        }
        return i;
    }

    @Override
    public long getSecureLong(String key, long defaultValue) {
        long l = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.containsSecureKey(key);
        if (hasNewValue) {
            l = mNewVivaSharedPref.getSecureLong(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                l = mOldSharedPreferences.getSecureLong(key, defaultValue);
                mNewVivaSharedPref.setSecureLong(key, l);
            }
            mOldSharedPreferences.remove(key);
        }
        return l;
    }

    @Override
    public float getSecureFloat(String key, float defaultValue) {
        float f = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.containsSecureKey(key);
        if (hasNewValue) {
            f = mNewVivaSharedPref.getSecureFloat(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                f = mOldSharedPreferences.getSecureFloat(key, defaultValue);
                mNewVivaSharedPref.setSecureFloat(key, f);
            }
            mOldSharedPreferences.remove(key);
        }
        return f;
    }

    @Override
    public boolean getSecureBoolean(String key, boolean defaultValue) {
        boolean b = defaultValue;
        boolean hasNewValue = mNewVivaSharedPref.containsSecureKey(key);
        if (hasNewValue) {
            b = mNewVivaSharedPref.getSecureBoolean(key, defaultValue);
        }
        if (mOldSharedPreferences.contains(key)) {
            if (!hasNewValue) {
                // For booleans, an unreadable old value decrypts to null and parses as false, so
                // false is copied, not defaultValue.
                b = mOldSharedPreferences.getSecureBoolean(key, defaultValue);
                mNewVivaSharedPref.setSecureBoolean(key, b);
            }
            mOldSharedPreferences.remove(key);
        }
        return b;
    }

    @Override
    public void removeSecure(String key) {
        // As with remove, clearing both stores stops the next read from copying the value back
        // from the old file.
        mOldSharedPreferences.remove(key);
        mNewVivaSharedPref.removeSecure(key);
    }

    @Override
    public boolean contains(String key) {
        // Keys still waiting in the old store are not reported until a getter migrates them.
        return mNewVivaSharedPref.contains(key);
    }

    @Override
    public boolean containsSecureKey(String key) {
        try {
            // Encrypting here and calling the plain contains gives the same answer as the new
            // store's containsSecureKey, since both look up the same ciphertext name.
            String encryptionKey = AESUtil.encrypt(key);
            return mNewVivaSharedPref.contains(encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clear() {
        // Clears the old file too, so nothing can be migrated back afterwards.
        mOldSharedPreferences.clear();
        mNewVivaSharedPref.clear();
    }
}
