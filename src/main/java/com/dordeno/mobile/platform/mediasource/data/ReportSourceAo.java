/*
 * Request body for uploadSource: one string per source holding its referral, plus device,
 * xyfingerprint and normalUpload, all as text.
 */
package com.dordeno.mobile.platform.mediasource.data;

import com.obralix.nokalite.common.user.BaseAo;

/**
 * The install's media sources as reported: each source's referral ("null" when it answered
 * without one, absent when it has not answered), and "1" for the full report or "0" for a patch.
 */
public class ReportSourceAo extends BaseAo {
    public String device;
    public String xyfingerprint;
    public String normalUpload;
    public String gprefer;
    public String facebook;
    public String linkedme;
    public String firebase;
    public String uac;
}
