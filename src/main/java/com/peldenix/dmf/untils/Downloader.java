/*
 * Runs one background worker that fetches queued files one at a time through IO.downloadFile,
 * highest priority first, and reports each result to listeners registered per URL. queueFile,
 * changePriority and addCallback fill the shared queue and callbacks map; kick then starts the
 * worker if none is running. The worker drains the queue, tells leftover listeners that their URL
 * is not queued, clears the thread field, and starts a fresh worker if work arrived meanwhile.
 * queueFile checks for an existing entry, so callers asking for the same URL share one queued
 * download and all of its callbacks.
 */
package com.peldenix.dmf.untils;

import android.content.Context;

import com.peldenix.dmf.entities.Download;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class Downloader {
	
	public static final int LOW_PRIORITY = 1000;
	public static final int MEDIUM_PRIORITY = 3000;
	public static final int HIGH_PRIORITY = 5000;
	
	private PriorityBlockingQueue<Download> queue;
	private Context context;
	private Thread thread;
	private HashMap<String, ArrayList<OnDownloadFinish>> callbacks;
	
	private static volatile Downloader instance;
	
	/**
	 * Double-checked locking on the volatile field builds a single instance. The Context from the
	 * first call is kept, and later Contexts are ignored.
	 */
	public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(context);
                }
            }
        }
        return instance;
    }

	private Downloader(Context context) {
		this.context = context;
		queue = new PriorityBlockingQueue<Download>(200, new Comparator<Download>(){

			@Override
			public int compare(Download object1, Download object2) {
				// Higher priority sorts first, so HIGH_PRIORITY 5000 is polled before
				// MEDIUM_PRIORITY 3000. Equal priorities have no set order.
				return (object1.getPriority() != object2.getPriority()) ? (object1.getPriority() > object2.getPriority() ? -1 : 1) : 0;
			}});
		
		callbacks = new HashMap<String, ArrayList<OnDownloadFinish>>();
	}
	
	/**
	 * Queuing alone does not start any work; kick must be called afterwards.
	 */
	public synchronized void queueFile(String url, String dst, int priority, OnDownloadFinish callback) {
		Download download = getDownload(url);
		if (download != null) {
			// Priority only ever goes up when a URL is queued again, re-queued so the order follows
			// it; the existing destination is kept.
			if (download.getPriority() < priority) {
				queue.remove(download);
				download.setPriority(priority);
				queue.add(download);
			}
			
			addCallback(url, callback);
			
		} else {
			download = new Download();
			download.setUrl(url);
			download.setDst(dst);
			download.setPriority(priority);
			
			addCallback(url, callback);
			
		    queue.add(download); 
		}
	}

	/**
	 * Listeners are kept per URL in the order they arrive. A null callback is ignored, and a
	 * listener added twice is called twice.
	 */
	public void addCallback(String url, OnDownloadFinish callback) {
		if (callback != null) {
			synchronized(callbacks) {
				if (callbacks.containsKey(url)) {
					callbacks.get(url).add(callback);
				} else {
					ArrayList<OnDownloadFinish> callbackslist = new ArrayList<OnDownloadFinish>();
					callbackslist.add(callback);
					callbacks.put(url, callbackslist);
				}
			}
		}
	}
	
	/**
	 * Check for start downloading thread
	 */
	public synchronized void kick() {
		// if thread is not running start it
		if (thread == null) {
			thread = new Thread(new DownloaderRunnable());
			thread.start();
		}
	}
	
	public synchronized void changePriority(String url, int priority, OnDownloadFinish callback) {
		// This iterator works on a snapshot of the queue, so removing and re-adding entries inside
		// the loop does not disturb it. Unlike queueFile, this can lower a priority. For a URL
		// that is not queued, only the callback is registered.
		Iterator<Download> it = queue.iterator();
		while (it.hasNext()) {
			Download d = it.next();
			if (d.getUrl().contentEquals(url)) {
				// The download is re-queued so the order follows its new priority.
				queue.remove(d);
				d.setPriority(priority);
				queue.add(d);
			}
		}
		
		addCallback(url, callback);
	} 
	
	/**
	 * Linear scan of the pending queue. The download the worker is currently fetching has already
	 * been polled out, so it is not found here.
	 */
	public synchronized Download getDownload(String url) {
		if (url != null) {
			 synchronized (queue) {
		        Iterator<Download> it = queue.iterator();
		        while (it.hasNext()) {
		        	Download current = it.next(); 
		            if (current != null && current.getUrl().contentEquals(url))
		            	return current;
		        }
	        }
		}
		
		return null;
    }
	
    
    private class DownloaderRunnable implements Runnable {
       
    	private static final int MAX_ATTEMPTS = 4;

		@Override
		public void run() {
			// Stops as soon as the queue is empty. Retries that executeCallbacks adds during
			// processing keep the loop going.
			while (queue.size() > 0) {
				Download download = queue.poll();
				
				processDownload(download);
			}
			
			// Callbacks still registered when the queue empties, for URLs not queued, are taken out
			// and told once that their URL is no longer queued.
			HashMap<String, ArrayList<OnDownloadFinish>> left = new HashMap<String, ArrayList<OnDownloadFinish>>();
			synchronized (Downloader.this) {
				synchronized (callbacks) {
					for (String key : new ArrayList<String>(callbacks.keySet()))
						if (getDownload(key) == null)
							left.put(key, callbacks.remove(key));
				}
			}
			for (String key : left.keySet()) {
				for (OnDownloadFinish callback : left.get(key)) {
					callback.notInQueue();
				}
			}
			
			synchronized (Downloader.this) {
				thread = null;
				// A file queued after the loop ended, whose kick still saw this worker, starts a new one.
				if (queue.size() > 0)
					kick();
			}
		}
    
		private void processDownload(Download download) {
			try {
				boolean ok = IO.downloadFile(context, download.getUrl(), download.getDst(), false);
				// Listeners run only if some are registered. Because retries are queued inside
				// executeCallbacks, a failed URL with no listeners is not retried.
				if (callbacks.containsKey(download.getUrl()))
					executeCallbacks(download, ok);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private void executeCallbacks(Download download, boolean ok) {
			synchronized(callbacks) {
				for (OnDownloadFinish callback : callbacks.get(download.getUrl())) {
					if (callback != null) {
						if (ok) {
							callback.onSucesss(download);
						} else {
							// A failed download is queued again, once, up to MAX_ATTEMPTS times,
							// with its priority lowered by 5 each time.
							if (download.getAttempts() < MAX_ATTEMPTS && !queue.contains(download)) {
								// Each failure lowers the priority by 5 (3000 becomes 2995) and
								// adds one to the attempt count.
								download.setPriority(download.getPriority() - 5);
								download.setAttempts(download.getAttempts() + 1);
								queue.add(download);
							}
							
							callback.onError(download);
						}
					}
				}
				// All listeners for the URL are dropped after one result, so a retried download
				// reports to no one unless new listeners are added.
				callbacks.remove(download.getUrl());
			}
		}
	}
	
	public interface OnDownloadFinish {
		public void onSucesss(Download download);
		public void onError(Download download);
		public void notInQueue();
	}
}
