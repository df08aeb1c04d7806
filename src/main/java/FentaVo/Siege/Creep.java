package FentaVo.Siege;

import java.util.Vector;

/**
*
* Class for (moving) creeps
*/
public class Creep {
	/**
	* Identifiers for creep movement
	*/
	static final int MOVEMENT_LEFT = -1, MOVEMENT_RIGHT = 1;

	/**
	* Pre-compiled x/y axis rotation values for different directions (in steps of 9 degrees)
	*/
	static short[] rotatedPointX = new short[40];
	static short[] rotatedPointY = new short[40];

	/**
	* Values used for progression relative to normal creep tier progression (dynamically calculated)
	*/
	static int[] hpIncreaseEasy = new int[30];
	static int[] hpIncreaseNormal = new int[30];
	static int[] hpIncreaseHard = new int[30];

	/**
	* Variables for dynamic creep balance scaling throughout the ranks
	*/
	static int HP_INCREASE = 35;
	static int VALUE_INCREASE = 15;
	static int HP_MIN_INCREASE = 15;
	static int HP_HIGHPOWER_REDUCTION = 25;

	/**
	* Identifiers for creep types
	*/
	static final byte CREEP_EEL = 0, CREEP_JELLYFISH = 1, CREEP_SQUID = 2, CREEP_STARFISH = 3, CREEP_CRAB = 4;


	/**
	* Profile parameters for std values
	*/
	protected static int
		PROFILE_STD_SPEED = 0,
		PROFILE_STD_HITPOINTS = 1,
		PROFILE_STD_VALUE = 2,
		PROFILE_STD_GENERIC_DAMAGE = 3,
		PROFILE_STD_AIRBLAST_DAMAGE = 4,
		PROFILE_STD_ICE_DAMAGE = 5,
		PROFILE_STD_LIGHTNING_DAMAGE = 6;

	/**
	* Constructor for creeps
	*
	* @param (type) type of creep
	* @param (difficultyIncrease) initial difficulty factor
	*/
	public Creep(final int type, final int difficultyIncrease,final  int ID) {
		reset(type, difficultyIncrease, ID);
	}

	/**
	* Pre-compute some fixed values that we can then just reference in the game loop
	*
	*/
	public static void initStatics() {
		int curDegrees = 0;

		/*
		* Pre-calculate rotation values
		*/
		for (int i = 0; i < rotatedPointX.length; i++) {
			// Table slot i holds the offset of a point 100 units out at i*9 degrees, so slot 0 is
			// 0 degrees and slot 39 is 351 degrees; 40 slots cover the whole circle.
			int[] tempResult = Game.rotatePoint(0, 0, 0, 100, curDegrees);
			rotatedPointX[i] = (short) tempResult[0];
			rotatedPointY[i] = (short) tempResult[1];
			curDegrees += 9;
		}
		/*
		 * Pre-compute dynamic creep diff scaling
		*/
		hpIncreaseNormal[0] = 100;
		// Tier 1 is the base 100 percent, tier 2 adds HP_INCREASE on top; with HP_INCREASE 35 that
		// gives 135.
		hpIncreaseNormal[1] = HP_INCREASE + 100;
		int hpHighpowerCalculatedIncrease = HP_INCREASE * 10;
		// Each tier is a percentage of the one before, so hitpoint growth compounds rather than
		// adding a fixed step.
		for (int i = 2; i < hpIncreaseNormal.length; i++) {
			if (i > 1) {
				if (i < 10) {
					hpIncreaseNormal[i] = hpIncreaseNormal[i - 1] + Game.getPercent(hpIncreaseNormal[i - 1], HP_INCREASE);
				} else {
					// From tier index 10 on, the growth rate shrinks by HP_HIGHPOWER_REDUCTION
					// percent per tier; it is kept times ten so the integer percentages do not
					// round away too early.
					hpHighpowerCalculatedIncrease = Game.getPercent(hpHighpowerCalculatedIncrease, 100 - HP_HIGHPOWER_REDUCTION);
					// The shrinking rate never drops below HP_MIN_INCREASE, so late tiers still
					// grow by at least that percentage.
					if (hpHighpowerCalculatedIncrease < (HP_MIN_INCREASE * 10)) {
						hpHighpowerCalculatedIncrease = (HP_MIN_INCREASE * 10);
					}
					hpIncreaseNormal[i] = hpIncreaseNormal[i - 1] + Game.getPercent(hpIncreaseNormal[i - 1], hpHighpowerCalculatedIncrease / 10);
				}
			}
		}

		/*
		 * Now do the same for easy mode
		*/
		final int easyValuePercent = 60;
		// Easy growth is 60 percent of the normal rate; with HP_INCREASE 35 that is 21 percent per
		// tier.
		final int easyTempIncrease = Game.getPercent(HP_INCREASE, easyValuePercent);
		hpIncreaseEasy[0] = 100;
		// Tier 2 on easy is 60 + 21 = 81, below the tier 1 value of 100, and later easy tiers
		// compound 21 percent from there.
		hpIncreaseEasy[1] = easyValuePercent + easyTempIncrease;
		// Bounded by the normal table's length, so both tables must stay the same size.
		for (int i = 2; i < hpIncreaseNormal.length; i++) {
			if (i > 1) {
				hpIncreaseEasy[i] = hpIncreaseEasy[i - 1] + Game.getPercent(hpIncreaseEasy[i - 1], easyTempIncrease);
			}
		}
		// Spreads 255 door health over the door animation frames; hammerDoor compares remaining
		// health against multiples of this value. The integer division truncates, so 4 frames give
		// 63.
		doorChunk = Game.DOOR_HEALTH / Game.door.frameCount;
	}

