// Stand-in for Brigadier's DoubleArgumentType: a decimal number within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String token) {
        // The pattern rejects forms such as "1." that Brigadier's reader accepts, and failures
        // throw IllegalArgumentException instead of CommandSyntaxException.
        if (!token.matches("-?[0-9]*\\.?[0-9]+")) {
            throw new IllegalArgumentException("Invalid double '" + token + "'");
        }
        double value = Double.parseDouble(token);
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException("Double must be between " + minimum + " and " + maximum + ", found " + token);
        }
        return value;
    }
}
