/*
 * Runs a fixed-pool particle system plus lightning bolts, ambient bubbles and fish, all stored as
 * rows of plain int arrays indexed by the INDEX_ and LIGHTNING_ column constants. initStatics
 * fills the colour tables and marks slots free, and loadParticleSprites must run before any paint
 * call or any add of a MISSILE_FIRED or AIRBLAST_FIRED particle, since those read sprite frame
 * counts. Each tick the game calls the add methods, then runAllParticles, runLightning,
 * runMenuBubbles and runFish to move rows and expire them, then the paint methods. addParticle and
 * addLightning write into ring buffers, so a new entry overwrites the oldest slot whether or not
 * it is still alive. Particle age is measured with Game.curFrame in play states and
 * Game.curAnimFrame otherwise, and add, run and paint code must agree on that choice.
 */
package FentaVo.Siege;

public class Particle {

	/**
	 * One shared sprite instance per kind; every paint loop sets its frame and position before
	 * each draw, so these must be loaded before any painting.
	 */
	static Sprite bubbles;
	static Sprite fish;
	static Sprite doorDebris;
	
	/**
	 * Type codes written to INDEX_TYPE; -1 marks a free slot, and every run and paint loop skips
	 * rows whose type is negative.
	 */
	static final int PARTICLE_DEBRIS_1 = 1;
	static final int PARTICLE_DEBRIS_2 = 2;

	/**
	 * Slot count of the top-layer ring; PARTICLE_ARRAY_SIZE must stay above the largest INDEX_
	 * column (10) or rows overflow.
	 */
	protected static int PARTICLE_AMOUNT = 200;
	protected static int PARTICLE_ARRAY_SIZE = 11;

	static final int PARTICLE_FISH = 3;
	static final int PARTICLE_MENU_LASER_SPARKS = 4;
	static final int PARTICLE_CREDIT_EFFECT = 5;
	static final int PARTICLE_CREDIT_1 = 6;
	static final int PARTICLE_BUBBLE = 7;
	static final int PARTICLE_ENTRANCE_FX = 8;
	static final int PARTICLE_SPLASH_YELLOW = 9;
	static final int PARTICLE_SPLASH_WHITE = 10;
	static final int PARTICLE_SPLASH_GREEN = 11;
	static final int PARTICLE_DOOR_DEBRIS = 12;
	static final int PARTICLE_TRAIL_WHITE = 13;
	static final int PARTICLE_TRAIL_WHITE_STILL = 14;
	static final int PARTICLE_EXPLOSION_INNER = 15;
	static final int PARTICLE_MISSILE_FIRED = 16;
	static final int PARTICLE_AIRBLAST_FIRED = 17;
	static final int PARTICLE_BOOST_CONNECTION = 18;
	static final int PARTICLE_TRAIL_FIREWORKS = 19;
	static final int PARTICLE_TRAIL_FIREWORKS_STILL = 20;
	static final int PARTICLE_TRAIL_FIREWORKS_2 = 21;
	
	/**
	 * Next slot to write in allParticle and allParticleBottom; each add advances and wraps it, so
	 * the oldest slot is reused even while its particle is alive.
	 */
	private static int nextAvailableParticle = 0;
	private static int nextAvailableParticleBottom = 0;

	// Column indices of a particle row; *_FIXED values are 24.8 fixed point
	protected static int INDEX_TYPE = 0;
	protected static int INDEX_POSX = 1;
	protected static int INDEX_POSY = 2;
	protected static int INDEX_POSX_FIXED = 3;
	protected static int INDEX_POSY_FIXED = 4;
	/**
	 * Per-type spare data: bubble rise speed, the creep index of a credit effect, or the end point
	 * X of a line particle, with INDEX_RANDOM2 holding that end point's Y.
	 */
	protected static int INDEX_RANDOM = 5;
	protected static int INDEX_RANDOM2 = 6;
	protected static int INDEX_VEL_X_FIXED = 7;
	protected static int INDEX_VEL_Y_FIXED = 8;
	/**
	 * Age is the current frame minus INDEX_SPAWNFRAME; runParticles frees the row once age reaches
	 * INDEX_LIFETIME.
	 */
	protected static int INDEX_SPAWNFRAME = 9;
	protected static int INDEX_LIFETIME = 10;
	
	/**
	 * allParticle is the top layer and allParticleBottom the bottom layer, both filled by
	 * addParticle; the bubble and fish tables are fixed sets that their own loops move and paint
	 * in place.
	 */
	protected static int[][] allParticle = new int[PARTICLE_AMOUNT][PARTICLE_ARRAY_SIZE];
	protected static int[][] allParticleBottom = new int[30][PARTICLE_ARRAY_SIZE];
	protected static int[][] menuBubbleParticles = new int[20][PARTICLE_ARRAY_SIZE];
	protected static int[][] fishParticles = new int[5][PARTICLE_ARRAY_SIZE];

	protected static final int LIGHTNING_SMALL = 1;
	protected static final int LIGHTNING_LARGE = 2;
	
	/**
	 * Columns of a bolt row: start (1,2), two wandering middle-point offsets (3..6) measured from
	 * the one-third and two-thirds points, end (7,8), and the offsets' velocities (9..12).
	 */
	protected static int LIGHTNING_TYPE = 0;
	protected static int LIGHTNING_POSX_FIXED = 1;
	protected static int LIGHTNING_POSY_FIXED = 2;
	protected static int LIGHTNING_POSX2_FIXED = 3;
	protected static int LIGHTNING_POSY2_FIXED = 4;
	protected static int LIGHTNING_POSX3_FIXED = 5;
	protected static int LIGHTNING_POSY3_FIXED = 6;
	protected static int LIGHTNING_POSX4_FIXED = 7;
	protected static int LIGHTNING_POSY4_FIXED = 8;
	protected static int LIGHTNING_VELX2_FIXED = 9;
	protected static int LIGHTNING_VELY2_FIXED = 10;
	protected static int LIGHTNING_VELX3_FIXED = 11;
	protected static int LIGHTNING_VELY3_FIXED = 12;
	
	/**
	 * Forty-slot ring of bolts; runLightning never expires a bolt, so a row stays drawn until its
	 * type is set back to -1.
	 */
	protected static int[][] lightning = new int[40][13];
	private static int nextAvailableLightning = 0;
	
	/**
	 * L_COLOR_1 is the bolt colour; the two also seed L_COLORS, a 64-entry gradient that runs from
	 * the first colour to the second over entries 0..31 and back over 32..63.
	 */
	private static int L_COLOR_1 = 0xFFFF00;
	private static int L_COLOR_2 = 0x0000FF;
	private static int[] L_COLORS = new int[64];
	
	/**
	 * Fills the whole table: entry i blends color_1 toward color_2 by the share Game.getPercentOf
	 * gives for i out of the table length.
	 */
	static void calculateColorGradient(int color_1, int color_2, int[] resultTable){
		for(int i=0; i<resultTable.length; i++){
			resultTable[i] = Game.getSemiColor(color_1, color_2, Game.getPercentOf(resultTable.length, i));
		}
	}
	