	/**
	* Method for resetting creeps after waves/level ends (for progression etc)
	*
	* @param (type) type of creep
	* @param (difficultyIncrease) initial difficulty increase
	*/
	protected void reset(final int type, final int difficultyIncrease, final int ID) {
		/*
		* Passive damage triggers
		*/
		this.LAST_WEAKEN_TICK = -1;
		this.LAST_WEAKEN2_TICK = -1;

		/*
		* Environmental
		*/
		this.currentZone = -1;
		this.killed = false;
		this.HAMMERING_STARTED_TICK = -1;
		this.pathPos = 0;
		this.useGlow = false;

		/*
		* Movement
		*/
		this.currentSpeed_FIXED = creepProfiles[type][PROFILE_STD_SPEED] << 8;
		this.maxSpeed_FIXED = currentSpeed_FIXED;
		// Every creep starts heading at 270 degrees, which is slot 30 in the rotation tables.
		this.directionDegrees = 270;

		/*
		* Take initial creep diff increase into account
		*/
		int[] currentIncrease = hpIncreaseNormal;
		/*
		* Easy difficulty in classic mode uses the reduced progression
		*/
		if (Game.currentGameMode == Game.MODE_CAMPAIGN) {
			switch (Menu.currentDifficultyIndex) {
				case 0:
					currentIncrease = hpIncreaseEasy;
					break;
				default:
			}
		}
		// difficultyIncrease is 1-based and must be between 1 and the table length, 30; 0 would
		// index out of range.
		this.initialHitpoints = (creepProfiles[type][PROFILE_STD_HITPOINTS] * currentIncrease[difficultyIncrease - 1]) / 100;
		this.currentHitpoints = initialHitpoints;
		// Value grows linearly by VALUE_INCREASE percent per tier above 1, so tier 3 is worth 30
		// percent more than the base.
		this.value = creepProfiles[type][PROFILE_STD_VALUE] + Game.getPercent(creepProfiles[type][PROFILE_STD_VALUE], ((difficultyIncrease - 1) * VALUE_INCREASE));
		// Every reset adds to the wave total, so resetting a creep twice counts its value twice.
		Game.waveValue += value;
		this.power = difficultyIncrease;
		this.currentType = type;

		/*
		* Identifier
		*/
		this.ID = ID;
	}

	/**
	* Calculates length of a vector
	*
	* @param (x) x component
	* @param (y) y component
	* @return int containing the length
	*/
	protected static int length(final int x, final int y) {
		// Squares the components with int math, so very long vectors overflow before the root is
		// taken.
		return Game.fpSqrtFast(x * x + y * y);
	}

