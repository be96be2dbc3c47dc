/*
 * Holds one pending update message and its click and report URLs, shared through a lazily created
 * singleton. setUpdateInfo stores the data. dispatchLoaded posts message 1 to a Handler, which
 * then calls the listener with the item on that Handler's thread. reportShown and handleClick both
 * send stats to the stored report URL, and handleClick opens the link through the first installed
 * package named in the click string.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class UpdateMessageManager {
	public static UpdateMessageManager instance;
	/**
	 * The no-argument Handler binds to the Looper of the thread that first creates the manager, so
	 * the listener runs on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
				if (listener != null)
					listener.onUpdateMessageLoaded(updateItem);
				break;
			
			}
		}
	};
	
	public static synchronized UpdateMessageManager getInstance(){
		if(instance==null)
			instance=new UpdateMessageManager();
		return instance;
		
	}
	
	public void reportShown(Context context){
		StatsReporter reporter= new StatsReporter();
		reporter.addParam("type", "showupdatemsg");
		// send does nothing when reportUrl is empty.
		reporter.send(context, reportUrl);
	}
	
	private String clickUrl,reportUrl;
	private BrateLioListener.UpdateMessageListener listener;
	private BrateLioClass.UpdatemessageItem updateItem ;
	
	public void setUpdateInfo(BrateLioClass.UpdatemessageItem item, String link, String report) {
		updateItem = item;
		clickUrl = link;
		reportUrl = report;
	}
	
	public void setListener(BrateLioListener.UpdateMessageListener listener) {
		this.listener=listener;
	}
	
	/**
	 * Empty strings here keep the equals checks in handleClick and send from running on null after
	 * a reset.
	 */
	public void reset() {
		clickUrl="";
		reportUrl="";
		updateItem = new BrateLioClass().new UpdatemessageItem();
		listener=null;
	}
	
	public void handleClick(Context context){
		if (!clickUrl.equals("")){
			// The expected form is "p1,p2|u", which gives packageNames {p1, p2} and url u. Any
			// other number of parts makes the click do nothing.
			String[] parts=clickUrl.split("\\|");
			if(parts.length==2){
				String url=parts[1];
				String[] packageNames=parts[0].split(",");
				String launchPackage="";
				// Picks the first listed package that has a launch intent. If none has one, the
				// view intent stays unpinned and the system chooses a handler.
				for(int i=0;i<packageNames.length;i++){
					PackageManager packageManager=context.getPackageManager();
					Intent intent  = packageManager.getLaunchIntentForPackage(packageNames[i]);
					if (intent != null) {
						launchPackage=packageNames[i];
						break;
					}
				}
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);    
		        intent.setData(Uri.parse(url));
		        if(!launchPackage.equals(""))
		        	intent.setPackage(launchPackage);
		        StatsReporter reporter= new StatsReporter();
				reporter.addParam("type", "clickupdatemsg");
				reporter.send(context, reportUrl);
		        
				// The click is reported even when nothing can handle the intent. startActivity
				// runs only when an activity resolves, which avoids ActivityNotFoundException.
				if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
		        	context.startActivity(intent);
			}
		}
	}
	
	public void dispatchLoaded() {
		handler.sendEmptyMessage(1);
	}
}
