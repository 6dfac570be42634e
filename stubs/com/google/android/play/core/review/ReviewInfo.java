// Stand-in for Play In-App Review (com.google.android.play:review), which is not served here.
package com.google.android.play.core.review;

/** What a review flow is launched with. */
public abstract class ReviewInfo {
}
