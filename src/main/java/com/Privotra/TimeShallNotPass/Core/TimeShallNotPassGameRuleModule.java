/*
 * Module base that adds a game rule key, a protected flag starting at false, and an empty
 * onGameRuleChanged hook.
 */
package com.Privotra.TimeShallNotPass.Core;

import net.minecraft.world.GameRules;

public abstract class TimeShallNotPassGameRuleModule extends TimeShallNotPassModule {
    public GameRules.RuleKey gameRuleKey;
    protected boolean settingGameRule = false;

    public void onGameRuleChanged() { }
}
