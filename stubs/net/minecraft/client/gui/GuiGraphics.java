// Stand-in for Minecraft's GuiGraphics: keeps each string drawn, with its place.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record Text(int x, int y, String text) {
    }

    public final List<Text> drawn = new ArrayList<>();

    public void drawString(Font font, Component text, int x, int y, int colour) {
        drawn.add(new Text(x, y, text.getString()));
    }

    /**
     * The given x is recorded unchanged, while the real method centres the text on x.
     */
    public void drawCenteredString(Font font, Component text, int x, int y, int colour) {
        drawString(font, text, x, y, colour);
    }
}
