// Stand-in for NeoForge's ModConfigSpec: keys with comments, defaults and ranges, kept in a TOML file through night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public synchronized void load(Path path) {
        file = CommentedFileConfig.builder(path).sync().preserveInsertionOrder()
                .writingMode(WritingMode.REPLACE_ATOMIC).build();
        file.load();
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.read(file.get(value.path));
        }
        if (corrected) {
            save();
        }
    }

    public synchronized void save() {
        for (ConfigValue<?> value : values) {
            file.set(value.path, value.get());
            file.setComment(value.path, value.comment);
        }
        file.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> section = new ArrayList<>();
        private String comment = "";

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * A dotted name stays one section here, where NeoForge's builder splits it on dots into
         * nested sections; keys given to define and defineInRange are likewise not split.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(), key, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            return add(new DoubleValue(), key, defaultValue,
                    raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(), key, defaultValue, raw -> raw instanceof Integer || raw instanceof Long
                    ? (int) Math.max(min, Math.min(max, ((Number) raw).longValue())) : null);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String key, T defaultValue, Function<Object, T> check) {
            ConfigValue<T> entry = value;
            entry.path = new ArrayList<>(section);
            entry.path.add(key);
            entry.comment = " " + comment.replace("\n", "\n ");
            entry.defaultValue = defaultValue;
            entry.value = defaultValue;
            entry.check = check;
            values.add(entry);
            comment = "";
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private T defaultValue;
        private Function<Object, T> check;
        private volatile T value;

        /**
         * Before load this returns the default, where NeoForge's ConfigValue.get throws an
         * IllegalStateException because its config is not loaded yet.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        private boolean read(Object raw) {
            T checked = check.apply(raw);
            value = checked == null ? defaultValue : checked;
            return !value.equals(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }
}
