package com.belmenia.gxi.ocean.compass.OceanCompass.resources;

public final class R {
	private R() {}

	
	public static final class mipmap {
		private mipmap() {}
		
		public static final int ic_launcher = 0x7f0e000d;
		public static final int ic_launcher_background = 0x7f0e000e;
		public static final int ic_launcher_foreground = 0x7f0e000f;
		public static final int ic_launcher_round = 0x7f0e0010;
	}
	
	
	public static final class drawable {
		private drawable() {}
		
		public static final int app_icon = 0x7f080065;
		public static final int app_icon_round = 0x7f080066;
		public static final int firebase_icon = 0x7f08010d;
		public static final int ic_background = 0x7f08011c;
		public static final int ic_foreground = 0x7f080121;
	}
	
}
