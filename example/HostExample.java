import com.borland.primetime.help.HelpManager;
import com.borland.primetime.help.SimpleHelpTopic;
import com.borland.primetime.help.viewer.HelpSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * A host program: registers a help topic for its class and opens it through HelpManager, at the
 * start and from its Help button. Argument: the help base (built with the prefix "help").
 */
public class HostExample {
  public static void main(String[] args) {
    HelpSystem.setDefaultHelpBase(args[0]);
    HelpSystem.setBookList("help");
    HelpManager.setDefaultHelpTopic(new SimpleHelpTopic("guide/intro.html"));
    HelpManager.registerHelpContext(HostExample.class, new SimpleHelpTopic("guide/printing.html"));

    JFrame host = new JFrame("Host example");
    JButton help = new JButton("Help");
    help.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        HelpManager.showHelp(HostExample.class);
      }
    });
    host.getContentPane().add(help);
    host.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    host.pack();
    host.setVisible(true);
    HelpManager.showHelp(HostExample.class);
  }
}
