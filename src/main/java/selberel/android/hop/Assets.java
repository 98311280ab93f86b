package selberel.android.hop;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads textures, sounds and files from the APK assets for native code. The constructor publishes
 * instanceOf, which SaveFile relies on.
 */
public class Assets {

	public static Assets instanceOf = null;
	
	private static AssetManager assetManager;
	public static GL10 tempGL10Ref = null;
	
	// Stores how much of the assets have been loaded
	private float loadPercentage = 0.f;
	// How much each item contributes to the percentage
	private final float loadPercentageTexture = 0.33f;
	private final float loadPercentageMeshes = 0.33f;
	private final float loadPercentageSounds = 0.33f;
	
	// A buffer use to load in any files
	static byte[] fileLoadBuffer = new byte[1024 * 1024];
	
	public float getLoadPercentage()
	{
		return loadPercentage;
	}
	
	// Managed sound bank
	private int[] sounds;
	private String[] soundFiles;
	
	private int[] NativeToID;
	private Map<String, Integer> SoundNameToID = new HashMap<String, Integer>();
	
	public int getSound(int i)
	{
		return sounds[i];
	}
	
	public int getSoundNative(int i)
	{
		return sounds[NativeToID[i]];
	}
	
	public int getSoundByName(String name)
	{
		// Keys are full asset names including ".wav", as LoadSounds stores them. An unknown name
		// gives null, and intValue then throws.
		return sounds[SoundNameToID.get(name).intValue()];
	}
	public int getSoundID(String name)
	{
		return SoundNameToID.get(name).intValue();
	}
	

	//ctor
	Assets() 
	{
	    //set our previously declared instance to this object
		instanceOf = this;
	}
	  
	// Called when the view loads
	public synchronized void OnViewLoad(Context context)
	{
		loadPercentage = 0.f;

		assetManager = context.getAssets();			// Get assets manager
		// Must run before any loader, because assetManager is only set here.
		// SoundManager.instanceOf has to exist already. LoadSounds creates its pool.
		try {
			LoadSounds(context);
		} catch (final IOException e) {
			Log.e("Assets", "Error loading sounds");
			Log.e("Assets", e.toString());
		}
		loadPercentage = 1.0f;
	}
	
	// Loads an individual texture
	public static void LoadTexture(String filename, boolean bMips) throws IOException
	{
		// Without a GL10 reference this returns silently, and native code never learns of the
		// texture.
		if(tempGL10Ref != null)
		{
			InputStream in = null;
			int textureName;
			try {
				in = assetManager.open("textures/" + filename + ".png");
			
				Point bitmapDimensions = new Point(0, 0);
				textureName = TextureLoader.LoadTexture(tempGL10Ref, in, bitmapDimensions, bMips);
				
				// send the texture name and size to C++
				nativeAddTexture(textureName, filename, bitmapDimensions.x, bitmapDimensions.y);
			} catch (final IOException e) {
				// The error is swallowed, so nativeAddTexture is skipped for this file.
				Log.e("Assets", String.format("Error loading texture: %s (Make sure cases match)", filename));
				Log.e("Assets", e.toString());
			} finally {
				if (in != null) {
					in.close();
				}
			}
		}
	}
	
	private native static void nativeAddTexture(int textureName, String filename, int width, int height);
	
	// Loads an individual sound
	public static void LoadSound(String name)
	{
		try{
			// On either failure path SoundloadCallback is not called.
			if(SoundManager.instanceOf != null)
			{
					// Load the file and create the AudioDescriptor.
				AssetFileDescriptor soundDesc = assetManager.openFd("sounds/" + name + ".wav");
					// Load the sound into SoundManager's sound pool
				int soundID = SoundManager.instanceOf.LoadSound(soundDesc);
				soundDesc.close();
					// Tell native code the sound has been loaded
				SoundloadCallback(soundID);
			} else {
				Log.e("Assets", "No Sound Manager");
			}
		} catch (final IOException e) {
			Log.e("Assets", String.format("Error loading sound: %s", name));
			Log.e("Assets", e.toString());
		}
	}
	
