package unnamed;

public class NameValidator extends DefaultResponder {

    @Override
    public CupResult buildResult(String nickName, String password, ChatGroup room, ChatUser user, String threadId) {
        CupResult result = new CupResult();

        result.setStatus(3);

        result.setPasswordEmpty(password.length() == 0);

        if (nickName.trim().length() == 0) {
            result.setStatus(3);
        } else if (result.isPasswordEmpty()) {
            result.setStatus(3);
        } else if (!room.hasAccount(nickName)) {
            result.setStatus(3);
        } else {
            result.setStatus(12);
        }

        return result;
    }

    public void process(CupResult result, String name, String password, boolean useId, ChatGroup room, Room room1, ChatUser user, AuthListener request) {

        if (result == null) {
            result = buildResult(name, password, room, user, null);
        }

        if (result.getStatus() == 12) {
            AccountCredential account = room.getAccount(name);

            if (account.matchesPassword(password)) {
                result.setStatus(5);
            } else {
                result.setStatus(1);

                if (room.getAuthMode() == 4) {
                    room.getExternalAuthenticator().authenticate(result, name, password, useId, room, room1, user, false, true, request);
                    return;
                }
            }
        }

        request.onResult(result, null);
    }
}
