/*
 * Handles a request to create a user account in a chat group. It checks that registration is
 * allowed, validates the user id, password and optional email, and confirms the name is free. It
 * then hashes the password and hands the account to the group's registrar. After success it
 * applies group and credit changes or a new-registration bonus. One RGST reply carries an index
 * into RESULT_MESSAGES, and every request that gets past the integration check is logged with that
 * outcome.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;
import org.apache.log4j.Logger;

public class RegisterHandler extends BaseRequestHandler
{
  private static Logger LOG = Logger.getLogger(RegisterHandler.class);
  /**
   * Indexes line up with the r codes: 0 success, 1 bad user id, 2 bad password, 3 bad email, 4
   * name taken or registrar refusal, 6 no permission.
   */
  private static String[] RESULT_MESSAGES = { "REGISTER_SUCCESS", "REGISTER_ERROR_USERID", "REGISTER_ERROR_PASSWD", "REGISTER_ERROR_EMAIL", "REGISTER_ERROR_EXIST", "REGISTER_ERROR", "REGISTER_NOT_PERMISSION" };
  private static final RegisterHandler INSTANCE = new RegisterHandler();

  public static RegisterHandler getInstance()
  {
    return INSTANCE;
  }

  private RegisterHandler() {
  }

  @Override
  public final void handle(Connection connection, Object param)
  {
    XmlElement request = (XmlElement)param;
    ChatUser userSession = null;
    if ((userSession = getSessionForRequest(connection, param)) == null)
    {
      return;
    }
    ChatGroup room = userSession.getGroup();
    // Only integrated types 0 and 8 accept registration here. For any other type the attempt is
    // logged and the client gets no reply.
    if ((room.getIntegratedType() != 0) && (room.getIntegratedType() != 8))
    {
      LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), "error register message , already integrated db", 0));

      return;
    }

    int resultIndex = 0;
    String errorMsg = "";

    // The user id is trimmed, but the password is used exactly as sent.
    String newUserId = request.getChild("un").getValue().trim();
    String password = request.getChild("pwd").getValue();
    String email = "";

    UserGroupEntry registrant = null;
    // registrant is set whenever the caller's user session is active and its group has a settings
    // entry, not only for managers. It later decides which post-registration path runs.
    if ((userSession.getUserSession() != null) && (userSession.getUserSession().isActive())) {
      registrant = room.getUserGroupSettings().getEntry(
        userSession.getUserSession().getProfile().getUserGroup());
    }
    // The e child is optional. When present, its value is checked only if it is non-blank after
    // trimming.
    if (request.getChild("e") != null) {
      email = request.getChild("e").getValue();
    }

    // Registration proceeds when the group allows self-registration or the caller's group may
    // manage users; otherwise the result is 6.
    if ((room.isUserRegisterEnabled()) || ((registrant != null) && (registrant.getPermission().isEnableUserManagement())))
    {
      if (!room.checkField(newUserId, room.getMaxUserIdLength(), true, null))
      {
        resultIndex = 1;
      }
      else if (!room.checkField(password, room.getMaxPasswordLength(), false, null))
      {
        resultIndex = 2;
      }
      else if ((email.trim().length() > 0) && (!room.checkField(email, room.getMaxEmailLength(), false, null)))
      {
        resultIndex = 3;
      }
      else
      {
        // Availability is checked on the upper-cased id, so names that differ only in case
        // collide. A taken name gives result 4 with no error message.
        if (room.isNameAvailable(newUserId.toUpperCase(), true, userSession.getUserSession()))
        {
          UserQuota params = new UserQuota(null);
          params.setUserName(newUserId);
          ProfileBinder.bind(request, room, params);

          // Only the hash produced by ChatServer.passwordHasher is stored on the account.
          String encoded = ChatServer.passwordHasher.hash(password);
          UserAccount user = new UserAccount();
          user.setName(newUserId);
          user.setPassword(encoded);
          ActionResult result = room.getRegistrar().register(user,
            params);
          if (result.isSuccess())
          {
            // With a registrant, the new user's group and credits are set from the request through
            // EditUserHandler. Otherwise the configured new-registration credits are granted when
            // earning is enabled.
            if (registrant != null) {
              EditUserHandler.getInstance().updateUserGroup(request, room, registrant, userSession.getUserSession().getName(), user.getName());

              EditUserHandler.applyCreditsChange(request, room, registrant, userSession.getUserSession().getName(), 1, user.getName());
            }
            else if (room.getCreditService().isEarnByAvailableEnabled())
            {
              room.getCreditService().addCredits("Register", 0, user.getName(), "", room.getCreditService().getSettings().getEarnCredits().getNewRegisterCredits(), 0.0D);
            }

            resultIndex = 0;
          }
          else {
            // The registrar's message is sent back in emsg, and the result is still 4.
            errorMsg = result.getMessage();
            resultIndex = 4;
          }
        }
        else {
          resultIndex = 4;
        }
      }
    }
    else {
      resultIndex = 6;
    }
    XmlElement replyEl = new XmlElement("RGST");
    replyEl.setAttribute("r", String.valueOf(resultIndex));
    if ((errorMsg != null) && (errorMsg.length() > 0)) {
      replyEl.setAttribute("emsg", errorMsg);
    }
    userSession.send(replyEl);

    StringBuffer logContex = new StringBuffer();
    // In chat mode 4 the log line names the acting user before the registered id.
    if (userSession.getChatMode() == 4) {
      logContex.append(userSession.getUserSession().getName()).append(" register user :");
    }
    else {
      logContex.append("register user :");
    }
    logContex.append(newUserId).append(" - [ip: ").append(userSession.getClientIp())
      .append("] - ").append(RESULT_MESSAGES[resultIndex]);
    room.logMessage(logContex.toString());
  }
}
