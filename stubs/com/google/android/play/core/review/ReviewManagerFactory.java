// Stand-in for Play In-App Review (com.google.android.play:review), which is not served here.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

/**
 * Hands out a review service with no store behind it, like the library's fake for tests: a review
 * request succeeds with a ReviewInfo, and no review form is ever shown.
 */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return () -> Tasks.forResult(new ReviewInfo() {
        });
    }
}
