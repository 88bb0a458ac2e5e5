/*
 * Plays short sounds from a SoundPool keyed by indices the caller picks. initSounds must run
 * first, creating the pool, index map and audio manager; addSound maps an index to a loaded
 * resource. Each play method scales volume by the current music stream level and does nothing
 * while muted or loading. release frees the pool and nulls the fields, so initSounds must run
 * again before further use.
 */
package com.jalrilor.smalite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class smaSoundManager {
		private SoundPool mSoundPool;
		private AudioManager mAudioManager;
		private Context mContext;
		private boolean audioLoading = false;
		private boolean audioPlay = true;

		private HashMap<Integer, Integer> mSoundPoolMap;
		
		public void initSounds(Context theContext) { 
			mContext = theContext;
			mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			mSoundPoolMap = new HashMap<Integer, Integer>();
			mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		}

		public void addSound(int Index,int SoundID) {
			// SoundPool.load returns the pool's own sound ID, which is stored against the caller's
			// index.
			mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
		}

		public void playSound(int index) {
			if (audioPlay && !audioLoading) {
				// add sound volume preferences here
				float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// A music volume of 7 out of 15 gives about 0.47 for both channels.
				streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			
				// Loop count 0 plays once at normal rate.
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
			}
		}
		
		public int playLoopedSound(int index) {
			int playID = 0;
			
			if (audioPlay && !audioLoading) {
				// add sound volume preferences here
				float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				
				// Loop count -1 repeats until stopped; the stream ID is returned, or 0 when
				// playback was skipped.
				playID = mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
			}
			return playID;
		}
		
		public void stopLoopedSound(int index) {
			// SoundPool.stop takes a stream ID, so pass the value playLoopedSound returned, not
			// the map index.
			mSoundPool.stop(index);
		}
		
		public void release() {
			mSoundPool.release();
			
			mSoundPool = null;
			mAudioManager = null;
			mSoundPoolMap = null;
		}
		
		public void setAudioLoadingState(boolean loading) {
			audioLoading = loading;
		}
		
		public void setAudioPlayState(boolean play) {
			audioPlay = play;
		}

}
