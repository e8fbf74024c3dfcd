// Stand-in for the ADX ad server (an ad service, not rebuilt), as routes of the local server on 127.0.0.1.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the ADX ad server (the ad service is not rebuilt): the routes of the ADX SDK
 * (com.lannevel.adx.sdk.ad.AdLoader) on the local server. Plain JSON over POST: the config
 * (AdSetting shape) and the unit/slot config (AdSlotSetting shape) of the requesting app, ads of its
 * four slots (AdItem shape: bids with native assets, a fresh uuid each), and the app control. The
 * ads' landing and complaint pages and their app downloads are served too; their images and videos
 * are not (the app shows its placeholder).
 */
public final class AdxRoutes {
    /** The server's slots: id, ad type, price (cpm), video ad type. */
    private static final String[][] SLOTS = {
            {"1001", "feed", "8.5", "feed"}, {"1002", "splash", "10", "sp"},
            {"1003", "reward", "20", "rw"}, {"1004", "draw", "6", "drw"}};
    /** Screens without ads: the SDK's own ad pages. */
    private static final List<String> AD_FREE = Arrays.asList("com.lannevel.adx.sdk.ad.RewardVideoActivity",
            "com.lannevel.adx.sdk.ad.web.X5WebViewActivity");

    private AdxRoutes() {
    }

    public static void register() {
        LocalServer.route("/adx/config", AdxRoutes::config);
        LocalServer.route("/adx/slot_config", AdxRoutes::slotConfig);
        LocalServer.route("/adx/ad", AdxRoutes::ad);
        LocalServer.route("/adx/app_control", request -> LocalServer.Answer.json(200, new JSONObject()
                .put("show", !AD_FREE.contains(app(request).optString("activity"))).toString()));
        LocalServer.route("/adx/page/", request -> new LocalServer.Answer(200, "text/html;charset=utf-8",
                ("<html><body><h1>" + request.path.substring("/adx/page/".length()) + "</h1><p>"
                        + request.query + "</p></body></html>").getBytes(StandardCharsets.UTF_8)));
        LocalServer.route("/adx/apk/", AdxRoutes::apk);
    }

