/*
 * Static helpers for a MIDP game on a 240x320 screen: they load images and packed data from the
 * JAR, test rectangle overlaps, and draw a per-frame queue of shapes, text and image regions.
 * getImage loads images named in imageNames on first use and caches them in imageCache; map images
 * live in the two-slot mapImages array, and an id at or above MAP_IMAGE_BASE selects slot id /
 * 300. loadByteArrays, loadPackEntry and loadMapPack read one pack format: a count, then
 * length-prefixed entries whose bytes are shifted back by a mask derived from that count. Queued
 * drawing uses parallel per-slot arrays listed in objectRef; flush sorts the first objectCount
 * entries by frameIndex, draws each through drawShape (which hands image slots to
 * drawImageAligned), then empties the queue. The collision helpers treat y as a rectangle's bottom
 * edge, and sprite boxes sit at posY plus Creature.groundLevel.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only static members, so the image caches and the draw queue are one shared state for every
 * caller.
 */
public final class Resources  {

	/**
	 * Equals Graphics.LEFT | Graphics.TOP, which is 20, the same value as ANCHOR_TOP_LEFT, so the
	 * two can be used interchangeably.
	 */
	public static final int ANCHOR_TOP_LEFT_B = 4 | 0x10;

	public static final int ICON_SIZE = 10;

	public static final int FRAME_DELAY = 15;

	/**
	 * Ids below this pick from imageCache; ids at or above it pick mapImages[id / 300][id % 300].
	 */
	public static final int MAP_IMAGE_BASE = 300;

	public static final int ANCHOR_TOP_LEFT = 20;
	/**
	 * Graphics.LEFT (4) | Graphics.BOTTOM (32).
	 */
	public static final int ANCHOR_BOTTOM_LEFT = 36;

	//判断目标矩形是否在攻击范围内：根据朝向向前后两侧扩展攻击距离后再做矩形重叠判断
    public static  boolean inAttackRange(Sprite p, int x, int y, int w, int h) {
		// offsetRight is the reach in front and offsetLeft the reach behind. Example: posX 100,
		// width 20, offsetLeft 5, offsetRight 30. Facing right, x = 95 and w = 55, covering
		// 95..150. Facing left, x = 70, covering 70..125.
		if (Resources.rectsOverlap(
         p.posX + (p.facingLeft ? -p.offsetRight : -p.offsetLeft), 
                 p.posY + Creature.groundLevel, p.width + p.offsetRight + p.offsetLeft, p.height, 
                 x, y, w, h )   ) return true;
             		return false;
		}
  //判断目标矩形是否与精灵自身范围重叠
    public static  boolean hitsBody(Sprite p, int x, int y, int w, int h) {
		// The bottom edge is posY + Creature.groundLevel, as in inAttackRange, because
		// rectsOverlap takes y as the bottom of each rectangle.
		if (Resources.rectsOverlap(
         p.posX, 
                 p.posY + Creature.groundLevel, p.width, p.height, 
                 x, y, w, h )   ) return true;
             		return false;
		}

	//只用精灵下半部分判断重叠，目标横向偏移一个精灵宽度
	public static  boolean overlapsHalfHeight(Sprite p, int x, int y, int w, int h) {
		// height / 2 rounds down, so height 41 gives a 20-pixel band rising from the bottom edge.
		// A target whose x is posX - width therefore lines up with the sprite's own left edge.
		if (Resources.rectsOverlap(
			p.posX, p.posY + Creature.groundLevel,
			p.width, p.height / 2,
			x + p.width, y, w, h)) return true;
		else return false;
	}
	//加载图片
	public static Image getImage(int index) {
		Image ret;
		// On a miss the image is loaded and stored. If loading fails, null is stored, so every
		// later call tries again.
		if ((ret = imageCache[index]) == null) {
			imageCache[index] = _getImage(imageNames[index]);
			ret = imageCache[index];
		}
		return ret;
	}

	public static final byte[][] loadByteArrays(String fileName) {

		DataInputStream dis;
		byte[][] ret = null;

		try {
			// Reads a signed 16-bit count, then for each entry an unsigned 16-bit length followed
			// by that many bytes.
			dis = new DataInputStream("".getClass().getResourceAsStream("/" + fileName));
			short num = dis.readShort();
			ret = new byte[num][];
			// Every byte of every entry is reduced by 2 * count + 1, wrapping within the byte.
			// Example: count 5 gives mask 11, and a stored 20 becomes 9.
			int mask = (num << 1) + 1;
			for (int i = 0; i < num; ++i) {
				// toUnsigned lets lengths above 32767 be read.
				int len = toUnsigned(dis.readShort());
				ret[i] = new byte[len];
				dis.readFully(ret[i]);
				for (int j = len - 1; j >= 0; --j)
					ret[i][j] -= mask;
			}
			dis.close();
		} catch (IOException e) {
			System.out.println("loadByteArrays:" + fileName);
		}
		return ret;
	}

