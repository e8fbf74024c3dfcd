package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

/**
 * The ad server's unit/slot config, {"data":{"unitIds":[…],"errControl":[…],"pauseTime":…,
 * "reqLimit":…,"pauseTj":{"errPause":[…]},"cpr":[…]}}. base.AdUnitSlotConfig reads it; these are
 * its typed parts.
 */
public class AdSlotSetting {
    /**
     * Data and PauseTj only mirror the JSON path; they hold no values.
     */
    public static class Data {
        /** What an ad network error code makes the union SDK do with a unit. */
        public static class ErrControl {
            private final String code;

            public ErrControl(JSONObject json) {
                // An absent code reads as "".
                code = json.optString("code");
            }

            public String getCode() {
                return code;
            }
        }

        public static class PauseTj {
            /** An error code that pauses the requests of a unit. */
            public static class ErrPause {
                /**
                 * Nothing is read; an instance only marks an entry.
                 */
                public ErrPause(JSONObject json) {
                }
            }
        }

        /** A request limit of a unit. */
        public static class Cpr {
            /**
             * Nothing is read; an instance only marks an entry.
             */
            public Cpr(JSONObject json) {
            }
        }
    }
}
