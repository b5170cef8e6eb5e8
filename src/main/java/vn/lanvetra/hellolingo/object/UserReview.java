/*
 * One review as Gson fills it inside a user's profile or the review list; all its fields are read
 * only.
 */
package vn.lanvetra.hellolingo.object;

import java.io.Serializable;

/**
 * A review that a partner wrote about the user
 */

public class UserReview implements Serializable {
    private String userName;
    private String comment;
    private float rate;
    private String avatar;

    public String getUserName() {
        return userName;
    }

    public String getComment() {
        return comment;
    }

    public float getRate() {
        return rate;
    }

    public String getAvatar() {
        return avatar;
    }
}