	/**
	* Increments the creep movement to reach the next tile (creep transitions should be fluid and not jumpy, ie. path indexing with no
	* interpolation sucks). So we need to be creative to be able to avoid using trig (with FPU etc)
	*
	*/
	public void runFrame() {
		if (!killed) {
			/*
			* Current target node in the path
			*/
			int[] firstNode = (int[]) currentPath.elementAt(currentPath.size() - (pathPos + 1));
			// Node and position coordinates are shifted into the same 8-bit fixed point scale so
			// the signed distance from the node to the heading line keeps sub-pixel precision.
			int distance = Game.pointToLineDistance(
				((firstNode[0] << Game.tileShift) + (Game.tileWidth >> 1)) << 8,
				((firstNode[1] << Game.tileShift) + (Game.tileWidth >> 1)) << 8,
				posX << 8, posY << 8, ((posX + rotatedPoint[0]) << 8),
				((posY + rotatedPoint[1]) << 8));
			int distX = posX - ((firstNode[0] << Game.tileShift) + (Game.tileWidth >> 1));
			int distY = posY - ((firstNode[1] << Game.tileShift) + (Game.tileWidth >> 1));
			int distanceToCurrentNode = length(distX, distY);
			/*
			* Advance in path on arrival to node
			*/
			if ((distanceToCurrentNode << 8) < (currentSpeed_FIXED >> 1)) {
				if (pathPos < currentPath.size() - 1) {
					pathPos++;
				}
			}
			/*
			* Turn while moving away from the node
			*/
			if (xAdd * distX >= 0 && yAdd * distY >= 0) {
				turn(MOVEMENT_LEFT);
			} else if ((Math.abs(distance) >> 8) > 1) {
				/*
				* Steer back towards the line to the node
				*/
				if (distance > 0) {
					turn(MOVEMENT_LEFT);
				} else if (distance < 0) {
					turn(MOVEMENT_RIGHT);
				}
			}
			/*
			* Move creep
			*/
			moveCreep();
			posX = posFixedX >> 8;
			posY = posFixedY >> 8;
			/*
			* For drawing
			*/
			this.drawPosX = posX;
			this.drawPosY = posY;

			/*
			* On map zone?
			*/
			currentZone = -1;
			// Computed before the bounds check, so a negative position still yields an index; the
			// map is only read when both coordinates are non-negative.
			int mapIndex = ((posY >> Game.tileShift) * Game.mapWidth + (posX >> Game.tileShift));
			int zone = 0;
			if (posX >= 0 && posY >= 0)
				zone = (Game.map[mapIndex] & 0x0000FFFF) >> 8;
			if (zone > 0) {
				currentZone = zone; //For effects in game loop
				/*
				* On mud?
				*/
				if (currentZone == 1) {
					// Mud slows the creep by 25 percent each frame, and reduceSpeed never takes it
					// below half of maximum speed.
					reduceSpeed(25);
				}
				/*
				* Hammering the damn door
				*/
				if (currentZone == Game.ZONE_DOOR) {
					hammerDoor();
					int beforeHammerX = posFixedOldHammeringX >> 8;
					int beforeHammerY = posFixedOldHammeringY >> 8;
					//Use the zone from the position before hammering started
					mapIndex = ((beforeHammerY >> Game.tileShift) * Game.mapWidth + (beforeHammerX >> Game.tileShift));
					zone = (Game.map[mapIndex] & 0x0000FFFF) >> 8;
					if (zone > 0) {
						currentZone = zone;
					}
				} else {
					// Leaving the door zone clears the hammering state, so the next door records a
					// new pre-hammer position.
					HAMMERING_STARTED_TICK = -1;
				}
			} else if (currentSpeed_FIXED == 0) {
				/*
				* Resume moving once the door is open
				*/
				if (Game.checkDoor(mapIndex)) {
					// Restarts at 256, which is 1.0 in fixed point; moveCreep then accelerates
					// back toward maximum speed.
					currentSpeed_FIXED = 256;
				}
			}
			/*
			* See if creep has won by reaching last tile
			*/
			if (posX >> Game.tileShift > (Game.mapWidth - 1)) {
				Game.changeGameState(Game.GAME_STATE_CREEP_THROUGH);
				Game.lostPos[0] = drawPosX;
				Game.lostPos[1] = drawPosY;
				Weapon.reset();
			}
			/*
			* Do we need to signal new entrance?
			*/
			if ((posX >> Game.tileShift) == Game.locator[0] && (posY >> Game.tileShift) == Game.locator[1]) {
				Game.lastCreepValue = value;
				Game.lastCreepHp = initialHitpoints;
				Game.paintEntranceEffect = true;
			}
		}
	}

