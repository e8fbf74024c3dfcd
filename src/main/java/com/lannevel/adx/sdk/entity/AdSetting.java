package com.lannevel.adx.sdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's config, {"data":{"as":{…}}}, as assets/ad_config.json and the server's config
 * reply give it. The nested types are its typed parts: the waterfall sources of a slot
 * (data.as.wf[].so, bso, dso, bso_new, fdwf) and the lists and objects of data.as (brc, bdr, ermr,
 * dropReplaceID, moving_list). base.AdConfig reads it; the scalar values it reads from the JSON.
 */
public class AdSetting {

    /** Builds one part of the config from a JSON object. */
    public interface Part<T> {
        /**
         * Only called with a non-null object; list() skips the other entries before it gets here.
         */
        T make(JSONObject json);
    }

    /** The objects of a JSON array as parts; an absent array gives an empty list. */
    public static <T> List<T> list(JSONArray array, Part<T> part) {
        // Always a new mutable list, never null.
        List<T> list = new ArrayList<>();
        // The null check in the loop condition makes an absent array run zero times.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are no object are dropped, so the list can be shorter than the array:
            // [{"id":"a"},3,{"id":"b"}] gives two parts.
            if (json != null) {
                list.add(part.make(json));
            }
        }
        return list;
    }

    /** The strings of a JSON array; an absent array gives an empty list. */
    public static List<String> strings(JSONArray array) {
        // Every entry yields one string, so the list has the array's length; ["a",5] gives
        // ["a","5"].
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Data, As and Wf only mirror the JSON path data.as.wf; they hold no values of their own.
     */
    public static class Data {
        public static class As {
            public static class Wf {
                /** A waterfall source of a slot: network id, unit id (si), placement id (pi), prices, order and video type. */
                public static class So {
                    private final String id;
                    private final String si;
                    private final String pi;
                    private final String cpm;
                    private final String rpm;
                    private final int pos;
                    private final int st;
                    private final String vat;
                    private final int vt;

                    public So(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        pi = json.optString("pi");
                        // cpm and rpm default to "0"; pos, st and vt default to 0.
                        cpm = json.optString("cpm", "0");
                        rpm = json.optString("rpm", "0");
                        pos = json.optInt("pos");
                        st = json.optInt("st");
                        vat = json.optString("vat");
                        vt = json.optInt("vt");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public int getSt() {
                        return st;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public int getVt() {
                        return vt;
                    }
                }

                /** A bidding source of a slot. */
                public static class Bso {
                    private final String id;
                    private final String si;
                    private final String vat;
                    private final int vt;

                    public Bso(JSONObject json) {
                        id = json.optString("id");
                        si = json.optString("si");
                        vat = json.optString("vat");
                        vt = json.optInt("vt");
                    }

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public int getVt() {
                        return vt;
                    }
                }

                /** A feed waterfall entry of a source, with the error handling set for it. */
                public static class FdWf {
                    private final String id;
                    private final Fder fder;

                    public FdWf(JSONObject json) {
                        id = json.optString("id");
                        JSONObject error = json.optJSONObject("fder");
                        // Only the presence of fder is kept, not its content, so getFder() != null
                        // is the one signal it gives.
                        fder = error == null ? null : new Fder();
                    }

                    public String getId() {
                        return id;
                    }

                    public Fder getFder() {
                        return fder;
                    }

                    /** Present when the source's feed errors are to be handled. */
                    public static class Fder {
                    }
                }
            }

            /** Bidding request control: wait times and the bidding slot. */
            public static class Brc {
                private final int bbt;
                private final int bst;
                private final int brt;
                private final int bmc;
                private final long sid;
                private final List<Sw> sw;

                public Brc(JSONObject json) {
                    // All wait and count values read as 0 when absent.
                    bbt = json.optInt("bbt");
                    bst = json.optInt("bst");
                    brt = json.optInt("brt");
                    bmc = json.optInt("bmc");
                    sid = json.optLong("sid");
                    // An absent sw array gives an empty list.
                    sw = list(json.optJSONArray("sw"), Sw::new);
                }

                public int getBbt() {
                    return bbt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBmc() {
                    return bmc;
                }

                public long getSid() {
                    return sid;
                }

                public List<Sw> getSw() {
                    return sw;
                }

                /** A source that bidding may switch to. */
                public static class Sw {
                    private final String id;

                    public Sw(JSONObject json) {
                        id = json.optString("id");
                    }

                    public String getId() {
                        return id;
                    }
                }
            }

            /** A source whose bidding data is reported. */
            public static class Bdr {
                /**
                 * Nothing is read; an instance only marks that the entry exists.
                 */
                public Bdr(JSONObject json) {
                }
            }

            /** The error codes and message parts of a source that are reported. */
            public static class Ermr {
                private final List<String> er_cd;
                private final List<String> er_ms;

                public Ermr(JSONObject json) {
                    // Both lists are empty when the keys are absent, never null.
                    er_cd = strings(json.optJSONArray("er_cd"));
                    er_ms = strings(json.optJSONArray("er_ms"));
                }

                public List<String> getEr_cd() {
                    return er_cd;
                }

                public List<String> getEr_ms() {
                    return er_ms;
                }
            }

            /** After dpCnt drops of a source's unit si, the units of sil take its place. */
            public static class DropReplaceID {
                private final int dpCnt;
                private final String si;
                private final List<String> sil;

                public DropReplaceID(JSONObject json) {
                    // dpCnt reads as 0 when absent.
                    dpCnt = json.optInt("dpCnt");
                    si = json.optString("si");
                    sil = strings(json.optJSONArray("sil"));
                }

                public int getDpCnt() {
                    return dpCnt;
                }

                public String getSi() {
                    return si;
                }

                public List<String> getSil() {
                    return sil;
                }
            }

            /** A named alternative waterfall of a slot. */
            public static class MovingList {
                private final String name;
                private final long slotId;
                private final List<Wf.So> so;

                public MovingList(JSONObject json) {
                    name = json.optString("name");
                    // The JSON key is "slot_id", not "slotId" as in the bids.
                    slotId = json.optLong("slot_id");
                    // Its entries have the same shape as the slot's waterfall sources and parse
                    // with So.
                    so = list(json.optJSONArray("so"), Wf.So::new);
                }

                public String getName() {
                    return name;
                }

                public long getSlotId() {
                    return slotId;
                }

                public List<Wf.So> getSo() {
                    return so;
                }
            }
        }
    }
}
