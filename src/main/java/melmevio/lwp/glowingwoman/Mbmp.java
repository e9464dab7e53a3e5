/*
 * Contract for a touch-driven drawable layer: free resources, draw, take touches.
 */
package melmevio.lwp.glowingwoman;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface Mbmp {
	public abstract void free();
	public abstract void draw(Canvas c);
	public abstract void touch(MotionEvent event);
	public abstract void touch(int x, int y);
}
