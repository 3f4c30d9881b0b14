package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-script bridge: there are no scripts here, so it
 * shows each call it receives on standard output and keeps it, as "function value", in answers.
 */
public class Cocos2dxLuaJavaBridge {
    public static final List<String> answers = new CopyOnWriteArrayList<>();

    public static int callLuaGlobalFunctionWithString(String function, String value) {
        System.out.println("script <- " + function + " " + value);
        answers.add(function + " " + value);
        // Unlike the engine's native call, this runs no script and always returns 0.
        return 0;
    }
}
