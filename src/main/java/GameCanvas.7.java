import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {
    static short cheatFlag = 0;
    static int[] counters = new int[10];
	static int dropRate = 0;
	static int blockCount = 0;
	static int levelType = 0;
    static int enemyLimit = 120;
	/**
	 * Columns 0 to 3 are the rectangle passed to rectsIntersect and column 4 is the mark tested in
	 * checkHit; only rows with column 5 equal to 1 take part in hit tests. Rows 0 to blockCount-1
	 * are in use.
	 */
	static short[][] blockTable = new short[maxSprites][6];                // blockingTable
    static byte[][] levelData;
	private static RecordStore recordStore;
    public static long frameCounter = 0L;

	/**
	 * Sized from enemyLimit once, 180 slots; later changes to enemyLimit do not resize it.
	 */
	static Actor[] actors2 = new Actor[enemyLimit + 60];

    static int cameraX = 0;
    static int cameraY = 0; 


	/**
	 * Puts one actor in the first free slot of actors2 at or after startIdx; if none is free,
	 * nothing is spawned. levelIndex gets the bit index of param and levelValue the raw value.
	 */
	static void spawnUnit(int id, int param, int posX, int posY, int idx, int groupId) {
		int type = 0;
		int startIdx = 0;
		int frameBase = 0;

		// Tile to pixel: tile (2,3) gives (40,64), the centre column and bottom edge of a 16 px
		// tile. Id 20 already passes pixels.
		if (id != 20) {
			posX = posX * 16 + 8;
			posY = posY * 16 + 16;
		}

		int level = param;
		if (param > 0) {
			// Only a positive param is converted; 0 and negatives stay as they are.
			param = findBitIndex(param);
		}

		if (id == 0) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
		} else if (id == 1) {
			startIdx = 3;
			frameBase = param * 13 + 6;
			type = 1;
		} else if (id == 2) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
			setSpriteState(levelData[idx][6], posX, posY, param);
		} else if (id == 3) {
			startIdx = 3;
			frameBase = param * 13 + 4;
			type = 1;
		} else if (id == 4) {
			startIdx = 3;
			frameBase = param * 13 + 0;
			type = 1;
		} else if (id == 5 || id == 6) {
			startIdx = 3;
			frameBase = param * 5 + 0;
			type = 4;
		} else if (id == 15 || id == 16 || id == 17 || id == 18) {
			startIdx = 3;
			frameBase = param * 16 + 0;
			type = 7;
		} else if (id == 11) {
			startIdx = 3;
			// Outside levelType 0 frameBase stays 0.
			if (levelType == 0) {
				if (idx == 3) {
					frameBase = 1;
				} else {
					frameBase = 0;
				}
			}
			type = 6;
		} else if (id >= 8 && id <= 10) {
			// Searched from slot 0; idx is forced to 0 and the actor is moved 10 px left.
			startIdx = 0;
			frameBase = param * 17 + 0;
			type = 0;
			idx = 0;
			posX -= 10;
		} else if (id == 14) {
			// These take slots from enemyLimit on, past the range the other ids start from.
			startIdx = enemyLimit;
			frameBase = 8 + param;
			type = 2;

				// These are the same category exclusions as the link search for id 6; an excluded
				// category adds no spawn area.
				if (!(levelType == 0 && (levelData[idx][5] == 2 || levelData[idx][5] == 13))
						&& !(levelType == 2 && (levelData[idx][5] == 0 || levelData[idx][5] == 1))
						&& !(levelType == 1 && levelData[idx][5] == 14)) {
					addSpawn(posX - 15, posY - 22, 30, 27, levelData[idx][5] + 110);
				}
			
				} else if (id == 20) {
			startIdx = 3;
			// Ids 20 and 21 use the raw level, not the bit index.
			frameBase = level * 10 + 6;
			type = 3;
		} else if (id == 21) {
			startIdx = 3;
			frameBase = level * 10 + 7;
			type = 3;
		} else if (id == 7) {
			startIdx = 3;
			frameBase = 6;
			type = 5;
		}

		for (int idxLoop = startIdx; idxLoop < actors2.length; idxLoop++) {
			if (actors2[idxLoop] == null) {
				actors2[idxLoop] = new Actor(type, idxLoop, idx);
				actors2[idxLoop].setFrameBase(frameBase);
				actors2[idxLoop].setPosition(posX, posY);
				actors2[idxLoop].groupId = (byte) groupId;
				if (id == 8) {
					actors2[idxLoop].variant = 0;
				}
				if (id == 9) {
					actors2[idxLoop].variant = 2;
				}
				if (id == 10) {
					actors2[idxLoop].variant = 4;
				}
				if (id >= 0 && id <= 6) {
					actors2[idxLoop].kind = (byte) (id + 1);
				} else if (id == 7) {
					actors2[idxLoop].kind = (byte) (id + 2);
				} else if (id == 15 || id == 16) {
					actors2[idxLoop].kind = (byte) (id - 5);
				} else if (id == 17 || id == 18) {
					actors2[idxLoop].kind = (byte) (id - 4);
				} else if (id == 21) {
					actors2[idxLoop].kind = 15;
				}
				if (id == 2) {
					actors2[idxLoop].category = levelData[idx][6];
				} else if (id == 3) {
					// The byte cast wraps sequence after 127 spawns.
					actors2[idxLoop].sequence = (byte) dropRate;
					dropRate++;
				} else if (id == 15 || id == 16 || id == 17 || id == 18) {
					// Each such actor owns two consecutive block rows, marked 14 then -2, and
					// blockIndex points at the first.
					actors2[idxLoop].blockIndex = (short) blockCount;
					blockTable[blockCount][4] = 14;
					blockCount++;
					blockTable[blockCount][4] = -2;
					blockCount++;
					// Timer by id: 18 gives 120, 15 gives 60, 16 gives 20, 17 gives 0.
					if (actors2[idxLoop].kind == 14) {
						actors2[idxLoop].timer = 120;
					} else if (actors2[idxLoop].kind == 10) {
						actors2[idxLoop].timer = 60;
					} else if (actors2[idxLoop].kind == 11) {
						actors2[idxLoop].timer = 20;
					} else if (actors2[idxLoop].kind == 13) {
						actors2[idxLoop].timer = 0;
					}
				} else if (id == 5 || id == 6) {
					// For these type 4 actors removeWall keeps blockIndex on the same row.
					actors2[idxLoop].blockIndex = (short) blockCount;
					blockTable[blockCount][4] = 14;
					blockCount++;
					blockTable[blockCount][4] = -2;
					blockCount++;
					if (id == 6) {
                    // The scan runs to the end, so the last matching type 1 and type 2 actors
                    // become the links; with no match the link fields are left unchanged.
                    for (int j = 3; j < actors2.length; j++) {
                        if (actors2[j] != null && actors2[j].type == 1 && 
                            (levelType == 0 && (actors2[j].category == 2 || actors2[j].category == 13) ||
                            levelType == 2 && (actors2[j].category == 0 || actors2[j].category == 1) ||
                            levelType == 1 && actors2[j].category == 14)) {
                            actors2[idxLoop].firstLinkIndex = (short) j;
                        }
                        if (actors2[j] != null && actors2[j].type == 2 &&
                            (levelType == 0 && (actors2[j].category == 2 || actors2[j].category == 13) ||
                            levelType == 2 && (actors2[j].category == 0 || actors2[j].category == 1) ||
                            levelType == 1 && actors2[j].category == 14)) {
                            actors2[idxLoop].secondLinkIndex = (short) j;
                        }
                    }
                }
				}
				if (id == 14) {
					actors2[idxLoop].category = levelData[idx][5];
				}
                // Runs after the category assignments above and overrides them; bonus is always
                // even.
                if (cheatFlag > 0) {
                    actors2[idxLoop].category = 100;
					actors2[idxLoop].bonus = (byte) (Renderer.randomInRange(2,19)*2);
                    actors2[idxLoop].energy = 100;
                }
				actors2[idxLoop].levelIndex = (byte) param;
				actors2[idxLoop].levelValue = (byte) level;
				return;
			}
		}
	}





	/**
	 * Returns 0 for no hit, otherwise 1 or 2 as settled below.
	 */
	static byte checkHit(int posX, int posY, int targetX, int targetY, int dir, int type,
			int groupA, int groupB, int frame) {
		int hitDistance = 0;
		int hitX = 0;
		int hitY = 0;
		int ratio = 0;
		byte hit = 0;

		switch (type) {
			case 0:
				hitDistance = 80;
				hitX = 60;
				hitY = 60;
				ratio = 1;
				break;
			case 1:
				hitDistance = 90;
				hitX = 70;
				hitY = 70;
				ratio = 1;
				break;
			case 2:
				if (frame == 0) {
					hitDistance = 75;
					hitX = 55;
					hitY = 55;
					ratio = 1;
				} else {
					hitDistance = 80;
					hitX = 60;
					hitY = 60;
					ratio = 1;
				}
				break;
			case 4:
				if (frame == 0) {
					hitDistance = 110;
					hitX = 85;
					hitY = 85;
					ratio = 2;
				} else {
					hitDistance = 115;
					hitX = 90;
					hitY = 90;
					ratio = 1;
				}
				break;
			case 5:
				hitDistance = 24;
				hitX = 22;
				hitY = 22;
				ratio = 1;
				break;
			case 8:
				hitDistance = 125;
				hitX = 105;
				hitY = 105;
				ratio = 1;
				break;
			case -1:
				hitDistance = 80;
				hitX = 60;
				hitY = 60;
				ratio = 1;
				break;
		}
		if (type == 3) {
			// A 32 by 32 box beside the shooter, shifted by groupA rows of 16 px; dir 3 shifts by
			// two rows fewer.
			switch (dir) {
				case 0:
					if (targetX > posX - 32 && targetX < posX && targetY > posY + groupA * 16 - 16
							&& targetY < posY + groupA * 16 + 16) {
						hit = 2;
					}
					break;
				case 1:
					if (targetX > posX && targetX < posX + 32 && targetY > posY + groupA * 16 - 16
							&& targetY < posY + groupA * 16 + 16) {
						hit = 2;
					}
					break;
				case 2:
					if (targetX > posX - 16 && targetX < posX + 16 && targetY > posY + groupA * 16
							&& targetY < posY + groupA * 16 + 32) {
						hit = 2;
					}
					break;
				case 3:
					if (targetX > posX - 16 && targetX < posX + 16 && targetY > posY + (groupA - 2) * 16 - 32
							&& targetY < posY + (groupA - 2) * 16) {
						hit = 2;
					}
                    break;
			}
		} else if (type == 7) {
			if (groupA == 0) {
				hit = 1;
			} else {
				hit = 2;
			}
		} else if (Math.abs(targetY - posY) + Math.abs(targetX - posX) < hitDistance) {
			// Within 6 px a type 5 hits whatever the direction.
			if (type == 5 && Math.abs(targetY - posY) + Math.abs(targetX - posX) < 6) {
				hit = 1;
			} else

				switch (dir) {
					// Dir 0 looks left, 1 right, 2 down and 3 up. The integer ratio of along-axis
					// to cross-axis distance must reach ratio: with ratio 1, dx 30 and dy 20 give
					// 1 and hit, while dx 30 and dy 40 give 0 and miss.
					case 0:
						if (targetX > posX - hitX && targetX < posX) {
							if (Math.abs(targetY - posY) < hitY) {
								if (Math.abs(targetY - posY) == 0) {
									hit = 1;
								} else if (Math.abs(targetX - posX) / Math.abs(targetY - posY) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 1:
						if (targetX > posX && targetX < posX + hitX) {
							if (Math.abs(targetY - posY) < hitY) {
								if (Math.abs(targetY - posY) == 0) {
									hit = 1;
								} else if (Math.abs(targetX - posX) / Math.abs(targetY - posY) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 2:
						if (targetY > posY && targetY < posY + hitX) {
							if (Math.abs(targetX - posX) < hitY) {
								if (Math.abs(targetX - posX) == 0) {
									hit = 1;
								} else if (Math.abs(targetY - posY) / Math.abs(targetX - posX) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
					case 3:
						if (targetY > posY - hitX && targetY < posY) {
							if (Math.abs(targetX - posX) < hitY) {
								if (Math.abs(targetX - posX) == 0) {
									hit = 1;
								} else if (Math.abs(targetY - posY) / Math.abs(targetX - posX) >= ratio) {
									hit = 1;
								}
							}
						}
						break;
				}
		}
		// Only a plain hit of 1 is tested against the block rows; a 2 set directly for type 3, or
		// for type 7 with nonzero groupA, skips this.
		if (hit == 1) {
			for (int i = 0; i < blockCount; i++) {
				if (blockTable[i][5] == 1) {
					if (blockTable[i][4] == 0) {
						if (rectsIntersect(posX, posY, targetX, targetY, blockTable[i][0], blockTable[i][1], blockTable[i][2],
								blockTable[i][3])) {
							hit = 0;
						}

					}
					if (blockTable[i][4] == -1) {
						if (rectsIntersect(posX, posY, targetX, targetY, blockTable[i][0], blockTable[i][1], blockTable[i][2],
								blockTable[i][3])) {

							hit = 1;
							break;

						}

					}
				}
			}
			// After the block scan, 2 means a clear hit and 1 a hit stopped by an intersecting row
			// whose column 4 is 0. An intersecting row whose column 4 is -1 forces a clear hit and
			// ends the scan, so rows after it are not checked.
			hit++;
		}
		// Type 3 is dropped whenever groupB is positive, and types 6 and 7 ignore the groups.
		// Every other type needs groupA equal to groupB, and when both are positive a blocked hit
		// still counts as clear.
		if (type == 3) {
			if (groupB > 0) {
				hit = 0;
			}
		} else if (type == 6 || type == 7) {

		} else if (groupB != groupA) {
			hit = 0;
		} else if (groupB > 0 && groupA > 0 && hit == 1) {
			hit = 2;
		}
		return hit;
	}

	static void drawUnit(int x, int y, int dir, int n, int col) {
		boolean draw = true;
		if (n == -1 || n == -2) {
				// blink: these shapes are shown only every other 5-frame period
				if((frameCounter / 5) %2 == 0) {
					draw = false;
				}
		}

		
        if(draw){
		Renderer.graphics.setClip(0, 0, 128, 149);
        
		int lenFar = 0;
		int lenMid = 0;
		int lenNear = 0;
		int lenTip = 0;
		int spreadA = 0;
		int spreadB = 0;
		int spreadC = 0;
		int spreadD = 0;

		// An n with no case here keeps every length 0.
		if (n == 0) {
			lenFar = 54;
			lenMid = 56;
			lenNear = 60;
			lenTip=61;
			spreadA = 30;
			spreadB = 16;
			
		} else if (n == 1) {
			lenFar = 52;
			lenMid = 53;
			lenNear = 56;
			lenTip=57;
			spreadA = 28;
			spreadB = 15;
		} else if (n == 10) {
			lenFar = 80;
			lenMid = 82;
			lenNear = 85;
			lenTip=86;
			spreadA = 29;
			spreadB = 16;
		} else if (n == 11) {
			lenFar = 87;
			lenMid = 89;
			lenNear = 94;
			lenTip=96;
			spreadA = 45;
			spreadB = 24;
		} else if (n == -5) {
			lenFar = 41;
			lenMid = 28;
			lenNear = 37;
			lenTip=16;
			spreadA = 30;
			spreadB = 21;
			spreadC = 27;
			spreadD=12;
		} else if (n == -1) {
			lenFar = 32;
			lenMid = 22;
			lenNear = 29;
			lenTip=13;
			spreadA = 22;
			spreadB = 16;
			spreadC = 20;
			spreadD=9;
		} else if (n == -2 || n== -4) {
			lenFar = 25;
			lenMid = 18;
			lenNear = 23;
			lenTip=10;
			spreadA = 15;
			spreadB = 11;
			spreadC = 14;
			spreadD=7;
		} else if (n == 13) {
			lenFar = 97;
			lenMid = 99;
			lenNear = 104;
			lenTip=106;
			spreadA = 55;
			spreadB = 33;
		} 

		

		if (n == -3) {
			if (dir == 0) {
				int[] xv2 = {x, x - 88, x - 88, x};
				int[] yv2 = {y + 8, y + 8, y - 8, y - 8};
				drawPolygon(xv2, yv2, 4, col);

			} else if (dir == 1) {
				int[] xv2 = {x, x + 88, x + 88, x};
				int[] yv2 = {y + 8, y + 8, y - 8, y - 8};
				drawPolygon(xv2, yv2, 4, col);
			} else if (dir == 2) {
				int[] xv2 = {x - 8, x - 8, x + 8, x + 8};
				int[] yv2 = {y, y + 88, y + 88, y};
				drawPolygon(xv2, yv2, 4, col);
			} else if (dir == 3) {
				int[] xv2 = {x - 8, x - 8, x + 8, x + 8};
				int[] yv2 = {y, y - 88, y - 88, y};
				drawPolygon(xv2, yv2, 4, col);
			}

		} else if (n == 12) {
			int[] polyX;
			int[] polyY;

			switch (dir) {
				case 0:
					// Fixed areas in world pixels, shifted by the camera; dir picks the area.
					polyX = new int[] { 16 - cameraX, 48 - cameraX, 48 - cameraX, 16 - cameraX };
					polyY = new int[] { 96 - cameraY, 96 - cameraY, 176 - cameraY, 176 - cameraY };
					drawPolygon(polyX, polyY, 4, col);
					break;

				case 1:
					int[] polyX2 = { 
						144 - cameraX, 160 - cameraX, 160 - cameraX, 196 - cameraX,
						196 - cameraX, 224 - cameraX, 224 - cameraX, 144 - cameraX
					};
					int[] polyY2 = { 
						176 - cameraY, 176 - cameraY, 128 - cameraY, 128 - cameraY,
						176 - cameraY, 176 - cameraY, 208 - cameraY, 208 - cameraY
					};
					drawPolygon(polyX2, polyY2, 8, col);  
					break;

				case 2:
					polyX = new int[] { 288 - cameraX, 368 - cameraX, 368 - cameraX, 288 - cameraX };
					polyY = new int[] { 16 - cameraY, 16 - cameraY, 96 - cameraY, 96 - cameraY };
					drawPolygon(polyX, polyY, 4, col); 
					break;

				case 3:
					int[] polyX4 = {
						304 - cameraX, 336 - cameraX, 336 - cameraX, 368 - cameraX,  
						368 - cameraX, 336 - cameraX, 336 - cameraX, 304 - cameraX   
					};
					int[] polyY4 = {
						224 - cameraY, 224 - cameraY, 240 - cameraY, 240 - cameraY,   
						272 - cameraY, 272 - cameraY, 304 - cameraY, 304 - cameraY  
					};
					drawPolygon(polyX4, polyY4, 8, col);  
					break;

				case 4:
					polyX = new int[] { 16 - cameraX, 48 - cameraX, 48 - cameraX, 16 - cameraX };
					polyY = new int[] { 224 - cameraY, 224 - cameraY, 288 - cameraY, 288 - cameraY };
					drawPolygon(polyX, polyY, 4, col); 
					break;
			}

		} else if (n >= 2 && n < 10) {
			// The shape starts n-1 rows of 16 px below y; dir 3 moves it up 32 px and temp -1
			// makes it open the other way.
			int resultY = y + (n - 1) * 16;
			int temp = 1;
			if (dir == 0 || dir == 3) {
				temp = -1;
			}
			// Triangle wave over 120 frames: 0 to 19, folded to 0..9..0, then shifted to -5..4.
			// Frame 66 gives 11, folded 8, offset 3.
			int animateY = ((int) frameCounter % 120) / 6;
			if (animateY > 9) {
				animateY = 19 - animateY;
			}
			animateY -= 5;

			if (dir == 3) {
				resultY -= 32;
			}

			int[] xv1 = { x, x + temp * 5, x + temp * 16, x + temp * 27, x + temp * 32, x + temp * 27, x + temp * 16,
					x + temp * 5 };
			int[] yv1 = { resultY + animateY, resultY + 11 + animateY, resultY + 16 + animateY, resultY + 11 + animateY,
					resultY + animateY, resultY - 11 + animateY, resultY - 16 + animateY, resultY - 11 + animateY };
			int[] xv2 = { resultY, resultY + temp * 5, resultY + temp * 16, resultY + temp * 27, resultY + temp * 32,
					resultY + temp * 27, resultY + temp * 16, resultY + temp * 5 };
			int[] yv2 = { x + animateY, x + 11 + animateY, x + 16 + animateY, x + 11 + animateY, x + animateY,
					x - 11 + animateY, x - 16 + animateY, x - 11 + animateY };
			if (dir == 0 || dir == 1) {
				drawPolygon(xv1, yv1, 8, col);
			} else if (dir == 2 || dir == 3) {
				// For vertical directions the arrays are passed swapped, so yv2 gives the x
				// coordinates.
				drawPolygon(yv2, xv2, 8, col);
			}
		} else {
			if (dir == 0) {
				int[] xv1 = { x, x - lenFar, x - lenMid, x - lenNear,x - lenTip, x - lenNear, x - lenMid, x - lenFar };
				int[] yv1 = { y, y + spreadA, y + spreadA, y + spreadB,y, y - spreadB, y - spreadA, y - spreadA };
				drawPolygon(xv1, yv1, 8, col);	
			} else if (dir == 1) {
				int[] xv2 = { x, x + lenFar, x + lenMid, x + lenNear,x + lenTip, x + lenNear, x + lenMid, x + lenFar };
				int[] yv2 = { y, y + spreadA, y + spreadA, y + spreadB,y, y - spreadB, y - spreadA, y - spreadA };
				drawPolygon(xv2, yv2, 8, col);
			} else if (dir == 3) {
				int[] xv3 = { x, x - spreadA, x - spreadA, x - spreadB, x, x + spreadB, x + spreadA, x + spreadA };
				int[] yv3 = { y, y - lenFar, y - lenMid, y - lenNear,y - lenTip, y - lenNear, y - lenMid, y - lenFar };
				drawPolygon(xv3, yv3, 8, col);
			} else if (dir == 2) {
				int xv4[] = { x, x + spreadA, x + spreadA, x + spreadB,x, x - spreadB, x - spreadA, x - spreadA };
				int yv4[] = { y, y + lenFar, y + lenMid, y + lenNear, y + lenTip, y + lenNear, y + lenMid, y + lenFar };
				drawPolygon(xv4, yv4, 8, col);
			} else if (dir == -1) {
				// A closed 16-point shape mirrored left and right of x; spreadC and spreadD are
				// set only for negative n, otherwise 0.
				int xv4[] = { x, x + lenTip, x + lenMid, x + lenNear, x + lenFar, x + lenNear, x + lenMid, x + lenTip,
						x, x - lenTip, x - lenMid, x - lenNear, x - lenFar, x - lenNear, x - lenMid, x - lenTip };
				int yv4[] = { y - spreadA, y - spreadC, y - spreadB, y - spreadD, y, y + spreadD, y + spreadB,
						y + spreadC, y + spreadA, y + spreadC, y + spreadB, y + spreadD, y, y - spreadD, y - spreadB,
						y - spreadC };
				drawPolygon(xv4, yv4, 16, col);
			}

		}

		byte mImage[] = { 0, 1, 3, 4, 5, 10, 11, 13, -1, -2, -4, -5};
		int mimind = -1;
		for (int i = 0; i < mImage.length; i++) {
			if (mImage[i] == n) {
				if (n >= 0) {
					mimind = dir + 4 * i;
				} else {
					mimind = 32 + i - 8;
				}
			}
		}
		if((mimind == 34) && col == -2010188503){
			int marker =  36;
		}
    }
	}

	
	/**
	 * Draws a closed outline, the modulo joining the last point to the first. Every other 4-frame
	 * period the colour is brightened by 30 per channel, capped at 255: 0x102030 becomes 0x2E3E4E.
	 */
	static void drawPolygon(int[] pointsX, int[] pointsY, int points, int color) {
        if((frameCounter/4) % 2 == 0){
		 Renderer.graphics.setColor(color);
        }else{
            int r =  ((color & 0x00ff0000) >> 16) + 30;
			int g =  ((color & 0x0000ff00) >> 8)+ 30;
			int b = (color & 0x000000ff)+ 30;
            if(r > 255){
                r = 255;
            }
            if(g > 255){
                g = 255;
            }
            if(b > 255){
                b = 255;
            }
            int col = (r << 16)+(g << 8)+b;
            Renderer.graphics.setColor(col);
        }
		for (int i = 0; i < points; i++) {
			Renderer.graphics.drawLine(pointsX[i], pointsY[i], pointsX[(i + 1) % points],
					pointsY[(i + 1) % points]);
		}
	}

    static void placeholder(int x, int y, int type){};

    /**
     * Removes rows matching all four values, shifting later rows down so rows 0 to blockCount-1
     * stay contiguous.
     */
    static void removeWall(int x, int y, int left, int top) {
        for (int i = 0; i < blockCount; i++) {
            if (blockTable[i][0] == x && blockTable[i][1] == y &&
                blockTable[i][2] == left && blockTable[i][3] == top) {
                // Remove
                for (int j = i; j < blockCount - 1; j++) {
                    for (int k = 0; k < 6; k++) {
                        blockTable[j][k] = blockTable[j + 1][k];
                    }
                }
                blockCount--;
                // Fix indices
                for (int j = 3; j < enemyLimit; j++) {
                    if (actors2[j] != null && actors2[j].type == 4 && actors2[j].blockIndex > i) {
                        actors2[j].blockIndex--;
                    }
                }
            }
        }
    }
}
