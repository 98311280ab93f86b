/*
 * Plays game audio through a Handler: static entry points post Message codes to soundHandler,
 * which dispatches them to one-shot SoundPool effects, looping MediaPlayer music or a single
 * looping engine stream. The constructor must run first, because every static method dereferences
 * instanceOf. CreatePool must then run before any play request, because it builds the pools and
 * loads the engine sample. Pause, Resume and Close act only once CreatePool has set init.
 */
package selberel.android.hop;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

public class SoundManager 
{
	/**
	 * Set by the constructor, so if a second instance is built, all static requests go to the
	 * newest one.
	 */
	public static SoundManager instanceOf;
	private Context mContext = null;
	private byte[] soundsQueue;
	public MediaPlayer mp; 
	private static boolean init = false;
	static final int MAX_SOUNDS_PLAYING = 5;
	public SoundPool sounds;
	public SoundPool bulletSounds;
	public SoundPool engineSounds;
	private static int soundIdBubbles;
	private AudioManager audioManager;
	/**
	 * Both stay 0 until set; an EngineStreamID of 0 means no engine stream has been started, and
	 * SoundPool.play also returns 0 on failure, so a failed start is retried on the next request.
	 */
	private static int EngineSoundID = 0;
	private static int EngineStreamID = 0;
	
	SoundManager()
	{
		instanceOf = this;
		soundsQueue = new byte[20];
	}
	public native void GetSoundQueue(byte[] queue);
	public void Pause()
    {
    	if(init && mp != null)mp.pause();
    }
    public void Resume()
    {
    	if(init && mp != null)mp.start();
    }
    public void Close()
    {
    	if(init)
    	{
    		 if(sounds != null)sounds.release();
   	  	     if(engineSounds != null)engineSounds.release();
   	  	     if(bulletSounds != null)bulletSounds.release();
   	  	     if(mp != null)mp.release();
    	}
    }
    
    private void PlayEngine()
    {
    	// The first request starts an endless loop (-1) at quarter volume; later requests resume
    	// that paused stream instead of starting a second one in the one-stream pool.
    	if(EngineStreamID == 0)
    		EngineStreamID = engineSounds.play(EngineSoundID, 0.25f, 0.25f, 0, -1, 1.0f);
    	else
    	{
    		engineSounds.resume(EngineStreamID);
    	}
    }
    private void StopEngine()
    {
    	engineSounds.pause(EngineStreamID);
    }
    
    
	/**
	 * Built without a Looper, so it binds to the looper of the thread that constructs the manager,
	 * and every sound call below runs on that thread. Codes are 0 for an effect, 1 for music, 2 to
	 * stop music, 3 for engine on and 4 for engine off.
	 */
	public Handler soundHandler = new Handler(){
    	 
        @Override
        public void handleMessage(android.os.Message msg) 
        {
               	if(msg.what == 0)
               	{
               		// arg1 is a sample ID returned by LoadSound, played once (loop 0) at full
               		// volume.
               		instanceOf.sounds.play(msg.arg1, 1.0f, 1.0f, 0, 0, 1.0f);
               	}
               	else if(msg.what == 1)
               	{
               		instanceOf.InternalPlayMusic(msg.arg1);
               	}
               	else if(msg.what == 2)
               	{
               		if(instanceOf.mp != null)instanceOf.mp.stop();
               	}
               	else if(msg.what == 3)
               	   	{
               		SoundManager.this.PlayEngine();
               	   	}
               	else if(msg.what == 4)
               	   	{
               		SoundManager.this.StopEngine();
               	   	}
        }
};

public static synchronized void PlaySound(int id)
{
	// Message.obtain reuses pooled messages; only what and arg1 carry meaning.
	Message soundCallback = Message.obtain();
	soundCallback.what = 0;
	soundCallback.arg1 = id;
	instanceOf.soundHandler.sendMessage(soundCallback);
	return;       
}
public static synchronized void PlayMusic(int id)
{
	Message soundCallback = Message.obtain();
	soundCallback.what = 1;
	soundCallback.arg1 = id;
	instanceOf.soundHandler.sendMessage(soundCallback);
	return;       
}


public static synchronized void StopMusic()
{
	Message soundCallback = Message.obtain();
	soundCallback.what = 2;
	instanceOf.soundHandler.sendMessage(soundCallback);
	return;       
}
public static synchronized void PlayEngineSound()
{
	Message soundCallback = Message.obtain();
	soundCallback.what = 3;
	instanceOf.soundHandler.sendMessage(soundCallback);
	return;       
}
public static synchronized void StopEngineSound()
{
	Message soundCallback = Message.obtain();
	soundCallback.what = 4;
	instanceOf.soundHandler.sendMessage(soundCallback);
	return;       
}
public void CreatePool(Context context)
{

	mContext = context;
	 audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	 // Effects and bullets share the music stream, with at most 3 simultaneous streams each.
	 sounds = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	 bulletSounds = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
	 engineSounds = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	 try 
	 {
		 AssetFileDescriptor engineDesc = context.getAssets().openFd("sounds/Engine.wav");
		 EngineSoundID = engineSounds.load(engineDesc, 1);
		 engineDesc.close();
	 } 
	 catch (IOException e) 
	 {
		Log.e("Assets","Error loading engine sound");
	 }
	 // Set even when the engine sample failed to load.
	 init = true;
}
public int LoadSound(AssetFileDescriptor soundDesc)
{
	// Returns the sample ID that callers later pass to PlaySound.
	return sounds.load(soundDesc, 1);
}
private void InternalPlayMusic(int id)
{
	  // The previous player is stopped and released before a new one is created, so only one track
	  // plays.
	  if(mp != null)
	  {
		 mp.stop();
		 mp.release();
	  }
      // id is passed to MediaPlayer.create as a resource ID.
      mp = MediaPlayer.create(mContext, id);
      mp.setVolume(1.0f, 1.0f);
      mp.start();  
      mp.setLooping(true);  	         
}
public static native void AddMusic(String name, int id);
}
