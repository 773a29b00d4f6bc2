/*
 * Declares the mod's common config schema on one shared builder: day and night minutes and the
 * villager restock switch at the top level, then a "sleep" and a "weather" section, and finally
 * the built SPEC. Static field initializers and the static block run in textual order, and that
 * order decides which section each key lands in. The public bound constants let the command
 * arguments reject the same ranges the config enforces. apply() copies day and night lengths into
 * TimeCurve unless an override currently pins the rates.
 */
package dev.timeflow;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {

    /**
     * Each define call registers on this builder in the order it runs, so moving a field can move
     * its key into or out of a section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Also used as the argument limits of /timeflow day and /timeflow night.
     */
    public static final double MIN_MINUTES = 0.5;
    public static final double MAX_MINUTES = 720.0;

    /**
     * With the defaults of 40 and 5 minutes, TimeCurve.configure gives round(45 * 1200) = 54000
     * real ticks per in-game day.
     */
    public static final ModConfigSpec.DoubleValue DAY_MINUTES = BUILDER
            .comment("Real-world minutes of daylight per in-game day. Vanilla is ~10.")
            .defineInRange("dayMinutes", 40.0, MIN_MINUTES, MAX_MINUTES);

    public static final ModConfigSpec.DoubleValue NIGHT_MINUTES = BUILDER
            .comment("Real-world minutes of night per in-game day. Vanilla is ~10.")
            .defineInRange("nightMinutes", 5.0, MIN_MINUTES, MAX_MINUTES);

    public static final ModConfigSpec.BooleanValue SCALE_VILLAGER_RESTOCK = BUILDER
            .comment("Rescales villager restocking and gossip so they happen once per in-game day.")
            .define("scaleVillagerRestock", true);

    /**
     * Shared with the sleepspeed and minplayers argument ranges.
     */
    public static final double MAX_SLEEP_SPEED = 100.0;
    public static final int MAX_MIN_PLAYERS = 100;

    /**
     * Assigned in the static block, after push("sleep"), so their keys nest under that section.
     */
    public static final ModConfigSpec.DoubleValue SLEEP_SPEED;
    public static final ModConfigSpec.IntValue SLEEP_MIN_PLAYERS;
    public static final ModConfigSpec.BooleanValue SLEEP_NIGHT_ONLY;

    /**
     * Range bounds for the weather values defined below.
     */
    public static final double MIN_STORM_MINUTES = 1.0;
    public static final double MAX_STORM_MINUTES = 240.0;
    public static final double MIN_DAYS_BETWEEN_STORMS = 0.25;
    public static final double MAX_DAYS_BETWEEN_STORMS = 30.0;

    public static final ModConfigSpec.BooleanValue SCALE_WEATHER;
    public static final ModConfigSpec.DoubleValue WEATHER_MAX_STORM_MINUTES;
    public static final ModConfigSpec.DoubleValue WEATHER_DAYS_BETWEEN;

    public static final ModConfigSpec SPEC;

    static {
        // Each push must be matched by a pop, or the following keys stay nested in this section.
        BUILDER.push("sleep");
        SLEEP_SPEED = BUILDER
            .comment("How much faster time runs while someone is sleeping but not enough", "players are to skip the night. 1.25 is 25% faster, 4.0 is quarter length.")
            .defineInRange("speedMultiplier", 1.25, 1.0, MAX_SLEEP_SPEED);
        SLEEP_MIN_PLAYERS = BUILDER
            .comment("How many players must be online before sleeping speeds time up.", "A lone player is left alone because vanilla just skips their night.")
            .defineInRange("minPlayers", 2, 1, MAX_MIN_PLAYERS);
        SLEEP_NIGHT_ONLY = BUILDER
            .comment("Only speed time up after dusk, so sleeping through a daytime", "thunderstorm runs at normal speed.")
                .define("onlyAtNight", true);
        BUILDER.pop();

        BUILDER.push("weather");
        SCALE_WEATHER = BUILDER
            .comment("Retimes rain and thunder to match the configured day length.", "Off leaves vanilla timing, which means several showers per long day.")
                .define("scaleWithDayLength", true);
        WEATHER_MAX_STORM_MINUTES = BUILDER
            .comment("The longest a single storm can last, in real minutes.")
                .defineInRange("maxStormMinutes", 25.0, MIN_STORM_MINUTES, MAX_STORM_MINUTES);
        WEATHER_DAYS_BETWEEN = BUILDER
            .comment("Average in-game days between storms. 4.0 is roughly vanilla.")
                .defineInRange("averageDaysBetweenStorms", 2.0, MIN_DAYS_BETWEEN_STORMS, MAX_DAYS_BETWEEN_STORMS);
        BUILDER.pop();

        // Built after every define so the spec covers all sections.
        SPEC = BUILDER.build();
    }

    private Config() {}

    /**
     * Runs on config load and reload and after each day or night command, and keeps the values the
     * override set while one is active.
     */
    public static void apply() {
        if (TimeCurve.isOverridden()) return;
        TimeCurve.configure(DAY_MINUTES.get(), NIGHT_MINUTES.get());
    }
}
