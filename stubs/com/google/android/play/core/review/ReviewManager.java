// Stand-in for Play In-App Review (com.google.android.play:review), which is not served here.
package com.google.android.play.core.review;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}
