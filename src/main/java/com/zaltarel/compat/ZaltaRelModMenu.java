package com.zaltarel.compat;

import com.zaltarel.client.ZaltaRelConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/// Exposes the mod's config screen to Mod Menu.
public final class ZaltaRelModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ZaltaRelConfigScreen::new;
    }
}
