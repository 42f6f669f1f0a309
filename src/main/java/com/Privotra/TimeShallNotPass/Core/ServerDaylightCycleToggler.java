/*
 * Switches two server game rules, the daylight cycle and the random tick speed, changing each only
 * when its current value differs from the requested one. The constructor looks both rule objects
 * up once from the server; the toggle compares against GetDoDaylightCycle, and the tick-speed
 * setter passes the number as a string through a method found reflectively when the class loads.
 * Each Try method returns true only after it has applied a change.
 */
package com.Privotra.TimeShallNotPass.Core;

import java.lang.reflect.Method;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.GameRules;
import net.minecraft.world.GameRules.BooleanValue;
import net.minecraft.world.GameRules.IntegerValue;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

public class ServerDaylightCycleToggler
{
    private final GameRules gameRules;
    private final MinecraftServer minecraftServer;
    private BooleanValue doDaylightCycleRule;
    private IntegerValue randomTickSpeedRule;

    // Reflective setter used to change the integer rule value from a string.
    private static Method integerValueDeserializeMethod;

    static
    {
        try
        {
            // If the lookup throws, the exception is swallowed and the field stays null, so
            // TrySetRandomTickSpeed then returns false without trying.
            integerValueDeserializeMethod = ObfuscationReflectionHelper.findMethod(IntegerValue.class, "func_223553_a", String.class);
            integerValueDeserializeMethod.setAccessible(true);
        }
        catch (Exception e)
        {
        }
    }

    public ServerDaylightCycleToggler(MinecraftServer minecraftServer)
    {
        this.minecraftServer = minecraftServer;

        gameRules = minecraftServer.func_241755_D_().func_82736_K();

        this.doDaylightCycleRule = gameRules.func_223585_a(GameRules.field_223607_j);
        this.randomTickSpeedRule = gameRules.func_223585_a(GameRules.field_223610_m);
    }

    public boolean TryToggleDaylightCycle(boolean status)
    {
        if(GetDoDaylightCycle() != status)
        {
            doDaylightCycleRule.func_223570_a(status, minecraftServer);
            return true;
        }

        return false;
    }

    public boolean TrySetRandomTickSpeed(int rate)
    {
        // An equal rate skips the reflective call and returns false.
        if(integerValueDeserializeMethod != null && randomTickSpeedRule.func_223560_a() != rate)
        {
            try
            {
                integerValueDeserializeMethod.invoke(randomTickSpeedRule, String.valueOf(rate));
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return false;
    }

    public boolean GetDoDaylightCycle()
    {
        return gameRules.func_223586_b(GameRules.field_223607_j);
    }
}
