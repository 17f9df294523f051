/*
 * Adds the local send and receive numbers to the common figures and appends them after the
 * parent's text in toString.
 */
package io.agora.openlive.stats;

/**
 * The local user's figures: delay, bitrates, CPU use and packet loss besides the common ones.
 */
public class LocalVideoStatsItem extends NetworkQualityItem {

    /**
     * All fields start at 0 and keep their last set value; nothing resets them between updates.
     */
    private int lastMileDelay;
    private int videoSendBitrate;
    private int videoRecvBitrate;
    private int audioSendBitrate;
    private int audioRecvBitrate;
    private double cpuAppUsage;
    private double cpuUsage;
    private int sendLoss;
    private int recvLoss;

    public void setLastMileDelay(int lastMileDelay) {
        this.lastMileDelay = lastMileDelay;
    }

    public void setVideoSendBitrate(int videoSendBitrate) {
        this.videoSendBitrate = videoSendBitrate;
    }

    public void setVideoRecvBitrate(int videoRecvBitrate) {
        this.videoRecvBitrate = videoRecvBitrate;
    }

    public void setAudioSendBitrate(int audioSendBitrate) {
        this.audioSendBitrate = audioSendBitrate;
    }

    public void setAudioRecvBitrate(int audioRecvBitrate) {
        this.audioRecvBitrate = audioRecvBitrate;
    }

    public void setCpuAppUsage(double cpuAppUsage) {
        this.cpuAppUsage = cpuAppUsage;
    }

    public void setCpuUsage(double cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    public void setRecvLoss(int recvLoss) {
        this.recvLoss = recvLoss;
    }

    @Override
    public String toString() {
        // Each pair shows send then receive, and cpu shows cpuAppUsage then cpuUsage. Example:
        // delay 20 with video 800 and 600 appends "\ndelay 20ms, video 800/600kbps, audio 0/0kbps"
        // plus a cpu line after the parent's two lines.
        return super.toString() + "\ndelay " + lastMileDelay + "ms, video " + videoSendBitrate + "/" + videoRecvBitrate
                + "kbps, audio " + audioSendBitrate + "/" + audioRecvBitrate + "kbps\ncpu " + cpuAppUsage + "%/" + cpuUsage
                + "%, loss " + sendLoss + "%/" + recvLoss + "%";
    }
}
