/*
 * Provides process-wide, non-blocking try-locks for four independent concerns: general work,
 * sending, updating and message dialogs. Each concern is a one-permit Semaphore, and every get
 * method uses tryAcquire, returning false at once instead of waiting when the permit is taken. A
 * caller that got true must call the matching release. Semaphore.release adds a permit even if
 * none was taken, so an unmatched release lets two holders in later.
 */
package com.wellevik.TransportApp.sync;

import java.util.concurrent.Semaphore;

public class SimpleLock {

	private Semaphore lock = new Semaphore(1);
	private Semaphore sendLock = new Semaphore(1);
	private Semaphore updateLock = new Semaphore(1);
	private Semaphore messageDialogLock = new Semaphore(1);
	
	private SimpleLock(){
	
	}
	public static SimpleLock getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	public boolean getLock() throws InterruptedException{
		return lock.tryAcquire();
		
	}
	
	public int getAvailablePermists(){
		return lock.availablePermits();
	}
	
	public boolean getIsBlocking(){
		return lock.hasQueuedThreads();
	}
	
	public void releaseLock(){
		lock.release();
	}		
	
	
	public boolean getMessageDialogLock() throws InterruptedException{
		//Only allow one message at a time
		return messageDialogLock.tryAcquire();
	}
	
	public void releaseMessageDialogLock(){
		messageDialogLock.release();
	}
	
	
	public boolean getSendLock(){
		//Allow only 1 service to send at a time
		return sendLock.tryAcquire();
	}
	
	public void releaseSendLock(){
		sendLock.release();
	}
	
	public boolean getUpdateLock(){
		return updateLock.tryAcquire();
	}
	
	public void releaseUpdateLock(){
		updateLock.release();
	}
	
	/**
	 * The holder class creates the instance on the first getInstance call, and JVM class
	 * initialization makes that creation thread-safe without locking.
	 */
	private static class SingletonHolder{
		public static final SimpleLock INSTANCE = new SimpleLock();
	}
		
}
