// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.storm;

/** A pilot that draws its content itself. */
public abstract class LPilot extends Pilot {
}
