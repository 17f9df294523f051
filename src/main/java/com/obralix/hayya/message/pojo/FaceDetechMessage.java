/*
 * Serializable record of one user's face-detection state: the user id plus two flags, whether a
 * face was detected and whether mosaic applies.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class FaceDetechMessage implements Serializable {

    private boolean faceDeteched;
    private String userId;
    private boolean mosaic;

    public boolean isMosaic() {
        return mosaic;
    }

    public void setMosaic(boolean mosaic) {
        this.mosaic = mosaic;
    }

    /**
     * The only constructor, so every instance starts with all three values supplied; the parameter
     * order puts userId first, before the two flags.
     */
    public FaceDetechMessage(String userId,boolean faceDeteched,boolean mosaic) {
        this.faceDeteched = faceDeteched;
        this.userId = userId;
        this.mosaic = mosaic;
    }

    public boolean isFaceDeteched() {
        return faceDeteched;
    }

    public void setFaceDeteched(boolean faceDeteched) {
        this.faceDeteched = faceDeteched;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
