/*
 * Keeps every placed tower as a row of ints in allTowers, with per-type lookup tables indexed by
 * type minus 101, and drives those rows each frame. initStatics fills the size, weapon and damage
 * tables that runTowers and the paint methods read, and reset empties the rows and rebuilds the
 * cost and range strings from towerProfiles. Used rows form a dense prefix up to
 * nextAvailableTower: createTower appends a row and removeTower moves the last row into the freed
 * slot. runTowers marks the tower under Game.locator, aims turrets and spawns weapons through
 * Weapon.createWeapon once latency has elapsed. paintAllTowers and removeTower then act on the row
 * that runTowers marked.
 */
package FentaVo.Siege;

public class Tower {

	/**
	 * Element codes stored in INDEX_ELEMENT and handed to each created weapon; createTower assigns
	 * them by tower type.
	 */
	protected final static int ELEMENT_AIR = 3;
	protected final static int ELEMENT_ICE = 4;
	protected final static int ELEMENT_LIGHTNING = 5;
	protected final static int ELEMENT_LIGHTNING2 = 6;
	protected final static int ELEMENT_GENERIC = 10;
	
	private final static boolean PAINT_RANGE = false;
	
	/**
	 * Tower type codes; every per-type table is indexed by code minus 101, so 101 maps to slot 0
	 * and 116 to slot 15, filling the 16-entry arrays.
	 */
	protected final static int TOWER_1 = 101;
	protected final static int TOWER_2 = 102;
	protected final static int TOWER_3 = 103;
	protected final static int TOWER_4 = 104;
	protected final static int TOWER_LASER_SMALL_1 = 105;
	protected final static int TOWER_LASER_SMALL_2 = 106;
	protected final static int TOWER_LASER_LARGE = 107;
	protected final static int TOWER_MISSILE_SMALL = 108;
	protected final static int TOWER_MISSILE_LARGE = 109;
	protected final static int TOWER_LIGHTNING_SMALL = 110;
	protected final static int TOWER_LIGHTNING_LARGE = 111;
	protected final static int TOWER_AIR_SMALL = 112;
	protected final static int TOWER_AIR_LARGE = 113;
	protected final static int TOWER_ICE_SMALL = 114;
	protected final static int TOWER_ICE_LARGE = 115;
	protected final static int TOWER_MASK_OF_LIFE = 116;
	
	/**
	 * Capacity of allTowers: createTower refuses a new tower once nextAvailableTower reaches this
	 * many rows.
	 */
	protected static int TOWER_AMOUNT = 100;
	/**
	 * Number of int fields per tower row, matching INDEX_TYPE through INDEX_BOOST (0 to 13);
	 * removeTower copies this many fields when it compacts the table.
	 */
	protected static int TOWER_ARRAY_SIZE = 14;
	/**
	 * Count of used rows; the loops visit only rows 0 to nextAvailableTower-1, and rows at or
	 * beyond it are never read.
	 */
	protected static int nextAvailableTower = 0;
	
	// fields of each tower entry in allTowers
	protected static int INDEX_TYPE = 0;
	/**
	 * POSX and POSY hold the top-left corner in pixels (the tile index shifted by Game.tileShift),
	 * INDEXX and INDEXY the tile itself.
	 */
	protected static int INDEX_POSX = 1;
	protected static int INDEX_POSY = 2;
	protected static int INDEX_INDEXX = 3;
	protected static int INDEX_INDEXY = 4;
	/**
	 * Reach radius in pixels, measured from the tower's centre in targetCreep and drawn as a
	 * circle by paintRange.
	 */
	protected static int INDEX_RANGE = 5;
	/**
	 * Frame of the last shot; runTowers only lets a tower act once Game.curFrame minus this
	 * reaches INDEX_LATENCY.
	 */
	protected static int INDEX_LASTFIRED = 6;
	protected static int INDEX_LATENCY = 7;
	protected static int INDEX_DAMAGE = 8;
	/**
	 * Slot in Weapon.allWeapons of the weapon a continuous tower keeps alive between frames, or -1
	 * when it holds none.
	 */
	protected static int INDEX_ACTIVE_WEAPON_ID = 9;
	protected static int INDEX_ELEMENT = 10;
	/**
	 * Aim direction, used as the rotation step of the turret sprite and to pick refPoints in the
	 * rotated sprites.
	 */
	protected static int INDEX_ANGLE = 11;
	/**
	 * Creep index aimed at on the previous evaluation, -1 for none; compared with the new target
	 * to decide whether the held weapon must be dropped.
	 */
	protected static int INDEX_LAST_TARGET = 12;
	/**
	 * 0 or 1 as set by updateTowerBoostSingle; shots deal damage times (boost+1), so a boosted
	 * tower with damage 10 deals 20.
	 */
	protected static int INDEX_BOOST = 13;
	
	// per class profile
	protected static int PROFILE_STD_RANGE = 0;
	/**
	 * Column indices into towerProfiles rows, which give each type's starting range, latency,
	 * damage and cost.
	 */
	protected static int PROFILE_STD_LATENCY = 1;
	protected static int PROFILE_STD_DAMAGE = 2;
	protected static int PROFILE_STD_COST = 3;
	
