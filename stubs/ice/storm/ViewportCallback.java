// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

import java.awt.Container;

/** Gives the engine the containers its viewports show in. */
public interface ViewportCallback {
    void processViewportMessage(Viewport view, String messageType, Object arg1, Object arg2);

    void disposeTopLevelContainer(Viewport view);

    Container createTopLevelContainer(Viewport view);
}
