package com.g.is;

public class ReportHosts {
    public static class HostDefaults {
        /**
         * Mutable static default host. Any code can reassign it at runtime.
         */
        public static String defaultHost = "service-host.example";
        /**
         * Base URL of the report services (confme and the log store) when set by the host; unset,
         * they are "https://confme." + defaultHost and the Aliyun endpoint.
         */
        public static String baseUrl;
    }
}
