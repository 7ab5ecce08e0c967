// Stand-in for xUtils3 (org.xutils, not served here): the callback types that x.http() reports
// to, on the Android main thread.
package org.xutils.common;

public interface Callback {

    /** Told the outcome of one request: onSuccess or onError, then always onFinished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /**
     * Also offered an earlier answer to the same GET address before the network is asked;
     * returning true takes that answer as final and skips the network.
     */
    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
        boolean onCache(ResultType result);
    }

    /** The reason handed to onCancelled. */
    class CancelledException extends RuntimeException {
    }
}
