// Stand-in for Forge's ForgeConfigSpec: the values and comments of a config file, read and written through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class ForgeConfigSpec
{
    private final List<ConfigValue<?>> values;
    // Comments of values and sections, by path
    private final Map<List<String>, String> comments;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments)
    {
        this.values = values;
        this.comments = comments;
    }

    /**
     * A value that is missing or fails its check takes its default, and every comment is written,
     * before the file is saved.
     */
    public void setConfig(CommentedConfig config)
    {
        this.config = config;
        for (ConfigValue<?> value : values)
            if (!value.validator.test(config.get(value.path)))
                config.set(value.path, value.defaultValue);
        comments.forEach(config::setComment);
        // The file is saved on every load here, while Forge saves it only when a value had to be
        // corrected.
        if (config instanceof FileConfig)
            ((FileConfig) config).save();
    }

    public static class Builder
    {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        // The comment for the next section or value
        private String comment;

        public Builder comment(String comment)
        {
            this.comment = comment;
            return this;
        }

        public Builder push(String path)
        {
            currentPath.add(path);
            takeComment(new ArrayList<>(currentPath));
            return this;
        }

        public Builder pop()
        {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue)
        {
            return define(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator)
        {
            return define(path, defaultValue, o -> o instanceof List && ((List<?>) o).stream().allMatch(elementValidator));
        }

        private <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator)
        {
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.add(path);
            takeComment(fullPath);
            ConfigValue<T> value = new ConfigValue<>(fullPath, defaultValue, validator);
            values.add(value);
            return value;
        }

        private void takeComment(List<String> path)
        {
            if (comment != null)
                comments.put(path, comment);
            comment = null;
        }

        public ForgeConfigSpec build()
        {
            ForgeConfigSpec spec = new ForgeConfigSpec(values, comments);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T>
    {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator)
        {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public T get()
        {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded");
            return spec.config.get(path);
        }

        public void set(T value)
        {
            spec.config.set(path, value);
        }
    }
}
