/*
 * Runs a fixed pool of glitter particles drawn from a range of bitmap resources. A touch claims
 * the first free slot and gives it a random image. Each draw call moves live particles down, fades
 * them, spins them and retires them after a set number of frames. All per-particle state lives in
 * parallel arrays indexed by slot, and free nulls them, after which draw does nothing.
 */
package melmevio.lwp.glowingwoman;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

import java.util.Random;

//This class realize bitmap glitter to rotate and alpha scale
public class MbmpGlitter implements Mbmp{
	private Bitmap[] bmps = null; 
	private int[] x_coords = null; 
	private int[] y_coords = null; 
	private int[] alpha = null;  //0-255
	private int[] time = null;  
	private boolean[] isAlive = null;
	private int[] angle = null;  
	private int[] imageIndex = null;
	
	//parameters to config
	private static final int FALLING_DOWN_SPEED = 3; 
	private static final int TIME_TO_LIVE = 100;
	private static final int ALPHA_INCREMENT = 5;
	private static final int ANGLE_STEP = 30;
	private static final int MAX_GLITTER_GROUPING = 70; //random glittering
	
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	Random random =new Random();
	
	/**
	 * Resource ids from min_img to max_img inclusive are all decoded, so every id in between must
	 * be a bitmap; for example, 10 and 12 load three bitmaps.
	 */
	MbmpGlitter(Context context, int min_img, int max_img, int max_glitter_count) {
		bmps = new Bitmap[max_img - min_img + 1];
		x_coords = new int[max_glitter_count];
		y_coords = new int[max_glitter_count];
		alpha = new int[max_glitter_count];
		time = new int[max_glitter_count];
		isAlive = new boolean[max_glitter_count];
		angle = new int[max_glitter_count];
		imageIndex = new int[max_glitter_count];
		
		for(int i = 0; i < max_glitter_count; i++)
		{	
			x_coords[i] = 0; y_coords[i] = 0;
			alpha[i] = 255;
			time[i] = 0;
			isAlive[i] = false;
			imageIndex[i] = 0;
		}
 
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888; 		
		for (int i = min_img; i <= max_img; i++) {
			bmps[i - min_img] = BitmapFactory.decodeResource(context.getResources(), i, options);
		}
	}

	public void free() {
		if (bmps != null) {
			for (int i = 0; i < bmps.length; i++) {
				bmps[i].recycle();
			}
		}
		
		bmps = null;
		
		x_coords = null; 
		y_coords = null; 
		alpha = null;
		time = null;
		isAlive = null;
		angle = null;
		imageIndex = null;
	}	

	public void draw(Canvas c) {
		if (c == null)
			return;
		if(isAlive == null)
			return;
		
		for (int i = 0; i < isAlive.length; i++ )
		{
			if(isAlive[i])
			{
				y_coords[i] += FALLING_DOWN_SPEED;
				
				// Alpha drops by 5 per frame until it is below 5; starting at 255 it reaches 0
				// after 51 frames, well before the 100-frame life ends.
				if(alpha[i] >=ALPHA_INCREMENT)
					alpha[i] -= ALPHA_INCREMENT;
				
				time[i]++;
				// A particle retired here is not drawn on this frame, and its slot becomes
				// reusable by touch.
				if(time[i] >= TIME_TO_LIVE)
					isAlive[i] = false;
				else
				{
					angle[i] += ANGLE_STEP;
					paint.setAlpha(alpha[i]);
					// Rotation pivots on the bitmap centre, then the result is moved so its
					// top-left corner sits at the stored point.
					matrix.setRotate(angle[i], bmps[imageIndex[i]].getWidth() / 2, bmps[imageIndex[i]].getHeight() / 2  );
					matrix.postTranslate(x_coords[i], y_coords[i]);
			        c.drawBitmap(bmps[imageIndex[i]], matrix, paint );
				}
			}
		}
	}
	
	public void AddGlitter(MotionEvent event)
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if( (event.getAction() == MotionEvent.ACTION_MOVE) || (event.getAction() == MotionEvent.ACTION_UP))
			touch(x,y);
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			touch(x+random.nextInt(MAX_GLITTER_GROUPING),y+random.nextInt(MAX_GLITTER_GROUPING));
	}
	
	public void touch(int x, int y) {
		// If every slot is alive the touch is dropped; the pool never grows.
		for(int i = 0; i < isAlive.length; i++)
		{
			if(isAlive[i] == false)
			{
				isAlive[i] = true;
				x_coords[i] = x; y_coords[i] = y;
				alpha[i] = 255;
				time[i] = 0;
				angle[i] = 0;
				imageIndex[i] = random.nextInt(bmps.length);
				break;
			}
		}
	}	
	
	public void touch(MotionEvent event)
	{		
		AddGlitter(event);
	}
}
