/*
 * Adds the list of reviews as data, which is read only when the error code is 0.
 */
package vn.lanvetra.hellolingo.api.Response;

import java.util.List;

import vn.lanvetra.hellolingo.object.UserReview;

/**
 * The answer to get_all_review: the reviews of a user
 */

public class ReviewResponse extends OResponse {
    private List<UserReview> data;

    public List<UserReview> getData() {
        return data;
    }
}
