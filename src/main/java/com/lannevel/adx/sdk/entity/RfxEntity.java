package com.lannevel.adx.sdk.entity;

/**
 * An rfx setting of the config (data.as.rfx, data.as.rfx2); present when the server sets it.
 */
public class RfxEntity {
}
