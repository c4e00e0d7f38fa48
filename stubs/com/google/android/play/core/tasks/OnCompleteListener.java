/*
 * Stand-in for Play in-app review (an app-store service; Play Core 1.x is not served). It answers as
 * a device without the store: every request completes unsuccessfully.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
