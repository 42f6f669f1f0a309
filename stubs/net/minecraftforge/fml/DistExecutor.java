// Stand-in for Forge's DistExecutor: runs code only on the named side. The stand-in host is a dedicated server.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.util.function.Supplier;

public class DistExecutor
{
    private static final Dist CURRENT_DIST = Dist.DEDICATED_SERVER;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun)
    {
        if (dist == CURRENT_DIST)
            toRun.get().run();
    }
}
