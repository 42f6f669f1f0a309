// Stand-in for Forge's ConfigTracker: the configs that mods registered, loaded by type.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ConfigTracker
{
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public void trackConfig(ModConfig config)
    {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configFolder) throws IOException
    {
        for (ModConfig config : configs)
            if (config.getType() == type)
                config.load(configFolder);
    }

    // Null when the mod has no loaded config of that type
    public String getConfigFileName(String modId, ModConfig.Type type)
    {
        for (ModConfig config : configs)
            if (config.getModId().equals(modId) && config.getType() == type && config.getFullPath() != null)
                return config.getFullPath().toString();
        return null;
    }
}
