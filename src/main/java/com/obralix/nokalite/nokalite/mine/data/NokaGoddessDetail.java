/*
 * Profile of one anchor, as returned by LoginApi.getGoddessDetail and updateAnchorInfo, with
 * display fields, covers, price, secret pictures and comment tags. Besides plain accessors it adds
 * a region fallback, a JSON form of the cover list, a clone that copies the cover list, and an
 * equals over a fixed subset of fields.
 */
package com.obralix.nokalite.nokalite.mine.data;

import android.text.TextUtils;

import com.obralix.nokalite.nokalite.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NokaGoddessDetail implements Serializable, Cloneable {

    public static final int COVER_NUM_THRESHOLD = 2;

    public String regionName;
    public String distance;
    public String appId;

    String description;
    List<String> covers;
    long price;
    private String cover;
    private ArrayList<NokaSecretPicBean> secrets;
    private List<TagBean> commentTag;
    public int verifyFlag;
    public int recommendNum;
    public int serverNum;
    public String tag;
    public String flagUrl;

    int status;
    int gender;
    int age;
    String nickName;
    String userId;
    public String vsId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Replaces a null region, or the literal text "null", with "India" and stores it back in the
     * field, so after one call the public regionName field holds the fallback too.
     */
    public String getRegionName() {
        if (regionName == null || "null".equals(regionName)) {
            regionName = "India";
        }
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public ArrayList<NokaSecretPicBean> getSecrets() {
        return secrets;
    }

    public void setSecrets(ArrayList<NokaSecretPicBean> secrets) {
        this.secrets = secrets;
    }

    public List<TagBean> getCommentTag() {
        return commentTag;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }


    public NokaGoddessDetail() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getCovers() {
        return covers;
    }

    /**
     * Returns an empty string, not "[]", when AppUtils.isListEmpty reports no covers; otherwise
     * each cover is put into a JSONArray in order, so covers a and b give ["a","b"].
     */
    public String getCoversAsString() {
        if (AppUtils.isListEmpty(covers)) {
            return "";
        }

        JSONArray arr = new JSONArray();
        for (String s : covers) {
            arr.put(s);
        }

        return arr.toString();
    }

    public void setCovers(List<String> covers) {
        this.covers = covers;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Only gender 0 counts; because an unset int is 0, a detail whose gender was never set also
     * reads as a girl.
     */
    public boolean isGirl() {
        return gender == 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, and then covers alone gets a new list, so
        // adding or removing covers on the clone leaves the original untouched. The secrets and
        // commentTag lists stay shared between both objects.
        NokaGoddessDetail goddessDetail = (NokaGoddessDetail) super.clone();

        if (covers != null) {
            List<String> tmpList = new ArrayList<>(covers.size());
            for (String cover : covers) {
                tmpList.add(cover);
            }
            goddessDetail.setCovers(tmpList);
        }

        return goddessDetail;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality covers only price, age, status, nickName, userId, description and covers;
        // cover, secrets, gender, regionName and the other fields are ignored, so details that
        // differ only there compare equal.
        if (obj instanceof NokaGoddessDetail) {
            NokaGoddessDetail goddessDetail = (NokaGoddessDetail) obj;
            if (goddessDetail.getPrice() != price || goddessDetail.age != age || goddessDetail.status != status) {
                return false;
            }
            // TextUtils.equals treats two nulls as equal, so a name or description missing on both
            // sides does not break equality.
            if (!TextUtils.equals(nickName, goddessDetail.getNickName())
                    || !TextUtils
                    .equals(userId, goddessDetail.getUserId())
                    || !TextUtils.equals(description, goddessDetail.getDescription())) {
                return false;
            }
            return AppUtils.listsEqual(goddessDetail.getCovers(), covers);
        }
        return false;
    }
}
