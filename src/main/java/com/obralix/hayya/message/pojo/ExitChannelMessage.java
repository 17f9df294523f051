package com.obralix.hayya.message.pojo;

import java.io.Serializable;

/**
 * Push 2005: the other side left the call's channel.
 */
public class ExitChannelMessage implements Serializable {
}
