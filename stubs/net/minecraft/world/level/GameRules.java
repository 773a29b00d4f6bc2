// Stand-in for Minecraft's GameRules: the integer rules by name.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    public static final String RULE_PLAYERS_SLEEPING_PERCENTAGE = "playersSleepingPercentage";
    private final Map<String, Integer> values = new HashMap<>(Map.of(RULE_PLAYERS_SLEEPING_PERCENTAGE, 100));

    /**
     * Keyed by plain name here, while Minecraft uses typed rule keys.
     */
    public int getInt(String rule) {
        return values.get(rule);
    }

    public void set(String rule, int value) {
        values.put(rule, value);
    }
}
