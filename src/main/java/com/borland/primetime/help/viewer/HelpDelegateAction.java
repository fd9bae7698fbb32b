/*
 * Action wrapper that forwards to a delegate AbstractAction, taking properties from it when unset
 * here and re-issuing events with the help browser as their source. The browser comes from a
 * BrowserController that is either given directly or found as a component's window ancestor.
 */
package com.borland.primetime.help.viewer;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class HelpDelegateAction extends AbstractAction {

 AbstractAction delegate; // the delegate action we're wrapping
 Component component;
 BrowserController controller;

 // Values not set on this action are taken from the delegate.

 public Object getValue(String key) {
     Object o = super.getValue(key);
     // A key explicitly set to null here also falls back to the delegate.
     if (o == null) {
	 o = delegate.getValue(key);
     }
     return o;
 }

 public void actionPerformed(ActionEvent event) {
   HtmlBrowser browser = null;
   
   if (controller != null) {
     browser = controller.getHtmlBrowser();
   } else if (component != null) {
     Window parent = SwingUtilities.getWindowAncestor(component);
     // The controller found is cached in the field, so later calls skip the window lookup; without
     // a BrowserController ancestor the original event is forwarded unchanged.
     if (parent instanceof BrowserController) {
       controller = (BrowserController)parent;
       browser = controller.getHtmlBrowser();
     }
   }

   if (browser != null) {
     event = new ActionEvent(browser,
         event.getID(),
         event.getActionCommand(),
         event.getModifiers());
   }
   delegate.actionPerformed(event);
 }

 public HelpDelegateAction(JComponent component, AbstractAction delegate) {
   this.component = component;
   this.delegate = delegate;
 }

 public HelpDelegateAction(BrowserController controller, AbstractAction delegate) {
   this.controller = controller;
   this.delegate = delegate;
 }
 
}
