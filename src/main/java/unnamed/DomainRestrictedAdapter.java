/*
 * Admits or rejects connections to a Red5 application by the host in the client's swfUrl connect
 * parameter. The allowed list is comma-separated, and a list of exactly "*" admits everyone.
 * Otherwise getSwfDomain reduces the swfUrl to a host name, and "localhost", its fallback, is
 * always admitted. Any other host is tested against each list entry by matchesDomain. Admitted
 * stream-capable connections get a fixed bandwidth limit before the base adapter's appConnect
 * decides, and any rejection closes the connection.
 */
package unnamed;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IConnection;
import org.red5.server.api.IScope;
import org.red5.server.api.stream.IStreamCapableConnection;
import org.red5.server.api.stream.support.SimpleBandwidthConfigure;

public final class DomainRestrictedAdapter extends ApplicationAdapter
{
    private IScope scope;
    private String allowedDomains = "*";

    public DomainRestrictedAdapter(final String allowed)
    {
        super();

        // The trimmed value must be exactly "*" to admit all. " *, a.com" trims to "*, a.com",
        // which is split as a list, and its "*" entry matches no host.
        allowedDomains = allowed.trim();
    }

    /**
     * Keeps the application scope and reports success; ApplicationAdapter.appStart is not called
     * from here.
     */
    public final boolean appStart(final IScope app)
    {
        this.scope = app;
        return(true);
    }

    protected final String substring(String in, final String sub)
    {
        String out = in;

        int idx = in.indexOf(sub);
        if (idx != -1)
        {
            out = out.substring(idx + sub.length());
        }

        return(out);
    }

    /**
     * Returns in from start up to the first occurrence of end, searched from index 0, or in
     * unchanged when end is absent; the callers here always pass start 0.
     */
    protected final String substring(String in, final int start, final String end)
    {
        String out = in;

        int idx = in.indexOf(end);
        if (idx != -1)
        {
            out = out.substring(start, idx);
        }

        return(out);
    }

    protected final String getSwfDomain(final IConnection conn)
    {
        String domain   = "localhost";

        try
        {
            if (conn.getConnectParams().get("swfUrl") != null)
            {
                final String swfUrl = ((String) conn.getConnectParams().get("swfUrl")).trim();
                final String lower  = swfUrl.toLowerCase();
                String       rest   = null;

                if (lower.startsWith("http://"))
                {
                    rest = swfUrl.substring("http://".length());
                }
                else
                if (lower.startsWith("https://"))
                {
                    rest = swfUrl.substring("https://".length());
                }

                if (rest != null)
                {
                    // Example: "Chat.Example.com:8080/app/room.swf" is cut at the first "/" to
                    // "Chat.Example.com:8080", then at ":" to "Chat.Example.com"; appConnect
                    // lowercases it afterwards.
                    domain = substring(substring(rest, 0, "/"), 0, ":");

                    // Private IP hosts are reported as localhost, so they pass the check in
                    // appConnect.
                    if (Values.isIpAddress(domain) && Values.isPrivateAddress(domain))
                    {
                        domain = "localhost";
                    }
                }
                else
                {
                    // Any scheme other than http or https yields localhost, as do a missing swfUrl
                    // and any exception.
                    domain = "localhost";
                }
            }
        }
        catch (Exception ignored) {domain = "localhost";}

        return(domain);
    }

    @Override
    public final boolean appConnect(final IConnection conn, final Object[] params)
    {
        boolean allowed = false;

        if (allowedDomains.equals("*"))
        {
            allowed = true;
        }
        else
        {
            final String domain = getSwfDomain(conn).toLowerCase();

            if (domain.equalsIgnoreCase("localhost") || domain.startsWith("file://"))
            {
                allowed = true;
            }
            else
            {
                final String[] doms = allowedDomains.split(",");
                for (int i = 0; i < doms.length; i++)
                {
                    if (matchesDomain(domain, doms[i]))
                    {
                        allowed = true;
                        break;
                    }
                }
            }
        }

        if (allowed)
        {
            measureBandwidth(conn);

            if (conn instanceof IStreamCapableConnection)
            {
                final SimpleBandwidthConfigure config  = new SimpleBandwidthConfigure();
                final IStreamCapableConnection client = (IStreamCapableConnection) conn;

                // Burst and max burst are 8 * 1024 * 1024 = 8388608 and overall bandwidth is 2 *
                // 1024 * 1024 = 2097152, in the units SimpleBandwidthConfigure uses.
                config.setMaxBurst(8 * 1024 * 1024);
                config.setBurst(8 * 1024 * 1024);
                config.setOverallBandwidth(2 * 1024 * 1024);
                client.setBandwidthConfigure(config);
            }

            // Passing the domain check is not final: the base adapter's answer replaces it, and
            // false leads to the close below.
            allowed = super.appConnect(conn, params);
        }

        if (!allowed)
        {
            conn.close();
        }

        return(allowed);
    }

    /**
     * Entry ".example.com" matches "chat.example.com" and "example.com". Entry "example.com"
     * matches "example.com" and "a.example.com" but not "badexample.com". Entries are trimmed and
     * lowercased, and an empty entry, as from a trailing comma, matches nothing.
     */
    private static boolean matchesDomain(final String domain, final String entry)
    {
        final String d = entry.trim().toLowerCase();

        if (d.length() == 0)
        {
            return(false);
        }

        if (d.startsWith("."))
        {
            return(domain.endsWith(d) || domain.equals(d.substring(1)));
        }

        return(domain.equals(d) || domain.endsWith("." + d));
    }

    @Override
    public final void appDisconnect(final IConnection conn)
    {
        conn.getScope();
        super.appDisconnect(conn);
    }

}
