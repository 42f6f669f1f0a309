/*
 * Abstract module base with two separate states: enabled, flipped by enable and disable, and
 * currentToggleStatus, which this class only sets to OFF at the start and leaves to subclasses.
 * Each of enable and disable calls toggle only when it actually flips enabled and returns toggle's
 * result, or false when nothing changed.
 */
package com.Privotra.TimeShallNotPass.Core;

import net.minecraft.server.MinecraftServer;

public abstract class TimeShallNotPassModule {
    protected boolean enabled;
    protected MinecraftServer minecraftServer;

    public enum ToggleStatus {
        ON, OFF
    }

    protected ToggleStatus currentToggleStatus = ToggleStatus.OFF;

    /**
     * The internal name of the module.
     */
    protected String moduleName;

    /**
     * The external name of the module, used when displaying the module.
     */
    protected String moduleDisplayName;

    public boolean enable(boolean updateCurrentToggleStatus)
    {
        if (!enabled) {
            enabled = true;
            // With updateCurrentToggleStatus false the module becomes enabled but toggle is not
            // called, and the method returns false.
            if (updateCurrentToggleStatus) return toggle(ToggleStatus.ON);
        }
        return false;
    }

    public boolean disable()
    {
        if (enabled) {
            enabled = false;
            return toggle(ToggleStatus.OFF);
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }
    public String getModuleName() { return moduleName; }
    public String getModuleDisplayName() { return moduleDisplayName; }
    public abstract void initialize(MinecraftServer minecraftServer);
    public abstract boolean toggle(ToggleStatus status);
    public abstract String getToggleMessage();
}
