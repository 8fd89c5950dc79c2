package org.feezu.liuli.timeselector;

/**
 * Stand-in for TimeSelector (org.feezu.liuli.timeselector, not served). The app only declares
 * fields of this type and never creates or calls one, so the type is all there is.
 */
public class TimeSelector {
}
