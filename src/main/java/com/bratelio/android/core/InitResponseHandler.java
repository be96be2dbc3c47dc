/*
 * A SAX handler that acts on each start tag as it is parsed and keeps no state of its own. The
 * init tag stores the report URL in preferences, update fills an UpdatemessageItem for
 * UpdateMessageManager, rate sets SessionManager's link, and each app becomes a LaunchConfig
 * appended to BannerManager in reply order. Other tags are ignored.
 */
package com.bratelio.android.core;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the gateway's init reply into the managers. The reply has this form; every element but
 * init may be left out, and app may repeat:
 * <pre>
 * &lt;init report="stats URL"&gt;
 *   &lt;update title="..." message="..." link="pkg1,pkg2|url" report="stats URL"/&gt;
 *   &lt;rate link="pkg1,pkg2|url"/&gt;
 *   &lt;app image="image URL" link="pkg1,pkg2|url"/&gt;
 * &lt;/init&gt;
 * </pre>
 */
class InitResponseHandler extends DefaultHandler {
	private Context context;

	public InitResponseHandler(Context context) {
		this.context = context;
	}

	/**
	 * Matches on qName, the tag as written, because localName is "" when the parser does no
	 * namespace processing.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("init")) {
			SdkConstants.setReportUrl(context, attributes.getValue("report"));
		} else if (qName.equals("update")) {
			BrateLioClass.UpdatemessageItem item = (new BrateLioClass()).new UpdatemessageItem();
			item.title = attributes.getValue("title");
			item.message = attributes.getValue("message");
			UpdateMessageManager.getInstance().setUpdateInfo(item, attributes.getValue("link"), attributes.getValue("report"));
		} else if (qName.equals("rate")) {
			SessionManager.getInstance().setRateLink(attributes.getValue("link"));
		} else if (qName.equals("app")) {
			LaunchConfig app = new LaunchConfig();
			app.setIconUrl(attributes.getValue("image"));
			app.resolveLaunchPackage(context, attributes.getValue("link"));
			BannerManager.getInstance().addApp(app);
		}
	}
}
