package com.lanlevan.musicdownloader.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanlevan.musicdownloader.app.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JdkmdenJavTest {
    @Test
    public void nativeAddressesDecryptToThisMachinesStubServer() {
        String base = StubServers.start();
        assertEquals(base + "serv/", JdkmdenJav.getBaseUrl());
        assertEquals(base + "tub/", JdkmdenJav.getTubBaseUrl());
    }
}
