/*
 * Declares the server endpoints as a Retrofit interface. Each method names a path relative to the
 * base URL set in Services and returns an unexecuted Call; Services builds the implementation and
 * enqueues the call. GET methods send their arguments as query parameters, while methods marked
 * FormUrlEncoded send them as form fields in a POST body. Authentication isn't declared here; the
 * client built by Services adds the Authorization header. The star count for a review travels
 * under the query key "tvRatingbar".
 */
package vn.lanvetra.hellolingo.api;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import vn.lanvetra.hellolingo.api.Response.ConfigResponse;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Response.OResponse;
import vn.lanvetra.hellolingo.api.Response.ReviewResponse;

/**
 * APIs
 */

public interface API {
    //Load config
    @GET("load_config")
    Call<ConfigResponse> loadConfig();

    /**
     * The Google id, token and device id go in the POST form body. Services calls this through the
     * unauthenticated client, so the request carries no Authorization header.
     */
    @FormUrlEncoded
    @POST("login_with_google")
    Call<HellolingoResponse> loginWithGoogle(@Field("google_id")String google_id,
                                      @Field("tp_access_token")String tp_access_token,
                                      @Field("device_id")String device_id);

    //This is a request to Login as a Anonymous
    @POST("login_as_anonymous")
    Call<HellolingoResponse> login();

    //This is a request to update your profile
    @FormUrlEncoded
    @POST("update_profile")
    Call<HellolingoResponse> updateProfile(@Field("user_name") String userName,
                                    @Field("gender") String gender,
                                    @Field("birthday") String birthday,
                                    @Field("country") String country);

    //This is a request to check an in-app purchase
    @GET("check_inapp")
    Call<OResponse> checkInApp(@Query("product_id") String productID,
                               @Query("purchase_token") String purchaseToken,
                               @Query("package_name") String packageName);


    //This is a request for the server to send a video reward
    @GET("reward_video")
    Call<OResponse> rewardVideo();

    //This is a request for the rating conversition
    @GET("review_conversation")
    Call<OResponse> rateConversition(@Query("friend_id") String friend_id,
                                     @Query("tvRatingbar") int rate,
                                     @Query("comment") String comment);

    //This is a request to get profile user
    @GET("user_friend_profile")
    Call<HellolingoResponse> getProfileUser(@Query("friend_id") int friend_id);

    //This is a request to get all reviews a user
    @GET("get_all_review")
    Call<ReviewResponse> getAllReviews(@Query("user_id") int user_id);
}
