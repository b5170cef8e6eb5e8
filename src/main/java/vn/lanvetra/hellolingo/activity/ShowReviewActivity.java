/*
 * Lists every review of one user. It reads the user id from the intent, asks the server for that
 * user's reviews and, when they arrive, fills a list view built in code through ReviewAdapter.
 */
package vn.lanvetra.hellolingo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import retrofit.Callback;
import retrofit.Response;

import vn.lanvetra.hellolingo.adapter.ReviewAdapter;
import vn.lanvetra.hellolingo.api.Response.ReviewResponse;
import vn.lanvetra.hellolingo.api.Services;

/**
 * All reviews of the user whose id comes in the extra send_userid
 */

public class ShowReviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView lvReviews = new ListView(this);
        setContentView(lvReviews);
        // A missing extra gives id 0, which is still sent to the server.
        Services.getAllReviews(getIntent().getIntExtra("send_userid", 0), new Callback<ReviewResponse>() {
            @Override
            public void onResponse(Response<ReviewResponse> response) {
                // On a missing body or a nonzero error code the list stays empty, and a network
                // failure only prints its stack trace.
                if (response.body() != null && response.body().getErrorCode() == 0) {
                    lvReviews.setAdapter(new ReviewAdapter(ShowReviewActivity.this, response.body().getData()));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
