/*
 * Decodes a whole GIF stream on the calling thread into a chain of full-canvas bitmaps, then loops
 * through them with a Runnable posted on the view. decode draws each image block onto a shared
 * pixel buffer, honouring transparency, interlacing and disposal, and calls parseOk after every
 * frame. setGifImage then calls parseOk with -1, which starts the animation when there are at
 * least two frames.
 */
package com.huawei.fast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.huawei.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF: setGifImage decodes every frame into a GifFrame chain, reporting each to
 * parseOk, and the view then shows the frames in turn, each for its own delay.
 */
public class GifView extends View implements GifAction {
	private GifFrame firstFrame;
	private GifFrame currentFrame;
	private int frameCount;
	private final Rect dst = new Rect();

	/**
	 * Steps to the next frame, wrapping to the first, redraws, and reposts itself with the new
	 * frame's delay, so each frame stays on screen for its own time.
	 */
	private final Runnable nextFrame = new Runnable() {
		public void run() {
			if (currentFrame != null) {
				currentFrame = currentFrame.nextFrame != null ? currentFrame.nextFrame : firstFrame;
				invalidate();
				postDelayed(this, currentFrame.delay);
			}
		}
	};

	public GifView(Context context) {
		super(context);
	}

	/** Decodes the whole stream; a stream that is not a GIF reports parseOk(false, -1). */
	public void setGifImage(InputStream is) {
		// Cancels any running animation and drops the old frames before decoding starts.
		removeCallbacks(nextFrame);
		firstFrame = null;
		currentFrame = null;
		frameCount = 0;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			is.close();
			decode(out.toByteArray());
			parseOk(frameCount > 0, -1);
		} catch (IOException | RuntimeException e) {
			parseOk(false, -1);
		} finally {
			IoUtils.closeQuietly(is);
		}
	}

	/** frameIndex is the number of frames decoded so far, or -1 when decoding has ended. */
	public void parseOk(boolean parseStatus, int frameIndex) {
		if (!parseStatus) {
			firstFrame = null;
			currentFrame = null;
		} else if (frameIndex == 1) {
			// The first frame shows as soon as it is decoded, and requestLayout lets onMeasure
			// pick up its size.
			currentFrame = firstFrame;
			requestLayout();
			invalidate();
		} else if (frameIndex == -1 && frameCount > 1) {
			// currentFrame is still the first frame here, so the first wait uses the first frame's
			// delay.
			postDelayed(nextFrame, currentFrame.delay);
		}
	}

	public int getFrameCount() {
		return frameCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = firstFrame == null ? 0 : firstFrame.image.getWidth();
		int h = firstFrame == null ? 0 : firstFrame.image.getHeight();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (currentFrame != null) {
			// A null source rect draws the whole bitmap scaled to fill the view, without keeping
			// its aspect ratio.
			dst.set(0, 0, getWidth(), getHeight());
			canvas.drawBitmap(currentFrame.image, null, dst, null);
		}
	}

	/**
	 * Read cursor and buffer shared by decode and its helpers; they are valid only while decode
	 * runs.
	 */
	private int pos;
	private byte[] data;

	private int u8() {
		return data[pos++] & 0xff;
	}

	private int u16() {
		// GIF numbers are little-endian: the bytes 0x20 0x01 read as 0x0120, which is 288.
		return u8() | (u8() << 8);
	}

	private int[] colorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xff000000 | (u8() << 16) | (u8() << 8) | u8();
		}
		return table;
	}

	/** Concatenates the data sub-blocks that follow, up to the zero-length terminator. */
	private byte[] subBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each sub-block begins with its length byte. pos moves past the copied bytes, and the
		// loop stops at the zero byte, which u8 has already consumed.
		for (int n; (n = u8()) > 0; pos += n) {
			out.write(data, pos, n);
		}
		return out.toByteArray();
	}

	private void decode(byte[] bytes) {
		data = bytes;
		pos = 0;
		if (bytes.length < 13 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
			throw new IllegalArgumentException("not a GIF");
		}
		// Skips the six signature and version bytes.
		pos = 6;
		int width = u16();
		int height = u16();
		int packed = u8();
		// Skips the background colour index and the pixel aspect ratio bytes.
		pos += 2;
		// The table size is 2 << n for the low three bits n, so n = 7 gives 256 colours of three
		// bytes each.
		int[] globalTable = (packed & 0x80) != 0 ? colorTable(2 << (packed & 7)) : null;
		// Running canvas that every image is drawn onto; each frame bitmap is a snapshot of it, so
		// a partial image shows over the earlier ones.
		int[] screen = new int[width * height];
		int delay = 100;
		int transparent = -1;
		int disposal = 0;
		GifFrame last = null;
		while (pos < data.length) {
			int block = u8();
			if (block == 0x3B) {
				break;
			} else if (block == 0x21) {
				int label = u8();
				byte[] ext = subBlocks();
				if (label == 0xF9 && ext.length >= 4) {
					// Disposal is bits 2 to 4. Delay is in hundredths of a second, so 5 gives 50
					// ms, and 0 becomes 100 ms; the delay carries over to later images without
					// their own control block.
					disposal = (ext[0] >> 2) & 7;
					delay = ((ext[1] & 0xff) | ((ext[2] & 0xff) << 8)) * 10;
					delay = delay > 0 ? delay : 100;
					transparent = (ext[0] & 1) != 0 ? ext[3] & 0xff : -1;
				}
			} else if (block == 0x2C) {
				int ix = u16(), iy = u16(), iw = u16(), ih = u16();
				int flags = u8();
				int[] table = (flags & 0x80) != 0 ? colorTable(2 << (flags & 7)) : globalTable;
				int minCodeSize = u8();
				byte[] pixels = lzw(subBlocks(), minCodeSize, iw * ih);
				// Disposal 3 restores the canvas as it was before this image, so a copy is taken
				// now.
				int[] saved = disposal == 3 ? screen.clone() : null;
				boolean interlaced = (flags & 0x40) != 0;
				int pass = 0, step = interlaced ? 8 : 1, row = 0;
				for (int i = 0; i < ih; i++) {
					int y = iy + row;
					for (int x = 0; x < iw && y < height; x++) {
						int index = pixels[i * iw + x] & 0xff;
						if (index != transparent && ix + x < width && table != null && index < table.length) {
							screen[y * width + ix + x] = table[index];
						}
					}
					row += step;
					// When a pass runs past the bottom, the next pass begins, and passes that
					// would start below the image are skipped. With ih = 10, rows come out as 0,
					// 8, then 4, then 2, 6, then 1, 3, 5, 7, 9.
					while (interlaced && row >= ih && pass < 3) {
						pass++;
						row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
						step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
					}
				}
				// createBitmap copies the pixel array, so later changes to screen leave this frame
				// as it is.
				GifFrame frame = new GifFrame(Bitmap.createBitmap(screen, width, height, Bitmap.Config.ARGB_8888), delay);
				if (last == null) {
					firstFrame = frame;
				} else {
					last.nextFrame = frame;
				}
				last = frame;
				frameCount++;
				parseOk(true, frameCount);
				// Disposal 2 clears this image's area to transparent for the next frame; the frame
				// just built has already taken its snapshot.
				if (disposal == 2) {
					for (int y = iy; y < Math.min(height, iy + ih); y++) {
						for (int x = ix; x < Math.min(width, ix + iw); x++) {
							screen[y * width + x] = 0;
						}
					}
				} else if (saved != null) {
					screen = saved;
				}
				transparent = -1;
				disposal = 0;
			} else {
				// Any unknown block byte ends decoding and keeps the frames built so far.
				break;
			}
		}
		data = null;
	}

	/** Expands GIF LZW data into colour indexes. */
	private static byte[] lzw(byte[] in, int minCodeSize, int count) {
		byte[] out = new byte[count];
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] first = new byte[4096];
		byte[] stack = new byte[4097];
		// Codes below clear are single-byte roots, clear resets the table and clear + 1 ends the
		// data. minCodeSize 2 gives roots 0 to 3, clear 4, end 5, first free code 6 and 3-bit
		// codes.
		int clear = 1 << minCodeSize;
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
			first[i] = (byte) i;
		}
		int codeSize = minCodeSize + 1, avail = clear + 2, old = -1;
		int bits = 0, datum = 0, inPos = 0, outPos = 0;
		while (outPos < count) {
			while (bits < codeSize && inPos < in.length) {
				datum |= (in[inPos++] & 0xff) << bits;
				bits += 8;
			}
			// Input ran out partway through a code, so the rest of out stays 0.
			if (bits < codeSize) {
				break;
			}
			int code = datum & ((1 << codeSize) - 1);
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == clear + 1) {
				break;
			}
			if (old == -1) {
				out[outPos++] = suffix[code];
				old = code;
				continue;
			}
			int top = 0;
			int c = code;
			// A code not yet defined means the previous string plus that string's first byte.
			if (code >= avail) {
				stack[top++] = first[old];
				c = old;
			}
			while (c >= clear) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			stack[top++] = suffix[c];
			while (top > 0 && outPos < count) {
				out[outPos++] = stack[--top];
			}
			// Each new entry is the previous string plus the first byte of the current one; at
			// 4096 entries no more are added and the width stays at 12 bits.
			if (avail < 4096) {
				prefix[avail] = old;
				suffix[avail] = code < avail ? first[code] : first[old];
				first[avail] = first[old];
				avail++;
				// The width grows when the next free code no longer fits, so avail reaching 8 with
				// 3-bit codes switches to 4 bits.
				if (avail == (1 << codeSize) && codeSize < 12) {
					codeSize++;
				}
			}
			old = code;
		}
		return out;
	}
}
