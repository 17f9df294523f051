/*
 * Plain data holder for one gift and its file: names, type, size, md5, remote URL, picture and
 * local path.
 */
package com.obralix.service.gift;

public class GiftInfo {
    public int fileSize;
    public String fileName;
    public String fileType;
    public String url;
    public String giftPic;
    public String giftId;
    public String giftName;
    public int giftType;
    public String md5;
    public String localPath;
    public long time;
}
