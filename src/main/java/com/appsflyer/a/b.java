/*
 * Mutable holder for url, data, version and cache-key strings, filled either directly or by
 * parsing key=value text.
 */
package com.appsflyer.a;

import java.util.Scanner;

public class b {

    private String bfW;
    private String bfV;
    private String version;
    /**
     * Neither constructor sets this, so it stays null until setCacheKey.
     */
    private String cacheKey;

    public b(String url, String data, String version) {
        this.bfW = url;
        this.bfV = data;
        this.version = version;
    }

    // Parses "key=value" lines; recognised keys are url, version and data.
    public b(char[] configData) {
        Scanner sc = new Scanner(new String(configData));
        while (sc.hasNextLine()) {
            String line = sc.nextLine();
            // Prefixes are case-sensitive; unmatched lines are skipped, and a repeated key
            // overwrites the earlier value.
            if (line.startsWith("url=")) {
                this.bfW = line.substring(4).trim();
            } else if (line.startsWith("version=")) {
                // "version= 2 " becomes "2": substring(8) drops the prefix, then trim removes
                // spaces.
                this.version = line.substring(8).trim();
            } else if (line.startsWith("data=")) {
                this.bfV = line.substring(5).trim();
            }
        }
        sc.close();
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String Ab() {
        return this.bfV;
    }

    public void bX(String data) {
        this.bfV = data;
    }

    public String Ac() {
        return this.bfW;
    }

    public void bY(String url) {
        this.bfW = url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
