// Stand-in for Minecraft 1.20.1's GuiGraphics (class_332): records what is drawn, one line a call, for a host to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final int width;
    private final int height;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format(Locale.ROOT, "fill %d,%d-%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(String.format(Locale.ROOT, "blit %s %d,%d %dx%d", texture, x, y, width, height));
    }

    public void method_51422(float red, float green, float blue, float alpha) {
        drawn.add(String.format(Locale.ROOT, "color %.2f,%.2f,%.2f,%.2f", red, green, blue, alpha));
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        // Records x unchanged; the game shifts the text left by half its width.
        drawn.add(String.format(Locale.ROOT, "text '%s' centred at %d,%d #%06X", text.getString(), x, y, color));
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        drawn.add(String.format(Locale.ROOT, "text '%s' at %d,%d #%06X", text.getString(), x, y, color));
        // Counts 6 pixels per character; the game measures glyph widths.
        return x + text.getString().length() * 6;
    }
}
