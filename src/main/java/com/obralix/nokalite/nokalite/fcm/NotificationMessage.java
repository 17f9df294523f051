package com.obralix.nokalite.nokalite.fcm;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

/**
 * The type Notification message.
 */
public class NotificationMessage {
    private static String TAG = "NotificationMessage";
    /**
     * The JSON given to a parsing constructor, kept as given even when parsing fails.
     */
    private String rawData;
    private String pushType;
    private String msgId;
    /**
     * Holds a PushConstants message type such as NOTIFICATION_MSG, DATA_MSG or MESSAGE_TYPE_IM;
     * the one-argument constructor keeps any other value as read.
     */
    private String msgType;
    private String title;
    private String content;
    private String event;
    private int    todoCode;
    private String todoContent;
    private String xyMessageId;
    private int    style;
    private String imageUrl;
    private String thumbUrl;
    private String tag;
    private int    mImSenderId;
    /**
     * Set to "FCM" or "MIPUSH" by the parsing constructors, equal to PushConstants.FCM_PUSH_NAME
     * and MIPUSH_NAME. It stays null with the empty constructor or when parsing fails before it is
     * assigned.
     */
    private String pushSource;

    /**
     * Instantiates a new Notification message.
     */
    public NotificationMessage(){

    }

    /**
     * Instantiates a new Notification message.
     * fcm 推送时用
     * @param rawData the raw data
     */
    public NotificationMessage(String msgId,String rawData){
        this.rawData = rawData;
        Log.e(TAG, rawData);
        try
        {
                //pushType,messageId,message_type,title,content,event
                JSONObject extraObj = new JSONObject(this.rawData);

                // optString yields "" for missing keys, so once the JSON parses these fields are
                // empty strings rather than null.
                this.pushType = extraObj.optString("PUSH_TYPE");
                this.msgId = extraObj.optString("messageId");
                this.msgType = extraObj.optString("message_type");
                this.title = extraObj.optString("title");
                this.content = extraObj.optString("content");
                this.event = extraObj.optString("event");
                this.tag = extraObj.optString("tag");
                this.xyMessageId = extraObj.optString(PushConstants.UNIQUE_MESSAGE_ID);
                // optInt yields 0 when im_sender_id is missing or not numeric.
                this.mImSenderId = extraObj.optInt("im_sender_id");
                pushSource = "FCM";

                // Assigned after the JSON read, so the id handed in by the caller replaces the
                // JSON's "messageId".
                this.msgId=msgId;

                if(TextUtils.isEmpty(this.event)){
                    return;
                }
                JSONObject eventObj = new JSONObject(this.event);

                this.todoCode = eventObj.getInt("a");
                this.todoContent = eventObj.optString("b");
        }
        catch (Exception e){
            Log.e(TAG, "Unexpected: extras is not a valid json");
            return;
        }
    }

    /**
     * Instantiates a new Notification message.
     * mi推送时用
     * @param rawData the raw data
     */
    public NotificationMessage(String rawData){
        this.rawData = rawData;

        try
        {
                //messageId,message_type,title,content,todoCode,todoEvent
                JSONObject extraObj = new JSONObject(this.rawData);

                // No id field is read from this JSON, and msgId is fixed to "-1".
                this.msgId = "-1";
                this.msgType = extraObj.optString("message_type");
                // Maps numeric type codes: "0" becomes NOTIFICATION_MSG, "1" becomes DATA_MSG, and
                // anything else is kept, so "2" stays "2".
                if("0".equals(this.msgType)){
                    this.msgType = PushConstants.NOTIFICATION_MSG;
                } else if("1".equals(this.msgType)){
                    this.msgType = PushConstants.DATA_MSG;
                }
                this.title = extraObj.optString("title");
                this.content = extraObj.optString("content");
                this.todoCode = extraObj.getInt("todoCode");
                this.todoContent = extraObj.optString("todoEvent");

                pushSource = "MIPUSH";
        }
        catch (Exception e){
            Log.e(TAG, "Unexpected: extras is not a valid json");
            return;
        }
    }

