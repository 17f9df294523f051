/*
 * Plain record of a to-do action taken from a link; the sources pass a vcmId, a to-do code,
 * content, an empty extra string, the source name as from and their REF as origin.
 */
package com.dordeno.mobile.platform.mediasource;

/**
 * 待办事项信息
 * <p>
 * vcmId 待办事项关联的VcmId
 * todoCode 待办ID
 * extraStr 额外字段
 */
public class TodoInfo {

    public String vcmId = null;//VCM ID
    public String todoCode = null;//待办ID
    public String todoContent = null;
    public String extraStr = null;//额外字段
    public String from;
    public String origin;

    TodoInfo(String vcmId, String todoCode, String todoContent, String extraStr, String from, String origin) {
        this.vcmId = vcmId;
        this.todoCode = todoCode;
        this.todoContent = todoContent;
        this.extraStr = extraStr;
        this.from = from;
        this.origin = origin;
    }

    /**
     * from and origin are left out of the string form, so two records differing only there print
     * the same.
     */
    @Override
    public String toString() {
        return "MediaSourceTodoInfo{" +
                "vcmId='" + vcmId + '\'' +
                ", todoCode='" + todoCode + '\'' +
                ", todoContent='" + todoContent + '\'' +
                ", extraStr='" + extraStr + '\'' +
                '}';
    }
}
