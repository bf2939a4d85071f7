/*
 * Stand-in for the consent status of the ad consent SDK (com.google.android.ads.consent is not served): the states a
 * consent answer can have. The app's stand-in consent answer is "no consent needed", so ads stay non-personalized.
 */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
