// Stand-in for Play services' tasks.Task: the result of an asynchronous operation.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /**
     * The listener runs on the main thread once the task is complete, also when it already is.
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
