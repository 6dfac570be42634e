/*
 * Makes libGDX's Android graphics report OpenGL ES 2.0 support under Robolectric.
 */
package com.alvanix.game;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native EGL: libGDX's check for OpenGL ES 2.0 answers as a device that has it,
 * so the GL view gets built. No GL context is ever made (the view's GL thread waits for a surface
 * that never comes), so GameApp.create does not run.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics")
public class ShadowAndroidGraphics {
    /**
     * Robolectric matches this to AndroidGraphics.checkGL20 by name and parameters, so the
     * signature must stay as it is.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