	/**
	 * Same blend over only entries startAt to startAt+amount-1, with the share taken from the
	 * position inside that range, so two calls can chain two gradients in one table.
	 */
	static void calculateColorGradient(int color_1, int color_2, int[] resultTable, int startAt, int amount){
		for(int i=startAt;i<startAt+amount;i++){
			resultTable[i] = Game.getSemiColor(color_1, color_2, Game.getPercentOf(amount, i-startAt));
		}
	}
	
	
	/**
	 * Age-indexed fade tables; paint code uses a particle's age as the index, and most branches
	 * clamp it to the last entry, so a table's length sets how many frames its fade lasts.
	 */
	protected static int[] color_DEBRIS_1 = new int[15];
	protected static int[] color_YELLOW = new int[20];
	protected static int[] color_GREEN = new int[20];
	protected static int[] color_WHITE = new int[20];
	protected static int[] color_FIREWORKS = new int[20];
	/**
	 * Its 31 entries cover ages 0 to 30 of the 30-frame entrance effect, whose paint branch
	 * indexes the table without clamping.
	 */
	protected static int[] color_ENTRANCE_FX = new int[31];
	
	/**
	 * Set by createBubbles; decides whether bubbles are placed and wrapped in map pixels with
	 * camera offset, or in plain screen pixels.
	 */
	static boolean inGame = false;
	
	/**
	 * One-time setup: menu bubbles, scattered fish, free top-layer and lightning slots, and all
	 * colour tables, which the paint code reads without checks.
	 */
	public static void initStatics(){
		createBubbles(false);
		
		for(int i=0;i<fishParticles.length;i++){
			fishParticles[i][INDEX_TYPE] = PARTICLE_FISH;
			// Fish start anywhere across the screen width and twice the screen height, with a
			// positive horizontal speed under 300 fixed units (about 1.2 px) per tick, so every
			// fish starts moving right.
			fishParticles[i][INDEX_POSX_FIXED] = (Math.abs(Main.random.nextInt())%Main.SCREEN_WIDTH)<<8;
			fishParticles[i][INDEX_POSY_FIXED] = (Math.abs(Main.random.nextInt())%(Main.SCREEN_HEIGHT<<1))<<8;
			fishParticles[i][INDEX_VEL_X_FIXED] = (Math.abs(Main.random.nextInt())%200)+100;
			fishParticles[i][INDEX_POSX] = fishParticles[i][INDEX_POSX_FIXED] >> 8;
			fishParticles[i][INDEX_POSY] = fishParticles[i][INDEX_POSY_FIXED] >> 8;
		}
		
		// Type -1 frees each top-layer slot so run and paint skip it until addParticle reuses it.
		for(int i=0; i<allParticle.length;i++){
			allParticle[i][INDEX_TYPE] = -1;
		}
		
		
		// White-to-black fade over 15 entries, one per frame of a debris particle's age.
		calculateColorGradient(0xFFFFFF, 0x000000, color_DEBRIS_1);
		
		calculateColorGradient(0xFFFFFF, 0x4E8384, color_ENTRANCE_FX);
		
		calculateColorGradient(0xFFFFFF, 0x000000, color_WHITE);

		// With 20 entries the first call fills 0..9 from white to pale yellow and the second fills
		// 10..19 on to green; writing the second amount as length minus half keeps an odd length
		// fully covered.
		calculateColorGradient(0xFFFFFF, 0xF8FF77, color_FIREWORKS, 0, color_FIREWORKS.length/2);
		calculateColorGradient(0xF8FF77, 0x96C600, color_FIREWORKS, color_FIREWORKS.length/2, color_FIREWORKS.length-(color_FIREWORKS.length/2));
		
		calculateColorGradient(0xFFFF00, 0x000000, color_YELLOW);
		
		calculateColorGradient(0x7FF455, 0x000000, color_GREEN);
		
		// Marks every bolt slot free so paintLightning and runLightning skip it.
		for(int i=0;i<lightning.length;i++){
			lightning[i][LIGHTNING_TYPE] = -1;
		}
	
		// 64 >> 1 = 32, so each loop fills one half and the table fades out and back.
		for(int i=0; i<L_COLORS.length>>1;i++){
			L_COLORS[i] = Game.getSemiColor(L_COLOR_1, L_COLOR_2, Game.getPercentOf(L_COLORS.length>>1, i));
		}
		for(int i=L_COLORS.length>>1; i<L_COLORS.length;i++){
			L_COLORS[i] = Game.getSemiColor(L_COLOR_2, L_COLOR_1, Game.getPercentOf(L_COLORS.length>>1, i-(L_COLORS.length>>1)));
		}
		
	}
	
	/**
	 * Places every bubble at a random point, in map pixels (tile count shifted by drawTileShift)
	 * when ingame is true and in screen pixels otherwise, and records the mode for the run and
	 * paint code.
	 */
	protected static void createBubbles(boolean ingame){
		inGame = ingame;
		
		for(int i=0;i<menuBubbleParticles.length;i++){
			menuBubbleParticles[i][INDEX_TYPE] = PARTICLE_BUBBLE;
			if(ingame){
				menuBubbleParticles[i][INDEX_POSX_FIXED] = (Math.abs(Main.random.nextInt())%(Game.mapWidth<<Game.drawTileShift))<<8;
				menuBubbleParticles[i][INDEX_POSY_FIXED] = (Math.abs(Main.random.nextInt())%(Game.mapHeight<<Game.drawTileShift))<<8;
			} else {
				menuBubbleParticles[i][INDEX_POSX_FIXED] = (Math.abs(Main.random.nextInt())%Main.SCREEN_WIDTH)<<8;
				menuBubbleParticles[i][INDEX_POSY_FIXED] = (Math.abs(Main.random.nextInt())%Main.SCREEN_HEIGHT)<<8;
			}
			// A random rise speed in fixed units per tick; bubbles above 750 are drawn with frame
			// 1.
			menuBubbleParticles[i][INDEX_RANDOM] = (Math.abs(Main.random.nextInt())%500)+500;
			// The drawn X starts 128 px left of the fixed X until runMenuBubbles recomputes it on
			// the next tick.
			menuBubbleParticles[i][INDEX_POSX] = (menuBubbleParticles[i][INDEX_POSX_FIXED] >> 8) - 128;
			menuBubbleParticles[i][INDEX_POSY] = menuBubbleParticles[i][INDEX_POSY_FIXED] >> 8;
		}
	}
	
	/**
	 * Hides all bubbles by freeing their type; createBubbles is what turns them back on.
	 */
	public static void resetBubbles(){
		for(int i=0;i<menuBubbleParticles.length;i++){
			menuBubbleParticles[i][INDEX_TYPE] = -1;
		}
	}
	
