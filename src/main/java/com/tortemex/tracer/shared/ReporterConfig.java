package com.tortemex.tracer.shared;

import java.net.MalformedURLException;
import java.net.URL;

/** Reporting settings of the tracer: the app's name and, optionally, a collector address. */
public class ReporterConfig {
    public final String appName;
    public final URL collectorUrl;

    private ReporterConfig(String appName, URL collectorUrl) {
        this.appName = appName;
        this.collectorUrl = collectorUrl;
    }

    public static class Builder {
        private String appName;
        private String collectorUrl;

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder collectorUrl(String collectorUrl) {
            this.collectorUrl = collectorUrl;
            return this;
        }

        /** Throws MalformedURLException for a collector address that is not a URL. */
        public ReporterConfig build() throws MalformedURLException {
            return new ReporterConfig(appName, collectorUrl == null ? null : new URL(collectorUrl));
        }
    }
}
