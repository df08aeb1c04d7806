package FentaVo.Siege;

import javax.microedition.lcdui.Graphics;

public class Menu
{
    //text areas: {x, y, w, h}
        protected static int[][] TEXT_AREAS;
        protected static int TEXT_AREA_GENERAL_MENU;
    
        protected static int DEMO_MODE_MSG[];
        protected static String DEMO_MODE_URL;
            //campaign2
    static boolean SCROLL_BOXES;
                //small and large towers: x, y, image index per entry; zones: x, y, zone, number per entry
                static int allSmallTowerPos[], allLargeTowerPos[], allZonePos[];
                static int currentSmallTowerPos[], currentLargeTowerPos[], currentZonePos[];
                static int boxes[][];
    static short campaign2_lineBreaks[][];
	static int campaign2_textHeights[], campaign2_textAmount, campaign2_curItem;

    //	difficulty selection menu
    protected static int DIFFICULTIES[];
        
    //difficulty screen y positions
    protected static int difficultyScreenPosAray[];

    public static short[] posSinus = new short[Game.sinus.length];

    protected static int currentDifficultyIndex;
    
    //options menu
    protected static int OPTIONS[];
    protected static int optionsScreenPosAray[];
    
    //current selected option
    protected static int currentOptionIndex;
    
    protected static int currentResumeOption;
    
    protected static short languageOption;
    protected static int languageNamesInt[][];

    static Sprite arrow;
    protected static int currentTextField[];
    public static boolean showingPopUp;
    static int menuYPos2[];
    protected static int currentScrollY;
    protected static byte scrollArrowAnimOffset[];

    protected static int BUTTON_POS_LEFT, BUTTON_POS_RIGHT;
    protected static short BUTTON_OK, BUTTON_BACK;

    protected static void paintResumeOrRestart(Graphics g)
    {
			paintTitleString(g,Setup.strings[0]);

			int yPosArray[]=menuYPos2;
			for(int i=0; i<yPosArray.length;i++)
			{
				switch(i)
				{
					case 0:
						Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), Setup.strings[149], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
					break;
					case 1:
						Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), Setup.strings[150], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
					break;
				}

