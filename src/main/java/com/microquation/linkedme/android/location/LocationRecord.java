/*
 * Holds eight int fields describing one signal reading and renders them as a single
 * comma-separated line.
 */
package com.microquation.linkedme.android.location;

public class LocationRecord {

    public LocationRecord() {
    }

    /**
     * An unset sequence, cellId, lac, mnc or rssi stays 0.
     */
    private int sequence = 0;
    /**
     * Starts at -1 rather than 0, so an unset value can be told apart from a real 0.
     */
    private int source = -1;
    private int signalType = -1;
    private int cellId;
    private int lac;
    private int mnc;
    private int rssi;
    /**
     * Starts at Integer.MAX_VALUE until setMaxAge is called.
     */
    private int maxAge = Integer.MAX_VALUE;

    public void setSource(int source) {
        this.source = source;
    }

    public void setSignalType(int signalType) {
        this.signalType = signalType;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    @Override
    public String toString() {
        // The output order differs from the declaration order; for example, a fresh record yields
        // -1,-1,0,0,0,0,0,2147483647.
        return signalType + "," + source + "," + cellId + "," + lac + "," + rssi + "," + mnc + "," + sequence + "," + maxAge;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }


}
