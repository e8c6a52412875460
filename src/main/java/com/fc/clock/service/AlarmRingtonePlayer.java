/*
 * Plays one alarm ringtone at a time through a single MediaPlayer held by one process-wide
 * instance. play() replaces any previous player, chooses looping from the duration, raises the
 * alarm stream to a stored volume, requests audio focus and starts a once-per-second task that
 * fades the volume in and ends playback when the duration has passed. stop() and releasePlayer()
 * undo these steps and call the callback's onPlaybackStop once, and audio focus changes pause,
 * resume or stop the player. playState is 0 when idle, 1 while playing and 2 while paused.
 */
package com.fc.clock.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.fc.clock.bean.AlarmType;
import com.fc.clock.component.AppContext;
import com.fc.clock.prefs.AppPreferences;
import com.fc.clock.utils.AlarmUtils;

/**
 * The real deal for actually
 * playing alarm rings.
 * 
 */
public class AlarmRingtonePlayer {
	
	private static AlarmRingtonePlayer sInstance;
	
	private MediaPlayer mediaPlayer;
	
	private boolean useAlarmStream;
	/**
	 * Alarm-stream volume from before the first play; -1 means nothing is saved. Later plays keep
	 * the first saved value until releasePlayer restores it.
	 */
	private int savedVolume = -1;
	/**
	 * Set to the isRandom argument 600 ms after a non-fading play starts; stopIfAllowed only stops
	 * playback when it is true.
	 */
	private boolean canDismiss = false;
	
	public interface PlayerCallback
	{
		/**
		 * Called when playback of the specified uri has just begun.
		 */
		void onPlaybackStart();
		
		/**
		 * Called when playback of the specified uri has just stopped.
		 */
		void onPlaybackStop();
	}
	
	private Context context = AppContext.getContext();
	
	private int playState = 0;
	
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that first calls
	 * getInstance.
	 */
	private Handler handler = new Handler();
	
	private PlayerCallback callback;
	
	private Runnable volumeRampTask;
	private int elapsedSeconds;
	
	private AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	private int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
	
