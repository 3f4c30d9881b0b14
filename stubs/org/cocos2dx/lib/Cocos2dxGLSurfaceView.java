package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cocos2d-x engine's GL view: queueEvent runs each event in order on the view's
 * own thread ("GLThread"), where the engine runs its scripts. No surface, no renderer.
 */
public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;
    private final ExecutorService glThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    public Cocos2dxGLSurfaceView() {
        instance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return instance;
    }

    public void queueEvent(Runnable event) {
        glThread.execute(event);
    }
}
