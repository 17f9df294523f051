/*
 * Stand-in for the Agora SDK wrapper's video handler type (obfuscated name g), which the project's
 * copy of its engine (io.agora.a.b) takes: nothing of it is called.
 */
package io.agora.a;

public abstract class g {
}
