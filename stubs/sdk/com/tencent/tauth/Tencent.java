package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's entry class (the SDK is not served). The app only declares a
 * field of this type and never creates one, so it has no members.
 */
public class Tencent {
}
