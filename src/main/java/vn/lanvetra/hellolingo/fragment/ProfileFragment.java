/*
 * Shows a user's profile: header fields, a rating summary, reviews, a medal with a progress ring,
 * and a line chart of chat time over the last seven days. The data comes from a UserHelloLingo
 * passed in the fragment arguments. onCreateView reads it, binds the views in initView, then fills
 * them through insertDataProfile. On the user's own profile, the edit and Google-link controls are
 * active. Google sign-in uses the client built in onCreate, and the account is sent to
 * Services.loginWithGoogle; on success the profile is stored locally and in Singleton, then
 * redrawn. Chart state is shared through two arrays that setDataChart fills before getMaxChart and
 * generateInitialLineData read them.
 */
package vn.lanvetra.hellolingo.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.rey.material.app.Dialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import retrofit.Callback;
import retrofit.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activity.ShowReviewActivity;
import vn.lanvetra.hellolingo.activity.UpdateProfileActivity;
import vn.lanvetra.hellolingo.adapter.ReviewAdapter;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.customView.CircleTransform;
import vn.lanvetra.hellolingo.customView.CircularProgressBar;
import vn.lanvetra.hellolingo.customView.CustomListView;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.object.Conversations;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.object.UserReview;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.ShowDialogProgress;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * Handles clicks for its own views and receives Google API connection failures for the client it
 * auto-manages.
 */
