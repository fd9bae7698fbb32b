/*
 * Static front end to the help viewer. Nearly every method forwards straight to HelpSystem, so
 * callers never hold a viewer instance. On top of that, it keeps a map from classes to help
 * topics, filled by registerHelpContext and read when help is shown for a class. It also finds a
 * dialog parent by walking up a component's containers. Overloads that take a parent or sender
 * replace a null topic with the default topic. Help for a component is found only inside the IDE,
 * through a reflective call to an IDE action class.
 */
package com.borland.primetime.help;

import com.borland.primetime.help.viewer.HelpSystem;
import com.brabetix.runtimehelp.ClassAliasFallback;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JDialog;

public class HelpManager {

  /**
   * Cached Class object for java.awt.Component, filled on the first call of showHelp(Component)
   * and reused after that.
   */
  static Class componentClass;

  /**
   * Turns a missing class into NoClassDefFoundError; because that is an Error, it passes through
   * the catch of Exception in showHelp(Component).
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * The listener and event methods are synchronized on HelpManager.class, so registration and
   * firing done through this facade never interleave.
   */
  public static synchronized void fireHelpNavigate(String url) {
    HelpSystem.fireHelpNavigate(url);
  }

  public static synchronized void fireHelpFinish() {
    HelpSystem.fireHelpFinish();
  }

  public static synchronized void fireHelpStart() {
    HelpSystem.fireHelpStart();
  }

  public static synchronized void removeHelpListener(HelpListener listener) {
    HelpSystem.removeHelpListener(listener);
  }
  public static synchronized void addHelpListener(HelpListener listener) {
    HelpSystem.addHelpListener(listener);
  }

  /**
   * Keyed by the exact Class object, so a subclass does not inherit its superclass's topic;
   * registering the same class again replaces the earlier topic. Access is not synchronized.
   */
  private static HashMap topicsByClass = new HashMap();

  public static void registerHelpContext(Class c, HelpTopic topic) {
    topicsByClass.put(c,topic);
  }

  public static HelpTopic findHelpTopic(Class c) {
    return (HelpTopic) topicsByClass.get(c);
  }

  public static void showHelpAfterTracking(Object o) {
    System.out.println("context tracking is not implemented");
  }

  public static void setHelpFrameTitle(String title) {
    HelpSystem.setHelpTitle(title);
  }

  public static String getHelpFrameTitle() {
    return HelpSystem.getHelpTitle();
  }

  public static void setDefaultHelpTopic(HelpTopic topic) {
    HelpSystem.setDefaultTopic(topic.getUrlString());
  }

  public static HelpTopic getDefaultHelpTopic() {
    // Called only for its side effect; the returned instance is discarded before the default topic
    // URL is read and wrapped.
    HelpSystem.getHelpSystem();
    return new SimpleHelpTopic(HelpSystem.getDefaultTopic());

  }



  public static void showURL(String url, Window parent, String header) {
    HelpSystem.showHelp(url, parent, header);
  }

  public static void showURL(String url, Window parent) {
    HelpSystem.showHelp(url, parent);
  }

  public static void showURL(URL url) {
    HelpSystem.showHelp(url);
  }

  public static boolean validateURL(String url) {
    return HelpSystem.validateURL(url);
  }

  public static void showURL(String url) {
    HelpSystem.showHelp(url);
  }

  public static void showHelp(Component component) {
    // Outside the IDE only a notice is printed and nothing is shown.
    if (!HelpSystem.isRunningWithJBuilder()) {
      System.out.println("showHelp(Component component) is for JBuilder");
      return;
    }
    try {
      // Looks up the IDE's topic finder reflectively; failures are ignored
      Class helpActions = Class.forName("com.borland.primetime.ide.HelpManagerActions");
        // The parameter type is Component, loaded and cached on the first call; a null Method
        // means nothing is shown.
        Method m = ClassAliasFallback.getMethodWithFallback(helpActions,"findHelpTopic",new Class[]{(componentClass==null)?
            HelpManager.componentClass=HelpManager.loadClass("java.awt.Component"):componentClass});
       if (m!=null) {
         // The null receiver invokes the IDE method as a static one; its result goes to
         // showHelp(HelpTopic).
         HelpTopic topic = (HelpTopic)m.invoke(null, new Object[] {component});
         showHelp(topic);
       }
    } catch (Exception e) {
    }
  }

  /**
   * An unregistered class falls back to the default topic, as in the overloads with a parent.
   */
  public static void showHelp(Class c) {
    HelpTopic topic = findHelpTopic(c);
    showHelp(topic == null ? getDefaultHelpTopic() : topic);
  }

  public static void showHelp(Class c, Component sender) {
    // A null topic from an unregistered class becomes the default in showHelp(HelpTopic, Window);
    // the dialog is null when sender sits in no JDialog.
    showHelp(findHelpTopic(c), findParentDialog(sender));
  }

  public static void showHelp(String url, String title) {
    HelpSystem.showHelp(url, title);
  }

  public static void showHelp(String url) {
    HelpSystem.showHelp(url);
  }

  /**
   * Starts at sender's parent, so sender itself is never returned even when it is a JDialog; the
   * nearest enclosing JDialog wins, else null. sender must not be null, since its parent is read
   * at once.
   */
  private static javax.swing.JDialog findParentDialog(java.awt.Component sender){
    java.awt.Component parentComponent = sender.getParent();
    while (parentComponent!=null) {
      if (parentComponent instanceof javax.swing.JDialog) {
        return (javax.swing.JDialog)parentComponent;
      }
      parentComponent = parentComponent.getParent();
    }
    return null;
  }

  public static void showHelp(HelpTopic topic, Component sender) {
    // The JDialog result is a Window, so this resolves to the overload with a Window parent.
    showHelp(topic, findParentDialog(sender));
  }

  public static void showHelp(HelpTopic topic, Window parent,
                              String headerStyle) {
    if (topic==null) topic = HelpManager.getDefaultHelpTopic();
    HelpSystem.showHelp(topic.getUrlString(), parent, headerStyle);
  }

  public static void showHelp(HelpTopic topic, Window parent) {
    if (topic==null) topic = HelpManager.getDefaultHelpTopic();
    HelpSystem.showHelp(topic.getUrlString(), parent);
  }

  public static void showHelp(HelpTopic topic) {
    HelpSystem.showHelp(topic.getUrlString());
  }

  public static void showHelp() {
    // The cast selects the String overload, since a bare null would match both the String and the
    // URL versions and be ambiguous.
    HelpSystem.showHelp((String)null);
  }

  public static void exit() {
    // terminate is only called when the help system is already running.
    if (HelpSystem.isHelpSystemRunning()) {
      HelpSystem.getHelpSystem().terminate();
    }
  }

}
