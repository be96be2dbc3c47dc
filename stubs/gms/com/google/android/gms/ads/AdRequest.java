// Stand-in for Google Mobile Ads (an ad service no registry here serves): only the members this project uses.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_NO_FILL = 3;
}
