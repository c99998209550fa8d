package com.sina.weibo.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A custom Task that can be used on background thread.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /** Indicates the current status of the task. */
    volatile int status = Status.PENDING;

    /** Priority given to the thread that runs the worker. */
    int threadPriority = 5;

    Params[] params;

    /** Message what identifies a post result message. */
    private static final int MESSAGE_POST_RESULT = 1;

    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        @Override
        public final void handleMessage(Message msg) {
            @SuppressWarnings("rawtypes")
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result.
                    result.owner.onPostExecute(result.data[0]);
                    result.owner.status = Status.FINISHED;
                    msg.obj = null;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wrapper class of Callable which holds a priority property.
     *
     * @param <Params>
     * @param <Result>
     */
    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {

        /** Parameter of task. */
        Params[] params;

        int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

        private WorkerCallable() {}

    }

    /** The worker which runs the doInBackground. */
    final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(threadPriority);
            // Return the result of doInBackground.
            return doInBackground();
        }
    };

    /**
     * FutureTask implements a cancelable asynchronous computation. A FutureTask
     * can be constructed with a callable which will be threaded at some time in future.
     */
    final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                Result result = get();
                Message message = handler.obtainMessage(MESSAGE_POST_RESULT,
                        new TaskResult<Result>(BackgroundTask.this, result));
                message.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Defines the status of every task.
     */
    public static final class Status {

        /** Indicates that the task has not been executed yet. */
        public static final int PENDING = 1;

        /** Indicates that the task is now running. */
        public static final int RUNNING = 2;

        /** Indicates that the task has finished. */
        public static final int FINISHED = 3;

        /** Contain all status. */
        private static final int[] VALUES = new int[] {
            PENDING, RUNNING, FINISHED
        };

        public static int[] values() {
            return VALUES.clone();
        }

        protected Status() {}
    }

    /**
     * Contains the task itself instance and it's result. The task owns this result.
     *
     * @param <Data>
     */
    static final class TaskResult<Data> {
        /** The task */
        final BackgroundTask owner;

        /** Result of task */
        final Data[] data;

        TaskResult(BackgroundTask owner, Data... data) {
            this.owner = owner;
            this.data = data;
        }
    }

    /**
     * A FutureTask that holds the priority of its worker callable and can be compared.
     */
    abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object> {
        /**
         * Creates a <tt>FutureTask</tt> which will use worker as its callable.
         *
         * @param worker
         */
        @SuppressWarnings("hiding")
        public PriorityFuture(WorkerCallable<Params, Result> worker) {
            super(worker);
            priority = worker.priority;
        }

        /** Holds the priority of worker callable. */
        int priority;
    }

    /**
     * Method invoked on the main thread after {@link #doInBackground()}
     * finishes executing.
     *
     * @param result The result of the operation computed by {@link #doInBackground()}.
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Override this method to perform a computation on a background thread.
     *
     * @return A result, defined by the subclass of this task.
     */
    protected abstract Result doInBackground();

}
