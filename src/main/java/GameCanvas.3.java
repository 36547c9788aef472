import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 主要游戏界面
 */
public class GameCanvas extends Canvas implements Runnable
{
	static int limit=0;
	static int buffer=0;
	static int count1=0;
	static short times[]=new short[3];
	/**
	 * Reused by several screens: scan line heights in the intro, row offsets in the ending, and
	 * the slide offset in state 40.
	 */
	static int items[]=new int[35];
	static int animFlag=0;
	static int time2=500;
	static int[] comboLevels=new int[]{0,0,0};
	static int comboTicks=0;
	static int scene=-1;
	static int actorIndex=0;
	static int bgValue;
	static int tryCount=0;
	static int bulletStates[]=new int[10];
	static int introMode=0;
	static int counter=0;
	static int time1=0;
	static int bannerID=0;
	static int enterX=-1;
	static int cameraX=0;
	static int cameraY=0;
	static int startTick=0;
	static int levelType=0;
	static int mapCols2;
	static int hitCount;
	int blurOffset=0;
	static int State;
	static int[] rect=new int[2];
	static boolean isDead=false;
	static StringBuffer bubble2;
	static int buttonAnim=0;
	static StringBuffer bubble;
	static int bgAnim=0;
	static short currX=0;
	static short currY=0;
	static boolean effectVisible=true;
	static short endX=0;
	static short endY=0;
	static short meleeIcon=0;
	static short meleeFrame=0;
	static boolean enemyActive=true;
	/**
	 * Each entry holds start x, start y, end x, end y and direction.
	 */
	static short hudBoxs[][]=new short[10][5];
	
	public static final String[] menu3Items= new String[]{
									   "示例无线代理发行",
									   "客服电话：",
	                                   "000-00000000",
	                                   "客服email：",
	                                   "support@service.example",
	                                   "©Studio2007",
	                                   };
	static byte pos2=0;
	static int volume=60;//音量
	
    /**
	 * RMS 存储
	 */
	private static RecordStore store;
	private static int picWidth;
	private static int picHeight;
	private static int startY2;
	private static int startY;
	private static int startX;
	private static int startingRadius;
	private static int[] results=new int[16];
	private static int[] distances=new int[16];
	//声音默认开启
	private static boolean soundOn = true;
	
	public static byte introIndex = 0;
	
	public static Image[] animImageTable = new Image[3];

	public static long totalTick=0;
	static Actor[] foeTable =new Actor[GameCanvas.AnimLimit+60];
	
    private static final Font font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
	
	// 菜单列表
	private String[] menu1Items = {"开  始", "继  续","帮  助","音  乐","退  出"};
	private String[] menu2Items = {"简  单","正  常"};
	/**
	 * This position is shared by the main menu and the difficulty menu.
	 */
	static int menu1Pos = 0;//菜单当前所在栏
	static byte menu1Cursor = 0;//菜单栏坐标
	static int cameraXTemp = 0; //屏幕x坐标
    static int cameraYTemp=0;
	
