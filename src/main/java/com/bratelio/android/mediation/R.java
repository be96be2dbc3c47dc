package com.bratelio.android.mediation;

public final class R {

	public final static class drawable {
		public static final int interstitialview_btn_close = 2131099731;
	}
	
	public final static class integer {
		public static final int google_play_services_version = 2131230724;
	}
	
	public final static class id {
		public static final int btn_close = 2131165217;
		public static final int coverimage = 2131165228;
	}
	
	public final static class layout {
		public static final int interstitialview = 2131296284;
	}
	
	public final static class string {
		public static final int app_name = 2131427357;
		public static final int common_google_play_services_unknown_issue = 2131427358;
		public static final int s1 = 2131427370;
		public static final int s2 = 2131427371;
		public static final int s3 = 2131427372;
		public static final int s4 = 2131427373;
		public static final int s5 = 2131427374;
		public static final int s6 = 2131427375;
		public static final int s7 = 2131427376;
	}
	
	public final static class styleable {
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] AdsAttrs = new int[] { 2130837538, 2130837539, 2130837540 };
	}
	
	public final static class attr {
		public static final int adSize = 2130837538;
		public static final int adSizes = 2130837539;
		public static final int adUnitId = 2130837540;
	}
	
	public final static class anim {
		public static final int activity_stay = 2130968588;
		public static final int in_from_bottom = 2130968589;
		public static final int out_to_bottom = 2130968590;
	}
	
	public final static class style {
		public static final int Theme_IAPTheme = 2131493125;
	}
}
