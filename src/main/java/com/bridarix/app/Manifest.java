/*
 * Holds the app's JPUSH_MESSAGE permission name as a string constant for code to reference.
 */
package com.bridarix.app;

public  final class Manifest{

    public static final class permission{
        public static final String JPUSH_MESSAGE = "com.bridarix.app.permission.JPUSH_MESSAGE";
    }
}