	/**
	 * Walks the same format as loadByteArrays but keeps only entry index and skips the rest. The
	 * mask still comes from the full count, so the entry decodes identically. An index outside
	 * 0..count-1 returns null.
	 */
	public static final byte[] loadPackEntry(String f, int index) {

		DataInputStream dis;
		byte[] ret = null;
		int len;

		try {
			dis = new DataInputStream("".getClass().getResourceAsStream("/" + f));
			int num = dis.readShort();
			int mask = (num << 1) + 1;
			for (int i = 0; i < num; ++i) {
				len = toUnsigned(dis.readShort());
				if (i == index) {
					ret = new byte[len];
					dis.readFully(ret);
					for (int j = len - 1; j >= 0; --j)
						ret[j] -= mask;
				} else {
					dis.skip(len);
				}
			}
			dis.close();
		} catch (IOException e) {
			System.out.println("openPack_2:" + f);
		}
		return ret;
	}

	/**
	 * Maps a short onto 0..65535. Example: -2 becomes -2 + 65536 = 65534.
	 */
	public static int toUnsigned(short x) {
		int res = x;
		if (x < 0) res += 0x10000;
		return res;
	}

	public static final short readShortBE(InputStream is) throws Exception {
		// The first byte read is the high byte. Example: 0x01 then 0x02 gives 258.
		return (short)((is.read() << 8) | is.read());
	}

	/* ----------------------- 精灵(其他)动画以及图片相关开始 ----------------------- */	
	public static final byte TRANS_NONE = 0;
	public static final byte TRANS_FLIP_H = 1;

