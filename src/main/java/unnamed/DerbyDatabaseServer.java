/*
 * Runs a Derby network server as an endpoint. start reads the configuration, points the Derby home
 * at the database folder and binds the configured host and port with the stored credentials, then
 * blocks until a ping answers. stop shuts the server down and only logs a failure.
 */
package unnamed;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.derby.drda.NetworkServerControl;

/**
 * Derby network database server.
 *
 * <p>Starts a Derby network server on the configured host and port and
 * waits up to a minute for it to answer a ping.</p>
 */
public final class DerbyDatabaseServer extends AbstractEndpoint {

	private NetworkServerControl derbyServer;
	private PrintWriter logWriter = null;
	
	private String user="sa";
	private String password="CHANGE_ME";
	private String databaseHome="database";
	
	
	@Override
	public final void start() throws Exception {
		configure();
		
		System.setProperty("derby.system.home", databaseHome);
		
		String host=getHost();
		if(host.equals("*"))
			host="0.0.0.0";
		
		address=new InetSocketAddress(host,getPort());//ip:port
		InetAddress inet=getAddress().getAddress();
		derbyServer = new NetworkServerControl(inet,getPort(),this.user,this.password);
		
		derbyServer.start(logWriter);
		
		long startTime=System.currentTimeMillis();
		boolean startSuccess=false;
		// Pings again and again without pausing. A failure within the first 60 seconds is retried,
		// and a later one is rethrown from start.
		while(!startSuccess){
			try{
				derbyServer.ping();
				startSuccess=true;
			}catch(Exception e){
				long currentTime=System.currentTimeMillis();
				if(currentTime-startTime>60*1000L)
					throw e;
			}
		}
	}

	@Override
	public final void stop() {
		if (derbyServer != null) {
			try {
				derbyServer.shutdown();
			}catch(Exception e){
				LogExecutor.getInstance().execute(
						new DelayedCall(
							new LogSource(log),
							"Stop derby database transport error: "+e,
							2));
			}
		}
	}
	
}
