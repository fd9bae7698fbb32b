/*
 * List UI that gives every row the list's fixed cell height and tracks the widest row painted,
 * starting from a width of 200.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.plaf.basic.BasicListUI;

public class FixedHeightListUI extends BasicListUI {
  protected void paintCell(Graphics g, int row, Rectangle rowBounds,
      ListCellRenderer cellRenderer, ListModel dataModel, ListSelectionModel selModel,
      int leadIndex) {
    Object value = dataModel.getElementAt(row);
    // A row whose model element is null is left unpainted.
    if (value == null)
      return;
    boolean cellHasFocus = list.hasFocus() && (row == leadIndex);
    boolean isSelected = selModel.isSelectedIndex(row);

    Component rendererComponent =
        cellRenderer.getListCellRendererComponent(list, value, row, isSelected, cellHasFocus);
    int cx = rowBounds.x;
    int cy = rowBounds.y;
    int cw = rowBounds.width;
    int ch = rowBounds.height;
    // cellWidth only grows: each painted row raises it to that row's width when larger.
    cellWidth = Math.max(cellWidth, cw);

    rendererPane.paintComponent(g, rendererComponent, list, cx, cy, cw, ch, true);
  }
  protected void updateLayoutState() {
    cellHeight = list.getFixedCellHeight();
    // A null cellHeights array makes BasicListUI use the single cellHeight for every row.
    cellHeights = null;
    cellWidth =  200;
  }
}
