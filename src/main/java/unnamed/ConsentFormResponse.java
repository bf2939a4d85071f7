/*
 * Gson maps each field from the JSON key named in its SerializedName. The no-argument constructor
 * sets UNKNOWN state, false flags and empty raw text, so these defaults remain for any key the
 * JSON lacks.
 */
package unnamed;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentStatus;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class ConsentFormResponse
{
    @SerializedName("providers")
    public HashSet<AdProvider> providers = new HashSet();

    @SerializedName("consented_providers")
    public HashSet<AdProvider> consentedProviders = new HashSet();

    @SerializedName("tag_for_under_age_of_consent")
    public Boolean tagForUnderAgeOfConsent = Boolean.valueOf(false);

    @SerializedName("consent_state")
    public ConsentStatus consentState;

    @SerializedName("is_request_in_eea_or_unknown")
    public boolean isRequestInEeaOrUnknown;

    @SerializedName("has_any_npa_wp")
    public boolean hasAnyNpaWp;

    @SerializedName("raw_response")
    public String rawResponse;

    public ConsentFormResponse()
    {
        new HashSet<AdProvider>();
        consentState = ConsentStatus.UNKNOWN;
        isRequestInEeaOrUnknown = false;
        hasAnyNpaWp = false;
        rawResponse = "";
    }
}
