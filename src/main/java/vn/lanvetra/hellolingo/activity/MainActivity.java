/*
 * Starts the app. A profile saved on the device becomes the signed-in user at once, with no server
 * call. Otherwise it logs in anonymously with an id made from the device and the md5 of that id,
 * then saves the returned user. Both paths put the user in Singleton before showScreens, and the
 * other screens read the user from there. The two buttons then switch the container between the
 * rooms fragment, which is kept and only hidden, and a profile fragment made anew on each click.
 */
package vn.lanvetra.hellolingo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.fragment.HelloLingoFragment;
import vn.lanvetra.hellolingo.fragment.ProfileFragment;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * The start: restores the saved profile, else logs in as an anonymous user, then shows the
 * rooms screen, or the profile screen, as the two buttons switch
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Null until showScreens runs; onClick returns early while it is null, so the buttons do
     * nothing while login is pending or after it failed.
     */
    private Fragment roomsFragment;
    private Fragment profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_rooms).setOnClickListener(this);
        findViewById(R.id.btn_profile).setOnClickListener(this);

        // Final because the login callback below also uses it, to save the returned profile.
        final HandleDataProfileLocal handleDataProfileLocal = new HandleDataProfileLocal(this);
        String profile = handleDataProfileLocal.getProfile();
        // A saved profile skips the network: the JSON is turned back into the user, and the return
        // keeps the login below from running.
        if (profile != null) {
            Singleton.getInstance().setMyUser(new Gson().fromJson(profile, UserHelloLingo.class));
            showScreens();
            return;
        }
        // The same device gives the same id on every run, and its md5 is sent as the second
        // credential, so the anonymous login from one device repeats the same pair.
        String deviceID = HUtil.getUniquePsuedoID();
        Services.loginAsAnonymous(deviceID, HUtil.md5(deviceID), new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Response<HellolingoResponse> response) {
                // Success needs both a parsed body and error code 0; anything else goes to the
                // failure toast.
                if (response.body() != null && response.body().getErrorCode() == 0) {
                    UserHelloLingo user = response.body().getData().getUserInfo();
                    // Saved before the screens are shown, so the next start takes the restore path
                    // above.
                    handleDataProfileLocal.saveProfile(new Gson().toJson(user));
                    Singleton.getInstance().setMyUser(user);
                    showScreens();
                } else {
                    // The null throwable is never read; after a failed login no screen is added.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Toast.makeText(MainActivity.this, "Login failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Adds the rooms fragment to the container once per start; the profile fragment is added
     * beside it later by onClick.
     */
    private void showScreens() {
        roomsFragment = new HelloLingoFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, roomsFragment).commit();
    }

    @Override
    public void onClick(View view) {
        if (roomsFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Any earlier profile fragment is removed first, so the container holds at most one of
        // them.
        if (profileFragment != null) {
            transaction.remove(profileFragment);
            profileFragment = null;
        }
        if (view.getId() == R.id.btn_profile) {
            // made anew each time, so that it shows the signed-in user as the user is now
            profileFragment = new ProfileFragment();
            Bundle arguments = new Bundle();
            arguments.putSerializable("send_user_from_activity", Singleton.getInstance().getMyUser());
            arguments.putBoolean("Activity_Profile_Friend", false);
            profileFragment.setArguments(arguments);
            // The rooms fragment is hidden rather than removed, so its views and state survive
            // while the profile shows.
            transaction.hide(roomsFragment).add(R.id.container, profileFragment);
        } else {
            // Any other button, that is btn_rooms, shows the rooms again; the profile fragment was
            // already removed above.
            transaction.show(roomsFragment);
        }
        transaction.commit();
    }
}
