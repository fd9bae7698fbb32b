/*
 * Works the viewer's dialogs through their own controls on one viewer frame opened on a fixture
 * help base: File > Open with its file chooser, the font dialog, the preferences dialog, a simple
 * non-modal dialog and the certificate dialog's buttons. A modal dialog is opened through
 * ViewerFixture.click or a queued click, so the test thread can wait for it with
 * ViewerFixture.find, and it is then driven on the event thread with onEdt. Fonts, preferences and
 * proxy system properties are shared with later tests and with the saved properties file, so the
 * tests that change them restore them in finally.
 */
package com.borland.primetime.help.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.borland.primetime.help.viewer.ViewerFixture.find;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.GlyphView;
import javax.swing.text.Position;
import javax.swing.text.View;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The viewer's dialogs used as a user does: File > Open, Tools > Fonts, Tools > Preferences, and
 * the certificate dialog's buttons.
 */
public class DialogsTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File base;
  private static ViewerFrame frame;

  @BeforeClass
  public static void open() throws Exception {
    base = ViewerFixture.buildHelpBase(tmp.newFolder("base"));
    frame = ViewerFixture.open(base, "guide/intro.html");
  }

  @AfterClass
  public static void close() throws Exception {
    ViewerFixture.close(frame);
  }

  /** Clicks b later on the event thread, as a button that opens a modal dialog must be. */
  static void later(final AbstractButton b) {
    // The click is queued, not run, because a modal dialog would block the caller until it closed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  @Test
  public void openShowsABrowsedFile() throws Exception {
    final File page = new File(base, "opened.html");
    Files.write(page.toPath(), "<html><head><title>Opened</title></head><body>x</body></html>".getBytes("UTF-8"));
    ViewerFixture.click(frame, HelpActions.FILEOPEN);
    final FileOpenDialog dialog = (FileOpenDialog)ViewerFixture.find(FileOpenDialog.class);
    // Browse opens a modal file chooser, so it is clicked later.
    later((JButton)find(dialog, JButton.class, Res.browseText));
    final JFileChooser chooser = (JFileChooser)ViewerFixture.find(JFileChooser.class);
    // HTML files are shown at first; XML files and all files can be chosen.
    assertTrue(chooser.getFileFilter().accept(new File("a.htm")));
    assertFalse(chooser.getFileFilter().accept(new File("a.xml")));
    FileFilter[] filters = chooser.getChoosableFileFilters();
    assertEquals(3, filters.length);
    // The second filter accepts .xsl files and rejects HTML.
    assertTrue(filters[1].accept(new File("a.xsl")) && !filters[1].accept(new File("a.html")));
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        chooser.setSelectedFile(page);
        // approveSelection closes the chooser and hands the file to the open dialog.
        chooser.approveSelection();
      }
    });
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // The open dialog holds the chosen file as a file URI before its default button is
        // pressed.
        assertEquals(page.toURI().toString(), dialog.getCurrentUrl());
        dialog.getRootPane().getDefaultButton().doClick();
      }
    });
    assertEquals("Opened", frame.getActiveBrowser().getDocumentTitle());
  }

  @Test
  public void fontsAreKeptPerScriptSavedAndUsedForPages() throws Exception {
    // A copy of the fonts from before, put back and saved in finally.
    final FontManager before = FontManager.getFontManager().getCopy();
    final File page = new File(base, "plain.html");
    Files.write(page.toPath(), "<html><body>plain text</body></html>".getBytes("UTF-8"));
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        frame.getActiveBrowser().gotoLocation(page.toURI().toString());
      }
    });
    ViewerFixture.click(frame, HelpActions.FONTDIALOG);
    final FontDialog dialog = (FontDialog)ViewerFixture.find(FontDialog.class);
    // The array lets the event-thread Runnable hand its reading back to the test thread.
    final String[] shown = new String[1];
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // Font and size choices are kept per script, so edits made under Japanese must survive
        // switching to Western European and back.
        JComboBox language = FontDialog.getLanguageCombo(dialog);
        language.setSelectedItem(Res.langJapanese);
        FontDialog.getFontCombo(dialog).setSelectedItem("Serif");
        FontDialog.getSizeCombo(dialog).setSelectedItem("18");
        language.setSelectedItem(Res.langLatin1);
        FontDialog.getFontCombo(dialog).setSelectedItem("Monospaced");
        FontDialog.getSizeCombo(dialog).setSelectedItem("16");
        language.setSelectedItem(Res.langJapanese);
        shown[0] = FontDialog.getFontCombo(dialog).getSelectedItem() + " " + FontDialog.getSizeCombo(dialog).getSelectedItem();
        // The default button saves the fonts and reloads the page.
        dialog.getRootPane().getDefaultButton().doClick();
      }
    });
    try {
      // Japanese keeps its edits over the switch to Western European and back.
      assertEquals("Serif 18", shown[0]);
      assertEquals("Serif", ViewerProperties.getProperties().getProperty("font.ja.name"));
      assertEquals("16", ViewerProperties.getProperties().getProperty("font.latin1.size"));
      // The page, reloaded, shows its text in the Western European font.
      JEditorPane pane = (JEditorPane)find(frame.getActiveBrowserPanel(), JEditorPane.class, null);
      View v = pane.getUI().getRootView(pane);
      while (!(v instanceof GlyphView)) v = v.getView(v.getViewIndex(pane.getDocument().getLength() - 2, Position.Bias.Forward));
      assertEquals("Monospaced", ((GlyphView)v).getFont().getFamily());
      assertEquals(16, ((GlyphView)v).getFont().getSize());
    } finally {
      FontManager.getFontManager().setDataFrom(before);
      FontManager.getFontManager().saveToProperties();
    }
  }

  @Test
  public void preferencesAreSavedAndTakeEffect() throws Exception {
    ViewerFixture.click(frame, HelpActions.OPTIONS);
    final OptionsDialog dialog = (OptionsDialog)ViewerFixture.find(OptionsDialog.class);
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // Proxy, F1 dialog and separate VM are all turned on, then saved with OK.
        dialog.useProxyBox.setSelected(true);
        dialog.proxyHostField.setText("proxy.example");
        dialog.proxyPortField.setText("3128");
        dialog.dialogOnF1Box.setSelected(true);
        dialog.separateVMBox.setSelected(true);
      }
    });
    // OK shows a modal notice, so it is clicked later and the notice is waited for.
    later(dialog.okButton);
    final JOptionPane notice = (JOptionPane)ViewerFixture.find(JOptionPane.class);
    ViewerProperties properties = ViewerProperties.getProperties();
    try {
      // The notice names the host application.
      assertTrue(notice.getMessage().toString(), notice.getMessage().toString().contains(Res.hostAppName));
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          ((JButton)find(notice, JButton.class, null)).doClick();
        }
      });
      Properties saved = new Properties();
      FileInputStream in = new FileInputStream(new File(ViewerFixture.HOME, ".helpviewer.properties"));
      saved.load(in);
      in.close();
      assertEquals("proxy.example:3128 true true true", saved.getProperty("viewer.proxy.host") + ":" + saved.getProperty("viewer.proxy.port")
                   + " " + saved.getProperty("viewer.proxy.use") + " " + saved.getProperty("viewer.separatevm") + " " + saved.getProperty("viewer.dialogonf1"));
      assertTrue(HelpSystem.getHelp().isSeparateProcess());
      // A viewer frame built now connects through the proxy.
      ViewerFixture.close(frame);
      frame = ViewerFixture.open(base, "guide/intro.html");
      assertEquals("proxy.example", System.getProperty("http.proxyHost"));
      assertEquals("3128", System.getProperty("https.proxyPort"));
    } finally {
      // The preferences, the saved file, the help system and the four proxy properties are all put
      // back for the tests that follow.
      properties.setUseProxy(false);
      properties.setSeparateVM(false);
      properties.setDialogOnF1(false);
      ViewerProperties.save();
      HelpSystem.getHelp().setSeparateProcess(false);
      String[] keys = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
      for (int i = 0; i < keys.length; i++) System.clearProperty(keys[i]);
    }
  }

  @Test
  public void simpleNonModalDialogStaysOpenUntilOk() throws Exception {
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        // The dialog is not modal, so this returns while it is still shown.
        DefDialog.showSimpleNonModalDialog(frame, "Note", new JLabel("text"));
      }
    });
    final DefDialog dialog = (DefDialog)ViewerFixture.find(DefDialog.class);
    // The null check makes a missing dialog fail the assert instead of throwing.
    assertEquals("Note", dialog == null ? null : dialog.getTitle());
    ViewerFixture.onEdt(new Runnable() {
      public void run() {
        dialog.getRootPane().getDefaultButton().doClick();
      }
    });
    assertFalse(dialog.isShowing());
  }

  @Test
  public void certificateButtonsEndTheDialogWithTheirResults() throws Exception {
    String results = "";
    for (int i = 0; i < 3; i++) {
      // A new dialog per button; each click ends show(), and the dialog's result is read
      // afterwards.
      final CertificateDialog dialog = new CertificateDialog("certificate");
      final JButton[] buttons = {dialog.cancelButton, dialog.okButton, dialog.closeButton};
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // show() blocks until a button ends the dialog, so it is started later and found from
          // here.
          dialog.show();
        }
      });
      ViewerFixture.find(CertificateDialog.class);
      final int button = i;
      ViewerFixture.onEdt(new Runnable() {
        public void run() {
          buttons[button].doClick();
        }
      });
      // A closed dialog adds its result and a space, so cancel, OK and close give "0 1 2 ".
      results += dialog.result + (dialog.isShowing() ? "shown " : " ");
    }
    assertEquals("0 1 2 ", results);
  }
}
