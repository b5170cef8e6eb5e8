/*
 * Lets the signed-in user edit four profile fields. The form starts from the user in Singleton.
 * Save checks that name and gender are filled, shows the shared progress dialog and sends the
 * update. Only after the server accepts does it write the new values into that same user object,
 * save the user as JSON on the device and finish with RESULT_OK. Any failure closes the dialog and
 * leaves the user unchanged.
 */
package vn.lanvetra.hellolingo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.other.ShowDialogProgress;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * Edits the signed-in user's name, gender, birthday and country
 */

public class UpdateProfileActivity extends Activity implements View.OnClickListener {
    /**
     * Filled in onCreate from the current user and read again only when Save is clicked.
     */
    private EditText edtName, edtGender, edtBirthday, edtCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        // Needs a signed-in user in Singleton; the fields start with that user's current values.
        UserHelloLingo user = Singleton.getInstance().getMyUser();
        edtName = (EditText) findViewById(R.id.edt_name);
        edtGender = (EditText) findViewById(R.id.edt_gender);
        edtBirthday = (EditText) findViewById(R.id.edt_birthday);
        edtCountry = (EditText) findViewById(R.id.edt_country);
        edtName.setText(user.getUserName());
        edtGender.setText(user.getGender());
        edtBirthday.setText(user.getBirthday());
        edtCountry.setText(user.getCountry());
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimmed, so a field holding only spaces counts as empty.
        final String name = edtName.getText().toString().trim();
        final String gender = edtGender.getText().toString().trim();
        final String birthday = edtBirthday.getText().toString().trim();
        final String country = edtCountry.getText().toString().trim();
        // Birthday and country may be empty and are then sent as empty strings.
        if (name.equals("") || gender.equals("")) {
            Toast.makeText(this, "Name and gender are needed", Toast.LENGTH_SHORT).show();
            return;
        }
        // show closes any dialog already open first; both callbacks below close this one.
        ShowDialogProgress.show(this);
        Services.updateProfile(name, gender, birthday, country, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Response<HellolingoResponse> response) {
                ShowDialogProgress.dimiss();
                // Only error code 0 is accepted; the new values come from the final locals
                // captured at click time, not from the fields read again.
                if (response.body() != null && response.body().getErrorCode() == 0) {
                    // the screens that show this user hold this same object
                    UserHelloLingo user = Singleton.getInstance().getMyUser();
                    user.setUserName(name);
                    user.setGender(gender);
                    user.setBirthday(birthday);
                    user.setCountry(country);
                    // Saved so that the next app start restores the edited profile instead of
                    // logging in again.
                    new HandleDataProfileLocal(UpdateProfileActivity.this).saveProfile(new Gson().toJson(user));
                    // RESULT_OK tells the calling screen that the user changed; on failure the
                    // activity stays open with no result set.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refusal takes the same path as a network error.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ShowDialogProgress.dimiss();
                Toast.makeText(UpdateProfileActivity.this, "Could not save", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
