/*
 * Weapon keeps every live projectile and beam as a row of a 120-row int table that is used as a
 * ring buffer, with INDEX_TYPE -1 marking a free row. createWeapon fills the next row, runWeapons
 * advances each live row once per frame (homing, hit tests, damage, splash and particles), and
 * paintAllWeapons draws the rows onto the screen. A freshly allocated table holds 0 in every
 * column, which reads as WEAPON_STD_BULLET, so reset must run before runWeapons or painting.
 * initStatics must run before painting lasers or ice, or their color tables still hold 0. The
 * table and several scratch fields are static and are shared with Tower, Particle and Game.
 */
package FentaVo.Siege;

public class Weapon
{
	//weapon type constants
	static final int WEAPON_STD_BULLET = 0;
	static final int WEAPON_STD_LASER = 1;
	static final int WEAPON_STD_SPLASH = 2;
	static final int WEAPON_LASER_SMALL_1 = 3;
	static final int WEAPON_LASER_SMALL_2 = 4;
	static final int WEAPON_LASER_LARGE = 5;
	static final int WEAPON_MISSILE_SMALL = 6;
	static final int WEAPON_MISSILE_LARGE = 7;
	static final int WEAPON_LIGHTNING_SMALL = 8;
	static final int WEAPON_LIGHTNING_LARGE = 9;
	static final int WEAPON_AIR_SMALL = 10;
	static final int WEAPON_AIR_LARGE = 11;
	static final int WEAPON_ICE_SMALL = 12;
	static final int WEAPON_ICE_LARGE = 13;
	
	/**
	 * In splashDamage, caps how many creeps other than the original target take half damage.
	 */
	static final int MAX_SPLASH_DAMAGE_CREEPS = 3;
	
	//weapon memory
	protected static int AMOUNT = 120;
	/**
	 * Must stay larger than the highest INDEX_ constant (12), because each constant is used as a
	 * column index.
	 */
	protected static int ARRAY_SIZE = 13;
	/**
	 * The row count, AMOUNT, limits how many weapons can be alive at once.
	 */
	protected static int[][] allWeapons = new int[AMOUNT][ARRAY_SIZE];
	/**
	 * Ring cursor in the range 0 to AMOUNT-1. createWeapon advances it on every call, whether or
	 * not the next row is still in use.
	 */
	private static int nextAvailableWeapon = 0;
		
	protected static int INDEX_TYPE = 0;
	protected static int INDEX_POSX = 1;
	protected static int INDEX_POSY = 2;
	/**
	 * The FIXED columns hold pixel << 8, so movement keeps 8 fractional bits. For example, pixel
	 * 37 is stored as 9472. POSX and POSY are rebuilt from them each frame.
	 */
	protected static int INDEX_POSX_FIXED = 3;
	protected static int INDEX_POSY_FIXED = 4;
	protected static int INDEX_CREEP_TARGET = 5;
	protected static int INDEX_SPEED = 6;
	protected static int INDEX_DAMAGE = 7;
	protected static int INDEX_ELEMENT = 8;
	protected static int INDEX_RADIUS = 9;
	/**
	 * createWeapon sets this to 0. The splash-type homing in runWeapons runs only while it is 0,
	 * and the WEAPON_STD_SPLASH painting measures Game.curFrame against it.
	 */
	protected static int INDEX_MISC = 10;
	protected static int INDEX_OWNER = 11;
	/**
	 * Row index into Particle.lightning returned by Particle.addLightning. It is only set for the
	 * two lightning types.
	 */
	protected static int INDEX_LIGHTNING_ID = 12;
	
		
	//images
	protected static Sprite smallMissile, largeMissile, smallAirblast, largeAirblast, flashMissile,
						flashLaser, flashIce, flashAirBlast, flashLightning;
	
	
	private static int LA_COLOR_1 = 0xffffff;
	private static int LA_COLOR_2 = 0x777777;
	private static int ICE_COLOR_1 = 0xb2b2f5;
	private static int ICE_COLOR_2 = 0xff;

