/* Stand-in for Google Mobile Ads' AdRequest (not served by any registry): a request with nothing to send. */
package com.google.android.gms.ads;

/**
 * An ad request, made with a Builder.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /** Test devices only matter to an ad server, which the stand-in never reaches. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