	private void moveCreep() {
		//Move towards the target
		if (currentSpeed_FIXED < maxSpeed_FIXED) {
			// Accelerates by one sixteenth of current speed per frame. A speed of 0 stays 0,
			// because zero plus zero is zero.
			currentSpeed_FIXED += currentSpeed_FIXED >> 4;
		}
		if (currentSpeed_FIXED > maxSpeed_FIXED) {
			currentSpeed_FIXED = maxSpeed_FIXED;
		}
		// Relies on the heading being a multiple of 9 and in the range 0 to 359, which turn keeps.
		int pos = (directionDegrees / 9);
		rotatedPoint[0] = rotatedPointX[pos];
		rotatedPoint[1] = rotatedPointY[pos];
		// The table offsets have length 100, so the percentage gives the speed times the cosine or
		// sine. The extra division by 10 then scales the step down tenfold.
		xAdd = Game.getPercent(currentSpeed_FIXED, rotatedPoint[0]);
		yAdd = Game.getPercent(currentSpeed_FIXED, rotatedPoint[1]);
		xAdd /= 10;
		yAdd /= 10;
		/*
		* Move creep
		*/
		posFixedOldX = posFixedX;
		posFixedOldY = posFixedY;
		posFixedX += xAdd;
		posFixedY += yAdd;

	}

	/**
	* Render
	*
	* @param (g) graphics object to render on
	*/
	public void paint(final Graphics g) {
		if (!killed) {
			Sprite creepSprite;
			if (!useGlow) {
				creepSprite = Game.creepsSprites[currentType];
			} else {
				creepSprite = Game.creepsSprites_glow[currentType];
			}
			creepSprite.setPosition(drawPosX - (creepSprite.width >> 1) - Game.topLeftX, drawPosY - (creepSprite.height >> 1) - Game.topLeftY);
			/*
			* Advance animation frame every third game frame
			*/
			creepSprite.setFrame(((Game.curFrame / 3) + randomNumber) % creepSprite.frameCount);
			creepSprite.transform = 0;
			/*
			* Left movement should be flipped horiz
			*/
			if (xAdd < 0) {
				creepSprite.transform = 2;
			}
			/*
			* Paint
			*/
			creepSprite.paint(g);

			/*
			* Creeps should display their health bars
			*/
			Game.paintFilledBar(g, drawPosX - Game.topLeftX - 5, drawPosY - Game.topLeftY - 8, 10, 3, currentHitpoints, initialHitpoints, 0x00000000, 0x0000FF00);
		}
	}

	/**
	* Rotate creep
	*
	* @param (direction) direction to turn
	*/
	protected void turn(final int direction) {
		if (direction == MOVEMENT_LEFT) {
			directionDegrees -= 18;
			// Adding 360 before the modulo keeps the result non-negative when turning left from 0.
			directionDegrees = (directionDegrees + 360) % 360;
		}
		if (direction == MOVEMENT_RIGHT) {
			directionDegrees += 18;
			directionDegrees %= 360;
		}
	}

	/**
	* Reduce speed proportionally in regards to arg
	*
	* @param (percent) how many percent to reduce speed by
	*/
	public void reduceSpeed(final int percentage) {
		/*
		* If not already immobilized (0) - or already slowed below half speed, reduce it
		*/
		if (currentSpeed_FIXED != 0) {
			// Only slows creeps running above half speed, and then clamps them up to half, so
			// stacked slows never go below 50 percent.
			if (currentSpeed_FIXED > (maxSpeed_FIXED >> 1)) {
				currentSpeed_FIXED -= Game.getPercent(currentSpeed_FIXED, percentage);
			}
			if (currentSpeed_FIXED < (maxSpeed_FIXED >> 1)) {
				currentSpeed_FIXED = maxSpeed_FIXED >> 1;
			}
		}
	}

