/*
 * Checks the profile screen inside MainActivity. It covers the fields, medal, progress, chart and
 * reviews filled from a saved profile, and the edit round trip through UpdateProfileActivity. It
 * also covers the review list activity, Google account linking and the friend mode that hides the
 * owner's controls. showProfile can write a profile JSON to local storage before the app starts,
 * then opens the profile tab and keeps its root view for the text and image helpers. Activities
 * started from the screen are built by hand from their Intent, and their results are delivered
 * with receiveResult.
 */
package vn.lanvetra.hellolingo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.Stub;
import vn.lanvetra.hellolingo.activity.MainActivity;
import vn.lanvetra.hellolingo.activity.ShowReviewActivity;
import vn.lanvetra.hellolingo.activity.UpdateProfileActivity;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Response.OResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.customView.CircularProgressBar;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    private MainActivity app;
    private View profile;

    /**
     * durationChat is in seconds, so callers pass minutes times 60. lists is pasted into the
     * object right after it, so it must be empty or start with a comma.
     */
    private static String user(int durationChat, String lists) {
        return "{\"userId\":1,\"accessToken\":\"t\",\"userName\":\"Eve\",\"gender\":\"female\",\"birthday\":\"1990-01-02\","
                + "\"country\":\"\",\"email\":\"eve@mail.example\",\"countRate\":\"2\",\"avgRate\":3.5,\"durationChat\":"
                + durationChat + lists + "}";
    }

    /**
     * Gives an ISO yyyy-MM-dd date, the form that dateStart uses.
     */
    private static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    /** Starts the app, with this profile saved when one is given, and switches to the profile screen. */
    private View showProfile(String savedProfile) {
        if (savedProfile != null) {
            // Saved before the app starts, so the profile screen finds it the first time it is
            // shown.
            new HandleDataProfileLocal(RuntimeEnvironment.getApplication()).saveProfile(savedProfile);
        }
        app = Stub.startApp();
        app.findViewById(R.id.btn_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile tab replaces the container's fragment, and its root view is kept for the
        // helpers below.
        profile = app.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        return profile;
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        // Gives the resource id the drawable was loaded from, so images can be compared as
        // R.drawable ids.
        return shadowOf(((ImageView) profile.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheSavedProfile() {
        Stub.reset("");
        // 600*60 seconds is 600 minutes of chat. The three conversations are 20 minutes today, 10
        // minutes six days ago and 150 minutes seven days ago.
        showProfile(user(600 * 60, ",\"conversations\":[{\"dateStart\":\"" + day(0) + "\",\"duration\":1200},"
                + "{\"dateStart\":\"" + day(6) + "\",\"duration\":600},{\"dateStart\":\"" + day(7) + "\",\"duration\":9000}],"
                + "\"userReview\":[{\"userName\":\"Ann\",\"comment\":\"Nice\",\"rate\":4}]"));
        assertEquals(R.drawable.user, image(R.id.iv_image));
        assertEquals(R.drawable.cover, image(R.id.img_cover));
        assertEquals("Eve", text(R.id.txt_name));
        assertEquals("eve@mail.example", text(R.id.txt_email));
        assertEquals("1990-01-02", text(R.id.txt_birthday));
        assertEquals("Female", text(R.id.txt_gender));
        // The saved country is empty, and the screen is expected to show "United States" for it.
        assertEquals("United States", text(R.id.txt_country));
        assertEquals("2", text(R.id.txt_totalrate));
        assertEquals(3.5f, ((RatingBar) profile.findViewById(R.id.customRatingBar)).getRating(), 0);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.list_review).getVisibility());
        ListView reviews = profile.findViewById(R.id.lv_showreview);
        assertEquals("Comment: Nice", ((TextView) reviews.getAdapter().getView(0, null, reviews).findViewById(R.id.txt_comment)).getText().toString());

        LineChartView chart = profile.findViewById(R.id.chart_last_using);
        // The points are indexed from six days ago at index 0 up to today at index 6.
        List<PointValue> minutes = chart.getLineChartData().getLines().get(0).getValues();
        // Index 0 holds only the 10 minutes from six days ago; the 150 minutes from seven days ago
        // fall outside the chart.
        assertEquals(10, minutes.get(0).getY(), 0);
        // A day with no conversation plots as 0.
        assertEquals(0, minutes.get(3).getY(), 0);
        assertEquals(20, minutes.get(6).getY(), 0);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd")),
                new String(chart.getLineChartData().getAxisXBottom().getValues().get(6).getLabelAsChars()));
        // With a highest point of 20 minutes, the viewport's top is expected at 30.
        assertEquals(30, chart.getMaximumViewport().top, 0);
    }

    @Test
    public void medalAndProgressFollowTheChatTimeBands() {
        // Each row holds the chat minutes, the expected medal, the progress and the message. The
        // progress fits minutes*100 divided by the next threshold, truncated: 100 of 600 gives 16,
        // 599 gives 99, and 6000 of 60000 gives 10. At 60000 the gold medal shows 100 and the
        // message is hidden.
        Object[][] bands = {
                {99, R.drawable.basicmedal, 99, "100 minutes"}, {100, R.drawable.brass, 16, "10 hours"},
                {599, R.drawable.brass, 99, "10 hours"}, {600, R.drawable.silver, 10, "100 hours"},
                {5999, R.drawable.silver, 99, "100 hours"}, {6000, R.drawable.silver, 10, "1000 hours"},
                {59999, R.drawable.silver, 99, "1000 hours"}, {60000, R.drawable.gold, 100, null}};
        for (Object[] band : bands) {
            // Reset and restart for each band, so no band reads the previous band's screen.
            Stub.reset("");
            showProfile(user((Integer) band[0] * 60, ""));
            String minutes = band[0] + " minutes";
            // The minutes string labels each assertion, so a failure names its band.
            assertEquals(minutes, band[1], image(R.id.img_medal));
            assertEquals(minutes, band[2], ((CircularProgressBar) profile.findViewById(R.id.circularProgress)).getProgress());
            if (band[3] == null) {
                assertEquals(View.GONE, profile.findViewById(R.id.tv_message_progress).getVisibility());
            } else {
                assertEquals(minutes, band[3], text(R.id.tv_message_progress));
            }
            // no reviews: the section is hidden
            assertEquals(View.GONE, profile.findViewById(R.id.list_review).getVisibility());
        }
    }

    @Test
    public void editIsSavedAndShownOnReturnButAnEmptyNameIsNotSent() {
        Stub.reset("");
        // There is no saved profile, so the user comes from the server with its default name,
        // checked as "unknown" below.
        showProfile(null);
        profile.findViewById(R.id.iv_edit_info).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        UpdateProfileActivity editor = Robolectric.buildActivity(UpdateProfileActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_gender)).setText("female");
        ((EditText) editor.findViewById(R.id.edt_country)).setText("Vietnam");
        ((EditText) editor.findViewById(R.id.edt_name)).setText(" ");
        // Saving with a blank name and a gender set must be refused inside the editor.
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("Name and gender are needed", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // The refused save leaves the editor open and the user unchanged.
        assertFalse(editor.isFinishing());
        assertEquals("unknown", Singleton.getInstance().getMyUser().getUserName());

        ((EditText) editor.findViewById(R.id.edt_name)).setText("Carol");
        editor.findViewById(R.id.btn_save).performClick();
        Stub.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not pass the editor's result to MainActivity, so the test delivers it
        // by hand; the screen then shows the saved user.
        shadowOf(app).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("Carol", text(R.id.txt_name));
        // The gender is stored as typed and shown capitalised.
        assertEquals("Female", text(R.id.txt_gender));
        assertEquals("Vietnam", text(R.id.txt_country));
        assertTrue(new HandleDataProfileLocal(app).getProfile().contains("Carol"));
    }

    @Test
    public void showReviewListsTheUsersReviewsFromTheServer() {
        Stub.reset("");
        showProfile(null);
        UserHelloLingo me = Singleton.getInstance().getMyUser();
        // The review is sent as the current user, so another account is made current to write it;
        // the screen's own user is put back before the click.
        Singleton.getInstance().setMyUser(Stub.login("device-reviewer-" + System.nanoTime(), "secret"));
        Stub.<OResponse>await(callback -> Services.reviewConversation(String.valueOf(me.getUserId()), 5, "Great", callback));
        Singleton.getInstance().setMyUser(me);

        profile.findViewById(R.id.txt_show_review).performClick();
        Intent show = shadowOf(app).getNextStartedActivity();
        // The Intent carries the user id under send_userid.
        assertEquals(me.getUserId(), show.getIntExtra("send_userid", -1));
        ShowReviewActivity reviews = Robolectric.buildActivity(ShowReviewActivity.class, show).setup().get();
        // The activity's content view is the list itself.
        ListView list = (ListView) ((ViewGroup) reviews.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only once the reviews arrive, so the test waits for it.
        Stub.idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Comment: Great", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_comment)).getText().toString());
    }

    @Test
    public void googleLinkShowsAndSavesTheAccountTheServerReturns() {
        Stub.reset("");
        // another account is already linked to this Google id, under another name
        String googleId = "google-" + System.nanoTime();
        // Before the app starts, a Google login creates an account for this id, and that account
        // is then renamed to Dana.
        HellolingoResponse linked = Stub.await(callback -> Services.loginWithGoogle(googleId, "token", "device-" + googleId, callback));
        Singleton.getInstance().setMyUser(linked.getData().getUserInfo());
        Stub.<HellolingoResponse>await(callback -> Services.updateProfile("Dana", "female", "", "", callback));
        // Cleared so the app starts with its own user rather than the linked one.
        Singleton.getInstance().setMyUser(null);

        showProfile(null);
        profile.findViewById(R.id.login_google).performClick();
        Intent signIn = shadowOf(app).getNextStartedActivityForResult().intent;
        // The sign-in result is read from the id and idToken extras, and having both makes the
        // sign-in succeed.
        shadowOf(app).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", googleId).putExtra("idToken", "id-token"));
        // The button is hidden only once the linked account is shown, which follows a server call,
        // so the test waits for it.
        Stub.idleUntil(() -> profile.findViewById(R.id.login_google).getVisibility() == View.GONE);
        // The screen switches to the account the server returned for the Google id, with that
        // account's name, instead of keeping its own user.
        assertEquals("Dana", text(R.id.txt_name));
        HandleDataProfileLocal saved = new HandleDataProfileLocal(app);
        assertEquals(googleId, saved.getGoogleID());
        assertEquals("id-token", saved.getTpAccessToken());
        // The Google id, the token and that account's profile are all saved locally.
        assertEquals("Dana", new Gson().fromJson(saved.getProfile(), UserHelloLingo.class).getUserName());
    }

    @Test
    public void failedGoogleSignInShowsAToastAndKeepsTheButton() {
        Stub.reset("");
        showProfile(null);
        profile.findViewById(R.id.login_google).performClick();
        // A cancelled result with no data gives a failed sign-in.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.error_login_with_google), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.login_google).getVisibility());
    }

    @Test
    public void friendModeHidesLoginAndEdit() {
        Stub.reset("");
        app = Stub.startApp();
        ProfileFragment friend = new ProfileFragment();
        Bundle arguments = new Bundle();
        // The friend's user is passed as a Serializable argument, and the boolean flag turns on
        // friend mode.
        arguments.putSerializable("send_user_from_activity", new Gson().fromJson(user(0, ""), UserHelloLingo.class));
        arguments.putBoolean("Activity_Profile_Friend", true);
        friend.setArguments(arguments);
        // Added directly to the container of an app that has already started, without going
        // through the profile tab.
        app.getSupportFragmentManager().beginTransaction().add(R.id.container, friend).commit();
        app.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.GONE, friend.getView().findViewById(R.id.login_google).getVisibility());
        assertEquals(View.GONE, friend.getView().findViewById(R.id.iv_edit_info).getVisibility());
    }
}
