// Stand-in for a class of the device-registration SDK (com.bytedance.bdinstall) that keeps its obfuscated
// name: device.info only takes it as a parameter and calls none of its members.
package com.bytedance.bdinstall;

public class u440_2 {
}
