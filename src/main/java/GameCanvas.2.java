import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.media.control.VolumeControl;

public class GameCanvas extends Canvas implements Runnable {

	static short[] activeIds = new short[100];
	static int caseIndex = 0;
	static int byteIndex = 0;
	static int newCount = 0;
	static int waitTimer = 0;
	static short[] animTimers = new short[3];
	static int fadeStep = 6;
	static int currentScene = -1;
	static int playerIndex = 0;
	static int bannerTimer;
	static int bannerShown = 0;
	static short cheatFlag = 0;
	static int[] eventValues = new int[10];
	static short[] eventIds = new short[10];
	static int menuActive = 0;
	static int eventStage = 0;
	static int bigScrollTimer = 0;
	static int smallScrollTimer = 0;
	static int blockCount = 0;
	static int targetIndex = -1;
	static int offsetX = 0;
	static int offsetY = 0;
	static int levelType = 0;
	static int mapCols2;
	static int hitCount;
	int running = 0;
	static int state;
	static int nextState;
	static int previousState;
	static int savedState;
	static int enemyLimit = 120;
	static boolean enemyAlert = false;
	static StringBuffer textBuffer;
	static int bannerAnim = 0;
	static int bannerState;
	static StringBuffer messageBuffer;
	static short[][] blockTable = new short[GameCanvas.blockCapacity][6];
	static byte[][] monsters;
	static byte[][] effects3;
	static byte[] flags = new byte[14];
	static int chargeCount = 0;
	static short targetX = 0;
	static short targetY = 0;
	static boolean active = true;
	static short[][] effectTable = new short[10][5];
	static byte musicSelection = 0;
	static int mapIndex = -1;
	static int volumeLevel = 60;
	private static VolumeControl volumeControl;
	private static boolean musicOn = true;
	public static long frameCounter = 0L;
	static long frameStartTime;
	static long frameEndTime;
	/**
	 * Sized once at class load from enemyLimit, which must stay declared above it. Ids 0 to 2 are
	 * the party, ids 3 up to enemyLimit are enemies, and the rest are other actors.
	 */
	static Actor[] actors2 = new Actor[GameCanvas.enemyLimit + 60];
	private static final Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	private String[] mainMenuItems = { "开  始", "继  续", "帮  助", "音  乐", "退  出" };
	private String[] difficultyItems = { "简  单", "正  常" };
	static byte difficulty2;
	static int menuIndex = 0;
	static byte cursorAnim = 0;
	static int cameraX = 0;
	static int cameraY = 0;

