/*
 * Second-stage converter: each subclass holds its own table from type code to class, filled by
 * registerClass and read by classFor inside convert.
 */
package com.obralix.hayya.message.decode;

import android.util.SparseArray;

public abstract class TypedCodec<T> implements ClassRegistry {

    private SparseArray<Class> classByCmd = new SparseArray<>();

    @Override
    public void registerClass(int cmd, Class twClass) {
        classByCmd.put(cmd, twClass);
    }

    public Class classFor(int code) {
        return classByCmd.get(code);
    }

    public abstract Object convert(T o);

}