	/**
	* Door health covered by one door animation frame
	*/
	static int doorChunk = 0;

	/**
	* Chip away at door (for now, just count to the number in map index)
	*
	*/
	public void hammerDoor() {
		if (HAMMERING_STARTED_TICK == -1) {
			HAMMERING_STARTED_TICK = Game.curFrame;
			posFixedOldHammeringX = posFixedOldX;
			posFixedOldHammeringY = posFixedOldY;
		}
		currentSpeed_FIXED = 0;
		// Type 3 (CREEP_STARFISH) hits on every frame; the others skip even frames and hammer at
		// half the rate.
		if (currentType != CREEP_STARFISH) {
			if (Game.curFrame % 2 == 0) {
				return;
			}
		}
		/*
		* Use current creep position (which is stale) and not calculated position for hits
		*/
		int x = (posX >> Game.tileShift), y = (posY >> Game.tileShift);
		int mapIndex = (y * Game.mapWidth + x);
		// Door health lives in bits 16 to 23 of the cell. It is cleared, decremented, then written
		// back.
		int cur = (Game.map[mapIndex] & 0xFFFFFF) >> 16;
		Game.map[mapIndex] -= cur << 16;
		cur--;
		for (int i = 0; i < Game.door.frameCount; i++) {
			// A breach sound and particles fire each time health crosses a frame boundary, that is
			// a multiple of doorChunk, including 0.
			if (cur == doorChunk * i) {
				GameAudio.playSound(GameAudio.SFX_BREACH);
				for (int j = 0; j < 10; j++) {
					Particle.addParticle(Particle.PARTICLE_DOOR_DEBRIS, (x << Game.tileShift) + (Game.tileWidth >> 1), (y << Game.tileShift) + (Game.tileHeight >> 1), 1000, false, -1, -1);
				}
			}
		}
		if (cur <= 0) {
			// With health gone, 6 is subtracted from the zone byte, so the cell stops being zone 6
			// and the health bits stay cleared.
			Game.map[mapIndex] -= (Game.ZONE_DOOR << 8);
			Setup.playVibra(200);
		} else {
			Game.map[mapIndex] += cur << 16;
		}
	}

