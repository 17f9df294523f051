/*
 * Plain stand-in for the AWS SDK core: a region.
 */
package com.amazonaws.regions;

/**
 * No getName, unlike the SDK's Region.
 */
public class Region {

    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }
}
