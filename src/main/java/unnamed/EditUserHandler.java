/*
 * Handles a request to edit a chat user's account: password, user group, credits and profile. A
 * sender whose group permission enables user management edits the user named in "un"; anyone else
 * edits themselves. A new password is validated and hashed first. Then updateUserGroup and
 * applyCreditsChange must both succeed before the account is stored, through the admin password
 * path when an admin of that name exists, or else through resolveGroupUpdate. The sender gets the
 * request back with the final name and a result code.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

import lombok.SneakyThrows;

public final class EditUserHandler extends BaseRequestHandler
{
    private static final EditUserHandler instance = new EditUserHandler();

    public static EditUserHandler getInstance()
    {
        return instance;
    }

    private EditUserHandler()
    {
    }

    @Override
    public final void handle(final Connection connection, final Object packet)
    {
        ChatGroup         group;
        ChatUser        user;
        XmlElement       command;
        XmlElement request = (XmlElement) packet;
        // Result code sent as "r": 0 is success, 1 is failure, and 2 is a rejected new password. 1
        // is the starting value, kept when any step fails or throws.
        int success     = 1;
        String              msg         = "";
        String              newPassword   = null;
        UserAccount userEdit        = new UserAccount();
        AccountCredential    account     = null;
        UserQuota       params;
        UserGroupEntry      userInfo;

        // Without a session nothing is sent; an inactive user gets an empty reply.
        if ((user = getSessionForRequest(connection, packet)) == null)
        {
            return;
        }

        if (!user.isActive())
        {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        group            = user.getGroup();

        userInfo        = group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup());

        // Editing another user starts from a fresh UserQuota filled from the request by
        // ProfileBinder; editing oneself reuses the session's own profile object.
        if (userInfo.getPermission().isEnableUserManagement() && (request.getChild("un") != null))
        {
            userEdit.setName(request.getChild("un").getValue().trim());
            params = new UserQuota(null);
            params.setUserName(userEdit.getName());
            ProfileBinder.bind(request, group, params);
        }
        else
        {
            userEdit.setName(user.getUserSession().getName());
            params = user.getUserSession().getProfile();
        }

        if (request.getChild("npwd") != null)
        {
            newPassword            = request.getChild("npwd").getValue();

            // An empty npwd leaves the password as it is; a value failing checkField sets code 2,
            // which skips every update below.
            if (newPassword.length() > 0)
            {
                if (!group.checkField(newPassword, group.getMaxPasswordLength(), false, null))
                {
                    success = 2;
                }
                else
                {
                    userEdit.setUser(ChatServer.passwordHasher.hash(newPassword).toLowerCase());
                }
            }
        }

        try
        {
            // The && short-circuits, so credits change only after the group update returned true,
            // and neither runs after a rejected password. Parse errors in either method end in the
            // catch with code 1.
            if ((success != 2) && updateUserGroup(request, group, userInfo, user.getUserSession().getName(), userEdit.getName()) &&
                applyCreditsChange(request, group, userInfo, user.getUserSession().getName(), 1, userEdit.getName()))
            {
                ActionResult updateResult;

                if (user.getUserSession().isActive() && (account = group.findAdmin(userEdit.getName())) != null)
                {
                    ActionResult passwordResult = new ActionResult();

                    // Only the admin themselves or a user with system management may change an
                    // admin account; anyone else gets a failure and nothing is stored.
                    if ((account.getName().equalsIgnoreCase(user.getUserSession().getName())) || (userInfo.getPermission().isEnableSystemManagement()))
                    {
                        // A changePassword result of 0 counts as success, and with no new password
                        // that step is skipped. The hash is blanked before resolveGroupUpdate, and
                        // this branch's result comes from the password step alone.
                        if ((userEdit.getUser().length() == 0) || (ChangeAdminPasswordHandler.changePassword(group, account, userEdit.getName(), userEdit.getUser(), account.getRole()) == 0))
                        {
                            userEdit.setUser("");
                            resolveGroupUpdate(group, userEdit, params);
                            passwordResult.setSuccess(true);
                        }
                        else
                        {
                            passwordResult.setSuccess(false);
                        }
                    }
                    else
                    {
                        passwordResult.setSuccess(false);
                    }

                    updateResult    = passwordResult;
                }
                else
                {
                    updateResult    = resolveGroupUpdate(group, userEdit, params);
                }

                if (updateResult.isSuccess())
                {
                    success     = 0;
                    msg         = "";
                }
                else
                {
                    success     = 1;
                    msg         = updateResult.getMessage();
                }
            }
        }
        catch (final Exception ignored) {success = 1;}

        // The reply is the request itself with un and r set, plus emsg only when the store
        // returned a non-empty message.
        command     = request.clone();
        command.put("un", userEdit.getName());
        command.put("r", String.valueOf(success));

        if ((msg != null) && (msg.length() > 0))
        {
            command.put("emsg", msg);
        }

        user.send(command);

        // Only successful edits by a user-management user in chat mode 4 are written to the group
        // log.
        if ((success == 0) && userInfo.getPermission().isEnableUserManagement() && (user.getChatMode() == 4))
        {
            group.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] "+"edit user "+userEdit.getName()+"'s info");
        }
    }

    /**
     * Tries the local store first. When the group's integrated type is non-zero and the local
     * store failed, the remote store's result replaces it.
     */
    private static ActionResult resolveGroupUpdate(final ChatGroup group, final UserAccount userEdit, final UserQuota params)
    {
        ActionResult result;

        result      = group.getRegistrar().storeLocal(userEdit, params);
        if ((group.getIntegratedType() != 0) && (!result.isSuccess()))
        {
            result  = group.getRegistrar().storeRemote(userEdit, params);
        }

        return(result);
    }

    @SneakyThrows
    public final boolean updateUserGroup(final XmlElement source, final ChatGroup group, final UserGroupEntry updatorInfo, final String updator, final String host)
    {
        String                  userGroupName       = "";
        String                  newUserGroupName   = "";
        long                    expiredDateTime     = 0L;
        int                     revenueType         = 0;

        if (source.getChild("drt") != null)
        {
            revenueType         = Integer.parseInt(source.getChild("drt").getValue());
        }

        if (source.getChild("ugp") != null)
        {
            userGroupName       = source.getChild("ugp").getValue();
        }

        if (source.getChild("nugp") != null)
        {
            newUserGroupName   = source.getChild("nugp").getValue();
        }

        if (source.getChild("ugpeddt") != null)
        {
            expiredDateTime     = Long.parseLong(source.getChild("ugpeddt").getValue());
        }

        if ((userGroupName.length() > 0) && (newUserGroupName.length() > 0) && (((!newUserGroupName.equalsIgnoreCase("register")) || (revenueType != 0))) &&
            ((group.getPaidServices().getMembership().find(newUserGroupName) == null) || (revenueType == 0)))
        {
            throw new Exception("invalid user group parameters");
        }

        return(group.getRegistrar().changeUserGroup(updatorInfo, updator, host, userGroupName, expiredDateTime, newUserGroupName, revenueType));
    }

    /**
     * Reads crdsamt as a long and csamt as a double, both 0 when absent; a malformed number throws
     * NumberFormatException out to the caller.
     */
    public static boolean applyCreditsChange(final XmlElement source, final ChatGroup group, final UserGroupEntry adminInfo, final String admin, int versionCode, final String receiver)
    {
        long    credits;
        double  cash;

        credits     = 0;
        cash        = 0;

        if (source.getChild("crdsamt") != null)
        {
            credits     = Long.parseLong(source.getChild("crdsamt").getValue());
        }

        if (source.getChild("csamt") != null)
        {
            cash        = Double.parseDouble(source.getChild("csamt").getValue());
        }

        return group.getRegistrar().changeCredits(adminInfo, admin, 1, receiver, credits, cash);
    }
}
