/*
 * Plain stand-in for Play services tasks: told when a task is done.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