	//获取图片镜像
	public static Image mirrorImage(Image img) {
		// Transform 2 is Sprite.TRANS_MIRROR in MIDP 2.0. A new image is created on every call.
		return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), 2);
	}
	//获取垂直翻转图片
	public static Image flipImageVertical(Image img) {
		// Transform 1 is Sprite.TRANS_MIRROR_ROT180, which works out to a top-to-bottom flip.
		return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), 1);
	}
	//获取180度
	public static Image rotateImage180(Image img) {
		// Transform 3 is Sprite.TRANS_ROT180.
		return Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), 3);
	}
	
 // 获取变换图片
	public static Image getTransformedImage(int imgType, int transform) {
		Image normalImage = getImage(imgType);
		// The transformed image is made anew and not cached, so getImage keeps the plain one.
		Image transformed = normalImage;
		
		// Any transform not listed here, including 4 to 7, falls through and returns the plain
		// cached image.
		switch (transform) {
            case TRANS_NONE:
            	return normalImage;
            case TRANS_FLIP_H://改变图片镜像
            	transformed = mirrorImage(normalImage);
            	break;
            case TRANS_FLIP_V:
            	transformed = flipImageVertical(normalImage);
            	break;
            case TRANS_ROT180:
            	transformed = rotateImage180(normalImage);
            	break;
		}
		return transformed;
	}

	//获取地图图片
	public static  Image getMapImage(int id) {
		// Example: 305 gives mapImages[1][5], and 12 gives mapImages[0][12].
		int index = id / MAP_IMAGE_BASE;
		return mapImages[index][id % MAP_IMAGE_BASE];
	}

	//加载地图图片
	public static Image[] loadMapImages(int[] nameArray, int id) {
		// 只使用1
		mapImages[1] = new Image[nameArray.length];

		// Every image goes into slot 1, which drawImageAligned reaches through ids 300..599.
		for (int i = 0; i < nameArray.length; ++i) {
			int name = nameArray[i];
			try {
				// id only chooses the folder. Ids outside 0..19 match no case and leave the entry
				// null.
				switch (id) {
				case 0:
				case 8:
				case 9:
				case 10:
				case 11:
					mapImages[1][i] = Image.createImage("/map0/" + name + ".png");
					break;
				case 2:
				case 3:
				case 4:
					
					mapImages[1][i] = Image.createImage("/map1/" + name + ".png");
					break;
				case 5:
				case 6:
				case 7:
					mapImages[1][i] = Image.createImage("/map2/" + name + ".png");
					break;
				case 12:
				case 13:
				case 14:
				case 15:
					mapImages[1][i] = Image.createImage("/map3/" + name + ".png");
					break;
				case 1:
				case 16:
				case 17:
				case 18:
				case 19:
					mapImages[1][i] = Image.createImage("/map4/" + name + ".png");
					break;
				default:
					break;
				}
			} catch (IOException e) {
				// A failed image stays null and the loop goes on with the next name.
				System.out.println("map Image error:" + name);
			}
		}

		// The images are stored in mapImages rather than returned.
		return null;
	}

	/**
	 * 载入地图图片方法
	 * @param nameArray 要加载的地图名字数组
	 * @param num 地图图片组的索引
	 * @return 始终为 null
	 */
	public static Image[] loadImageSet(String[] nameArray, int num) {
		mapImages[num] = null;
		mapImages[num] = new Image[nameArray.length];

		for (int i = 0; i < nameArray.length; i++) {
			String name = nameArray[i];
			try {
				// Images come from the /map/ folder. Any exception leaves that entry null.
				mapImages[num][i] = Image.createImage("/map/" + name + ".png");
			} catch (Exception e) {
				System.out.println("loadImageSet:" + name);
			}
		}

		return null;
	}

	// 加载地图数据包（固定读取 /map.pak）
	public static final byte[][] loadMapPack(String fileName) {
		DataInputStream dis;
		byte[][] ret = null;
		try {
			dis = new DataInputStream("".getClass().getResourceAsStream("/map.pak"));
			short num = dis.readShort();
			ret = new byte[num][];
			// Same decoding as loadByteArrays. Read errors print nothing and return null or a
			// partly filled array.
			int mask = (num << 1) + 1;
			for (int i = 0; i < num; ++i) {
				int len = toUnsigned(dis.readShort());
				ret[i] = new byte[len];
				dis.readFully(ret[i]);
				for (int j = len - 1; j >= 0; --j)
					ret[i][j] -= mask;
			}
			dis.close();
		} catch (IOException e) {
		}
		return ret;
	}
	
	public static Image createBlankImage(int w, int h) {
		return Image.createImage(w, h);
	}

	/**
	 * Prints the name and stack trace on failure and returns null.
	 */
	public static Image _getImage(String imgName) {
		Image img = null;
		try {
			img = Image.createImage("/images/" + imgName + ".png");
		} catch (Exception e) {
			System.out.println("imgName=" + imgName);
			e.printStackTrace();
		}
		return img;
	}

	public static void clearImage(int index) {
		imageCache[index] = null;
	}

	public static void clearAllImages() {
		for (int i = 0; i < imageCache.length; i++) {
			clearImage(i);
		}
		// Only slot 1 of mapImages is dropped; slot 0 stays loaded.
		mapImages[1] = null;
	}

	//按锚点和变换方式绘制图片中的一块区域
	public static void drawImageAligned(Graphics g, int imgId, int sx, int sy, int sx1, int sy1, int sw, int sh, int anchor, int trans) {
		Image img;
		// Ids from MAP_IMAGE_BASE up come from mapImages, lower ids from imageCache.
		if (imgId >= MAP_IMAGE_BASE) {
			img = getMapImage(imgId);
		} else {
			img = getImage(imgId);
		}
		// -1 marks no transform, which selects the plain Graphics path below.
		int angle = -1;
		switch (trans) {
		case TRANS_NONE:
			angle = -1;
			break;
		case TRANS_FLIP_H:
			// 8192 is DirectGraphics.FLIP_HORIZONTAL. The source region is mirrored into
			// flipped-image coordinates. Example: width 100, region x 10, w 20 gives 100 - 30 =
			// 70.
			angle = 8192;
			sx1 = img.getWidth() - (sx1 + sw);
			break;
		case TRANS_FLIP_V:
			// 16384 is DirectGraphics.FLIP_VERTICAL. The region's y is mirrored the same way
			// against the image height.
			angle = 16384;
			sy1 = img.getHeight() - (sy1 + sh);
			break;
		case TRANS_ROT180:
			angle = 180;
			sx1 = img.getWidth() - (sx1 + sw);
			sy1 = img.getHeight() - (sy1 + sh);
			break;
		case TRANS_ROT270:
			// Rotating swaps the image's axes, so the region's x comes from its old y measured
			// against the height, and w and h trade places.
			angle = 270;
			int tmp = sy1;
			sy1 = sx1;
			sx1 = img.getHeight() - (tmp + sh);
			tmp = sw;
			sw = sh;
			sh = tmp;
			break;
		case TRANS_FLIP_H_ROT90:
		case TRANS_FLIP_H_ROT90_ALT:
			// 8282 is FLIP_HORIZONTAL (8192) + ROTATE_90 (90). The region is first mirrored in x,
			// then moved into rotated coordinates like the other quarter turns.
			angle = 8282;
			tmp = img.getWidth() - (sx1 + sw);
			int tmp2 = sy1; // temp2 = y1
			sy1 = tmp; // y1 = x1'
			sx1 = img.getHeight() - (tmp2 + sh); // x1 = y1'
			tmp = sw; // temp = w
			sw = sh; // w = h
			sh = tmp; // h = w
			break;
		case TRANS_ROT90:
			angle = 90;
			int tmp3 = sx1;
			sx1 = sy1;
			sy1 = img.getWidth() - (tmp3 + sw);
			tmp3 = sw;
			sw = sh;
			sh = tmp3;
			break;
		default:
			break;
		}
		// Only the transformed branch draws through DirectGraphics; it passes the angle as the
		// manipulation argument.
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		if (angle == -1) {
			// Each case clips to the destination rectangle and draws the whole image shifted by
			// (sx1, sy1), so only the chosen region shows. Example: centered, sw 20 at sx 100
			// clips x 90..110.
			switch (anchor) { // ignore the baseline
			case Graphics.HCENTER | Graphics.VCENTER:
				g.setClip(sx - (sw >>> 1), sy - (sh >>> 1), sw, sh);
				g.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1 - (sh >>> 1), ANCHOR_TOP_LEFT_B);
				break;
			case Graphics.VCENTER | Graphics.LEFT:
				g.setClip(sx, sy - (sh >>> 1), sw, sh);
				g.drawImage(img, sx - sx1, sy - sy1 - (sh >>> 1), ANCHOR_TOP_LEFT_B);
				break;
			case ANCHOR_TOP_LEFT:
				g.setClip(sx, sy, sw, sh);
				g.drawImage(img, sx - sx1, sy - sy1, ANCHOR_TOP_LEFT_B);
				break;
			case ANCHOR_BOTTOM_LEFT:
				g.setClip(sx, sy - sh, sw, sh);
				g.drawImage(img, sx - sx1, sy - sy1 - sh, ANCHOR_TOP_LEFT_B);
				break;
			case Graphics.TOP | Graphics.HCENTER:
				g.setClip(sx - (sw >>> 1), sy, sw, sh);
				g.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1, ANCHOR_TOP_LEFT_B);
				break;
			case Graphics.BOTTOM | Graphics.HCENTER:
				g.setClip(sx - (sw >>> 1), sy - sh, sw, sh);
				g.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1 - sh, ANCHOR_TOP_LEFT_B);
				break;
			case Graphics.TOP | Graphics.RIGHT:
				g.setClip(sx - sw, sy, sw, sh);
				g.drawImage(img, sx - sx1 - sw, sy - sy1, ANCHOR_TOP_LEFT_B);
				break;
			case Graphics.BOTTOM | Graphics.RIGHT:
				g.setClip(sx - sw, sy - sh, sw, sh);
				g.drawImage(img, sx - sx1 - sw, sy - sy1 - sh, ANCHOR_TOP_LEFT_B);
				break;
			default:
				break;
			}
		} else {
			// Same placement as above, with the remapped region in the transformed image's
			// coordinates.
			switch (anchor) {
			case Graphics.HCENTER | Graphics.VCENTER:
				g.setClip(sx - (sw >>> 1), sy - (sh >>> 1), sw, sh);
				dg.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1 - (sh >>> 1), ANCHOR_TOP_LEFT_B, angle);
				break;
			case Graphics.TOP | Graphics.HCENTER:
				g.setClip(sx - (sw >>> 1), sy, sw, sh);
				dg.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1, ANCHOR_TOP_LEFT_B, angle);
				break;
			case Graphics.BOTTOM | Graphics.HCENTER:
				g.setClip(sx - (sw >>> 1), sy - sh, sw, sh);
				dg.drawImage(img, sx - sx1 - (sw >>> 1), sy - sy1 - sh, ANCHOR_TOP_LEFT_B, angle);
				break;
			case ANCHOR_TOP_LEFT:
				g.setClip(sx, sy, sw, sh);
				dg.drawImage(img, sx - sx1, sy - sy1, ANCHOR_TOP_LEFT_B, angle);
				break;
			case ANCHOR_BOTTOM_LEFT:
				g.setClip(sx, sy - sh, sw, sh);
				dg.drawImage(img, sx - sx1, sy - sy1 - sh, ANCHOR_TOP_LEFT_B, angle);
				break;
			case Graphics.TOP | Graphics.RIGHT:
				g.setClip(sx - sw, sy, sw, sh);
				dg.drawImage(img, sx - sx1 - sw, sy - sy1, ANCHOR_TOP_LEFT_B, angle);
				break;
			case Graphics.BOTTOM | Graphics.RIGHT:
				g.setClip(sx - sw, sy - sh, sw, sh);
				dg.drawImage(img, sx - sx1 - sw, sy - sy1 - sh, ANCHOR_TOP_LEFT_B, angle);
				break;
			default:
				break;
			}
		}
		// Restores the full 240x320 clip for later drawing, including when the anchor matched no
		// case.
		g.setClip(0, 0, 240, 320);
	}

	//判断是否在屏幕内，其他锚点一律视为在屏幕内
	public static final boolean isOnScreen(int x, int y, int width, int height, int anchor) {
		// Positions are world coordinates turned into screen coordinates by subtracting the
		// camera.
		switch (anchor) {
		case ANCHOR_TOP_LEFT:
			if ((x - GameMap.cameraX > -width) && (x - GameMap.cameraX < 240) && (y - GameMap.cameraY > -height) && (y - GameMap.cameraY < 320)){
				return true;
			}
			break;
		case ANCHOR_BOTTOM_LEFT:
			// Here y is the bottom edge. Example: camera y 0, y 330, height 20 gives 330 < 340, so
			// the sprite counts as visible.
			if ((x - GameMap.cameraX > -width) && (x - GameMap.cameraX < 240) && (y - GameMap.cameraY > 0) && (y - GameMap.cameraY < 320 + height)){
				return true;
			}
			break;
		default:
			return true;
		}
		return false;
	}

	//判断两个矩形是否重叠
	public static boolean rectsOverlap( int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Both y values come in as bottom edges and become top edges here. The comparisons are
		// inclusive, so rectangles that only touch count as overlapping. Example: x 0..10 and x
		// 10..15 overlap.
		y1 -= h1;
		y2 -= h2;
		return (x1 <= x2 + w2 && x2 <= x1 + w1 && y1 <= y2 + h2 && y2 <= y1 + h1);
	}
	
	//判断点是否在矩形内
	public static boolean pointInRect(int x1, int y1, int x2, int y2, int w2, int h2) {
		// Unlike rectsOverlap, y2 is the top edge here, and every edge is inclusive.
		if (x1 >= x2 && x1 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2) {
			return true;
	    }
		return false;
	}
	
	//判断两个精灵是否重叠
	public static boolean spritesOverlap(Sprite spr1, Sprite spr2) {
		// Uses the raw posY without the Creature.groundLevel shift that the other sprite tests
		// add.
		return rectsOverlap(spr1.posX, spr1.posY, spr1.width, spr1.height, 
			spr2.posX, spr2.posY, spr2.width, spr2.height);
	}
	
	//绘制文字
	public static void drawText(Graphics g, String txt, int x, int y, int anchor, int color) {
		// The colour stays set on g after the call.
		g.setColor(color);
		g.drawString(txt, x, y, anchor);
	}

	static void drawArea(Graphics g, int x, int y, int width, int height, int anchor, int color) {}
	
	//绘制形状
	public static void drawShape(Graphics g, int i) {
		// Each slot stores world coordinates, which are converted to screen coordinates with the
		// camera.
		int realX = posX[i] - GameMap.cameraX;
		int realY = posY[i] - GameMap.cameraY;
		switch (shapeType[i]) {
		case 0: // 圆角矩形
			int realY1 = realY;
			// Only anchor 20 (top-left) keeps y as the top edge; any other anchor treats y as the
			// bottom edge.
			if (anchorMode[i] != ANCHOR_TOP_LEFT_B) {
				realY1 -= shapeH[i];
			}
			g.setColor(color[i]);
			if (filled[i]) {
				// For rounded rectangles, arcStart and arcSweep are passed as the corner arc width
				// and height.
				g.fillRoundRect(realX, realY1, shapeW[i], 
					shapeH[i], arcStart[i], arcSweep[i]);
			} else {
				g.drawRoundRect(realX, realY1, shapeW[i], 
					shapeH[i], arcStart[i], arcSweep[i]);
			}
			break;
		case 1: // 矩形
			realY1 = realY;
			if (anchorMode[i] != ANCHOR_TOP_LEFT_B) {
				realY1 -= shapeH[i];
			}
			g.setColor(color[i]);
			if (filled[i]) {
				g.fillRect(realX, realY1, shapeW[i], shapeH[i]);
			} else {
				g.drawRect(realX, realY1, shapeW[i], shapeH[i]);
			}
			break;
		case 2: // 弧形
			realY1 = realY;
			// ANCHOR_TOP_LEFT and ANCHOR_TOP_LEFT_B are both 20, so this test matches the ones
			// above.
			if (anchorMode[i] != ANCHOR_TOP_LEFT) {
				realY1 -= shapeH[i];
			}
			g.setColor(color[i]);
			if (filled[i]) {
				g.fillArc(realX, realY1, shapeW[i], shapeH[i], 
					arcStart[i], arcSweep[i]);
			} else {
				g.drawArc(realX, realY1, shapeW[i], shapeH[i], arcStart[i], arcSweep[i]);
			}
			break;
		case 4: // 文字
			drawText(g, text[i], realX, realY, anchorMode[i], color[i]);
			// The string is released once drawn, so the queue keeps no text between frames.
			text[i] = null;
			break;
		case 5: // 图片
			// realX and realY are already screen positions. drawImageAligned resets the clip to
			// the full screen itself.
			drawImageAligned(g, imageIdx[i], realX, realY, clipX[i], clipY[i], 
				clipW[i], clipH[i], anchorMode[i], flipMode[i]);
			break;
		case 7:
			// 文字裁剪
			g.setClip(clipX[i] - GameMap.cameraX, clipY[i] - GameMap.cameraY, clipW[i], clipH[i]);
			g.setColor(color[i]);
			g.drawString(text[i], realX, realY, anchorMode[i]);
			text[i] = null;
			break;
		}
	}
	
	/**
	 * Draws the frame's queued commands and empties the queue: the slots in queue order, stably
	 * sorted by layer (lower first, equal layers keep their order), each drawn with drawShape.
	 */
	public static void flush(Graphics g) {
		// Insertion sort on frameIndex. Example: layers 2, 1, 2 for refs a, b, c give b, a, c.
		for (int i = 1; i < objectCount; i++) {
			int ref = objectRef[i];
			int j = i - 1;
			for (; j >= 0 && frameIndex[objectRef[j]] > frameIndex[ref]; j--) {
				objectRef[j + 1] = objectRef[j];
			}
			objectRef[j + 1] = ref;
		}
		for (int i = 0; i < objectCount; i++) {
			drawShape(g, objectRef[i]);
		}
		g.setClip(0, 0, 240, 320);
		// Zeroing objectCount empties the queue, so the next frame starts again from the first
		// entry.
		objectCount = 0;
		lastIndex = 0;
	}

	//判断某一位是否为1
	public static boolean testBit(short value,byte j){
		// Example: value 5, j 2 gives (5 >> 2) & 1 = 1, so the result is true.
		if (((value >> j) & 1) == 1) {
			return true;
		}
		return false;
	}
	
	//加载地图数据
	public static byte[] loadMapTile(String fileName, int id) {
		// The path is used exactly as given; no leading slash is added here.
		InputStream is = "".getClass().getResourceAsStream(fileName);

		int i;
		int num;
		short lengths[] = null;
		try {
			// The first big-endian short must equal the character 'B'; any other value returns
			// null.
			if ((char)readShortBE(is) != 'B') {
				System.out.println("map file format error");
				return null;
			}
			num = readShortBE(is);
			lengths = new short[(num << 1)];
			for (i = 0; i < num; ++i) {
				// The table holds a start and an end offset for each entry; they are stored as
				// start and length.
				lengths[(i << 1)] = readShortBE(is);
				lengths[(i << 1) + 1] = (short)(readShortBE(is) - lengths[(i << 1)]);
			}
			int start = toUnsigned(lengths[(id << 1)]);
			num = toUnsigned(lengths[(id << 1) + 1]);
			byte[] dest = new byte[num]; // 目标数组
			// Offsets count from the end of the table, because the header has already been read.
			// Example: start 100, end 250 skips 100 bytes and reads 150.
			is.skip(start);
			new DataInputStream(is).readFully(dest, 0, num);// 从流中读取数据到目标数组中
			is.close(); // 关闭流
			return dest;
		} catch (Exception e) {
			return null;
		}
	}
	
	//加载二进制数据
	public static byte[] loadPakEntry(int w) {
		InputStream is = "".getClass().getResourceAsStream("/i.pak");
		byte[] dest = null;
		DataInputStream dis = new DataInputStream(is);
		try {
			// The first short is read and ignored; the second is the entry count n, followed by 2n
			// int offsets.
			dis.readShort();
			int[] pos = new int[dis.readShort() * 2];
			for (int i = 0; i < pos.length; ++i) {
				pos[i] = dis.readInt();
			}
			// Entry w uses the pair pos[2w] and pos[2w+1]. Example: w 2 reads pos[4] as start and
			// pos[5] as end.
			int start = pos[w * 2];
			int num = pos[w * 2 + 1] - start;
			dest = new byte[num]; // 目标数组
			dis.skip(start);
			dis.readFully(dest, 0, num);// 从流中读取数据到目标数组中
			is.close(); // 关闭流
			dis.close();
		} catch (Exception e) {
			System.out.println("e:");
			e.printStackTrace();
		}
		return dest;
	}
	/* ----------------------- 精灵(其他)动画以及图片相关结束 ----------------------- */

	/* ----------------------- 图片名称开始 ----------------------- */
	public static final String[] imageNames = { "2", "3", "aim", "arraw", "attack", "attack2",
			"attacked", "baguashitou", "bai", "baoji", "baojiNum", "bazhentu",
			"bg", "bg2", "bgmenu", "bingT", "blood", "blood0", "boom", "boos4",
			"boos4_001", "boos4_002", "boos4_003", "boos4_004", "boos4_005",
			"boos4_hurt", "boos4_hurt2", "boss1", "BOSS1Eff101", "BOSS1Eff102",
			"boss1ele", "boss1fire", "boss3", "BOSS3_2", "boss3Fire", "boss5",
			"boss5_hurt", "BOSS5yingzi", "BOSS5yun", "bossB", "bossJT",
			"bossZT", "box", "caidan000", "caidan001", "caidan002", "caidan003",
			"caidan004", "caidan005", "caidan006", "caidan007", "caidan008",
			"caidan009", "caidan010", "caidan011", "caidan012", "caidanBlood",
			"caocao", "changbanpo", "charact2", "choose", "cp", "dading",
			"daofang1", "daofang2", "dengai", "dis", "dragonDie", "dragonHand",
			"dragonMouse", "dragonMove", "dust", "fashi", "fengmingshan",
			"fire2", "fuzhou", "goodsmenu", "green1", "green2", "green3",
			"guang1", "guang2", "guang2_1", "guang2_2", "guang2_3", "guang2_4",
			"guang3", "guihuo", "gun", "handEff", "hit", "hitnumber",
			"hitnumber2", "hitnumber3", "houshan", "hua", "huacaodonghua",
			"huoba", "huoba2", "huoyan", "hydt", "ice", "item", "jian",
			"jianFire", "jianzhu1", "jianzhu2", "jianzhu3", "jianzhu4",
			"jianzhu5", "jinbi", "jinbi2", "jineng", "jinengicon", "jiya",
			"key2", "kjbg1", "kjqiang", "kjrole", "kjrole2", "kjshou", "lazhu",
			"lazhutai", "lingmu3", "load", "load001", "load002", "load003",
			"load004", "long1", "long2", "long3", "long4", "longT", "menu",
			"menu2", "menu3", "menu4", "menubg1", "menubg2", "menuFlower",
			"menufont1", "menufont2", "menufont3", "menuTalk", "menutitle",
			"menutotal", "mogu", "monternet", "mulingshan", "music", "niaowo",
			"num1", "num2", "num3", "number2", "number6", "numM", "paifangdeng",
			"pic1", "pic2", "picbg1", "picbg2", "picbg3", "potong", "potong2",
			"pozhong", "pubu", "qiang", "qianghua1", "qianghua2", "qianghua3",
			"qingwa", "ranshaomutou", "raoshaohuoyan", "refine4", "role",
			"roleT", "shangdian1", "she", "shi", "shi1", "shilongshui",
			"shitou3", "shixiang", "showRoad", "shu", "shu2", "shuijing",
			"shuxing1", "shuxing2", "shuzhuang", "skill101", "skill102",
			"skill201", "skill202", "small", "sp", "startMenu", "up", "up2",
			"waguan", "xialuojushi", "xinmo_dengzhu", "xinmo_diaoxiang",
			"xinmo_guihuo", "xinmo_huoba", "xinmo_jian", "xinmo_jian2",
			"xinmo_kulou1", "xinmo_kulou2", "xinmo_kulou3", "xinmo_mogu",
			"xinmo_mutou", "xinmo_pubu", "xinmo_qizi", "xinmo_shitou",
			"xinmo_shitou2", "xinmo_tanzi", "xinmo_zhalan", "xinmo_zhuangzi",
			"xx_cd2", "xx_fm1", "xx_fm2", "xx_kj1", "xx_kj2", "xx_kj3",
			"xx_kj4", "xx_ss", "xx_st1", "xx_sx1", "xx_y1", "xx_y2", "xx_zlp",
			"yy_cao", "yy_huoba", "yy_shu2", "yy_shu3", "yy_shu4", "zhalan",
			"zhu", "zhutai", "zimogu" };

	/**
	 * Indexed in step with imageNames. Entries stay null until getImage loads them or clearImage
	 * empties them.
	 */
	static private Image imageCache[] = new Image[imageNames.length]; //图片缓存
	/**
	 * Two slots selected by id / 300 in getMapImage.
	 */
	static private Image mapImages[][] = new Image[2][]; //地图图片
	
	/*
	 * 图片变换方式
	 */
	public static final byte TRANS_FLIP_V = 2;
	public static final byte TRANS_ROT180 = 3;
	/**
	 * Values 4 to 7 are handled only by drawImageAligned; getTransformedImage returns the plain
	 * image for them.
	 */
	public static final int TRANS_ROT270 = 4;
	public static final int TRANS_FLIP_H_ROT90 = 5;
	public static final int TRANS_FLIP_H_ROT90_ALT = 6;
	public static final int TRANS_ROT90 = 7;
	
	public static final byte DIR_RIGHT = 0;
	public static final byte DIR_LEFT = 1;
	public static final byte DIR_UP = 2;
	public static final byte DIR_DOWN = 3;
	public static final byte DIR_UP_RIGHT = 4;
	public static final byte DIR_UP_LEFT = 5;
	public static final byte DIR_DOWN_RIGHT = 6;
	public static final byte DIR_DOWN_LEFT = 7;

	static int[] spriteIndex = null;
