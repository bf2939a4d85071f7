/*
 * Stand-in for an ad technology provider of the ad consent SDK (com.google.android.ads.consent is not served): the
 * provider named in a consent answer, with the JSON keys of the SDK's answer.
 */
package com.google.ads.consent;

import com.google.gson.annotations.SerializedName;

public class AdProvider {
    @SerializedName("company_id")
    public String id;

    @SerializedName("company_name")
    public String name;

    @SerializedName("policy_url")
    public String privacyPolicyUrlString;
}
