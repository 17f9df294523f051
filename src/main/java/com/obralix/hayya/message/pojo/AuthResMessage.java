package com.obralix.hayya.message.pojo;

import com.obralix.hayya.message.protocol.ProtocolConstants;

import java.io.Serializable;

/**
 * The server's answer to AuthMessage (code 32769): code 0 means authenticated and brings the TEA key
 * for the session's bodies; 2 means the token is invalid, 5 that it was rejected.
 */
public class AuthResMessage implements Serializable {

    /**
     * Starts at -1, so an object whose code is never set reports isAuthed false rather than
     * success.
     */
    private int code = -1;
    private String encryKey;

    public boolean isAuthed() {
        return code == ProtocolConstants.statusOk;
    }

    public int getCode() {
        return code;
    }

    public String getEncryKey() {
        return encryKey;
    }
}
