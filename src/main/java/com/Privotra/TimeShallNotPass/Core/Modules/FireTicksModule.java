/*
 * Switches the boolean game rule named by gameRuleKey on the bound server. initialize binds the
 * server, reads the enabled flag from configuration and fetches the rule value, so it must come
 * before any toggle.
 */
package com.Privotra.TimeShallNotPass.Core.Modules;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassGameRuleModule;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

public class FireTicksModule extends TimeShallNotPassGameRuleModule {

    /**
     * Null until initialize runs; setGameRule writes through it.
     */
    private GameRules.BooleanValue doFireTicksRule;
    public FireTicksModule() {
        gameRuleKey = GameRules.field_223598_a;

        moduleName = "fireTicksModule";
        moduleDisplayName = "Fire Ticks Module";
    }

    @Override
    public void initialize(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
        enabled = TimeShallNotPassConfiguration.fireTicksModuleEnabled.get();

        doFireTicksRule = minecraftServer.func_241755_D_().func_82736_K().func_223585_a(GameRules.field_223598_a);
    }

    @Override
    public boolean toggle(ToggleStatus toggleStatus) {
        // Returns true only on a real change of status. The mapping is inverted: ON stores false
        // in the rule and OFF stores true, whatever value the rule held before ON.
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
                ? "Fire ticks have been disabled."
                : "Fire ticks have been enabled.");
    }

    private void setGameRule(boolean gameRuleValue) {
        doFireTicksRule.func_223570_a(gameRuleValue, minecraftServer);
    }
}
