/*
 * Picks the family or anchor admin page address for the current environment: the QA page when
 * AppConfig.isQaEnv() is true, and the production page otherwise.
 */
package com.obralix.nokalite.nokalite.mine.util;

import com.obralix.nokalite.common.user.AppConfig;

public class ShareUrls {
    public static final String prodFamilyUrl = "http://prod.app.example/family-admin/v1/family.html";
    public static final String prodAnchorUrl = "http://prod.app.example/family-admin/v1/anchor.html";
    public static final String qaFamilyUrl = "http://qa.app.example/family-admin/v1/family.html";
    public static final String qaAnchorUrl = "http://qa.app.example/family-admin/v1/anchor.html";

    public static String familyPageUrl() {
        return AppConfig.isQaEnv() ? qaFamilyUrl : prodFamilyUrl;
    }

    public static String anchorPageUrl() {
        return AppConfig.isQaEnv() ? qaAnchorUrl : prodAnchorUrl;
    }
}
