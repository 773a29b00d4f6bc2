// Stand-in for Minecraft's EditBox: a text field whose typing goes through its filter.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Predicate<String> filter = text -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, narration);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text;
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    /**
     * Appends at the end with no length cap, while Minecraft's EditBox inserts at the cursor and
     * enforces a maximum length.
     */
    public void insertText(String text) {
        setValue(value + text);
    }

    @Override
    public Component getMessage() {
        return Component.literal("[" + value + "]");
    }
}
