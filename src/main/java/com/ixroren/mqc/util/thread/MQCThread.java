package com.ixroren.mqc.util.thread;

import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;

import java.util.logging.Logger;

/**
 * Thread class for MQC
 */
public class MQCThread implements MQCPublicApi {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger(MQCThread.class.getName());
	
	////////////////////////////////////////////////////////////////////////////
	// INSTANCE VARS
	////////////////////////////////////////////////////////////////////////////
	/** Indicates the thread has been started **/
	private volatile boolean started = false;
	/** Indicates the thread is running or not **/
	private volatile boolean running = false;
    /** the runner instance **/
    private MQCThreadRunner runner = null;
    /** the WorkerThread instance **/
    private WorkerThread worker = null;
	
	////////////////////////////////////////////////////////////////////////////
	// PUBLIC OPERATIONS
	////////////////////////////////////////////////////////////////////////////
	/**
	 * Sets the 'runner' for this thread
	 * @param runner
	 * @return void
	 */
    public void setRunner( MQCThreadRunner runner ) {
        this.runner = runner;
    }
    
	/**
	 * Returns the 'runner' for this thread
	 * @return runner
	 */
    public MQCThreadRunner getRunner( ) {
        return this.runner;
    }    
	
	/**
	 * Starts the thread
	 * @return MQCResult Result
	 */
	public MQCResult start() {
		
		// Initialize the result 
		MQCResult result = new MQCResult();
		
		// Get Thread runner 
		MQCThreadRunner r = this.getRunner();
		
		// Check if there is already a thread running
		if( this.worker != null ) {
			this.worker.requestStop();
		}
		
		// Check if Runner is found
		if( r!=null ){
		
			// Call 'onStart' on runner
			result = r.onStart();
			
			// Start a new WorkerThread
			this.worker = new WorkerThread();
			this.worker.start();
			
			// Mark as started
			this.started=true;
		}else{
			
			// The runner was not found 
			result.setError( "ERR_THREAD_NO_RUNNER", "" );
			
		}
						
		// Return the result
		return result;		
	}
	
	/**
	 * Returns true if the thread is started
	 * @return boolean true if the thread is started
	 */
	public boolean isStarted(){
		return this.started;
	}
	
	/**
	 * Returns true if the thread is running
	 * @return boolean true if the thread is running
	 */
	public boolean isRunning(){
		return this.running;
	}
	
	/**
	 * Stop the running Thread (if running)
	 * @return void
	 */
	public void stop(){
		
		// Check if Thread is running
		if( !this.started && !this.running ) {
			return;
		}
				
		// Mark as not running
		this.running=false;
		
		// Mark as not started
		this.started=false;		
		
		// Request worker thread stop
		if( this.worker != null ) {
			this.worker.requestStop();
		}		
		
		// Stop the Runner as well
		MQCThreadRunner runner = null;
		if( (runner=this.getRunner()) != null ) {
			runner.onStop();
		}
		
	}

	////////////////////////////////////////////////////////////////////////////
	// INNER CLASSES
	////////////////////////////////////////////////////////////////////////////
	/** INNER CLASS: Represents the worker thread **/
    private final class WorkerThread extends Thread {
	    
	    /** Keeps the loop going while true **/
	    volatile boolean active = true;
	    
	    /**
	     * Requests 'stop' for this thread
	     * @return void 
	     */
	    final void requestStop(){
	    	this.active=false;
	    }
	    
		/**
		 * Default: re-defined 'run' method, that continuously calls the MQCThreadRunner 
		 * instance's 'onExecute' method.
		 * @return void
		 */
		final public void run() {
					
			// The loop is active from construction unless a stop was requested
			
			// Get runner
			MQCThreadRunner runner = getRunner();	
			
			// Mark thread as running
			running = true;
			
			// Loop until a stop is requested
			while( active ){		
			
				try{
					
					// Execute the runner
					boolean result = runner.onExecute();
					
					// Check result and stop if necessary
					if( result == false ){
						
						// Stop the owning MQCThread
						MQCThread.this.stop();
						
						break;
					}
					
				}catch(Throwable t ) {
					LOGGER.warning( "Uncaught Error: " + t.getMessage() );
				}
			}
		}
	}	
}
