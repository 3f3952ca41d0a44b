// Stand-in for the AppLovin SDK's ad type: there is no ad network here, so none is ever made.
package com.applovin.sdk;

public interface AppLovinAd {
}