	/**
	* Apply damage of an element type, with bonuses for weakening and zones
	*
	* @param (damage) base damage
	* @param (elementType) element of the damage
	*/
	public void damage(final int damage, final int elementType) {
		if (!killed) {
			int finalDamage = damage;
			/*
			* If recently weakened, take bonus damage
			*/
			if (Game.curFrame - LAST_WEAKEN_TICK < WEAKEN_TICK_LENGTH) {
				finalDamage += Game.getPercent(damage, 20);
			} else {
				LAST_WEAKEN_TICK = -1;
			}
			/*
			* Second weaken bonus damage
			*/
			if (Game.curFrame - LAST_WEAKEN2_TICK < WEAKEN2_TICK_LENGTH) {
				// The second weaken adds 40 percent of the already boosted damage, so both weakens
				// stack multiplicatively: 100 becomes 120, then 168.
				finalDamage += Game.getPercent(finalDamage, 40);
			} else {
				LAST_WEAKEN2_TICK = -1;
			}
			/*
			* Zone bonuses
			*/
			if (currentZone != -1) {
				/*
				* If its equal type, its good
				*/
				if (elementType == currentZone) {
					switch (currentZone) {
						case 3:
							finalDamage += Game.getPercent(finalDamage, 30);
							break;
						case 4:
							finalDamage += Game.getPercent(finalDamage, 30);
							break;
						case 5:
							finalDamage += Game.getPercent(finalDamage, 30);
							break;
						default:
					}
				} else {
					/*
					* Zone 2 increases damage of other elements
					*/
					switch (currentZone) {
						case 2:
							finalDamage += Game.getPercent(finalDamage, 15);
							break;
						default:
					}
				}
			}
			/*
			* Scale by the creep's resistance profile for the element
			*/
			switch (elementType) {
				case Tower.ELEMENT_AIR:
					finalDamage = Game.getPercent(finalDamage, creepProfiles[currentType][PROFILE_STD_AIRBLAST_DAMAGE]);
					break;
				case Tower.ELEMENT_ICE:
					finalDamage = Game.getPercent(finalDamage, creepProfiles[currentType][PROFILE_STD_ICE_DAMAGE]);
					break;
				case Tower.ELEMENT_LIGHTNING:
					finalDamage = Game.getPercent(finalDamage, creepProfiles[currentType][PROFILE_STD_LIGHTNING_DAMAGE]);
					break;
				case Tower.ELEMENT_LIGHTNING2:
					finalDamage = Game.getPercent(finalDamage, creepProfiles[currentType][PROFILE_STD_LIGHTNING_DAMAGE]);
					break;
				case Tower.ELEMENT_GENERIC:
					finalDamage = Game.getPercent(finalDamage, creepProfiles[currentType][PROFILE_STD_GENERIC_DAMAGE]);
					break;
			}

			currentHitpoints -= finalDamage;
			/*
			* Apply damage and potentially kill creep
			*/
			if (currentHitpoints <= 0) {
				// Guard so a creep is counted and rewarded only once.
				if (!killed) {
					killed = true;
					Game.livingCreeps--;
					Game.killedCreeps++;
					/*
					* Now award score
					*/
					if (Game.currentGameMode == Game.MODE_SURVIVAL) {
						Game.scores[currentType] += (value * power);
					}
					/*
					* Collect distance %
					*/
					Game.killedCreepsArray[currentType]++;
					// Share of the path still left when killed; kills between 10 and 50 percent
					// lose a tenth, and kills above 80 percent gain a fifth, capped at 100.
					int percent = Game.getPercentOf(currentPath.size(), (currentPath.size() - pathPos));
					if (percent < 50 && percent > 10) {
						percent = percent - (percent / 10);
					}
					if (percent > 80) {
						percent = percent + (percent / 5);
						if (percent >= 100) {
							percent = 100;
						}
					}
					Game.distancePercent += percent;
					/*
					* Remove the creep from its group and award group bonuses
					*/
					for (int i = 0; i < Game.currentAmountOfGroups; i++) {
						boolean removed = Game.creepGroups[i].removeElement(this);
						/*
						* Add credits if we are killing first half of group
						*/
						if (removed && Game.creepGroups[i].size() == (Game.currenCreepWaveArray[i][1] >> 1)) {
							Game.highlightCreepGroup(i, false);

							Game.addCredits(
								Game.getPercent(
									(Game.currenCreepWaveArray[i][1] * value),
									25));
							/*
							* Notify player of bonus credits by particles
							*/
							for (int j = 0; j < 3; j++) {
								Particle.addParticle(Particle.PARTICLE_CREDIT_1, posX - Game.topLeftX, posY - Game.topLeftY, -1, false, -1, -1);
							}
							/*
							* Blink score
							*/
							Game.VISUAL_BLINK_TICK = Game.curFrame;
						}
						/*
						* Highlight the group when half+1 creeps remain
						*/
						if (removed && Game.creepGroups[i].size() == ((Game.currenCreepWaveArray[i][1] >> 1)) + 1) {
							Game.highlightCreepGroup(i, true);
						}
						if (removed && Game.creepGroups[i].size() == 1) {
							/*
							* Special case if we are in last creep group and have only one creep left.
							*/
							if (Game.livingCreeps == 1 && !Game.addingGroups) {
								// Records the survivor's ID when one creep is left alive in total
								// and no more groups are being added.
								Game.lastActiveCreepInGroup = ((Creep) Game.creepGroups[i].elementAt(0)).ID;
							}
							Game.highlightCreepGroup(i, true);
						} else if (removed && Game.creepGroups[i].size() == 0 && Game.activeGroups[i]) {

							Game.highlightCreepGroup(i, false);
							/*
							* Add the rest of the group bonus
							*/
							Game.addCredits(((Game.currenCreepWaveArray[i][1] * value)) - Game.getPercent((Game.currenCreepWaveArray[i][1] * value), 25));
							/*
							* Now also try to launch bonus particles
							*/
							for (int j = 0; j < 6; j++) {
								Particle.addParticle(Particle.PARTICLE_CREDIT_1, posX - Game.topLeftX, posY - Game.topLeftY, -1, false, -1, -1);
							}
							/*
							* Deactivate the group
							*/
							Game.activeGroups[i] = false;
							Game.currentAmountOfActiveGroups--;
							Game.lastActiveCreepInGroup = -1;
							Game.VISUAL_BLINK_TICK = Game.curFrame;

							/*
							* Improved particle effect if it was the last creep
							*/
							if (Game.livingCreeps == 0 && i == Game.currenCreepWaveArray.length - 1) {
								Setup.playVibra(200);
								Game.TUTORIAL_TICK = Game.curFrame;
								Particle.addTrailCluster(Particle.PARTICLE_TRAIL_WHITE, posX, posY);
								for (int j = 0; j < 6; j++) {
									Particle.addParticle(Particle.PARTICLE_CREDIT_1, posX - Game.topLeftX, posY - Game.topLeftY, -1, false, -1, -1);
								}
							}
						}
					}
				}
				for (int j = 0; j < 15; j++) {
					Particle.addParticle(Particle.PARTICLE_DEBRIS_1, posX, posY, 1000, false, -1, -1);
				}
			}
			/*
			* Element 5 and 6 hits weaken the creep for a few ticks
			*/
			if (elementType == Tower.ELEMENT_LIGHTNING) {
				LAST_WEAKEN_TICK = Game.curFrame;
			}
			if (elementType == Tower.ELEMENT_LIGHTNING2) {
				LAST_WEAKEN2_TICK = Game.curFrame;
			}
		}
	}

