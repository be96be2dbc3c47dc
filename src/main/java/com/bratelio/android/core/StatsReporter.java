/*
 * Collects key/value parameters and posts them as a form to a report URL on a background thread.
 * Callers add their own fields with addParam, then call send or report; send adds app and device
 * fields to the same map before posting, and an empty URL posts nothing.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

class StatsReporter {
private HashMap<String, String> params =null;
	
	public StatsReporter() {
		params = new HashMap<String,String>();
		clear();
	}

	public void clear() {
		params.clear();
	}
	

	public void report(Context context) {
		
		String url= SdkConstants.getReportUrl(context);
		send(context,url);

	}
	
	/**
	 * url must not be null, because equals is called on it. The fields set here overwrite any
	 * caller parameter with the same key; for example, addParam("v", x) is replaced by the version
	 * name.
	 */
	public void send(final Context context , final String url){
		if(!url.equals("")){
			params.put("ch", AppParams.getChannel(context));
			params.put("p", AppParams.getPackageName(context));
			params.put("v", AppParams.getVersionName(context));
			params.put("hl",AppParams.getLanguage(context));
			params.put("re",AppParams.getRegion(context));
			params.put("sdk", "1.0.4");
			params.put("devid",SdkConstants.getDeviceId());
			params.put("osapi",""+Build.VERSION.SDK_INT);
			
			// The network call runs off the calling thread. Failures are only printed, and nothing
			// reaches the caller.
			new Thread()
			{
					public void run() {
							try
						    {
								HttpRequest request=new HttpRequest();
								request.postForm(url, params);
						    } catch (Exception ex) {
						    	ex.printStackTrace();
						    }
					}
			}.start();
		} 
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}
}
