package unnamed;

/**
 * The result of a login or user-exists check. Codes follow the login result codes (0 success, 1
 * wrong password, ... 5 admin success, ... 12 check still to run).
 */
public class CupResult {
    private int code;
    private String message = "";
    private boolean passwordEmpty;

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    /** Set when the password given was empty. */
    public final boolean isPasswordEmpty() {
        return passwordEmpty;
    }

    public final void setPasswordEmpty(boolean passwordEmpty) {
        this.passwordEmpty = passwordEmpty;
    }
}
