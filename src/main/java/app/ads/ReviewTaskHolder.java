/*
 * Starts an in-app review request as soon as it is constructed: a review manager is created for
 * the activity, and its pending review-info task is kept in reviewTask.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewTaskHolder {
    Activity activity;
    Task<ReviewInfo> reviewTask;
    ReviewManager reviewManager;

    public ReviewTaskHolder(Activity ac) {
        this.activity = ac;
        reviewManager = ReviewManagerFactory.create(activity);
        reviewTask = reviewManager.requestReviewFlow();
    }
}
