/*
 * Holds one process-wide static flag, false until some code sets it.
 */
package com.obralix.nokalite.common.user;

public class ChatPageState {

    public static boolean isInChatPage;
}
