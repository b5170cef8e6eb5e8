/*
 * Gson fills data from the server's answer; callers read the user from it only after checking for
 * error code 0.
 */
package vn.lanvetra.hellolingo.api.Response;

import vn.lanvetra.hellolingo.object.UserHelloLingo;

/**
 * A server answer that carries a user profile
 */

public class HellolingoResponse extends OResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UserHelloLingo userInfo;

        public UserHelloLingo getUserInfo() {
            return userInfo;
        }
    }
}