	/**
	 * Loads the particle resource chunk, then pulls the particle sprites and the weapon flash and
	 * projectile sprites out of it.
	 */
	public static void loadParticleSprites(){
		Setup.loadChunk(Setup.RES_CHUNK_PARTICLES);
		bubbles = Setup.getSprite(Setup.RES_bubbles);
		fish = Setup.getSprite(Setup.RES_fish);
		doorDebris = Setup.getSprite(Setup.RES_doorDebris);
		
		Weapon.largeAirblast = Setup.getSprite(Setup.RES_largeAirblast);
		Weapon.largeMissile = Setup.getSprite(Setup.RES_largeMissile);
		Weapon.smallAirblast = Setup.getSprite(Setup.RES_smallAirblast);
		Weapon.smallMissile = Setup.getSprite(Setup.RES_smallMissile);
		
		Weapon.flashAirBlast = Setup.getSprite(Setup.RES_flashAirBlast);
		Weapon.flashIce = Setup.getSprite(Setup.RES_flashIce);
		Weapon.flashLaser = Setup.getSprite(Setup.RES_flashLaser);
		Weapon.flashLightning = Setup.getSprite(Setup.RES_flashLightning);
		Weapon.flashMissile = Setup.getSprite(Setup.RES_flashMissile);
	}
	
	
	
	/**
	 * Writes a bolt into the next ring slot, overwriting whatever was there, and returns the slot
	 * it wrote. Middle offsets start within ±2 px because Java's % keeps the sign of nextInt(),
	 * giving -2..2, and their velocities fall in -999..999, under 4 px per tick.
	 */
	public static int addLightning(int type, int posX, int posY, int endX, int endY){
		int index = nextAvailableLightning;
			lightning[nextAvailableLightning][LIGHTNING_TYPE] = type;
			lightning[nextAvailableLightning][LIGHTNING_POSX_FIXED] = posX<<8;
			lightning[nextAvailableLightning][LIGHTNING_POSY_FIXED] = posY<<8;

			lightning[nextAvailableLightning][LIGHTNING_POSX2_FIXED] = (Main.random.nextInt()%3)<<8;
			lightning[nextAvailableLightning][LIGHTNING_POSY2_FIXED] = (Main.random.nextInt()%3)<<8;
			
			lightning[nextAvailableLightning][LIGHTNING_VELX2_FIXED] = Main.random.nextInt()%1000;
			lightning[nextAvailableLightning][LIGHTNING_VELY2_FIXED] = Main.random.nextInt()%1000;
			
			lightning[nextAvailableLightning][LIGHTNING_POSX3_FIXED] = (Main.random.nextInt()%3)<<8;
			lightning[nextAvailableLightning][LIGHTNING_POSY3_FIXED] = (Main.random.nextInt()%3)<<8;
			
			lightning[nextAvailableLightning][LIGHTNING_VELX3_FIXED] = Main.random.nextInt()%1000;
			lightning[nextAvailableLightning][LIGHTNING_VELY3_FIXED] = Main.random.nextInt()%1000;
			
			lightning[nextAvailableLightning][LIGHTNING_POSX4_FIXED] = endX<<8;
			lightning[nextAvailableLightning][LIGHTNING_POSY4_FIXED] = endY<<8;
			
				nextAvailableLightning++;
				nextAvailableLightning = nextAvailableLightning%lightning.length;
			return index;
	}
	
	/**
	 * Frees every bolt at once.
	 */
	public static void resetLightning(){
		for(int i=0;i<lightning.length;i++){
			lightning[i][LIGHTNING_TYPE] = -1;
		}
	}
	
	
	/**
	 * Spawns amount particles at one point, each with its own random velocity bounded by
	 * speedScale_maxIndex; an amount of zero adds nothing.
	 */
	public static void addParticleBatch(int amount, int type, int posX, int posY, int speedScale_maxIndex){
		for(int i=0;i<amount;i++){
			addParticle(type, posX, posY, speedScale_maxIndex, false, -1, -1);
		}
	}
	
	/**
	 * One particle per entry of Game.frameRotateX, each taking that entry's direction as its
	 * velocity, so the splash fans out evenly; each uses a ring slot.
	 */
	public static void addSplashParticles(int type, int posX, int posY){
		for(int i=0;i<Game.frameRotateX.length;i++){
				addParticle(type, posX, posY, i, false, -1, -1);
		}
	}
	
	/**
	 * Eight particles use direction indices 0, 4, 8 ... 28 (div 4), while FIREWORKS_2 uses 32 at
	 * indices 0..31 (div 1); a white trail cluster also gets a short yellow flash at its centre.
	 */
	public static void addTrailCluster(int type, int posX, int posY){
		int amount = 8;
		if(type == PARTICLE_TRAIL_FIREWORKS_2){
			amount = 32;
		}
		int div = 32/amount;
		for(int i=0;i<amount;i++){
			addParticle(type, posX, posY, i*div, false, -1, -1); 
		}
		if(type == PARTICLE_TRAIL_WHITE){
			addParticle(PARTICLE_EXPLOSION_INNER, posX, posY, 0, false, -1, -1);
		}
		
	}
	
