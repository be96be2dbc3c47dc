/*
 * Starts the SDK: initialize resets the update-message and session managers, initializes the
 * banner manager, then posts app and device parameters to the gateway's init endpoint on a new
 * thread. A non-empty reply is SAX-parsed with InitResponseHandler, and when the parse completes
 * the update-message manager is told that data was loaded. A stats report with the status code and
 * elapsed time is sent after every request that returns, whatever its outcome.
 */
package com.bratelio.android.core;

import android.content.Context;
import android.os.Build;

import java.io.StringReader;
import java.util.HashMap;
import java.util.TimeZone;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class SdkInitializer {
    public static SdkInitializer instance;

    /**
     * Creates the instance on the first call; the method is synchronized so concurrent first calls
     * get the same object.
     */
    public static synchronized SdkInitializer getInstance()
    {
        if (instance == null)
        {
            instance = new SdkInitializer();
        }
        return instance;
    }

    /**
     * Returns true only when the parse finishes without an exception, and empty text returns false
     * without parsing. Handler callbacks already made for earlier elements are not undone here
     * when a later part fails.
     */
    private boolean parseResponse(Context context, String responseText)
    {
        boolean parsed = false;
        if (!responseText.equals(""))
        {
            StringReader stringReader = new StringReader(responseText);
            InputSource inputSource = new InputSource(stringReader);
            try {
                InitResponseHandler handler = new InitResponseHandler(context);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser saxParser = factory.newSAXParser();
                saxParser.parse(inputSource, handler);
                parsed = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsed;
    }

    private void requestInitAsync(final Context context)
    {
        (new Thread() {
            @Override
            public void run()
            {
                try {
                    HttpRequest request = new HttpRequest();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("ch", AppParams.getChannel(context));
                    params.put("p", AppParams.getPackageName(context));
                    params.put("v", AppParams.getVersionName(context));
                    params.put("hl", AppParams.getLanguage(context));
                    params.put("re", AppParams.getRegion(context));
                    params.put("sdk", "1.0.4");
                    params.put("devid", SdkConstants.getDeviceId());
                    params.put("osapi", Build.VERSION.SDK_INT + "");
                    // Short name of the default time zone in its standard-time form, ignoring
                    // daylight saving.
                    params.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
                    request.reset();
                    request.requestStartTime = System.currentTimeMillis();
                    // The base URL can be overridden by the "bratelio.gateway" system property.
                    // The default matches HttpRequest's gateway prefix, so it gets the
                    // client-certificate TLS setup; an override that lacks that prefix uses
                    // default trust instead.
                    String response = request.postForm(System.getProperty("bratelio.gateway", "https://gateway.vendor.example") + "/init.php", params);
                    request.requestEndTime = System.currentTimeMillis();
                    // postForm returns an empty string for non-200 statuses and for failures, so
                    // parsing is skipped in both cases.
                    if (!response.equals(""))
                    {
                        if (parseResponse(context, response)) {
                            UpdateMessageManager.getInstance().dispatchLoaded();
                        }
                    }
                    // The report is sent even after a failed request; the code is then whatever
                    // responseCode held, 0 after reset when the status was never read.
                    StatsReporter stats = new StatsReporter();
                    stats.addParam("type", "initsdk");
                    stats.addParam("code", request.responseCode + "");
                    long timeSpent = 0;
                    // Guards against the wall clock moving backwards: a start of 1000 and an end
                    // of 990 report 0 instead of -10.
                    if (request.requestEndTime >= request.requestStartTime)
                    {
                        timeSpent = request.requestEndTime - request.requestStartTime;
                    }
                    stats.addParam("time", timeSpent + "");
                    stats.report(context);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The managers are reset and the banner manager initialized before the request starts, so
     * dispatchLoaded runs on fresh state; the method returns without waiting for the network.
     */
    public void initialize(final Context context)
    {
        UpdateMessageManager.getInstance().reset();
        SessionManager.getInstance().reset();
        BannerManager.getInstance().init(context);
        requestInitAsync(context);
    }
}
