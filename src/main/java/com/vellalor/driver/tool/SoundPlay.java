package com.vellalor.driver.tool;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one SoundPool, with the raw sounds loaded into it under their names.
 */
public class SoundPlay {
	private static SoundPlay instance;
	private final Context context;
	private final SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	private final Map<String, Integer> sounds = new HashMap<>();

	private SoundPlay(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized SoundPlay getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlay(context);
		}
		return instance;
	}

	/**
	 * Loads the raw sound rawId under name; throws FileNotFoundException when it can't be opened.
	 */
	public void put(String name, int rawId) throws FileNotFoundException {
		AssetFileDescriptor fd;
		try {
			fd = context.getResources().openRawResourceFd(rawId);
		} catch (Resources.NotFoundException e) {
			fd = null;
		}
		if (fd == null) {
			throw new FileNotFoundException("raw sound " + rawId + " for " + name);
		}
		sounds.put(name, soundPool.load(fd, 1));
		try {
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
