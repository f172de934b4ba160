/*
 * Filters and sorts the catalog held by GoogleFontsCatalog and shows the result in a scrolling
 * list. Initialisation starts an asynchronous catalog load. Its callback returns to the client
 * thread and calls refresh, which reads the cached catalog through peek(). refresh filters it by
 * the current category and search text, sorts it with the current Sort and replaces the list
 * entries. Search edits and the category and sort buttons also call refresh. Closing asks
 * FontApplier to reload if anything was marked dirty, then returns to the parent screen.
 */
package dev.lorbetra.gui;

import dev.lorbetra.catalog.FontFamily;
import dev.lorbetra.catalog.GoogleFontsCatalog;
import dev.lorbetra.install.FontLibrary;
import dev.lorbetra.install.InstalledFont;
import dev.lorbetra.pack.FontApplier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_5244;

import org.jetbrains.annotations.Nullable;

/**
 * The main catalog browser: a search box, category + sort pickers and a virtual
 * list of fonts that each render their own name in their own typeface. Clicking
 * a row opens the per-font detail screen.
 */
public class FontBrowserScreen extends class_437 {

    /**
     * The category button cycles through these in order; "all" at index 0 turns the category
     * filter off.
     */
    private static final List<String> CATEGORIES = List.of(
            "all", "sans-serif", "serif", "display", "handwriting", "monospace");

    /**
     * The list starts below the title (y 12), the control row (y 30 to 50) and the count line (y
     * 58). Its height is the screen height minus 74 minus 36, leaving room for the bottom buttons
     * at height - 28; a 240-high screen gives a 130-pixel list.
     */
    private static final int LIST_TOP = 74;
    private static final int ROW_HEIGHT = 46;

    /**
     * Each constant pairs a label translation key with an ascending comparator. The sort button
     * steps through them in declaration order.
     */
    private enum Sort {
        POPULAR("i_want_a_better_font.sort.popular", Comparator.comparingInt(FontFamily::popularity)),
        TRENDING("i_want_a_better_font.sort.trending", Comparator.comparingInt(FontFamily::trending)),
        ALPHABETICAL("i_want_a_better_font.sort.az", Comparator.comparing(FontFamily::family));

        final String key;
        final Comparator<FontFamily> comparator;

        Sort(String key, Comparator<FontFamily> comparator) {
            this.key = key;
            this.comparator = comparator;
        }
    }

    private final class_437 parent;
    private class_342 search;
    private FontList list;

    private int categoryIndex = 0;
    private Sort sort = Sort.POPULAR;

    private class_2561 status;
    /**
     * Starts true so the loading message shows until the first load finishes; the refresh button
     * sets it again.
     */
    private boolean loading = true;
    private int resultCount;

