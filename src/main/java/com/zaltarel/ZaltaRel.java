/*
 * Fabric client entry point that loads configuration, hooks a handler onto the end of each client
 * tick, and logs startup.
 */
package com.zaltarel;

import com.zaltarel.client.ZaltaRelClient;
import com.zaltarel.config.ZaltaRelConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZaltaRel implements ClientModInitializer {
    public static final String MOD_ID = "ambient_camera";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitializeClient() {
        // Loading comes before the tick hook is registered, so no tick callback can run before the
        // configuration load has returned.
        ZaltaRelConfig.load();
        ClientTickEvents.END_CLIENT_TICK.register(ZaltaRelClient::onClientTick);
        LOGGER.info("Ambient Camera initialized");
    }
}
