/*
 * Answer body that ReportApi.uploadVcm yields; all three fields are plain strings.
 */
package com.dordeno.mobile.platform.mediasource.data;

/**
 * The to-do the server has for the install's VCM id: code, content and extra.
 */
public class ReportVCMResponse {
    public String todocode;
    public String todocontent;
    public String extra;
}
