/*
 * Runs log tasks off the caller's thread on one shared thread pool, reached through getInstance.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class LogExecutor{	
	private final ExecutorService executor;
	
	LogExecutor(){		
		// There are five core threads and the queue is unbounded, so once five threads are busy,
		// further tasks wait in the queue instead of starting more threads.
		executor = new ThreadPoolExecutor(5, 50, 300L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
		                                           new NamedThreadFactory("logger thread"));		
	}
	
	public static LogExecutor getInstance(){
		return(LogExecutorHolder.instance);
	}
			
	public final void execute(Runnable task){
		executor.execute(task);			
	}
}
