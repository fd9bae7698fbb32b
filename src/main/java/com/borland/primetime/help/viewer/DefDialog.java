/*
 * Provides a base dialog that keeps its first packed size as a minimum, maps Escape to a cancel
 * button and Enter to a default button, and centres itself once on screen. Static helpers build
 * ready-made dialogs around a caller's component with a button strip: one with only OK, one with
 * OK and Cancel that returns whether OK was accepted. setCancelButton and setDefaultButton rewrite
 * key bindings only on components already added, and show adds Escape handling for combo boxes.
 * Bounds can be saved and restored as an "x,y,width,height" string.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.font.FontRenderContext;
import java.util.StringTokenizer;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class DefDialog extends JDialog {
  /**
   * Root-pane size from the first pack only; it serves as the minimum size when useMinimumSize is
   * true.
   */
  private Dimension packedSize;
  /**
   * Set by centerOnScreen so the dialog is centred once and later shows keep any position the user
   * chose.
   */
  private boolean centered = false;

  private JButton cancelButton;
  private JButton defaultButton;

  private boolean useMinimumSize = true;

  private boolean autoCenter = true;

  /**
   * Combo-box Escape handling is installed here, after the content exists, and centring uses the
   * size already set by pack or setBounds.
   */
  public void show() {
    registerComboEscape(this);
    if (autoCenter)centerOnScreen();
    super.show();

  }

  /**
   * Only the first pack records the minimum; later packs leave it unchanged.
   */
  public void pack() {
    super.pack();
    if (packedSize == null) {
      packedSize = getRootPane().getSize();
    }
  }

  /**
   * The root pane never goes below the minimum; the dialog grows by the shortfall. Example:
   * minimum 400x300, dialog 420x340, root pane asked for 390x310: dialog width becomes 420-390+400
   * = 430 and root width 400; height 310 is already enough, so it stays.
   */
  protected JRootPane createRootPane() {
    return new JRootPane() {
      private final DefDialog owner = DefDialog.this;

      public void reshape( int x, int y, int width, int height ) {
        Dimension minimumDialogSize = owner.getMinimumDialogSize ();
        if (minimumDialogSize != null &&
            (width < minimumDialogSize.width || height < minimumDialogSize.height)) {
          Dimension size = owner.getSize();
          if (width < minimumDialogSize.width) {
            size.width = size.width - width + minimumDialogSize.width;
            width = minimumDialogSize.width;
          }
          if (height < minimumDialogSize.height) {
            size.height = size.height - height + minimumDialogSize.height;
            height = minimumDialogSize.height;
          }
          owner.setSize (size);
        }
        super.reshape( x, y, width, height );
      }
    };
  }

  /**
   * Null disables the limit, which is also the case before the first pack.
   */
  protected Dimension getMinimumDialogSize() {
    if (useMinimumSize) return packedSize;
    else return null;
  }

  /**
   * Returns the active window when it is a Frame; otherwise climbs parents from c to the first
   * Window, then climbs owners to a Frame. Returns null if none is found.
   */
  public static Frame findFrame( Component c ) {
    Window win = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    if (win instanceof Frame) return (Frame)win;
    while (c != null) {
      if (c instanceof Window) {
        win = (Window)c;
        while (win != null) {
          if (win instanceof Frame) return (Frame)win;

          win = win.getOwner();
        }
        break;
      }
      else {
        c = c.getParent();
      }
    }
    return null;
  }

  /**
   * Builds a dialog with the component above a strip holding one OK button; OK or closing the
   * window disposes it.
   */
  private static void showDialog( Component component, String title, JComponent jcomponent, boolean modal ) {
    final DefDialog dialog = new DefDialog( findFrame( component ), title, modal );
    BtnStrip btnstrip = new BtnStrip( false );
    JButton jbutton = btnstrip.createOkButton( true );
    ActionListener closeListener = new ActionListener() {
      private final DefDialog owner = dialog;

      public void actionPerformed( ActionEvent e ) {
        owner.dispose();
      }
    };
    dialog.addWindowListener( new WindowAdapter() {
      private final DefDialog owner = dialog;

      public void windowClosing( WindowEvent e ) {
        owner.dispose();
      }
    } );
    dialog.getContentPane().setLayout( new GridBagLayout() );
    dialog.getContentPane().add( jcomponent,
        new GridBagConstraints( 0, 0, 1, 1, 1f, 1f, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 6, 6, 0, 6 ), 0, 0 ) );
    dialog.getContentPane().add( btnstrip,
        new GridBagConstraints( 0, 1, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( 12, 6, 6, 6 ), 0, 0 ) );
    jbutton.addActionListener( closeListener );
    dialog.setDefaultButton( jbutton );
    dialog.pack();
    dialog.setVisible( true );
    // Only a modal dialog has been closed when setVisible returns; OK or closing disposes the other.
    if (modal) dialog.dispose();
  }

  public static void showSimpleModalDialog( Component component, String title, JComponent jcomponent ) {
    showDialog( component, title, jcomponent, true );
  }

  public static void showSimpleNonModalDialog( Component component, String title, JComponent jcomponent ) {
    showDialog( component, title, jcomponent, false );
  }

  /**
   * Forwards a key action to the button's doClick, so the button's own listeners run as if it were
   * pressed.
   */
  protected class ButtonLink implements ActionListener {
    public void actionPerformed( ActionEvent actionevent ) {
      button.doClick();
    }

    JButton button;

    protected ButtonLink( JButton jbutton ) {
      button = jbutton;
    }
  }


  /**
   * Returns true only when OK is pressed and the validator, if any, accepts; Cancel, Escape or
   * closing the window gives false. The one-element array lets the anonymous listeners store the
   * answer.
   */
  public static boolean showModalDialog( Component component, String title, JComponent jcomponent, final DialogValidator validator ) {
    final DefDialog dialog = new DefDialog( findFrame( component ), title, true ) {
      // Width is at least the title width plus 115 and never below 300. Example: a 250-pixel title
      // gives at least 365; a 100-pixel title gives max(preferred, 215), then at least 300.
      public Dimension getPreferredSize() {
        Dimension dimension = super.getPreferredSize();
        FontRenderContext fontrendercontext = new FontRenderContext( null, false, false );
        Font font = UIManager.getFont( "InternalFrame.titleFont" );
        if (font != null) {
          int i = (int)font.getStringBounds( getTitle(), fontrendercontext ).getWidth();
          dimension.width = Math.max( dimension.width, i + 115 );
        }
        dimension.width = Math.max( dimension.width, 300 );
        return dimension;
      }
    };

    final boolean result[] = new boolean[]{false};
    BtnStrip btnstrip = new BtnStrip( false );
    final JButton ok = btnstrip.createOkButton( true );
    JButton cancel = btnstrip.createCancelButton( true );
    ActionListener buttonListener = new ActionListener() {
      private final JButton okButton = ok;
      private final DialogValidator dialogValidator = validator;
      private final boolean results[] = result;
      private final DefDialog owner = dialog;

      public void actionPerformed( ActionEvent e ) {
        boolean isOk = e.getSource() == okButton;
        // A failed validation leaves the dialog open and the result unchanged.
        if (isOk && dialogValidator != null && !dialogValidator.validateDialog()) return;
        results[0] = isOk;
        owner.dispose();
      }
    };
    dialog.addWindowListener( new WindowAdapter() {
      private final boolean results[] = result;
      private final DefDialog owner = dialog;

      public void windowClosing( WindowEvent e ) {
        results[0] = false;
        owner.dispose();
      }
    } );
    dialog.getContentPane().setLayout( new GridBagLayout() );
    dialog.getContentPane().add( jcomponent,
        new GridBagConstraints( 0, 0, 1, 1, 1f, 1f, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets( 6, 6, 6, 6 ), 0, 0 ) );
    dialog.getContentPane().add( btnstrip,
        new GridBagConstraints( 0, 1, 1, 1, 1f, 0f, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets( 6, 6, 6, 6 ), 0, 0 ) );
    ok.addActionListener( buttonListener );
    cancel.addActionListener( buttonListener );
    dialog.setDefaultButton( ok );
    // Called after the content is added, so text fields inside jcomponent have Escape removed.
    dialog.setCancelButton( cancel );
    dialog.pack();
    dialog.getPreferredSize();
    dialog.setVisible( true );
    // setVisible blocks until the modal dialog is closed.
    dialog.dispose();

    return result[0];
  }

  public static boolean showModalDialog( Component component, String title, JComponent jcomponent ) {
    // A component that implements DialogValidator validates itself.
    if( jcomponent instanceof DialogValidator ){
      return showModalDialog( component, title, jcomponent, (DialogValidator)jcomponent );
    } else return showModalDialog( component, title, jcomponent, null );
  }

  public void setCancelButton( JButton jbutton ) {
    cancelButton = jbutton;
    // Escape is stripped from text components that are already added, so it reaches the root-pane
    // binding.
    removeEscapeBindings( this );
    final DefDialog.ButtonLink link = new ButtonLink( cancelButton );
    // Bound for the whole focused window, so Escape in any component reaches cancel.
    getRootPane().registerKeyboardAction( link, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
  }

  /**
   * Recurses through containers; each combo box gets an Escape action that closes an open popup,
   * or otherwise clicks the cancel button. Components inside a combo box are not visited. Does
   * nothing when no cancel button is set.
   */
  private void registerComboEscape( Container container ) {
    if (cancelButton == null) return;
    Component acomponent[] = container.getComponents();
    if (acomponent != null) {
      for (int i = 0; i < acomponent.length; i++) {
        if (acomponent[i] instanceof JComboBox) {
          final JComboBox comboBox = (JComboBox)acomponent[i];
          comboBox.registerKeyboardAction( new ActionListener() {
            private final JComboBox box = comboBox;
            private final DefDialog owner = DefDialog.this;

            public void actionPerformed( ActionEvent actionevent ) {
              if (!box.isPopupVisible()) {
                owner.cancelButton.doClick();
              }
              else
                box.setPopupVisible( false );
            }
          }, KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
        }
        else if (acomponent[i] instanceof Container)
          registerComboEscape( (Container) acomponent[i] );
      }
    }
  }

  /**
   * Strips Escape from each text component's focused and ancestor input maps, walking each parent
   * chain because a binding in any parent map still takes effect, then recurses into children.
   */
  private void removeEscapeBindings( Container container ) {
    if (container instanceof JTextComponent) {
      InputMap imap = ((JTextComponent)container).getInputMap( JComponent.WHEN_FOCUSED );
      while (imap != null) {
        imap.remove( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
        imap = imap.getParent();
      }

      imap = ((JTextComponent) container).getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
      while( imap != null){
        imap.remove( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
        imap = imap.getParent();
      }

    }
    Component acomponent[] = container.getComponents();
    if (acomponent != null) {
      for (int i = 0; i < acomponent.length; i++) {
        if (acomponent[i] instanceof Container) {
          removeEscapeBindings( (Container)acomponent[i] );
        }
      }

    }
  }

  /**
   * Every nested button loses default capability, so only the button
   * re-enabled afterwards can take Enter.
   */
  private void clearDefaultCapable( Container container ) {
    // Enter is also removed from text components' input maps and their parents, so it is not
    // consumed before the default button.
    if (container instanceof JTextComponent) {
      InputMap imap = ((JTextComponent)container).getInputMap( JComponent.WHEN_FOCUSED );
      while (imap != null) {
        imap.remove( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
        imap = imap.getParent();
      }

      imap = ((JTextComponent) container).getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
      while (imap != null) {
        imap.remove( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
        imap = imap.getParent();
      }

    }
    Component acomponent[] = container.getComponents();
    if (acomponent != null) {
      for (int i = 0; i < acomponent.length; i++) {
        if (acomponent[i] instanceof JButton)
          ((JButton)acomponent[i]).setDefaultCapable( false );
        if (acomponent[i] instanceof Container)
          clearDefaultCapable( (Container)acomponent[i] );
      }

    }
  }

  /**
   * Does nothing without a default button; components added after this call keep their default
   * capability and Enter bindings.
   */
  private void applyDefaultButton() {
    if (defaultButton == null) return;
    clearDefaultCapable( this );
    defaultButton.setDefaultCapable( true );
    getRootPane().setDefaultButton( defaultButton );
    // Drop the Enter binding from the shared text keymap so Enter reaches the default button
    (new JTextField()).getKeymap().removeKeyStrokeBinding( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ) );
  }

  /**
   * Lets code outside the dialog trigger the same action as pressing Enter.
   */
  public void doDefaultClick() {
    if (defaultButton != null) defaultButton.doClick();
  }

  public void setDefaultButton( JButton jbutton ) {
    defaultButton = jbutton;
    applyDefaultButton();
  }

  /**
   * A screen wider than twice its height has its width halved, so the dialog is centred in the
   * left half. Example: 3840x1080 gives width 1920, so a 400-pixel-wide dialog gets x = 760. Uses
   * the current size, so pack or set bounds first.
   */
  public void centerOnScreen() {
    if( centered )return;
    Rectangle rectangle = new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() );
    if ((double)rectangle.width/rectangle.height>2.){
      rectangle.width/=2;
    }
    Dimension dimension = getSize();
    setLocation( rectangle.x + ( rectangle.width - dimension.width )/2, rectangle.y +  ( rectangle.height - dimension.height )/2 );
    centered = true;
  }

  public DefDialog( Component component, String title, boolean modal ) {
    this( component, title, modal, true );
  }

  /**
   * Passing false for useMinimumSize disables the minimum-size limit in the root pane.
   */
  public DefDialog( Component component, String title, boolean modal, boolean useMinimumSize ) {
    super( findFrame( component ), title, modal );
    this.useMinimumSize = useMinimumSize;
  }

  public boolean isAutoCenter() {
    return autoCenter;
  }

  public void setAutoCenter( boolean autoCenter ) {
    this.autoCenter = autoCenter;
  }

  /**
   * Expects four comma-separated integers; each value is capped at the screen size minus 32, with
   * only upper caps. Example: on 1920x1080, "1900,50,2500,600" becomes 1888,50,1888,600. Null, too
   * few tokens or a bad number falls back to pack; on success pack is skipped here, so this call
   * records no minimum size.
   */
  public void setBoundsAsString( String pos ){
    try {
      if( pos != null ){
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        StringTokenizer st = new StringTokenizer( pos, "," );
        Rectangle bounds = new Rectangle(
            Integer.parseInt( st.nextToken() ),
            Integer.parseInt( st.nextToken() ),
            Integer.parseInt( st.nextToken() ),
            Integer.parseInt( st.nextToken() ) );
        bounds.x = Math.min( bounds.x, screenSize.width - 32 );
        bounds.y = Math.min( bounds.y, screenSize.height - 32 );
        bounds.width = Math.min( bounds.width, screenSize.width - 32 );
        bounds.height = Math.min( bounds.height, screenSize.height - 32 );
        setBounds( bounds );
        return;
      }
    } catch( Exception e ){
      e.printStackTrace();
    }
    pack();
  }

  /**
   * Produces the "x,y,width,height" form that setBoundsAsString reads back.
   */
  public String getBoundsAsString(){
    Rectangle bounds = getBounds();
    return ( bounds.x + "," + bounds.y + "," +
             bounds.width + "," + bounds.height );
  }
}