    public FontBrowserScreen(class_437 parent) {
        super(class_2561.method_43471("i_want_a_better_font.browser.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Centres a 360-wide strip that matches the list's row width. The search box is 190 wide,
        // category starts at +194 (90 wide) and sort at +288 (72 wide, ending at +360). For a
        // 480-wide screen left is 60.
        int left = this.field_22789 / 2 - 180;

        this.search = new class_342(this.field_22793, left, 30, 190, 20,
                class_2561.method_43471("i_want_a_better_font.browser.search"));
        this.search.method_47404(class_2561.method_43471("i_want_a_better_font.browser.search"));
        // Every edit re-filters the whole catalog.
        this.search.method_1863(value -> refresh());
        method_37063(search);
        method_48265(search);

        method_37063(class_4185.method_46430(categoryLabel(), button -> {
            // Wraps after the sixth category back to "all".
            this.categoryIndex = (this.categoryIndex + 1) % CATEGORIES.size();
            button.method_25355(categoryLabel());
            refresh();
        }).method_46434(left + 194, 30, 90, 20).method_46431());

        method_37063(class_4185.method_46430(sortLabel(), button -> {
            // Steps to the next Sort constant, wrapping from ALPHABETICAL to POPULAR.
            this.sort = Sort.values()[(this.sort.ordinal() + 1) % Sort.values().length];
            button.method_25355(sortLabel());
            refresh();
        }).method_46434(left + 288, 30, 72, 20).method_46431());

        this.list = new FontList(this.field_22787, this.field_22789, this.field_22790 - LIST_TOP - 36, LIST_TOP,
                ROW_HEIGHT);
        method_37063(this.list);

        method_37063(class_4185.method_46430(class_2561.method_43471("i_want_a_better_font.browser.installed"),
                button -> this.field_22787.method_1507(new InstalledFontsScreen(this)))
                .method_46434(left, this.field_22790 - 28, 100, 20).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43471("i_want_a_better_font.browser.refresh"),
                button -> {
                    // Clears the rows and shows the loading message while a forced reload runs.
                    this.loading = true;
                    this.list.setFamilies(List.of());
                    loadCatalog(true);
                })
                .method_46434(left + 104, this.field_22790 - 28, 80, 20).method_46431());

        method_37063(class_4185.method_46430(class_5244.field_24334, button -> method_25419())
                .method_46434(left + 260, this.field_22790 - 28, 100, 20).method_46431());

        // Runs each time the screen is initialised; a non-forced load may reuse the catalog's
        // cached data.
        loadCatalog(false);
    }

    private void loadCatalog(boolean forceRefresh) {
        // The callback may run off the client thread, so execute() moves all screen changes onto
        // it.
        GoogleFontsCatalog.load(forceRefresh).whenComplete((families, error) ->
                this.field_22787.execute(() -> {
                    this.loading = false;
                    if (error != null) {
                        this.status = class_2561.method_43471("i_want_a_better_font.browser.error");
                    } else {
                        // refresh reads peek() instead of the families value passed to the
                        // callback.
                        refresh();
                    }
                }));
    }

    private class_2561 categoryLabel() {
        return class_2561.method_43470(Ui.prettifyCategory(CATEGORIES.get(this.categoryIndex)));
    }

    private class_2561 sortLabel() {
        return class_2561.method_43471(this.sort.key);
    }

    private void refresh() {
        List<FontFamily> all = GoogleFontsCatalog.peek();
        // With no catalog yet, the list and status stay unchanged, so typing during the first load
        // filters nothing.
        if (all.isEmpty()) {
            return;
        }
        // Guards against refresh running before the search box exists.
        String query = this.search == null ? "" : this.search.method_1882().trim();
        String category = CATEGORIES.get(this.categoryIndex);

        List<FontFamily> filtered = new ArrayList<>();
        for (FontFamily family : all) {
            // Category names must match exactly, including case.
            if (!category.equals("all") && !family.category().equals(category)) {
                continue;
            }
            if (!query.isEmpty() && !family.matches(query)) {
                continue;
            }
            filtered.add(family);
        }
        // List.sort is stable, so families with equal keys keep their catalog order.
        filtered.sort(this.sort.comparator);

        this.resultCount = filtered.size();
        // A null status makes render show the result count instead.
        this.status = filtered.isEmpty() ? class_2561.method_43471("i_want_a_better_font.browser.empty") : null;
        this.list.setFamilies(filtered);
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        Ui.scrim(graphics, this.field_22789, this.field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, Ui.TEXT);

        // Only one message is drawn: loading first, then status, then the count.
        if (this.loading) {
            graphics.method_27534(this.field_22793,
                    Ui.loading(class_2561.method_43471("i_want_a_better_font.browser.loading")),
                    this.field_22789 / 2, this.field_22790 / 2 - 8, Ui.TEXT_DIM);
        } else if (this.status != null) {
            graphics.method_27534(this.field_22793, this.status, this.field_22789 / 2, this.field_22790 / 2 - 8,
                    Ui.TEXT_DIM);
        } else {
            graphics.method_27534(this.field_22793,
                    class_2561.method_43469("i_want_a_better_font.browser.count", this.resultCount),
                    this.field_22789 / 2, 58, Ui.TEXT_FAINT);
        }
    }

    @Override
    public void method_25419() {
        // Changes made on child screens only mark the applier dirty; leaving the browser triggers
        // at most one reload.
        FontApplier.reloadIfDirty();
        this.field_22787.method_1507(this.parent);
    }

    /** The scrolling list of families. */
    private class FontList extends class_4280<FontList.FamilyEntry> {

        FontList(class_310 minecraft, int width, int height, int top, int itemHeight) {
            super(minecraft, width, height, top, itemHeight);
        }

        @Override
        public int method_25322() {
            // Fixed row width, matching the 360-wide control strip above.
            return 360;
        }

        @Override
        protected int method_25329() {
            // Puts the scrollbar 4 pixels right of the strip, which ends at width / 2 + 180.
            return this.field_22758 / 2 + 184;
        }

        @Override
        protected void method_57715(class_332 graphics) {
            // Fills the list area and draws dividers on its first and last pixel rows.
            graphics.method_25294(method_46426(), method_46427(), method_55442(), method_55443(), Ui.LIST_BACKDROP);
            Ui.divider(graphics, method_46426(), method_55442(), method_46427());
            Ui.divider(graphics, method_46426(), method_55442(), method_55443() - 1);
        }

        void setFamilies(List<FontFamily> families) {
            method_25339();
            for (FontFamily family : families) {
                method_25321(new FamilyEntry(family));
            }
            // Jumps back to the top so a new result set does not open mid-scroll.
            method_25307(0.0);
        }

        @Nullable
        @Override
        public class_364 method_25399() {
            // The selected entry is reported as the focused one.
            return super.method_25336();
        }

        class FamilyEntry extends class_4280.class_4281<FamilyEntry> {

            /**
             * Pixel height of the family-name preview drawn in each row.
             */
            private static final int PREVIEW_HEIGHT = 19;
            private final FontFamily family;

            FamilyEntry(FontFamily family) {
                this.family = family;
            }

            @Override
            public void method_25343(class_332 graphics, int index, int top, int left, int width,
                    int height, int mouseX, int mouseY, boolean hovering, float partialTick) {
                int rowTop = top + 1;
                int rowHeight = height - 4;
                // Any installed variant of the family counts. This is checked for each row on
                // every frame.
                boolean installed = FontLibrary.hasAnyVariant(family.family());
                boolean usingThis = isFamilyActive();

                Ui.panel(graphics, left, rowTop, width, rowHeight,
                        hovering ? Ui.ROW_HOVER : Ui.ROW_ALT, Ui.PANEL_BORDER);
                if (usingThis) {
                    Ui.accentBar(graphics, left, rowTop, rowHeight, Ui.ACCENT);
                }

                int textLeft = left + 10;
                // Reserves 74 pixels for the badge when the family is installed, else 12. For a
                // 360-wide installed row the preview may take 360 - 74 - 14 = 272 pixels.
                int badgeSpace = installed ? 74 : 12;
                int maxPreview = width - badgeSpace - 14;
                int metaBaseline = rowTop + rowHeight - 11;
                int previewTop = rowTop + 4;

                // Asked again every frame; null means the preview is not ready yet.
                FontPreviews.Preview preview = FontPreviews.request(family, PREVIEW_HEIGHT);
                if (preview != null) {
                    Ui.preview(graphics, preview, textLeft, previewTop, PREVIEW_HEIGHT, maxPreview);
                } else {
                    // Until the preview is ready, the row still names the family
                    // in the default font.
                    graphics.method_51433(FontBrowserScreen.this.field_22793, family.family(), textLeft,
                            previewTop + PREVIEW_HEIGHT / 2 - 4, Ui.TEXT, false);
                }

                String meta = Ui.prettifyCategory(family.category()) + "  ·  "
                        + family.variants().size() + " styles";
                graphics.method_51433(FontBrowserScreen.this.field_22793, meta, textLeft, metaBaseline,
                        Ui.TEXT_DIM, false);

                // The active badge replaces the installed badge, so a row never shows both.
                if (usingThis) {
                    Ui.chipRight(graphics, FontBrowserScreen.this.field_22793,
                            class_2561.method_43471("i_want_a_better_font.installed.active_badge"),
                            left + width, rowTop + rowHeight / 2, Ui.ACCENT);
                } else if (installed) {
                    Ui.chipRight(graphics, FontBrowserScreen.this.field_22793,
                            class_2561.method_43471("i_want_a_better_font.browser.installed_badge"),
                            left + width, rowTop + rowHeight / 2, Ui.TEXT_DIM);
                }
            }

            private boolean isFamilyActive() {
                InstalledFont active = FontApplier.active();
                // Compares only family names, so any active variant of this family highlights the
                // row.
                return active != null && active.family().equals(family.family());
            }

            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                // Only the left button opens the detail screen; other buttons are not consumed.
                if (button == 0) {
                    FontBrowserScreen.this.field_22787.method_1507(
                            new FontDetailScreen(FontBrowserScreen.this, family));
                    return true;
                }
                return false;
            }

            @Override
            public class_2561 method_37006() {
                // Supplies the family name as the entry's narration text.
                return class_2561.method_43470(family.family());
            }
        }
    }
}