	private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		
		@Override
		public void onAudioFocusChange(int focusChange) {
			// A transient loss pauses and a later gain resumes; a permanent loss stops and
			// releases everything. Other focus changes are ignored.
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
			{
				pause();
			}
			else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
			{
				resume();
			}
			else if (focusChange == AudioManager.AUDIOFOCUS_LOSS)
			{
				stop();
			}
		}
	};
	
	private Uri currentUri=null;
	
	public static AlarmRingtonePlayer getInstance()
	{
		if (sInstance == null)
		{
			synchronized (AlarmRingtonePlayer.class) {
				if (sInstance == null)
				{
					sInstance = new AlarmRingtonePlayer();
				}
			}
		}
		return sInstance;
	}
	
	private AlarmRingtonePlayer() {
	}
	
	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		
		return false;
	}
	
	public boolean play(Uri ringtone, int duration, boolean fadeIn, boolean useAlarmStream, PlayerCallback callback)
	{
		// This overload passes isRandom as false, so canDismiss ends up false and stopIfAllowed
		// does nothing for such plays.
		return play(ringtone, duration, fadeIn, useAlarmStream, callback, false);
	}
	
	public boolean play(Uri ringtone, int duration, boolean fadeIn, boolean useAlarmStream, PlayerCallback callback, boolean isRandom)
	{
		this.useAlarmStream=useAlarmStream;
    	// A previous player is released directly instead of through stop(), so its callback is
    	// replaced without onPlaybackStop being called.
    	if (mediaPlayer!=null)
    	{
    		mediaPlayer.release();
    	}
    	mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				stop();
				return true;
			}
		});

		mediaPlayer.reset();

		this.callback = callback;
		elapsedSeconds = 0;
		handler.removeCallbacks(volumeRampTask);
		try 
		{
			boolean randomState=false;
			// No ringtone given: fall back to the default timer ringtone
			if(ringtone==null||ringtone.equals(Uri.EMPTY)){
				ringtone=AlarmUtils.getDefaultRingtoneUri(context, AlarmType.TIMER.getTypeValue());
				randomState=true;
			}
			
			mediaPlayer.setDataSource(context, ringtone);

			if (duration <= 0)
				// Play will not loop and stop automatically
			{
				mediaPlayer.setLooping(false);
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						stop();
					}
				});
			}
			else
			{
				mediaPlayer.setLooping(true);
				mediaPlayer.setOnCompletionListener(null);
			}
			if (fadeIn) {
				mediaPlayer.setVolume(0.1f, 0.1f);
			}
			else
			{
				mediaPlayer.setVolume(1.0f, 1.0f);
			}
			
			// The first run is immediate and each later run follows one second after. With fadeIn
			// the volume goes 0.1, 0.2 and so on up to 1.0 on the tenth run. With a duration of
			// 60000, the run that sees elapsedSeconds 61, about 60 s after start, stops playback.
			volumeRampTask = new Runnable() {
				
				@Override
				public void run() {
					elapsedSeconds++;
					if (duration > 0 && elapsedSeconds > duration / 1000)
					{
						stop();
					}
					else
					{
						handler.postDelayed(this, 1000);
						if (elapsedSeconds <= 10)
						{
							if (fadeIn)
							{
								mediaPlayer.setVolume(elapsedSeconds * 0.1f, elapsedSeconds * 0.1f);
							}
						}
					}
				}
			};
			handler.post(volumeRampTask);

			// Only a real ringtone on the alarm stream changes the alarm volume. It uses the
			// self_volume preference, or else half the maximum; for example, a maximum of 7 gives
			// 3.
			if (useAlarmStream&&!randomState) {
				if (savedVolume == -1) 
            	{
            		AppPreferences preference = AppPreferences.getInstance();
            		int defaultVolume = preference.getInt("self_volume", maxVolume/2);
            		
            		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            		audioManager.setStreamVolume(AudioManager.STREAM_ALARM, defaultVolume, 0);
            	}
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                
                audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);
            } 
			else 
            {
            	mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            	audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            	// The fallback ringtone plays with the music stream muted; otherwise the music
            	// stream is unmuted.
            	if(randomState){
            		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            	}else{
            		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            	}
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
			playState = 1;
			
			if (this.callback != null)
				this.callback.onPlaybackStart();
			currentUri=ringtone;
			if(!fadeIn)
			{
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						canDismiss = isRandom;
					}
				}, 600);
			}
    		// Returns true once playback has started and onPlaybackStart has run.
    		return true;
		}
		catch (Exception e)
		{
			// stop() skips a first play that never started, so its player is released here.
			if (playState == 0 && mediaPlayer != null)
			{
				releasePlayer();
			}
			stop();
			e.printStackTrace();
			// Returning false lets the caller try another URI, as AlarmNotifier does with its
			// default ringtone.
			return false;
		}
	}
	
	public void stopIfAllowed()
	{
		if (canDismiss)
		{
			stop();
		}
	}
	
	public void stop()
	{
		// Acts only on a started player, so a second stop or a stop on an idle player does
		// nothing. The callback is cleared after its single onPlaybackStop.
		if (mediaPlayer!=null&&playState != 0)
		{
			mediaPlayer.stop();
			mediaPlayer.reset();
			releasePlayer();
			playState = 0;
			if (callback != null)
			{
				callback.onPlaybackStop();
				callback = null;
			}
			
			currentUri=null;
		}
	}
	
	/**
	 * Releases the player, gives up audio focus, ends the volume ramp and puts back the alarm
	 * volume and the music stream.
	 */
	private void releasePlayer()
	{
		mediaPlayer.release();
		mediaPlayer = null;
		
		audioManager.abandonAudioFocus(focusListener);
		handler.removeCallbacks(volumeRampTask);
		
		// Only restore a volume that was actually saved
		if (useAlarmStream && savedVolume != -1) 
		{
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume, 0);
			savedVolume = -1;
		}
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	}
	
	public void pause()
	{
		// Pause and resume only switch between states 1 and 2, so resume never restarts a stopped
		// player.
		if (mediaPlayer != null && playState == 1)
		{
			mediaPlayer.pause();
			playState = 2;
		}
	}
	
	public void resume()
	{
		if (mediaPlayer != null && playState == 2)
		{
			mediaPlayer.start();
			playState = 1;
		}
	}
	
	public MediaPlayer getPlayer()
	{
		return mediaPlayer;
	}
}
