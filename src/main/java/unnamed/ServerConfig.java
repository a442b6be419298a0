/*
 * Mutable holder for the server's HTTP and socket host and port, external URL and host, a started
 * flag and a name, each read and written through plain accessors. The defaults are host "*" for
 * both listeners, port 8969 for HTTP and 8988 for the socket. The external values and the name
 * start empty, and the flag starts false.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServerConfig extends NamedRegistry
{
    private String      httpHost      = "*";
    private int         httpPort      = 8969;
    private String      socketHost    = "*";
    private int         socketPort    = 8988;
    private String      externalUrl   = "";
    private String      externalHost  = "";
    /**
     * Only the started flag is atomic, so isStarted sees a setStarted made on another thread; the
     * other fields have no such guarantee.
     */
    private AtomicBoolean started     = new AtomicBoolean(false);

    public final String getHttpHost()
    {
        return(httpHost);
    }

    public final void setHttpHost(final String pvalue)
    {
        this.httpHost     = pvalue;
    }

    public final int getHttpPort()
    {
        return(httpPort);
    }

    public final void setHttpPort(final int port)
    {
        httpPort = port;
    }

    public final String getSocketHost()
    {
        return(socketHost);
    }

    public final void setSocketHost(final String pvalue)
    {
        this.socketHost     = pvalue;
    }

    public final int getSocketPort()
    {
        return(socketPort);
    }

    public final void setSocketPort(final int port)
    {
        socketPort = port;
    }

    public final String getExternalUrl()
    {
        return(externalUrl);
    }

    public final void setExternalUrl(final String pvalue)
    {
        externalUrl = pvalue;
    }

    public final String getExternalHost()
    {
        return(externalHost);
    }

    public final void setExternalHost(final String pvalue)
    {
        externalHost = pvalue;
    }

    public final boolean isStarted()
    {
        return started.get();
    }

    /**
     * This is a plain set, not a compare-and-set, so two callers may both set true without either
     * noticing the other.
     */
    public final void setStarted(final boolean flag)
    {
        started.set(flag);
    }

    /** The name the group goes by at the live-help server (server.xml or its LHIF answer); empty for the group's name. */
    private String      name          = "";

    public final String getName()
    {
        return(name);
    }

    public final void setName(final String pvalue)
    {
        this.name     = pvalue;
    }
}
