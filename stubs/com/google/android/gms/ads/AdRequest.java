// Stand-in for the Google Mobile Ads SDK's AdRequest (not served here): a request that names its
// test devices.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    final List<String> testDevices = new ArrayList<>();

    public static final class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addTestDevice(String deviceId) {
            request.testDevices.add(deviceId);
            return this;
        }

        /**
         * Returns the same request on every call, whereas the SDK builds a new one.
         */
        public AdRequest build() {
            return request;
        }
    }
}