	private void LoadSounds(Context context) throws IOException
	{
		SoundNameToID.clear();
	
		SoundManager.instanceOf.CreatePool(context);
		soundFiles = assetManager.list("sounds");
		
		NativeToID = new int[soundFiles.length];
			
		if (soundFiles.length != 0)
		{
			sounds = new int[soundFiles.length];
			AssetFileDescriptor soundDesc;
			// For example, 3 entries give 0.11 each. Non-.wav entries still count in the divisor,
			// so the sound share can end below 0.33.
			float loadinc = loadPercentageSounds / soundFiles.length;
			
			for (int i = 0; i < soundFiles.length; ++i)
			{
				if (soundFiles[i].endsWith(".wav"))
				{
					loadPercentage += loadinc;
					soundDesc = assetManager.openFd("sounds/" + soundFiles[i]);
					sounds[i] = SoundManager.instanceOf.LoadSound(soundDesc);
					soundDesc.close();
					// Index i keeps each slot aligned with soundFiles, and slots of skipped
					// entries stay 0.
					SoundNameToID.put(soundFiles[i], i);
				}
			}
		}
	}
	
	// Loads a file, returning its contents via unmanaged method callback
	public synchronized static void OpenFile(String name) throws IOException
	{
		InputStream in = null;
		int nRead = 0;

		try {
			in = assetManager.open(name);
			// Reads into the shared 1 MB buffer until the asset ends or the buffer is full, so at
			// most 1 MB arrives. A failed open leaves nRead at 0 and an empty asset gives -1, but
			// the callback still runs.
			nRead = in.read(fileLoadBuffer);
			int n;
			while (nRead > 0 && nRead < fileLoadBuffer.length
					&& (n = in.read(fileLoadBuffer, nRead, fileLoadBuffer.length - nRead)) > 0)
				nRead += n;
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					in.close();
				}
			}
		
		// Send the read buffer to C++
		FileloadCallback(fileLoadBuffer, nRead);
	}
	
	// Open a previously saved file
	public synchronized static void OpenSaveFile(String name) throws IOException
	{
		FileInputStream inStream;
		try {
			// If the file can't be opened, return without calling back to C++.
			inStream = selberel.android.hop.Hop_Main.instanceOf.getApplicationContext().openFileInput(name);	
		} catch(final FileNotFoundException e) {
			// Unlike OpenFile, a missing save file produces no callback at all.
			return;
		}
		int nRead = inStream.read(fileLoadBuffer);
		inStream.close();

		// If a file was actually read, send the buffer to C++
		if(nRead > 0)
			FileloadCallback(fileLoadBuffer, nRead);
	}
	
	// Save a file
	public synchronized static void SaveFile(String name, byte[] data, int length) throws IOException
	{
		Message msg = Message.obtain();
        // Code 2 is the only one saveHandler acts on.
        msg.what = 2;
        
        // Each message carries its own name and bytes, so saves posted before the handler runs
        // all land. length must not exceed data.length.
        msg.obj = name;
        byte[] fileBuffer = new byte[length];
        // Copy the data so the save handler can write it later
        for(int i = 0; i < length; i++)
        {
        	fileBuffer[i] = data[i];
        }
        Bundle save = new Bundle();
        save.putByteArray(name, fileBuffer);
        msg.setData(save);
        instanceOf.saveHandler.sendMessage(msg);
	}
	
	private void printBuffer(String name, byte[] printme, int len)
	{
		char[] temp = new char[len];
		for (int i = 0; i < len; i++)
		{
			temp[i] = (char)printme[i];
		}
		String.copyValueOf(temp, 0, len);
	}
	
	public native static void FileloadCallback(byte[] data, int len);
	public native static void SoundloadCallback(int id);
	
	// Handle save messages
	public Handler saveHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) 
		{
			if(msg.what == 0)
			{
				
			} else if (msg.what == 1)
			{
				
			} else if (msg.what == 2)
			{
				String fileName = (String)msg.obj;
				byte[] fileBuffer = msg.getData().getByteArray(fileName);
				FileOutputStream ostream = null;
				try {
				     // MODE_PRIVATE replaces any existing file of this name.
				     ostream = selberel.android.hop.Hop_Main.instanceOf.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
				     } catch (FileNotFoundException e1) {
				  	e1.printStackTrace();
				  	return;
				  }
				  try {
				  		try {
				  			ostream.write(fileBuffer);
				  		} finally {
				  			ostream.close();
				  		}
				  	} catch (IOException e) {
				  		e.printStackTrace();
				  }
			}
		}
	};
}