	/**
	 * Writes the next ring slot of the chosen layer. Columns a type's branch does not set keep the
	 * previous occupant's values, so each run and paint branch may read only the columns its spawn
	 * branch writes. speedScale_maxIndex is a random-velocity bound for debris and sparks, where
	 * it must be nonzero because % by zero throws, a direction index for splash and trail types,
	 * and a creep index for credit effects.
	 */
	public static void addParticle(int type, int posX, int posY, int speedScale_maxIndex, boolean bottomParticle, int endPosX, int endPosY){
		if(!bottomParticle){
			allParticle[nextAvailableParticle][INDEX_TYPE] = type;
			allParticle[nextAvailableParticle][INDEX_POSX] = posX;
			allParticle[nextAvailableParticle][INDEX_POSY] = posY;
			allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = posX<<8;
			allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = posY<<8;
			
			// The clock chosen here must match the one runParticles uses for expiry, or ages would
			// mix two counters.
			if(Game.currentGameState >= Game.GAME_STATE_PLAY){
				allParticle[nextAvailableParticle][INDEX_SPAWNFRAME] = Game.curFrame;
			} else {
				allParticle[nextAvailableParticle][INDEX_SPAWNFRAME] = Game.curAnimFrame;
			}
			
			if(type == PARTICLE_DEBRIS_1 || type == PARTICLE_DOOR_DEBRIS){
				// nextInt()%5 lies in -4..4, so debris lives 11 to 19 ticks; each velocity lies
				// strictly between -speedScale_maxIndex and +speedScale_maxIndex.
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 15 + ((Main.random.nextInt()%5));
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = Main.random.nextInt()%speedScale_maxIndex;
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = Main.random.nextInt()%speedScale_maxIndex;
				
			} else if(type == PARTICLE_MENU_LASER_SPARKS){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 15 + ((Main.random.nextInt()%5));
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = Main.random.nextInt()%speedScale_maxIndex;
				// Math.abs makes the Y velocity non-negative, so sparks never start moving toward
				// smaller Y.
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = Math.abs(Main.random.nextInt()%speedScale_maxIndex);
			} else if(type == PARTICLE_CREDIT_EFFECT){
				// The position columns hold an offset of up to ±99 px from the creep at
				// Game.creeps[index], and the velocity is minus 1/16 of that offset. Example: an
				// 80 px offset gives velocity -1280, 5 px per tick, and runParticles frees it at
				// 15 px after 13 ticks, well inside the 100-tick lifetime.
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 100;
				allParticle[nextAvailableParticle][INDEX_RANDOM] = speedScale_maxIndex;
				allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = (Main.random.nextInt()%100)<<8;
				allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = (Main.random.nextInt()%100)<<8;
				allParticle[nextAvailableParticle][INDEX_POSX] = allParticle[nextAvailableParticle][INDEX_POSX_FIXED] >> 8;
				allParticle[nextAvailableParticle][INDEX_POSY] = allParticle[nextAvailableParticle][INDEX_POSY_FIXED] >> 8;
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = -(allParticle[nextAvailableParticle][INDEX_POSX_FIXED]>>4);
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = -(allParticle[nextAvailableParticle][INDEX_POSY_FIXED]>>4);
			} else if(type == PARTICLE_CREDIT_1){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 30;
				// Random launch speed of up to ±3999 fixed units (about 15.6 px) per axis, which
				// the steering in runParticles then bends toward the corner.
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = Main.random.nextInt()%4000;
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = Main.random.nextInt()%4000;
				
			} else if(type == PARTICLE_BUBBLE){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 60;
				allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = posX<<8;
				allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = posY<<8;
				// Same rise speed and 128 px left shift as the menu bubbles, but freed after 60
				// ticks or once above Y 0.
				allParticle[nextAvailableParticle][INDEX_RANDOM] = (Math.abs(Main.random.nextInt())%500)+500;
				allParticle[nextAvailableParticle][INDEX_POSX] = (allParticle[nextAvailableParticle][INDEX_POSX_FIXED] >> 8) - 128;
				allParticle[nextAvailableParticle][INDEX_POSY] = allParticle[nextAvailableParticle][INDEX_POSY_FIXED] >> 8;
			} else if(type == PARTICLE_SPLASH_YELLOW || type == PARTICLE_SPLASH_WHITE || type == PARTICLE_SPLASH_GREEN){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 20;
				allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = posX<<8;
				allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = posY<<8;
				// Constant velocity straight from the direction table for 20 ticks; these never
				// slow down.
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = Game.frameRotateX[speedScale_maxIndex];
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = Game.frameRotateY[speedScale_maxIndex];
			} else if(type == PARTICLE_TRAIL_WHITE){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 20;
				allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = posX<<8;
				allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = posY<<8;
				// Five times the direction plus up to ±699 of jitter, so the eight streaks of a
				// cluster do not look identical.
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = (Game.frameRotateX[speedScale_maxIndex]*5) + (Main.random.nextInt()%700);
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = (Game.frameRotateY[speedScale_maxIndex]*5) + (Main.random.nextInt()%700);
			} else if(type == PARTICLE_TRAIL_WHITE_STILL){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 6;
				// Line segments do not move; their end point is stored in the spare columns and
				// the speed argument is ignored.
				allParticle[nextAvailableParticle][INDEX_RANDOM] = endPosX;
				allParticle[nextAvailableParticle][INDEX_RANDOM2] = endPosY;
			} else if(type == PARTICLE_EXPLOSION_INNER){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 4;
			} else if(type == PARTICLE_MISSILE_FIRED){
				// Lifetime equals the flash sprite's frame count so its animation plays once; this
				// reads the sprite, so loadParticleSprites must already have run.
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = Weapon.flashMissile.frameCount;
			} else if(type == PARTICLE_AIRBLAST_FIRED){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = Weapon.flashAirBlast.frameCount;
			} else if(type == PARTICLE_BOOST_CONNECTION){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 6;
				allParticle[nextAvailableParticle][INDEX_RANDOM] = endPosX;
				allParticle[nextAvailableParticle][INDEX_RANDOM2] = endPosY;
			} else if(type == PARTICLE_TRAIL_FIREWORKS || type == PARTICLE_TRAIL_FIREWORKS_2){
				// nextInt()%20 lies in -19..19, so fireworks sparks live 11 to 49 ticks.
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 30 + ((Main.random.nextInt()%20));
				allParticle[nextAvailableParticle][INDEX_POSX_FIXED] = posX<<8;
				allParticle[nextAvailableParticle][INDEX_POSY_FIXED] = posY<<8;
				
				allParticle[nextAvailableParticle][INDEX_VEL_X_FIXED] = (Game.frameRotateX[speedScale_maxIndex]*5) + (Main.random.nextInt()%700);
				allParticle[nextAvailableParticle][INDEX_VEL_Y_FIXED] = (Game.frameRotateY[speedScale_maxIndex]*5) + (Main.random.nextInt()%700);
			} else if(type == PARTICLE_TRAIL_FIREWORKS_STILL){
				allParticle[nextAvailableParticle][INDEX_LIFETIME] = 15;
				allParticle[nextAvailableParticle][INDEX_RANDOM] = endPosX;
				allParticle[nextAvailableParticle][INDEX_RANDOM2] = endPosY;
			}
				
			// Wraps to 0 after the last slot; no check for a live particle is made before the next
			// overwrite.
			nextAvailableParticle++;
			nextAvailableParticle = nextAvailableParticle % allParticle.length;
		} else {
			// The bottom layer sets a lifetime only for ENTRANCE_FX; any other type keeps the
			// previous occupant's lifetime.
			allParticleBottom[nextAvailableParticleBottom][INDEX_TYPE] = type;
			allParticleBottom[nextAvailableParticleBottom][INDEX_POSX] = posX;
			allParticleBottom[nextAvailableParticleBottom][INDEX_POSY] = posY;
			allParticleBottom[nextAvailableParticleBottom][INDEX_POSX_FIXED] = posX<<8;
			allParticleBottom[nextAvailableParticleBottom][INDEX_POSY_FIXED] = posY<<8;
			
			if(Game.currentGameState >= Game.GAME_STATE_PLAY){
				allParticleBottom[nextAvailableParticleBottom][INDEX_SPAWNFRAME] = Game.curFrame;
			} else {
				allParticleBottom[nextAvailableParticleBottom][INDEX_SPAWNFRAME] = Game.curAnimFrame;
			}
			
			if(type == PARTICLE_ENTRANCE_FX){
				allParticleBottom[nextAvailableParticleBottom][INDEX_LIFETIME] = 30;
			} 
			nextAvailableParticleBottom++;
			nextAvailableParticleBottom = nextAvailableParticleBottom % allParticleBottom.length;
		}
	}
	
	
	/**
	 * Frees both layers; bubbles, fish and bolts are left untouched.
	 */
	public static void resetParticles(){
		for(int i=0; i<allParticle.length;i++){
			allParticle[i][INDEX_TYPE] = -1;
		}
		for(int i=0; i<allParticleBottom.length;i++){
			allParticleBottom[i][INDEX_TYPE] = -1;
		}
	}
	
