/*
 * Shows four chat rooms in a list, polls a server every minute for per-room online counts plus an
 * open flag and message, and opens ChatActivity for the tapped room. A tap records the room ID in
 * levelUserClick. If the shared user already has a name, configStartActivity runs at once;
 * otherwise a name dialog leads to updateProfile, whose success calls configStartActivity.
 * configStartActivity checks openRoom and message from the latest poll, so polling and tapping
 * share that state.
 */
package vn.lanvetra.hellolingo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Response;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.activity.ChatActivity;
import vn.lanvetra.hellolingo.adapter.RoomAdapter;
import vn.lanvetra.hellolingo.api.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.api.Services;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.dialogs.DialogEnterInfo;
import vn.lanvetra.hellolingo.object.Room;
import vn.lanvetra.hellolingo.other.HUtil;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.other.NetworkClient;
import vn.lanvetra.hellolingo.other.ShowDialogProgress;
import vn.lanvetra.hellolingo.other.Singleton;

public class HelloLingoFragment extends Fragment {
    /**
     * Values for statusLoadServer, which starts at LOAD_SERVER_FAIL and becomes
     * LOAD_SERVER_SUCCESS once a profile update succeeds.
     */
    public static final int LOAD_SERVER_FAIL = 1;
    public static final int LOAD_SERVER_SUCCESS = 2;
    private ListView lv_Rooms;
    private RoomAdapter roomAdapter;
    private ArrayList<Room> rooms;
    private Handler handlerGetUserOnline = new Handler();
    /**
     * Room ID of the pending tap, or -1 when no room is waiting to be opened.
     */
    private int levelUserClick = -1;
    /**
     * Starts at 1, so taps before the first poll answer open rooms; a poll answer of 0 sends taps
     * to the message dialog instead.
     */
    private int openRoom = 1;
    private int statusLoadServer = LOAD_SERVER_FAIL;
    /**
     * Server text from the latest poll, shown by showDialog.
     */
    private String message = "";
    private boolean isSysServer = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hello_lingo, container, false);
        // Must run before initView, because the adapter is built on the rooms list this fills.
        addRooms();
        initView(view);
        return view;
    }

    public void initView(View view) {
        lv_Rooms = (ListView) view.findViewById(R.id.lv_Rooms);
        lv_Rooms.setScrollContainer(false);
        roomAdapter = new RoomAdapter(getActivity(), rooms);
        lv_Rooms.setAdapter(roomAdapter);
        lv_Rooms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOnline()) {
                    // Stores the room's ID, not its list position: a tap on position 0 stores 4.
                    levelUserClick = rooms.get(position).getID();

                    // A user still named "unknown" must enter profile details before joining, and
                    // the room opens only after that update succeeds.
                    if (!Singleton.getInstance().getMyUser().getUserName().equals("unknown")) {
                        configStartActivity();

                    } else {
                        DialogEnterInfo myDialogEnterInfo = new DialogEnterInfo(getActivity(), new DialogEnterInfo.HandlerOnClickDialogEnterName() {
                            @Override
                            public void updateProfileHandle() {
                                // The country sent is the display name of the device locale's
                                // country.
                                String country = getActivity().getResources().getConfiguration().locale.getDisplayCountry();
                                updateProfile(Singleton.getInstance().getMyUser().getUserName(), Singleton.getInstance().getMyUser().getGender(), Singleton.getInstance().getMyUser().getBirthday(), country);
                            }
                        });
                        myDialogEnterInfo.showDialogEnterName();
                    }
                } else {
                    showDialogConect();
                }
            }
        });
    }

    public void addRooms() {
        rooms = new ArrayList<>();
        // Rooms are listed by descending ID, 4 down to 1, and getUserOnline fills their counts by
        // list index.
        rooms.add(new Room(4, R.drawable.ic_room5, getResources().getString(R.string.title_room_4), getResources().getString(R.string.descreption_room_4)));
        rooms.add(new Room(3, R.drawable.ic_room1, getResources().getString(R.string.title_room_1), getResources().getString(R.string.descreption_room_1)));
        rooms.add(new Room(2, R.drawable.ic_room2, getResources().getString(R.string.title_room_2), getResources().getString(R.string.descreption_room_2)));
        rooms.add(new Room(1, R.drawable.ic_room3, getResources().getString(R.string.title_room_3), getResources().getString(R.string.descreption_room_3)));

        // onCreateView calls this each time the view is rebuilt; the flag keeps a single polling
        // loop per fragment instance. The loop posts itself again after each run, every 60000 ms
        // (one minute), until onDestroy removes it.
        if (!isSysServer) {
            isSysServer = true;
            // Even with a zero delay the first poll runs after onCreateView returns, so initView
            // has already set roomAdapter.
            handlerGetUserOnline.postDelayed(runableUserOnline, 0);
        }
    }

    // Refreshes the online counts of the rooms every minute
    Runnable runableUserOnline = new Runnable() {
        @Override
        public void run() {
            getUserOnline();
            handlerGetUserOnline.postDelayed(this, 60000);
        }
    };

    @Override
    public void onDestroy() {
        // Drops the pending post so the self-reposting poll stops; without it the handler would
        // keep calling getUserOnline after the fragment is destroyed.
        handlerGetUserOnline.removeCallbacks(runableUserOnline);
        super.onDestroy();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void showDialogConect() {
        final AlertDialog.Builder dialogConnectInternet = new AlertDialog.Builder(getActivity());
        dialogConnectInternet.setMessage(getResources().getString(R.string.text_dialog_conect_network));
        dialogConnectInternet.setNegativeButton(getResources().getString(R.string.text_button_ok), null);
        dialogConnectInternet.show();
    }

    public void getUserOnline() {
        RequestParams params = new RequestParams();
        // The request carries one parameter, an MD5 of a fixed string.
        params.put("hash", HUtil.md5("YOUR_API_SECRET"));
        NetworkClient.get(System.getProperty("hellolingo.rooms_url", "http://app-server.example/rooms/getuser.php"), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject jobj = new JSONObject(content);
                    // Updates openRoom and message before the counts, so a tap after this answer
                    // sees the new open state.
                    openRoom = jobj.getInt("open_room");
                    message = jobj.getString("message");
                    int level1 = jobj.getInt("level_1");
                    int level2 = jobj.getInt("level_2");
                    int level3 = jobj.getInt("level_3");
                    int level4 = jobj.getInt("level_4");
                    // Counts go by list index: index 0 (ID 4) gets level_4, and indexes 1, 2 and 3
                    // (IDs 3, 2, 1) get level_1, level_2 and level_3.
                    rooms.get(0).setmOnline(level4);
                    rooms.get(1).setmOnline(level1);
                    rooms.get(2).setmOnline(level2);
                    rooms.get(3).setmOnline(level3);
                    roomAdapter.notifyDataSetChanged();
                    // An answer that comes after the screen is gone shows no dialog.
                    if (openRoom == 0 && isAdded()) {
                        showDialogRoomAvaiable(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
            }
        });
    }

    /**
     * Set once the poll-triggered dialog has appeared; nothing here sets it back to false, so
     * polling shows that dialog at most once per fragment instance.
     */
    public boolean isShow = false;

    /**
     * Type 0 comes from polling and is limited by isShow. Any other type, such as 1 from a tap on
     * a closed room, shows the dialog every time.
     */
    public void showDialogRoomAvaiable(int type) {
        if (type == 0) {
            if (!isShow) {
                isShow = true;
                showDialog();
            }
        } else {
            showDialog();
        }
    }

    public void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNegativeButton(getResources().getString(R.string.text_button_ok), null);
        // Not cancelable, so only the OK button closes the server message.
        builder.setCancelable(false);
        builder.show();

    }

    private void updateProfile(String userName, String gender, String birthday, String country) {
        // The progress dialog is dismissed in both onResponse and onFailure.
        ShowDialogProgress.show(getActivity());
        final HandleDataProfileLocal mySaveProfile = new HandleDataProfileLocal(getActivity());
        Services.updateProfile(userName, gender, birthday, country, new retrofit.Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Response<HellolingoResponse> response) {

                if (response != null && response.body() != null) {
                    int statusCode = response.body().getErrorCode();
                    Log.show("StattusCode " + statusCode);
                    // Error code 0 means success. The returned user info is saved locally as JSON
                    // and replaces the shared user, so later taps skip the name dialog.
                    if (statusCode == 0) {
                        Log.show("Asdasadasad");
                        Gson gs = new Gson();
                        String jsonString = gs.toJson(response.body().getData().getUserInfo());
                        mySaveProfile.saveProfile(jsonString);
                        Log.show("AHA" + jsonString);
                        Singleton.getInstance().setMyUser(response.body().getData().getUserInfo());
                        statusLoadServer = LOAD_SERVER_SUCCESS;
                        // levelUserClick still holds the room tapped before the dialog, so the
                        // user goes on to that room.
                        configStartActivity();

                    }
                }
                Log.show(response.raw().request().urlString());
                ShowDialogProgress.dimiss();
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                ShowDialogProgress.dimiss();
            }
        });

    }

    private void startAcitityJoinRoom() {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        // Stores the chosen room ID on the shared user before ChatActivity starts.
        Singleton.getInstance().getMyUser().setLevelChat(levelUserClick);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Cleared so a later configStartActivity call does nothing until a new tap sets a room.
        levelUserClick = -1;
        startActivityForResult(intent, 132);
    }

    public void configStartActivity() {
        // Does nothing when no room is pending, so a profile update with no tap starts nothing.
        if(levelUserClick!=-1){
            // With openRoom 1 the room opens. With any other value, such as 0, the server message
            // is shown and levelUserClick stays set.
            if (openRoom == 1) {
                startAcitityJoinRoom();
            } else {
                showDialogRoomAvaiable(1);
            }
        }
    }
}
