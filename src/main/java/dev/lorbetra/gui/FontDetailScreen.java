/*
 * Shows one family with a variant picker, typeface previews and install, apply and uninstall
 * buttons. Variants are copied and sorted by Variants.sortKey; the screen opens on the preferred
 * variant, or the first one when that is not in the list. Changing variant or finishing an action
 * calls updateButtons, which enables each button from the installed state, the busy flag and
 * FontApplier. Installing runs asynchronously and marks the applier dirty on success; uninstalling
 * marks it dirty too. Closing returns to the parent without reloading anything here.
 */
package dev.lorbetra.gui;

import dev.lorbetra.catalog.FontFamily;
import dev.lorbetra.catalog.Variants;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.pack.FontApplier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;

/**
 * One family, in full: the name set live in its own typeface, the pangram,
 * alphabet and digits preview-rendered in the chosen weight, and buttons to
 * install, apply and uninstall it.
 */
public class FontDetailScreen extends class_437 {

    /**
     * Sample texts previewed at 16 and 11 pixels high, below the 34-pixel family name.
     */
    private static final String PANGRAM = "The quick brown fox jumps over the lazy dog";
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ abcdefghijklmnopqrstuvwxyz 0123456789";

    private final class_437 parent;
    private final FontFamily family;
    /**
     * A copy, so sorting never touches the family's own list.
     */
    private final List<String> variants;

    private int variantIndex;
    private class_4185 variantButton;
    private class_4185 installButton;
    private class_4185 applyButton;
    private class_4185 uninstallButton;

    private class_2561 status;
    private boolean busy;

    public FontDetailScreen(class_437 parent, FontFamily family) {
        super(class_2561.method_43470(family.family()));
        this.parent = parent;
        this.family = family;

        this.variants = new ArrayList<>(family.variants());
        this.variants.sort(Comparator.comparingInt(Variants::sortKey));
        if (this.variants.isEmpty()) {
            // Keeps the list non-empty so variant() always has an entry at variantIndex.
            this.variants.add("regular");
        }
        // indexOf gives -1 when the preferred variant is absent, which max turns into 0.
        this.variantIndex = Math.max(0, this.variants.indexOf(family.preferredVariant()));
    }

    private String variant() {
        return this.variants.get(this.variantIndex);
    }

    private void cycleVariant(int delta) {
        int size = this.variants.size();
        // The second modulo keeps the index non-negative: at index 0 with delta -1 and 4 variants,
        // (-1 % 4 + 4) % 4 = 3.
        this.variantIndex = ((this.variantIndex + delta) % size + size) % size;
        this.variantButton.method_25355(class_2561.method_43470(Variants.label(variant())));
        updateButtons();
    }