	/**
	 * 64-entry color tables filled by initStatics and indexed by frame during painting.
	 */
	private static int[] LA_COLORS = new int[64];
	private static int[] ICE_COLORS = new int[64];
	
	public static void initStatics()
	{
		//init laser colors
		for (int i = 0; i < LA_COLORS.length; ++i)
		{
			// Each entry is built from a random int folded into 0..63 (Math.abs, then % 64).
			// Game.getPercentOf turns that value into a weight, and Game.getSemiColor combines the
			// two colors with it, so the entries come in random order.
			LA_COLORS[i] = Game.getSemiColor(LA_COLOR_1, LA_COLOR_2, Game.getPercentOf(LA_COLORS.length, Math.abs(Main.random.nextInt()) % LA_COLORS.length));
		}
		
		//init ice colors
		for (int i = 0; i < ICE_COLORS.length; ++i)
		{
			ICE_COLORS[i] = Game.getSemiColor(ICE_COLOR_1, ICE_COLOR_2, Game.getPercentOf(ICE_COLORS.length, Math.abs(Main.random.nextInt()) % ICE_COLORS.length));
		}
	}
	
	//deletes all weapons (set type=-1)
	public static void reset()
	{
		for (int i = 0; i < allWeapons.length; ++i)
		{
			// Only the type column is cleared. The other columns keep old values until
			// createWeapon overwrites them.
			allWeapons[i][INDEX_TYPE] = -1;
		}
	}

	/*
	 * creates a new weapon in the next slot of the ring buffer
	 * returns array position of new weapon
	 * 
	 * if the reused slot still holds a lightning weapon, that old weapon is removed!
	 */
	public static int createWeapon(int type, int posX, int posY, int creepTarget, int damage, int element, int speed, int radius, int owner)
	{
		// The cursor does not skip busy rows. With 120 rows, the 121st call overwrites the weapon
		// made by the 1st.
		int currentArrayPos = nextAvailableWeapon;
		
		//slot still holds a lightning weapon, delete it
		if (allWeapons[currentArrayPos][INDEX_TYPE] == WEAPON_LIGHTNING_LARGE || allWeapons[currentArrayPos][INDEX_TYPE] == WEAPON_LIGHTNING_SMALL)
		{
			//delete particle, weapon and active_weapon_id of that weapon and tower
			int towerID = allWeapons[currentArrayPos][INDEX_OWNER];
			// A lightning row owns a particle, and its tower points back at the row. All three
			// links are cleared so that neither the particle nor the tower keeps referring to a
			// row that is about to hold another weapon.
			int particleID = allWeapons[currentArrayPos][INDEX_LIGHTNING_ID];
			Particle.lightning[particleID][Particle.LIGHTNING_TYPE] = -1;
			allWeapons[currentArrayPos][INDEX_TYPE] = -1;
			Tower.allTowers[towerID][Tower.INDEX_ACTIVE_WEAPON_ID] = -1;
		}
			
		allWeapons[currentArrayPos][INDEX_TYPE] = type;
		allWeapons[currentArrayPos][INDEX_POSX] = posX;
		allWeapons[currentArrayPos][INDEX_POSY] = posY;
		// Fixed-point copies of the start position, which runWeapons moves in small steps.
		allWeapons[currentArrayPos][INDEX_POSX_FIXED] = posX << 8;
		allWeapons[currentArrayPos][INDEX_POSY_FIXED] = posY << 8;
		allWeapons[currentArrayPos][INDEX_CREEP_TARGET] = creepTarget;
		allWeapons[currentArrayPos][INDEX_DAMAGE] = damage;
		allWeapons[currentArrayPos][INDEX_ELEMENT] = element;
		allWeapons[currentArrayPos][INDEX_SPEED] = speed;
		allWeapons[currentArrayPos][INDEX_RADIUS] = radius;
		// Resetting MISC to 0 lets the splash-type homing branch run for the new weapon.
		allWeapons[currentArrayPos][INDEX_MISC] = 0;
		allWeapons[currentArrayPos][INDEX_OWNER] = owner;
		
		
		
		//create new lightning particle if lightning weapon
		if (type == WEAPON_LIGHTNING_SMALL)
		{
			// Game.creeps[creepTarget] must hold a creep here, because its position becomes the
			// far end of the bolt. The first argument is 1 for small lightning and 2 for large
			// lightning.
			allWeapons[currentArrayPos][INDEX_LIGHTNING_ID] = Particle.addLightning(1, posX, posY, Game.creeps[creepTarget].posX, Game.creeps[creepTarget].posY);
		}
		if (type == WEAPON_LIGHTNING_LARGE)
		{
			allWeapons[currentArrayPos][INDEX_LIGHTNING_ID] = Particle.addLightning(2, posX, posY, Game.creeps[creepTarget].posX, Game.creeps[creepTarget].posY);
		}
		
		nextAvailableWeapon++;
		// Example: after filling row 119, the cursor becomes 120, and 120 % 120 = 0.
		nextAvailableWeapon %= AMOUNT; //reset to 0 if max is reached
		
		// The returned index names this row only until the ring wraps round to it again.
		return currentArrayPos;
	}

