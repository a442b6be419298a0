package unnamed;

public class NameValidator extends DefaultResponder {

    @Override
    public CupResult buildResult(String nickName, String password, ChatGroup room, ChatUser user, String threadId) {
        CupResult result = new CupResult();

        result.setCode(3);

        result.setFlagged(password.length() == 0);

        if (nickName.trim().length() == 0) {
            result.setCode(3);
        } else if (result.isFlagged()) {
            result.setCode(3);
        } else if (room.findAdmin(nickName) == null) {
            result.setCode(3);
        } else {
            result.setCode(12);
        }

        return result;
    }

    public void process(CupResult result, String name, String password, boolean useId, ChatGroup room, Room room1, ChatUser user, AuthCallback request) {

        if (result == null) {
            result = buildResult(name, password, room, user, null);
        }

        if (result.getCode() == 12) {
            AccountCredential account = room.findAdmin(name);

            if (account.matchesPassword(password, useId)) {
                result.setCode(5);
            } else {
                result.setCode(1);

                if (room.getIntegratedType() == 4) {
                    room.getSessionRouter().dispatchMessage(result, name, password, useId, room, room1, user, false, true, request);
                    return;
                }
            }
        }

        request.onComplete(result, null);
    }
}
