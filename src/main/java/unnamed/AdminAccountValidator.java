package unnamed;

public class AdminAccountValidator extends DefaultResponder {

    @Override
    public CupResult buildResult(String nickName, String password, ChatGroup group, ChatUser user, String threadId) {
        CupResult result = new CupResult();

        result.setCode(3);

        result.setPasswordEmpty(password.length() == 0);

        if (nickName.trim().length() == 0) {
            result.setCode(3);
        } else if (result.isPasswordEmpty()) {
            result.setCode(3);
        } else if (group.findAdmin(nickName) == null) {
            result.setCode(3);
        } else {
            result.setCode(12);
        }

        return result;
    }

    public void process(CupResult result, String name, String password, boolean md5, ChatGroup group, Room room, ChatUser user, AuthCallback callback) {

        if (result == null) {
            result = buildResult(name, password, group, user, null);
        }

        if (result.getCode() == 12) {
            AccountCredential account = group.findAdmin(name);

            if (account.matchesPassword(password, md5)) {
                result.setCode(5);
            } else {
                result.setCode(1);

                if (group.getIntegratedType() == 4) {
                    group.getSessionRouter().dispatchMessage(result, name, password, md5, group, room, user, false, true, callback);
                    return;
                }
            }
        }

        callback.onComplete(result, null);
    }
}
