// Stand-in for the ad service's request (no ad service runs here): it carries nothing.
package com.google.ads;

public class AdRequest {
	public void setTesting(boolean testing) {
	}
}
