package FentaVo.Siege;

import android.media.MediaPlayer;

/**
*
* Manager for the game's sounds
*/
class GameAudio {
	/**
	* Sound identifiers
	*/
	public static final int
		SFX_TITLE = 0,
		SFX_PLACE_TOWER = 1,
		SFX_EXPLOSION = 2,
		SFX_ALERT = 3,
		SFX_BREACH = 4,
		SFX_EXPLOSION_SMALL = 5,
		SFX_INGAME_MUSIC = 6;
	/**
	* Current player if any
	*/
	protected static MediaPlayer currentPlayer;

	/**
	* Kill switch to turn off audio if unwanted
	*/
	private static boolean audioKilled = false;
	/**
	* Time stamp of the last interruption
	*/
	protected static long interruptTimeStamp = 0;

	/**
	* Loaded sound players
	*/
	protected static MediaPlayer sounds[] = new MediaPlayer[7];

	/**************************************************
	* Methods
	**************************************************/
	/**
	 * Precache sounds
	 *
	 * @return boolean always true
	 */
	protected static boolean loadSounds() {
		int MIDI_REF = 0;
		try {
			for (int i = 0; i < sounds.length; i++) {
				// Slot 6, SFX_INGAME_MUSIC, has no resource case, so it reuses the last reference,
				// the small explosion.
				if (i == 0) {
					MIDI_REF = R.raw.title;
				}
				if (i == 1) {
					MIDI_REF = R.raw.pt;
				}
				if (i == 2) {
					MIDI_REF = R.raw.bam;
				}
				if (i == 3) {
					MIDI_REF = R.raw.alert;
				}
				if (i == 4) {
					MIDI_REF = R.raw.breach;
				}
				if (i == 5) {
					MIDI_REF = R.raw.bamsmall;
				}
				// A failure here aborts the loop and leaves later slots null; the method still
				// reports true.
				sounds[i] = MediaPlayer.create(Setup.instance, MIDI_REF);
			}
		} catch (Exception e) {
			System.out.println("-----------------------------------> error loading sounds");
			e.printStackTrace();
		}
		return true;
	}
	protected static int LAST_SFX_PLAYED = 0;
	private static int lastPlayedFrame = -100;

	/**
	 * Play sound with a certain identifier
	 *
	 * @param (numMidi) identifier
	 */
	public static boolean playSound(int numMidi) {
		// Sounds play only with sound enabled, the canvas focused, audio not killed, and at least
		// 7 animation frames since lastPlayedFrame; nothing here updates lastPlayedFrame.
		if (RMS.getAsInteger("sound") != -1 && MainCanvas.hasFocus && !audioKilled &&
			(Game.curAnimFrame - lastPlayedFrame) >= 7) {
			/**
			 * Begin playing selected sound loop
			 */
			if (numMidi < sounds.length) {
				try {
					// A new sound is refused while the current one is still playing; the caller
					// gets false.
					if (currentPlayer != null && currentPlayer.isPlaying()) {
						/**
						 * Do not continue to play this sound
						 */
						return false;
					} else {
						sounds[numMidi].start();
						if (numMidi == SFX_TITLE) {
							// Only the title sound, slot 0, loops.
							sounds[numMidi].setLooping(true);
						}
						currentPlayer = sounds[numMidi];
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Suspend current player
	 */
	protected static void interruptPlay() {
		if (RMS.getAsInteger("sound") != -1 && !audioKilled) {
			/**
			 * Pause the current track
			 */
			if (currentPlayer != null && currentPlayer.isPlaying()) {
				try {
					currentPlayer.pause();
				} catch (final Exception e) {
				}
			}
		}
	}

	/**
	 * Resume the current player under certain conditions
	 */
	protected static void resumePlay() {
		if (RMS.getAsInteger("sound") != -1) {
			// Only resumes in game states up to 50.
			if (Game.currentGameState <= Game.GAME_STATE_MENU) {
				if (!audioKilled) {
					try {
						if (currentPlayer != null) {
							currentPlayer.start();
						}

					} catch (final Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Kill switch for sound in game
	 */
	public static void killAudio() {
		audioKilled = true;
		stopMidi();
	}

	/**
	 * Stop all sounds and reload them
	 */
	public static boolean stopMidi() {
		try {
			currentPlayer = null;
			for (int i = 0; i < sounds.length; i++) {
				if (sounds[i] != null) {
					sounds[i].stop();
					sounds[i].release();
				}
				// Slots are cleared even if stop throws, then every sound is recreated; killAudio
				// relies on this, and the flag then blocks playback.
				sounds[i] = null;
			}
			loadSounds();
			return true;
		} catch (Exception e) {
			return true;
		}
	}

}