    @Override
    protected void method_25426() {
        int centre = this.field_22789 / 2;
        // Three control rows sit at controlsY, +26 and +50, so the last row ends 6 pixels above
        // the bottom.
        int controlsY = this.field_22790 - 76;

        method_37063(class_4185.method_46430(class_2561.method_43470("<"), button -> cycleVariant(-1))
                .method_46434(centre - 110, controlsY, 20, 20).method_46431());
        this.variantButton = class_4185.method_46430(class_2561.method_43470(Variants.label(variant())),
                button -> cycleVariant(1)).method_46434(centre - 88, controlsY, 176, 20).method_46431();
        method_37063(this.variantButton);
        method_37063(class_4185.method_46430(class_2561.method_43470(">"), button -> cycleVariant(1))
                .method_46434(centre + 90, controlsY, 20, 20).method_46431());

        // method_37063 returns the added widget, so it can be stored for updateButtons.
        this.installButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("i_want_a_better_font.detail.install"), button -> install())
                .method_46434(centre - 110, controlsY + 26, 108, 20).method_46431());

        this.applyButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("i_want_a_better_font.detail.apply"),
                button -> FontApplier.apply(FontLibrary.idOf(family.family(), variant())))
                .method_46434(centre + 2, controlsY + 26, 108, 20).method_46431());

        this.uninstallButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("i_want_a_better_font.detail.uninstall"), button -> {
                    FontLibrary.uninstall(FontLibrary.idOf(family.family(), variant()));
                    // Only marks the applier dirty; no reload happens on this screen.
                    FontApplier.markDirty();
                    this.status = class_2561.method_43471("i_want_a_better_font.detail.uninstalled")
                            .method_27692(class_124.field_1080);
                    updateButtons();
                })
                .method_46434(centre - 110, controlsY + 50, 108, 20).method_46431());

        method_37063(class_4185.method_46430(class_5244.field_24339, button -> method_25419())
                .method_46434(centre + 2, controlsY + 50, 108, 20).method_46431());

        // Must run after all buttons exist, since it changes each of them.
        updateButtons();
    }

    private void install() {
        // Ignores clicks while a download is already running.
        if (this.busy) {
            return;
        }
        this.busy = true;
        this.status = class_2561.method_43471("i_want_a_better_font.detail.downloading")
                .method_27692(class_124.field_1054);
        updateButtons();

        // The completion may arrive off the client thread, so execute() moves all state changes
        // onto it.
        FontLibrary.install(family, variant()).whenComplete((font, error) ->
                this.field_22787.execute(() -> {
                    this.busy = false;
                    if (error != null) {
                        this.status = class_2561.method_43471("i_want_a_better_font.detail.failed")
                                .method_27692(class_124.field_1061);
                    } else {
                        // Only a successful install marks the applier dirty.
                        FontApplier.markDirty();
                        this.status = class_2561.method_43471("i_want_a_better_font.detail.installed")
                                .method_27692(class_124.field_1060);
                    }
                    // Re-checks the variant selected now, which may differ from the one installed
                    // if the user cycled meanwhile.
                    updateButtons();
                }));
    }

    private void updateButtons() {
        boolean installed = FontLibrary.isInstalled(family.family(), variant());
        String id = FontLibrary.idOf(family.family(), variant());

        // Install needs the variant absent and no download running. Apply needs it installed and
        // not active. Uninstall needs it installed and no download running.
        this.installButton.field_22763 = !installed && !this.busy;
        this.applyButton.field_22763 = installed && !FontApplier.isActive(id);
        this.uninstallButton.field_22763 = installed && !this.busy;
        // While the variant is active, the disabled apply button shows the active label instead.
        this.applyButton.method_25355(FontApplier.isActive(id)
                ? class_2561.method_43471("i_want_a_better_font.detail.active")
                : class_2561.method_43471("i_want_a_better_font.detail.apply"));
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        Ui.scrim(graphics, this.field_22789, this.field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        int centre = this.field_22789 / 2;
        graphics.method_27534(this.field_22793, this.field_22785, centre, 12, Ui.TEXT);

        String meta = Ui.prettifyCategory(family.category()) + "  ·  " + variants.size() + " styles";
        graphics.method_25300(this.field_22793, meta, centre, 24, Ui.TEXT_DIM);

        String designers = family.designerLine();
        if (!designers.isEmpty()) {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43469("i_want_a_better_font.detail.by", designers),
                    centre, 36, Ui.TEXT_FAINT);
        }

        int panelX = centre - 180;
        int panelWidth = 360;
        int panelY = 52;
        // Bottom-anchored to the controls so the preview panel ends above the buttons
        // at any window height.
        int panelHeight = (this.field_22790 - 76) - panelY - 8;
        // On a 240-high screen the panel spans y 52 to 156, which is 104 pixels.
        Ui.panel(graphics, panelX, panelY, panelWidth, panelHeight);

        // Leaves 12 pixels of padding on each side, so previews may be 336 wide.
        int inner = panelWidth - 24;
        int y = panelY + 14;
        // Each call returns the preview height, so y advances by 34 + 14 and then 16 + 10.
        // Starting at 66, the pangram is drawn at 114 and the alphabet at 140.
        y += drawPreview(graphics, family.family(), 34, panelX + 12, y, inner) + 14;
        y += drawPreview(graphics, PANGRAM, 16, panelX + 12, y, inner) + 10;
        drawPreview(graphics, ALPHABET, 11, panelX + 12, y, inner);

        if (this.status != null) {
            // Drawn 16 pixels above the variant row.
            graphics.method_27534(this.field_22793, this.status, centre, this.field_22790 - 92, Ui.TEXT);
        }
    }

    private int drawPreview(class_332 graphics, String text, int height, int x, int y, int maxWidth) {
        // Previews are requested for the selected variant; null means not ready yet.
        FontPreviews.Preview preview = FontPreviews.request(family, variant(), text, height);
        if (preview == null) {
            graphics.method_51433(this.field_22793, text, x, y + height / 2 - 4, Ui.TEXT_FAINT, false);
            // Returns the same height whether or not the preview is ready, so the layout does not
            // shift when it loads.
            return height;
        }
        Ui.preview(graphics, preview, x, y, height, maxWidth);
        return height;
    }

    @Override
    public void method_25419() {
        // Unlike the browser's close, this does not call FontApplier.reloadIfDirty.
        this.field_22787.method_1507(this.parent);
    }
}
