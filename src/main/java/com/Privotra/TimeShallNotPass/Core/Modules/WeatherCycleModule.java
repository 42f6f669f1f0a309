/*
 * Switches the boolean game rule named by gameRuleKey and raises the inherited settingGameRule
 * flag around its own writes. initialize binds the server, reads the enabled flag and fetches the
 * rule value, and it must run before toggle.
 */
package com.Privotra.TimeShallNotPass.Core.Modules;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassGameRuleModule;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

public class WeatherCycleModule extends TimeShallNotPassGameRuleModule {

    /**
     * Package-private, unlike the other modules' rule fields, and set only in initialize.
     */
    GameRules.BooleanValue doWeatherCycleRule;
    public WeatherCycleModule() {
        gameRuleKey = GameRules.field_223617_t;

        moduleName = "weatherCycleModule";
        moduleDisplayName = "Weather Cycle Module";
    }

    @Override
    public void initialize(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
        enabled = TimeShallNotPassConfiguration.weatherCycleModuleEnabled.get();

        doWeatherCycleRule = minecraftServer.func_241755_D_().func_82736_K().func_223585_a(GameRules.field_223617_t);
    }

    @Override
    public boolean toggle(ToggleStatus toggleStatus) {
        // The status changes and true is returned only when the requested status differs from the
        // current one. ON writes false and OFF writes true.
        if (toggleStatus != currentToggleStatus) {
            if (toggleStatus == ToggleStatus.ON) {
                setGameRule(false);
            }
            else if (toggleStatus == ToggleStatus.OFF) {
                setGameRule(true);
            }

            currentToggleStatus = toggleStatus;
            return true;
        }
        return false;
    }

    @Override
    public String getToggleMessage() {
        return moduleDisplayName + ": " + (currentToggleStatus == ToggleStatus.ON
                ? "The weather cycle has been disabled."
                : "The weather cycle has been enabled.");
    }

    private void setGameRule(boolean gameRuleValue) {
        // settingGameRule is true only while this write runs, so anything that checks it during
        // the write can tell the change came from this module.
        settingGameRule = true;
        doWeatherCycleRule.func_223570_a(gameRuleValue, minecraftServer);
        settingGameRule = false;
    }
}
