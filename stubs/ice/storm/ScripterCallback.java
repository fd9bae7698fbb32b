// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

/** Script dialogs; this engine runs no scripts, so nothing calls them. */
public interface ScripterCallback {
    void scriptPrint(Viewport parentView);

    void scriptAlert(Viewport parentView, String message);

    boolean scriptConfirm(Viewport parentView, String message);

    String scriptPrompt(Viewport parentView, String title, String defaultText);

    void reportScriptError(Viewport view, boolean severe, String message, String url, int row, String line, int col);

    boolean allowScriptClose(Viewport parentView, boolean alwaysReturnValue);

    boolean interruptLongRunningScript(Viewport view, long scriptTime);

    long getMaxScriptRunningTime();
}