	/**
	* Type of this creep
	*/
	protected int currentType;
	/**
	* Profile array for the different creeps
	*/
	public static int[][] creepProfiles = new int[5][7];

	/**
	* For pathing, this holds nodes and indices fetch them
	*/
	public Vector currentPath;
	/**
	* Index into path vector
	*/
	int pathPos = 0;
	/**
	* For terrain effects (if on mud etc)
	*/
	public int currentZone = -1;
	/**
	* Random value used to offset animation frame start positions
	*/
	int randomNumber = (Math.abs(Main.random.nextInt()));
	/**
	* Fixed point positions (8 fractional bits)
	*/
	protected int
		posFixedX = 0, posFixedY = 0,
		posFixedOldX = 0, posFixedOldY = 0,
		posFixedOldHammeringX = 0, posFixedOldHammeringY = 0;
	/**
	* Position of creep
	*/
	protected int
		posX = 0, posY = 0,
		drawPosX = 0, drawPosY = 0,
		radius = 5;
	/**
	* Identifier for this creep object
	*/
	protected int ID = -1;
	/**
	* Pre-computed rotated point to advance on every loop
	*/
	int[] rotatedPoint = new int[2];
	int xAdd, yAdd;
	/**
	* The only reason why we are using fixed point values as currentSpeed here, is that they can be decreased by small amounts several times and still do well
	*/
	protected int currentSpeed_FIXED = 200, maxSpeed_FIXED = 200;
	/**
	* Ticks at which the creep was last weakened, and how long weakening lasts
	*/
	public int LAST_WEAKEN_TICK = -1, LAST_WEAKEN2_TICK = -1;
	/**
	 * Weaken windows are measured in game frames, compared against curFrame.
	 */
	public int WEAKEN_TICK_LENGTH = 4, WEAKEN2_TICK_LENGTH = 4;
	/**
	* Current heading in degrees, turned in steps of 18
	*/
	protected int directionDegrees = 0;
	/**
	* For status bar so we can read how damaged creeps are relative to their original hp
	*/
	public int initialHitpoints = 5000;
	/**
	* Health
	*/
	public int currentHitpoints = 5000;
	/**
	* Am I dead yet?
	*/
	protected boolean killed = false;
	/**
	* Tick at which door hammering started
	*/
	protected int HAMMERING_STARTED_TICK = -1;
	/**
	* Creep value
	*/
	public int value = 0;
	/**
	* Creep power
	*/
	public int power = 0;
	/**
	* Should I use a glowing version of my self?
	*/
	protected boolean useGlow = false;
}