	protected void paint(Graphics g) {
		g.setFont(font);
		Renderer.graphics=g;
		// 128x149 is the full drawing area used by every screen.
		g.setClip(0,0,128,149);
		switch (State) 
		{
			case 1:
				paintLoading(g);
				break;
			case 2:
	            try {
	                // The first image is loaded at frame 0 and the second at frame 10, so each
	                // shows for 10 frames. A failed load is ignored.
	                if (introIndex == 0) 
	                {
	                    animImageTable[0] = Image.createImage("/pic/t0.png");
	                } 
	                else if (introIndex == 10) 
	                {
	                    animImageTable[0] = Image.createImage("/pic/t1.png");
	                }
	            } catch (Exception e) 
	            {
	            }
	            g.setColor(0xffffff);
	            g.fillRect(0, 0, 128, 149);
	            
	            // Anchor 20 is TOP|LEFT.
	            g.drawImage(animImageTable[0], 0, 16,20);
	            introIndex++;
	            // After 20 frames the intro switches to the loading screen and seeds its random
	            // points.
	            if (introIndex >= 20) {
	                animImageTable[0] = null;
	                State = 1;
	                startY2 = 74;
	                startY = 49;
	                int j=12;
	                for (int i = 0; i < j; i++) {
	                    results[i] = (short) Renderer.randomInRange(0, 128);
	                    distances[i] = (short) Renderer.randomInRange(0, 149);
	                }
	                j=16;
	                // The last four points are redrawn until y is at least startY2 (74), within
	                // 0..startY*2 (98). If startY2 is raised past what that range can return, this
	                // loop never ends.
	                for(int i=12;i< j;i++){
	                	results[i]=(short) Renderer.randomInRange(0, 128);
	                	distances[i]=(short) Renderer.randomInRange(0, startY*2);
	                	if(distances[i]<startY2){
	                		i--;
	                	}
	                }
	                try {
	                    animImageTable[1] = Image.createImage("/pic/t2.png");
	                    picWidth = (animImageTable[1].getWidth());
	                    // Only half the image height is used as picHeight.
	                    picHeight = (animImageTable[1].getHeight() / 2);
	                    // Centres the image horizontally. A width of 100 gives startX 14.
	                    startX = (128 - picWidth) / 2;
	                    startingRadius = picWidth - 4;
	                } catch (Exception ex) {
	                    ex.printStackTrace();
	                }
	            }
	            
	            break;
	        case 3: {

	            if (introMode == 1) {
	    
	                if (buttonAnim == 0) {
	                    // On the first intro frame, every cached image and the sprite are dropped
	                    // before the intro images are loaded.
	                    for (int i = 0; i < Renderer.images.length; i++) {
	                        Renderer.images[i] = null;
	                    }
	                    Renderer.spriteImage = null;
	                }
					Renderer.loadImage(25);
					Renderer.loadImage(26);
					Renderer.loadImage(27);
					Renderer.loadImage(28);
					
                    if (buttonAnim < 58) {
                        g.drawImage(Renderer.images[25], 0, -5, 0);
                        g.setColor(0x3d4059);
                    }
                    g.setColor(0x505050);
                    if (buttonAnim < 12) {
                        g.setClip(12, 33, 104,94);
                        g.fillRect(0, 0, 128, 149);
                        for (int i = 0; i < items.length; i++) {
	    				//每个战机位置随机，每次不同
                            items[i] = Renderer.randomInRange(38 + 91 * i / items.length, 38 + 91 * (i + 1) / items.length);
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int j = 0; j < 4; j++) {
                                // Four copies 48 px apart, starting at an offset of -20..10, span
                                // the full 128 px width.
                                g.drawImage(Renderer.images[26], offsetX + 48 * j, items[i] - 5, 0);
                            }
                        }
                    }else if (buttonAnim == 12) {
                        g.fillRect(12, 33, 104,94);
                    }
                    else if (buttonAnim == 13) {
                        g.fillRect(12, 33, 104,94);
                        g.setColor(0x888888);
                        g.fillRect(34, 80, 60, 1);
                        g.fillRect(64, 60, 1, 40);
                        g.setColor(0xbbbbbb);
                        g.fillRect(44, 80, 40, 1);
                        g.fillRect(64, 66, 1, 28);
                        g.setColor(0xffffff);
                        g.fillRect(54, 80, 20, 1);
                        g.fillRect(64, 72, 1, 16);
                        g.fillRect(63, 79, 3, 3);
                    }
                    else if (buttonAnim == 14) {
                        g.fillRect(12, 33, 34,94);
                        g.fillRect(82, 33, 34,94);
                    }
                    else if (buttonAnim == 15) {
                        g.fillRect(12, 33, 17,94);
                        g.fillRect(99, 33, 17,94);
					
                    }
                    else if (buttonAnim < 40) {
                        g.setClip(12, 33, 104,94);
                        // Frames 28 and 35 start loading and skip one extra step, so each is drawn
                        // only once.
                        if(buttonAnim==28) 
                           {
                        	   Loading(0, true);
                        	   buttonAnim++;
                        	   }
						
                        if(buttonAnim==35) {
                        	   Loading(1, true);
                        	   buttonAnim++;
                           }
                        
                        if (bubble != null) {
                            Renderer.drawMessageBar();
                        }
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int i = 0; i < 4; i++) {
                                g.drawImage(Renderer.images[26], offsetX + 48 * i, items[0] - 5, 0);
                            }

                        // Scrolls 2 px per frame and wraps from past 132 back to the band top at
                        // 38.
                        items[0] += 2;
                        if (items[0] > 132) {
                            items[0] = 38;
                        }
                    } 
                    else if (buttonAnim == 40) {
                        g.fillRect(12, 33, 17,94);
                        g.fillRect(99, 33, 17,94);
                    }else if (buttonAnim == 41) {
                        g.fillRect(12, 33, 34,94);
                        g.fillRect(82, 33, 34,94);
                    }
                    else if (buttonAnim == 42) {
                        g.fillRect(12, 33, 104,94);
                        g.setColor(0x888888);
                        g.fillRect(34, 80, 60, 1);
                        g.fillRect(64, 60, 1, 40);
                        g.setColor(0xbbbbbb);
                        g.fillRect(44, 80, 40, 1);
                        g.fillRect(64, 66, 1, 28);
                        g.setColor(0xffffff);
                        g.fillRect(54, 80, 20, 1);
                        g.fillRect(64, 72, 1, 16);
                        g.fillRect(63, 79, 3, 3);
                    }
                    else if (buttonAnim == 43) {
                        g.fillRect(12, 33, 104,94);
                    }else if (buttonAnim < 58) {
                        g.setClip(12, 33, 104,94);
                        g.fillRect(0, 0, 128, 149);
                        for (int i = 0; i < items.length; i++) {
                            items[i] = Renderer.randomInRange(38 + 91 * i / items.length, 38 + 91 * (i + 1) / items.length);
                            int offsetX = Renderer.randomInRange(-20, 10);
                            for (int j = 0; j < 4; j++) {
                                g.drawImage(Renderer.images[26], offsetX + 48 * j, items[i] - 5, 0);
                            }
                        }
                    } else {
                        for (int i = 0; i < 10; i++) {
                            if (buttonAnim == 58) {
                                items[i] = Renderer.randomInRange(-192, 0);
                            }
                            g.drawImage(Renderer.images[27], items[i], 16 * i, 0);
                            g.drawImage(Renderer.images[27], items[i] + 192, 16 * i, 0);

                            // Each row scrolls left 50 px per frame and wraps inside -192..0. The
                            // tile is drawn twice, 192 apart, so the row stays covered. For
                            // example, -180 becomes -230, which wraps to -38.
                            items[i] -= 50;
                            if (items[i] < -192) {
                                items[i] += 192;
                            }
                        }
                        Renderer.drawCachedImage((byte) 28,  20, 30,  0, 0, 55, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  72, 30,  58, 0, 14, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  40, 65,  0, 0, 55, 19);
                       
                        Renderer.drawCachedImage((byte) 28,  92, 65,  58, 0, 14, 19);
                        
                        Renderer.drawCachedImage((byte) 28,  33, 90,  0, 0, 55, 19);
                      
                        Renderer.drawCachedImage((byte) 28,  85, 90,  58, 0, 14, 19);
                        
                        if (buttonAnim == 70) {
                        	Loading(2, true);
                        	buttonAnim++;
                        } 
                        if (bubble != null) {
                            Renderer.drawMessageBar();
                        }
                        
                        if (buttonAnim == 76) {
						//松开资源
                            Renderer.images[25] = null;
                            Renderer.images[26] = null;
                            Renderer.images[27] = null;
                            resetLevel(0);
                            buttonAnim = 0;
                        }
                    }

                    // Blinks three ticks visible, three hidden.
                    if (totalTick / 3 % 2 == 0) {
                        g.setClip(0, 0, 128, 149);
                        g.setColor(0xffffff);
                        g.drawString("按＊键跳过", 3, 3, 4 | 0x10);
                    }
                } else if (introMode == 2) {
               
                    Renderer.loadImage(18);
                   	Renderer.loadImage(20);
				
                    g.drawImage(Renderer.images[18], 0, 0, 0);
				
                    // foeTable[0] must be set for the whole of intro mode 2. Its frame rises every
                    // other tick, up to 18.
                    foeTable[0].update(0, 0);
                    if (totalTick % 2 == 0) {
                        if (foeTable[0].curFrame<18) {
                            foeTable[0].curFrame++;
                        }
                    }
				
                    if (buttonAnim == 30) {
                      Loading(93, true);
                    }
					
                   
                    g.setClip(0, 0, 128, 149);
                    if(((buttonAnim >= 30) && (buttonAnim < 80)) || ((buttonAnim >= 90) && (buttonAnim < 140)) || ((buttonAnim >= 150) && (buttonAnim < 200)))
            		{

                	int color1=0;
            		int color2=0;
                	int actionTime=0;
                	int pos=0;
            		
                	if((buttonAnim >= 30) && (buttonAnim < 80)) //添加字符1
                	{
                		actionTime=30;
                		pos=0;
                		}
                	else if((buttonAnim >= 90) && (buttonAnim < 140)) //添加字符2
                	{
                		actionTime=90;
                		pos=1;
                		}
                	else if((buttonAnim >= 150) && (buttonAnim < 200)) //添加字符3
                	{
                		actionTime=150;
                		pos=2;
                		}
               		
            		// Fades over 10 frames, holds for 30, then fades out over 10. With k from 0 to
            		// 10, every channel stays within 0..250 and never carries into its neighbour.
            		// For example, at k=9 color1 is (235,232,240) and color2 is (10,7,15).
            		if((buttonAnim >= actionTime) && (buttonAnim < (actionTime+10)))
            		{
            			color1=((100+15*(buttonAnim-actionTime))<<16) + ((70+18*(buttonAnim-actionTime))<<8) + (150+10*(buttonAnim-actionTime));
            			color2=((100-10*(buttonAnim-actionTime))<<16) + ((70-7*(buttonAnim-actionTime))<<8) + (150-15*(buttonAnim-actionTime));
            		    }
            		if((buttonAnim >= actionTime+10) && (buttonAnim < actionTime+40))
            		{
            			color1=0xffffff;
            			color2=0x000000;
            		}
            		if((buttonAnim >= actionTime+40) && (buttonAnim < actionTime+50))
            		{
            			// The fade-out counts k down from 10 to 1 and mirrors the fade-in.
            			color1=((100+15*(actionTime+50-buttonAnim))<<16) + ((70+18*(actionTime+50-buttonAnim))<<8) + (150+10*(actionTime+50-buttonAnim));
            			color2=((100-10*(actionTime+50-buttonAnim))<<16) + ((70-7*(actionTime+50-buttonAnim))<<8) + (150-15*(actionTime+50-buttonAnim));
            	       }
            			
					for(int i=0;i<3;i++){
            				drawOutlinedText( Renderer.graphics, bubble.toString().substring(8*i + 24*pos, 8 * (i+1) + 24*pos), 4, 53+16*i, color2, color1, 0);		
            			}
            		}
                    if (bubble != null) {
                    	buttonAnim++;
                    }
                    // Black bars grow 6 px per frame from the top and bottom over frames 215..229.
                    if(buttonAnim >=215 && buttonAnim<230){
                    	  g.setColor(0x000000);
                    	  g.fillRect(0,0,128, 6*(buttonAnim-215));
                    	  g.fillRect(0,160-6*(buttonAnim-215) , 128, 6*(buttonAnim-215));
                      }
                    // Intro images and the actor are released before switching to the main menu
                    // state.
                    if(buttonAnim == 229){
					  Renderer.images[18] = null;
					  Renderer.images[20] = null;
					  foeTable[0] = null;	
                      State = 10;
                      }
                    							
                	}
                if (bubble == null) {
                    buttonAnim++;
                }
                break;
            }
            case 5:
                drawIntro();
                g.setClip(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("是否打开音乐？", 64, 50, 1 | 16);
                g.drawString("否", 3, 132, 4 | 16);
                g.drawString("是", 111, 132, 4 | 16);
                break;
		    case 6:
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("音  乐", 64, 12, 1 | 16);
                if (soundOn) {
                    g.drawString("开  启", 64, 50, 1 | 16);
                } else {
                    g.drawString("关  闭", 64, 50, 1 | 16);
                }
                g.setColor(0Xa5a3a3);
                g.fillRect(13, 80, 101, 18);
                g.setColor(0Xd8d1d1);
                g.drawLine(12, 79, 115, 79);
                g.drawLine(12, 80, 12, 98);
                g.setColor(0X454545);
                g.drawLine(12, 99, 115, 99);
                g.drawLine(115, 80, 115, 98);
                // Cell i is lit when volume is at least (i+1)*10, so a volume of 60 lights six
                // cells.
                for (int i=0;i<10;i++) {
                    if(volume >= (i+1)*10){
                        g.setColor(0Xaa0000);
                    }
					else{
                        g.setColor(0x1b2c24);
                    }
                    g.fillRect(14+10*i, 81, 9, 16);
                }

                // pos2 0 marks the on/off line and pos2 1 marks the volume bar.
                if (pos2 == 0) {
                    Renderer.drawArrow(g,36, 56, 2, 0Xffff0000);
                    Renderer.drawArrow(g,92, 56, 3, 0Xffff0000);
                } else if (pos2 == 1) {
                    Renderer.drawArrow(g,4, 86, 2, 0Xffff0000);
                    Renderer.drawArrow(g,122, 86, 3, 0Xffff0000);
                }
                break;
            case 7:
                drawIntro();
                if (totalTick / 2 % 2 == 0) {
                    g.setClip(0, 0, 128, 149);
                    g.setColor(0xffffff);
                    g.drawString("按右软键[Player01分享]", 64, 130, 1 | 16);
                }
                break;
            // State 8 falls through to the state 10 menu on purpose, relabelling the first two
            // entries.
            case 8:

            case 10: {
                Renderer.loadImage(3);
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0x183028);
                g.fillRect(5, 0, 1, 149);
                g.setColor(0x6eaf9b);
                g.fillRect(6, 0, 1, 149);
                g.setColor(0x97e3cd);
                g.fillRect(7, 0, 1, 149);
                g.setColor(0x215140);
                g.fillRect(8, 0, 1, 149);
                for (int i = 0; i < menu1Items.length; i++) {
                    if (menu1Pos == i) {
                        Renderer.drawCachedImage((byte) 3, 4, 4 + 30 * i,  0, 0, 8, 22);
                        Renderer.drawCachedImage((byte) 3, 12 + menu1Cursor * 3, 4 + 30 * i,  8, 0, 79, 22);
                        for (int j = 0; j < menu1Cursor; j++) {
                            Renderer.drawCachedImage((byte) 3, 12 + j * 3, 4 + 30 * i,  9, 0, 3, 22);
                        }
                    } else {
                        Renderer.drawCachedImage((byte) 3, 4, 4 + 30 * i,  0, 0, 87, 22);
                    }

                    String lab = menu1Items[i];
                    if (State == 8) {
                        if (i == 0) {
                            lab = "返  回";
                        }
                        if (i == 1) {
                            lab = "菜  单";
                        }

                    }
                    g.setClip(0, 0, 128, 149);
                    if (menu1Pos == i) {
                        drawOutlinedText( g, lab, 12 + menu1Cursor * 3 + 25, 3 + 30 * i + 5, 0xffff, 0, 0);
                    } else {
                        g.setColor(0X000000);
                        g.drawString(lab, 37, 3 + 30 * i + 5, 0);
                    }
                    // The cursor is raised inside the item loop, so it advances once per item,
                    // capped at 7. With five items it reaches 7 in two paints. The selected bar
                    // then sits 21 px to the right.
                    if (menu1Cursor < 7) {
                        menu1Cursor++;
                    }
                }
            }
            break;
            case 9: {
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("游戏暂停...", 64, 40, 1 | 16);
                g.drawString("按右软键返回", 64, 70, 1 | 16);
            }
            break;
            case 13:
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("帮  助", 64, 15, 1 | 16);

