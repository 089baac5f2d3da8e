// Stand-in for the ad SDK's banner size (the ad service can't be had here).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
