package unnamed;

/** Receives the result of a login, user-exists or auth-URL check. */
public interface AuthCallback {
    void onComplete(CupResult result, Exception error);
}
