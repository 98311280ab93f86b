/*
 * Writes one info line under the tag Memory: the label, the Java heap in use as total minus free
 * memory, and the native heap allocated, each divided by 1024 and truncated to whole KB.
 */
package selberel.android.hop;

import android.os.Debug;
import android.util.Log;

class MemoryTracker
{
	// Logs the label with the Java and native heap in use
	static void LogMemory( String label )
	{
		Runtime runtime = Runtime.getRuntime();
		Log.i( "Memory", label + " java: " + ( runtime.totalMemory() - runtime.freeMemory() ) / 1024
				+ " KB, native: " + Debug.getNativeHeapAllocatedSize() / 1024 + " KB" );
	}
}
