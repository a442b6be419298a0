package unnamed;

import org.apache.log4j.Logger;

/**
 * Every 2 s, ticks all groups until the thread is interrupted.
 */
public class MessageQueueThread extends Thread{
	private static final Logger logger=Logger.getLogger(MessageQueueThread.class);
	/** Milliseconds between two ticks of the groups. */
	public static final long INTERVAL = 2000L;
		
	public MessageQueueThread(){
		setName("HandlerQueueMessageAndManagerConnection Thread");	
	}
	
	@Override
	public void run() {
		for(;;){  
			if(Thread.currentThread().isInterrupted()) return;
			try{				
				Thread.sleep(INTERVAL);
				ChatGroup[] groups=ChatGroup.getAll();
				// An exception in one group's tick ends this round for the remaining groups. It is
				// logged, and the next round starts.
				for(int i=0;i<groups.length;i++) groups[i].tick();
			}catch(Exception e){
				//restore the interrupt flag so the loop ends
				if(e instanceof InterruptedException) Thread.currentThread().interrupt();				
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"HandlerQueueMessageAndManagerConnection error:"+e,2));					
			}			
		}
	}
}
