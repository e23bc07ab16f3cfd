/*
 * Static audio helpers with two separate paths. Background music uses a MIDP Player kept in
 * curMusic, which loadMusic(int) and playSound(Player, int) set and the stop methods clear. Short
 * effects use an Android SoundPool filled by initSound from raw resources. initSound, or
 * initAllMusicSound, must run before playSound(int), because soundMap is null until then.
 * isMusicOn controls only the two playSound(Player) methods. isSoundOn is copied from CGame on
 * each effect call.
 */
package com.cl.game;

import android.media.AudioManager;
import android.media.SoundPool;

import com.elrezo.houzidmx.CATMIDlet;
import com.elrezo.xiaozhutiaotiao.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicSound {

	public static boolean isMusicOn;
	public static boolean isSoundOn;

	public static Player curMusic;

	private static SoundPool soundPool;
	private static Map<Integer, Integer> soundMap;
	/**
	 * Each value is an index into SOUND_NAME and the key under which initSound stores that sample.
	 */
	public static final int SOUND_button = 0;
	public static final int SOUND_jump= 1;
	public static final int SOUND_level= 2;
	public static final int SOUND_change= 3;


	public static final String[] MUSIC_NAME = { "menu.mp3", "scene1.mp3",
		"scene2.mp3", "scene3.mp3", "scene4.mp3", "scene5.mp3", "success.mp3" };
	
	/**
	 * These values index MUSIC_NAME. Scene tracks occupy indices 1 to 5.
	 */
	public static final byte MUSIC_menubg = 0;
	public static final byte MUSIC_scenebg = 1;
	public static final byte MUSIC_success = 6;

	
	public static final String[] SOUND_NAME = { "button.ogg", "jump.ogg", "level.ogg", "zhuanceng.ogg" };
	
	

	public static void initAllMusicSound(){
		initSound();
	}
	/**
	 * An index out of range is caught here like a creation failure. In either case curMusic keeps
	 * whatever player it held before.
	 */
	public static final void loadMusic(int musicId) {
		
		tiaotaio.luolikuaipaoMove();
		try {
			curMusic = Manager.createPlayer(CATMIDlet.midlet, MUSIC_NAME[musicId]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not check isMusicOn. loop follows MIDP setLoopCount, where -1 repeats without end.
	 */
	public static final void playMusic(int musicId, int loop) {
		
		tiaotaio.luolikuaipaoMove();
		loadMusic(musicId);
		if (curMusic != null) {
			curMusic.setLoopCount(loop);
			curMusic.start();
		}
	}
	
	public static final void replayMusic(){
		
		tiaotaio.luolikuaipaoMove();
		if (curMusic != null) {
			curMusic.setLoopCount(-1);
			curMusic.start();
		}
	}

	public static final void pauseMusic() {
		
		tiaotaio.luolikuaipaoMove();
		if (curMusic == null) {

			System.out.println("stopSound:player is null!");
		} else {

			try {
				curMusic.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static final void stopMusic() {
		
		tiaotaio.luolikuaipaoMove();
		if (curMusic == null) {

			System.out.println("stopSound:player is null!");
		} else {

			try {
				// curMusic is cleared only when stop succeeds. If stop throws, it stays set.
				curMusic.stop();
				curMusic = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the new player, or null on failure, without touching curMusic.
	 */
	public static final Player loadMusic(String name) {
		
		tiaotaio.luolikuaipaoMove();
		Player player = null;

		try {
			player = Manager.createPlayer(CATMIDlet.midlet, name);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return player;
	}

	public static final void playSound(Player player) {

		// Uses the music flag, not the sound flag, and leaves curMusic unchanged.
		if (!isMusicOn) {

			return;
		}

		if (player != null)
			player.start();
	}

	public static final void playSound(Player player, int loop) {

		// curMusic is recorded before the flag check, so later pause, replay and stop act on this
		// player even when music is off.
		curMusic = player;

		if (!isMusicOn) {

			return;
		}

		if (player == null) {

			System.out.println("playSound:player is null!");
		} else {

			player.setLoopCount(loop);
			player.start();
		}
	}

	public static final void pauseSound() {

		if (curMusic != null)
			curMusic.pause();
	}

	public static final void stopSound(Player player) {

		if (player == null) {

			System.out.println("stopSound:player is null!");
		} else {

			try {
				player.stop();
				// Clears curMusic even when player is a different object.
				curMusic = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void initSound() {
		// One stream per effect name, so all four effects can sound at once.
		soundPool = new SoundPool(SOUND_NAME.length, AudioManager.STREAM_MUSIC, 100);
		soundMap = new HashMap<Integer, Integer>();
		try {
			for (int i = 0; i < SOUND_NAME.length; i++) {
				String name = SOUND_NAME[i];
				// For "zhuanceng.ogg" the last dot is at 9, leaving "zhuanceng".
				int index = name.lastIndexOf(".");
				if (index > 0) {
					name = name.substring(0, index);
				}
				// Resource id is looked up by the file name without extension
				Field field = R.raw.class.getDeclaredField(name);
				// The field is static, so the argument passed to getInt is ignored.
				int resid = field.getInt(name);
				// Maps each array index to the sample id that SoundPool returns. Because the catch
				// blocks sit outside the loop, one missing resource stops loading, and later names
				// stay unmapped.
				soundMap.put(i, soundPool.load(CATMIDlet.midlet, resid, 1));
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An index with no loaded sample is skipped silently. Each sample plays once at full volume on
	 * both channels and normal rate.
	 */
	public static void playSound(int soundIndex) {
		isSoundOn = CGame.isSoundOn;
		if (isSoundOn) {
			Integer soundId = soundMap.get(soundIndex);
			if (soundId != null)
				soundPool.play(soundId, 1, 1, 1, 0, 1);
		}
	}
}
