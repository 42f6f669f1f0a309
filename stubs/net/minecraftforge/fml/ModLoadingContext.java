// Stand-in for Forge's ModLoadingContext: what the mod being constructed hands to the loader.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModLoadingContext
{
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<ExtensionPoint<?>, Supplier<?>> extensionPoints = new HashMap<>();
    private String activeModId;

    public static ModLoadingContext get()
    {
        return INSTANCE;
    }

    // Set by the loader before it constructs the mod
    public void setActiveModId(String modId)
    {
        activeModId = modId;
    }

    public <T> void registerExtensionPoint(ExtensionPoint<T> point, Supplier<T> extension)
    {
        // Shared by all mods here; Forge keeps extensions per mod.
        extensionPoints.put(point, extension);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName)
    {
        ConfigTracker.INSTANCE.trackConfig(new ModConfig(type, spec, activeModId, fileName));
    }
}
