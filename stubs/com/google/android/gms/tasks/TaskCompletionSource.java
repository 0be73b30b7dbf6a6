// Stand-in for Play services' tasks.TaskCompletionSource: the producer side of a Task, used by the
// Firebase stand-ins to complete the tasks they hand out.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final SimpleTask mTask = new SimpleTask();

    public Task<TResult> getTask() {
        return mTask;
    }

    /**
     * Completes the task successfully. The result itself is not kept: no caller reads it.
     */
    public void setResult(TResult result) {
        mTask.complete();
    }

    private final class SimpleTask extends Task<TResult> {

        private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<>();
        private boolean mComplete;

        /**
         * Only complete() sets the flag, so this is true exactly once the task has completed;
         * unlike the library's source, this one has no way to fail a task.
         */
        @Override
        public synchronized boolean isSuccessful() {
            return mComplete;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            synchronized (this) {
                if (!mComplete) {
                    mListeners.add(listener);
                    return this;
                }
            }
            notifyListener(listener);
            return this;
        }

        void complete() {
            List<OnCompleteListener<TResult>> listeners;
            synchronized (this) {
                if (mComplete) {
                    throw new IllegalStateException("Task is already complete");
                }
                mComplete = true;
                listeners = new ArrayList<>(mListeners);
                mListeners.clear();
            }
            for (OnCompleteListener<TResult> listener : listeners) {
                notifyListener(listener);
            }
        }

        private void notifyListener(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SimpleTask.this);
                }
            });
        }
    }
}
