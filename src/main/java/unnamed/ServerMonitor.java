/*
 * Logs the JVM's threads and memory once a minute from the thread that runs the single instance,
 * until that thread is interrupted.
 */
package unnamed;

import org.apache.log4j.Logger;

public class ServerMonitor implements Runnable {
  private static Logger logger = Logger.getLogger(ServerMonitor.class);
  
  private static final ServerMonitor instance = new ServerMonitor();
  								   
  public static ServerMonitor getInstance() { return instance; }
  
  private ServerMonitor() {
  }
  
  @Override
  public void run() {    
    for (;;) {      
      if (Thread.currentThread().isInterrupted())
        return;
      try {        
        logActiveThreads(3);
        logMemoryUsage(3);
        Thread.sleep(60000);
      }
      catch (Exception e) {
        // An interrupt during sleep clears the interrupted flag and throws. Setting the flag again
        // makes the check at the top of the loop return.
        if (e instanceof InterruptedException)
          Thread.currentThread().interrupt();
        LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"ServerMonitor exception caught: " + e,2));
      }
    }    
  }

  /**
   * The array is sized by activeCount(), which is an estimate, and the logged count is that array
   * length. Only threads not in the WAITING state are listed, so TIMED_WAITING and BLOCKED threads
   * appear. Exceptions are swallowed, so run still goes on to sleep.
   */
  private static void logActiveThreads(final int level) {
    try {
      Thread[] threads = new Thread[Thread.activeCount()];
      Thread.enumerate(threads);      
      LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"Active thread count:" + threads.length,level)); 
      for (Thread thread:threads)
        if (thread.getState() != Thread.State.WAITING)
          LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),thread.getName() + " thread state: " + thread.getState(),level));
    }
    catch (Exception e) {

    }
  }

  private static void logMemoryUsage(final int level) {
    try {
      Runtime rt = Runtime.getRuntime();
      long totalMem = rt.totalMemory();
      long freeMem = rt.freeMemory();
      long maxMem = rt.maxMemory();
      // Used memory is total heap minus free heap: a total of 512 MB with 200 MB free logs 312 MB
      // used.
      LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"Total mem: " + totalMem + " ---- Free mem: " + freeMem + " ---- Max mem: " +
          maxMem + " ---- Used mem: " + (totalMem-freeMem),level));
    }
    catch (Exception e) {

    }
  }
}
