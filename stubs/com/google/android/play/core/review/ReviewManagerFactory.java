// Stand-in for Play In-App Review (com.google.android.play:review), which is not served here.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

/** Hands out a review service that is not available: every review request fails. */
public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return () -> Tasks.forException(new IllegalStateException("In-app review is not available"));
    }
}
