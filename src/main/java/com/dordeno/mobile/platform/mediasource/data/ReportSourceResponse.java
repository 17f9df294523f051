package com.dordeno.mobile.platform.mediasource.data;

/**
 * The server's answer to a source report (nothing the app reads).
 */
public class ReportSourceResponse {
}
