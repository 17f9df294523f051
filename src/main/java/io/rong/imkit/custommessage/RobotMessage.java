/*
 * Carries a robot chat message with five optional string fields (content, extra, contentType,
 * httpSrc, imgSrc) and converts it in two ways. encode() and the byte[] constructor map it to and
 * from a UTF-8 JSON object. writeToParcel(), the Parcel constructor and CREATOR move it between
 * Android components. The two JSON paths share key names and the two Parcel paths share a field
 * order, so each pair must be changed together.
 */
package io.rong.imkit.custommessage;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:RobotMsg", flag = 3)
@DestructionTag
public class RobotMessage extends MessageContent {
    public static final String ROBOT_MESSAGE_TYPE_TEXT = "robot_text";
    public static final String ROBOT_MESSAGE_TYPE_IMG = "robot_img";
    public static final String ROBOT_MESSAGE_TYPE_TEXT_IMG = "robot_text_img";
    public static final String ROBOT_MESSAGE_TYPE_PUSH = "robot_push";

    private String content;

    private String extra;

    private String contentType;

    private String httpSrc;

    private String imgSrc;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getHttpSrc() {
        return httpSrc;
    }

    public void setHttpSrc(String httpSrc) {
        this.httpSrc = httpSrc;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public RobotMessage() {
    }


    public RobotMessage(byte[] data) {

        // Bytes are read as UTF-8, which matches what encode() writes.
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            // Malformed or empty input throws here and lands in the catch, which leaves every
            // field null; a partial object sets only the keys it has.
            JSONObject jsonObj = new JSONObject(jsonStr);

            // The has() checks leave absent keys null instead of setting a default, so a field
            // that encode() dropped for being null comes back null.
            if (jsonObj.has("content")) {
                setContent(jsonObj.optString("content"));
            }

            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }

            if (jsonObj.has("contentType")) {
                setContentType(jsonObj.optString("contentType"));
            }

            if (jsonObj.has("httpSrc")) {
                setHttpSrc(jsonObj.optString("httpSrc"));
            }

            if (jsonObj.has("imgSrc")) {
                setImgSrc(jsonObj.optString("imgSrc"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // org.json removes a key when put() is given null, so unset fields are left out of the
            // output rather than written as null.
            jsonObj.put("content", getContent());
            jsonObj.put("contentType", getContentType());
            jsonObj.put("extra", getExtra());
            jsonObj.put("httpSrc", getHttpSrc());
            jsonObj.put("imgSrc", getImgSrc());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is content, contentType, extra, httpSrc, imgSrc. The Parcel constructor must
        // read in exactly this order, because a Parcel holds no field names.
        ParcelUtils.writeToParcel(dest, getContent());
        ParcelUtils.writeToParcel(dest, getContentType());
        ParcelUtils.writeToParcel(dest, getExtra());
        ParcelUtils.writeToParcel(dest, getHttpSrc());
        ParcelUtils.writeToParcel(dest, getImgSrc());
    }


    public RobotMessage(Parcel in) {
        // Reads back in the order writeToParcel() wrote; swapping two lines here would silently
        // swap those fields' values.
        setContent(ParcelUtils.readFromParcel(in));
        setContentType(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setHttpSrc(ParcelUtils.readFromParcel(in));
        setImgSrc(ParcelUtils.readFromParcel(in));
    }

    /**
     * Lets Android rebuild a RobotMessage from a Parcel by delegating to the Parcel constructor.
     */
    public static final Parcelable.Creator<RobotMessage> CREATOR = new Parcelable.Creator<RobotMessage>() {
        @Override
        public RobotMessage createFromParcel(Parcel source) {
            return new RobotMessage(source);
        }

        @Override
        public RobotMessage[] newArray(int size) {
            return new RobotMessage[size];
        }

    };

}
