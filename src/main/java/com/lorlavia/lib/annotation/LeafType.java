/*
 * SERVICE is the only constant, so every Leaf is a service.
 */
package com.lorlavia.lib.annotation;

/**
 * What a leaf is.
 */
public enum LeafType {
    SERVICE
}
