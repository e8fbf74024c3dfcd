/*
 * Builds and keeps the registration header, a JSONObject filled by a map of HeaderSource
 * providers, and stores the identifiers that a registration response returns. The constructor
 * starts a background task that runs either the one-key migration or the fallback init, and
 * getDeviceInfo blocks until that task ends. init registers an early set of providers and can load
 * at once. loadHeader registers the full set once, then fills a copy of the header from each
 * source that still needs loading. The header is replaced by swapping in a new copy under the
 * instance lock, so a caller of getHeader keeps a stable snapshot.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.migrate.OneKeyMigrator;
import com.bytedance.bdinstall.oaid.OaidFetcher;
import com.bytedance.bdinstall.LegacyDataCleaner;
import com.bytedance.bdinstall.DeviceInfo;
import com.bytedance.bdinstall.RegisterEvent;
import com.bytedance.bdinstall.ThreadPool;
import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.Logger;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.JsonUtils2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderManager implements HeaderProvider {
    private static final String KEY_INSTALL_ID = "install_id";
    protected final Context context;
    protected final AppConfig appConfig;
    /**
     * Keyed by source class. A later put for the same class replaces the instance but keeps the
     * key's first insertion position, and that LinkedHashMap order is the order in which
     * loadHeader fills sources. Every access synchronizes on the map itself.
     */
    private final Map<Class<?>, HeaderSource> providers
            = new LinkedHashMap<>(32);
    private final HeaderUpdater headerUpdater;
    /**
     * This class never edits the header in place: loadHeader, saveRegisterInfo and updateHeader
     * each copy it, change the copy and swap the reference.
     */
    private JSONObject header;
    /**
     * Set by each loadHeader pass; true only when every non-optional source ended the pass loaded.
     */
    private boolean headerValid;
    /**
     * Flipped once under the providers lock, so the full provider set is registered only on the
     * first loadHeader.
     */
    private boolean headersLoaded = false;
    /**
     * Written by initInBackground under waitLock and read in getDeviceInfo's wait loop.
     */
    private volatile boolean initDone = false;
    private final Object waitLock = new Object();
    private AppInfo appInfo;
    private Storage storage;
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Counts loadHeader passes in which every non-optional failure was a SecurityException. Once
     * it exceeds 10, a source failing that way is marked loaded so it stops making the header
     * invalid.
     */
    private int loadFailures = 0;

    public HeaderManager(Context context, AppConfig appConfig, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.appConfig = appConfig;
        this.header = new JSONObject();
        headerUpdater = new HeaderUpdater(appConfig);
        storage = createStorage(context, appInfo);
        // Migration or fallback init runs off the calling thread, and getDeviceInfo waits for it
        // to finish.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                initInBackground();
            }
        });
    }

    /**
     * Passes the default preference-backed storage to a registered ServiceLocator's create and
     * uses whatever it returns. Without a registered locator, the default storage is used as is.
     */
    private Storage createStorage(Context context, AppInfo appInfo) {
        ServiceLocator serviceSource = ServiceRegistry.get(ServiceLocator.class);
        Storage dataStorage = new DefaultDataStorage(context, appInfo.getPreferences(context));
        if (serviceSource != null) {
            dataStorage = serviceSource.create(Storage.class, dataStorage);
        }
        return dataStorage;
    }

    private String getDeviceId() {
        return storage.get("bd_did");
    }

    /**
     * The finally block releases threads blocked in getDeviceInfo even when migration or fallback
     * init throws; without it they would wait forever.
     */
    protected void initInBackground() {
        Context context = this.context;
        try {
            if (!this.oneKeyMigrate(context, appInfo)) {
                FallbackInit.init(context, appInfo, appConfig);
            }
        } finally {
            synchronized (waitLock) {
                initDone = true;
                waitLock.notifyAll();
            }
        }
    }

    /**
     * A JSONException from the updater is printed and not passed to the caller.
     */
    public void applyConfig(JSONObject config, AppInfo appInfo) {
        try {
            headerUpdater.update(config, appInfo);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return One Key Migrate or not
     */
    private boolean oneKeyMigrate(Context context, AppInfo appInfo) {
        if (!appConfig.oneKeyMigrateEnabled()) {
            Logger.d("disable OneKeyMigrateDetect");
            return false;
        }
        OneKeyMigrator migrator = new OneKeyMigrator(context);
        boolean isOneKeyMigrate = migrator.needsMigrate();
        Logger.d("is one key migrate：" + isOneKeyMigrate);
        if (isOneKeyMigrate) {
            // Migration receives the device id still held in storage, before the removals below
            // clear the stored ids from the preferences.
            OneKeyMigrator.migrate(context, this.getDeviceId(), true);
            AppConfig appConfig = this.appConfig;
            MigrationHelper.prepare(context);
            JsonUtils2.removeKeys(appConfig.getPrefs(), new String[]{"device_id", "bd_did", "install_id", "device_token"});
            JsonUtils2.removeKeys(appInfo.getPreferences(context), new String[]{"device_id", "bd_did", "install_id", "device_token"});
            try {
                // Only this removal is wrapped; an exception from any of the other steps
                // propagates to initInBackground.
                JsonUtils2.removeKeys(context.getSharedPreferences("", 0), new String[]{"clientudid", "openudid", "serial_number"});
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonUtils2.removeKeys(InstallPrefs.getPrefs(context), new String[]{"clientudid", "openudid", "serial_number"});
            LegacyDataCleaner.clean(context);
            OaidFetcher.getInstance(context).fetch();
        }
        // release runs whether or not a migration happened.
        migrator.release();
        return isOneKeyMigrate;
    }

    /**
     * Replaces appInfo and rebuilds storage for it, syncs, registers four early providers and
     * resets register_time to 0. With loadNow set, it also loads the header, posts the change and
     * reports device info, and reporting can block until the background init ends.
     */
    public void init(AppInfo appInfo, boolean loadNow) {
        this.appInfo = appInfo;
        this.storage = createStorage(this.context, appInfo);

        HeaderSyncer.sync(context, appInfo, appConfig);

        synchronized (providers) {
            providers.put(SettingsProvider.class, new SettingsProvider(appConfig, appInfo));
            providers.put(ServiceSourceX.class, new ServiceSourceX(context, appConfig, appInfo));
            providers.put(ServiceSourceT.class, new ServiceSourceT(context, appConfig, appInfo));
            providers.put(ServiceSourceS.class, new ServiceSourceS(context));
        }

        appInfo.getPreferences(context).edit().putLong("register_time", 0L).apply();
        if (loadNow) {
            this.loadHeader();
            EventBus.post(new HeaderChangedEvent(this.header));
            reportDeviceInfo();
        }
    }

    /**
     * Returns whether every non-optional source is loaded. When init ran first, its four providers
     * are replaced by fresh instances here but keep their earlier map positions. SettingsProvider,
     * ServiceSourceX, ServiceSourceT and ServiceSourceS are therefore filled before
     * ServiceSourceR.
     */
    public boolean loadHeader() {
        synchronized (providers) {
            if (!headersLoaded) {
                headersLoaded = true;
                providers.put(ServiceSourceR.class, new ServiceSourceR(context));
                providers.put(ServiceSourceT.class, new ServiceSourceT(context, appConfig, appInfo));
                providers.put(ServiceSourceY.class, new ServiceSourceY(context));
                providers.put(ServiceSourceB.class, new ServiceSourceB(context));
                providers.put(ServiceSourceD.class, new ServiceSourceD(context));
                providers.put(ServiceSourceE.class, new ServiceSourceE(context, appConfig));
                providers.put(ServiceSourceF.class, new ServiceSourceF());
                providers.put(SettingsProvider.class, new SettingsProvider(appConfig, appInfo));
                providers.put(ServiceSourceH.class, new ServiceSourceH(context));
                providers.put(ServiceSourceI.class, new ServiceSourceI(context));
                providers.put(ServiceSourceX.class, new ServiceSourceX(context, appConfig, appInfo));
                providers.put(ServiceSourceS.class, new ServiceSourceS(context));
                providers.put(ServiceSourceP.class, new ServiceSourceP(context, appConfig));
                providers.put(ServiceSourceO.class, new ServiceSourceO(context));
                providers.put(ServiceSourceU.class, new ServiceSourceU(appConfig));
                providers.put(ServiceSourceZ.class, new ServiceSourceZ());

                providers.put(LaunchTracker.class, new LaunchTracker(context, appConfig));
            }
        }

        // Sources write into a copy, so readers of the header see either the previous object or
        // the fully filled new one, never one midway.
        synchronized (this) {
            JSONObject current = header;
            JSONObject mutable = new JSONObject();
            JsonUtils2.copy(mutable, current);

            boolean allLoaded = true;
            int securityFail = 0;
            int failedCount = 0;

            for (HeaderSource source : providers.values()) {
                // A source that is already loaded is skipped unless it has alwaysLoad set, or has
                // syncWithSub set while appConfig holds a non-empty device id value.
                if (source.loaded && !source.alwaysLoad && !needSyncFromSub(source)) {
                    // skip
                } else {
                    try {
                        source.fill(mutable);
                        // fill writes the source's fields into the copy, and tryLoad's result
                        // becomes the source's loaded flag.
                        boolean ok = source.tryLoad(mutable);
                        source.loaded = ok;
                    } catch (JSONException e) {
                        // A JSONException is only logged and leaves the source's loaded flag
                        // unchanged.
                        Logger.e(e);
                    } catch (SecurityException e) {
                        // Only non-optional sources count toward securityFail. When loadFailures
                        // is above 10, the failing source is forced to loaded; for example, at 11
                        // a source that keeps throwing no longer holds headerValid at false.
                        if (!source.optional) {
                            securityFail++;
                            Logger.e("loadHeader, " + loadFailures, e);
                            if (!source.loaded && loadFailures > 10) {
                                source.loaded = true;
                            }
                        }
                    }
                    // failedCount counts only sources attempted in this pass; skipped sources
                    // never add to it.
                    if (!source.loaded && !source.optional) {
                        failedCount++;
                    }
                }
                // Optional sources never make the header invalid, whether or not they loaded.
                allLoaded &= source.loaded || source.optional;
            }
            header = mutable;
            headerValid = allLoaded;

            if (Logger.debug) {
                Logger.d("loadHeader, " + headerValid + ", " + loadFailures +
                        ", " + header.toString());
            } else {
                Logger.w("loadHeader, " + headerValid + ", " + loadFailures, null);
            }

            // The counter grows only when every failure in this pass was a SecurityException. It
            // grows by 1, plus 10 when checkInstallState finds ids already in the header. For
            // example, 2 security failures out of 2 with ids present take loadFailures from 0 to
            // 11, so the next pass passes the threshold.
            if (securityFail > 0 && securityFail == failedCount) {
                loadFailures++;
                int state = checkInstallState();
                if (state != 0) {
                    loadFailures += 10;
                }
            }
        }
        return headerValid;
    }

    /**
     * Returns 0 when the header lacks a device id under both keys, or lacks an install id. It
     * returns 1 when the ids exist and the saved install version code equals the header's, and 2
     * when they differ. A missing value reads as 0 on either side, so two missing codes compare
     * equal.
     */
    public int checkInstallState() {
        String did = header.optString("device_id", "");
        String iid = header.optString("install_id", "");
        String bdDid = header.optString("bd_did", "");
        boolean hasDid = JsonUtils2.hasText(did) || JsonUtils2.hasText(bdDid);
        if (hasDid && JsonUtils2.hasText(iid)) {
            long savedVc = InstallPrefs.getPrefs(context).getLong("dr_install_vc", 0L);
            long currentVc = header.optLong("version_code", 0L);
            return savedVc == currentVc ? 1 : 2;
        }
        return 0;
    }

    /**
     * Compares the same two version codes as checkInstallState, but without requiring any ids.
     */
    public boolean isInstallVersionChanged() {
        SharedPreferences prefs = InstallPrefs.getPrefs(context);
        long savedVc = prefs.getLong("dr_install_vc", 0L);
        long currentVc = header.optLong("version_code", 0L);
        return savedVc != currentVc;
    }

    /**
     * Waits until initInBackground has finished. An interrupt is logged and the loop waits again,
     * so interruption does not release the caller. Empty device and install ids come back as empty
     * strings, while the udids and ssid may stay null.
     */
    public DeviceInfo getDeviceInfo() {
        synchronized (waitLock) {
            while (!initDone) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    Logger.e(e);
                }
            }
        }
        String deviceId = getDeviceId();
        String installId = storage.get(KEY_INSTALL_ID);
        String openUdid = InstallPrefs.getPrefs(context).getString("openudid", (String) null);
        String clientUdid = InstallPrefs.getPrefs(context).getString("clientudid", (String) null);
        String ssid = storage.get("ssid");

        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setDeviceId(TextUtils.isEmpty(deviceId) ? "" : deviceId);
        devInfo.setInstallId(TextUtils.isEmpty(installId) ? "" : installId);
        devInfo.setClientUdid(clientUdid);
        devInfo.setOpenUdid(openUdid);
        devInfo.setSsid(ssid);
        return devInfo;
    }

    /**
     * Forces a reload each pass for a source with syncWithSub set, but only while appConfig's
     * device id value is non-empty.
     */
    private boolean needSyncFromSub(HeaderSource source) {
        boolean sync = !JsonUtils2.isEmpty(appConfig.getDeviceIdValue()) && source.syncWithSub;
        if (Logger.debug) {
            Logger.d("needSyncFromSub " + source + " " + sync);
        }
        return sync;
    }

    /**
     * Returns true only when newDid, newIid and xToken all have text; only that case posts
     * RegisterSyncEvent. When newDid or xToken lacks text, the raw response is handed to
     * notifyChange wrapped under "response".
     */
    public boolean saveRegisterInfo(JSONObject response, AppInfo appInfo, RegisterResult registerResult) {
        String newDid = response.optString("bd_did", "");
        String newIid = response.optString("install_id_str", "");
        String deviceToken = response.optString("device_token", "");
        String newSsid = response.optString("ssid", "");
        String xToken = response.optString("", "");
        response.optInt("new_user", 0);

        if (Logger.debug) {
            Logger.d("saveRegisterInfo, " + newDid + ", " + newIid + ", " +
                    newSsid + ", , " + xToken + ", " + response);
        }

        boolean validDid = JsonUtils2.hasText(newDid);
        boolean validIid = JsonUtils2.hasText(newIid);
        boolean validX = JsonUtils2.hasText(xToken);

        SharedPreferences appPrefs = this.appConfig.getPrefs();
        SharedPreferences.Editor appEditor = appPrefs.edit();
        SharedPreferences startupPrefs = InstallPrefs.getPrefs(this.context);
        SharedPreferences.Editor startupEditor = startupPrefs.edit();

        boolean success = false;
        String oldDid;

        try {
            boolean validSsid = JsonUtils2.hasText(newSsid);

            // Save version code
            long prevVc = startupPrefs.getLong("dr_install_vc", 0L);
            // The version code is written only when it changed; checkInstallState and
            // isInstallVersionChanged later compare against this saved value.
            long currentVc = header.optLong("version_code", 0L);
            if (prevVc != currentVc) {
                startupEditor.putLong("dr_install_vc", currentVc);
            }

            startupEditor.putString("dr_channel", appConfig.getChannel());
            startupEditor.putString("", String.valueOf(appConfig.getAppId()));
            success = validDid && validX;

            if (!success) {
                JSONObject wrapper = new JSONObject();
                wrapper.put("response", response);
                appConfig.notifyChange(wrapper);
            }

            // oldDid comes from storage, not from the header, so the two checks below can
            // disagree. The header check decides the header swap and the storage write; the
            // storage check decides whether listeners hear of the change.
            oldDid = getDeviceId();

            if (Logger.debug) {
                Logger.d("" + oldDid + "" + newDid + "" + validDid);
            }

            boolean headerUpdated = false;
            boolean shouldReport = false;

            // Handle device ID change
            if (validDid) {
                if (!newDid.equals(header.optString("bd_did"))) {
                    // Copy-and-swap under the instance lock, as in loadHeader.
                    synchronized (this) {
                        JSONObject old = header;
                        JSONObject updated = new JSONObject();
                        JsonUtils2.copy(updated, old);
                        updated.put("bd_did", newDid);
                        header = updated;
                    }
                    storage.put("bd_did", newDid);
                    shouldReport = true;
                    headerUpdated = true;
                }

                if (!newDid.equals(oldDid)) {
                    // The old and new ids are announced only when an older id existed; the open
                    // udid is added unless udids are disabled for this app.
                    if (!TextUtils.isEmpty(oldDid)) {
                        String clientUdid = registerResult.getClientUdid();
                        JSONObject payload = new JSONObject();
                        payload.put("old_id", oldDid);
                        payload.put("new_id", newDid);
                        if (!appInfo.isUdidDisabled()) {
                            String openUdid = registerResult.getOpenUdid(true);
                            payload.put("openudid", openUdid);
                        }
                        payload.put("clientudid", clientUdid);
                        appConfig.notifyChange(payload);
                    }
                    shouldReport = true;
                }
            }

            // Handle install ID change
            String oldIid = header.optString("install_id", "");
            if (validIid) {
                // updateHeader returns false for an unchanged value, so storage is written and
                // listeners are told only on a real change.
                if (updateHeader("install_id", newIid)) {
                    storage.put("install_id", newIid);
                    if (!TextUtils.isEmpty(oldIid)) {
                        JSONObject payload = new JSONObject();
                        payload.put("old_id", oldIid);
                        payload.put("new_id", newIid);
                        appConfig.notifyChange(payload);
                    }
                    headerUpdated = true;
                    shouldReport = true;
                }
            }

            // Written to the app preferences whenever the value has text, even if it did not
            // change.
            if (validDid) {
                appEditor.putString("device_id", newDid);
            }
            if (validIid) {
                appEditor.putString("install_id", newIid);
            }

            String oldSsid = header.optString("ssid", "");
            if (validSsid) {
                if (updateHeader("ssid", newSsid)) {
                    storage.put("ssid", newSsid);
                    shouldReport = true;
                    headerUpdated = true;
                }
            }

            // Save app language and region
            AppConfig appCfg = appConfig;
            String lang = appCfg.getAppLanguage();
            String region = appCfg.getAppRegion();
            if (!TextUtils.isEmpty(lang)) {
                startupEditor.putString("app_language", lang);
            }
            if (!TextUtils.isEmpty(region)) {
                startupEditor.putString("app_region", region);
            }

            // Nothing staged in either editor takes effect before these calls; a JSONException
            // earlier in the block skips both of them.
            startupEditor.apply();
            appEditor.apply();

            RegisterEvent registerEvent = ServiceRegistry.get(RegisterEvent.class);
            if (registerEvent != null) {
                registerEvent.register(deviceToken, appInfo);
            }

            // didChanged compares against the id from storage, iidChanged against the header value
            // read before the update.
            boolean didChanged = !TextUtils.equals(newDid, oldDid) && !TextUtils.isEmpty(newDid);
            boolean iidChanged = !TextUtils.equals(newIid, oldIid) && !TextUtils.isEmpty(newIid);

            if (headerUpdated) {
                EventBus.post(new HeaderChangedEvent(header));
            }

            // A changed id triggers a device info report and a migration call with no device id.
            if (didChanged || iidChanged) {
                reportDeviceInfo();
                OneKeyMigrator.migrate(this.context, null, false);
            }

            StatsReporter stats = StatsReporter.getInstance();
            stats.report(shouldReport, oldDid, newDid, oldIid, newIid, oldSsid, newSsid);

        } catch (JSONException e) {
            Logger.e(e);
        }

        boolean result = success && validIid;
        if (result) {
            EventBus.post(new RegisterSyncEvent(response));
        }
        return result;
    }

    /**
     * Swaps in a copy with key set when the new value differs from the current one, including
     * going from a value to null or back, and returns whether it did. With org.json, putting a
     * null value removes the key.
     */
    public boolean updateHeader(String key, Object value) {
        Object controlObj = header.opt(key);
        boolean updated = false;

        if (value != null && !value.equals(controlObj) || value == null && controlObj != null) {
            synchronized (this) {
                try {
                    JSONObject old = header;
                    JSONObject updatedHeader = new JSONObject();
                    JsonUtils2.copy(updatedHeader, old);
                    updatedHeader.put(key, value);
                    header = updatedHeader;
                } catch (JSONException e) {
                    Logger.e(e);
                }
                updated = true;
            }
        }

        if (Logger.debug) {
            Logger.d("updateHeader, " + key + ", " + controlObj + ", " + value);
        }
        return updated;
    }

    /**
     * Returns the current snapshot; later updates replace the reference, so an object already
     * returned does not change.
     */
    public JSONObject getHeader() {
        return header;
    }

    public boolean isAppIdChanged() {
        SharedPreferences prefs = InstallPrefs.getPrefs(context);
        String savedAppId = prefs.getString("", (String) null);
        String currentAppId = String.valueOf(appConfig.getAppId());
        return !TextUtils.equals(savedAppId, currentAppId);
    }

    /**
     * Before any registration the saved channel is null, which counts as changed for any non-null
     * current channel.
     */
    public boolean isChannelChanged() {
        SharedPreferences prefs = InstallPrefs.getPrefs(context);
        String savedChannel = prefs.getString("dr_channel", (String) null);
        String currentChannel = appConfig.getChannel();
        return !TextUtils.equals(savedChannel, currentChannel);
    }

    /**
     * Posts only when both ids are non-empty, and blocks on the background init through
     * getDeviceInfo.
     */
    public void reportDeviceInfo() {
        DeviceInfo devInfo = getDeviceInfo();
        if (!TextUtils.isEmpty(devInfo.getDeviceId()) && !TextUtils.isEmpty(devInfo.getInstallId())) {
            EventBus.post(new DeviceInfoEvent(devInfo));
        }
    }

    /**
     * getAndSet makes the sync run at most once per instance, even when calls race.
     */
    public void start() {
        if (!started.getAndSet(true)) {
            HeaderSyncer.sync(context, appInfo, appConfig);
        }
    }
}
