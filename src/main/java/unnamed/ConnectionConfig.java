package unnamed;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class ConnectionConfig {
	/** local address*/
	private String localAddress;
	/** local port*/
	private int localPort;
	/** remote address */
	private String remoteAddress;
	/** remote port */
	private int remotePort;
	/** use secure channel? */
	private boolean secure;
	/** socket public address */
	private String publicAddress;
	/** socket public port */
	private int publicPort;
	/** connection name */
	private String appName;
	/** connection resolved addr */
	private String resolvedLocalAddress;
	/** active */
	private boolean running;
	/** data directory */
	private String dataDirectory;
	/** buffer size of socket */
	private int bufferSize;
	/** connection initialized? */
	private boolean initialized;
	/** connection counter */
	private AtomicInteger counter;
	/** an account record, which nothing in the program reads */
	private UserAccount settings;
	/**
	 * default constructor
	 * @param name connection name
	 */
	public ConnectionConfig( final String name ) {
		counter = new AtomicInteger();
		resolvedLocalAddress = "";
		secure = false;
		publicAddress = "*";
		publicPort = 35555;
		localAddress = "*";
		localPort = 51127;
		remoteAddress = "*";
		remotePort = 51128;
		running = false;
		dataDirectory = ".." + SystemInfo.FILE_SEPARATOR + "client";
		bufferSize = 1024;
		initialized = false;
		new AtomicInteger();
		new AtomicInteger();
		new AtomicLong(System.currentTimeMillis());
		settings = new UserAccount();
		appName = name;
	}
	/** is connection running ? */
	public final boolean isRunning( ) {
		return running;
	}
	/** is secure */
	public final boolean isSecure( ) {
		return secure;
	}
	/** get public address, if none resolve to local address */
	public final String getPublicAddress( ) {
		// if there is none, resolve the local address
		if ( publicAddress.equals( "*" ) ) {
			return resolveLocalAddress();
		}
		return publicAddress;
	}
	/** get raw public address value, no resolving */
	public final String getRawPublicAddress( ) {
		return publicAddress;
	}
	/** get public port */
	public final int getPublicPort( ) {
		return publicPort;
	}
	/** get connection name */
	public final String getName( ) {
		return appName;
	}
	/** get raw local address */
	public final String getRawLocalAddress( ) {
		return localAddress;
	}
	/** 取得目前的連接次數 */
	public final int getCount() {
		return this.counter.get();
	}
	
	/** 設定目前的連接次數 */
	public final void setCount(int count) {
		this.counter.set(count);
	}
	
	/** get local address */
	public final String getLocalAddress( ) {
		// if there is none, resolve the local address
		if ( localAddress.equals( "*" ) ) {
			return resolveLocalAddress();
		}
		return localAddress;
	}
	/** get local port */
	public final int getLocalPort( ) {
		return localPort;
	}
	/** get remote address */
	public final String getRemoteAddress( ) {
		// if there is none, resolve the local address
		if ( remoteAddress.equals( "*" ) ) {
			return resolveLocalAddress();
		}
		return remoteAddress;
	}
	/** get raw remote address, no resolving */
	public final String getRawRemoteAddress( ) {
		return remoteAddress;
	}
	/** get remote port */
	public final int getRemotePort( ) {
		return remotePort;
	}
	/** set local address */
	public final void setLocalAddress( final String address ) {
		localAddress = address;
	}
	/** set remote address */
	public final void setRemoteAddress( final String address ) {
		remoteAddress = address;
	}
	/** set public address */
	public final void setPublicAddress( final String address ) {
		publicAddress = address;
	}
	/** set local port */
	public final void setLocalPort( final int value ) {
		localPort = value;
	}
	/** set remote port */
	public final void setRemotePort( final int value ) {
		remotePort = value;
	}
	/** set secure option */
	public final void setSecure( final boolean value ) {
		secure = value;
	}
	/** set public port */
	public final void setPublicPort( final int value ) {
		publicPort = value;
	}
	/** set running value */
	public final void setRunning( final boolean value ) {
		running = value;
	}
	/** get data directory for connection */
	public final String getDataDirectory( ) {
		return dataDirectory;
	}
	/** set data directory for connection */
	public final void setDataDirectory( final String value ) {
		dataDirectory = value;
	}
	/** get buffer size for connection */
	public final int getBufferSize( ) {
		return bufferSize;
	}
	/** set buffer size for connection */
	public final void setBufferSize( final int value ) {
		bufferSize = value;
	}
	/** is connection initialized ? */
	public final boolean isInitialized( ) {
		return initialized;
	}
	/** mark initialized */
	public final void markInitialized( final boolean value ) {
		initialized = value;
	}
	/** get the account record */
	public final UserAccount getSettings( ) {
		return settings;
	}
	/**
	 * resolve local address, caching when possible.
	 * @return resolved local address
	 */
	private String resolveLocalAddress( ) {
		if ( resolvedLocalAddress.length() == 0 ) {
			String preferred = "127.0.0.1";
			try {
				for ( Enumeration interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
					NetworkInterface networkInterface = ( NetworkInterface ) interfaces.nextElement();
					for ( Enumeration addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
						InetAddress inetAddress = ( InetAddress ) addresses.nextElement();
						String host = inetAddress.getHostAddress();
						if ( host.indexOf( ":" ) != -1 ) {
							continue;
						}
						if ( host.equals( "127.0.0.1" ) ) {
							continue;
						}
						if ( !Values.isPrivateAddress( host ) ) {
							preferred = host;
							break;
						}
						preferred = host;
					}
					if ( !Values.isPrivateAddress( preferred ) ) {
						break;
					}
				}
			} catch ( Exception e ) {
				preferred = "127.0.0.1";
			}
			resolvedLocalAddress = preferred;
		}
		return resolvedLocalAddress;
	}
}
