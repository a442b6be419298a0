/*
 * Listener for HTTP chat connections. It records each HTTP request on the channel before handing
 * the message to its delegate. It answers with an empty reply when the connection goes idle, when
 * a read ends with no body, and for some exceptions.
 */
package unnamed;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class HttpChatHandler extends HttpListenerBase
{
    private static final Logger log;

    @Override
    public final void handle(final Connection connection, final Object message) {
        // Without a delegate the message is dropped.
        if (this.getDelegate() != null) {
            // Any other message clears the pending request, so the delegate does not see the
            // previous request.
            if (message instanceof HttpRequest) {
                ((HttpChannel)connection).setPendingRequest((HttpRequest)message);
            }
            else {
                ((HttpChannel)connection).setPendingRequest(null);
            }
            this.getDelegate().handle(connection, message);
        }
    }

    @Override
    public final void onException(final Connection connection, final Throwable t) {
        // IOExceptions are logged unless SystemInfo.defaultLevel is 3, and they always get an
        // empty reply. Other exceptions are always logged and get a reply only when the connection
        // is no longer open.
        if (t instanceof IOException) {
            if (SystemInfo.defaultLevel != 3) {
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(HttpChatHandler.log), "Http Connection exception caught [" + connection.getDescription() + "] -- " + ThrowableUtil.getStackTrace(t), 2));
            }
        }
        else {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(HttpChatHandler.log), "Http Connection exception caught [" + connection.getDescription() + "] -- " + ThrowableUtil.getStackTrace(t), 2));
            if (connection.isOpen()) {
                return;
            }
        }
        ReplyUtil.sendReply(connection, null);
    }

    @Override
    public final void onIdle(final Connection connection) {
        ReplyUtil.sendReply(connection, null);
    }

    @Override
    public final void onReadComplete(final Connection connection) {
        if (connection.getBody() == null || connection.getBody().length() == 0) {
            ReplyUtil.sendReply(connection, null);
        }
    }

    @Override
    public final void onClose(final Connection connection) {
    }

    static {
        log = Logger.getLogger(HttpChatHandler.class);
    }
}