				if(i==currentResumeOption)
				{
					// The underline brightness pulses: the frame counter times 16 is wrapped into
					// posSinus, which is the same length as Game.sinus.
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					// Underline the selected row across the full text area width, half a font
					// height below the row center.
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));
				}
			}
			// The OK and back buttons are hidden while a popup is shown.
			if(!showingPopUp)
			{
				paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
				paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
			}
    }
    
    protected static void paintSelectDifficulty(Graphics g)
    {
			Setup.prepareString(Setup.strings[31], 1);

			paintTitleString(g,Setup.strings[31]);
			int yPosArray[]=difficultyScreenPosAray;
			// Stays the single-element placeholder if a difficulty id other than 0 to 2 appears.
			int diffName[]={0};
			for(int i=0; i<DIFFICULTIES.length;i++)
			{
				switch(DIFFICULTIES[i])
				{
					case 0:
		      diffName=Setup.strings[32];
					break;
					case 1:
					 diffName=Setup.strings[33];
					break;
					case 2:
					 diffName=Setup.strings[34];
					break;
				}


				Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), diffName, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);


				if(i==currentDifficultyIndex)
				{
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));
				}
			}
			paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }


	static int maxStringWidth_half2;
    protected static void paintOptions(Graphics g)
    {
			paintTitleString(g,Setup.strings[21]);
			int yPosArray[]=optionsScreenPosAray;
			for(int i=0; i<OPTIONS.length;i++)
			{
				// Placeholders stay in use for an option id other than 0 to 3.
				int optionName[]={0};
				int optionValue[]={0};
				switch(OPTIONS[i])
				{
					case 2:
		      optionName=Setup.strings[27];//language
							optionValue=	languageNamesInt[languageOption];
					break;

					case 1:
					 optionName=Setup.strings[26];//Vibration
					 // A stored value of 1 selects one on/off label; any other value, including an
					 // unset one, selects the other.
					 if(RMS.getAsInteger("vibra")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;

					case 0:
					 optionName=Setup.strings[22];//Sound
					 	if(RMS.getAsInteger("sound")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;

					case 3:
					 optionName=Setup.strings[30];
					 	if(RMS.getAsInteger("com")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;
				}

				int optionValueWidth=Game.stringWidth(optionValue,0);
				// The value is right-aligned in the area, leaving 5 pixels plus one arrow width
				// for the right arrow; its width is capped at half the available width, so long
				// values scroll.
				int textOptionValueStartPosX=TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]-Math.min(optionValueWidth, maxStringWidth_half2)-5-arrow.width;
				Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], yPosArray[i]-(Game.font_Small.height>>1), optionName, 0, maxStringWidth_half2);
				Game.drawScrollableStringByArray(g, textOptionValueStartPosX, yPosArray[i]-(Game.font_Small.height>>1), optionValue, 0, maxStringWidth_half2);

				if(i==currentOptionIndex)
				{
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));

					// The arrows sit 5 pixels outside the value and bounce outward by the
					// animation offset.
					arrow.setPosition(textOptionValueStartPosX-arrow.width-5-scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length],yPosArray[i]-(arrow.height>>1));
					arrow.setFrame(0);//paint left arrow
					arrow.paint(g);
					arrow.setPosition(textOptionValueStartPosX+Math.min(optionValueWidth, maxStringWidth_half2)+5+scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length],yPosArray[i]-(arrow.height>>1));
					arrow.setFrame(1);//paint right arrow
					arrow.paint(g);
				}
			}

			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

    protected static void paintDemoExpired(Graphics g)
    {
			Game.paintText(DEMO_MODE_MSG, g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
			// OK is only offered when a demo URL is set.
			if(Menu.DEMO_MODE_URL != null)
			{
				paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
			}
			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

	/**
	 * Paints the per-item info page for the current level: the selected creep, tower or zone, with
	 * its name, picture and scrollable description.
	 */
	protected static void paintCampaign2(Graphics g) {
		SCROLL_BOXES = true;
		int scrollY = TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
        
        // Heading combines the level label with a "current/total" counter; the item index is
        // zero-based, so item 0 of 4 shows as 1/4.
        int levelHeadline[] = Setup.combineStrings(Setup.strings[83], Setup.createByteString((campaign2_curItem + 1) + "/" + campaign2_textAmount, false), 1, 1);//"Level << / <<"
        paintTitleString(g, levelHeadline);
        
        // Offset of the content below the top of the text area; paintText takes it instead of the
        // absolute scrollY, so both counters must advance by the same amounts.
        int relativeYScroll = 0;
        // Running index over creeps, then towers, then zones; it matches campaign2_curItem and
        // selects campaign2_lineBreaks, so the three loops must keep this order.
        int tPos = 0;
	// center text that is shorter than the text area
	if (campaign2_textHeights[campaign2_curItem] < TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3])
	{
		scrollY += (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3] >>1);
		relativeYScroll += (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3] >>1);
		scrollY -= (campaign2_textHeights[campaign2_curItem] >>1);
		relativeYScroll -= (campaign2_textHeights[campaign2_curItem] >>1);
	}
        // Total width of five creep frames with a 3 pixel gap between them and none after the
        // last, used to center the row.
        int szAll=(Game.creepsSprites[0].width+3)*5-3;

        // Each unlocked list ends at its array length or at the first -1, whichever comes first.
        for (int i = 0; i < Game.singleUnlockedCreeps[Game.currentLevel].length
				&& Game.singleUnlockedCreeps[Game.currentLevel][i] != -1; i++) {
            // Only the selected item is painted, but every entry still advances tPos.
            if (tPos == campaign2_curItem) {
                // Clip to the text area so scrolled content does not draw over the title or
                // buttons.
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                //paint creep name
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 55], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                // paint the creep 5 times in a row
                for(int m=0;m<5;m++)
                {
                	// Every creep frame is placed using the width of creepsSprites[0], so all
                	// creep sprites are laid out with that width.
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].setPosition((Main.SCREEN_WIDTH>>1)-(szAll>>1)+(Game.creepsSprites[0].width+3)*m, scrollY - currentScrollY);
                	// Adding the x position to the animation step offsets each of the five copies
                	// so they do not animate in lockstep.
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].setFrame(((Game.curAnimFrame >> 2) + Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].positionX) % Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].frameCount);
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].paint(g);
                }
                // The next block starts below the creep sprite plus a 6 pixel gap.
                scrollY += Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
                relativeYScroll += Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 110],
                        g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, relativeYScroll, false,
                        campaign2_lineBreaks[tPos], false, false, true);
                
            }
            tPos++;
        }

        for (int i = 0; i < Game.singleUnlockedTowers[Game.currentLevel].length
                && Game.singleUnlockedTowers[Game.currentLevel][i] != -1; i++) {
            if (tPos == campaign2_curItem) {
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                // paint towername
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedTowers[Game.currentLevel][i] + 37 - 105], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                //paint tower
                Tower.paintSingleTower(g, -1,
                        (Main.SCREEN_WIDTH>>1) - (Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101]>>1),
                        scrollY - currentScrollY, Game.singleUnlockedTowers[Game.currentLevel][i]);
                scrollY += Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101] + 6;
                relativeYScroll += Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101] + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedTowers[Game.currentLevel][i]
                        + 87 - 105], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0,
                        0, relativeYScroll, false, campaign2_lineBreaks[tPos], false, false, true);
            }
            tPos++;
        }

        for (int i = 0; i < Game.singleUnlockedZones[Game.currentLevel].length
				&& Game.singleUnlockedZones[Game.currentLevel][i] != -1; i++) {
            if (tPos == campaign2_curItem) {
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                // zonename
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i]+49-1], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                //paint zone
                Game.paintSingleZone(g, (Main.SCREEN_WIDTH>>1)-(Game.zones.width>>1), scrollY - currentScrollY, Game.singleUnlockedZones[Game.currentLevel][i], 255);
                scrollY += Game.zones.height + 6;
                relativeYScroll += Game.zones.height + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i]
                        + 104 - 1], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0,
                        0, relativeYScroll, false, campaign2_lineBreaks[tPos], false, false, true);
            }
            tPos++;
        }
		// Reset the clip to the full screen before painting the arrows and buttons outside the
		// text area.
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
        /*paint arrows for previous/next unlockable item if available*/
        if(campaign2_textAmount>1)
        {

                arrow.setFrame(0);
                arrow.setPosition(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]-scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length]-arrow.width, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1]+(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]>>1)-(arrow.height>>1));
                arrow.paint(g);
                arrow.setFrame(1);
                arrow.setPosition(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]+scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1]+(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]>>1)-(arrow.height>>1));
                arrow.paint(g);
        }

        // Scroll arrows are centered under currentTextField, 3 pixels below its bottom edge.
        paintScrollArrows(g, currentTextField[0] + (currentTextField[2]>>1) - 2, currentTextField[1] + currentTextField[3] + 3);
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
        // The back button is shown only on the first level.
        if(Game.currentLevel == 0)
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

