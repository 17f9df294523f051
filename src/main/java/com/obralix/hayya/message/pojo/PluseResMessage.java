/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class PluseResMessage implements Serializable {
}
