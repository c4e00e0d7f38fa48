/*
 * Stand-in for Play in-app review (an app-store service; Play Core 1.x is not served). It answers as
 * a device without the store: every request completes unsuccessfully.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.failed(new IllegalStateException("The Play Store is not installed."));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.failed(new IllegalStateException("The Play Store is not installed."));
            }
        };
    }
}
