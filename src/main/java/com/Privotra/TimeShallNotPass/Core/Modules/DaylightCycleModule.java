/*
 * Switches the game rule named by gameRuleKey between two boolean values on the bound server.
 * initialize must run before toggle, since it binds the server, reads the enabled flag from
 * configuration and looks up the rule value that setGameRule writes.
 */
package com.Privotra.TimeShallNotPass.Core.Modules;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassGameRuleModule;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

public class DaylightCycleModule extends TimeShallNotPassGameRuleModule {

    /**
     * Rule value fetched once in initialize; it is null until then.
     */
    private GameRules.BooleanValue doDaylightCycleRule;
    public DaylightCycleModule() {
        gameRuleKey = GameRules.field_223607_j;

        moduleName = "daylightCycleModule";
        moduleDisplayName = "Daylight Cycle Module";
    }

    @Override
    public void initialize(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
        enabled = TimeShallNotPassConfiguration.daylightCycleModuleEnabled.get();

        doDaylightCycleRule = minecraftServer.func_241755_D_().func_82736_K().func_223585_a(GameRules.field_223607_j);
    }

    @Override
    public boolean toggle(ToggleStatus toggleStatus) {
        // Toggling to the current status does nothing and returns false. ON writes false and OFF
        // writes true, so OFF always sets the rule to true rather than to whatever it held before
        // ON.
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
                ? "The daylight cycle has been disabled."
                : "The daylight cycle has been enabled.");
    }

    private void setGameRule(boolean gameRuleValue) {
        doDaylightCycleRule.func_223570_a(gameRuleValue, minecraftServer);
    }
}
