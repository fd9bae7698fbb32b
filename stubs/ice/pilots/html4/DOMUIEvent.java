// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.pilots.html4;

import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/** A mouse event in a page. Positions are relative to the visible area, screen ones to the screen. */
public class DOMUIEvent implements Event {
    private final String type;
    private final int posX, posY, scrollX, scrollY, screenX, screenY;
    private final long time = System.currentTimeMillis();

    DOMUIEvent(String type, int posX, int posY, int scrollX, int scrollY, int screenX, int screenY) {
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.screenX = screenX;
        this.screenY = screenY;
    }

    /** 24 is contextmenu. */
    public int getTypeId() {
        return "contextmenu".equals(type) ? 24 : 0;
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public String getType() {
        return type;
    }

    public EventTarget getTarget() {
        return null;
    }

    public EventTarget getCurrentTarget() {
        return null;
    }

    public short getEventPhase() {
        return AT_TARGET;
    }

    public boolean getBubbles() {
        return false;
    }

    public boolean getCancelable() {
        return false;
    }

    public long getTimeStamp() {
        return time;
    }

    public void stopPropagation() {
    }

    public void preventDefault() {
    }

    public void initEvent(String eventTypeArg, boolean canBubbleArg, boolean cancelableArg) {
    }
}
