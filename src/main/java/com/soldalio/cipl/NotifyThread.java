/*
 * Runs a consumer thread that delivers event parameter arrays, queued by Cipl.eventCallback, to
 * Cipl's UI callback in arrival order, polling with 1 ms sleeps until exit sets the volatile flag.
 */
package com.soldalio.cipl;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class NotifyThread extends Thread {
	final Cipl cipl;
	
	private List msgQueue = Collections.synchronizedList( new LinkedList() );
	private volatile boolean exit = false;
	
	NotifyThread( Cipl keeper ) {
		super();
		cipl = keeper;
	}
	
	public void clearMessage() {
		msgQueue.clear();
	}
	
	public void exit() {
		exit = true;
	}
	
	public void postMessage( String[] params ) {
		msgQueue.add( params );
	}

	public void run() {
		while( !exit ) {			
			if ( msgQueue.size() > 0 ) {
				String[] params;
				synchronized( msgQueue ) {
					// Locking the list makes the empty check and removal one step, so a concurrent
					// clearMessage cannot empty it in between.
					params = msgQueue.isEmpty() ? null : ( String[] ) msgQueue.remove( 0 );
				}
				if( cipl.uiCallback != null && params != null ) {
					cipl.uiCallback.eventCallback( params );
				}
			} else {
				try {
					sleep( 1 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void start() {
		exit = false;
		super.start();
	}
}