	/**
	 * The canvas is painted once before state 2 and the loop begin.
	 */
	public void run() {
		repaint();
		serviceRepaints();
		state = 2;
		running = 1;
		frameStartTime = System.currentTimeMillis();
		frameEndTime = frameStartTime + 100L;
		while (running != 0) {
			// Scenes run at half the frame rate of normal play.
			if (currentScene >= 0) Engine.frameDelay = 200;
			else Engine.frameDelay = 100;
			frameStartTime = System.currentTimeMillis();
			// frameCounter stands still in states 8 and 9, so spawn and countdown timings keyed to
			// it pause too.
			if ((state != 9) && (state != 8)) frameCounter++;
			// playMusic is called every frame while music is on, except in state 9.
			if ((musicOn) && (mapIndex >= 0) && (state != 9)) playMusic(mapIndex);
			switch (state) {
			case 10:
			case 8:
				mapIndex = 1;
				if (Util.getFlag((byte) 2) == 1) {
					menuIndex -= 1;
					cursorAnim = 0;
					if (menuIndex < 0) menuIndex = mainMenuItems.length - 1;
				}
				if (Util.getFlag((byte) 8) == 1) {
					menuIndex += 1;
					cursorAnim = 0;
					if (menuIndex >= mainMenuItems.length) menuIndex = 0;
				}
				// Only the in-game menu (state 8) can be left with key 13, which resumes
				// nextState.
				if ((Util.getFlag((byte) 13) == 1) && (state == 8)) {
					menuIndex = 0;
					cursorAnim = 0;
					state = nextState;
				}
				if ((Util.getFlag((byte) 12) == 1) || (Util.getFlag((byte) 5) == 1)) {
					switch (menuIndex) {
					case 0:
						// On the title menu, the first item goes through state 100 when save data
						// exists; otherwise it goes straight to the difficulty choice.
						if (state == 10) {
							if (hasSaveData()) {
								state = 100;
							} else {
								levelType = 0;
								state = 14;
							}
						} else {
							state = nextState;
						}
						break;
					case 1:
						// From the in-game menu, this item returns to the title menu.
						if (state == 10) loadGame();
						else state = 10;
						break;
					case 2:
						savedState = state;
						state = 13;
						break;
					case 3:
						savedState = state;
						state = 6;
						break;
					case 4:
						musicOn = false;
						stopMusic();
						running = 0;
						break;
					}
					menuIndex = 0;
					cursorAnim = 0;
				}
				break;
			case 40:
				if (Util.getFlag((byte) 12) == 1) {
					loadGame();
					Util.clearFlags();
				}
				if (Util.getFlag((byte) 13) == 1) {
					state = 10;
					Util.clearFlags();
				}
				break;
			case 14:
				mapIndex = 1;
				if (Util.getFlag((byte) 13) == 1) {
					state = 10;
					menuIndex = 0;
					cursorAnim = 0;
				}
				if (Util.getFlag((byte) 2) == 1) {
					menuIndex -= 1;
					cursorAnim = 0;
					if (menuIndex < 0) menuIndex = difficultyItems.length - 1;
				}
				if (Util.getFlag((byte) 8) == 1) {
					menuIndex += 1;
					cursorAnim = 0;
					if (menuIndex >= difficultyItems.length) menuIndex = 0;
				}
				// The rest of this case runs only on a confirm key.
				if ((Util.getFlag((byte) 12) != 1) && (Util.getFlag((byte) 5) != 1)) break;
				difficulty2 = (byte) menuIndex;
				mapIndex = -1;
				stopMusic();
				messageBuffer = null;
				if (levelType == 0) {
					state = 3;
					bannerAnim = 0;
					menuActive = 1;
					Util.images[28] = null;
				} else {
					resetLevel(levelType);
				}
				menuIndex = 0;
				cursorAnim = 0;
				break;
			case 100:
				if (Util.getFlag((byte) 12) == 1) {
					levelType = 0;
					state = 14;
				}
				if (Util.getFlag((byte) 13) == 1) {
					state = 10;
					Util.clearFlags();
				}
				break;
			case 5:
				if (Util.getFlag((byte) 12) == 1) {
					state = 7;
					musicOn = true;
					Util.clearFlags();
				}
				if (Util.getFlag((byte) 13) == 1) {
					state = 7;
					musicOn = false;
					Util.clearFlags();
				}
				break;
			case 3:
				// The skip key jumps the intro to frame 58, then to 76, clearing any message.
				if ((menuActive == 1) && (Util.getFlag((byte) 10) == 1)) {
					if (bannerAnim < 58) {
						messageBuffer = null;
						bannerAnim = 58;
						if (fadeStep == 0) fadeStep = 1;
					} else if (bannerAnim < 76) {
						messageBuffer = null;
						bannerAnim = 76;
						if (fadeStep == 0) fadeStep = 1;
					}
				}
				if (messageBuffer != null) advanceMessage();
				break;
			case 30:
				// On the first frame of state 30, the level is loaded and saved exactly once.
				if (active) {
					loadLevel(levelType, mapCols2, hitCount, false);
					saveGame(0);
					active = false;
				} else if (messageBuffer != null) {
					advanceMessage();
				} else {
					if ((levelType == 1) && (cheatFlag > 0)) mapIndex = 1;
					else if (levelType == 2) mapIndex = 2;
					else mapIndex = 0;
					enemyAlert = false;
					// cheatFlag drives a scripted wave. While positive it counts up once per frame
					// and spawns units in fixed windows. It opens dialog 85 at 520, and at 1560 it
					// opens dialog 87 and resets to 0.
					if ((cheatFlag > 0) && (messageBuffer == null)) {
						if (cheatFlag == 380) {
							spawnUnit(21, 2, 4, 35, -1, 0);
						}
						if ((cheatFlag % 20 == 0) && (cheatFlag < 460) && (cheatFlag > 150)) {
							spawnUnit(0, 15, 3, 34, 115, 0);
							spawnUnit(0, 15, 10, 34, 115, 0);
						}
						if ((cheatFlag % 15 == 0) && (cheatFlag < 800) && (cheatFlag > 500)) {
							spawnUnit(0, 15, 3, 34, 115, 0);
							spawnUnit(0, 15, 10, 34, 115, 0);
						}
						if ((cheatFlag % 10 == 0) && (cheatFlag < 1100) && (cheatFlag > 830)) {
							// Integer division makes the first argument 0 unless the random value
							// reaches 6, in which case it is 4.
							spawnUnit(Util.randomInRange(0, 6) / 6 * 4, 15, 3, 34, 115, 0);
							spawnUnit(Util.randomInRange(0, 6) / 6 * 4, 15, 10, 34, 115, 0);
						}
						if ((cheatFlag % 10 == 0) && (cheatFlag > 1130) && (cheatFlag < 1500)) {
							spawnUnit(Util.randomInRange(0, 1) * 4, 15, 3, 34, 115, 0);
							spawnUnit(Util.randomInRange(0, 1) * 4, 15, 10, 34, 115, 0);
						}
						cheatFlag = (short) (cheatFlag + 1);
						if (cheatFlag == 520) {
							loadDialog(85, true);
						}
						if (cheatFlag == 1560) {
							loadDialog(87, true);
							removeSpawn(53);
							cheatFlag = 0;
						}
					}
					if ((levelType == 2) || (levelType == 1)) {
						int baseIdx = 139;
						if (levelType == 1) baseIdx = 100;
						for (int slot = 0; slot < 3; slot++) {
							int len = 0;
							if (levelType == 1) len = 11;
							else if (slot == 0) len = 6;
							else if (slot == 1) len = 8;
							else if (slot == 2) len = 5;
							animTimers[slot] = (short) (animTimers[slot] + 1);
							// The outward and return windows are both len*16-12 frames long, so
							// each platform pair ends a cycle where it started. Example, len 6:
							// forward at timer 20..103, back at 124..207, then reset after 208.
							if (animTimers[slot] > len * 16 * 2 + 16) animTimers[slot] = 0;
							if ((animTimers[slot] >= 20) && (animTimers[slot] < len * 16 + 8)) {
								monsters[(baseIdx + slot * 2)][2] = (byte) (monsters[(baseIdx + slot * 2)][2] + 1);
								monsters[(baseIdx + slot * 2 + 1)][2] = (byte) (monsters[(baseIdx + slot * 2 + 1)][2] + 1);
							}
							if ((animTimers[slot] >= len * 16 + 28) && (animTimers[slot] < len * 16 * 2 + 16)) {
								monsters[(baseIdx + slot * 2)][2] = (byte) (monsters[(baseIdx + slot * 2)][2] - 1);
								monsters[(baseIdx + slot * 2 + 1)][2] = (byte) (monsters[(baseIdx + slot * 2 + 1)][2] - 1);
							}
							if ((playerIndex == 0) && (actors2[playerIndex].spriteId - 101 == slot)) {
								// Positions are pixels shifted left by 8. A player riding this
								// platform is pinned to it every frame.
								actors2[playerIndex].xPos = ((monsters[(baseIdx + slot * 2)][1] * 16 + monsters[(baseIdx + slot * 2)][2] + 15) << 8);
								actors2[playerIndex].yPos = ((monsters[(baseIdx + slot * 2)][3] * 16 + monsters[(baseIdx + slot * 2)][4] + 26) << 8);
							}
						}
						// Whenever the pixel offset in [2] passes ±16, it is carried into the tile
						// column in [1], so tile*16+offset stays the same.
						for (int slot = 0; slot < 6; slot++) {
							if (monsters[(baseIdx + slot)][2] < -16) {
								monsters[(baseIdx + slot)][2] += 16;
								monsters[(baseIdx + slot)][1] = (byte) (monsters[(baseIdx + slot)][1] - 1);
							}
							if (monsters[(baseIdx + slot)][2] > 16) {
								monsters[(baseIdx + slot)][2] -= 16;
								monsters[(baseIdx + slot)][1] = (byte) (monsters[(baseIdx + slot)][1] + 1);
							}
						}
					}
					// collect the actors that are on screen: players first, then enemies, then the rest
					caseIndex = 0;
					byteIndex = 0;
					newCount = 0;
					int count = 0;
					// Scanning ids in ascending order is what keeps the three groups contiguous in
					// activeIds.
					for (int idx = 0; idx < actors2.length; idx++) {
						if (actors2[idx] != null) {
							int halfW = 10;
							int halfH = 28;
							if (actors2[idx].type == 4) {
								halfW = 26;
								halfH = 48;
							} else if (actors2[idx].type == 7) {
								halfW = 42;
								halfH = 64;
							}
							// Actors inside the 128x128 view, plus a margin sized by type, count
							// as visible. Mode 4 actors and actor 2 in phase 5 with subMode 1 are
							// kept regardless.
							if ((((actors2[idx].xPos >> 8) - cameraX > -halfW) && ((actors2[idx].xPos >> 8) - cameraX < 128 + halfW) && ((actors2[idx].yPos >> 8) - cameraY > 0) && ((actors2[idx].yPos >> 8) - cameraY < 128 + halfH)) || (actors2[idx].mode == 4) || ((idx == 2) && (actors2[idx].phase == 5) && (actors2[idx].subMode == 1))) {
								activeIds[(count++)] = (short) idx;
								if (idx < 3) caseIndex += 1;
								else if (idx < enemyLimit) byteIndex += 1;
								else newCount += 1;
								actors2[idx].visible = true;
							} else {
								actors2[idx].visible = false;
							}
						}
					}
					// These lines turn the three counts into end offsets. activeIds then holds
					// party ids in [0, caseIndex), enemies in [caseIndex, byteIndex) and the rest
					// up to newCount. Example: 2 party members, 5 enemies and 1 other give 2, 7
					// and 8.
					byteIndex += caseIndex;
					newCount += byteIndex;
					for (int idx = 0; idx < blockCount; idx++) {
						if ((blockTable[idx][0] - cameraX > -blockTable[idx][2]) && (blockTable[idx][0] - cameraX < 128) && (blockTable[idx][1] - cameraY > -blockTable[idx][3]) && (blockTable[idx][1] - cameraY < 128)) {
							blockTable[idx][5] = 1;
						} else {
							blockTable[idx][5] = 0;
						}
					}
					for (int idx = 0; idx < monsters.length; idx++) {
						if (monsters[idx][0] >= 0) {
							int span = frameRects[monsters[idx][5]][0];
							if ((monsters[idx][5] == 0) || (monsters[idx][5] == 4) || (monsters[idx][5] == 9) || ((monsters[idx][5] >= 11) && (monsters[idx][5] <= 19)) || ((monsters[idx][5] >= 29) && (monsters[idx][5] <= 31)) || ((monsters[idx][5] >= 35) && (monsters[idx][5] <= 36))) {
								span += span;
							}
							if ((Math.abs(monsters[idx][1] * 16 + monsters[idx][2] + span / 2 - cameraX - 64) < frameRects[Math.abs(monsters[idx][5])][0] / 2 + 64) && (Math.abs(monsters[idx][3] * 16 + monsters[idx][4] + frameRects[monsters[idx][5]][1] / 2 - cameraY - 64) < frameRects[monsters[idx][5]][1] / 2 + 64)) {
								monsters[idx][0] = 1;
							} else {
								monsters[idx][0] = 0;
							}
						}
					}
					for (int idx = 0; idx < effects3.length; idx++) {
						if (effects3[idx][0] >= 0) {
							// 79 is the 64 px half view plus 15 px, measured from a point 15 px
							// into the effect.
							if ((Math.abs(effects3[idx][1] * 16 + effects3[idx][2] + 15 - cameraX - 64) < 79) && (Math.abs(effects3[idx][3] * 16 + effects3[idx][4] + 15 - cameraY - 64) < 79)) {
								effects3[idx][0] = 1;
							} else {
								effects3[idx][0] = 0;
							}
						}
					}
					// The player falls back to phase 0 and the first pose of its group of 17 once
					// the flag for its phase is clear.
					if ((actors2[playerIndex].phase < 6) && (actors2[playerIndex].subMode == 0) && (flags[actors2[playerIndex].phase] == 0)) {
						actors2[playerIndex].phase = 0;
						actors2[playerIndex].setAnimation(actors2[playerIndex].pose / 17 * 17);
					}
					// Any visible living enemy switches mapIndex to 5.
					for (int idx = 3; idx < enemyLimit; idx++) {
						if ((actors2[idx] != null) && (actors2[idx].visible) && (actors2[idx].health > 0) && (actors2[idx].deathTimer == 0)) {
							mapIndex = 5;
							enemyAlert = true;
							break;
						}
					}
					// flags[11] counts down once every 10 frames, and on reaching 1 actor 2
					// switches to phase 4. Starting from 5, that takes 40 frames.
					if ((actors2[2] != null) && (actors2[2].phase == 11) && (levelType > 0) && (flags[11] > 1) && (frameCounter % 10L == 0L)) {
						flags[11] = (byte) (flags[11] - 1);
						if (flags[11] == 1) {
							actors2[2].phase = 4;
						}
					}
					// A fresh table is made every frame, so updateEffects starts from zeros.
					effectTable = new short[10][5];
					updateEffects();
					// screen shake
					if (bigScrollTimer > 0) {
						// Each group of four frames moves the view 3 px and back again, netting
						// zero. Only a start value that is a multiple of 4 leaves offsetX and
						// offsetY where they began.
						bigScrollTimer -= 1;
						if (bigScrollTimer % 4 == 3) {
							offsetX += 768;
							offsetY += 768;
						}
						if (bigScrollTimer % 4 == 2) {
							offsetY -= 768;
						}
						if (bigScrollTimer % 4 == 1) {
							offsetX -= 768;
							offsetY += 768;
						}
						if (bigScrollTimer % 4 == 0) {
							offsetY -= 768;
						}
					}
					if (smallScrollTimer > 0) {
						// This is the same four-frame pattern at 1 px (256).
						smallScrollTimer -= 1;
						if (smallScrollTimer % 4 == 3) {
							offsetX += 256;
							offsetY += 256;
						}
						if (smallScrollTimer % 4 == 2) {
							offsetY -= 256;
						}
						if (smallScrollTimer % 4 == 1) {
							offsetX -= 256;
							offsetY += 256;
						}
						if (smallScrollTimer % 4 == 0) {
							offsetY -= 256;
						}
					}
					for (int idx = 0; idx < byteIndex; idx++) {
						short actorId = activeIds[idx];
						if ((actors2[actorId] != null) && (actors2[actorId].type != 7) && (actors2[actorId].type != 4)) {
							if ((actorId >= 0) && ((actors2[actorId].pushback > 1) || (actors2[actorId].deathTimer > 0))) {
								actors2[actorId].facing = -1;
							}
							if ((actors2[actorId].type == 0) || (actors2[actorId].type == 1) || (actors2[actorId].type == 3) || (actors2[actorId].type == 5) || (actors2[actorId].type == 6)) {
								if (actors2[actorId].pushback > 1) {
									if ((actorId < 3) && (actors2[playerIndex].parentIndex >= 0) && (actors2[actors2[playerIndex].parentIndex].type == 7)) {
										actors2[actorId].pushback = 0;
									} else {
										if (actors2[actorId].type == 0) actors2[actorId].facing = 1;
										// Pushback is capped at 70 and costs pushback-1 hp in
										// total, but party members lose at most 20 per frame.
										// Example, pushback 50 on a party member: -20, -20, then
										// -9. On an enemy it is -49 at once.
										if (actors2[actorId].pushback > 70) actors2[actorId].pushback = 70;
										if ((actors2[actorId].pushback > 20) && (actorId < 3)) {
											actors2[actorId].pushback -= 20;
											actors2[actorId].hp -= 20;
										} else {
											actors2[actorId].hp -= actors2[actorId].pushback - 1;
											actors2[actorId].pushback = 0;
										}
										if (actors2[actorId].hp < 0) actors2[actorId].hp = 0;
									}
								}
								// A leftover pushback of 1 deals no damage and is cleared.
								if (actors2[actorId].pushback <= 1) actors2[actorId].pushback = 0;
							}
							if ((actors2[actorId].hp <= 0) && (actors2[actorId].deathTimer == 0)) {
								// If any party member falls, the run ends for all three.
								// bannerState 8 then hands the frame to runScript before the
								// camera update.
								if (actorId < 3) {
									bannerState = 8;
									for (int member = 0; member < 3; member++) {
										actors2[member].deathTimer = 1;
										if (actors2[member].type != 0) actors2[member].setType(0);
										actors2[member].setAnimation(69);
										actors2[member].phase = 0;
										flags[0] = 1;
										actors2[member].subMode = 0;
										actors2[member].hp = 0;
									}
								} else if (actors2[actorId].type == 6) {
									bannerState = 8;
									actors2[actorId].deathTimer = 1;
									actors2[actorId].setType(0);
									actors2[actorId].setAnimation(69);
								} else if (actors2[actorId].type == 3) {
									// This jumps the wave counter to 1500, so the closing dialog
									// at 1560 follows 60 counted frames later.
									cheatFlag = 1500;
									actors2[actorId].setAnimation(25);
								} else {
									actors2[actorId].deathTimer = 1;
									actors2[actorId].setAnimation(68);
									if (((levelType == 0) && ((actors2[actorId].spriteId == 2) || (actors2[actorId].spriteId == 13))) || ((levelType == 2) && ((actors2[actorId].spriteId == 0) || (actors2[actorId].spriteId == 1))) || ((levelType == 1) && (actors2[actorId].spriteId == 14))) {
										// Killing one of these sprite ids also removes every type
										// 2 actor with the same spriteId and sets a fixed actor's
										// mode to 6.
										for (int linked = 3; linked < actors2.length; linked++) {
											if ((actors2[linked] != null) && (actors2[linked].type == 2) && (actors2[linked].spriteId == actors2[actorId].spriteId)) {
												if (levelType == 0) {
													if (actors2[linked].spriteId == 2) {
														actors2[20].mode = 6;
														// pose / 5 * 5 rounds down to the first pose of its
														// group of five; for example, 13 becomes 10.
														actors2[20].setAnimation(actors2[20].pose / 5 * 5);
													} else if (actors2[linked].spriteId == 13) {
														actors2[22].mode = 6;
														actors2[22].setAnimation(actors2[22].pose / 5 * 5);
													}
												} else if (levelType == 2) {
													if (actors2[linked].spriteId == 0) {
														actors2[4].mode = 6;
														actors2[4].setAnimation(actors2[4].pose / 5 * 5);
													} else if (actors2[linked].spriteId == 1) {
														actors2[6].mode = 6;
														actors2[6].setAnimation(actors2[6].pose / 5 * 5);
													}
												} else if ((levelType == 1) && (actors2[linked].spriteId == 14)) {
													actors2[50].mode = 6;
													actors2[50].setAnimation(actors2[50].pose / 5 * 5);
												}
												actors2[linked] = null;
											}
										}
									}
								}
							}
							if (actors2[actorId].deathTimer > 0) {
								actors2[actorId].deathTimer += 1;
							}
							// deathTimer counts up from 1 each frame. At 40, enemies that are not
							// type 0 are removed, while party members and type 0 actors raise the
							// banner instead. Nothing happens while a banner is already up.
							if ((actors2[actorId].deathTimer >= 40) && (bannerShown == 0)) {
								if ((actorId >= 3) && (actors2[actorId].type != 0)) {
									actors2[actorId] = null;
								} else {
									bannerShown = 8;
									bannerTimer = 20;
								}
							}
						}
					}
					if (levelType == 1) {
						// Spawns repeat every 60 counted frames, in three batches 20 frames apart.
						if (frameCounter % 60L == 0L) {
							spawnActor(368 + Util.randomInRange(0, 32), 608 + Util.randomInRange(0, 48), 3, false, false);
							spawnActor(656 + Util.randomInRange(0, 48), 560 + Util.randomInRange(0, 64), 3, false, false);
							spawnActor(336 + Util.randomInRange(0, 32), 64 + Util.randomInRange(0, 96), 3, false, false);
						} else if (frameCounter % 60L == 20L) {
							spawnActor(400 + Util.randomInRange(0, 32), 608 + Util.randomInRange(0, 48), 3, false, false);
							spawnActor(656 + Util.randomInRange(0, 48), 624 + Util.randomInRange(0, 64), 3, false, false);
							spawnActor(320 + Util.randomInRange(0, 48), 368 + Util.randomInRange(0, 48), 3, false, false);
							spawnActor(368 + Util.randomInRange(0, 48), 64 + Util.randomInRange(0, 48), 3, false, false);
						} else if (frameCounter % 60L == 40L) {
							spawnActor(656 + Util.randomInRange(0, 48), 688 + Util.randomInRange(0, 80), 3, false, false);
							spawnActor(496 + Util.randomInRange(0, 64), 432 + Util.randomInRange(0, 16), 3, false, false);
							spawnActor(368 + Util.randomInRange(0, 48), 112 + Util.randomInRange(0, 48), 3, false, false);
						}
					}
					// pick a target: the player's own one, else the nearest visible enemy in reach
					targetIndex = -1;
					int found = 0;
					for (int idx = 0; idx < 3; idx++) {
						if ((actors2[idx] != null) && (idx == playerIndex) && (actors2[idx].targetId > 0)) {
							targetIndex = actors2[idx].targetId;
							found = 1;
							break;
						}
					}
					if (found == 0) {
						// The first matching enemy in activeIds becomes the starting target, and
						// the next loop swaps in any nearer one.
						for (int pos = caseIndex; pos < byteIndex; pos++) {
							short actorId = activeIds[pos];
							if ((actors2[actorId] != null) && (actors2[actorId].visible) && (((actors2[actorId].type == 1) && (actors2[actorId].hp > 0)) || (actors2[actorId].mode == 11) || (actors2[actorId].mode == 14)) && ((actors2[actorId].lane == actors2[playerIndex].lane) || (actors2[actorId].lane > 2))) {
								targetIndex = (byte) actorId;
								break;
							}
						}
						for (int pos = caseIndex; pos < byteIndex; pos++) {
							short actorId = activeIds[pos];
							// Only candidates that passed the same tests in the loop above reach
							// the distance term, so targetIndex is already a real index here.
							// Squared distances are compared, so no square root is needed.
							if ((actors2[actorId] != null) && (actors2[actorId].visible) && (actors2[playerIndex] != null) && (((actors2[actorId].type == 1) && (actors2[actorId].hp > 0)) || (actors2[actorId].mode == 11) || (actors2[actorId].mode == 14)) && ((actors2[actorId].lane == actors2[playerIndex].lane) || (actors2[actorId].lane > 2)) && ((actors2[actorId].xPos >> 8) - (actors2[playerIndex].xPos >> 8)) * ((actors2[actorId].xPos >> 8) - (actors2[playerIndex].xPos >> 8)) + ((actors2[actorId].yPos >> 8) - (actors2[playerIndex].yPos >> 8)) * ((actors2[actorId].yPos >> 8) - (actors2[playerIndex].yPos >> 8)) < ((actors2[targetIndex].xPos >> 8) - (actors2[playerIndex].xPos >> 8)) * ((actors2[targetIndex].xPos >> 8) - (actors2[playerIndex].xPos >> 8)) + ((actors2[targetIndex].yPos >> 8) - (actors2[playerIndex].yPos >> 8)) * ((actors2[targetIndex].yPos >> 8) - (actors2[playerIndex].yPos >> 8))) {
								targetIndex = (byte) actorId;
							}
						}
					}
					if (bannerShown == 0) {
						for (int idx = 0; idx < actors2.length; idx++) {
							// During a scene only type 3 actors update. While a message is showing
							// only the party updates, and type 0 actors also need a parentIndex of
							// 1 or less.
							if ((actors2[idx] != null) && ((actors2[idx].visible) || (actors2[idx].type == 2) || (actors2[idx].type == 4) || (actors2[idx].type == 7) || (cheatFlag > 0)) && ((messageBuffer == null) || (idx < 3)) && ((actors2[idx].deathTimer == 0) || ((idx == 0) && (messageBuffer != null))) && ((actors2[idx].type != 0) || (actors2[idx].parentIndex <= 1)) && (((currentScene >= 0) && (actors2[idx].type == 3)) || (currentScene < 0))) {
								actors2[idx].updateStatus();
							}
						}
					}
					// A banner script takes over the rest of the frame, so camera follow is
					// skipped.
					if (bannerState > 0) {
						runScript();
						break;
					}
					// move the camera towards the focused actor
					int focusIndex = playerIndex;
					int tx = 0;
					int ty = 0;
					int focusKind = -1;
					// For actor 2 in phase 5, with subMode 1 or with subMode 2 before chargeCount
					// reaches 8, the camera centres on targetX/targetY instead of on an actor.
					if ((playerIndex == 2) && (actors2[playerIndex].phase == 5) && ((actors2[playerIndex].subMode == 1) || ((actors2[playerIndex].subMode == 2) && (chargeCount < 8)))) {
						focusKind = -2;
						tx = targetX - 64;
						ty = targetY - 64;
					} else if (actors2[playerIndex].type == 5) {
						focusKind = actors2[focusIndex].pose / 3;
					} else if (actors2[focusIndex].pose >= 86) {
						focusKind = -1;
					} else if (actors2[playerIndex].parentIndex > 1) {
						focusIndex = actors2[playerIndex].parentIndex;
						if (actors2[focusIndex].type == 4) focusKind = actors2[focusIndex].pose / 5;
						else if (actors2[focusIndex].type == 7) focusKind = actors2[focusIndex].pose % 16 / 4;
					} else {
						// Poses come in groups of 17. Above 68 the kind is 4, which stops the
						// camera from scrolling.
						focusKind = actors2[focusIndex].pose / 17;
						if (actors2[focusIndex].pose > 68) focusKind = 4;
					}
					// Outside that case, a focus actor that is off screen falls back to plain
					// centring.
					if (((playerIndex != 2) || (actors2[playerIndex].phase != 5) || ((actors2[playerIndex].subMode != 1) && ((actors2[playerIndex].subMode != 2) || (chargeCount >= 8)))) && (!actors2[focusIndex].visible)) focusKind = -1;
					// Each kind places the actor at a different spot in the 128 px view: 95 or 33
					// px from the left for kinds 0 and 1, 42 or 102 px from the top for kinds 2
					// and 3, otherwise at 64 by 81.
					switch (focusKind) {
					case -1:
						tx = (actors2[focusIndex].xPos >> 8) - 64;
						ty = (actors2[focusIndex].yPos >> 8) - 81;
						break;
					case 0:
						tx = (actors2[focusIndex].xPos >> 8) - 95;
						ty = (actors2[focusIndex].yPos >> 8) - 81;
						break;
					case 1:
						tx = (actors2[focusIndex].xPos >> 8) - 33;
						ty = (actors2[focusIndex].yPos >> 8) - 81;
						break;
					case 2:
						tx = (actors2[focusIndex].xPos >> 8) - 64;
						ty = (actors2[focusIndex].yPos >> 8) - 42;
						break;
					case 3:
						tx = (actors2[focusIndex].xPos >> 8) - 64;
						ty = (actors2[focusIndex].yPos >> 8) - 102;
					}
					// Types 4 and 7 use the larger visibility bounds above, and here their target
					// is raised 13 and 25 px.
					if (actors2[focusIndex].type == 4) {
						ty -= 13;
					} else if (actors2[focusIndex].type == 7) {
						ty -= 25;
					}
					int dScrollX = 0;
					int dScrollY = 0;
					// Speeds are in 1/256 px. Within 5 px the camera closes the exact gap, so a 3
					// px gap gives 768. Up to 20 px it moves 4 px per frame, then 8, 16 and 32 px
					// as the gap grows.
					if ((tx > cameraX) && (dScrollX <= 0)) {
						if (tx < cameraX + 5) {
							dScrollX = tx - cameraX << 8;
						} else if ((tx > cameraX + 20) && (tx <= cameraX + 60)) {
							dScrollX = 2048;
						} else if ((tx > cameraX + 60) && (tx <= cameraX + 120)) {
							dScrollX = 4096;
						} else if (tx > cameraX + 120) {
							dScrollX = 8192;
						} else {
							dScrollX = 1024;
						}
					} else if ((tx < cameraX) && (dScrollX >= 0)) {
						if (tx > cameraX - 5) {
							dScrollX = tx - cameraX << 8;
						} else if ((tx < cameraX - 20) && (tx >= cameraX - 60)) {
							dScrollX = -2048;
						} else if ((tx < cameraX - 60) && (tx >= cameraX - 120)) {
							dScrollX = -4096;
						} else if (tx < cameraX - 120) {
							dScrollX = -8192;
						} else {
							dScrollX = -1024;
						}
					}
					// Vertical steps work the same way: an exact snap inside 4 px, then 3 px up to
					// 20, then 7, 16 and 32 px.
					if ((ty > cameraY) && (dScrollY <= 0)) {
						if (ty < cameraY + 4) {
							dScrollY = ty - cameraY << 8;
						} else if ((ty > cameraY + 20) && (ty <= cameraY + 60)) {
							dScrollY = 1792;
						} else if ((ty > cameraY + 60) && (ty <= cameraY + 120)) {
							dScrollY = 4096;
						} else if (ty > cameraY + 120) {
							dScrollY = 8192;
						} else {
							dScrollY = 768;
						}
					} else if ((ty < cameraY) && (dScrollY >= 0)) {
						if (ty > cameraY - 4) {
							dScrollY = ty - cameraY << 8;
						} else if ((ty < cameraY - 20) && (ty >= cameraY - 60)) {
							dScrollY = -1792;
						} else if ((ty < cameraY - 60) && (ty >= cameraY - 120)) {
							dScrollY = -4096;
						} else if (ty < cameraY - 120) {
							dScrollY = -8192;
						} else {
							dScrollY = -768;
						}
					}
					if ((focusKind != 4) && ((dScrollX != 0) || (dScrollY != 0))) scrollView(dScrollX, dScrollY);
				}
				break;
			case 9:
				if (Util.getFlag((byte) 12) == 1) {
					state = previousState;
					Util.clearFlags();
				}
				break;
			case 13:
				mapIndex = 1;
				if (Util.getFlag((byte) 13) == 1) {
					state = savedState;
					Util.helpPage = 0;
				} else if (Util.getFlag((byte) 2) == 1) {
					if (Util.helpPage > 0) Util.helpPage -= 1;
				} else if (Util.getFlag((byte) 8) == 1) {
					// helpPage may reach Util.stepCount itself.
					if (Util.helpPage < Util.stepCount) Util.helpPage += 1;
				}
				break;
			case 6:
				mapIndex = 1;
				if (Util.getFlag((byte) 13) == 1) {
					state = savedState;
				} else if (Util.getFlag((byte) 6) == 1) {
					if (musicSelection == 0) {
						musicOn = (!musicOn);
						if (!musicOn) stopMusic();
					} else if (volumeLevel < 100) {
						volumeLevel += 10;
						if (volumeControl != null) {
							// A volume of 10 is sent as 15; the other steps of 0..100 pass through
							// unchanged.
							if (volumeLevel == 10) volumeControl.setLevel(15);
							else volumeControl.setLevel(volumeLevel);
						}
					}
				} else if (Util.getFlag((byte) 4) == 1) {
					if (musicSelection == 0) {
						musicOn = (!musicOn);
						if (!musicOn) stopMusic();
					} else if (volumeLevel > 0) {
						volumeLevel -= 10;
						if (volumeControl != null) {
							if (volumeLevel == 10) volumeControl.setLevel(15);
							else volumeControl.setLevel(volumeLevel);
						}
					}
				} else if ((Util.getFlag((byte) 2) == 1) || (Util.getFlag((byte) 8) == 1)) {
					musicSelection = (byte) (1 - musicSelection);
				} else if ((Util.getFlag((byte) 5) == 1) && (musicSelection == 0)) {
					musicOn = (!musicOn);
					if (!musicOn) stopMusic();
				}
				break;
			case 16:
				mapIndex = 1;
				if (Util.getFlag((byte) 13) == 1) state = savedState;
				break;
			case 7:
				mapIndex = 1;
				if (Util.getFlag((byte) 12) == 1) {
					state = 10;
					Util.images[0] = null;
					Util.images[17] = null;
					Util.images[16] = null;
				}
				break;
			case 1:
				updateLoading();
				break;
			default:
				break;
			}
			advanceKeys();
			repaint();
			serviceRepaints();
			frameEndTime = System.currentTimeMillis();
			// The loop sleeps only for what is left of the budget. With frameDelay 100 and a 30 ms
			// frame, it sleeps 70 ms; a frame that runs over does not sleep.
			if (frameEndTime - frameStartTime < Engine.frameDelay) try {
				Thread.sleep(Engine.frameDelay - frameEndTime + frameStartTime);
			} catch (InterruptedException localInterruptedException) {
			}
		}
		Game.midlet.notifyDestroyed();
		Game.midlet.destroyApp(true);
	}
}