				// Seven lines per page. helpLines needs at least (page+1)*7 entries.
				for (int i=0;i<7;i++)
					g.drawString(helpLines[Renderer.unusedOffset * 7 + i], 4, 30+i*15, 0);
				
                break;
            case 14: {
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0x183028);
                g.fillRect(5, 0, 1, 149);
                g.setColor(0x6eaf9b);
                g.fillRect(6, 0, 1, 149);
                g.setColor(0x97e3cd);
                g.fillRect(7, 0, 1, 149);
                g.setColor(0x215140);
                g.fillRect(8, 0, 1, 149);

                for (int i = 0; i < menu2Items.length; i++) {

                    if (menu1Pos == i) {
                        Renderer.drawCachedImage((byte) 3, 4, 35 + 50 * i, 0, 0, 8, 22);
                        Renderer.drawCachedImage((byte) 3, 12 + menu1Cursor * 3, 35 + 50 * i,  8, 0, 79, 22);
                        for (int j = 0; j < menu1Cursor; j++) {
                            Renderer.drawCachedImage((byte) 3, 12 + j * 3, 35 + 50 * i,  9, 0, 3, 22);
                        }
                    } else {
                        Renderer.drawCachedImage((byte) 3, 4, 35 + 50 * i,  0, 0, 87, 22);
                    }

                    String lab = menu2Items[i];
                    g.setClip(0, 0, 128, 149);
                    if (menu1Pos == i) {
                        drawOutlinedText( g, lab, 12 + menu1Cursor * 3 + 25, 35 + 50 * i + 4, 0xffff, 0, 0);
                    } else {
                        g.setColor(0X000000);
                        g.drawString(lab, 37, 35 + 50 * i + 4, 0);
                    }
                    if (menu1Cursor < 7) {
                        menu1Cursor++;
                    }
                }


            }

            break;
				case 16:
                g.setColor(0x1b2c24);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("关  于", 64, 12, 1 | 16);
                
				for (int i=0;i< menu3Items.length;i++) {
					g.drawString(menu3Items[i], 64, 43+i*20, 1| 16);
				}
    		        
			    break;
			case 30: {
					if((!enemyActive)&&(Renderer.spriteImage != null)){
						
						Renderer.images[17] = null;
						//各个图片的加载
						try {
							if(levelType == 0){
								if(scene < 0){
					            	ByteConstants.limit = 100;
					            	Renderer.images[9] = null;
									if(Renderer.images[6] == null){
										loadData(6);
									}		
								}
								else{
									ByteConstants.limit = 200;
									Renderer.images[6] = null;
									if(Renderer.images[9] == null){
										loadData(9);
									}		
								} 
							}

							if(bubble != null) {
								Renderer.images[7] = null;
								for(int i = 29; i < 34; i++) {
									// Keeps only banner image bannerID+29. bannerID 5 would map
									// past the 29..33 range, so it reuses image 29. The other
									// banners are released before loading, so only one is held at
									// a time.
									if((bannerID + 29 != i)&&
										(!( (bannerID == 5 ) && (i == 29) ) )) {
									    Renderer.images[i] = null;
									    }
								}
								for(int i = 29; i < 34; i++) {
									if((bannerID + 29 == i)||
										((bannerID == 5) && (i == 29))) {
										Renderer.loadImage(i);
									}
								}
							} else {
								for(int i = 29; i < 34; i++) {
									Renderer.images[i] = null;
								}
								Renderer.loadImage(7);
							}
								
								
								//to make zoom , extra memory needed
							if(((foeTable[actorIndex].state > 0) && (foeTable[actorIndex].status == 5))) {
								// The 30x30 and 60x60 images exist only while the selected actor
								// is active with status 5, and they are dropped otherwise. The
								// zoom block further down draws into overlayImage under the same
								// status check, so these images must be created first in this
								// paint.
								if(Renderer.overlayImage == null) {
                                    Renderer.overlayImage = Image.createImage(30, 30);
                                    }
								if(Renderer.bannerImage == null) {
								    Renderer.bannerImage = Image.createImage(60, 60);
								    }
							} else {
								    Renderer.overlayImage = null;
								    Renderer.bannerImage = null;
							}
								
							if(levelType == 1)
							{
								for(int i = 59; i < 75; i++) {
								    Renderer.loadImage(i);
								    }
								for(int i = 80; i < 86; i++) {
					            	Renderer.loadImage(i);
					            }
							} else {
								
								for(int i = 38; i < 59; i++) {
									Renderer.loadImage(i);
									}
								for(int i = 75; i < 80; i++) {
									Renderer.loadImage(i);
									}
							}
						} catch (Exception ex) {
							// If any load fails, every level image from 38 to 85 is dropped and
							// the frame is still drawn.
							for (int i = 38; i < 86; i++) {
								Renderer.images[i] = null;
							}
						}

						for(int i=0; i<foeTable.length; i++) {
							//释放foeTable
							if((foeTable[i] != null)&&
								(foeTable[i].sprite == null)) 
								foeTable[i] = null;
						}
						
						// Converts the fixed-point camera into a pixel offset that is subtracted
						// from world coordinates. For example, mapCols2=3 and cameraX=512 give
						// 48-2+16=62.
						cameraXTemp = (mapCols2 * 16) - (cameraX >> 8) + 16;
						cameraYTemp = (hitCount * 16) - (cameraY >> 8) + 16;
						//渲染游戏画面
						renderFrame();

						if(foeTable[actorIndex].state > 0) {
							if(foeTable[actorIndex].status == 3) {
								if(effectVisible) {
									Renderer.drawCachedImage((byte) 7, currX - cameraXTemp, currY - cameraYTemp, 103, 10, 11, 11);
								} else {
									Renderer.drawCachedImage((byte) 7, currX - cameraXTemp, currY - cameraYTemp, 103, 22, 11, 11);
								}
								if(foeTable[actorIndex].state == 2)
								{
									// This is an arc height table with 14 entries, indexed by
									// bgAnim 0..13 and peaking at 21 mid-flight. The hit at bgAnim
									// 14 clears the state, so d is never read past index 13.
									byte d[] = {0,6,11,15,18,20,21,21,20,18,15,11,6,0};

									// Linear interpolation over 13 steps. For example,
									// meleeIcon=10, endX=36 and bgAnim=6 give 10+26*6/13=22.
									currX = (short)(meleeIcon + (endX - meleeIcon)*bgAnim/13);
									currY = (short)(meleeFrame + (endY - meleeFrame)*bgAnim/13 - d[bgAnim]);
									bgAnim++ ;
									
									// 命中判断：
									if(bgAnim == 14) {
										foeTable[actorIndex].state = 0;
										addEffect(currX + 6, currY + 6, 35, 60, true, -2);
										spawnActor(currX + 6, currY + 6, 1, true, false);
									}
								}
							} else if (foeTable[actorIndex].status == 5) {
								// The zoom is drawn during state 1 after bgAnim 6, and during
								// state 2 before bgAnim 10.
								if(((foeTable[actorIndex].state == 1) &&
										(bgAnim > 6)) ||
									((foeTable[actorIndex].state == 2) &&
										(bgAnim < 10))) {
									if (checkHit(foeTable[actorIndex].posX >> 8, foeTable[actorIndex].posY >> 8,
												currX, currY, 0, 7, foeTable[actorIndex].box, 0, 0) != 2){
								        effectVisible = false;
								    } else {
								        effectVisible = true;
								        }
								    // Renderer.graphics is pointed at the off-screen overlay so
								    // that renderFrame and drawMinimap draw there. It must be set
								    // back to g before any further screen drawing.
								    Renderer.graphics = Renderer.overlayImage.getGraphics();
								    int midX = currX - 15 - cameraXTemp, midY = currY - 15 - cameraYTemp;
								    cameraX -= (midX << 8);
								    cameraY -= (midY << 8);
								    cameraXTemp = (mapCols2 * 16) - (cameraX >> 8) + 16;
								    cameraYTemp = (hitCount * 16) - (cameraY >> 8) + 16;
									//渲染游戏画面
									renderFrame();
									
									drawMinimap();
									
								    Renderer.graphics = g;
								    Renderer.graphics.setClip(0, 0, 128, 149);

								    Renderer.graphics.drawImage(Renderer.bannerImage, currX - 30 - cameraXTemp + midX, currY - 30 - cameraYTemp + midY, 0);
								    // The frame is built from four 44x39 quadrants, making an
								    // 88x78 box. It starts 14 px left of and 9 px above the 60x60
								    // banner, so it overhangs each side by 14 px horizontally and
								    // 9 px vertically.
								    Renderer.drawCachedImage((byte) 36, currX - 30 - cameraXTemp + midX - 14, currY - 30 - cameraYTemp + midY - 9, 0, 0, 44, 39);
								    Renderer.drawCachedRegion(currX - 30 - cameraXTemp + midX - 14 + 44, currY - 30 - cameraYTemp + midY - 9, 0, 0, 44, 39, 1, 36);
								    Renderer.drawCachedRegion(currX - 30 - cameraXTemp + midX - 14, currY - 30 - cameraYTemp + midY - 9+ 39, 0, 0, 44, 39, 2, 36);
								    Renderer.drawCachedRegion(currX - 30 - cameraXTemp + midX - 14+ 44, currY - 30 - cameraYTemp + midY - 9 + 39, 0, 0, 44, 39, 3, 36);
								    cameraX += (midX << 8);
								    cameraY += (midY << 8);
								    cameraXTemp = (mapCols2 * 16) - (cameraX >> 8) + 16;
								    cameraYTemp = (hitCount * 16) - (cameraY >> 8) + 16;
								}
								// bgAnim stops at 20.
								if(bgAnim < 20)
									bgAnim++;
								// Once state 2 reaches bgAnim 20, the effect ends and the actor's
								// frame snaps to the start of its 17-frame group. For example,
								// frame 40 becomes 34.
								if((foeTable[actorIndex].state == 2) && (bgAnim == 20)){
								    foeTable[actorIndex].state = 0;
								    foeTable[actorIndex].setFrame((foeTable[actorIndex].frame/17)*17);
								}
							}
						}

						for(int i = 0; i < 10; i++) {
							if(bulletStates[i] > 0) {
								updateBullet(i);
							}
						}
						
						// An entry counts as active only when both start coordinates are nonzero.
						// Index 4 holds the direction 0..3, and 2..3 hold the end point. After
						// this loop the clip may be left as a narrow strip, so later drawing
						// resets it.
						for(int i = 0; i < 10; i++) {
							if(((hudBoxs[i][0] != 0))&&
								((hudBoxs[i][1] != 0))) {
								
								if (totalTick % 2 == 0)
								{
									int vObvCache = 0;
									int vObvCache2 = 0;
									// Offsets the icon by direction: 0 gives -14 x, 1 gives +14 x,
									// 2 gives +10 y and 3 gives +5 y.
									switch(hudBoxs[i][4]){
									case 0:
									    vObvCache = -14;
									    vObvCache2 = 1;
										break;
									case 1:
									    vObvCache = 14;
									    vObvCache2 = 1;
										break;
									case 2:
									    vObvCache2 = 10;
										break;
									case 3:
									    vObvCache2 = 5;
										break;
									}
									
									Renderer.drawCachedImage((byte) 19, hudBoxs[i][0] - cameraXTemp -5 +vObvCache, hudBoxs[i][1] - cameraYTemp -5 + vObvCache2 , 0, 0, 9, 8);
								}
								// Each active line flickers through a random 10 px strip on even
								// ticks, or an 8 px strip on odd ticks. The strip lies along its
								// direction, between the end and start points.
								if (totalTick % 2 == 0 && Renderer.randomInRange(0, 5) < 5)
								{
									switch(hudBoxs[i][4]){
									case 0:
										g.setClip(Renderer.randomInRange(hudBoxs[i][2], hudBoxs[i][0] - 10) - cameraXTemp, 0, 10, 149);
										break;
									case 1:
										g.setClip(Renderer.randomInRange(hudBoxs[i][0], hudBoxs[i][2] - 10) - cameraXTemp, 0, 10, 149);
										break;
									case 2:
										g.setClip(0, Renderer.randomInRange(hudBoxs[i][1], hudBoxs[i][3] - 10) - cameraYTemp, 128, 10);
										break;
									case 3:
										g.setClip(0, Renderer.randomInRange(hudBoxs[i][3], hudBoxs[i][1] - 10) - cameraYTemp, 128, 10);
										break;
									}
									
									g.setColor(0xf4ba08);
									g.drawLine(hudBoxs[i][0] - cameraXTemp, hudBoxs[i][1] - cameraYTemp, hudBoxs[i][2] - cameraXTemp, hudBoxs[i][3] - cameraYTemp);
								}
								else if (totalTick % 2 == 1 && Renderer.randomInRange(0, 5) < 5)
								{
									switch(hudBoxs[i][4]){
									case 0:
										g.setClip(Renderer.randomInRange(hudBoxs[i][2], hudBoxs[i][0] - 8) - cameraXTemp, 0, 8, 149);
										break;
									case 1:
										g.setClip(Renderer.randomInRange(hudBoxs[i][0], hudBoxs[i][2] - 8) - cameraXTemp, 0, 8, 149);
										break;
									case 2:
										g.setClip(0, Renderer.randomInRange(hudBoxs[i][1], hudBoxs[i][3] - 8) - cameraYTemp, 128, 8);
										break;
									case 3:
										g.setClip(0, Renderer.randomInRange(hudBoxs[i][3], hudBoxs[i][1] - 8) - cameraYTemp, 128, 8);
										break;
									}
									
									g.setColor(0xa8602d);
									if (Renderer.randomInRange(0, 1) == 0)
										g.drawLine(hudBoxs[i][0] + 1 - cameraXTemp, hudBoxs[i][1] + 1 - cameraYTemp, hudBoxs[i][2] + 1 - cameraXTemp, hudBoxs[i][3] + 1 - cameraYTemp);
									else
										g.drawLine(hudBoxs[i][0] - 1 - cameraXTemp, hudBoxs[i][1] - 1 - cameraYTemp, hudBoxs[i][2] - 1 - cameraXTemp, hudBoxs[i][3] - 1 - cameraYTemp);
								}
							}	
						}

						if(animFlag>0){
							drawPulseCircle();	
						}
						
						// 消息
						if(time1>0){
							g.setClip(0,0,128,149);
							g.setColor(0x0);
		                    g.fillRect(0, 0, 128, 18);
                            g.setColor(0xffffff);
		                    g.drawRect(0, -1, 127, 18);
							g.drawString(bubble2.toString(), 64, 1,1|16);
							time1--;
						}
						
						if(comboTicks == 0 && rect[0] != 12 && rect[0] != 13 && rect[0] > 0){
							if(!((rect[0] == 6 && rect[1] == -1)||(rect[0] == 7 && rect[1] == 1))){
								if(rect[0] == 4 || rect[0] == 5||rect[0] == 11){
									drawIcon(22, 3, 5, (int)(totalTick % 3));
								}
								else drawIcon(22, 3, 4, (int)(totalTick % 3));
							}

							// 道具闪烁
							if (totalTick / 2  % 2 == 0){
								
								g.setClip(0, 0, 128, 149);
                                g.setColor(0xffce00);
								g.fillRect(2,2,18,18);
                                if(rect[0] == 2 || rect[0] == 3){
                                   g.setColor(0xff0000); 
                                }
                                else {
                                   g.setColor(0x2a2a7c);				
                                }
                                g.fillRect(3,3,16,16);
								
								// 道具标记
								if(!(rect[0] == 1 || rect[0] == 2  ||rect[0] == 3)){
									if(rect[0] == 4 ||rect[0] == 11){
										Renderer.drawCachedImage((byte) 8, 3,3,54 , 37, 16, 16);
									}
									else if(rect[0] == 5){ 
										Renderer.drawCachedImage((byte) 7, 3, 3, 94, 86, 12, 13);
									}
									else if(rect[0] == 6){ 
										Renderer.drawCachedImage((byte) 8, 3, 5, 71, 38, 16, 12);}
									else if(rect[0] == 7){ 
										Renderer.drawCachedImage((byte) 8, 5, 5,  72, 50, 12, 12 );}
									else if(rect[0] == 8){ 
										Renderer.drawCachedImage((byte) 8, 3, 3, 72,  17, 16, 16);}
									else if(rect[0] == 9){ 
										Renderer.drawCachedImage((byte) 8, 5, 6, 43, 52, 13, 10);}
									else if(rect[0] == 10){ 
										Renderer.drawCachedImage((byte) 8, 5, 6, 30, 52, 13, 10);}
								}
                                else{
                                    Renderer.drawCachedImage((byte) 8, 3,7, 53,15 , 16, 7);
								}
								// 交叉斜线
								if((rect[0] == 6 && rect[1] == -1)||(rect[0] == 7 && rect[1] == 1))
								{
									g.setClip(0, 0, 128, 149);
									g.setColor(0xffce00);
									g.drawLine(2,2,16,18);
									g.drawLine(3,2,16,17);
									g.drawLine(16,2,2,18);
									g.drawLine(15,2,2,17);
								}
							}
						}
						// A comboLevels value of -1 ends the list, and 0 is skipped.
						if(comboTicks > 0) {
						    for(int i = 0; i < 3; i++) {
                                if(comboLevels[i] != -1) {
                                	if(comboLevels[i] > 0)
                                		drawIcon(60+20*i, 80, comboLevels[i] - 1, comboTicks % 3);
                                    }
                                else
                                    break;
						    }
						}
						if(bgValue > 0) {
							drawTransition();
						}
				
						drawHud(g);
				
						if(bgValue == 0) {
							if(bubble != null) {
								// While a message shows, actor 0 and living actors 1..2 are held
								// on the first frame of their 17-frame group.
								for(int i = 0; i < 3; i++) {
									if((foeTable[i] != null) &&
										((i == 0) ||
										 (foeTable[i].life > 0))) {
										foeTable[i].setFrame((foeTable[i].frame/17)*17);
									}
								}
								Renderer.drawMessageBar();
							}
							// The red border blinks three ticks on and three off while dead.
							if((isDead) && (bubble == null)) {
								if(totalTick / 3  % 2 == 0){
									g.setClip(0, 0, 128, 149);
                                    g.setColor(0xff0000);
									g.drawRect(0, 0, 127, 127);
								}
							}
						}
					} else {
						// 初始进入游戏的动画
						Renderer.loadImage(17);
						g.setColor(0x0);
	    				g.fillRect(0,0,128,149);
                        g.setColor(0x1ab146);
	    				int vObvCache = 0;
	    				// vObvCache is the hour shown on the level card.
	    				if(levelType == 0){
	    					g.drawString("零 点 爆 破", 64, 35, 1|16);
	    					vObvCache = 21;
	    				}	
	    				else if(levelType == 1){
	    					g.drawString("破 晓 时 分", 64, 35, 1|16);
	    					vObvCache = 14;
	    				}	
	    				else if(levelType == 2){
	    					g.drawString("尖 锋 时 刻", 64, 35, 1|16);
	    					vObvCache = 7;
	    				}	
	    				
	    				// The -1 glyphs at x 45 and 72 blink every two ticks.
	    				if(startTick/2  %2 == 0){
	    					drawNumber(45, 80, -1, true);
	    					drawNumber(72, 80, -1, true);
	    				}
	    				// For the first 16 ticks the last digit counts 3,2,1,0, four ticks each.
	    				// After that the final field counts down from 59 every four ticks, so tick
	    				// 20 shows 58.
	    				if (startTick > 15) {
	    					// Level type 2 has a single-digit hour, so a 0 is drawn before it.
	    					if(levelType == 2){
		    					drawNumber(27, 80, 0, true); 
		    					drawNumber(36, 80, vObvCache, true);
		    				} 	
	    					else{
	    						drawNumber(27, 80, vObvCache, true);
	    					}
	    					drawNumber(54, 80, 59, true);
		    				drawNumber(81, 80, 59 - (startTick-16)/4, true);
	    				}
	    				else{
	    					if(levelType == 2){
		    					drawNumber(27, 80, 0, true);
		    					drawNumber(36, 80, vObvCache + 1, true);
		    				}
	    					else{
								drawNumber(27, 80, vObvCache + 1, true);
							}
	    					drawNumber(54, 80, 0, true);
	    					drawNumber(63, 80, 0, true);
	    					drawNumber(81, 80, 0, true);
	    					drawNumber(90, 80, 3 - startTick/4, true);
	    				}
					}
				} break;
			case 40:
			{
				Renderer.loadImage(22);
				g.setColor(0);
				g.fillRect(0,0,128,149);
				// items[0] is reused here as a slide offset. It grows 11 px per frame until it
				// reaches at least 105.
				g.drawImage(Renderer.images[22], 15, items[0]-47, 0);
				if(items[0] < 105)
				items[0]+=11;
				g.setClip(0,0,128,149);
                g.setColor(0xffffff);
                g.drawString("退出", 3, 132, 4 | 16);
                // Anchor 8|16 is RIGHT|TOP, so the text ends at x 125.
                g.drawString("继续", 125, 132, 8 | 16);
			}
				break;
            case 100:
            {
                g.setColor(0);
                g.fillRect(0, 0, 128, 149);
                g.setColor(0xffffff);
                g.drawString("是否清除已有记录", 64, 60, 1 | 16);
                g.drawString("否", 5, 129, 4 | 16);
                g.drawString("是", 108, 129, 4 | 16);
                break;
            }
            default:
                break;
		}
	}   
}
