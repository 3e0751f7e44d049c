/*
 * Response model carrying a code, a description, a success flag and a LogConfig payload; only the
 * payload and the flag have getters.
 */
package app.core;

public class AuthResponse {

    private String code;
    private LogConfig data;
    private String desc;
    private boolean success;

    public LogConfig getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

}
