/*
 * Switches the integer game rule named by gameRuleKey by writing its value as text through a
 * method found by reflection. The method is looked up in initialize, and the module can only be
 * enabled, whether by configuration or by enable, when that lookup succeeded. The toggle status
 * changes only when the write reports success.
 */
package com.Privotra.TimeShallNotPass.Core.Modules;

import com.Privotra.TimeShallNotPass.Config.TimeShallNotPassConfiguration;
import com.Privotra.TimeShallNotPass.Core.TimeShallNotPassGameRuleModule;
import com.Privotra.TimeShallNotPass.Util.Helpers;
import com.Privotra.TimeShallNotPass.Util.LogService;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;

public class RandomTicksModule extends TimeShallNotPassGameRuleModule {

    /**
     * Static, so every instance shares it; each initialize call looks it up again and replaces it.
     */
    private static Method integerValueDeserializeMethod;
    private GameRules.IntegerValue randomTickSpeedRule;

    public RandomTicksModule() {
        gameRuleKey = GameRules.field_223610_m;

        moduleName = "randomTicksModule";
        moduleDisplayName = "Random Ticks Module";
    }

    @Override
    public void initialize(MinecraftServer minecraftServer) {
        this.minecraftServer = minecraftServer;
        integerValueDeserializeMethod = Helpers.getMethod(GameRules.IntegerValue.class, "func_223553_a", true, String.class);
        randomTickSpeedRule = minecraftServer.func_241755_D_().func_82736_K().func_223585_a(GameRules.field_223610_m);

        // A failed lookup keeps the module disabled even when configuration enables it.
        enabled = integerValueDeserializeMethod != null && TimeShallNotPassConfiguration.randomTicksModuleEnabled.get();
    }

    @Override
    public boolean enable(boolean toggleModule) throws IllegalStateException {
        if (!enabled) {
            if (integerValueDeserializeMethod == null) {
                final String message = String.format("Cannot resolve deserialize method for random tick speed gamerule.  Cannot enable %s", moduleDisplayName);
                LogService.LogMessage(message);
                throw new IllegalStateException(message);
            }

            enabled = true;
            if (toggleModule) {
                return toggle(ToggleStatus.ON);
            }
        }
        return false;
    }

    @Override
    public boolean toggle(ToggleStatus toggleStatus) {
        // ON writes 0 and OFF writes 3. If the write fails, the status stays as it was and false
        // is returned, so a later call retries the same change.
        if (toggleStatus != currentToggleStatus) {
            boolean setRandomTickSpeed = false;
            if (toggleStatus == ToggleStatus.ON) {
                setRandomTickSpeed = setGameRule(0);
            }
            else if (toggleStatus == ToggleStatus.OFF) {
                setRandomTickSpeed = setGameRule(3);
            }

            if (setRandomTickSpeed) {
                currentToggleStatus = toggleStatus;
                return true;
            }
        }
        return false;
    }

    @Override
    public String getToggleMessage() {
        return moduleDisplayName + ": " + (currentToggleStatus == ToggleStatus.ON
                ? "Random ticks have been disabled."
                : "Random ticks have been enabled.");
    }

    /**
     * The int is passed as its decimal string, for example 3 becomes "3", matching the single
     * String parameter the method was looked up with.
     */
    private boolean setGameRule(int gameRuleValue) {
        return Helpers.invokeMethod(integerValueDeserializeMethod, randomTickSpeedRule, String.valueOf(gameRuleValue));
    }
}
