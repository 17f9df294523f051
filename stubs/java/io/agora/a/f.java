/*
 * Stand-in for the Agora SDK wrapper's stats type (obfuscated name f), which the project's copy of
 * its event handler (io.agora.a.c) takes: nothing of it is read.
 */
package io.agora.a;

public class f {
}
