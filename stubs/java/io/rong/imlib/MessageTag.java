/*
 * Stand-in for RongCloud IMLib's message type annotation (not served): the object name a message
 * type travels under and whether it is stored and counted as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored: a signal only the listeners see. */
    int NONE = 0;
    /** Stored in its conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 3;
    /** A status message: not stored. */
    int STATUS = 16;

    String value();

    int flag() default NONE;
}