public class ProfileFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Request code for the Google sign-in intent; onActivityResult matches it against the result.
     */
    private static final int RC_SIGN_IN = 1;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The profile being shown. It is replaced by the Singleton user after a successful Google
     * login.
     */
    private UserHelloLingo userProfile;
    private HandleDataProfileLocal handleDataProfileLocal;
    private ReviewAdapter myReviewAdapter;

    private ImageView ivAvatar, ivEditInfo, ivCover;
    private TextView tvUserName, tvUserBirthday, tvUserGender, tvUserCountry, tvShowReview, tvMessageProgress, txt_email;
    private View btnLoginWithGoogle, listUserReview;
    private CustomListView lv_showreview;
    private LineChartView chartLast7Date;
    private LineChartData lineData;
    private List<UserReview> myReviews;
    private RatingBar customRatingBar;
    private ImageView ivAchievement;
    private List<Conversations> myConversations;
    private HashMap<String, Integer> myHashMap;
    /**
     * Sized from the static dates array, which is always initialised first, so it has seven slots.
     * Index i holds the chat value for i days before today.
     */
    private int[] listCountTimeChatWithPartner = new int[datesChatWithPartner.length];
    /**
     * Static and public, so every instance shares it and each call to setDataChart overwrites it.
     * Index i holds the "MM/dd" label for i days before today.
     */
    public static final String[] datesChatWithPartner = new String[7];
    private CircularProgressBar circularProgressBar;
    /**
     * Top of the chart's y range; getMaxChart sets it to the largest daily value plus 10.
     */
    private int maxChart = 0;
    private Dialog.Builder builder = null;
    private TextView txt_totalrating;
    /**
     * Set from the "Activity_Profile_Friend" argument. When true, the edit and Google-login
     * controls are hidden and get no listeners.
     */
    boolean isFriendProfileActivity = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ID token is requested for the server client ID in the string resources. That token
        // is later passed to the backend as tpAccessToken.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getActivity().getResources().getString(R.string.server_google_id))
                .requestEmail()
                .requestId()
                .requestProfile()
                .build();

        // enableAutoManage ties connect and disconnect to the host activity's lifecycle and routes
        // connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        // Expects the arguments bundle to be set and to carry the profile under
        // "send_user_from_activity". A missing boolean flag reads as false, meaning the user's own
        // profile.
        userProfile = (UserHelloLingo) getArguments().getSerializable("send_user_from_activity");
        // The flag and handleDataProfileLocal must be ready before initView, because initView
        // branches on the flag and asks the local store for a saved Google ID.
        isFriendProfileActivity = getArguments().getBoolean("Activity_Profile_Friend");
        handleDataProfileLocal = new HandleDataProfileLocal(getActivity());
        initView(rootView);
        insertDataProfile();
        return rootView;
    }

    /**
     * init view for fragment
     *
     * @param rootView : View of fragment
     */
    public void initView(View rootView) {
        tvUserName = (TextView) rootView.findViewById(R.id.txt_name);
        ivCover = (ImageView) rootView.findViewById(R.id.img_cover);
        txt_email = (TextView) rootView.findViewById(R.id.txt_email);
        ivAvatar = (ImageView) rootView.findViewById(R.id.iv_image);
        ivEditInfo = (ImageView) rootView.findViewById(R.id.iv_edit_info);

        tvUserBirthday = (TextView) rootView.findViewById(R.id.txt_birthday);

        tvUserGender = (TextView) rootView.findViewById(R.id.txt_gender);
        tvUserCountry = (TextView) rootView.findViewById(R.id.txt_country);

        txt_totalrating = (TextView) rootView.findViewById(R.id.txt_totalrate);

        lv_showreview = (CustomListView) rootView.findViewById(R.id.lv_showreview);
        // Expanded mode is set before any adapter is attached in insertDataProfile.
        lv_showreview.setExpanded(true);

        tvShowReview = (TextView) rootView.findViewById(R.id.txt_show_review);
        listUserReview = rootView.findViewById(R.id.list_review);

        chartLast7Date = (LineChartView) rootView.findViewById(R.id.chart_last_using);

        tvMessageProgress = (TextView) rootView.findViewById(R.id.tv_message_progress);
        customRatingBar = (RatingBar) rootView.findViewById(R.id.customRatingBar);
        // A RatingBar progress drawable is a three-layer LayerDrawable. Layer 0 (background) is
        // tinted dark and layer 2 (filled stars) gets the primary colour; layer 1 keeps its
        // default.
        LayerDrawable stars = (LayerDrawable) customRatingBar.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.colorBackDark1), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        circularProgressBar = (CircularProgressBar) rootView.findViewById(R.id.circularProgress);
        circularProgressBar.setProgressColor(getActivity().getResources().getColor(R.color.colorPrimary));
        circularProgressBar.setProgressWidth(HUtil.dipToPixel(getActivity(), 8));
        circularProgressBar.setColorBg(getActivity().getResources().getColor(R.color.colorTextName));
        circularProgressBar.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));

        ivAchievement = (ImageView) rootView.findViewById(R.id.img_medal);
        btnLoginWithGoogle = rootView.findViewById(R.id.login_google);
        setPositionViewAvatar(rootView);

        if (isFriendProfileActivity) {
            btnLoginWithGoogle.setVisibility(View.GONE);
            ivEditInfo.setVisibility(View.GONE);
        } else {
            // A stored Google ID means the account is already linked, so the login button is
            // hidden. Its click listener is still attached below.
            if (handleDataProfileLocal.getGoogleID() != null) {
                btnLoginWithGoogle.setVisibility(View.GONE);
            }
            tvUserName.setOnClickListener(this);
            tvUserBirthday.setOnClickListener(this);
            tvUserGender.setOnClickListener(this);
            tvUserCountry.setOnClickListener(this);
            btnLoginWithGoogle.setOnClickListener(this);
            ivEditInfo.setOnClickListener(this);
        }
        // The show-review link stays active for both own and friend profiles.
        tvShowReview.setOnClickListener(this);

    }

    /**
     * Positions the avatar block relative to screen width, scaled from a 720-pixel-wide reference.
     */
    public void setPositionViewAvatar(View rootView) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;

        // Multiplication happens before integer division. At width 1080, marginWidth is
        // 1080*35/720 = 52.
        int marginWidth = width * 35 / 720;
        // At width 720 this gives 331 pixels minus 35dp converted to pixels, lifting the avatar by
        // a fixed dp amount above the scaled point.
        int marginHeight = width * 331 / 720 - HUtil.dipToPixel(getActivity(), 35);

        LinearLayout viewAvatar = (LinearLayout) rootView.findViewById(R.id.view_avatar);

        // The cast requires view_avatar's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewAvatar.getLayoutParams();
        layoutParams.setMargins(marginWidth, marginHeight, 0, 0);
        viewAvatar.setLayoutParams(layoutParams);

    }

    /**
     * for show all review
     * parameter : user_id
     */
    private void showAllReviewUser() {
        Intent myIntent = new Intent(getActivity(), ShowReviewActivity.class);
        myIntent.putExtra("send_userid", userProfile.getUserId());
        startActivity(myIntent);
    }

    @Override
    public void onClick(View view) {
        // Clicks on name, birthday, gender and country reach here but match no case, so they do
        // nothing.
        switch (view.getId()) {
            case R.id.login_google:
                connectWithGoogle();
                break;
            case R.id.iv_edit_info:
                startActivityUpdateInfoUser();
                break;
            case R.id.txt_show_review:
                showAllReviewUser();
                break;
        }
    }


    /**
     * open the screen for updating user info
     */
    private void startActivityUpdateInfoUser() {
        Intent intent = new Intent(getActivity(), UpdateProfileActivity.class);
        // Request code 133 is matched in onActivityResult to redraw the header afterwards.
        startActivityForResult(intent, 133);
    }

    /**
     * update profile after action update
     */
    public void updateViewProfile() {
        // Avatar and cover load asynchronously through Picasso, showing placeholder drawables
        // until the images arrive.
        Picasso.with(getActivity()).load(userProfile.getAvatar()).placeholder(R.drawable.user).transform(new CircleTransform()).into(ivAvatar);
        Picasso.with(getActivity()).load(userProfile.getCover()).placeholder(R.drawable.cover).into(ivCover);
        tvUserName.setText(userProfile.getUserName());
        txt_email.setText(userProfile.getEmail());

        tvUserBirthday.setText(userProfile.getBirthday());

        // Capitalises only the first character, e.g. "female" becomes "Female". The gender string
        // must be non-empty for substring(0, 1).
        String userGender = userProfile.getGender().substring(0, 1).toUpperCase() + userProfile.getGender().substring(1);
        tvUserGender.setText(userGender);
        // An empty country falls back to the display name of the device locale's country.
        if (userProfile.getCountry().equals("")) {
            tvUserCountry.setText(getActivity().getResources().getConfiguration().locale.getDisplayCountry());
        } else {
            tvUserCountry.setText(userProfile.getCountry());
        }
    }

    /**
     * insert Data View profile users
     */

    private void insertDataProfile() {
        // Header fields come first; the rest of the method fills the sections that are only set up
        // once.
        this.updateViewProfile();
        txt_totalrating.setText(userProfile.getCountRate());
        customRatingBar.setRating(userProfile.getAvgRate());
        myConversations = userProfile.getConversations();
        myReviews = userProfile.getUserReview();

        handleMedal();


        // myReviews must be non-null. With no reviews, the whole review block is hidden rather
        // than showing an empty list.
        if (myReviews.size() > 0) {
            listUserReview.setVisibility(View.VISIBLE);
            myReviewAdapter = new ReviewAdapter(getActivity(), myReviews);
            lv_showreview.setAdapter(myReviewAdapter);
        } else {
            listUserReview.setVisibility(View.GONE);
        }


        // Order matters: setDataChart fills both arrays, getMaxChart reads the counts to set
        // maxChart, and generateInitialLineData draws with that bound.
        setDataChart();
        getMaxChart();
        generateInitialLineData(maxChart);

    }

    /**
     * Set medal achievement and progress from the total chat duration (divided by 60).
     * Below 100: basic medal, below 600: brass, below 60000: silver, otherwise gold with full progress.
     */
    @TargetApi(21)
    private void handleMedal() {
        // Integer division truncates. A duration of 35999 gives 599, which stays in the brass
        // tier.
        int timeChatWithPartner = userProfile.getDurationChat() / 60;
        if (timeChatWithPartner < 100) {
            ivAchievement.setImageResource(R.drawable.basicmedal);
            circularProgressBar.setProgress(timeChatWithPartner);
            tvMessageProgress.setText(R.string.level_1);
        } else if (timeChatWithPartner < 600) {
            ivAchievement.setImageResource(R.drawable.brass);
            // Progress is a percentage of the tier's upper bound: 300 gives 300*100/600 = 50.
            int progress = timeChatWithPartner * 100 / 600;
            circularProgressBar.setProgress(progress);
            tvMessageProgress.setText("10 hours");
        } else if (timeChatWithPartner < 6000) {
            ivAchievement.setImageResource(R.drawable.silver);
            int progress = timeChatWithPartner * 100 / 6000;
            circularProgressBar.setProgress(progress);
            tvMessageProgress.setText("100 hours");
        } else if (timeChatWithPartner < 60000) {
            ivAchievement.setImageResource(R.drawable.silver);
            // At 59999 this is 99; values from 60000 reach the gold branch with the progress fixed
            // at 100.
            int progress = timeChatWithPartner * 100 / 60000;
            circularProgressBar.setProgress(progress);
            tvMessageProgress.setText("1000 hours");
        } else {
            ivAchievement.setImageResource(R.drawable.gold);
            circularProgressBar.setProgress(100);
            tvMessageProgress.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a single-line chart with x positions 0 to 6. The y range is fixed to 0..max instead
     * of being fitted to the data.
     */
    private void generateInitialLineData(int max) {
        int numValues = 7;
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<PointValue> values = new ArrayList<PointValue>();
        List<Line> lines = new ArrayList<Line>();

        for (int i = 0; i < numValues; ++i) {
            // Reverses the arrays so the oldest day (index 6, six days ago) is at x = 0 and today
            // is at x = 6.
            values.add(new PointValue(i, listCountTimeChatWithPartner[6 - i]));
            axisValues.add(new AxisValue(i).setLabel(datesChatWithPartner[6 - i]));
        }

        Line line = new Line(values);
        line.setColor(Color.parseColor("#2196F3")).setCubic(true);

        // Point value labels appear only for the point the user selects.
        line.setHasLabelsOnlyForSelected(true);
        line.setHasLabels(true);

        // This later call overrides the earlier setCubic(true), so the line is drawn as straight
        // segments.
        line.setCubic(false);
        //Set line chart

        lines.add(line);

        //Configure LineChartView
        lineData = new LineChartData(lines);
        lineData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
        // Reserves width for up to three characters in the y-axis labels.
        lineData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));

        chartLast7Date.setLineChartData(lineData);

        chartLast7Date.setZoomEnabled(false);

        // Automatic viewport fitting is turned off so the fixed viewports set below are kept.
        chartLast7Date.setViewportCalculationEnabled(false);

        // Viewport arguments are left, top, right, bottom: x from 0 to 6 and y from 0 to max.
        chartLast7Date.setMaximumViewport(new Viewport(0, max, 6, 0));
        chartLast7Date.setCurrentViewport(new Viewport(0, max, 6, 0));
    }

    /**
     * Set Data converstation for user
     */
    private void setDataConversation() {
        // Maps each conversation's start-date string to its duration. Duplicate dates keep only
        // the last conversation's duration, not a sum.
        myHashMap = new HashMap<String, Integer>();
        for (int i = 0; i < myConversations.size(); i++) {
            myHashMap.put(myConversations.get(i).getDateStart(), myConversations.get(i).getDuration());
        }
    }

    /**
     * Set data for chart
     */
    private void setDataChart() {
        setDataConversation();
        // Keys are built as "yyyy-MM-dd", so only conversations whose start-date string equals
        // that text exactly are counted.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = GregorianCalendar.getInstance();

        cal.setTime(new Date());
        for (int i = 0; i < 7; i++) {

            // cal is reset to now at the end of each pass, so subtracting i always counts back
            // from today: i = 3 gives the date three days ago.
            cal.add(Calendar.DATE, -i);
            Date d = cal.getTime();
            String time = timeFormat.format(d);
            if (myHashMap.get(time) == null) {
                listCountTimeChatWithPartner[i] = 0;
            } else {
                // The stored duration is divided by 60 with integer truncation, so 150 becomes 2.
                listCountTimeChatWithPartner[i] = myHashMap.get(time) / 60;
            }

            // "2020-03-07"-style text becomes "03/07" by dropping the year and its dash.
            datesChatWithPartner[i] = time.substring(5).replace("-", "/");
            cal = GregorianCalendar.getInstance();
        }
    }

    /**
     * get max for show in chart
     */
    private void getMaxChart() {
        int max = listCountTimeChatWithPartner[0];
        for (int i = 0; i < listCountTimeChatWithPartner.length; i++) {
            if (max < listCountTimeChatWithPartner[i]) {
                max = listCountTimeChatWithPartner[i];
            }
        }

        // Adds headroom above the highest point: counts peaking at 12 give a y range of 0 to 22,
        // and all zeros give 0 to 10.
        maxChart = max + 10;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the profile is redrawn after request 133 even when the
        // update screen was cancelled.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if (requestCode == 133) {
            updateViewProfile();
        }
    }

    private void connectWithGoogle() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void handleSignInResult(GoogleSignInResult result) {

        // On success, the account ID and the ID token requested in onCreate go to the backend. On
        // failure, a toast is the only feedback.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            //acct.getIdToken() not log
            loginWithGoogle(acct.getId(), acct.getIdToken());
        } else {
            Toast.makeText(getActivity(), R.string.error_login_with_google, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(getActivity(), R.string.error_login_with_google, Toast.LENGTH_SHORT).show();
    }

    private void loginWithGoogle(final String googleID, final String tpAccessToken) {
        // The progress dialog opened here is dismissed in both onResponse and onFailure.
        ShowDialogProgress.show(getActivity());
        String android_id = HUtil.getUniquePsuedoID();

        Services.loginWithGoogle(googleID, tpAccessToken, android_id, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Response<HellolingoResponse> response) {
                if (response != null) {
                    if (response.body() != null) {
                        int statusCode = response.body().getErrorCode();
                        // Only error code 0 updates anything. A null response or body, or a
                        // non-zero code, just closes the dialog without a message.
                        if (statusCode == 0) {
                            Gson gs = new Gson();
                            String jsonUserProfile = gs.toJson(response.body().getData().getUserInfo());
                            // The user info is stored locally as JSON and also kept in Singleton,
                            // together with the Google ID and token.
                            handleDataProfileLocal.saveProfile(jsonUserProfile);
                            Singleton.getInstance().setMyUser(response.body().getData().getUserInfo());
                            handleDataProfileLocal.saveGoogleID(googleID);
                            handleDataProfileLocal.saveTpAccessToken(tpAccessToken);
                            btnLoginWithGoogle.setVisibility(View.GONE);
                            // The fragment switches to the Singleton user, so later redraws,
                            // including after request 133, show the logged-in profile.
                            userProfile = Singleton.getInstance().getMyUser();
                            updateViewProfile();
                        }
                    }
                }
                ShowDialogProgress.dimiss();
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                Toast.makeText(getActivity(), R.string.error_login_with_google, Toast.LENGTH_SHORT).show();
                ShowDialogProgress.dimiss();
            }
        });
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives false. A network still connecting counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
