/*
 * Setters fill the fields one at a time, and toString formats them as two lines.
 */
package io.agora.openlive.stats;

/**
 * One user's figures in a call: the video size and frame rate, and the network quality each way.
 */
public class NetworkQualityItem {

    /**
     * Protected so LocalVideoStatsItem can read them; the numbers start at 0 and the quality
     * strings at null.
     */
    protected int width;
    protected int height;
    protected int frameRate;
    protected String sendQuality;
    protected String recvQuality;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSendQuality(String sendQuality) {
        this.sendQuality = sendQuality;
    }

    public void setRecvQuality(String recvQuality) {
        this.recvQuality = recvQuality;
    }

    @Override
    public String toString() {
        // Example: 640, 360 and 15 with the qualities unset give "640x360 15fps\nquality send
        // null, receive null".
        return width + "x" + height + " " + frameRate + "fps\nquality send " + sendQuality + ", receive " + recvQuality;
    }
}