/* ----------------------- 图片名称结束 ----------------------- */
	
/* ----------------------- 绘制对象信息开始 ----------------------- */
	public static final int MAX_OBJECTS = 400;
	//变量定义
	static int[][] layerBuffers = new int[10][];
	static int[] layerCursor = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1 , -1 };
	/**
	 * Number of queued slots that flush sorts and draws.
	 */
	static int objectCount = 0;
	/**
	 * Slot indices in draw order, sorted in place by flush.
	 */
	public static int[] objectRef = new int[MAX_OBJECTS];
	public static short lastIndex = 0;
	/**
	 * For image slots, clipX..clipH give the source region; for clipped text, they give the clip
	 * rectangle in world coordinates.
	 */
	static short[] clipX = new short[MAX_OBJECTS];
	static short[] clipY = new short[MAX_OBJECTS];
	static short[] clipW = new short[MAX_OBJECTS];
	static short[] clipH = new short[MAX_OBJECTS];
	static short[] posX = new short[MAX_OBJECTS];
	static short[] posY = new short[MAX_OBJECTS];
	static short[] shapeW = new short[MAX_OBJECTS];
	static short[] shapeH = new short[MAX_OBJECTS];
	/**
	 * Used as corner arc width and height for rounded rectangles, and as start angle and sweep for
	 * arcs.
	 */
	static short[] arcStart = new short[MAX_OBJECTS];
	static short[] arcSweep = new short[MAX_OBJECTS];
	/**
	 * Layer key for flush; lower values are drawn first.
	 */
	static short[] frameIndex = new short[MAX_OBJECTS];
	static short[] imageIdx = new short[MAX_OBJECTS];
	/**
	 * Passed to Graphics for text and images. For shapes, only whether it equals 20 matters.
	 */
	static int[] anchorMode = new int[MAX_OBJECTS];
	/**
	 * Transform code handed to drawImageAligned.
	 */
	static byte[] flipMode = new byte[MAX_OBJECTS];
	static boolean[] filled = new boolean[MAX_OBJECTS];
	static int[] color = new int[MAX_OBJECTS];
	static String[] text = new String[MAX_OBJECTS];
	/**
	 * 0 rounded rectangle, 1 rectangle, 2 arc, 4 text, 5 image, 7 clipped text. Other values draw
	 * nothing.
	 */
	static short[] shapeType = new short[MAX_OBJECTS];
	//位索引
	public static final byte BIT_15 = 15;
	public static final byte BIT_14 = 14;
	public static final byte BIT_13 = 13;
	public static final byte BIT_12 = 12;
	public static final byte BIT_11 = 11;
	public static final byte BIT_10 = 10;
	public static final byte BIT_9 = 9;
	public static final byte BIT_8 = 8;
	public static final byte BIT_7 = 7;
	public static final byte BIT_6 = 6;
	public static final byte BIT_5 = 5;
	public static final byte BIT_4 = 4;
	public static final byte BIT_3= 3;
	public static final byte BIT_2= 2;
	public static final byte BIT_1= 1;
	public static final byte BIT_0= 0;
	
/* ----------------------- 绘制对象信息结束 ----------------------- */
}
