/*
 * One instance, made when the class loads, holds the signed-in user. The user is null until
 * MainActivity restores or logs one in, and the tests clear it to act as a new device.
 */
package vn.lanvetra.hellolingo.other;

import vn.lanvetra.hellolingo.object.UserHelloLingo;

/**
 * Holds the signed-in user for the whole app
 */

public class Singleton {
    private static final Singleton instance = new Singleton();
    private UserHelloLingo myUser;

    public static Singleton getInstance() {
        return instance;
    }

    public UserHelloLingo getMyUser() {
        return myUser;
    }

    public void setMyUser(UserHelloLingo myUser) {
        this.myUser = myUser;
    }
}
