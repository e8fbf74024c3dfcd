package com.g.is;

public class ReportHosts {
    public static class HostDefaults {
        /**
         * Mutable static default host. Any code can reassign it at runtime.
         */
        public static String defaultHost = "service-host.example";
    }
}
