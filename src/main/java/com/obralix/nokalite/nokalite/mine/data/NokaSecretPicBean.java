/*
 * One album or secret picture entry, used both as a LoginApi result and as AlbumAdapter's row
 * type.
 */
package com.obralix.nokalite.nokalite.mine.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NokaSecretPicBean implements Serializable {
    /**
     * Gson fills url from either a "url" or an "address" key, so both payload shapes land in the
     * same field.
     */
    @SerializedName(value = "url", alternate = "address")
    public String url;
    public int sort;
    /**
     * Defaults to 1, which isUnlock reads as unlocked; only a deserialized value can change it,
     * since unLock just sets 1 again.
     */
    private int unlock = 1;

    public String id;
    public String title;
    public String price;
    public String videoAddress;
    private int type = 0;

    public NokaSecretPicBean() {
    }

    public NokaSecretPicBean(String url) {
        this.url = url;
    }

    public NokaSecretPicBean(String url, int sort) {
        this.url = url;
        this.sort = sort;
    }

    public int getUnlock() {
        return unlock;
    }

    public void unLock() {
        unlock = 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isUnlock() {
        return unlock == 1;
    }

    public boolean isVideo() {
        return type == 1;
    }

}
