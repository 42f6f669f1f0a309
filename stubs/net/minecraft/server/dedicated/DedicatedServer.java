// Stand-in for Minecraft 1.16.5's dedicated server with Forge 36's mod loader. It constructs the mod
// that META-INF/mods.toml names, posts common setup and runs its queued work, loads the SERVER configs
// from <server folder>/world/serverconfig/, registers commands and posts server starting. Then it reads
// console lines until "stop" or the end of input: a registered command, run as the console at
// permission level 4, or one of join <name>, leave <name>, place [nether] (a furnace), tick [n],
// gamerule <name>.
package net.minecraft.server.dedicated;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.FurnaceTileEntity;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.GameRules;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DedicatedServer extends MinecraftServer
{
    private static final Logger LOGGER = LogManager.getLogger();
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();
    private final CommandSource consoleSource = new CommandSource(this, 4);

    // The one argument, when given, is the server's folder; else it is the working directory
    public static void main(String[] args) throws Exception
    {
        DedicatedServer server = new DedicatedServer();
        server.start(Paths.get(args.length > 0 ? args[0] : "."));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Typing stop here only ends the loop, while Minecraft's stop command also saves the
        // players and worlds before it shuts down.
        while ((line = console.readLine()) != null && !line.trim().equals("stop"))
            server.handleConsoleInput(line.trim());
        LOGGER.info("Stopping the server");
        MinecraftForge.EVENT_BUS.post(new FMLServerStoppingEvent());
        LOGGER.info("Server stopped");
    }

    private void start(Path serverFolder) throws Exception
    {
        LOGGER.info("Starting minecraft server version 1.16.5");
        constructMod();
        List<Runnable> setupWork = new ArrayList<>();
        // Only common setup is posted here. Forge also posts the dedicated server setup and the
        // inter-mod enqueue and process events, and it runs common setup handlers in parallel.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent(setupWork));
        setupWork.forEach(Runnable::run);
        // Only SERVER configs are loaded here, while Forge also loads COMMON configs from the
        // config folder as mods load.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, serverFolder.resolve("world").resolve("serverconfig"));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // Forge also posts the about-to-start and started server events, and the stopped event at
        // shutdown, which are never posted here.
        MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent(this));
        LOGGER.info("Done!");
    }

    // Constructs the one @Mod class of the mod id, found in the classes folder that holds mods.toml
    private void constructMod() throws Exception
    {
        URL modsToml = DedicatedServer.class.getClassLoader().getResource("META-INF/mods.toml");
        Path classesFolder = Paths.get(modsToml.toURI()).getParent().getParent();
        List<Config> mods = new TomlParser().parse(new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)).get("mods");
        String modId = mods.get(0).get("modId");

        List<Class<?>> modClasses = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classesFolder)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String className = classesFolder.relativize(file).toString().replace(File.separatorChar, '.');
                Class<?> clazz = Class.forName(className.substring(0, className.length() - ".class".length()), false, DedicatedServer.class.getClassLoader());
                Mod mod = clazz.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId))
                    modClasses.add(clazz);
            }
        }
        if (modClasses.size() != 1)
            throw new IllegalStateException(String.format("Expected one @Mod class for %s, found %s", modId, modClasses));

        LOGGER.info("Loading mod {} from {}", modId, modClasses.get(0).getName());
        ModLoadingContext.get().setActiveModId(modId);
        modClasses.get(0).getConstructor().newInstance();
    }

    private void handleConsoleInput(String line)
    {
        String[] words = line.split(" +");
        try {
            if (words[0].equals("join") && words.length == 2)
                join(words[1]);
            else if (words[0].equals("leave") && words.length == 2)
                leave(words[1]);
            else if (line.equals("place") || line.equals("place nether")) {
                (words.length == 1 ? func_241755_D_() : nether).func_175700_a(new FurnaceTileEntity());
                LOGGER.info("Placed a furnace");
            }
            else if (words[0].equals("tick") && words.length <= 2)
                tick(words.length == 2 ? Integer.parseInt(words[1]) : 1);
            else if (words[0].equals("gamerule") && words.length == 2)
                queryGameRule(words[1]);
            else if (!line.isEmpty())
                dispatcher.execute(line, consoleSource);
        } catch (CommandSyntaxException e) {
            LOGGER.error(e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("An unexpected error occurred trying to execute that command", e);
        }
    }

    private void join(String name)
    {
        if (func_184103_al().func_152612_a(name) != null) {
            LOGGER.error("{} is already online", name);
            return;
        }
        PlayerEntity player = new EntityPlayerMP(name);
        func_184103_al().func_181057_v().add(player);
        LOGGER.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void leave(String name)
    {
        PlayerEntity player = func_184103_al().func_152612_a(name);
        if (player == null) {
            LOGGER.error("{} is not online", name);
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        func_184103_al().func_181057_v().remove(player);
        LOGGER.info("{} left the game", name);
    }

    // Each tick, in every world, posts the world tick event, then ticks every tile entity on its
    // tickable list
    private void tick(int ticks)
    {
        for (int i = 1; i <= ticks; i++) {
            int ticked = 0;
            for (World world : func_212370_w()) {
                // The event is posted once per world each tick here, with no phase. Forge posts it
                // twice, at the start and at the end of each world tick, and it also posts a
                // server tick event.
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(world));
                List<TileEntity> tickable = new ArrayList<>(world.field_175730_i);
                tickable.forEach(tileEntity -> ((ITickableTileEntity) tileEntity).func_73660_a());
                ticked += tickable.size();
            }
            LOGGER.info("Tick {}: {} tile entities ticked", i, ticked);
        }
    }

    private void queryGameRule(String name)
    {
        boolean[] found = { false };
        GameRules.func_223590_a(new GameRules.IRuleEntryVisitor() {
            @Override
            public <T extends GameRules.RuleValue<T>> void func_223481_a(GameRules.RuleKey<T> key, GameRules.RuleType<T> type)
            {
                if (key.func_223576_a().equals(name)) {
                    found[0] = true;
                    LOGGER.info("Gamerule {} is currently set to: {}", name, func_200252_aR().func_223585_a(key));
                }
            }
        });
        if (!found[0])
            LOGGER.error("Unknown game rule: {}", name);
    }
}