	/**
	 * Per-type tables, each indexed by tower type minus 101; towerProfiles is not filled here but
	 * is read by reset, createTower and paintRange.
	 */
	public static int[][] towerProfiles = new int[16][5];
	public static short[] towerSizes = new short[16];
	public static short[] towerWeapons = new short[16];
	public static int[] towerDamageSimplified = new int[16];
	/**
	 * Display strings built by reset from the profile cost and range numbers, one per type.
	 */
	public static int[][] towerCostString = new int[16][];
	public static int[][] towerRangeString = new int[16][];
	
	/**
	 * One row per tower; a row with INDEX_TYPE -1 is empty.
	 */
	protected static int[][] allTowers = new int[TOWER_AMOUNT][TOWER_ARRAY_SIZE];
	
	/**
	 * Footprint edge in pixels; in the tile logic of runTowers and removeTower a small tower
	 * covers one tile and a large one a 2x2 block of tiles.
	 */
	static short SIZE_TOWER_SMALL = 16;
	static short SIZE_TOWER_LARGE = 32;
	
	/**
	 * Row of the tower under the cursor, recomputed by runTowers each frame and -1 when there is
	 * none; paintAllTowers and removeTower act on it.
	 */
	static int markedTower = -1;
	
	/**
	 * Tile position of the mask-of-life tower, -1 when none; only one position is kept, so boost
	 * checks measure from the most recently created mask.
	 */
	static int maskOfLifeX = -1;
	static int maskOfLifeY = -1;
	
	// splash radii passed to created weapons
	static final int SPLASH_RADIUS_SMALL = 17;
	static final int SPLASH_RADIUS_LARGE = 34;
	
	/**
	 * Must run before towers are processed, since runTowers and the paint code index towerSizes
	 * with type-101. towerDamageSimplified keeps 0 for types 101 to 104 because only these twelve
	 * entries are set.
	 */
	public static void initStatics(){
		// footprint of each tower type, indexed by type - 101
		towerSizes[TOWER_1-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_2-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_3-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_4-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_LASER_SMALL_1-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_LASER_SMALL_2-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_LASER_LARGE-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_MISSILE_SMALL-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_MISSILE_LARGE-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_LIGHTNING_SMALL-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_LIGHTNING_LARGE-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_AIR_SMALL-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_AIR_LARGE-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_ICE_SMALL-101] = SIZE_TOWER_SMALL;
		towerSizes[TOWER_ICE_LARGE-101] = SIZE_TOWER_LARGE;
		towerSizes[TOWER_MASK_OF_LIFE-101] = SIZE_TOWER_LARGE;
		
		// weapon fired by each tower type, -1 for none
		towerWeapons[TOWER_1-101] = 0;
		towerWeapons[TOWER_2-101] = 1;
		towerWeapons[TOWER_3-101] = 2;
		towerWeapons[TOWER_4-101] = 0;
		towerWeapons[TOWER_LASER_SMALL_1-101] = 3;
		towerWeapons[TOWER_LASER_SMALL_2-101] = 4;
		towerWeapons[TOWER_LASER_LARGE-101] = 5;
		towerWeapons[TOWER_MISSILE_SMALL-101] = 6;
		towerWeapons[TOWER_MISSILE_LARGE-101] = 7;
		towerWeapons[TOWER_LIGHTNING_SMALL-101] = 8;
		towerWeapons[TOWER_LIGHTNING_LARGE-101] = 9;
		towerWeapons[TOWER_AIR_SMALL-101] = 10;
		towerWeapons[TOWER_AIR_LARGE-101] = 11;
		towerWeapons[TOWER_ICE_SMALL-101] = 12;
		towerWeapons[TOWER_ICE_LARGE-101] = 13;
		// The mask has no weapon; runTowers' switch has no case for it, so this -1 is never passed
		// to createWeapon.
		towerWeapons[TOWER_MASK_OF_LIFE-101] = -1;
		
		// simplified damage rating per tower type
		towerDamageSimplified[TOWER_LASER_SMALL_1-101] = 1;
		towerDamageSimplified[TOWER_LASER_SMALL_2-101] = 1;
		towerDamageSimplified[TOWER_LASER_LARGE-101] = 2;
		towerDamageSimplified[TOWER_MISSILE_SMALL-101] = 2;
		towerDamageSimplified[TOWER_MISSILE_LARGE-101] = 4;
		towerDamageSimplified[TOWER_LIGHTNING_SMALL-101] = 3;
		towerDamageSimplified[TOWER_LIGHTNING_LARGE-101] = 5;
		towerDamageSimplified[TOWER_AIR_SMALL-101] = 4;
		towerDamageSimplified[TOWER_AIR_LARGE-101] = 5;
		towerDamageSimplified[TOWER_ICE_SMALL-101] = 4;
		towerDamageSimplified[TOWER_ICE_LARGE-101] = 5;
		towerDamageSimplified[TOWER_MASK_OF_LIFE-101] = 5;
	}
	
