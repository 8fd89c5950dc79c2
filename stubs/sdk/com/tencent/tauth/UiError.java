package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ SDK's error of a share or sign-in (the SDK is not served). The app
 * only receives it as a parameter, so it has no members.
 */
public class UiError {
}