    public String getPushSource() {
        return pushSource;
    }

    public String getPushType() {
        return pushType;
    }

    public String getId() {
        return msgId;
    }

    public String getType(){
        return msgType;
    }

    public String getTitle(){
        return title;
    }

    public String getContent(){
        return content;
    }

    public String getEvent(){
        return event;
    }

    public int getTodoCode(){
        return todoCode;
    }

    public String getTodoContent(){
        return todoContent;
    }

    public String getRawData(){
        return rawData;
    }

    public String getXyMessageId() {
        return xyMessageId;
    }

    public String getImageUrl(){
        return imageUrl;
    }


    public String getThumbUrl(){
        return thumbUrl;
    }

    public int getStyle(){
        return style;
    }

    /**
     * Writes the same field as setImageUrlValue.
     */
    public void setImageUrl(String value){
        imageUrl = value;
    }

    /**
     * Writes the same field as setThumbUrlValue.
     */
    public void setThumbUrl(String value){
        thumbUrl = value;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Gets im sender id.
     *
     * @return the im sender id
     */
    public int getImSenderId() {
        return mImSenderId;
    }

    /**
     * Sets im sender id.
     *
     * @param senderId the sender id
     */
    public void setImSenderId(int senderId) {
        this.mImSenderId = senderId;
    }

    /**
     * Is im message boolean.
     *
     * @return the boolean
     */
    public boolean isImMessage() {
        // Requires msgType to be non-null; the match ignores case against MESSAGE_TYPE_IM, which
        // parseMessage assigns.
        return this.msgType.equalsIgnoreCase(PushConstants.MESSAGE_TYPE_IM);
    }

    @Override
    public String toString() {
        // Lists the parsed fields under labels of its own; tag, sender id and pushSource are not
        // included.
        return "NotificationMessage{" +
                "rawData='" + rawData + '\'' +
                ", mStrPushType='" + pushType + '\'' +
                ", mStrMsgId='" + msgId + '\'' +
                ", mStrMsgType='" + msgType + '\'' +
                ", mStrMsgTitle='" + title + '\'' +
                ", mStrMsgContent='" + content + '\'' +
                ", mStrMsgEvent='" + event + '\'' +
                ", mStrEventTodoCodo=" + todoCode +
                ", mStrEventTodoContent='" + todoContent + '\'' +
                ", mXYMsgId='" + xyMessageId + '\'' +
                ", mMsgStyle=" + style +
                ", mStrImageUrl='" + imageUrl + '\'' +
                ", mStrThumbUrl='" + thumbUrl + '\'' +
                '}';
    }

    ////----set-----

    public void setRawData(String rawData){
        this.rawData = rawData;
    }


    public void setPushType(String value){
        pushType = value;
    }

    public void setId(String value){
        msgId = value;
    }

    /**
     * Sets type.
     *
     * @param value the value
     */
    public void setType(String value){
        msgType = value;
    }

    /**
     * Sets title.
     *
     * @param value the value
     */
    public void setTitle(String value){
        title = value;
    }

    /**
     * Sets content.
     *
     * @param value the value
     */
    public void setContent(String value){
        content = value;
    }

    /**
     * Sets event.
     *
     * @param value the value
     */
    public void setEvent(String value){
        event = value;
    }

    /**
     * Sets todo code.
     *
     * @param value the value
     */
    public void setTodoCode(int value){
        todoCode = value;
    }

    /**
     * Sets todo content.
     *
     * @param value the value
     */
    public void setTodoContent(String value){
        todoContent = value;
    }

    public void setXyMessageId(String xyMessageId) {
        this.xyMessageId = xyMessageId;
    }

    /**
     * setStyleCode and setStyle both write the style field.
     */
    public void setStyleCode(int value){
        style = value;
    }

    public void setImageUrlValue(String value){
        imageUrl = value;
    }

    public void setThumbUrlValue(String value){
        thumbUrl = value;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