	/**
	 * Marks all rows empty, not just the used prefix, and zeroes the count, so the next
	 * createTower starts at row 0. The cost and range strings are rebuilt here, so they pick up
	 * whatever profile values were set before the call.
	 */
	public static void reset() {
		for( int i = 0; i<allTowers.length; ++i ){
			allTowers[i][INDEX_TYPE] = -1;
		}
		markedTower = -1;
		
		nextAvailableTower = 0;
		for( int i = 0; i<towerCostString.length; ++i ){
			towerCostString[i] = Setup.createByteString(""+towerProfiles[i][PROFILE_STD_COST], true);
		}
		for( int i = 0; i<towerRangeString.length; ++i ){
			towerRangeString[i] = Setup.createByteString(""+towerProfiles[i][PROFILE_STD_RANGE], true);
		}
		
		// With no mask on the field, updateTowerBoostSingle does nothing for towers created
		// afterwards.
		maskOfLifeX = -1;
		maskOfLifeY = -1;
	} // end of reset()
	
	/**
	 * Called once per frame. For each used row it updates markedTower, aims the turret types, and
	 * only once latency has elapsed runs the type-specific firing logic. markedTower is cleared
	 * first so it stays -1 when the cursor is over no tower.
	 */
	public static void runTowers() {
		markedTower = -1;
		int target;
		
		for( int i = 0; i<nextAvailableTower; ++i ) {
			if( allTowers[i][INDEX_TYPE] >= 0 ) {
				// check if cursor is on tower and if yes... save it for menu
				if((towerSizes[allTowers[i][INDEX_TYPE]-101] > SIZE_TOWER_SMALL) &&
					(Game.locator[0] - allTowers[i][INDEX_INDEXX] >= 0) &&
					(Game.locator[1] - allTowers[i][INDEX_INDEXY] >= 0)) {
					// Large towers cover indexX..indexX+1 and indexY..indexY+1, so both cursor
					// offsets must be 0 or 1; e.g. a tower at (4,6) is marked for cursor (5,7) but
					// not for (6,7).
					if ((Game.locator[0] - allTowers[i][INDEX_INDEXX] < 2) &&
						(Game.locator[1] - allTowers[i][INDEX_INDEXY] < 2)) {
						markedTower = i;
					}
				} else if ((Game.locator[0] == allTowers[i][INDEX_INDEXX]) &&
					(Game.locator[1] == allTowers[i][INDEX_INDEXY])) {
						// Small towers match only their own tile.
						markedTower = i;
				}
				
				// Reset per tower so that types outside the aiming list below reach the switch
				// with no target.
				target = -1;
				// get target if turret
				if ((allTowers[i][INDEX_TYPE] == TOWER_ICE_LARGE) ||
					(allTowers[i][INDEX_TYPE] == TOWER_ICE_SMALL) ||
					(allTowers[i][INDEX_TYPE] == TOWER_LASER_LARGE) ||
					(allTowers[i][INDEX_TYPE] == TOWER_LASER_SMALL_1) ||
					(allTowers[i][INDEX_TYPE] == TOWER_LASER_SMALL_2) ||
					(allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_LARGE) ||
					(allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_SMALL)) {
					// Aims from the footprint centre: half the size is added to the top-left, e.g.
					// 8 pixels for a 16-pixel tower; the result is a creep index or -1.
					target = Main.game.targetCreep(
							allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
							allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
							allTowers[i][INDEX_RANGE]);
					
					if( target != -1 ) {
						// The angle is reused by the firing code and by paintSingleTower to rotate
						// the sprite, so it updates every frame even while the tower is reloading.
						allTowers[i][INDEX_ANGLE] = Game.getAngle(
								Game.creeps[target].posX - (allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1)),
										Game.creeps[target].posY  - (allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1)));
					}
				}
				
				// Because createTower starts LASTFIRED at -100, a fresh tower passes this test at
				// once when its latency is small enough.
				if( Game.curFrame - allTowers[i][INDEX_LASTFIRED] >= allTowers[i][INDEX_LATENCY] ) {
					switch( allTowers[i][INDEX_TYPE] ) {
					// Looks up its own target and spawns a one-off weapon per shot with splash 0;
					// the weapon id is not kept.
					case TOWER_1:
						// melee damage
						target = Main.game.targetCreep(
								allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_RANGE]);
						if( target >= 0 ) {
							Weapon.createWeapon(
									towerWeapons[allTowers[i][INDEX_TYPE]-101],
									allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
									allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
									target,
									allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
									allTowers[i][INDEX_ELEMENT],
									5, 0, i);
							
							allTowers[i][INDEX_LASTFIRED] = Game.curFrame;
						}
						break;
					// Continuous types keep one weapon alive in INDEX_ACTIVE_WEAPON_ID instead of
					// spawning one per shot, and use the target found before the switch.
					case TOWER_2:
					case TOWER_LASER_LARGE:
					case TOWER_LASER_SMALL_1:
					case TOWER_LASER_SMALL_2:
					case TOWER_LIGHTNING_LARGE:
					case TOWER_LIGHTNING_SMALL:
					case TOWER_ICE_LARGE:
					case TOWER_ICE_SMALL:
						// drop the active weapon once the target changed, died or got lost
						if( ((allTowers[i][INDEX_LAST_TARGET] != -1) &&
							((target != allTowers[i][INDEX_LAST_TARGET]) || Game.creeps[allTowers[i][INDEX_LAST_TARGET]].killed))
							|| (target == -1)) {
							// Lightning weapons also own an entry in Particle.lightning, which
							// removeLightningWeapon finds through the active weapon id, so it must
							// run before that id is cleared; setting the weapon's type to -1 frees
							// its slot.
							if( allTowers[i][INDEX_ACTIVE_WEAPON_ID] != -1 ) {
								if(( allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_SMALL) ||
										( allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_LARGE) ) {
									removeLightningWeapon(i);
								}
								Weapon.allWeapons[allTowers[i][INDEX_ACTIVE_WEAPON_ID]][Weapon.INDEX_TYPE] = -1;
								allTowers[i][INDEX_ACTIVE_WEAPON_ID] = -1;
							}
						}
						// A weapon is created only when none is held, so a tower keeping the same
						// live target keeps its weapon, and LASTFIRED stays at the frame of
						// creation.
						if( allTowers[i][INDEX_ACTIVE_WEAPON_ID] == -1 ) {
							if( target != -1 ) {
								if( allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_LARGE ) {
									// The large lightning beam starts from the sprite's reference
									// point for the current angle, taken as an offset from the
									// tower's top-left rather than from its centre.
									short[] rp = Game.tower_Rot_lightning.sprite2Data.refPoints[Tower.allTowers[i][INDEX_ANGLE]];
									Tower.allTowers[i][INDEX_ACTIVE_WEAPON_ID] = Weapon.createWeapon(towerWeapons[Tower.allTowers[i][INDEX_TYPE]-101],
											allTowers[i][INDEX_POSX] + rp[0],
											allTowers[i][INDEX_POSY] + rp[1],
											target,
											allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
											allTowers[i][INDEX_ELEMENT],
											5, SPLASH_RADIUS_LARGE, i);
								} else if( allTowers[i][INDEX_TYPE] == TOWER_LIGHTNING_SMALL ) {
									Tower.allTowers[i][INDEX_ACTIVE_WEAPON_ID] = Weapon.createWeapon(towerWeapons[Tower.allTowers[i][INDEX_TYPE]-101],
											allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
											allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
											target,
											allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
											allTowers[i][INDEX_ELEMENT],
											5, SPLASH_RADIUS_LARGE, i);
								} else {
									Tower.allTowers[i][INDEX_ACTIVE_WEAPON_ID] = Weapon.createWeapon(towerWeapons[allTowers[i][INDEX_TYPE]-101],
											allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
											allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
											target,
											allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
											allTowers[i][INDEX_ELEMENT],
											5, SPLASH_RADIUS_LARGE, i);
								}
								
								allTowers[i][INDEX_LASTFIRED] = Game.curFrame;
							}
						}
						// Stored even when it is -1, so the next frame's drop test compares
						// against this frame's choice.
						allTowers[i][INDEX_LAST_TARGET] = target;
						break;
					case TOWER_3:
					case TOWER_MISSILE_LARGE:
					case TOWER_AIR_LARGE:
					case TOWER_AIR_SMALL:
						target = Main.game.targetCreep(
								allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_RANGE]);
						if( target >= 0 ) {
							allTowers[i][INDEX_ANGLE] = Game.getAngle(
									Game.creeps[target].posX - (allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1)),
											Game.creeps[target].posY - (allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1)));
							if(allTowers[i][INDEX_TYPE] == TOWER_MISSILE_LARGE ) {
								// alternate between the two gun arms
								int id = Game.curFrame%2;
								short[] rp = Game.tower_Rot_missile.sprite2Data.refPoints[id+(allTowers[i][INDEX_ANGLE]<<1)];
								Weapon.createWeapon(towerWeapons[allTowers[i][INDEX_TYPE]-101],
										allTowers[i][INDEX_POSX] + rp[0],
										allTowers[i][INDEX_POSY] + rp[1],
										target,
										allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
										allTowers[i][INDEX_ELEMENT],
										5, SPLASH_RADIUS_LARGE, i);
								// The muzzle-flash particle is placed at the same reference point
								// the missile starts from.
								Particle.addParticle(Particle.PARTICLE_MISSILE_FIRED, allTowers[i][INDEX_POSX] + rp[0], allTowers[i][INDEX_POSY] + rp[1], 0, false, -1, -1);
							} else if(allTowers[i][INDEX_TYPE] == TOWER_AIR_SMALL ) {
								Weapon.createWeapon(towerWeapons[allTowers[i][INDEX_TYPE]-101],
										allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
										allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101]>>1),
										target,
										allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
										allTowers[i][INDEX_ELEMENT],
										5, SPLASH_RADIUS_SMALL, i);
							} else if(allTowers[i][INDEX_TYPE] == TOWER_AIR_LARGE ) {
								// alternate between the two gun arms
								int id = Game.curFrame%2;
								// Same two-points-per-angle layout as the large missile sprite.
								short[] rp = Game.tower_Rot_air.sprite2Data.refPoints[id+(allTowers[i][INDEX_ANGLE]<<1)];
								Weapon.createWeapon(towerWeapons[allTowers[i][INDEX_TYPE]-101],
										allTowers[i][INDEX_POSX] + rp[0],
										allTowers[i][INDEX_POSY] + rp[1],
										target,
										allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
										allTowers[i][INDEX_ELEMENT],
										5, SPLASH_RADIUS_LARGE, i);
								Particle.addParticle(Particle.PARTICLE_AIRBLAST_FIRED, allTowers[i][INDEX_POSX] + rp[0], allTowers[i][INDEX_POSY] + rp[1], 0, false, -1, -1);
							}
							// Set only when a target exists, so an idle tower keeps checking on
							// every later frame.
							allTowers[i][INDEX_LASTFIRED] = Game.curFrame;
						}
						break;
					// Fires one weapon from the centre with no splash, like TOWER_1, and unlike
					// the other projectile types it leaves INDEX_ANGLE unchanged.
					case TOWER_MISSILE_SMALL:
						target = Main.game.targetCreep(
								allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_RANGE]);
						if( target >= 0 ) {
							Weapon.createWeapon(
									towerWeapons[allTowers[i][INDEX_TYPE]-101],
									allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
									allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
									target,
									allTowers[i][INDEX_DAMAGE] * (allTowers[i][INDEX_BOOST]+1),
									allTowers[i][INDEX_ELEMENT],
									5, 0, i);
							
							allTowers[i][INDEX_LASTFIRED] = Game.curFrame;
						}
						break;
					} // end of switch
					
					// trigger particle if tower boosted and it fired this frame
					if( (allTowers[i][INDEX_BOOST] > 0) && (allTowers[i][INDEX_LASTFIRED] == Game.curFrame) ) {
						// The particle links the tower centre to the mask centre, which is the
						// mask tile shifted to pixels plus half the large size. Continuous types
						// trigger it only on the frame a weapon is created, since LASTFIRED is not
						// touched while a weapon is held.
						Particle.addParticle(Particle.PARTICLE_BOOST_CONNECTION, 
								allTowers[i][INDEX_POSX] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								allTowers[i][INDEX_POSY] + (towerSizes[allTowers[i][INDEX_TYPE]-101] >> 1),
								0, false,
								(maskOfLifeX<<Game.tileShift) + (towerSizes[TOWER_MASK_OF_LIFE-101]>>1),
								(maskOfLifeY<<Game.tileShift) + (towerSizes[TOWER_MASK_OF_LIFE-101]>>1));
					}
						
				} // end of if( curFrame - lastFired >= latency )
			} // end of if( allTowers[i].type >= 0 )
		} // end of for every tower
	} // end of runTowers()
	
	/**
	 * The tower must hold an active weapon, because indexing Weapon.allWeapons with the -1
	 * sentinel is out of bounds. Marks the lightning entry named by that weapon as unused by
	 * setting its type to -1.
	 */
	protected static void removeLightningWeapon(int towerIndex) {
		Particle.lightning[Weapon.allWeapons[allTowers[towerIndex][INDEX_ACTIVE_WEAPON_ID]][Weapon.INDEX_LIGHTNING_ID]][Particle.LIGHTNING_TYPE] = -1;
	}
	
	/**
	 * x and y are the tower's tile offset from the mask tile (indexX, indexY); only towers
	 * matching the neighbour pattern get their boost written, others keep theirs. indexX -1 means
	 * no mask and changes nothing, and addBoost false writes 0, so clearing touches the same
	 * pattern that boosting did.
	 */
	public static void updateTowerBoostSingle(int arrayPos,
			int indexX,
			int indexY,
			boolean addBoost) {
		if( indexX != -1 ) {
			int x = allTowers[arrayPos][INDEX_INDEXX] - indexX;
			int y = allTowers[arrayPos][INDEX_INDEXY] - indexY;
			int add = 1;
			if( !addBoost ) {
				add = 0;
			}
			
			if((Math.abs(x) <= 2) && (Math.abs(y) <= 2)) {
				if( towerSizes[allTowers[arrayPos][INDEX_TYPE]-101] == SIZE_TOWER_SMALL ) {
					// Small tower within one tile on both axes but off the x=y diagonal, e.g.
					// (1,0), (0,-1) or (1,-1); (0,0), (1,1) and (-1,-1) are excluded.
					if((Math.abs(x) <= 1) && (Math.abs(y) <= 1)&&(x!=y)) {
						allTowers[arrayPos][Tower.INDEX_BOOST] = add;
					} else if(((x <= 2) && (y <= 2))
							&& ((x >= 0) && (y >= 0))
							&& (x!=y)) {
							// Second small-tower pattern: offsets 0 to 2 on both axes, still off
							// the diagonal, e.g. (2,0) or (1,2), which the 2x2 mask at offsets 0
							// and 1 touches from the right and below.
							allTowers[arrayPos][Tower.INDEX_BOOST] = add;
					}
				} else {
					// Large tower two tiles away on one axis and at most one tile off on the
					// other, e.g. (2,-1) or (0,-2).
					if((Math.abs(x) == 2) && ((y == -1) || (y == 0) || (y == 1))
						&& (x!=y)) {
						allTowers[arrayPos][Tower.INDEX_BOOST] = add;
					} else if((Math.abs(y) == 2) && ((x == -1) || (x == 0) || (x == 1))
						&& (x!=y)) {
						allTowers[arrayPos][Tower.INDEX_BOOST] = add;
					}
				}
			}
		}
	}
	
	// turns boost on or off for all towers that are affected by a tower.
	public static void updateTowerBoostAll(int indexX,
			int indexY,
			boolean addBoost) {
		// The mask's own row sits at offset (0,0), which no pattern matches, so the mask is never
		// boosted by itself.
		for( int i = 0; i<nextAvailableTower; ++i ) {
			updateTowerBoostSingle(i, indexX, indexY, addBoost);
		}
	}
	
	// returns false if no more towers can be placed
	// also increments nextAvailableTower
	public static boolean createTower(int type,
			int indexX,
			int indexY) {
		// Full table: nothing is written and nextAvailableTower stays unchanged.
		if( nextAvailableTower >= allTowers.length ) {
			return false;
		}
		
		allTowers[nextAvailableTower][INDEX_TYPE] = type;
		// Painting and targeting use the pixel position, while the tile indices drive cursor
		// marking, boost checks and map clearing.
		allTowers[nextAvailableTower][INDEX_POSX] = indexX<<Game.tileShift;
		allTowers[nextAvailableTower][INDEX_POSY] = indexY<<Game.tileShift;
		allTowers[nextAvailableTower][INDEX_INDEXX] = indexX;
		allTowers[nextAvailableTower][INDEX_INDEXY] = indexY;
		// Range, latency and damage start from the type's profile row; the type must lie in 101 to
		// 116, or type-101 falls outside the 16 rows.
		allTowers[nextAvailableTower][INDEX_RANGE] = towerProfiles[type - 101][PROFILE_STD_RANGE];
		// Far in the past, so the first latency check in runTowers can pass immediately.
		allTowers[nextAvailableTower][INDEX_LASTFIRED] = -100;
		allTowers[nextAvailableTower][INDEX_LATENCY] = towerProfiles[type - 101][PROFILE_STD_LATENCY];
		allTowers[nextAvailableTower][INDEX_DAMAGE] = towerProfiles[type - 101][PROFILE_STD_DAMAGE];
		allTowers[nextAvailableTower][INDEX_ACTIVE_WEAPON_ID] = -1;
		allTowers[nextAvailableTower][INDEX_LAST_TARGET] = -1;
		allTowers[nextAvailableTower][INDEX_BOOST] = 0;
		
		// Types not listed here, TOWER_1 to TOWER_4 and the mask, leave INDEX_ELEMENT untouched;
		// the mask case records its tile so later boost checks measure from it.
		switch(allTowers[nextAvailableTower][INDEX_TYPE]){
		case TOWER_AIR_LARGE:
		case TOWER_AIR_SMALL:
			allTowers[nextAvailableTower][INDEX_ELEMENT] = ELEMENT_AIR;
			break;
		case TOWER_ICE_LARGE:
		case TOWER_ICE_SMALL:
			allTowers[nextAvailableTower][INDEX_ELEMENT] = ELEMENT_ICE;
			break;
		case TOWER_LASER_LARGE:
		case TOWER_LASER_SMALL_1:
		case TOWER_LASER_SMALL_2:
		case TOWER_MISSILE_LARGE:
		case TOWER_MISSILE_SMALL:
			allTowers[nextAvailableTower][INDEX_ELEMENT] = ELEMENT_GENERIC;
			break;
		case TOWER_LIGHTNING_SMALL:
			allTowers[nextAvailableTower][INDEX_ELEMENT] = ELEMENT_LIGHTNING;
			break;
		case TOWER_LIGHTNING_LARGE:
			allTowers[nextAvailableTower][INDEX_ELEMENT] = ELEMENT_LIGHTNING2;
			break;
		case TOWER_MASK_OF_LIFE:
			maskOfLifeX = indexX;
			maskOfLifeY = indexY;
			break;
		}
		
		// Only the new tower is checked against the current mask; when the new tower is the mask
		// itself, its offset is (0,0), which matches no pattern.
		Tower.updateTowerBoostSingle(nextAvailableTower, Tower.maskOfLifeX, Tower.maskOfLifeY, true);
		
		++nextAvailableTower;
		
		return true;
	}
	
	/**
	 * Draws from the row when x and y are both -1, converting to screen by subtracting
	 * Game.topLeftX/Y and reading the type from the row; otherwise draws the given type at the
	 * given screen point, e.g. a preview with towerArrayPos -1, which shows the turret at angle 0
	 * and no boost frame. Small types use frames 0 to 5 of one shared sprite; large types draw the
	 * platform first and the turret over it.
	 */
	public static void paintSingleTower(Graphics g, int towerArrayPos,
			int x, int y, int type) {
		if( (x == -1) && (y== -1) ) {
			x = allTowers[towerArrayPos][INDEX_POSX];
			y = allTowers[towerArrayPos][INDEX_POSY];
			x -= Game.topLeftX;
			y -= Game.topLeftY;
			type = allTowers[towerArrayPos][INDEX_TYPE];
		}
		
		if( type >= 0 ) {
			if( type == TOWER_LASER_SMALL_1 ) {
				Game.tower_Small_turrents.setFrame(0);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_LASER_SMALL_2 ) {
				Game.tower_Small_turrents.setFrame(1);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_LASER_LARGE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Rot_laser.setPosition(x, y);
				Game.tower_Rot_laser.paintRotated(g,
						(towerArrayPos != -1) ? allTowers[towerArrayPos][INDEX_ANGLE] : 0,
								32);
			} else if( type == TOWER_MISSILE_SMALL ) {
				Game.tower_Small_turrents.setFrame(2);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_LIGHTNING_SMALL ) {
				Game.tower_Small_turrents.setFrame(3);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_AIR_SMALL ) {
				Game.tower_Small_turrents.setFrame(4);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_ICE_SMALL ) {
				Game.tower_Small_turrents.setFrame(5);
				Game.tower_Small_turrents.setPosition(x, y);
				Game.tower_Small_turrents.paint(g);
			} else if( type == TOWER_MISSILE_LARGE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Rot_missile.setPosition(x, y);
				Game.tower_Rot_missile.paintRotated(g,
						(towerArrayPos != -1) ? allTowers[towerArrayPos][INDEX_ANGLE] : 0,
								32);
			} else if( type == TOWER_ICE_LARGE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Rot_ice.setPosition(x, y);
				Game.tower_Rot_ice.paintRotated(g,
						(towerArrayPos != -1) ? allTowers[towerArrayPos][INDEX_ANGLE] : 0,
								32);
			} else if( type == TOWER_AIR_LARGE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Rot_air.setPosition(x, y);
				Game.tower_Rot_air.paintRotated(g,
						(towerArrayPos != -1) ? allTowers[towerArrayPos][INDEX_ANGLE] : 0,
								32);
			} else if( type == TOWER_LIGHTNING_LARGE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Rot_lightning.setPosition(x, y);
				Game.tower_Rot_lightning.paintRotated(g,
						(towerArrayPos != -1) ? allTowers[towerArrayPos][INDEX_ANGLE] : 0,
								32);
			} else if( type == TOWER_MASK_OF_LIFE ) {
				Game.tower_Platforms.setPosition(x, y);
				Game.tower_Platforms.paint(g);
				Game.tower_Leader.setPosition(x, y);
				Game.tower_Leader.paint(g);
			}
			 // color tower for visual power boost
			if((towerArrayPos >= 0) && (allTowers[towerArrayPos][INDEX_BOOST] > 0)) {
				// Pulsing grey from the shared sine table: the frame shifted by 5 advances 32
				// entries per frame, e.g. frame 3 reads entry 96 modulo the table length; the
				// rectangle matches the tower's footprint.
				int tt = Menu.posSinus[(Game.curFrame<<5)%Menu.posSinus.length];
				g.setColor(tt,tt,tt);
				
				g.drawRect(x, y, towerSizes[allTowers[towerArrayPos][INDEX_TYPE]-101], towerSizes[allTowers[towerArrayPos][INDEX_TYPE]-101]);
			}
		}
	}
	
	/**
	 * Towers are painted first so the range circle lands on top; markedTower comes from the last
	 * runTowers call.
	 */
	public static void paintAllTowers(Graphics g) {
		for( int i=0; i<nextAvailableTower; ++i ) {
			if( allTowers[i][INDEX_TYPE] != -1 )
				paintSingleTower(g, i, -1, -1, -1);
		}
		
		if( markedTower != -1 ) {
			paintRange(g, false);
		}
	}
	
	/**
	 * Draws a full 0 to 360 arc whose bounding box starts at centre minus range with a side of
	 * twice the range; e.g. a 32-pixel tower at x 64 with range 40 has centre 80 and a box from 40
	 * that is 80 wide. The shift of 4 makes the colour pulse at half the rate of the boost frame.
	 */
	protected static void paintRange(Graphics g, boolean inTowerMenu ) {
		int tt = Menu.posSinus[(Game.curFrame<<4)%Menu.posSinus.length];
		g.setColor(tt,tt,tt);
		
		// outside the tower menu, show the marked tower's range;
		// inside it, show the range of the selected tower type at the cursor
		if(!inTowerMenu) {
			g.drawArc(allTowers[markedTower][INDEX_POSX] + (towerSizes[allTowers[markedTower][INDEX_TYPE]-101]>>1) - allTowers[markedTower][INDEX_RANGE] - Game.topLeftX,
					allTowers[markedTower][INDEX_POSY] + (towerSizes[allTowers[markedTower][INDEX_TYPE]-101]>>1) - allTowers[markedTower][INDEX_RANGE] - Game.topLeftY,
					allTowers[markedTower][INDEX_RANGE]<<1, allTowers[markedTower][INDEX_RANGE]<<1, 0, 360);
		} else {
			// Inside the menu the circle centres on the cursor tile, shifted by
			// Game.drawTileShift, and uses the profile range of the type selected in
			// Game.availableTowers.
			int selIndex = Game.availableTowers[Game.currentSelectedTowerIndex]-101;
			g.drawArc((Game.locator[0]<<Game.drawTileShift) + (towerSizes[selIndex] >> 1) - towerProfiles[selIndex][PROFILE_STD_RANGE] - Game.topLeftX,
					(Game.locator[1]<<Game.drawTileShift) + (towerSizes[selIndex] >> 1) - towerProfiles[selIndex][PROFILE_STD_RANGE] - Game.topLeftY,
					towerProfiles[selIndex][PROFILE_STD_RANGE]<<1,
					towerProfiles[selIndex][PROFILE_STD_RANGE]<<1, 0, 360);
		}
	}
	
	/**
	 * Every lookup indexes allTowers with markedTower, so it must not be -1 when this is called.
	 * Frees the map cells, the held weapon and any mask boosts, then compacts the rows.
	 */
	public static int removeTower(){
		/*
		 * the tower under cursor is marked in markedTower
		 * Also removes the active weapon of the removed tower.
		 * 
		 * returns the type of the tower that was just removed.
		 */
		int index = allTowers[markedTower][INDEX_INDEXX] + Game.mapWidth*allTowers[markedTower][INDEX_INDEXY];
		int type = allTowers[markedTower][INDEX_TYPE];
		int t = towerSizes[type-101];
		
		// The type sits above the low 8 bits of each map cell, so subtracting type<<8 removes it
		// and keeps the low byte; e.g. type 107 subtracts 27392.
		Game.map[index] -= type<<8;	// mark mapfield as available again
		if( t == SIZE_TOWER_LARGE ) {
			// Large towers also cover the cell to the right, the one below and the diagonal one,
			// and all four carry the type.
			Game.map[index+1] -= type<<8;
			Game.map[index+Game.mapWidth] -= type<<8;
			Game.map[index+Game.mapWidth+1] -= type<<8;
			
			Game.towerNPCSpecial[type-101] = true;
		}
		
		// remove active weapon
		if( allTowers[markedTower][INDEX_ACTIVE_WEAPON_ID] != -1 ) {
			// The weapon's own type, not the tower's, decides whether a lightning particle must be
			// cleared too; this clears the same entry removeLightningWeapon does.
			int tnum = Weapon.allWeapons[allTowers[markedTower][INDEX_ACTIVE_WEAPON_ID]][Weapon.INDEX_TYPE];
			if(( tnum==Weapon.WEAPON_LIGHTNING_LARGE ) ||
			( tnum==Weapon.WEAPON_LIGHTNING_SMALL ) ) {
				Particle.lightning[Weapon.allWeapons[allTowers[markedTower][INDEX_ACTIVE_WEAPON_ID]][Weapon.INDEX_LIGHTNING_ID]][Particle.LIGHTNING_TYPE] = -1;
			}
			Weapon.allWeapons[allTowers[markedTower][INDEX_ACTIVE_WEAPON_ID]][Weapon.INDEX_TYPE] = -1;
		}
		
		// Clears boost on every tower in the mask's pattern before the position is dropped;
		// afterwards the -1 position stops new towers from being boosted.
		if( allTowers[markedTower][INDEX_TYPE] == TOWER_MASK_OF_LIFE ) {
			updateTowerBoostAll(allTowers[markedTower][INDEX_INDEXX], allTowers[markedTower][INDEX_INDEXY], false);
			maskOfLifeX = -1;
			maskOfLifeY = -1;
		}
		allTowers[markedTower][INDEX_TYPE] = -1;

		// nextAvailableTower points to the slot after the last active tower,
		// so the last tower is copied into the removed slot.
		if( markedTower != (nextAvailableTower-1) ) {
			// Copying the whole row moves the last tower's position, stats, held weapon id and
			// boost into the freed index, so the used rows stay contiguous.
			for( int i=0; i<TOWER_ARRAY_SIZE; ++i ) {
				allTowers[markedTower][i] = allTowers[nextAvailableTower-1][i];
			}
			// The old last row is emptied; when the removed tower was itself the last one, its row
			// was already set to -1 above.
			allTowers[nextAvailableTower-1][INDEX_TYPE] = -1;
		}
		--nextAvailableTower;
		
		// Rows have moved, so the mark is dropped until the next runTowers recomputes it.
		markedTower = -1;
		return type;
	}
}
