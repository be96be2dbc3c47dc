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
	 * The Handler binds to the looper of the thread that first creates the singleton, so the
	 * listener is called on that thread.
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
		StatsReporter reporters= new StatsReporter();
		reporters.addParam("type", "showupdatemsg");
		// extraParam is used as the report URL, and send does nothing when it is empty.
		reporters.send(context, extraParam);
	}
	
	private String clickUrl,extraParam;
	private BrateLioListener.UpdateMessageListener listener;
	private BrateLioClass.UpdatemessageItem updateItem ;
	
	public void setUpdateInfo(BrateLioClass.UpdatemessageItem obj, String url, String param) {
		updateItem = obj;
		clickUrl = url;
		extraParam = param;
	}
	
	public void setListener(BrateLioListener.UpdateMessageListener listener) {
		this.listener=listener;
	}
	
	public void reset() {
		clickUrl="";
		extraParam="";
		BrateLioClass sc=new BrateLioClass();
		updateItem = sc.new UpdatemessageItem();
		listener=null;
	}
	
	/**
	 * clickUrl has the form "pkg1,pkg2|url" and throws if neither setUpdateInfo nor reset ran.
	 * Without exactly one '|' nothing happens, not even the report.
	 */
	public void handleClick(Context contxt){
		if (!clickUrl.equals("")){
			String as[]=clickUrl.split("\\|");
			if(as.length==2){
				String urls=as[1];
				String ups[]=as[0].split(",");
				String pckageNames="";
				// The first listed package that is installed becomes the intent's target. If none
				// is found, any app may handle the view intent.
				for(int i=0;i<ups.length;i++){
					PackageManager packageManager=contxt.getPackageManager();
					Intent intent  = packageManager.getLaunchIntentForPackage(ups[i]);
					if (intent != null) {
						pckageNames=ups[i];
						break;
					}
				}
				Intent intent = new Intent();
		        intent.setAction(Intent.ACTION_VIEW);    
		        intent.setData(Uri.parse(urls));
		        if(!pckageNames.equals(""))
		        	intent.setPackage(pckageNames);
		        StatsReporter reporters= new StatsReporter();
				reporters.addParam("type", "clickupdatemsg");
				reporters.send(contxt, extraParam);
		        
				if (contxt.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
		        	contxt.startActivity(intent);
			}
		}
	}
	
	public void dispatchLoaded() {
		handler.sendEmptyMessage(1);
	}
}
