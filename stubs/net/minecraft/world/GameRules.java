// Stand-in for Minecraft's GameRules: the four rules the mod uses, with their vanilla defaults. Each
// rule type holds the callback that a set calls.
package net.minecraft.world;

import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class GameRules
{
    private static final Map<RuleKey<?>, RuleType<?>> GAME_RULES = new LinkedHashMap<>();
    public static final RuleKey<BooleanValue> field_223598_a = register("doFireTick", BooleanValue.create(true));
    public static final RuleKey<BooleanValue> field_223607_j = register("doDaylightCycle", BooleanValue.create(true));
    public static final RuleKey<IntegerValue> field_223610_m = register("randomTickSpeed", IntegerValue.create(3));
    public static final RuleKey<BooleanValue> field_223617_t = register("doWeatherCycle", BooleanValue.create(true));

    private final Map<RuleKey<?>, RuleValue<?>> rules = new HashMap<>();

    public GameRules()
    {
        GAME_RULES.forEach((key, type) -> rules.put(key, type.createValue()));
    }

    private static <T extends RuleValue<T>> RuleKey<T> register(String name, RuleType<T> type)
    {
        // RuleKey has no equals here, so a name registered twice gives two entries. In Minecraft,
        // keys are equal by name and a duplicate registration throws.
        RuleKey<T> key = new RuleKey<>(name);
        GAME_RULES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends RuleValue<T>> T func_223585_a(RuleKey<T> key)
    {
        return (T) rules.get(key);
    }

    public boolean func_223586_b(RuleKey<BooleanValue> key)
    {
        return func_223585_a(key).func_223572_a();
    }

    public int func_223592_c(RuleKey<IntegerValue> key)
    {
        return func_223585_a(key).func_223560_a();
    }

    // Visits every registered rule
    public static void func_223590_a(IRuleEntryVisitor visitor)
    {
        GAME_RULES.forEach((key, type) -> visit(visitor, key, type));
    }

    @SuppressWarnings("unchecked")
    private static <T extends RuleValue<T>> void visit(IRuleEntryVisitor visitor, RuleKey<?> key, RuleType<?> type)
    {
        visitor.func_223481_a((RuleKey<T>) key, (RuleType<T>) type);
    }

    public interface IRuleEntryVisitor
    {
        default <T extends RuleValue<T>> void func_223481_a(RuleKey<T> key, RuleType<T> type) { }
    }

    public static final class RuleKey<T extends RuleValue<T>>
    {
        private final String name;

        RuleKey(String name)
        {
            this.name = name;
        }

        public String func_223576_a()
        {
            return name;
        }
    }

    public static class RuleType<T extends RuleValue<T>>
    {
        private final Function<RuleType<T>, T> valueFactory;
        // Called with the server and the value after each set
        private final BiConsumer<MinecraftServer, T> field_223584_c;

        RuleType(Function<RuleType<T>, T> valueFactory, BiConsumer<MinecraftServer, T> changeCallback)
        {
            this.valueFactory = valueFactory;
            this.field_223584_c = changeCallback;
        }

        T createValue()
        {
            return valueFactory.apply(this);
        }
    }

    public abstract static class RuleValue<T extends RuleValue<T>>
    {
        protected final RuleType<T> type;

        protected RuleValue(RuleType<T> type)
        {
            this.type = type;
        }

        @SuppressWarnings("unchecked")
        protected void func_223556_a(MinecraftServer server)
        {
            if (server != null)
                type.field_223584_c.accept(server, (T) this);
        }
    }

    public static class BooleanValue extends RuleValue<BooleanValue>
    {
        private boolean value;

        private BooleanValue(RuleType<BooleanValue> type, boolean value)
        {
            super(type);
            this.value = value;
        }

        static RuleType<BooleanValue> create(boolean defaultValue)
        {
            return new RuleType<>(type -> new BooleanValue(type, defaultValue), (server, value) -> { });
        }

        public boolean func_223572_a()
        {
            return value;
        }

        public void func_223570_a(boolean value, MinecraftServer server)
        {
            this.value = value;
            func_223556_a(server);
        }

        @Override
        public String toString()
        {
            return String.valueOf(value);
        }
    }

    public static class IntegerValue extends RuleValue<IntegerValue>
    {
        private int value;

        private IntegerValue(RuleType<IntegerValue> type, int value)
        {
            super(type);
            this.value = value;
        }

        static RuleType<IntegerValue> create(int defaultValue)
        {
            return new RuleType<>(type -> new IntegerValue(type, defaultValue), (server, value) -> { });
        }

        public int func_223560_a()
        {
            return value;
        }

        // Sets the value from text, as when the rule is read back from a saved world; no callback is called
        protected void func_223553_a(String value)
        {
            // Text that is not a number throws here, while Minecraft logs a warning and sets the
            // value to 0.
            this.value = Integer.parseInt(value);
        }

        @Override
        public String toString()
        {
            return String.valueOf(value);
        }
    }
}
