/*
 * Arranges its children in a left-to-right, top-to-bottom grid whose cells all take the first
 * child's preferred size. It fits as many columns as the parent's width allows, at least one, with
 * 16-pixel horizontal and 10-pixel vertical gaps. The preferred, minimum and maximum sizes are all
 * this computed grid size.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Lays out its components in rows of cells sized like the first component.
 */
public class PreviewContainer extends JPanel {
  private int verticalGap = 10;
  private int horizontalGap =16;
   public PreviewContainer() {
   }
   public void paint(Graphics g) {
      super.paint(g);
   }

 	public void doLayout() {
		Insets insets= getInsets();
		int x= insets.left + horizontalGap;
		int y= insets.top + verticalGap;
		int num= getComponentCount();
    if (num == 0)
      return;

    Component comp = getComponent(0);


    Dimension d= comp.getPreferredSize();
    int cw = d.width;
    int ch= d.height;

    // Columns per row: a parent 500 wide with cells 100 wide gives (500-16)/116 = 4. The parent
    // must be set, and this count matches the one in getPreferredSize.
    int perRow = Math.max((getParent().getSize().width - horizontalGap) / (cw + horizontalGap),1);
    	int rows = num / perRow;
    	if (rows * perRow < num)
    		rows++;
		  int c = 0;
			for (int r=0; r<rows; r++) {
				for (int cCount=0; cCount<perRow; cCount++) {
					if (c >= num)
						return;
					comp= getComponent(c++);
					comp.setBounds(x,y,cw,ch);
					x+= cw + horizontalGap;
				}
				y+= ch + verticalGap;
				x= insets.left + horizontalGap;
			}

	}
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	public Dimension getPreferredSize() {
		int cWidth= 0;
		int cHeight= 0;
		int num = getComponentCount();
		if (num == 0)
			return new Dimension(horizontalGap,verticalGap);
		Component cp = getComponent(0);
		Dimension d= cp.getPreferredSize();
		cWidth= d.width;
		cHeight= d.height;
		int perRow = Math.max((getParent().getSize().width - horizontalGap) / (cWidth + horizontalGap),1);
    int rows = num / perRow;
    if (rows * perRow < num)
      rows++;


		// With 4 columns 100 wide this is 4*116+16 = 480; 6 children 120 high fill 2 rows, giving
		// 2*130+10 = 270.
		int w= perRow * (cWidth + horizontalGap) + horizontalGap;
		int h= rows * (cHeight + verticalGap) + verticalGap;
		Insets insets= getInsets();
		return new Dimension(w+ insets.left + insets.right, h + insets.top + insets.bottom);

	}
}
