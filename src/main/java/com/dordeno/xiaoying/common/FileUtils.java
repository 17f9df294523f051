/*
 * Shares one UTF-8 Charset constant for encoding and decoding text.
 */
package com.dordeno.xiaoying.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
