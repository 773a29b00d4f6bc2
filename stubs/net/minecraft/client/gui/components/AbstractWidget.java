// Stand-in for Minecraft's AbstractWidget: a placed widget with a message, tooltip and active flag.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;
    public boolean active = true;

    /**
     * Minecraft's AbstractWidget constructor also takes a width and height; this stub keeps no
     * size.
     */
    protected AbstractWidget(int x, int y, Component message) {
        this.x = x;
        this.y = y;
        this.message = message;
    }

    public int getY() {
        return y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public void render(GuiGraphics graphics) {
        graphics.drawString(null, getMessage(), x, y, 0xFFFFFF);
    }
}
