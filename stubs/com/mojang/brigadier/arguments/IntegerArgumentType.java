// Stand-in for Brigadier's IntegerArgumentType: a whole number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String token) {
        int value;
        try {
            // Integer.parseInt also accepts a leading plus sign, which Brigadier's reader refuses,
            // and failures throw IllegalArgumentException here, not CommandSyntaxException.
            value = Integer.parseInt(token);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid integer '" + token + "'");
        }
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException("Integer must be between " + minimum + " and " + maximum + ", found " + token);
        }
        return value;
    }
}
