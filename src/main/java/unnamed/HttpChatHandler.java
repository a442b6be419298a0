package unnamed;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class HttpChatHandler extends HttpListenerBase
{
    private static final Logger log;

    @Override
    public final void handle(final Connection connection2, final Object o) {
        if (this.getDelegate() != null) {
            if (o instanceof HttpRequest) {
                ((HttpChannel)connection2).handleRequest((HttpRequest)o);
            }
            else {
                ((HttpChannel)connection2).handleRequest((HttpRequest)null);
            }
            this.getDelegate().handle(connection2, o);
        }
    }

    @Override
    public final void onException(final Connection connection2, final Throwable t) {
        if (t instanceof IOException) {
            if (SystemInfo.defaultLevel != 3) {
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(HttpChatHandler.log), "Http Connection exception caught [" + connection2.getDescription() + "] -- " + ThrowableUtil.getStackTrace(t), 2));
            }
        }
        else {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(HttpChatHandler.log), "Http Connection exception caught [" + connection2.getDescription() + "] -- " + ThrowableUtil.getStackTrace(t), 2));
            if (connection2.isOpen()) {
                return;
            }
        }
        ReplyUtil.sendReply(connection2, null);
    }

    @Override
    public final void onIdle(final Connection connection2) {
        ReplyUtil.sendReply(connection2, null);
    }

    @Override
    public final void onReadComplete(final Connection connection2) {
        if (connection2.getBody() == null || connection2.getBody().length() == 0) {
            ReplyUtil.sendReply(connection2, null);
        }
    }

    @Override
    public final void onClose(final Connection connection2) {
    }

    static {
        log = Logger.getLogger(HttpChatHandler.class);
    }
}
