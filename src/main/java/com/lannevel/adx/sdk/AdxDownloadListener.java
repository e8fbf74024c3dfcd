package com.lannevel.adx.sdk;

/**
 * The download listener under the name the union SDK implements.
 */
public interface AdxDownloadListener extends LiquidAdDownloadListener {
}
