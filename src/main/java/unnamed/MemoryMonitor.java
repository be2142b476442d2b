package unnamed;

/**
 * Runs until interrupted. startApp starts one instance and nothing here stops it.
 */
final public class MemoryMonitor extends Thread
{
	public final void run() 
	{
		try 
		{	
			while (true) 
			{
				// Every 2 seconds, collect garbage when less than 80% of the heap is free
    			if ( Runtime.getRuntime().freeMemory() < (Runtime.getRuntime().totalMemory()/5*4))
    			{
    				Runtime.getRuntime().gc();
    			}
    			Thread.sleep(2000L);
    		}
    	} catch (InterruptedException e) {}
    }
}
