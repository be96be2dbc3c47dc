/*
 * Holds the four localized strings of the rate dialog: the title, the description, and the left
 * and right button labels.
 */
package org.cocos2dx.cpp;

class DialogLanguage {
	String title = "";
	String desc = "";
	String lbtn = "";
	String rbtn = "";

	public DialogLanguage(String _title, String _desc, String _lbtn,
			String _rbtn) {
		title = _title;
		desc = _desc;
		lbtn = _lbtn;
		rbtn = _rbtn;
	}
}
