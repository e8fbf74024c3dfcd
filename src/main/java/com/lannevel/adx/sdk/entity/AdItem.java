/*
 * Turns the ad server's JSON answer into a tree of objects: AdItem holds the bids and the backup
 * SDK names, each Bid holds the click, price and slot fields plus an optional Admnative, and
 * Admnative holds a list of Assets with up to four images and an optional video. Every level reads
 * its keys with opt* calls, so an absent key gives a default value rather than an exception, and
 * an absent nested object gives null. Lists come from AdSetting.list and AdSetting.strings, so an
 * absent array gives an empty list. slotWaitTime is the only field that a caller sets after
 * parsing.
 */
package com.lannevel.adx.sdk.entity;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The ad server's answer to an ad request: the bids, and for a reward video the backup SDKs
 * ("__sdk__tt", …) to load in place of an own ad.
 */
public class AdItem {
    /**
     * Never null: an absent or non-array "bids" key gives an empty list, and array entries that
     * are not JSON objects are dropped rather than built into a Bid.
     */
    private final List<Bid> bids;
    private final List<String> adxBackupList;

    /**
     * json must be non-null, since both keys are read from it directly.
     */
    public AdItem(JSONObject json) {
        bids = AdSetting.list(json.optJSONArray("bids"), Bid::new);
        adxBackupList = AdSetting.strings(json.optJSONArray("adxBackupList"));
    }

    /**
     * Returns the stored list itself, so a change made by one caller is seen by every other
     * caller.
     */
    public List<Bid> getBids() {
        return bids;
    }

    public List<String> getAdxBackupList() {
        return adxBackupList;
    }

    /** One ad: what it shows (admnative), what a click does (action, clickUrl, deeplink) and its price. */
    public static class Bid implements Serializable {
        private final String uuid;
        private final int action;
        private final String adSystem;
        private final String cpm;
        private final String extraInfo;
        private final int orientation;
        private final long slotId;
        private final String clickUrl;
        private final String deeplink;
        private final String appName;
        private final Admnative admnative;
        // Not in the answer: the splash wait time of the slot's config, in ms.
        private long slotWaitTime;

        /**
         * Serializable reaches through admnative, which is why Admnative, Assets, Img and Video
         * all implement it too.
         */
        public Bid(JSONObject json) {
            uuid = json.optString("uuid");
            action = json.optInt("action");
            adSystem = json.optString("adSystem");
            // An absent price reads as "0", so a later numeric parse gives zero instead of failing
            // on an empty value.
            cpm = json.optString("cpm", "0");
            extraInfo = json.optString("extraInfo");
            // An absent orientation reads as 1.
            orientation = json.optInt("orientation", 1);
            slotId = json.optLong("slotId");
            clickUrl = json.optString("clickUrl");
            deeplink = json.optString("deeplink");
            appName = json.optString("appName");
            // A missing or non-object "admnative" leaves admnative null, so callers must check it
            // before reaching the assets.
            JSONObject nativeJson = json.optJSONObject("admnative");
            admnative = nativeJson == null ? null : new Admnative(nativeJson);
        }

        public String getUuid() {
            return uuid;
        }

        /** 5 = app download; any other action opens clickUrl (or the deeplink). */
        public int getAction() {
            return action;
        }

        public String getAdSystem() {
            return adSystem;
        }

        public String getCpm() {
            return cpm;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getOrientation() {
            return orientation;
        }

        public long getSlotId() {
            return slotId;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public String getAppName() {
            return appName;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        /**
         * The constructor does not set this value, so it stays 0 until a caller copies in the
         * slot's wait time.
         */
        public void setSlotWaitTime(long slotWaitTime) {
            this.slotWaitTime = slotWaitTime;
        }

        public static class Admnative implements Serializable {
            private final String adId;
            private final List<Assets> assets;

            /**
             * Package-private: outside this package an Admnative is obtained only through a parsed
             * Bid.
             */
            Admnative(JSONObject json) {
                adId = json.optString("adId");
                assets = AdSetting.list(json.optJSONArray("assets"), Assets::new);
            }

            public String getAdId() {
                return adId;
            }

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets implements Serializable {
                private final int creativeType;
                private final String title;
                private final String data;
                private final int picLocOpt;
                private final Img img;
                private final Img img2;
                private final Img img3;
                private final Img img4;
                private final Video video;

                Assets(JSONObject json) {
                    creativeType = json.optInt("creativeType");
                    title = json.optString("title");
                    data = json.optString("data");
                    // An absent picLocOpt reads as 2.
                    picLocOpt = json.optInt("picLocOpt", 2);
                    // Each of the four images is null on its own when its key is absent, so img2
                    // can exist while img is null.
                    img = Img.of(json.optJSONObject("img"));
                    img2 = Img.of(json.optJSONObject("img2"));
                    img3 = Img.of(json.optJSONObject("img3"));
                    img4 = Img.of(json.optJSONObject("img4"));
                    JSONObject videoJson = json.optJSONObject("video");
                    video = videoJson == null ? null : new Video(videoJson);
                }

                public int getCreativeType() {
                    return creativeType;
                }

                public String getTitle() {
                    return title;
                }

                public String getData() {
                    return data;
                }

                public int getPicLocOpt() {
                    return picLocOpt;
                }

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public Img getImg3() {
                    return img3;
                }

                public Img getImg4() {
                    return img4;
                }

                public Video getVideo() {
                    return video;
                }

                public static class Img implements Serializable {
                    private final String url;

                    private Img(String url) {
                        this.url = url;
                    }

                    /**
                     * The only way to build an Img, because the constructor is private; a null
                     * object gives a null image.
                     */
                    static Img of(JSONObject json) {
                        return json == null ? null : new Img(json.optString("url"));
                    }

                    public String getUrl() {
                        return url;
                    }
                }

                /** The video of a reward or draw video ad; duration in seconds. */
                public static class Video implements Serializable {
                    private final String url;
                    private final double duration;

                    Video(JSONObject json) {
                        url = json.optString("url");
                        // Read as a double, so a fractional length such as 15.5 seconds is kept;
                        // an absent value gives 0.
                        duration = json.optDouble("duration", 0);
                    }

                    public String getUrl() {
                        return url;
                    }

                    public double getDuration() {
                        return duration;
                    }
                }
            }
        }
    }
}
