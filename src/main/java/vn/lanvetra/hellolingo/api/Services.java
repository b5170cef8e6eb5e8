/*
 * Builds Retrofit implementations of API and wraps each endpoint in a static method that enqueues
 * the call, so results arrive only through the caller's Callback. A single shared builder holds
 * the base URL and the Gson converter. Each service call creates a new OkHttpClient, sets it on
 * that builder and builds a new Retrofit instance. Authenticated calls read the current user id
 * and access token from Singleton and add an interceptor that sets a Basic Authorization header on
 * every request.
 */
package vn.lanvetra.hellolingo.api;

import android.util.Base64;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

import vn.lanvetra.hellolingo.api.Response.ConfigResponse;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Response.OResponse;
import vn.lanvetra.hellolingo.api.Response.ReviewResponse;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * A class provides all services API
 */

public class Services {
    /**
     * The base URL comes from the system property "hellolingo.api_url", falling back to the
     * literal default. client() replaces the client on this one shared builder, so each build uses
     * whichever client was set just before it.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("hellolingo.api_url", "https://api.langchat.example/"))
            .addConverterFactory(GsonConverterFactory.create());

    //create client without authentication
    public static <S> S createService(Class<S> serviceClass) {
        // A bare client with no interceptors, so no Authorization header is sent.
        OkHttpClient httpClient = new OkHttpClient();
        Retrofit retrofit = builder.client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    //create client with basic authentication
    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        // The literal always contains the host it is checked against, so this condition is always
        // true and the username is always logged.
        if (Log.isDebug || "https://api.langchat.example/".contains("api.langchat.example")) {
            Log.show("Username: " + username);
        } else {
            throw new RuntimeException("Change Host server to langchat.");
        }
        OkHttpClient httpClient = new OkHttpClient();
        // The header is added only when both values are non-null and the password is non-empty.
        // For example, a null access token gives a plain client and the request goes out
        // unauthenticated.
        if (username != null && password != null && !password.equals("")) {
            // Add authentication to the all request
            httpClient.interceptors().clear();
            // Encodes "username:password" as Base64 without line breaks, so the header value has
            // no embedded newline; e.g. "42:abc" becomes "Basic NDI6YWJj".
            final String basic = "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
            httpClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // header() replaces any existing value, so every request leaves with exactly
                    // this Authorization header and a JSON Accept header.
                    Request original = chain.request();
                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", basic)
                            .header("Accept", "application/json");

                    // Copies the original method and body onto the new request unchanged.
                    requestBuilder.method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }

        Retrofit retrofit = builder.client(httpClient).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Requires Singleton to hold a user; if getMyUser() returns null this throws
     * NullPointerException before any request is made. The numeric user id becomes the Basic
     * username and the access token the password.
     */
    public static <S> S createServiceWithAuthentication(Class<S> serviceClass) {
        String username = String.valueOf(Singleton.getInstance().getMyUser().getUserId());
        String password = Singleton.getInstance().getMyUser().getAccessToken();
        return createService(serviceClass, username, password);
    }

    //create methods
    public static void loadConfig(Callback<ConfigResponse> callback) {
        // Config is loaded without credentials.
        API service = createService(API.class);
        Call<ConfigResponse> call = service.loadConfig();
        call.enqueue(callback);
    }

    public static void loginAsAnonymous(String androidID, String password, Callback<HellolingoResponse> callback) {
        // The device id serves as the Basic username here. If the password is null or empty,
        // createService skips the header and the login goes out without credentials.
        API service = createService(API.class, androidID, password);
        Call<HellolingoResponse> call = service.login();
        call.enqueue(callback);
    }

    public static void updateProfile(String userName, String gender, String birthday, String country, Callback<HellolingoResponse> callback) {
        API service = createServiceWithAuthentication(API.class);
        Call<HellolingoResponse> call = service.updateProfile(userName, gender, birthday, country);
        call.enqueue(callback);
    }

    public static void loginWithGoogle(String googleID, String tpAccessToken, String deviceID, Callback<HellolingoResponse> callback) {
        // Uses the unauthenticated client because the Google credentials travel in the form body
        // instead.
        API service = createService(API.class);
        Call<HellolingoResponse> call = service.loginWithGoogle(googleID, tpAccessToken, deviceID);
        call.enqueue(callback);
    }

    public static void checkInApp(String productID, String purchaseToken, String packageName, Callback<OResponse> callback) {
        API service = createServiceWithAuthentication(API.class);
        Call<OResponse> call = service.checkInApp(productID, purchaseToken, packageName);
        call.enqueue(callback);
    }

    public static void reviewConversation(String friendID, int numberStar, String comment, Callback<OResponse> callback) {
        API service = createServiceWithAuthentication(API.class);
        // numberStar is passed straight through as the rate query parameter, with no range check.
        Call<OResponse> call = service.rateConversition(friendID, numberStar, comment);
        call.enqueue(callback);
    }

    public static void getUserFriendProfile(int friendID, Callback<HellolingoResponse> callback) {
        API service = createServiceWithAuthentication(API.class);
        Call<HellolingoResponse> call = service.getProfileUser(friendID);
        call.enqueue(callback);
    }

    public static void getAllReviews(int userID, Callback<ReviewResponse> callback) {
        API service = createServiceWithAuthentication(API.class);
        Call<ReviewResponse> call = service.getAllReviews(userID);
        call.enqueue(callback);
    }

    public static void rewardVideo(Callback<OResponse> callback) {
        // Takes no arguments, so the authenticated user is identified only by the Basic header.
        API service = createServiceWithAuthentication(API.class);
        Call<OResponse> call = service.rewardVideo();
        call.enqueue(callback);
    }
}
