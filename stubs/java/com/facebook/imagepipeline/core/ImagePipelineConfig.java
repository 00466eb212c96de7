// Stand-in for Fresco's ImagePipelineConfig, with only what this app uses: carries the network
// fetcher the pipeline downloads with.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {
    private final NetworkFetcher<?> mNetworkFetcher;

    private ImagePipelineConfig(Builder builder) {
        mNetworkFetcher = builder.mNetworkFetcher;
    }

    /** The context is not needed by this stand-in. */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Null if none was set; network loads then fail. */
    public NetworkFetcher<?> getNetworkFetcher() {
        // Fresco's config hands back its default HttpUrlConnectionNetworkFetcher when none was
        // set, not null.
        return mNetworkFetcher;
    }

    public static class Builder {
        private NetworkFetcher<?> mNetworkFetcher;

        private Builder() {
        }

        public Builder setNetworkFetcher(NetworkFetcher<?> networkFetcher) {
            mNetworkFetcher = networkFetcher;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
