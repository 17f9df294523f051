/*
 * Plain stand-in for the AWS SDK core: the protocol of the calls.
 */
package com.amazonaws;

public enum Protocol {
    HTTP, HTTPS
}
