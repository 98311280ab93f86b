/*
 * Uploads a decoded PNG as a GL texture through the GL thread's GL10, optionally with a full
 * mipmap chain built by repeated halving.
 */
package selberel.android.hop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLUtils;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

class TextureLoader
{
	/**
	 * Decodes a PNG into a new GL texture, with its smaller levels when mips, writes the image's
	 * size into size and returns the texture name. Runs on the GL thread.
	 */
	static int LoadTexture( GL10 gl, InputStream in, Point size, boolean mips )
	{
		Bitmap bitmap = BitmapFactory.decodeStream( in );
		int[] textures = new int[1];
		gl.glGenTextures( 1, textures, 0 );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, textures[0] );
		// Mipmapped textures sample the nearest level with linear filtering. Without mips only
		// level 0 exists, so plain linear filtering is used.
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				mips ? GL10.GL_LINEAR_MIPMAP_NEAREST : GL10.GL_LINEAR );
		gl.glTexParameterf( GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR );
		// size gets the full image's size, read before any scaling.
		size.x = bitmap.getWidth();
		size.y = bitmap.getHeight();
		
		int level = 0;
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, level, bitmap, 0 );
		// Halves each side until 1x1, uploading every level. For example, 8x4 gives levels 8x4,
		// 4x2, 2x1 and 1x1, with Math.max keeping a side from reaching 0.
		while ( mips && ( bitmap.getWidth() > 1 || bitmap.getHeight() > 1 ) )
		{
			Bitmap smaller = Bitmap.createScaledBitmap( bitmap, Math.max( 1, bitmap.getWidth() / 2 ),
					Math.max( 1, bitmap.getHeight() / 2 ), true );
			// Each larger bitmap is recycled once its smaller copy exists, and the last one after
			// the loop; the texture stays bound on return.
			bitmap.recycle();
			bitmap = smaller;
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, ++level, bitmap, 0 );
		}
		bitmap.recycle();
		return textures[0];
	}
}
