/*
 * Builds an ActivationSender from the given settings and handlers, then calls
 * MailBatchFactory.createBatch once for each instance; the static block only obtains a logger.
 */
package unnamed;

import org.apache.log4j.Logger;

public class LoggedService extends ActivationSender
{
    static {
        Logger.getLogger(LoggedService.class);
    }

    public LoggedService(
            ImChatSettings settings,
            ChatConnector messageHandler,
            InvitationCallback invitationCallback) {

        super(settings, messageHandler, invitationCallback);

        MailBatchFactory.createBatch();
    }

}
