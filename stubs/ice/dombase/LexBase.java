// Stand-in for the renderer API, written for this project: hands pages to Swing's HTML support.
package ice.dombase;

import java.io.IOException;

import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Entity;
import javax.swing.text.html.parser.ParserDelegator;

/** Character entities, named ones from the JDK's HTML DTD. */
public class LexBase {
    /** The character of the entity between '&' and ';', such as "eacute", "#233" or "#xE9"; 0xFFFF if unknown. */
    public static int entityToChar(char[] buf, int start, int len) {
        String name = new String(buf, start, len);
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return Integer.parseInt(name.substring(2), 16);
            }
            if (name.startsWith("#")) {
                return Integer.parseInt(name.substring(1));
            }
            new ParserDelegator(); // loads the DTD
            Entity e = DTD.getDTD("html32").getEntity(name);
            return e == null ? 0xFFFF : e.getData()[0];
        } catch (NumberFormatException | IOException e) {
            return 0xFFFF;
        }
    }
}