/**
 * paint challenge 1 and campaign 1
 * @param g
 * @param paintChallengeMode the challenge mode is being painted
 */
	protected static void paintCampaign1(Graphics g, boolean paintChallengeMode)
	{
        currentTextField=TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		SCROLL_BOXES = true;
        int tmp[]=Setup.strings[1];
        // Campaign mode replaces the challenge title with the level label plus the one-based level
        // number.
        if(!paintChallengeMode)
        {
            tmp = Setup.combineStrings(Setup.strings[82], Game.createNumberString(Game.currentLevel+1 + ""), 1, 1);
        }
		paintTitleString(g,tmp);

        g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
        /*paint unlockable towers*/
        Game.drawScrollableStringCenter(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] - currentScrollY, Setup.strings[139], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		paintBoxes(g);
                int area[]=TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                int boxI=0;
                // Each small tower entry is three ints (x, y, image), so boxI counts entries; only
                // boxes whose size is the small tower size get a tower drawn.
                for(int i=0;i<currentSmallTowerPos.length;i+=3,boxI++)
                    if(boxes[boxI][2] == Tower.SIZE_TOWER_SMALL)
                        Tower.paintSingleTower(g, -1, area[0]+currentSmallTowerPos[i], area[1]+currentSmallTowerPos[i+1]-currentScrollY, currentSmallTowerPos[i+2]);

            // The section heading below the small towers goes under the last entry's y, the
            // second-to-last int of the array, plus the small tower height.
            int lastY = allSmallTowerPos[allSmallTowerPos.length - 2] + Tower.SIZE_TOWER_SMALL;

            /* paint towers text*/
            lastY += 6;
            // Positions are stored relative to the text area, so its top is added here.
            lastY += TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
            Game.drawScrollableStringCenter(g, lastY - currentScrollY, Setup.strings[140], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);


			/*
			 * paint unlockable Zones
                         */
                        for(int i=0;i<currentZonePos.length;i+=4)
                        {
                            // zone boxes follow the small and large tower boxes
                            int boxIndex = i / 4 + (allSmallTowerPos.length + allLargeTowerPos.length) / 3;
                            // A zone is drawn only when its box has the tile width.
                            if(boxes[boxIndex][2] == Game.drawTileWidth)
                            {
                                Game.paintSingleZone(g,area[0]+ currentZonePos[i], area[1]+currentZonePos[i+1]-currentScrollY, currentZonePos[i+2], 255);
                
                                int number[] = Game.createNumberString(currentZonePos[i + 3] + "");
                                // Centers the zone number under the tile: half the tile width
                                // minus half the number's width.
                                int xOffset = Game.drawTileWidth >> 1;
                                xOffset -= Game.stringWidth(number, 0) >> 1;
                                // the zone number is only shown in campaign mode (0)
                                if(Game.currentGameMode== 0)
                                    Game.drawStringByArray(g, xOffset + (area[0]+currentZonePos[i + 0]), area[1]+currentZonePos[i + 1]+Game.tileHeight+6-currentScrollY, number, 0);
                            }
                        }


        // Room under the last zone includes the number line only in campaign mode (0), matching
        // where numbers are drawn above.
        lastY = allZonePos[allZonePos.length-2]+Game.tileHeight+6+(Game.currentGameMode==0?Game.font_Small.height + 12:0);
		lastY+= TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];


		Game.drawScrollableStringCenter(g, lastY - currentScrollY, Setup.strings[141], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);

			//paint large towers
                        for(int i=allSmallTowerPos.length;i<currentLargeTowerPos.length+allSmallTowerPos.length;i+=3)
                            if(boxes[i/3][2] == Tower.SIZE_TOWER_LARGE)
                            {
                                // Converts the shared index back into an offset within
                                // currentLargeTowerPos.
                                int loc=i-allSmallTowerPos.length;
                                Tower.paintSingleTower(g, -1, area[0]+currentLargeTowerPos[loc], area[1]+currentLargeTowerPos[loc+1]-currentScrollY, currentLargeTowerPos[loc+2]);
                            }

			g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
        paintScrollArrows(g, currentTextField[0] + (currentTextField[2]>>1) - 2, currentTextField[1] + currentTextField[3] + 3);
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
        // Back is offered on the first campaign level or whenever game mode is 1.
        if(Game.currentLevel == 0 || Game.currentGameMode == 1)
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintChallenge1(Graphics g)
	{

		paintCampaign1(g,true);
	}

}
