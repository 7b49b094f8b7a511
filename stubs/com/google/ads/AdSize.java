/*
 * Stand-in for the AdMob SDK's AdSize: an ad service is not rebuilt here.
 */
package com.google.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
