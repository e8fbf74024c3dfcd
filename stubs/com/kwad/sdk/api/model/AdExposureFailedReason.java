// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api.model;

/** Why an ad lost: the winner's price in cents. */
public class AdExposureFailedReason {
    public int winEcpm;
}
