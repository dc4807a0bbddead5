// Stand-in for the Cocos2d-x engine's GL view (the engine is a host program and is not rebuilt
// here): a plain GLSurfaceView with no renderer, where the game would draw.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
