/*
 * Loads one image with the module rectangles cut from it, and draws those rectangles with optional
 * mirroring. read takes the name, the count and four shorts per module before it loads the image,
 * so the stream moves past the whole record even when the image is missing. drawModule reads four
 * shorts per module and draws nothing when the image is null or the index is past the table.
 */
package com.cl.game;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A map image-module group: one image and the rectangles (modules) cut from it. One record of
 * map.bin's MLG section is: UTF image name, ubyte module count, then per module short x, y, w, h.
 */
public class ContractionMLG
{
	/** Sprite transforms for the flip bits (bit 0 mirror in x, bit 1 mirror in y). */
	static final int[]	FLIP_TRANSFORM	= { 0, 2, 1, 3 };

	public Image		image;
	public short[]		modules;		// 4 per module: x, y, w, h

	/**
	 * Reads exactly one record, so Map can skip the unread ones by their offsets.
	 */
	public static ContractionMLG read(DataInputStream dis) throws IOException
	{
		ContractionMLG mlg = new ContractionMLG();
		String name = dis.readUTF();
		int count = dis.readUnsignedByte();
		// Four shorts per module: a count of 3 allocates 12 slots, read in x, y, w, h order.
		mlg.modules = new short[count << 2];
		for (int i = 0; i < mlg.modules.length; i++)
		{
			mlg.modules[i] = dis.readShort();
		}
		// The image loads only after all the shorts are read, so a missing image still leaves the
		// stream at the next record.
		mlg.image = Tools.loadImage(name);
		return mlg;
	}

	/**
	 * Draws a module onto any Graphics (the screen or an off-screen buffer). flip: bit 0 mirrors
	 * in x, bit 1 in y; the transformed module is placed by the anchor.
	 */
	public void drawModule(Graphics g, int module, int x, int y, int anchor, int flip)
	{
		// Masking keeps the index in 0..255, so a negative byte such as -1 means module 255;
		// module 3 reads modules[12..15].
		int m = (module & 0xFF) << 2;
		if (image == null || m >= modules.length)
		{
			return;
		}
		g.drawRegion(image, modules[m], modules[m + 1], modules[m + 2], modules[m + 3], FLIP_TRANSFORM[flip & 3], x, y, anchor);
	}

	public void destroy()
	{
		image = null;
		modules = null;
	}

}
