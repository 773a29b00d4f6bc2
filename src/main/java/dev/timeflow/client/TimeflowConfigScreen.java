/*
 * Builds a tabbed settings screen that shows one category's rows at a time, with number boxes and
 * on/off toggles. Edits stay in the widgets and in each toggle's pending flag until applyRows
 * writes them to the config. applyRows runs at the start of every init, so switching tabs or
 * resizing keeps edits, and again in onClose, which then saves the spec and returns to the parent
 * screen. render draws each row's label from the two row lists, because no label widget is added
 * for them.
 */
package dev.timeflow.client;

import dev.timeflow.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.DoubleConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

/** The Mods-menu UI. Three tabs, one group each. */
public class TimeflowConfigScreen extends Screen {

    private static final int ROW_HEIGHT = 24;
    private static final int FIRST_ROW = 58;
    private static final Component RESET = Component.translatable("controls.reset");

    /**
     * The screen that onClose returns to.
     */
    private final Screen parent;

    /**
     * Tabs appear in declaration order.
     */
    private enum Category {
        TIME, SLEEP, WEATHER;

        /**
         * The key comes from the lowercased constant name, so SLEEP reads
         * "timeflow.category.sleep".
         */
        Component label() {
            return Component.translatable("timeflow.category." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** A config value edited through a text box. */
    private record NumberRow(Component label, EditBox box, double min, double max,
                             DoubleConsumer apply) {
    }

    /** A config value edited through a toggle button. The value itself is applied with the rest. */
    private static final class ToggleRow {
        final Component label;
        final ModConfigSpec.BooleanValue value;
        /**
         * Set in addToggleRow once the button exists; render reads its y position and the reset
         * button updates its text.
         */
        Button button;
        /**
         * The value shown on the button. It reaches the config only in applyRows, which runs on a
         * tab switch, a rebuild or resize, or on close.
         */
        boolean pending;

        ToggleRow(Component label, ModConfigSpec.BooleanValue value) {
            this.label = label;
            this.value = value;
            // Starts from the stored config value, so an untouched toggle writes back what was
            // already there.
            this.pending = value.get();
        }
    }

    /**
     * Only the current tab's rows are listed here; init clears both lists before refilling them.
     */
    private final List<NumberRow> numbers = new ArrayList<>();
    private final List<ToggleRow> toggles = new ArrayList<>();
    /**
     * Kept across rebuilds, so a resize stays on the chosen tab.
     */
    private Category category = Category.TIME;

    public TimeflowConfigScreen(Screen parent) {
        super(Component.translatable("timeflow.configuration.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // init runs again on every rebuild and resize. The old rows are applied first so their
        // edits are kept. Without clearing, old rows would stay in the lists and their labels
        // would be drawn twice.
        applyRows();
        numbers.clear();
        toggles.clear();

        addTabs();

        switch (category) {
            case TIME -> addTimeRows();
            case SLEEP -> addSleepRows();
            case WEATHER -> addWeatherRows();
        }

        // Centred at the bottom and 200 wide; it goes through onClose, so edits are applied and
        // saved.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20)
                .build());
    }

    private void addTabs() {
        Category[] categories = Category.values();
        int tabWidth = 100;
        // Centres the row of tabs: with width 400, x starts at 200 - 150 = 50, and each button is
        // 4 narrower than its 100 slot to leave a gap.
        int x = width / 2 - tabWidth * categories.length / 2;

        for (Category tab : categories) {
            Button button = Button.builder(tab.label(), b -> {
                // The rebuild applies the current tab's rows before it drops them.
                category = tab;
                rebuildWidgets();
            }).bounds(x, 28, tabWidth - 4, 20).build();
            // The current tab is disabled, so clicking it cannot trigger a rebuild.
            button.active = tab != category;
            addRenderableWidget(button);
            x += tabWidth;
        }
    }

    private void addTimeRows() {
        addDoubleRow("dayMinutes", Config.DAY_MINUTES, row(0), Config.MIN_MINUTES, Config.MAX_MINUTES);
        addDoubleRow("nightMinutes", Config.NIGHT_MINUTES, row(1), Config.MIN_MINUTES, Config.MAX_MINUTES);
        addToggleRow("scaleVillagerRestock", Config.SCALE_VILLAGER_RESTOCK, row(2));
    }

    private void addSleepRows() {
        // The lower bound here is a plain 1.0 rather than a config constant.
        addDoubleRow("sleepSpeed", Config.SLEEP_SPEED, row(0), 1.0, Config.MAX_SLEEP_SPEED);
        // The player count is an integer setting; the parsed double is rounded before storing, so
        // "2.6" becomes 3.
        addRow("minPlayers", row(1), String.valueOf(Config.SLEEP_MIN_PLAYERS.get()),
                String.valueOf(Config.SLEEP_MIN_PLAYERS.getDefault()), 1, Config.MAX_MIN_PLAYERS,
                v -> Config.SLEEP_MIN_PLAYERS.set((int) Math.round(v)));
        addToggleRow("nightOnly", Config.SLEEP_NIGHT_ONLY, row(2));
    }

    private void addWeatherRows() {
        addToggleRow("scaleWeather", Config.SCALE_WEATHER, row(0));
        addDoubleRow("maxStormMinutes", Config.WEATHER_MAX_STORM_MINUTES, row(1), Config.MIN_STORM_MINUTES, Config.MAX_STORM_MINUTES);
        addDoubleRow("daysBetweenStorms", Config.WEATHER_DAYS_BETWEEN, row(2), Config.MIN_DAYS_BETWEEN_STORMS, Config.MAX_DAYS_BETWEEN_STORMS);
    }

    /**
     * Rows are spaced 24 apart from y 58, so row 2 sits at 58 + 48 = 106.
     */
    private static int row(int index) {
        return FIRST_ROW + ROW_HEIGHT * index;
    }

    private void addToggleRow(String key, ModConfigSpec.BooleanValue value, int y) {
        ToggleRow row = new ToggleRow(Component.translatable("timeflow.config." + key), value);
        // Clicking only flips pending and the label; the config is untouched until applyRows.
        row.button = addRenderableWidget(Button.builder(onOff(row.pending), b -> {
                    row.pending = !row.pending;
                    b.setMessage(onOff(row.pending));
                })
                .tooltip(Tooltip.create(Component.translatable("timeflow.config." + key + ".desc")))
                .bounds(inputX(), y, 100, 20)
                .build());

        // Reset sets pending to the default without writing it, so leaving the tab or closing
        // still applies it.
        addRenderableWidget(Button.builder(RESET, b -> {
                    row.pending = value.getDefault();
                    row.button.setMessage(onOff(row.pending));
                })
                .bounds(resetX(), y, 50, 20)
                .build());

        toggles.add(row);
    }

    private void addDoubleRow(String key, ModConfigSpec.DoubleValue value, int y, double min, double max) {
        // Both the current and the default value are shown through String.valueOf, so a whole
        // number appears as "10.0".
        addRow(key, y, String.valueOf(value.get()), String.valueOf(value.getDefault()), min, max, value::set);
    }

    private void addRow(String key, int y, String current, String reset, double min, double max, DoubleConsumer apply) {
        EditBox box = new EditBox(font, inputX(), y, 100, 20,
                Component.translatable("timeflow.config." + key));
        box.setValue(current);
        box.setTooltip(Tooltip.create(Component.translatable("timeflow.config." + key + ".desc")));
        // Only digits and dots pass, so no minus sign or exponent can be typed; text like "1.2.3"
        // still passes and is skipped later when parsing fails.
        box.setFilter(s -> s.chars().allMatch(c -> Character.isDigit(c) || c == '.'));
        addRenderableWidget(box);

        // Reset only changes the box text; the value is stored when the rows are applied.
        addRenderableWidget(Button.builder(RESET, b -> box.setValue(reset))
                .bounds(resetX(), y, 50, 20)
                .build());

        numbers.add(new NumberRow(Component.translatable("timeflow.config." + key), box, min, max, apply));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFF);
        for (NumberRow row : numbers) {
            // The +6 offset places the text roughly in the middle of the 20-high widget.
            g.drawString(font, row.label(), labelX(), row.box().getY() + 6, 0xFFFFFF);
        }
        for (ToggleRow row : toggles) {
            g.drawString(font, row.label, labelX(), row.button.getY() + 6, 0xFFFFFF);
        }
    }

    @Override
    public void onClose() {
        applyRows();
        Config.SPEC.save();
        minecraft.setScreen(parent);
    }

    private void applyRows() {
        for (NumberRow row : numbers) {
            try {
                // Out-of-range input is clamped, so text above max is stored as max rather than
                // rejected.
                row.apply().accept(Mth.clamp(Double.parseDouble(row.box().getValue()), row.min(), row.max()));
            } catch (NumberFormatException ignored) {
                // A half-typed value is not an answer; leave that field as it was.
            }
        }
        for (ToggleRow row : toggles) {
            // Every toggle is written, changed or not.
            row.value.set(row.pending);
        }
    }

    private static Component onOff(boolean value) {
        return value ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF;
    }

    /**
     * Labels start 155 left of centre, boxes and toggles run from 20 left of centre to 80 right,
     * and reset buttons take the 50 after a 10 gap.
     */
    private int labelX() {
        return width / 2 - 155;
    }

    private int inputX() {
        return width / 2 - 20;
    }

    private int resetX() {
        return width / 2 + 90;
    }
}
