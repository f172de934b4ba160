/*
 * Lists the fonts in FontLibrary with actions to apply one, uninstall one, return to the vanilla
 * font, or open the settings screen. Uninstalling only marks FontApplier dirty; the deferred
 * reload runs through reloadIfDirty when this screen is set up again or closed. Selection lives in
 * the inner list: clicking a row selects it and calls updateButtons, which enables Apply only for
 * a selected font that is not already active, and Uninstall for any selected font. Each row shows
 * the font's name rendered in that font.
 */
package dev.lorbetra.gui;

import dev.lorbetra.LorbeTra;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.install.InstalledFont;
import dev.lorbetra.pack.FontApplier;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import org.jetbrains.annotations.Nullable;

/** Lists installed fonts with apply and uninstall actions. */
public class InstalledFontsScreen extends class_437 {

    private final class_437 parent;
    private InstalledList list;
    private class_4185 applyButton;
    private class_4185 uninstallButton;

    public InstalledFontsScreen(class_437 parent) {
        super(class_2561.method_43471("i_want_a_better_font.installed.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Apply pending library changes before listing.
        FontApplier.reloadIfDirty();

        // The list starts at y 40 and is 100 pixels shorter than the screen, leaving room for the
        // two 20-high button rows at height-52 and height-28. Each row is 32 tall.
        int listHeight = this.field_22790 - 100;
        list = new InstalledList(this.field_22787, this.field_22789, listHeight, 40, 32);
        // The rows come from a copy of the library's list, so they stay fixed until setFonts is
        // called again.
        list.setFonts(List.copyOf(FontLibrary.all()));
        method_37063(list);

        applyButton = class_4185.method_46430(class_2561.method_43471("i_want_a_better_font.installed.apply"),
                button -> {
                    InstalledList.FontEntry selected = list.method_25334();
                    // Applies by id, the same id isActive compares against in updateButtons.
                    if (selected != null) FontApplier.apply(selected.font.id());
                })
                .method_46434(field_22789 / 2 - 154, field_22790 - 52, 150, 20)
                .method_46431();
        method_37063(applyButton);

        uninstallButton = class_4185.method_46430(class_2561.method_43471("i_want_a_better_font.installed.uninstall"),
                button -> {
                    InstalledList.FontEntry selected = list.method_25334();
                    if (selected == null) return;
                    // Removes the font, then marks the applier dirty instead of reloading at once.
                    // Rebuilding the list clears the selection, so the following updateButtons
                    // disables both actions.
                    FontLibrary.uninstall(selected.font.id());
                    FontApplier.markDirty();
                    list.setFonts(List.copyOf(FontLibrary.all()));
                    updateButtons();
                })
                .method_46434(field_22789 / 2 + 4, field_22790 - 52, 150, 20)
                .method_46431();
        method_37063(uninstallButton);

        // The bottom row holds three 100-wide buttons at centre-154, centre-50 and centre+54, 4
        // pixels apart.
        method_37063(class_4185.method_46430(
                        class_2561.method_43471("i_want_a_better_font.installed.vanilla"),
                        button -> FontApplier.resetToVanilla())
                .method_46434(field_22789 / 2 - 154, field_22790 - 28, 100, 20)
                .method_46431());

        method_37063(class_4185.method_46430(
                        class_2561.method_43471("i_want_a_better_font.installed.settings"),
                        button -> field_22787.method_1507(new FontSettingsScreen(this)))
                .method_46434(field_22789 / 2 - 50, field_22790 - 28, 100, 20)
                .method_46431());

        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(field_22789 / 2 + 54, field_22790 - 28, 100, 20)
                .method_46431());

        // This runs after both action buttons exist, because updateButtons writes to them. With no
        // selection yet, both start disabled.
        updateButtons();
    }

    private void updateButtons() {
        // A null list is tolerated, but applyButton and uninstallButton must already be built.
        InstalledList.FontEntry selected = list == null ? null : list.method_25334();
        applyButton.field_22763 = selected != null && !FontApplier.isActive(selected.font.id());
        uninstallButton.field_22763 = selected != null;
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        Ui.scrim(graphics, field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        graphics.method_27534(field_22793, field_22785, field_22789 / 2, 12, Ui.TEXT);

        InstalledFont active = FontApplier.active();
        // Shows the active font's display name in the accent colour, or a dimmed vanilla notice
        // when FontApplier.active() is null.
        class_2561 status = active == null
                ? class_2561.method_43471("i_want_a_better_font.installed.using_vanilla")
                : class_2561.method_43469("i_want_a_better_font.installed.using", active.displayName());
        graphics.method_27534(field_22793, status, field_22789 / 2, 25,
                active == null ? Ui.TEXT_DIM : Ui.ACCENT);

        // Drawn after super, so the empty-library message sits over the empty list area.
        if (list.method_25396().isEmpty()) {
            graphics.method_27534(field_22793,
                    class_2561.method_43471("i_want_a_better_font.installed.empty"),
                    field_22789 / 2, field_22790 / 2 - 8, Ui.TEXT_DIM);
        }
    }

    @Override
    public void method_25419() {
        // Apply any pending changes before leaving.
        FontApplier.reloadIfDirty();
        field_22787.method_1507(parent);
    }

    private class InstalledList extends class_4280<InstalledList.FontEntry> {

        InstalledList(class_310 minecraft, int width, int height, int top, int itemHeight) {
            super(minecraft, width, height, top, itemHeight);
        }

        @Override
        public int method_25322() {
            // The row width is fixed at 310 pixels whatever the screen width.
            return 310;
        }

        @Override
        protected void method_57715(class_332 graphics) {
            // The backdrop fills the list bounds, with one-pixel dividers on the top edge and on
            // the last pixel row above the bottom edge.
            graphics.method_25294(method_46426(), method_46427(), method_55442(), method_55443(), Ui.LIST_BACKDROP);
            Ui.divider(graphics, method_46426(), method_55442(), method_46427());
            Ui.divider(graphics, method_46426(), method_55442(), method_55443() - 1);
        }

        void setFonts(List<InstalledFont> fonts) {
            method_25339();
            // Entries and selection are cleared before adding, so a replaced entry cannot stay
            // selected.
            method_25313(null);
            for (InstalledFont font : fonts) {
                method_25321(new FontEntry(font));
            }
        }

        @Nullable
        @Override
        public class_364 method_25399() {
            return super.method_25336();
        }

        class FontEntry extends class_4280.class_4281<FontEntry> {

            private final InstalledFont font;
            private final class_2561 sample;

            FontEntry(InstalledFont font) {
                this.font = font;
                // The font id is namespaced under the mod id. Styling the display name with it
                // makes this sample render in that installed font.
                class_2960 fontId = class_2960.method_60655(LorbeTra.MOD_ID, font.id());
                this.sample = class_2561.method_43470(font.displayName())
                        .method_10862(class_2583.field_24360.method_27704(fontId));
            }

            @Override
            public void method_25343(class_332 graphics, int index, int top, int left,
                                     int width, int height, int mouseX, int mouseY,
                                     boolean hovered, float partialTick) {
                boolean active = FontApplier.isActive(font.id());
                boolean selected = InstalledList.this.method_25332(index);
                // The row is inset one pixel at the top and h is height-3, so adjacent 32-high
                // rows leave a gap between them.
                int y = top + 1;
                int h = height - 3;

                // The fill prefers selected over hovered, and hovered over the plain alternate
                // fill.
                Ui.panel(graphics, left, y, width, h,
                        selected ? Ui.ROW_SELECTED : (hovered ? Ui.ROW_HOVER : Ui.ROW_ALT),
                        Ui.PANEL_BORDER);
                if (active) Ui.accentBar(graphics, left, y, h, Ui.ACCENT);

                // The name rendered in its own font.
                graphics.method_51439(InstalledFontsScreen.this.field_22793, sample, left + 10, y + 4,
                        active ? Ui.ACCENT : Ui.TEXT, false);
                // The same name is drawn again in the default font, faint, 11 pixels above the
                // row's bottom.
                graphics.method_51433(InstalledFontsScreen.this.field_22793, font.displayName(), left + 10,
                        y + h - 11, Ui.TEXT_FAINT, false);
                if (active) {
                    Ui.chipRight(graphics, InstalledFontsScreen.this.field_22793,
                            class_2561.method_43471("i_want_a_better_font.installed.active_badge"),
                            left + width, y + h / 2, Ui.ACCENT);
                }
            }

            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                // Only button 0 selects a row; other buttons return false unhandled. Returning
                // true consumes the click after selecting and refreshing the action buttons.
                if (button != 0) return false;
                InstalledList.this.method_25313(this);
                updateButtons();
                return true;
            }

            @Override
            public class_2561 method_37006() {
                // Returns the plain name without the font style.
                return class_2561.method_43470(font.displayName());
            }
        }

    }
}