    /** The request's JSON; an app that doesn't say its package gets an error. */
    private static JSONObject app(LocalServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.body);
        if (body.optString("pkg").isEmpty()) {
            throw new IllegalArgumentException("no pkg");
        }
        return body;
    }

    private static String base(LocalServer.Request request) {
        return "http://" + request.header("host");
    }

    private static LocalServer.Answer config(LocalServer.Request request) throws Exception {
        JSONObject app = app(request);
        JSONArray wf = new JSONArray();
        for (String[] slot : SLOTS) {
            JSONObject so = new JSONObject().put("id", "adx").put("si", "adx-" + slot[1] + "-" + slot[0])
                    .put("pos", 1).put("cpm", slot[2]).put("vat", slot[3]).put("vt", 1800000);
            wf.put(new JSONObject().put("slot_id", Long.parseLong(slot[0])).put("enable", true)
                    .put("fetch_count", "feed".equals(slot[1]) ? 2 : 1).put("avg_cpm", Double.parseDouble(slot[2]))
                    .put("lowest_cpm", (int) Double.parseDouble(slot[2]) / 2).put("wait_time", 5000)
                    .put("so", new JSONArray().put(so)));
        }
        // the union SDK's reward slot: a waterfall over the tt, gdt and ks stand-ins, preloaded at the start
        JSONArray union = new JSONArray();
        String[][] layers = {{"tt", "tt-reward-3001", "30"}, {"gdt", "gdt-reward-3001", "20"}, {"ks", "3001003", "10"}};
        for (int i = 0; i < layers.length; i++) {
            union.put(new JSONObject().put("id", layers[i][0]).put("si", layers[i][1]).put("pos", i + 1)
                    .put("cpm", layers[i][2]).put("vat", "rw").put("vt", 1800000));
        }
        wf.put(new JSONObject().put("slot_id", 3001).put("enable", true).put("avg_cpm", 20).put("lowest_cpm", 10)
                .put("cache_size", 1).put("so", union));
        // one reward slot for each network the union reward dispatcher routes to: 4201 tt ... 4207 smb (KS ids are numbers)
        String[] networks = {"tt", "gdt", "ks", "ssp", "op", "noah", "smb"};
        for (int i = 0; i < networks.length; i++) {
            JSONObject so = new JSONObject().put("id", networks[i]).put("pos", 1).put("cpm", "42").put("vat", "rw")
                    .put("si", "ks".equals(networks[i]) ? "4203003" : networks[i] + "-reward-" + (4201 + i)).put("vt", 1800000);
            wf.put(new JSONObject().put("slot_id", 4201 + i).put("enable", true).put("so", new JSONArray().put(so)));
        }
        // slot 4211: a tt and a gdt reward bid over a tt waterfall ad at cpm 2 (loadUnionVideoAd)
        JSONArray bids = new JSONArray();
        for (String network : new String[]{"tt", "gdt"}) {
            bids.put(new JSONObject().put("id", network).put("si", network + "-bid-4211").put("vat", "rw").put("vt", 1800000));
        }
        wf.put(new JSONObject().put("slot_id", 4211).put("enable", true).put("bso", bids).put("so", new JSONArray().put(new JSONObject()
                .put("id", "tt").put("si", "tt-reward-4211").put("pos", 1).put("cpm", "2").put("vat", "rw").put("vt", 1800000))));
        // the union interstitial slot 4401 (tt, gdt, ks, ssp) and banner slot 4402 (tt, gdt): waterfalls of the stand-ins
        String[][][] interBanner = {{{"4401", "15"}, {"tt", "tt-inter-4401", "25"}, {"gdt", "gdt-inter-4401", "20"},
                {"ks", "4401003", "15"}, {"ssp", "ssp-inter-4401", "10"}},
                {{"4402", "5"}, {"tt", "tt-banner-4402", "6"}, {"gdt", "gdt-banner-4402", "4"}}};
        for (String[][] slot : interBanner) {
            JSONArray so = new JSONArray();
            for (int i = 1; i < slot.length; i++) {
                so.put(new JSONObject().put("id", slot[i][0]).put("si", slot[i][1]).put("pos", i).put("cpm", slot[i][2]).put("vt", 1800000));
            }
            wf.put(new JSONObject().put("slot_id", Long.parseLong(slot[0][0])).put("enable", true)
                    .put("avg_cpm", Double.parseDouble(slot[0][1])).put("lowest_cpm", 1).put("so", so));
        }
        // the union full-screen (43xx: a video waterfall with a tt bid, a feed and a splash shown full screen), feed
        // and draw (45xx) slots, as in assets/ad_config.json
        for (String slot : new String[]{
                "{'slot_id':4301,'enable':true,'avg_cpm':30,'cache_size':1,'so':[{'id':'tt','si':'tt-full-4301','pos':1,'cpm':'30','vat':'fs','vt':1800000},"
                        + "{'id':'gdt','si':'gdt-full-4301','pos':2,'cpm':'20','vat':'fs','vt':1800000}],'bso':[{'id':'tt','si':'tt-bid-full-4301','vat':'fs','vt':1800000}]}",
                "{'slot_id':4302,'enable':true,'avg_cpm':15,'cache_size':1,'so':[{'id':'tt','si':'tt-feed-4302','pos':1,'cpm':'15','vat':'frw','vt':1800000}]}",
                "{'slot_id':4303,'enable':true,'avg_cpm':12,'cache_size':1,'so':[{'id':'tt','si':'tt-splash-4303','pos':1,'cpm':'12','vat':'srw','vt':1800000}]}",
                "{'slot_id':4501,'enable':true,'avg_cpm':10,'lowest_cpm':5,'so':[{'id':'tt','si':'tt-feed-4501','pos':1,'cpm':'12','vt':1800000},"
                        + "{'id':'gdt','si':'gdt-feed-4501','pos':2,'cpm':'8','vt':1800000}]}",
                "{'slot_id':4502,'enable':true,'avg_cpm':10,'lowest_cpm':5,'so':[{'id':'gdt','si':'gdt-feed-4502','pos':1,'cpm':'9','vt':1800000}],"
                        + "'bso':[{'id':'gdt','si':'gdt-feed-bid-4502','vt':1800000}]}",
                "{'slot_id':4503,'enable':true,'avg_cpm':8,'lowest_cpm':4,'so':[{'id':'gdt','si':'gdt-feed-4503','pos':1,'cpm':'8','vt':1800000}]}",
                "{'slot_id':4511,'enable':true,'avg_cpm':6,'lowest_cpm':3,'so':[{'id':'ks','si':'4511001','pos':1,'cpm':'6','vt':1800000},"
                        + "{'id':'tt','si':'tt-draw-4511','pos':2,'cpm':'5','vt':1800000}]}",
                "{'slot_id':4512,'enable':true,'avg_cpm':6,'lowest_cpm':3,'so':[{'id':'tt','si':'tt-draw-4512','pos':1,'cpm':'7','vt':1800000}]}"}) {
            wf.put(new JSONObject(slot));
        }
        // the union SDK's splash slots: 4101 a waterfall over tt, gdt and ks; 4110 the bids of gdt, ks, ssp, noah
        // and smb raced against a tt layer (as in assets/ad_config.json)
        String splash = "{\"id\":\"%s\",\"si\":\"%s\",\"pos\":%d,\"cpm\":\"%s\",\"vat\":\"sp\",\"vt\":1800000}";
        wf.put(new JSONObject("{\"slot_id\":4101,\"enable\":true,\"avg_cpm\":10,\"lowest_cpm\":5,\"so\":["
                + String.format(splash, "tt", "tt-splash-4101", 1, "12") + "," + String.format(splash, "gdt", "gdt-splash-4101", 2, "8")
                + "," + String.format(splash, "ks", "4101003", 3, "5") + "]}"));
        JSONArray splashBids = new JSONArray();
        for (String[] bid : new String[][]{{"gdt", "gdt-splash-4110"}, {"ks", "4110003"}, {"ssp", "ssp-splash-4110"},
                {"noah", "noah-splash-4110"}, {"smb", "smb-splash-4110"}}) {
            splashBids.put(new JSONObject().put("id", bid[0]).put("si", bid[1]).put("vat", "sp").put("vt", 1800000));
        }
        wf.put(new JSONObject().put("slot_id", 4110).put("enable", true).put("avg_cpm", 10).put("lowest_cpm", 5).put("bso", splashBids)
                .put("so", new JSONArray().put(new JSONObject(String.format(splash, "tt", "tt-splash-4110", 1, "10")))));
        JSONObject as = new JSONObject().put("wf", wf).put("request_slot_config", true)
                .put("waterfall", true).put("slot_id_buff", new JSONArray().put(3001))
                .put("feed_slots", new JSONArray().put(1001).put(4501).put(4502).put(4503))
                .put("complain_url", base(request) + "/adx/page/complain?pkg=" + app.getString("pkg"));
        return LocalServer.Answer.json(200, new JSONObject().put("data", new JSONObject().put("as", as)).toString());
    }

    private static LocalServer.Answer slotConfig(LocalServer.Request request) throws Exception {
        app(request);
        JSONArray unitIds = new JSONArray();
        for (String[] slot : SLOTS) {
            unitIds.put("adx-" + slot[1] + "-" + slot[0]);
        }
        JSONObject data = new JSONObject().put("unitIds", unitIds).put("pauseTime", 1800).put("reqLimit", 100);
        return LocalServer.Answer.json(200, new JSONObject().put("data", data).toString());
    }

    /**
     * "count" ads of the requested type for a slot of that type (none for another slot). Reward
     * ads and every second feed ad are app downloads (action 5); the others open a landing page.
     */
    private static LocalServer.Answer ad(LocalServer.Request request) throws Exception {
        JSONObject app = app(request);
        String type = app.getString("type");
        JSONObject slot = app.getJSONObject("slot");
        JSONArray bids = new JSONArray();
        for (String[] known : SLOTS) {
            if (!known[0].equals(slot.optString("slot_id")) || !known[1].equals(type)) {
                continue;
            }
            for (int i = 0; i < Math.min(app.optInt("count", 1), 3); i++) {
                String uuid = UUID.randomUUID().toString();
                boolean download = "reward".equals(type) || ("feed".equals(type) && i % 2 == 1);
                JSONObject asset = new JSONObject().put("creativeType", 1)
                        .put("title", (app.optBoolean("dev") ? "[test] " : "") + "Liquid " + type + " ad " + (i + 1))
                        .put("data", "for " + app.optString("app_name"))
                        .put("img", new JSONObject().put("url", base(request) + "/adx/creative/" + uuid + ".jpg"));
                if ("reward".equals(type) || "draw".equals(type)) {
                    asset.put("video", new JSONObject().put("url", base(request) + "/adx/creative/" + uuid + ".mp4").put("duration", 15));
                }
                bids.put(new JSONObject().put("uuid", uuid).put("action", download ? 5 : 1).put("adSystem", "")
                        .put("cpm", slot.optString("cpm").isEmpty() ? known[2] : slot.getString("cpm")).put("extraInfo", "slot=" + known[0] + ";type=" + type)
                        .put("orientation", slot.optInt("orientation") == 2 ? 2 : 1).put("slotId", Long.parseLong(known[0]))
                        .put("clickUrl", download ? base(request) + "/adx/apk/" + uuid + ".apk" : base(request) + "/adx/page/landing?ad=" + uuid)
                        .put("appName", download ? "App " + uuid.substring(0, 8) : "")
                        .put("admnative", new JSONObject().put("adId", uuid.substring(0, 8)).put("assets", new JSONArray().put(asset))));
            }
        }
        return LocalServer.Answer.json(200, new JSONObject().put("bids", bids).put("adxBackupList", new JSONArray()).toString());
    }

    /** The app of a download ad: bytes made from its name, 16 to 32 KiB. */
    private static LocalServer.Answer apk(LocalServer.Request request) {
        byte[] name = request.path.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[16384 + (request.path.hashCode() & 0x3FFF)];
        for (int i = 0; i < body.length; i++) {
            body[i] = name[i % name.length];
        }
        return new LocalServer.Answer(200, "application/vnd.android.package-archive", body);
    }
}
