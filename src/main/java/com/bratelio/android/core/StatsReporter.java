package com.bratelio.android.core;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

/**
 * Posts the collected parameters to a URL on a background thread. The map is passed to postForm as
 * it is, not copied.
 */
class StatsReporter {
private HashMap<String, String> params =null;
	
	public StatsReporter() {
		params = new HashMap<String,String>();
		clear();
	}

	public void clear() {
		params.clear();
	}
	

	public void report(Context activity) {
		
		String url= SdkConstants.getReportUrl(activity);
		send(activity,url);

	}
	
	/**
	 * An empty url skips both filling and posting, and a null url throws. Call addParam before
	 * this, since the thread reads params only when it runs.
	 */
	public void send(final Context activity , final String url){
		if(!url.equals("")){
			params.put("ch", AppParams.getChannel(activity));
			params.put("p", AppParams.getPackageName(activity));
			params.put("v", AppParams.getVersionName(activity));
			params.put("hl",AppParams.getLanguage(activity));
			params.put("re",AppParams.getRegion(activity));
			params.put("sdk", "1.0.4");
			params.put("devid",SdkConstants.getDeviceId());
			params.put("osapi",""+Build.VERSION.SDK_INT);
			
			// Failures are only printed, and the caller gets no result.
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