	/**
	 * Bottom first, then top, the same order the two layers are meant to be painted in.
	 */
	public static void runAllParticles(){
		runParticles(allParticleBottom);
		runParticles(allParticle);
	}
	
	/**
	 * For each live row, moves it by its type's rule, then copies the fixed position into pixel
	 * columns and frees the row once its age reaches its lifetime. The copy and age check also run
	 * for free rows, which just get -1 again.
	 */
	public static void runParticles(int[][] runParticles){
		for(int i=0; i<runParticles.length;i++){
			int type = runParticles[i][INDEX_TYPE];
			if(type >= 0){
				if(type == PARTICLE_DEBRIS_1 || type == PARTICLE_DOOR_DEBRIS){
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
					// Subtracting an eighth each tick is drag: a velocity of 800 becomes 700, then
					// 613, then 537.
					runParticles[i][INDEX_VEL_X_FIXED] -= runParticles[i][INDEX_VEL_X_FIXED] >> 3;
					runParticles[i][INDEX_VEL_Y_FIXED] -= runParticles[i][INDEX_VEL_Y_FIXED] >> 3;
				} else if(type == PARTICLE_MENU_LASER_SPARKS){
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
					runParticles[i][INDEX_VEL_X_FIXED] -= runParticles[i][INDEX_VEL_X_FIXED] >> 3;
					runParticles[i][INDEX_VEL_Y_FIXED] -= runParticles[i][INDEX_VEL_Y_FIXED] >> 3;
				} else if(type==PARTICLE_CREDIT_EFFECT){
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
					// The offset shrinks toward the creep; once it is under 16 px on both axes the
					// line has reached the creep and the slot is freed early.
					if(Math.abs(runParticles[i][INDEX_POSX_FIXED] >> 8) < 16 && Math.abs(runParticles[i][INDEX_POSY_FIXED] >> 8) < 16){
						runParticles[i][INDEX_TYPE] = -1;;
					}
				} else if(type == PARTICLE_CREDIT_1){
					// Steer the coin towards its resting place near the top right corner
					int restingPlacePosX = (((Main.SCREEN_WIDTH-10)<<8) - runParticles[i][INDEX_POSX_FIXED])>>3;
					int restingPlacePosY = (256*5 - runParticles[i][INDEX_POSY_FIXED])>>3;
					// New velocity is the average of the old one and an eighth of the remaining
					// distance. Example: at X 100 px on a 240 px screen with no X speed, the
					// target pull is (230-100)*256>>3 = 4160, so velocity becomes 2080, about 8 px
					// this tick.
					runParticles[i][INDEX_VEL_X_FIXED] = (restingPlacePosX + runParticles[i][INDEX_VEL_X_FIXED])>>1;
					runParticles[i][INDEX_VEL_Y_FIXED] = (restingPlacePosY + runParticles[i][INDEX_VEL_Y_FIXED])>>1;
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED]; 
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
				} else if(type == PARTICLE_SPLASH_YELLOW || type == PARTICLE_SPLASH_WHITE || type == PARTICLE_SPLASH_GREEN){
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
				} else if(type == PARTICLE_TRAIL_WHITE){
					// tempX and tempY are last tick's pixel position, so each step leaves a still
					// segment from the old point to the new one that fades over 6 ticks.
					int tempX = runParticles[i][INDEX_POSX];
					int tempY = runParticles[i][INDEX_POSY];
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
					runParticles[i][INDEX_VEL_X_FIXED] -= runParticles[i][INDEX_VEL_X_FIXED] >> 3;
					runParticles[i][INDEX_VEL_Y_FIXED] -= runParticles[i][INDEX_VEL_Y_FIXED] >> 3;
					// Segments go into allParticle while it is being iterated; one landing in a
					// later slot is also processed this tick, which only refreshes its pixels and
					// age.
					addParticle(PARTICLE_TRAIL_WHITE_STILL, tempX, tempY, -1, false, runParticles[i][INDEX_POSX_FIXED]>>8, runParticles[i][INDEX_POSY_FIXED]>>8);
				} else if(type == PARTICLE_TRAIL_FIREWORKS || type == PARTICLE_TRAIL_FIREWORKS_2){
					int tempX = runParticles[i][INDEX_POSX];
					int tempY = runParticles[i][INDEX_POSY];
					runParticles[i][INDEX_POSX_FIXED] += runParticles[i][INDEX_VEL_X_FIXED];
					runParticles[i][INDEX_POSY_FIXED] += runParticles[i][INDEX_VEL_Y_FIXED];
					// Adding 120 before drag gives a constant downward pull on Y, so sparks arc as
					// they slow.
					runParticles[i][INDEX_VEL_Y_FIXED] += 120;
					runParticles[i][INDEX_VEL_X_FIXED] -= runParticles[i][INDEX_VEL_X_FIXED] >> 3;
					runParticles[i][INDEX_VEL_Y_FIXED] -= runParticles[i][INDEX_VEL_Y_FIXED] >> 3;
					
					// Only FIREWORKS leaves segments; FIREWORKS_2 is painted as a moving square
					// instead.
					if(type == PARTICLE_TRAIL_FIREWORKS){
						addParticle(PARTICLE_TRAIL_FIREWORKS_STILL, tempX, tempY, -1, false, runParticles[i][INDEX_POSX_FIXED]>>8, runParticles[i][INDEX_POSY_FIXED]>>8);
					}
				} else if(type == PARTICLE_BUBBLE){
					// Horizontal sway is half a sine-table value whose phase comes from the
					// bubble's speed plus the animation frame, so bubbles of different speed sway
					// out of step.
					runParticles[i][INDEX_POSX_FIXED] += Game.sinus[((runParticles[i][INDEX_RANDOM]+Game.curAnimFrame)<<2)%Game.sinus.length]>>1;
					runParticles[i][INDEX_POSY_FIXED] -= runParticles[i][INDEX_RANDOM];
					if(runParticles[i][INDEX_POSY_FIXED] >> 8 < 0){
						runParticles[i][INDEX_TYPE] = -1;
					}
				}
			}
				
			runParticles[i][INDEX_POSX] = runParticles[i][INDEX_POSX_FIXED] >> 8;
			runParticles[i][INDEX_POSY] = runParticles[i][INDEX_POSY_FIXED] >> 8;
			
			// A row expires when age is at least its lifetime; with lifetime 20 and spawn frame
			// 100 it is freed during the run at frame 120.
			if(Game.currentGameState >= Game.GAME_STATE_PLAY){
				if((Game.curFrame - runParticles[i][INDEX_SPAWNFRAME]) >= runParticles[i][INDEX_LIFETIME]){
					runParticles[i][INDEX_TYPE] = -1;
				}
			} else {
				if((Game.curAnimFrame - runParticles[i][INDEX_SPAWNFRAME]) >= runParticles[i][INDEX_LIFETIME]){
					runParticles[i][INDEX_TYPE] = -1;
				}
			}
		}
	}
	
	/**
	 * Moves each bolt's two middle offsets by their velocities and reverses any axis velocity
	 * whose offset has passed 11 px, so the bolt jitters in place without drifting away.
	 */
	public static void runLightning(){
		
		
		for(int i=0; i<lightning.length;i++){
			if(lightning[i][LIGHTNING_TYPE] >= 0){
				int MAX_DIFFUSION = 11;
				
				lightning[i][LIGHTNING_POSX2_FIXED] += lightning[i][LIGHTNING_VELX2_FIXED];
				lightning[i][LIGHTNING_POSY2_FIXED] += lightning[i][LIGHTNING_VELY2_FIXED];
				
				lightning[i][LIGHTNING_POSX3_FIXED] += lightning[i][LIGHTNING_VELX3_FIXED];
				lightning[i][LIGHTNING_POSY3_FIXED] += lightning[i][LIGHTNING_VELY3_FIXED];
				
				// Bounce the middle points back once they drift too far
				if(Math.abs(lightning[i][LIGHTNING_POSX2_FIXED]) > MAX_DIFFUSION<<8){
					// Only the velocity flips, so the offset can overshoot by one step before
					// turning back.
					lightning[i][LIGHTNING_VELX2_FIXED] *= -1;
				}
				if(Math.abs(lightning[i][LIGHTNING_POSY2_FIXED]) > MAX_DIFFUSION<<8){
					lightning[i][LIGHTNING_VELY2_FIXED] *= -1;
				}
				
				if(Math.abs(lightning[i][LIGHTNING_POSX3_FIXED]) > MAX_DIFFUSION<<8){
					lightning[i][LIGHTNING_VELX3_FIXED] *= -1;
				}
				if(Math.abs(lightning[i][LIGHTNING_POSY3_FIXED]) > MAX_DIFFUSION<<8){
					lightning[i][LIGHTNING_VELY3_FIXED] *= -1;
				}
				
				
				

			}
			
		}
	}
	
	
	/**
	 * Draws each live bolt as three segments: start, the one-third point plus offset 2, the
	 * two-thirds point plus offset 3, then the end, all shifted by the camera.
	 */
	public static void paintLightning(Graphics g){
		for(int i=0; i<lightning.length;i++){
			int type = lightning[i][LIGHTNING_TYPE];
			if(type >= 0){
			
				// Example: start (10,10) and end (70,40) px give a third of 20 px in X, so px2 is
				// 30 plus its offset and px3 is 50 plus its offset, before the camera shift.
				int dividedDistanceX = (lightning[i][LIGHTNING_POSX4_FIXED] - lightning[i][LIGHTNING_POSX_FIXED])/3;
				int dividedDistanceY = (lightning[i][LIGHTNING_POSY4_FIXED] - lightning[i][LIGHTNING_POSY_FIXED])/3;
				int px2 = (lightning[i][LIGHTNING_POSX_FIXED]>>8) + (lightning[i][LIGHTNING_POSX2_FIXED]>>8) - Game.topLeftX + (dividedDistanceX>>8);
				int py2 = (lightning[i][LIGHTNING_POSY_FIXED]>>8) + (lightning[i][LIGHTNING_POSY2_FIXED]>>8) - Game.topLeftY + (dividedDistanceY>>8);
				
				int px3 = (lightning[i][LIGHTNING_POSX_FIXED]>>8) + (lightning[i][LIGHTNING_POSX3_FIXED]>>8) - Game.topLeftX + ((dividedDistanceX<<1)>>8);
				int py3 = (lightning[i][LIGHTNING_POSY_FIXED]>>8) + (lightning[i][LIGHTNING_POSY3_FIXED]>>8) - Game.topLeftY + ((dividedDistanceY<<1)>>8);
				
				g.setColor(L_COLOR_1);
				// Large bolts use thick lines and a flash sprite at the start; small ones use
				// plain one-pixel lines.
				if(type == LIGHTNING_LARGE){
					Game.drawThickLine(g, (lightning[i][LIGHTNING_POSX_FIXED]>>8) - Game.topLeftX, (lightning[i][LIGHTNING_POSY_FIXED]>>8) - Game.topLeftY, px2, py2);
					Game.drawThickLine(g, px2, py2, px3, py3);
					Game.drawThickLine(g, px3, py3, (lightning[i][LIGHTNING_POSX4_FIXED]>>8) - Game.topLeftX, (lightning[i][LIGHTNING_POSY4_FIXED]>>8) - Game.topLeftY);
				
					Weapon.flashLightning.setPosition((lightning[i][LIGHTNING_POSX_FIXED]>>8) - Game.topLeftX - (Weapon.flashLightning.width>>1), (lightning[i][LIGHTNING_POSY_FIXED]>>8) - Game.topLeftY - (Weapon.flashLightning.height>>1));
					// The flash cycles through its frames with the game frame and is centred on
					// the bolt's start.
					Weapon.flashLightning.setFrame(Game.curFrame%Weapon.flashLightning.frameCount);
					Weapon.flashLightning.paint(g);
					
				} else {
					g.drawLine((lightning[i][LIGHTNING_POSX_FIXED]>>8) - Game.topLeftX, (lightning[i][LIGHTNING_POSY_FIXED]>>8) - Game.topLeftY, px2, py2);
					g.drawLine(px2, py2, px3, py3);
					g.drawLine(px3, py3, (lightning[i][LIGHTNING_POSX4_FIXED]>>8) - Game.topLeftX, (lightning[i][LIGHTNING_POSY4_FIXED]>>8) - Game.topLeftY);
				}
			}
		}
	}
	
	public static void paintParticlesTop(Graphics g){
		paintParticles(g, allParticle);
	}
	
	public static void paintParticlesBottom(Graphics g){
		paintParticles(g, allParticleBottom);
	}
	
	/**
	 * Draws each live row of the given layer by type; world-space particles are shifted by the
	 * camera only in play states.
	 */
	public static void paintParticles(Graphics g, int[][] paintParticles){
		for(int i=0; i<paintParticles.length;i++){
			int type = paintParticles[i][INDEX_TYPE];
			if(type >= 0){
				int tempX = paintParticles[i][INDEX_POSX];
				int tempY = paintParticles[i][INDEX_POSY];
				
				if(Game.currentGameState >= Game.GAME_STATE_PLAY){
					tempX -= Game.topLeftX;
					tempY -= Game.topLeftY;
				}
				
				if(type == PARTICLE_DEBRIS_1){
					// Age picks the fade colour and is clamped to the last table entry, so a
					// debris point stays black if it lives past 15 ticks.
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_DEBRIS_1.length - 1){
						colorIndex = color_DEBRIS_1.length - 1;
					} 
					g.setColor(color_DEBRIS_1[colorIndex]);
					g.drawLine(tempX, tempY, tempX, tempY);
				} else if(type == PARTICLE_DOOR_DEBRIS){
					// Ticks per frame are the lifetime divided by the frame count; with lifetime
					// 16 and 4 frames, age 9 shows frame 2, clamped to the last frame.
					int frame = (Game.curFrame-paintParticles[i][INDEX_SPAWNFRAME])/(paintParticles[i][INDEX_LIFETIME]/doorDebris.frameCount);
					if(frame > doorDebris.frameCount-1){
						frame = doorDebris.frameCount-1;
					}
					doorDebris.setFrame(frame);
					doorDebris.setPosition(tempX-(doorDebris.width>>1), tempY-(doorDebris.height>>1));
					doorDebris.paint(g);
				} else if(type == PARTICLE_EXPLOSION_INNER){
					// The flash disc is one tile wide, grows by a quarter tile at age 1 and half a
					// tile at age 2, and shrinks by half a tile after age 3.
					int ticks = Game.curFrame-paintParticles[i][INDEX_SPAWNFRAME];
					g.setColor(0xFFFF00);
					int size = Game.drawTileWidth;
					if(ticks == 1){
						size 	+= Game.drawTileWidth>>2;
					} 
					if(ticks == 2){
						size += Game.drawTileWidth>>1;
					}
					if(ticks > 3){
						size -= Game.drawTileWidth>>1;
					}
					g.fillArc(tempX-(size>>1), tempY-(size>>1), size, size, 0, 360);
					
					g.setColor(0xAAAA00);
					// A darker disc 8 px smaller is drawn over the first to give it a rim.
					size-=8;
					g.fillArc(tempX-(size>>1), tempY-(size>>1), size, size, 0, 360);
					
					
				} else if(type == PARTICLE_MENU_LASER_SPARKS){
					g.setColor(0xFFFFFF);
					g.drawLine(tempX, tempY, tempX, tempY);
				} else if(type == PARTICLE_CREDIT_EFFECT){
					g.setColor(0xFFFFFF);
					// Draws from the creep plus the offset toward the creep by one velocity step,
					// so each spark is a short streak pointing at the creep.
					int tempPX1 = Game.creeps[paintParticles[i][INDEX_RANDOM]].posX + paintParticles[i][INDEX_POSX] - Game.topLeftX;
					int tempPY1 = Game.creeps[paintParticles[i][INDEX_RANDOM]].posY + paintParticles[i][INDEX_POSY] - Game.topLeftY;
					int tempPX2 = ((Game.creeps[paintParticles[i][INDEX_RANDOM]].posX<<8) + (paintParticles[i][INDEX_VEL_X_FIXED])>>8) + paintParticles[i][INDEX_POSX] - Game.topLeftX;
					int tempPY2 = ((Game.creeps[paintParticles[i][INDEX_RANDOM]].posY<<8) + (paintParticles[i][INDEX_VEL_Y_FIXED])>>8) + paintParticles[i][INDEX_POSY] - Game.topLeftY;
					g.drawLine(tempPX1, tempPY1, tempPX2, tempPY2);
					
				} else if(type == PARTICLE_CREDIT_1){
					// The coin is drawn in screen pixels with no camera shift, matching the
					// screen-corner target its steering uses.
					Game.coin.setPosition(paintParticles[i][INDEX_POSX] - (Game.coin.width>>1), paintParticles[i][INDEX_POSY] - (Game.coin.height>>1));
					Game.coin.paint(g);
					
				} else if (type == PARTICLE_MISSILE_FIRED){
					Weapon.flashMissile.setPosition(tempX-(Weapon.flashMissile.width>>1), tempY-(Weapon.flashMissile.height>>1));
					// The frame is age minus one, so the animation advances one frame per tick
					// over the lifetime set from the same sprite's frame count.
					Weapon.flashMissile.setFrame(Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME] - 1);
					Weapon.flashMissile.paint(g);
				} else if (type == PARTICLE_AIRBLAST_FIRED){
					Weapon.flashAirBlast.setPosition(tempX-(Weapon.flashAirBlast.width>>1), tempY-(Weapon.flashAirBlast.height>>1));
					Weapon.flashAirBlast.setFrame(Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME] - 1);
					Weapon.flashAirBlast.paint(g);
				
				} else if(type == PARTICLE_SPLASH_YELLOW){
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_YELLOW.length - 1){
						colorIndex = color_YELLOW.length - 1;
					} 
					g.setColor(color_YELLOW[colorIndex]);
					g.drawLine(tempX, tempY, tempX, tempY);
				} else if(type == PARTICLE_SPLASH_WHITE){
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_WHITE.length - 1){
						colorIndex = color_WHITE.length - 1;
					} 
					g.setColor(color_WHITE[colorIndex]);
					g.drawLine(tempX, tempY, tempX, tempY);
				} else if(type == PARTICLE_SPLASH_GREEN){
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_GREEN.length - 1){
						colorIndex = color_GREEN.length - 1;
					} 
					g.setColor(color_GREEN[colorIndex]);
					g.drawLine(tempX, tempY, tempX, tempY);
				} else if(type == PARTICLE_TRAIL_WHITE_STILL){
					// The segment fades through the white table by age; its end point is shifted
					// by the camera like the start.
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_WHITE.length - 1){
						colorIndex = color_WHITE.length - 1;
					} 
					g.setColor(color_WHITE[colorIndex]);
					int tempEndPosX =  paintParticles[i][INDEX_RANDOM]-Game.topLeftX;
					int tempEndPosY = paintParticles[i][INDEX_RANDOM2]-Game.topLeftY;
					g.drawLine(tempX, tempY, tempEndPosX, tempEndPosY);
				} else if(type == PARTICLE_TRAIL_FIREWORKS_STILL){
					// The fireworks segment's age is taken from the animation frame counter rather
					// than the game frame.
					int colorIndex = Game.curAnimFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_FIREWORKS.length - 1){
						colorIndex = color_FIREWORKS.length - 1;
					} 
					g.setColor(color_FIREWORKS[colorIndex]);
					int tempEndPosX =  paintParticles[i][INDEX_RANDOM];
					int tempEndPosY = paintParticles[i][INDEX_RANDOM2];
					g.drawLine(tempX, tempY, tempEndPosX, tempEndPosY);
				} else if(type == PARTICLE_TRAIL_FIREWORKS_2){
					// The colour comes from the pixel position, not the age, so moving squares
					// flicker through the table; abs keeps the remainder from going negative.
					int colorIndex = Math.abs((tempX + tempY) % color_FIREWORKS.length);
					if(colorIndex > color_FIREWORKS.length - 1){
						colorIndex = color_FIREWORKS.length - 1;
					} 
					g.setColor(color_FIREWORKS[colorIndex]);
					g.fillRect(tempX, tempY, 2, 2);
				}  else if(type == PARTICLE_BOOST_CONNECTION){
					int colorIndex = Game.curFrame - paintParticles[i][INDEX_SPAWNFRAME];
					if(colorIndex > color_WHITE.length - 1){
						colorIndex = color_WHITE.length - 1;
					}
					// The index is doubled, so over a 6-tick life, ages 0 to 5 map to entries 0 to
					// 10 and the line fades twice as fast as a trail.
					colorIndex *= 2;
					g.setColor(color_WHITE[colorIndex]);
					int tempEndPosX =  paintParticles[i][INDEX_RANDOM]-Game.topLeftX;
					int tempEndPosY = paintParticles[i][INDEX_RANDOM2]-Game.topLeftY;
					Game.drawThickLine(g, tempX, tempY, tempEndPosX, tempEndPosY);
				} else if(type == PARTICLE_BUBBLE){
					bubbles.setFrame(0);
					// Faster bubbles, with speed above 750, use frame 1.
					if(allParticle[i][INDEX_RANDOM] > 750){
						bubbles.setFrame(1);
					}
					
					if(inGame){
						bubbles.setPosition(paintParticles[i][INDEX_POSX] - Game.topLeftX, paintParticles[i][INDEX_POSY] - Game.topLeftY);
					} else {
						bubbles.setPosition(paintParticles[i][INDEX_POSX], paintParticles[i][INDEX_POSY]);
					}
					
					bubbles.paint(g);
				} else if(type == PARTICLE_ENTRANCE_FX){
					// A circle grows 1 px in radius per tick of age, clipped to a band 100 px wide
					// and one tile tall starting 8 px above the point.
					int ticks = Game.curFrame-paintParticles[i][INDEX_SPAWNFRAME];
					g.setColor(color_ENTRANCE_FX[ticks]);
					g.setClip(tempX, tempY - 8, 100, Game.drawTileWidth);
					g.drawArc(tempX - (ticks), tempY - (ticks), ticks<<1, (ticks<<1), 0, 360);
					// The clip is reset to the full screen so later drawing is not cut to the
					// band.
					g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				}
			}
		}
	}
	
	/**
	 * Sways and lifts each bubble like a bubble particle, but once it passes Y 0 it reappears at
	 * the bottom of the screen or map instead of expiring. The new column is the speed modulo the
	 * width, so a given bubble always comes back in the same column.
	 */
	public static void runMenuBubbles(){
		for(int i=0; i<menuBubbleParticles.length;i++){
			if(menuBubbleParticles[i][INDEX_TYPE] >= 0){
				menuBubbleParticles[i][INDEX_POSX_FIXED] += Game.sinus[((menuBubbleParticles[i][INDEX_RANDOM]+Game.curAnimFrame)<<2)%Game.sinus.length]>>1;
				menuBubbleParticles[i][INDEX_POSY_FIXED] -= menuBubbleParticles[i][INDEX_RANDOM];
				if(menuBubbleParticles[i][INDEX_POSY_FIXED] >> 8 < 0){
					if(!inGame){
						menuBubbleParticles[i][INDEX_POSY_FIXED] = Main.SCREEN_HEIGHT<<8;
						menuBubbleParticles[i][INDEX_POSX_FIXED] = (menuBubbleParticles[i][INDEX_RANDOM]%Main.SCREEN_WIDTH)<<8;
					} else {
						menuBubbleParticles[i][INDEX_POSY_FIXED] = (Game.mapHeight<<Game.drawTileShift)<<8;
						menuBubbleParticles[i][INDEX_POSX_FIXED] = (menuBubbleParticles[i][INDEX_RANDOM]%(Game.mapWidth<<Game.drawTileShift))<<8;
					}
				}
				menuBubbleParticles[i][INDEX_POSX] = menuBubbleParticles[i][INDEX_POSX_FIXED] >> 8;
				menuBubbleParticles[i][INDEX_POSY] = menuBubbleParticles[i][INDEX_POSY_FIXED] >> 8;
			}
		}
	}
	
	/**
	 * Moves each fish horizontally; once a fish passes fully off the left edge or beyond the map's
	 * right edge it turns around and takes a new random height.
	 */
	public static void runFish(){
		for(int i=0; i<fishParticles.length;i++){
			if(fishParticles[i][INDEX_TYPE] >= 0){
				if(fishParticles[i][INDEX_POSX_FIXED] >> 8 < -fish.width || fishParticles[i][INDEX_POSX_FIXED] >> 8 > (Game.mapWidth<<Game.drawTileShift)){
					
					// The velocity flips before this tick's move, so the fish steps back toward
					// the map right away.
					fishParticles[i][INDEX_VEL_X_FIXED] *= -1;
					fishParticles[i][INDEX_POSY_FIXED] = (Math.abs(Main.random.nextInt())%(Main.SCREEN_HEIGHT<<1))<<8;
				}
				fishParticles[i][INDEX_POSX_FIXED] += fishParticles[i][INDEX_VEL_X_FIXED];
				fishParticles[i][INDEX_POSX] = fishParticles[i][INDEX_POSX_FIXED] >> 8;
				fishParticles[i][INDEX_POSY] = fishParticles[i][INDEX_POSY_FIXED] >> 8;
			}
		}
	}
	
	/**
	 * Draws each visible bubble, shifted by the camera only when they were created for the game
	 * map.
	 */
	public static void paintAllBubbles(Graphics g){
		for(int i=0; i<menuBubbleParticles.length;i++){
			if(menuBubbleParticles[i][INDEX_TYPE] >= 0){
				bubbles.setFrame(0);
				if(menuBubbleParticles[i][INDEX_RANDOM] > 750){
					bubbles.setFrame(1);
				}
				
				if(inGame){
					bubbles.setPosition(menuBubbleParticles[i][INDEX_POSX] - Game.topLeftX, menuBubbleParticles[i][INDEX_POSY] - Game.topLeftY);
				} else {
					bubbles.setPosition(menuBubbleParticles[i][INDEX_POSX], menuBubbleParticles[i][INDEX_POSY]);
				}
				
				
				bubbles.paint(g);
			}
		}
	}
	
	/**
	 * Draws each fish in map space with camera offset, using transform 2 for fish moving right and
	 * 0 otherwise.
	 */
	public static void paintAllFish(Graphics g){
		for(int i=0;i<fishParticles.length;i++){
			if(fishParticles[i][INDEX_TYPE] >= 0){
				fish.setFrame(0);
				fish.transform = 0;
				if(fishParticles[i][INDEX_VEL_X_FIXED] > 0){
					fish.transform = 2;
				}
				fish.setPosition(fishParticles[i][INDEX_POSX] - Game.topLeftX, fishParticles[i][INDEX_POSY] - Game.topLeftY);
				fish.paint(g);
			}
		}
	}
	
}
