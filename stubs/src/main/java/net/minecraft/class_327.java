// Stand-in for Minecraft 1.20.1's Font (class_327): the recording GuiGraphics needs no glyphs.
package net.minecraft;

public class class_327 {
}
