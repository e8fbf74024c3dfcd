/*
 * Reads unit and slot controls on demand from the data object of an AdSlotSetting JSON text.
 * instance returns null when the text does not parse or has no data object. Lists are rebuilt
 * through AdSetting on each call, and getErrControl scans them for a code.
 */
package com.lannevel.adx.sdk.base;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The unit/slot config (AdSlotSetting JSON) that AdTool.loadAdSlotConfig stores under
 * "liquid_ad_unit_config".
 */
public class AdUnitSlotConfig {
    private final JSONObject data;

    private AdUnitSlotConfig(JSONObject data) {
        this.data = data;
    }

    /** Null when the text is no AdSlotSetting JSON. */
    public static AdUnitSlotConfig instance(String json) {
        try {
            return new AdUnitSlotConfig(new JSONObject(json).getJSONObject("data"));
        } catch (JSONException e) {
            return null;
        }
    }

    public List<String> getUnitIds() {
        return AdSetting.strings(data.optJSONArray("unitIds"));
    }

    /** The control for an error code, null when there is none. */
    public AdSlotSetting.Data.ErrControl getErrControl(String code) {
        // The first control whose code equals the given one wins; the comparison uses equals, so
        // case matters.
        for (AdSlotSetting.Data.ErrControl control : AdSetting.list(data.optJSONArray("errControl"), AdSlotSetting.Data.ErrControl::new)) {
            if (control.getCode().equals(code)) {
                return control;
            }
        }
        return null;
    }

    public long getPauseTime() {
        // 1800 is used here, and 100 for reqLimit, when the key is absent.
        return data.optLong("pauseTime", 1800);
    }

    public int getReqLimit() {
        return data.optInt("reqLimit", 100);
    }

    public List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        JSONObject pause = data.optJSONObject("pauseTj");
        // A missing pauseTj object is passed on as a null array, the same as a pauseTj without
        // errPause.
        return AdSetting.list(pause == null ? null : pause.optJSONArray("errPause"), AdSlotSetting.Data.PauseTj.ErrPause::new);
    }

    public List<AdSlotSetting.Data.Cpr> getCpr() {
        return AdSetting.list(data.optJSONArray("cpr"), AdSlotSetting.Data.Cpr::new);
    }
}
