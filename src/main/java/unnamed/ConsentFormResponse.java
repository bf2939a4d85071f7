package unnamed;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentStatus;

import java.util.HashSet;

/**
 * Each field maps to the JSON key in its annotation. Renaming a field does not change the key.
 */
public class ConsentFormResponse
{
    @JsonName("providers")
    public HashSet<AdProvider> providers = new HashSet();

    @JsonName("consented_providers")
    public HashSet<AdProvider> consentedProviders = new HashSet();

    @JsonName("tag_for_under_age_of_consent")
    public Boolean tagForUnderAgeOfConsent = Boolean.valueOf(false);

    @JsonName("consent_state")
    public ConsentStatus consentState;

    @JsonName("is_request_in_eea_or_unknown")
    public boolean isRequestInEeaOrUnknown;

    @JsonName("has_any_npa_wp")
    public boolean hasAnyNpaWp;

    @JsonName("raw_response")
    public String rawResponse;

    public ConsentFormResponse()
    {
        new HashSet<AdProvider>();
        // Defaults until values are assigned: status UNKNOWN, neither flag set, empty raw text.
        consentState = ConsentStatus.UNKNOWN;
        isRequestInEeaOrUnknown = false;
        hasAnyNpaWp = false;
        rawResponse = "";
    }
}
