// Stand-in for Forge's ModConfig: one config file of a mod, loaded through night-config.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import net.minecraftforge.common.ForgeConfigSpec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig
{
    public enum Type
    {
        COMMON, CLIENT, SERVER
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName)
    {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }
    public String getModId() { return modId; }
    public Path getFullPath() { return fullPath; }

    /**
     * Reads the file from the folder, or creates it; every later set is written back to it.
     */
    public void load(Path configFolder) throws IOException
    {
        Files.createDirectories(configFolder);
        fullPath = configFolder.resolve(fileName);
        CommentedFileConfig config = CommentedFileConfig.builder(fullPath).sync().autosave().preserveInsertionOrder().build();
        config.load();
        spec.setConfig(config);
    }
}
