/*
 * Declares an empty class with no fields or methods.
 */
package com.obralix.nokalite.nokalite.event;

public class Placeholder {
}
