/*
 * Drives the Services calls through Stub.await and checks each answer's error code, with 0 taken
 * as success. The first test logs in two fresh accounts and makes the reviewer the current user.
 * It then sends a review to the friend and reads it back twice: as the friend's rating totals and
 * as the friend's review list. The second test keeps a real user id, swaps in a wrong access token
 * and expects every call that needs the user to be refused.
 */
package vn.lanvetra.hellolingo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.hellolingo.Stub;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Response.OResponse;
import vn.lanvetra.hellolingo.api.Response.ReviewResponse;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.object.UserReview;
import vn.lanvetra.hellolingo.other.Singleton;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() {
        // Reset before every test, so no test depends on the order the tests run in.
        Stub.reset("");
    }

    @Test
    public void reviewShowsOnTheFriendsProfileAndReviewsAndTheOtherCallsAnswer() {
        // System.nanoTime keeps the device ids unique, so the reviewer and the friend are two
        // distinct users; only the friend's id is kept.
        UserHelloLingo reviewer = Stub.login("device-reviewer-" + System.nanoTime(), "secret");
        int friendId = Stub.login("device-friend-" + System.nanoTime(), "secret").getUserId();
        // Services takes the caller from Singleton, as the wrong-token test below shows, so this
        // must come before every call that needs a user.
        Singleton.getInstance().setMyUser(reviewer);
        assertEquals(0, Stub.await(Services::loadConfig).getErrorCode());
        // billing always answers unpaid
        assertNotEquals(0, Stub.<OResponse>await(callback -> Services.checkInApp("vip", "token", "vn.lanvetra.hellolingo", callback)).getErrorCode());
        assertEquals(0, Stub.await(Services::rewardVideo).getErrorCode());

        assertEquals(0, Stub.<OResponse>await(callback -> Services.reviewConversation(String.valueOf(friendId), 4, "Patient partner", callback)).getErrorCode());
        UserHelloLingo friend = Stub.<HellolingoResponse>await(callback -> Services.getUserFriendProfile(friendId, callback)).getData().getUserInfo();
        // countRate comes back as a String, so the single review reads "1"; with one rate of 4 the
        // average is 4.
        assertEquals("1", friend.getCountRate());
        assertEquals(4f, friend.getAvgRate(), 0);
        List<UserReview> reviews = Stub.<ReviewResponse>await(callback -> Services.getAllReviews(friendId, callback)).getData();
        assertEquals("Patient partner", reviews.get(0).getComment());
        assertEquals(4f, reviews.get(0).getRate(), 0);
    }

    @Test
    public void callsWithAWrongTokenAreRefused() {
        UserHelloLingo user = Stub.login("device-" + System.nanoTime(), "secret");

        // Same user id with the token "wrong", so any refusal below can only come from the token.
        Singleton.getInstance().setMyUser(new Gson().fromJson("{\"userId\":" + user.getUserId() + ",\"accessToken\":\"wrong\"}", UserHelloLingo.class));
        assertNotEquals(0, Stub.await(Services::rewardVideo).getErrorCode());
        // Name and gender are both filled, so a refusal here is not about missing fields.
        assertNotEquals(0, Stub.<HellolingoResponse>await(callback -> Services.updateProfile("Ann", "female", "", "", callback)).getErrorCode());
    }
}
