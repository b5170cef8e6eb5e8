/*
 * Gson fills it from the login answer and from the JSON saved on the device. It is Serializable so
 * that it can travel in a Bundle to the profile screen. One instance is shared through Singleton:
 * name, gender, birthday, country and level are changed in place by the screens, and the other
 * fields are only read.
 */
package vn.lanvetra.hellolingo.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile of a user as the server sends it
 */

public class UserHelloLingo implements Serializable {
    private int userId;
    /**
     * Part of the saved JSON, so a restored user keeps the same token without a new login.
     */
    private String accessToken;
    private String userName;
    private String gender;
    private String birthday;
    private String country;
    private String email;
    private String avatar;
    private String cover;
    private String countRate;
    private float avgRate;
    // total chat time in seconds
    private int durationChat;
    /**
     * Start as empty lists, so a profile whose JSON lacks these keys still gives lists to iterate.
     */
    private List<Conversations> conversations = new ArrayList<>();
    private List<UserReview> userReview = new ArrayList<>();
    // the level of the room the user joins, set by the app
    private int levelChat;

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCover() {
        return cover;
    }

    public String getCountRate() {
        return countRate;
    }

    public float getAvgRate() {
        return avgRate;
    }

    public int getDurationChat() {
        return durationChat;
    }

    public List<Conversations> getConversations() {
        return conversations;
    }

    public List<UserReview> getUserReview() {
        return userReview;
    }

    public int getLevelChat() {
        return levelChat;
    }

    /**
     * ChatActivity reads this value for its one text line.
     */
    public void setLevelChat(int levelChat) {
        this.levelChat = levelChat;
    }
}
