/*
 * Answer body that ReportApi.uploadUac yields through dataOf.
 */
package com.dordeno.mobile.platform.mediasource.data;

/**
 * The ad-campaign (UAC) attribution of the install: the deep link its ad carried, if any.
 */
public class ReportUACResponse {
    public String deeplink;
}