	/*
	 * Depending on the weapon, runs logic of weapon, movement and damage
	 * bullets and small missiles damage their target on hit
	 * lasers, ice and lightning damage their target every frame
	 * splash weapons, large missiles and airblasts deal splash damage on hit
	 */
	public static void runWeapons()
	{
		
		// All 120 rows are visited every frame, and free rows (type below 0) are skipped.
		for (int i = 0; i < allWeapons.length; ++i)
		{
			int type = allWeapons[i][INDEX_TYPE];
			
			if (type >= 0)
			{
				if (type == WEAPON_STD_BULLET || type == WEAPON_MISSILE_SMALL)
				{
					if (Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]] == null) //killed creep
					{
						allWeapons[i][INDEX_TYPE] = -1;
					}
					else {
						tempSpeed = 5; // increase/decrease speed here
						// Distances use the whole-pixel position left by the end of the previous
						// frame. The step uses the normalized direction times tempSpeed, added in
						// fixed point.
						tempDistX = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posX - allWeapons[i][INDEX_POSX];
						tempDistY = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posY - allWeapons[i][INDEX_POSY];
						
						int[] normalVector = Game.normalizeVector(tempDistX, tempDistY);
						allWeapons[i][INDEX_POSX_FIXED] += normalVector[0] * tempSpeed;
						allWeapons[i][INDEX_POSY_FIXED] += normalVector[1] * tempSpeed;
						
						//target hit
						if (Math.abs(tempDistX) < 3 && Math.abs(tempDistY) < 3)
						{
							// A hit needs both axis distances under 3 pixels, measured before this
							// frame's step. For example, dx 2 and dy -2 hits, but dx 3 misses.
							Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].damage(allWeapons[i][INDEX_DAMAGE], allWeapons[i][INDEX_ELEMENT]);
							allWeapons[i][INDEX_TYPE] = -1;
						}
					}
				}
				//just simulate first frame
				else if (type == WEAPON_STD_LASER || type == WEAPON_LASER_SMALL_1 || type == WEAPON_LASER_SMALL_2 ||
						type == WEAPON_ICE_SMALL || type == WEAPON_ICE_LARGE || type == WEAPON_LIGHTNING_SMALL || type == WEAPON_LIGHTNING_LARGE ||
						type == WEAPON_LASER_LARGE)
				{
					
					// Beam types have no travel and no hit test. They act on their target every
					// frame until the check below ends them. Small ice slows the target by 8 per
					// frame and also takes the full-damage path.
					if (allWeapons[i][INDEX_TYPE] == WEAPON_ICE_SMALL)
						Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].reduceSpeed(8);
					
					
					//large ice has splash damage
					if (allWeapons[i][INDEX_TYPE] == WEAPON_ICE_LARGE)
					{
						// Large ice splashes around the creep with a quarter of the damage. For
						// example, damage 40 gives the target 10, up to three other creeps 5 each,
						// and slows up to three creeps in range.
						splashDamage(Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posX, Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posY, allWeapons[i][INDEX_RADIUS], allWeapons[i][INDEX_DAMAGE] >> 2, allWeapons[i][INDEX_ELEMENT], allWeapons[i][INDEX_CREEP_TARGET], true);
					}
					else {
						Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].damage(allWeapons[i][INDEX_DAMAGE], allWeapons[i][INDEX_ELEMENT]);
					}
					
					//lightning weapons: set particle target
					if (allWeapons[i][INDEX_TYPE] == WEAPON_LIGHTNING_SMALL || allWeapons[i][INDEX_TYPE] == WEAPON_LIGHTNING_LARGE)
					{
						// The bolt's far end follows the creep every frame, stored in the
						// particle's fixed-point format.
						Particle.lightning[allWeapons[i][INDEX_LIGHTNING_ID]][Particle.LIGHTNING_POSX4_FIXED] = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posX << 8;
						Particle.lightning[allWeapons[i][INDEX_LIGHTNING_ID]][Particle.LIGHTNING_POSY4_FIXED] = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posY << 8;
						
						if (allWeapons[i][INDEX_TYPE] == WEAPON_LIGHTNING_LARGE)
						{
							// Large lightning also moves the bolt's start to the gun point of the
							// owning tower's sprite, chosen by the tower's current angle.
							int towerAngle = Tower.allTowers[allWeapons[i][INDEX_OWNER]][Tower.INDEX_ANGLE];
							short[] refPoint = Game.tower_Rot_lightning.sprite2Data.refPoints[towerAngle];
							
							Particle.lightning[allWeapons[i][INDEX_LIGHTNING_ID]][Particle.LIGHTNING_POSX_FIXED] = (Tower.allTowers[allWeapons[i][INDEX_OWNER]][Tower.INDEX_POSX] + refPoint[0]) << 8;
							Particle.lightning[allWeapons[i][INDEX_LIGHTNING_ID]][Particle.LIGHTNING_POSY_FIXED] = (Tower.allTowers[allWeapons[i][INDEX_OWNER]][Tower.INDEX_POSY] + refPoint[1]) << 8;
						}
					}
				}
				//splash damage and air blast
				else if (allWeapons[i][INDEX_TYPE] == WEAPON_STD_SPLASH || allWeapons[i][INDEX_TYPE] == WEAPON_MISSILE_LARGE
						|| allWeapons[i][INDEX_TYPE] == WEAPON_AIR_SMALL || allWeapons[i][INDEX_TYPE] == WEAPON_AIR_LARGE )
				{
					// Splash-type projectiles home the same way as bullets, but explode on
					// arrival.
					if (Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]] == null) //killed creep
					{
						allWeapons[i][INDEX_TYPE] = -1;
					}
					else if (allWeapons[i][INDEX_MISC] == 0)
					{
						tempSpeed = 5; // increase/decrease speed here
						tempDistX = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posX - allWeapons[i][INDEX_POSX];
						tempDistY = Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].posY - allWeapons[i][INDEX_POSY];
						
						
						
						int[] normalVector = Game.normalizeVector(tempDistX, tempDistY);
						allWeapons[i][INDEX_POSX_FIXED] += normalVector[0] * tempSpeed;
						allWeapons[i][INDEX_POSY_FIXED] += normalVector[1] * tempSpeed;
						
						//splash damage
						if (Math.abs(tempDistX) < 3 && Math.abs(tempDistY) < 3)
						{
							GameAudio.playSound(GameAudio.SFX_EXPLOSION);
							// The blast is centered on the projectile, not on the creep. The
							// target takes full damage only if it lies within the radius, and no
							// slowing is applied.
							splashDamage(allWeapons[i][INDEX_POSX], allWeapons[i][INDEX_POSY], allWeapons[i][INDEX_RADIUS] , allWeapons[i][INDEX_DAMAGE], allWeapons[i][INDEX_ELEMENT], allWeapons[i][INDEX_CREEP_TARGET], false);
							
							// Each explosion adds 15 debris particles at the impact point.
							for (int j = 0; j < 15; ++j)
								Particle.addParticle(Particle.PARTICLE_DEBRIS_1, allWeapons[i][INDEX_POSX], allWeapons[i][INDEX_POSY], 1000, false, -1, -1);
							//if missile, add splash cloud
							if (type == WEAPON_MISSILE_LARGE)
							{
								Particle.addSplashParticles(Particle.PARTICLE_SPLASH_WHITE, allWeapons[i][INDEX_POSX], allWeapons[i][INDEX_POSY]);
							} 
							else if (type == WEAPON_AIR_SMALL || type == WEAPON_AIR_LARGE)
							{
								Particle.addSplashParticles(Particle.PARTICLE_SPLASH_GREEN, allWeapons[i][INDEX_POSX], allWeapons[i][INDEX_POSY]);
							}
							// The projectile row is freed after the explosion, so it acts only
							// once.
							allWeapons[i][INDEX_TYPE] = -1;
						} else if (allWeapons[i][INDEX_TYPE] == WEAPON_MISSILE_LARGE) //add smoke trail
						{
							// While a large missile is still flying, it leaves three debris
							// particles per frame at its current pixel position.
							for (int j = 0; j < 3; j++)
							Particle.addParticle(Particle.PARTICLE_DEBRIS_1, allWeapons[i][INDEX_POSX_FIXED] >> 8, allWeapons[i][INDEX_POSY_FIXED] >> 8, 300, false, -1, -1);
						}
					}
				}
				
				// This shared check runs after every branch. It is the only thing in this method
				// that ends beam weapons, which stop once their target slot is empty or the creep
				// is marked killed.
				if (Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]] == null || Game.creeps[allWeapons[i][INDEX_CREEP_TARGET]].killed)
				{
					allWeapons[i][INDEX_TYPE] = -1;
				}
				
				//update real coordinates
				allWeapons[i][INDEX_POSX] = allWeapons[i][INDEX_POSX_FIXED] >> 8;
				allWeapons[i][INDEX_POSY] = allWeapons[i][INDEX_POSY_FIXED] >> 8;
			}
		}
	}
	
	/**
	 * Scratch fields shared by runWeapons and splashDamage. splashDamage overwrites tempDistX and
	 * tempDistY, so callers cannot rely on them after the call.
	 */
	static int tempDistX, tempDistY, tempDist, tempSpeed;
	/*
	 * damages all creeps in sphere: the original target takes full damage,
	 * up to 3 other creeps take half damage
	 * if slow --> up to 3 creeps in radius get slower
	 */
	public static void splashDamage(int posX, int posY, int radius, int damage, int elementType, int originalTarget, boolean slow)
	{
		// Counts non-target creeps hit. Once it reaches MAX_SPLASH_DAMAGE_CREEPS, further creeps
		// in range take no damage.
		int splash = 0; //limits splash damage creeps, set to 3
		int slowSplash = 0; //counter for slowed creeps, limited to 3
		
		for (int i = 0; i < Game.creeps.length; ++i)
		{
			if (Game.creeps[i] != null && !Game.creeps[i].killed)
			{
				tempDistX = Game.creeps[i].posX - posX;
				tempDistY = Game.creeps[i].posY - posY;
				// A per-axis box test rejects far creeps cheaply before Game.length is compared
				// with the radius. For example, with radius 20, a creep at dx 25 is rejected
				// without computing a length.
				if (Math.abs(tempDistX) < radius && Math.abs(tempDistY) < radius && Game.length(tempDistX, tempDistY) <= radius)
				{
					if (i == originalTarget)
					{
						// The original target takes full damage and does not use up one of the
						// three splash places.
						Game.creeps[i].damage(damage, elementType);
					}
					else {
						if (splash < MAX_SPLASH_DAMAGE_CREEPS)
						{
							// Half damage via a shift; for example, 10 becomes 5. Which three
							// creeps get it depends on their order in Game.creeps.
							Game.creeps[i].damage(damage >> 1, elementType);
							splash++;
						}
					}
					
					// Slowing counts every creep in range, including the original target, and
					// stops after the first three in array order.
					if (slow && slowSplash < 3)
					{
						Game.creeps[i].reduceSpeed(8);
						slowSplash++;
					}
				}
				
			}
		}
	}

	
	/**
	 * Scratch values reused by the large laser and large ice painting.
	 */
	private static int angle, x1, y1; //temp
	public static void paintSingleWeapon(Graphics g, int weaponArrayPos)
	{
		int type = allWeapons[weaponArrayPos][INDEX_TYPE];
		int x = allWeapons[weaponArrayPos][INDEX_POSX];
		int y = allWeapons[weaponArrayPos][INDEX_POSY];
		int targetID = allWeapons[weaponArrayPos][INDEX_CREEP_TARGET];
		
		// Types without a branch below, such as the two lightning types, draw nothing here.
		if (type >= 0)
		{
			if (type == WEAPON_STD_BULLET)
			{
				g.setColor(0);
				// Every draw subtracts Game.topLeftX and Game.topLeftY to turn world coordinates
				// into screen coordinates.
				g.fillRect(x - Game.topLeftX, y - Game.topLeftY, 4, 4);
			}
			else if (type == WEAPON_STD_LASER)
			{
				g.setColor(0xff0000);
				// Beams end at the creep's drawPosX and drawPosY rather than its logical position.
				g.drawLine(x - Game.topLeftX, y - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
			}
			
			else if (type == WEAPON_LASER_SMALL_1)
			{
				// The color index is (frame + owner) % 64, so beams from different towers flicker
				// out of step. For example, frame 100 with owner 5 gives entry 41.
				g.setColor(LA_COLORS[(Game.curFrame + allWeapons[weaponArrayPos][INDEX_OWNER]) % LA_COLORS.length]);
				g.drawLine(x - Game.topLeftX, y - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
			}
			else if (type == WEAPON_MISSILE_SMALL)
			{
				smallMissile.setFrame(Game.curFrame % smallMissile.frameCount);
				// Sprites are centered on the weapon by subtracting half their width and height.
				smallMissile.setPosition(x - Game.topLeftX - (smallMissile.width >> 1), y - Game.topLeftY - (smallMissile.height >> 1));
				smallMissile.paint(g);
			}
			else if (type == WEAPON_LASER_SMALL_2)
			{
				g.setColor(LA_COLORS[(Game.curFrame + allWeapons[weaponArrayPos][INDEX_OWNER]) % LA_COLORS.length]);
				g.drawLine(x - Game.topLeftX, y - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
			}
			else if (type == WEAPON_ICE_SMALL)
			{
				g.setColor(ICE_COLORS[(Game.curFrame + allWeapons[weaponArrayPos][INDEX_OWNER]) % ICE_COLORS.length]);
				Game.drawThickLine(g, x - Game.topLeftX, y - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
			}
			else if (type == WEAPON_LASER_LARGE)
			{
				g.setColor(LA_COLORS[(Game.curFrame + allWeapons[weaponArrayPos][INDEX_OWNER]) % LA_COLORS.length]);
				
				//current angle of the tower
				angle = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_ANGLE];
				
				//real position of gun on tower for current angle
				x1 = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_POSX] + Game.tower_Rot_laser.sprite2Data.refPoints[angle][0];
				// The beam starts at the tower position plus the laser sprite's reference point
				// for the current angle, not at the weapon row's own position.
				y1 = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_POSY] + Game.tower_Rot_laser.sprite2Data.refPoints[angle][1];
				
				Game.drawThickLine(g, x1 - Game.topLeftX, y1 - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
				
				//flash initial shot
				flashLaser.setPosition(x1 - Game.topLeftX - (flashLaser.width >> 1), y1 - Game.topLeftY - (flashLaser.height >> 1));
				flashLaser.setFrame(Game.curFrame % flashLaser.frameCount);
				flashLaser.paint(g);
			}	
			else if (type == WEAPON_ICE_LARGE)
			{
				g.setColor(ICE_COLORS[(Game.curFrame + allWeapons[weaponArrayPos][INDEX_OWNER]) % ICE_COLORS.length]);
				
				//current angle of the tower
				angle = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_ANGLE];
				
				//real position of gun on tower for current angle
				x1 = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_POSX] + Game.tower_Rot_laser.sprite2Data.refPoints[angle][0];
				// Large ice uses the same reference points from the laser tower sprite to place
				// its gun point.
				y1 = Tower.allTowers[allWeapons[weaponArrayPos][INDEX_OWNER]][Tower.INDEX_POSY] + Game.tower_Rot_laser.sprite2Data.refPoints[angle][1];
				
				
				Game.drawThickLine(g, x1 - Game.topLeftX, y1 - Game.topLeftY, Game.creeps[targetID].drawPosX - Game.topLeftX, Game.creeps[targetID].drawPosY - Game.topLeftY);
				
				//flash initial shot
				flashIce.setPosition(x1 - Game.topLeftX - (flashIce.width >> 1), y1 - Game.topLeftY - (flashIce.height >> 1));
				flashIce.setFrame(Game.curFrame % flashIce.frameCount);
				flashIce.paint(g);
			}
			else if (type == WEAPON_STD_SPLASH)
			{
				// For 11 frames after Game.curFrame passes INDEX_MISC, a ring is drawn that grows
				// by 2 pixels per frame. For example, 4 frames in gives radius 8 inside a 16-pixel
				// box. After that, a small square is drawn instead.
				if (Game.curFrame - allWeapons[weaponArrayPos][INDEX_MISC] < 11)
				{
					int radius = (Game.curFrame - allWeapons[weaponArrayPos][INDEX_MISC]) << 1; /// with speed 2
					g.setColor(0xffff00);
					g.drawArc(x - radius - Game.topLeftX, y - radius - Game.topLeftY, radius << 1, radius << 1, 0, 360);
				} else {
					g.setColor(0xffff00);
					g.fillRect(x - Game.topLeftX, y - Game.topLeftY, 4, 4);
				}
			}
			else if (type == WEAPON_AIR_SMALL)
			{
				// Airblast sprites advance one animation frame every two game frames because of
				// curFrame >> 1.
				smallAirblast.setFrame((Game.curFrame >> 1) % smallAirblast.frameCount);
				smallAirblast.setPosition(x - Game.topLeftX - (smallAirblast.width >> 1), y - Game.topLeftY - (smallAirblast.height >> 1));
				smallAirblast.paint(g);
			}
			else if (type == WEAPON_MISSILE_LARGE)
			{
				largeMissile.setFrame(Game.curFrame % largeMissile.frameCount);
				largeMissile.setPosition(x - Game.topLeftX - (largeMissile.width >> 1), y - Game.topLeftY - (largeMissile.height >> 1));
				largeMissile.paint(g);
			}
			else if (type == WEAPON_AIR_LARGE)
			{
				largeAirblast.setFrame((Game.curFrame >> 1) % largeAirblast.frameCount);
				largeAirblast.setPosition(x - Game.topLeftX - (largeAirblast.width >> 1), y - Game.topLeftY - (largeAirblast.height >> 1));
				largeAirblast.paint(g);
			}
		}
	}
	
	/**
	 * Rows are painted in index order, so a higher row draws over a lower one. paintSingleWeapon
	 * skips free rows itself.
	 */
	public static void paintAllWeapons(Graphics g)
	{
		for (int i = 0; i < allWeapons.length; ++i)
		{
			paintSingleWeapon(g, i);
		}
	}
}
