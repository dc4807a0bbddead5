// Stand-in for the Cocos2d-x engine's Java activity (the engine is a host program and is not
// rebuilt here): its onCreate shows the GL view that the game's onCreateView returns.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}
}
