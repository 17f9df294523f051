/*
 * Value object handed on by the sources; each package-private constructor sets the type and fills
 * only the fields that type uses, leaving the rest null.
 */
package com.dordeno.mobile.platform.mediasource;

import android.net.Uri;

import java.util.HashMap;

public class MediaSourceData {
    //type：SourceType中的类型
    //当type=SourceType.TYPE_FACEBOOK 或者 SourceType.TYPE_FIREBASE时回填对应的uri
    public Uri uri;
    //当type=SourceType.TYPE_REFERRER时
    public String source;
    //ref中包含的媒介信息;
    public String ref;
    //当type=SourceType.TYPE_LINKEDME时
    public HashMap<String, String> hashMap;
    /**
     * One of the SourceType constants, fixed by whichever constructor built the object.
     */
    public int type;

    MediaSourceData(HashMap<String, String> hashMap) {
        this.type = SourceType.TYPE_LINKEDME;
        this.hashMap = hashMap;
    }

    MediaSourceData(int type, Uri uri) {
        this.type = type;
        this.uri = uri;
    }

    MediaSourceData(String source, String ref) {
        this.type = SourceType.TYPE_REFERRER;
        this.source = source;
        this.ref = ref;
    }
}
