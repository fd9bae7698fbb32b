/*
 * Panel that paints up to three strings, left, middle and right, itself in a 10-point plain Dialog
 * font in black. The three JLabels sit in a BorderLayout but only hold the text: paint replaces
 * the panel's painting without calling super, so the labels are never drawn, the setters just
 * store text in them and paint reads it back.
 */
package com.borland.primetime.help.viewer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.RectangularShape;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeaderFooter extends JPanel {

   private Font font;
   boolean centered;

   private int topMargin, leftMargin;

   JLabel rightLabel, middleLabel, leftLabel ; 

   BorderLayout borderLayout = new BorderLayout();

   public void paint(Graphics g) {

      Graphics2D g2 = (Graphics2D)g;

      g2.setColor(Color.black);

      FontRenderContext frc = g2.getFontRenderContext();

      String output;
      TextLayout layout;
      RectangularShape bounds;

      // Left text starts at leftMargin; each string's baseline sits at topMargin plus that
      // string's bounds height, so text 8 pixels high gets baseline 2 + 8 = 10.
      int xPos = leftMargin;

      output = leftLabel.getText();

      if (output != null && output.length() > 0)   {

        layout = new TextLayout(output, font, frc);
        bounds = layout.getBounds();
        layout.draw(g2, (float)xPos, (float)(topMargin + (int)bounds.getHeight()));
        xPos = (int)bounds.getWidth() + leftMargin;
      }

      output = middleLabel.getText();

      if (output != null && output.length() > 0)   {

        layout = new TextLayout(output, font, frc);
        bounds = layout.getBounds();

        // The middle text starts at a third of the width plus the margin unless the left text
        // already reaches past that point; for width 300 and left text 40 wide, xPos is 42, so the
        // middle starts at 102.
        if (xPos < getWidth()/3)
           xPos = getWidth()/3 + leftMargin;

        layout.draw(g2, (float)xPos, (float)(topMargin + (int)bounds.getHeight()));
        xPos = (int)bounds.getWidth() + leftMargin;
      }

      output = rightLabel.getText();

      if (output != null && output.length() > 0)   {

        layout = new TextLayout(output, font, frc);
        bounds = layout.getBounds();
        // Right text is aligned to the right edge: width 300 and text 50 wide give 300 - 50 - 2 =
        // 248, whatever position the earlier strings reached.
        xPos = getWidth() - (int)bounds.getWidth() - leftMargin;

        layout.draw(g2, (float)xPos, (float)(topMargin + (int)bounds.getHeight()));
      }
   }

   public void setRightText(String text) {
      rightLabel.setText(text);
   }

   public void setMiddleText(String text) {
      middleLabel.setText(text);
   }

   public void setLeftText(String text) {
      leftLabel.setText(text);
   }

   void initLayout() throws Exception {
     setLayout(borderLayout);

     middleLabel.setText("");
     leftLabel.setText("");
     rightLabel.setText("");

     add(leftLabel,BorderLayout.WEST);
     add(middleLabel,BorderLayout.CENTER);
     add(rightLabel, BorderLayout.EAST);

     setDoubleBuffered(false);
     setSize(100,20);
   }
   public HeaderFooter(String left, String middle, String right  ) {

     middleLabel = new JLabel();
     leftLabel = new JLabel();
     rightLabel = new JLabel();

     leftMargin = 2;
     topMargin  = 2;
     font = new Font("Dialog", Font.PLAIN, 10);

     try {
       initLayout();
       setLeftText(left);
       setMiddleText(middle);
       setRightText(right);
     } catch( Exception e) {
       e.printStackTrace();
     }

   }  // constructor

   public HeaderFooter(boolean centered ) {
     this("", "", "");
     this.centered = centered;
   }

}  // class
