// Stand-in for Brigadier's BoolArgumentType: true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class BoolArgumentType implements ArgumentType<Boolean> {
    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String token) {
        if (!token.equals("true") && !token.equals("false")) {
            // A bad token throws IllegalArgumentException here, where Brigadier throws
            // CommandSyntaxException.
            throw new IllegalArgumentException("Invalid boolean, expected true or false but found '" + token + "'");
        }
        return Boolean.parseBoolean(token);
    }
}
