/*
 * Empty base class; BannerPreloader extends it without inheriting anything.
 */
package com.lannevel.union.sdk.banner;

public class BaseBannerLoader {

}
