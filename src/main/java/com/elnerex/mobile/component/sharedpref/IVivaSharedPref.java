package com.elnerex.mobile.component.sharedpref;

import androidx.annotation.Nullable;

/**
 * Key-value storage over one SharedPreferences file. Plain setters and getters use the key as
 * given. Secure setters and getters store the value as an encrypted string under an encrypted form
 * of the key. Because of this, a plain entry and a secure entry with the same name are separate
 * entries. A secure entry must be read with the secure getter, and the secure getters return their
 * value by parsing the decrypted text. contains sees only plain keys, and containsSecureKey is
 * needed for secure ones. Getters return defaultValue when the key is absent. Instances come from
 * the VivaSharedPref factory, either as a single file or as a migrating pair of files.
 */
public interface IVivaSharedPref {

    /**
     * Save string to SharedPreferences
     *
     * @param key   Identifier
     * @param value string
     */
    void setString(String key, @Nullable String value);

    /**
     * Save int to SharedPreferences
     *
     * @param key   Identifier
     * @param value int
     */
    void setInt(String key, int value);

    /**
     * Save long to SharedPreferences
     * @param key Identifier
     * @param value long
     */
    void setLong(String key, long value);

    /**
     * Save float to SharedPreferences
     *
     * @param key   Identifier
     * @param value float
     */
    void setFloat(String key, float value);

    /**
     * save boolean to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setBoolean(String key, boolean value);

    /**
     * Get a piece of SharedPreferences String
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    String getString(String key, @Nullable String defaultValue);

    /**
     * Get a piece of SharedPreferences int
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    int getInt(String key, int defaultValue);

    /**
     * Get a piece of SharedPreferences long
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    long getLong(String key, long defaultValue);

    /**
     * Get a piece of SharedPreferences float
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    float getFloat(String key, float defaultValue);

    /**
     * Get a piece of SharedPreferences boolean
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    boolean getBoolean(String key, boolean defaultValue);

    /**
     * Delete a piece of SharedPreferences
     *
     * @param key Identifier
     */
    void remove(String key);

    /**
     * Save EncryptionString to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setSecureString(String key, @Nullable String value);

    /**
     * Save EncryptionInt to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setSecureInt(String key, int value);

    /**
     * Save EncryptionLong to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setSecureLong(String key, long value);

    /**
     * Save EncryptionFloat to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setSecureFloat(String key, float value);

    /**
     * Save EncryptionBoolean to SharedPreferences
     *
     * @param key   Identifier
     * @param value data
     */
    void setSecureBoolean(String key, boolean value);

    /**
     * Get a piece of  EncryptionSharedPreferences String
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    String getSecureString(String key, @Nullable String defaultValue);

    /**
     * Get a piece of  EncryptionSharedPreferences int
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    int getSecureInt(String key, int defaultValue);

    /**
     * Get a piece of  EncryptionSharedPreferences long
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    long getSecureLong(String key, long defaultValue);

    /**
     * Get a piece of  EncryptionSharedPreferences float
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    float getSecureFloat(String key, float defaultValue);

    /**
     * Get a piece of EncryptionSharedPreferences boolean
     *
     * @param key          Identifier
     * @param defaultValue As an initial value
     * @return Result:If the value is null, we will return defValue
     */
    boolean getSecureBoolean(String key, boolean defaultValue);

    /**
     * Delete a piece of SharedPreferences
     *
     * @param key Identifier
     */
    void removeSecure(String key);

    /**
     * Check if the specified key exists
     *
     * @param key identifer
     * @return if contains
     */
    boolean contains(String key);

    /**
     * Check if the specified encryption key exists
     *
     * @param key identifer
     * @return if contains
     */
    boolean containsSecureKey(String key);

    /**
     * Delete all SharedPreferences
     */
    void clear();

}
