/*
 * Reports the size of shared_prefs/<name>.xml in whole kilobytes, truncated (3000 bytes gives 2).
 * It returns -1 when the file is absent and -2 when the lookup throws.
 */
package com.elnerex.mobile.component.sharedpref;

import android.content.Context;

import java.io.File;

class SharedPrefUtil {

    static long getSPFileSize(Context context, String name){
        try{
            String path = context.getFilesDir().getParent()
                    +"/shared_prefs/"
                    +name+".xml";
            File spFile = new File(path);
            return spFile.exists() ? spFile.length()/1024 : -1;
        }catch(Exception e){}

        return -2;
    }
}
