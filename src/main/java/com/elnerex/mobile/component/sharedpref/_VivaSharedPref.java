/*
 * Wraps one SharedPreferences file behind IVivaSharedPref. Plain methods pass keys and values
 * straight through. Secure methods encrypt both key and value with AESUtil and store the result as
 * a string, so secure entries sit in the same file under ciphertext names and are found again by
 * re-encrypting the plain key. Each write opens a new editor and commits with apply(), which
 * persists asynchronously. A static listener shared by every instance is told the file size each
 * time an instance is built, if a listener is set.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

class _VivaSharedPref implements IVivaSharedPref {

    /**
     * Static, so setting it affects every later construction; instances built before it is set
     * report nothing.
     */
    private static SPMonitorListener spMonitorListener;
    private SharedPreferences mPreferences;
    /**
     * Holds only the most recent editor; each write replaces it, so no state carries between
     * calls.
     */
    private SharedPreferences.Editor mEditor;

    _VivaSharedPref(Context context, String fileName) {
        // Rejects both null and empty names before any file is opened.
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalStateException("File name cannot be null!");
        }
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        if(spMonitorListener!=null){
            // Size is read from disk at construction, so a file that has never been written yet
            // reports -1.
            spMonitorListener.onFileSize(fileName,SharedPrefUtil.getSPFileSize(context, fileName));
        }
    }

    static void setSpMonitorListener(SPMonitorListener spListener) {
        spMonitorListener = spListener;
    }

    @Override
    public void setString(String key, @Nullable String value) {
        mEditor = mPreferences.edit();
        // apply() returns before the write reaches disk, but reads through mPreferences see the
        // new value at once.
        mEditor.putString(key, value).apply();
    }

    @Override
    public void setInt(String key, int value) {
        mEditor = mPreferences.edit();
        mEditor.putInt(key, value).apply();
    }

    @Override
    public void setLong(String key, long value) {
        mEditor = mPreferences.edit();
        mEditor.putLong(key, value).apply();
    }

    @Override
    public void setFloat(String key, float value) {
        mEditor = mPreferences.edit();
        mEditor.putFloat(key, value).apply();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        mEditor = mPreferences.edit();
        mEditor.putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, @Nullable String defaultValue) {
        // As in the other plain getters, a key stored with another type makes SharedPreferences
        // throw ClassCastException.
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        mEditor = mPreferences.edit();
        mEditor.remove(key).apply();
    }

    @Override
    public void setSecureString(String key, @Nullable String value) {
        mEditor = mPreferences.edit();
        try {
            // Key encryption is deterministic, so the same plain key always maps to the same
            // stored name.
            String encryptionKey = AESUtil.encrypt(key);
            // A null value makes encrypt throw. The catch below swallows it, nothing is applied,
            // and any earlier entry stays.
            String encryptionValue = AESUtil.encrypt(value);
            mEditor.putString(encryptionKey, encryptionValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSecureInt(String key, int value) {
        mEditor = mPreferences.edit();
        try {
            String encryptionKey = AESUtil.encrypt(key);
            // Numbers and booleans are stored as their String.valueOf text before encryption (42
            // becomes "42") and are parsed back on read.
            String encryptionValue = AESUtil.encrypt(String.valueOf(value));
            mEditor.putString(encryptionKey, encryptionValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSecureLong(String key, long value) {
        mEditor = mPreferences.edit();
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = AESUtil.encrypt(String.valueOf(value));
            mEditor.putString(encryptionKey, encryptionValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSecureFloat(String key, float value) {
        mEditor = mPreferences.edit();
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = AESUtil.encrypt(String.valueOf(value));
            mEditor.putString(encryptionKey, encryptionValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSecureBoolean(String key, boolean value) {
        mEditor = mPreferences.edit();
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = AESUtil.encrypt(String.valueOf(value));
            mEditor.putString(encryptionKey, encryptionValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSecureString(String key, @Nullable String defaultValue) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            // Secure entries are always strings, so getString is used whatever the logical type.
            String encryptionValue = mPreferences.getString(encryptionKey, null);
            if (encryptionValue == null) {
                return defaultValue;
            }
            // If decryption fails, decrypt returns null, and that null is returned instead of
            // defaultValue.
            return AESUtil.decrypt(encryptionValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when encrypting the key throws; unlike the typed getters, this returns
        // null, not defaultValue.
        return null;
    }

    @Override
    public int getSecureInt(String key, int defaultValue) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = mPreferences.getString(encryptionKey, null);
            if (encryptionValue == null) {
                return defaultValue;
            }
            // An undecryptable value gives null, parseInt throws NumberFormatException, and the
            // catch returns defaultValue; text that is not an int takes the same path.
            return Integer.parseInt(AESUtil.decrypt(encryptionValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public long getSecureLong(String key, long defaultValue) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = mPreferences.getString(encryptionKey, null);
            if (encryptionValue == null) {
                return defaultValue;
            }
            return Long.parseLong(AESUtil.decrypt(encryptionValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public float getSecureFloat(String key, float defaultValue) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = mPreferences.getString(encryptionKey, null);
            if (encryptionValue == null) {
                return defaultValue;
            }
            return Float.parseFloat(AESUtil.decrypt(encryptionValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public boolean getSecureBoolean(String key, boolean defaultValue) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            String encryptionValue = mPreferences.getString(encryptionKey, null);
            if (encryptionValue == null) {
                return defaultValue;
            }
            // Boolean.parseBoolean never throws: null, or any text other than "true" ignoring
            // case, yields false rather than defaultValue.
            return Boolean.parseBoolean(AESUtil.decrypt(encryptionValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    @Override
    public void removeSecure(String key) {
        mEditor = mPreferences.edit();
        try {
            String encryptionKey = AESUtil.encrypt(key);
            mEditor.remove(encryptionKey).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean contains(String key) {
        // Checks the plain key only; entries written by the secure setters live under encrypted
        // names and are not found here.
        return mPreferences.contains(key);
    }

    @Override
    public boolean containsSecureKey(String key) {
        try {
            String encryptionKey = AESUtil.encrypt(key);
            return mPreferences.contains(encryptionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void clear() {
        // Removes plain and secure entries alike, since both share this file.
        mPreferences.edit().clear().apply();
    }
}
