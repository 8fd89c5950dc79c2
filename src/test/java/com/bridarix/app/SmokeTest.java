package com.bridarix.app;

import com.bridarix.app.util.StaticClass;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends BackendTest {
    @Test
    public void pointsAtStandIn() {
        assertEquals("http://127.0.0.1:" + PORT + "/user/login", StaticClass.url_login);
    }
}
