// Stand-in for Brigadier's ArgumentType: parses one token or throws IllegalArgumentException saying why not.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String token);
}
