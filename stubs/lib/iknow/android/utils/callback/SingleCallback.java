/*
 * Stand-in for iknow.android.utils.callback.SingleCallback of the "iknow android utils" library
 * (used with its video trimmer), which no package registry serves: only what the app calls.
 */
package iknow.android.utils.callback;

/**
 * One result of a background job: a value and an extra (e.g. a video frame and its interval).
 */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
