import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
	static short activeIds[] = new short[100];
	static int byteIndex = 0;
	static int newCount = 0;
	static int[][] drawList = new int[3][80];
	static int drawCount = -1;
	static byte[][] mapLayers;
	static int[] flashEffect = new int[3];
	static int schene = -1;
	static int playerIndex = 0;
	static int bannerShown = 0;
	static int[][] hitMarks = new int[200][5];
	static int energy = 0;
	static int score = 0;
	static int[] counters = new int[10];
	static int blockCount = 0;
	static int targetIndex = -1;
	static int mapCols = 8;
	static int mapRows = 8;
	static int worldRows;
	static int worldCols;
	static int offsetX = 0;
	static int offsetY = 0;
	static int levelType = 0;
	static int mapCols2;
	static int hitCount;
	static int bannerAnim = 0;
	static int bannerState;
	static short[][] blockTable = new short[maxBlocks][6];
	static byte[][] effects3;
	static short targetX = 0;
	static short targetY = 0;
	static boolean hitFlag = true;
	static byte[][] tileMap;
	static byte[][] animData;
	private static RecordStore recordStore;
	public static long frameCounter = 0;
	static Actor[] actors2 = new Actor[enemyLimit + 60];
	static int cameraX = 0;
	static int cameraY = 0;

	/** Draw objects in layer. */
	static void drawMapObjects() {
		if (levelType == 0 || levelType == 2) {
			for (int i = 0; i < mapLayers.length; i++) {
				// Only cells inside the visible window plus a two-tile margin are drawn; value 0
				// is empty.
				if (mapLayers[i][1] >= mapCols2 && mapLayers[i][1] < mapCols2 + mapCols + 2
						&& mapLayers[i][0] >= hitCount && mapLayers[i][0] < hitCount + mapRows + 2
						&& mapLayers[i][2] != 0) {
					if (Math.abs(mapLayers[i][2]) > 50) {
						// Positive and negative cells draw alike, by magnitude. Magnitudes over 50
						// index the cached region from 51, others the image from 1, seven 16-pixel
						// tiles per sheet row. E.g. 60 gives index 9, source x = 2*16 = 32, y =
						// 1*16 = 16. Screen position wraps modulo mapCols + 2 tiles.
						Renderer.drawCachedRegion((mapLayers[i][1] - mapCols2 + energy) % (mapCols + 2) * 16,
								(mapLayers[i][0] - hitCount + score) % (mapRows + 2) * 16,
								(Math.abs(mapLayers[i][2]) - 51) % 7 * 16, (Math.abs(mapLayers[i][2]) - 51) / 7 * 16,
								16, 16, 1, 21);
					} else {
						Renderer.drawCachedImage((byte) 21, (mapLayers[i][1] - mapCols2 + energy) % (mapCols + 2) * 16,
								(mapLayers[i][0] - hitCount + score) % (mapRows + 2) * 16,
								(Math.abs(mapLayers[i][2]) - 1) % 7 * 16, (Math.abs(mapLayers[i][2]) - 1) / 7 * 16, 16,
								16);
					}
				}

			}
		}
	}

	/** Scales the 30x30 overlay up to 60x60 into the banner image. */
	public void drawMinimap() {
		int intPixel3[] = new int[900];
		int intPixel2[] = new int[3600];
		Renderer.overlayImage.getRGB(intPixel3, 0, 30, 0, 0, 30, 30);
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 60; j++) {
				// Nearest-neighbour doubling: target (i, j) reads source (i/2, j/2), e.g. (5, 7)
				// reads index 2*30 + 3 = 63.
				intPixel2[i * 60 + j] = tintColor(intPixel3[i / 2 * 30 + j / 2], hitFlag);
			}
		}
		Renderer.bannerImage.getGraphics().drawRGB(intPixel2, 0, 60, 0, 0, 60, 60, true);
	}

	/** Returns the colour shifted towards red unless flag is set. */
	public int tintColor(int oldColor, boolean flag) {
		if (!flag) {
			int newColor = 0;
			int r = (oldColor & 0xFF0000) >> 16;
			int g = (oldColor & 0xFF00) >> 8;
			int b = oldColor & 0xFF;
			r += 100;
			g -= 50;
			b -= 50;
			if (r > 255)
				r = 255;
			if (g < 0)
				g = 0;
			if (b < 0)
				b = 0;
			// Alpha is always set to 0xFF, so source alpha is lost. E.g. 0x808080 becomes r 228, g
			// 78, b 78, giving 0xFFE44E4E.
			newColor = 0xFF000000 + (r << 16) + (g << 8) + b;
			return newColor;
		} else {
			return oldColor;
		}
	}

	public void renderFrame() {
		Renderer.graphics.setColor(0);
		Renderer.graphics.fillRect(0, 0, 128, 149);
		drawMapBackground();
		Renderer.graphics.setClip(0, 0, 128, 149);

		for (int i = 0; i < animData.length; i++) {
			// Entries with id above 10 always show; ids below 10 only when playerIndex is 2; id 10
			// only while bannerState is positive.
			if (animData[i][3] > 0
					&& ((animData[i][0] < 10 && playerIndex == 2) || animData[i][0] > 10 || bannerState > 0)) {
				if (animData[i][3] == 3)
					drawUnit(animData[i][1] * 16 - cameraX + 6, animData[i][2] * 16 - cameraY + 8, -1, -4,
							0x88F54129);
				else if (animData[i][3] == 2)
					drawUnit(animData[i][1] * 16 - cameraX + 6, animData[i][2] * 16 - cameraY + 8, -1, -4,
							0x882EF529);
				// Markers 2 and 3 show their tinted ring for one frame only; the entry then stays
				// at 1, which keeps just the blinking shadow.
				animData[i][3] = 1;
				// Blinks by toggling every 5 frames.
				if ((frameCounter / 5) % 2 == 0) {
					Renderer.graphics.setColor(0x333333);
					Renderer.graphics.fillArc(animData[i][1] * 16 - cameraX + 2, animData[i][2] * 16 - cameraY + 3, 12,
							10, 0, 360);
				}
			}
		}

		if (levelType != 1) {
			for (int i = 0; i < hitMarks.length; i++) {
				if (hitMarks[i][3] > 0) {
					int a = 0;
					if (levelType == 2) {
						// MIDP setColor rejects components outside 0..255, so this countdown must
						// stay at most 137 here and at most 135 in the levelType 0 branch (67 -
						// 136/2 = -1).
						a = 137 - hitMarks[i][3];
						Renderer.graphics.setColor(a, a, a);
					} else if (levelType == 0) {
						a = 67 - hitMarks[i][3] / 2;
						Renderer.graphics.setColor(a, a, a + 40);
					}
					if (hitMarks[i][2] < 2) {
						if (hitMarks[i][4] == 2) {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 9, hitMarks[i][1] - cameraY - 1, 21,
									2);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 9, hitMarks[i][1] - cameraY - 15, 21,
									2);
						} else if (hitMarks[i][4] == 3) {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 9, hitMarks[i][1] - cameraY - 4, 21,
									5);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 9, hitMarks[i][1] - cameraY - 24, 21,
									5);
						} else {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 4, hitMarks[i][1] - cameraY + 2, 4, 2);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX + 4, hitMarks[i][1] - cameraY - 3, 4, 2);
						}
					} else {
						if (hitMarks[i][4] == 2) {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 12, hitMarks[i][1] - cameraY - 11, 2,
									18);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX + 10, hitMarks[i][1] - cameraY - 11, 2,
									18);
						} else if (hitMarks[i][4] == 3) {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 19, hitMarks[i][1] - cameraY - 24, 5,
									20);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX + 16, hitMarks[i][1] - cameraY - 24, 5,
									20);
						} else {
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX - 3, hitMarks[i][1] - cameraY + 4, 2, 4);
							Renderer.graphics.fillRect(hitMarks[i][0] - cameraX + 3, hitMarks[i][1] - cameraY - 4, 2, 4);
						}
					}
					// Marks fade as this countdown falls; with levelType 1 the loop is skipped, so
					// the countdown does not advance there either.
					hitMarks[i][3]--;
				}
			}
		}

		if (bannerState == 1 || bannerShown == 1) {
			// bannerAnim only advances while bannerState is 1; with bannerShown alone the banner
			// stays at its current step. At step 7 each strip is 2 pixels high, and from step 8 on
			// nothing is drawn.
			if (bannerAnim < 8) {
				Renderer.drawCachedImage((byte) 28, 0, 397 - cameraY + bannerAnim, 45, 5 + bannerAnim,
						31 - bannerAnim / 2, 16 - bannerAnim * 2);
				Renderer.drawCachedImage((byte) 28, 0, 415 - cameraY + bannerAnim, 39, 5 + bannerAnim,
						37 - bannerAnim / 2, 16 - bannerAnim * 2);
				Renderer.drawCachedImage((byte) 28, 0, 434 - cameraY + bannerAnim, 41, 5 + bannerAnim,
						35 - bannerAnim / 2, 16 - bannerAnim * 2);
				if (bannerState == 1)
					bannerAnim++;
			}
		}
		if (targetIndex != -1 && schene < 0 && actors2[targetIndex] != null
				&& actors2[targetIndex].type != 3
				&& ((actors2[playerIndex].owner == -1 && actors2[targetIndex].owner == -1)
						|| actors2[targetIndex].owner != -1)) {
			byte kind = 1;
			byte frameIdx = (byte) (actors2[targetIndex].frame / 13);
			// Positions are 8.8 fixed point; the shift gives whole pixels.
			int px = actors2[targetIndex].posX >> 8;
			int py = actors2[targetIndex].posY >> 8;
			if (actors2[targetIndex].kind == 1) {
				if (actors2[targetIndex].charge > 0)
					kind = 0;
			} else {
				if (actors2[targetIndex].kind == 2) {
					kind = (byte) (actors2[targetIndex].owner + 1);
				} else {
					if (actors2[targetIndex].kind == 3) {
						if (actors2[targetIndex].charge > 0)
							kind = 11;
						else
							kind = 10;
					} else if (actors2[targetIndex].kind == 4) {
						kind = 12;
						frameIdx = actors2[targetIndex].icon;
					} else if (actors2[targetIndex].kind == 11 || actors2[targetIndex].kind == 14) {
						kind = 13;
						// Cycles through frames 0..3, one step per 4 frames, and wraps every 16.
						frameIdx = (byte) (actors2[targetIndex].frame % 16 / 4);
						py -= 25;
					} else if (actors2[targetIndex].kind == 5) {
						if (actors2[targetIndex].charge > 0)
							kind = 11;
						else
							kind = 10;
					}
				}
			}
			if (actors2[targetIndex].hidden == 0)
				drawUnit(px - cameraX, py - 2 - cameraY, frameIdx, kind, 0x88239C06);
		}

		if ((actors2[playerIndex] != null) && (actors2[playerIndex].shield > 0)
				&& actors2[playerIndex].state == 3 && actors2[playerIndex].shield == 1) {
			drawUnit(targetX - cameraX + 5, targetY - cameraY + 5, -1, -2, 0x88F54129);
		}

		if (flashEffect[2] > 0) {
			if (flashEffect[2] > 3) {
				if ((frameCounter / 5) % 2 == 0)
					drawUnit(flashEffect[0] - cameraX + 8, flashEffect[1] - cameraY + 9, -1, -5, 0x88F54129);
				Renderer.drawCachedImage((byte) 8, flashEffect[0] - cameraX, flashEffect[1] - cameraY, 72, 16, 16, 18);
				if ((frameCounter / 5) % 2 == 0) {
					Renderer.graphics.setClip(0, 0, 128, 149);
					Renderer.graphics.setColor(0xff0000);
					Renderer.graphics.fillRect(flashEffect[0] - cameraX + 6, flashEffect[1] - cameraY + 4, 2, 2);
					Renderer.graphics.fillRect(flashEffect[0] - cameraX + 5, flashEffect[1] - cameraY + 5, 2, 2);
				}
			}
			// Decremented before the checks below, so each of the values 3, 2, 1 and 0 runs its
			// branch exactly once; the outer guard then stops the effect.
			flashEffect[2]--;

			// Triggers once per effect: spawns the debris, then opens the map and the matching
			// block.
			if (flashEffect[2] == 3) {
				int pic_row = 0;
				if (levelType == 0) {
					spawnActor(flashEffect[0], flashEffect[1] + 8, 3, true, true);
				} else if (levelType == 1) {
					spawnActor(flashEffect[0], flashEffect[1] + 8, 3, true, false);
				}
				addEffect(flashEffect[0], flashEffect[1] + 8, 50, 100, true, 0);
				if (levelType == 0) {
					pic_row = 61;
					// In levelType 0 this clears rows 1..2, columns 17..19 before redrawing the
					// map.
					tileMap[1][17] = 0;
					tileMap[1][18] = 0;
					tileMap[1][19] = 0;
					tileMap[2][17] = 0;
					tileMap[2][18] = 0;
					tileMap[2][19] = 0;
					drawMap(0, 0);
				} else if (levelType == 1) {
					// Pixel y is turned into a tile row to pick the block tag and save slot, e.g.
					// y = 540 gives row 33, tag 50 and slot 1. With no match, the tag stays 0 and
					// rows stays 31.
					if (flashEffect[1] / 16 >= 33 && flashEffect[1] / 16 < 36) {
						pic_row = 50;
						saveGame(1);
					} else if (flashEffect[1] / 16 >= 16 && flashEffect[1] / 16 < 19) {
						pic_row = 51;
						saveGame(2);
					} else if (flashEffect[1] / 16 >= 2 && flashEffect[1] / 16 < 5) {
						pic_row = 52;
					}

					int cols = 46;
					int rows = 31;
					if (pic_row == 51) {
						rows = 14;
					} else if (pic_row == 52) {
						rows = 0;
					}
					byte tempTile[][] = { { 4, 4, 4, 4 }, { 4, 4, 4, 4 }, { 4, 4, 21, 71 }, { 21, 71, 41, 91 },
							{ 41, 91, 4, 4 } };
					// Writes the 5-row by 4-column patch at columns 46..49 from row `rows`, so
					// tileMap needs at least rows + 5 rows and 50 columns.
					for (int i = 0; i < 4; i++) {
						for (int j = 0; j < 5; j++) {
							tileMap[rows + j][cols + i] = tempTile[j][i];
						}
					}
					drawMap(0, 0);
				}
				// Only the first block tagged with this row is changed.
				for (int i = 0; i < blockCount; i++) {
					if (blockTable[i][4] == pic_row) {
						if (levelType == 1) {
							blockTable[i][0] += 4;
							blockTable[i][2] -= 8;
							blockTable[i][1] -= 42;
							blockTable[i][3] += 30;
							// Tag -1 retires the block so a later trigger cannot match it again;
							// tag 52 is moved on to 55 instead.
							blockTable[i][4] = -1;
							if (pic_row == 52)
								blockTable[i][4] = 55;
						} else if (levelType == 0) {
							blockTable[i][1] -= 12;
							blockTable[i][4] = 62;
						}
						break;
					}
				}
			} else if (flashEffect[2] == 2)
				spawnActor(flashEffect[0] - 10, flashEffect[1], 1, true, false);
			else if (flashEffect[2] == 1) {
				spawnActor(flashEffect[0] + 12, flashEffect[1] + 4, 2, true, false);
				spawnActor(flashEffect[0] - 3, flashEffect[1] + 13, 1, true, false);
			} else if (flashEffect[2] == 0)
				spawnActor(flashEffect[0], flashEffect[1] + 10, 2, true, false);
		}

		// 绘制效果。

		for (int i = 0; i < effects3.length; i++) {
			// Effects with frame 30 or above show only while the player's owner is -1. They reuse
			// the source rect of frame - 30.
			if (effects3[i][0] == 1 && ((actors2[playerIndex].owner != -1 && effects3[i][5] < 30)
					|| actors2[playerIndex].owner == -1)) {
				int index = effects3[i][5];
				if (index >= 30) {
					index -= 30;
				}
				// Position is tile * 16 plus a pixel offset within the tile.
				Renderer.drawCachedImage((byte) 8, effects3[i][1] * 16 + effects3[i][2] - cameraX,
						effects3[i][3] * 16 + effects3[i][4] - cameraY, sourceRects[index][0], sourceRects[index][1],
						sourceRects[index][2], sourceRects[index][3]);

			}
		}
		// Negative cells are drawn after buildDrawList and before the actor loops below, so those
		// actors end up above them.
		buildDrawList();
		if (playerIndex >= 0 && actors2[playerIndex] != null) {
			if (actors2[playerIndex].owner != -1) {
				if (levelType != 1) {
					for (int i = 0; i < mapLayers.length; i++) {
						if (mapLayers[i][1] >= mapCols2 && mapLayers[i][1] < mapCols2 + mapCols + 2
								&& mapLayers[i][0] >= hitCount && mapLayers[i][0] < hitCount + mapRows + 2) {
							if (mapLayers[i][2] < 0) {
								if (mapLayers[i][2] < -50) {
									// The window starts one tile left and above the screen,
									// shifted by the 8.8 scroll offset.
									Renderer.drawCachedRegion((mapLayers[i][1] - mapCols2 - 1) * 16 + (offsetX >> 8),
											(mapLayers[i][0] - hitCount - 1) * 16 + (offsetY >> 8),
											(-mapLayers[i][2] - 51) % 7 * 16, (-mapLayers[i][2] - 51) / 7 * 16, 16, 16,
											1, 21);
								} else {
									Renderer.drawCachedImage((byte) 21,
											(mapLayers[i][1] - mapCols2 - 1) * 16 + (offsetX >> 8),
											(mapLayers[i][0] - hitCount - 1) * 16 + (offsetY >> 8),
											(-mapLayers[i][2] - 1) % 7 * 16, (-mapLayers[i][2] - 1) / 7 * 16, 16, 16);
								}
							}
						}
					}
				}
				if (levelType == 2 || levelType == 1) {
					for (int i = 0; i < mapRows + 2; i++) {
						for (int j = 0; j < mapCols + 2; j++) {
							if (i + hitCount >= 0 && i + hitCount < worldRows && j + mapCols2 >= 0
									&& j + mapCols2 < worldCols
									&& (i + hitCount < 24 || i + hitCount > 33 || j + mapCols2 < 44 || j + mapCols2 > 54
											|| levelType != 2)) {
								if (tileMap[i + hitCount][j + mapCols2] < 0) {
									if (tileMap[i + hitCount][j + mapCols2] < -50) {
										int x = j - 1;
										int y = i - 1;
										int yy = 0;
										int tile = 0;
										if (levelType == 1) {
											// Each tile sheet holds one row of seven 16-pixel
											// tiles. The sheet id comes from index / 7, based at
											// 80 in levelType 1 and 75 otherwise. E.g. -60 gives
											// index 9, sheet 81 in levelType 1, source x 32.
											tile = 80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7;
										} else {
											tile = 75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7;
										}
										Renderer.drawCachedRegion(x * 16 + (offsetX >> 8), y * 16 + (offsetY >> 8),
												(-tileMap[i + hitCount][j + mapCols2] - 51) % 7 * 16, yy, 16, 16, 1,
												(byte) tile);
									} else {
										int x = j - 1;
										int y = i - 1;
										int yy = 0;
										int tile = 0;
										if (levelType == 1) {
											tile = 80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7;
										} else {
											tile = 75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7;
										}
										Renderer.drawCachedImage((byte) tile, x * 16 + (offsetX >> 8),
												y * 16 + (offsetY >> 8), (-tileMap[i + hitCount][j + mapCols2] - 1) % 7
														* 16, yy, 16, 16);
									}
								}
							}
						}
					}
				}
			} else if (actors2[playerIndex].owner == -1) {
				for (int i = 0; i < mapRows + 2; i++) {
					for (int j = 0; j < mapCols + 2; j++) {
						if (i + hitCount >= 0 && i + hitCount < worldRows && j + mapCols2 >= 0
								&& j + mapCols2 < worldCols) {
							if (tileMap[i + hitCount][j + mapCols2] < 0) {
								if (tileMap[i + hitCount][j + mapCols2] < -50) {
									int x = j - 1;
									int y = i - 1;
									int yy = 0;
									int tile = 0;
									if (levelType == 1) {
										tile = 80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7;
									} else {
										tile = 75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 51) / 7;
									}
									Renderer.drawCachedRegion(x * 16 + (offsetX >> 8), y * 16 + (offsetY >> 8),
											(-tileMap[i + hitCount][j + mapCols2] - 51) % 7 * 16, yy, 16, 16, 1,
											(byte) tile);
								} else {
									int x = j - 1;
									int y = i - 1;
									int yy = 0;
									int tile = 0;
									if (levelType == 1) {
										tile = 80 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7;
									} else {
										tile = 75 + (Math.abs(tileMap[i + hitCount][j + mapCols2]) - 1) / 7;
									}
									Renderer.drawCachedImage((byte) tile, x * 16 + (offsetX >> 8),
											y * 16 + (offsetY >> 8),
											(-tileMap[i + hitCount][j + mapCols2] - 1) % 7 * 16, yy, 16, 16);
								}
							}
						}
					}
				}
			}
		}
		for (int i = 0; i < drawCount; i++) {
			// Row 0 of drawList marks the entry kind and row 1 holds the actor index; only owners
			// 3 and up are drawn here.
			if (drawList[0][i] == 0 && actors2[drawList[1][i]] != null && actors2[drawList[1][i]].owner >= 3) {
				actors2[drawList[1][i]].render(cameraX, cameraY);
			}
		}
		// Only the slice byteIndex .. newCount - 1 of activeIds is visited.
		for (int i = byteIndex; i < newCount; i++) {
			short b = activeIds[i];
			if (actors2[b] != null && actors2[b].type == 2 && actors2[b].frame <= 7)
				actors2[b].render(cameraX, cameraY);
		}
	}

	void drawIcon(int strX, int strY, int index, int strFrameX) {

		// Background frame comes from column 0, row strFrameX. The glyph comes from column 16; an
		// index outside 0..5 draws the background only.
		Renderer.drawCachedImage((byte) 11, strX, strY, 0, 16 * strFrameX, 16, 16);

		switch (index) {
		case 0: {
			Renderer.drawCachedImage((byte) 11, strX + 4, strY + 3, 16 + 0, 0, 6, 9);
			break;
		}
		case 1:
			Renderer.drawCachedImage((byte) 11, strX + 6, strY + 3, 16 + 0, 40, 6, 9);
			break;

		case 2: {
			Renderer.drawCachedImage((byte) 11, strX + 4, strY + 4, 16 + 0, 9, 9, 6);
			break;
		}
		case 3: {
			Renderer.drawCachedImage((byte) 11, strX + 4, strY + 5, 16 + 0, 14, 9, 6);
			break;
		}
		case 4: {
			Renderer.drawCachedImage((byte) 11, strX + 5, strY + 3, 16 + 1, 20, 7, 10);
			break;
		}
		case 5: {
			Renderer.drawCachedImage((byte) 11, strX + 4, strY + 3, 16 + 0, 30, 9, 10);
			break;
		}
		}
	}

	boolean hasSaveData() {
		try {
			// false means the store is not created when absent. Any exception, including a missing
			// store or a missing record 1, reports no save.
			recordStore = RecordStore.openRecordStore("shenfa_black2", false);
			recordStore.getRecord(1);
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
