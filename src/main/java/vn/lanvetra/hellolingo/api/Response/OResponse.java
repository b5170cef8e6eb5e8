/*
 * Base of the server answers; the other responses add their data fields to this code.
 */
package vn.lanvetra.hellolingo.api.Response;

/**
 * A server answer that carries only its error code (0 is success)
 */

public class OResponse {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
