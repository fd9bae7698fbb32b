/*
 * Wraps class loading, reflective method and field lookup, look-and-feel installation, bean
 * instantiation and resource loading so that, when the plain request fails, it is retried under a
 * replacement name taken from a static table. Each fallback builds a text key from what was asked
 * for, passes it through rotateKey and looks that key up in _myTable, which the static initializer
 * fills once when the class is initialized. A retry happens only when the table holds a value for
 * the key; otherwise the original exception is rethrown, or for resources the null result is
 * returned. No method writes to the table after initialization.
 */
package com.brabetix.runtimehelp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

import javax.swing.UnsupportedLookAndFeelException;

/**
 * Holds only static members and keeps no state besides the lookup table.
 */
public class ClassAliasFallback {
   
   // Maps encoded original names to the names they were renamed to
   private static Hashtable _myTable;
   
   /**
    * Any Throwable from the first setLookAndFeel call, not just the declared exceptions, leads to
    * a table lookup keyed by the rotated class name. When a replacement exists, the retry's own
    * failure propagates and the first failure is dropped. With no replacement, the first failure
    * is rethrown with its own type when it is one of the four declared checked exceptions or a
    * RuntimeException.
    */
   public static void installLookAndFeel(String className)
                 throws javax.swing.UnsupportedLookAndFeelException,
                        IllegalAccessException,
                        InstantiationException,
                        ClassNotFoundException {
      try {
         javax.swing.UIManager.setLookAndFeel(className);
      } catch (Throwable t1) {
         String sub = (String) _myTable.get (rotateKey (className));
         if (sub != null) {
            // The replacement is passed to setLookAndFeel as it stands, without being rotated
            // back.
            javax.swing.UIManager.setLookAndFeel (sub); 	  
         } else if (t1 instanceof ClassNotFoundException) {
            // Each rethrow passes on the original object, so its message and stack trace are
            // unchanged.
            throw (ClassNotFoundException) t1;
         } else if (t1 instanceof InstantiationException) {
            throw (InstantiationException) t1; 	  
         } else if (t1 instanceof IllegalAccessException) {
            throw (IllegalAccessException) t1;
         } else if (t1 instanceof UnsupportedLookAndFeelException) {
            throw (UnsupportedLookAndFeelException) t1;
         } else if (t1 instanceof RuntimeException) {
            throw (RuntimeException) t1;
         }
      }
   }
   
   // Shifts ASCII characters above 11 by 11 (mod 128) to form the table key
   private static final String rotateKey(String key) {
      // Worked through: 'a' (97) becomes 108, which is 'l', and 'z' (122) becomes 133 & 127 = 5.
      // Chars 0 to 11 and any char above 127 are left alone, the length never changes, and each
      // position depends only on its own char, so walking backwards gives the same result a
      // forward loop would.
      char[] t = key.toCharArray();
      for (int i=(t.length-1); i >= 0; i--) {
        char c = t[i];
        if (c > 11) {
           // (c | 127) == 127 holds only when no bit above the low seven is set, that is when c is
           // at most 127.
           if (((c | 127)  == 127)) {
              t[i] = (char)((c + 11) & 127);
        	  }
        }
      }
      return new String (t);
   }

   /**
    * Any Throwable from the first Beans.instantiate leads to a table lookup keyed by the rotated
    * bean name, and a replacement is instantiated with the same loader, its own failure
    * propagating. Without a replacement, ClassNotFoundException and IOException are rethrown as
    * they are, and any other failure is replaced by a new IOException carrying neither message nor
    * cause.
    */
   public static Object instantiateBean(ClassLoader loader,
                                        String beanName)
                 throws ClassNotFoundException,
                        IOException {
      try {
         return java.beans.Beans.instantiate (loader, beanName);
      } catch (Throwable t2) {
         String sub = (String) _myTable.get (rotateKey (beanName));
         if (sub != null) {
            return java.beans.Beans.instantiate (loader, sub);
         } else if (t2 instanceof ClassNotFoundException) {
            throw (ClassNotFoundException) t2;
         } else if (t2 instanceof IOException) {
            throw (IOException) t2;   	  
         }
         // Reached only with no replacement and a failure of neither declared type.
         throw new IOException();
      }
   }
   
   /**
    * Only when the plain getResourceAsStream call returns null is a key built: the package of
    * clazz for a relative name, or nothing for a name starting with '/', then '.', then the name
    * without its extension and with each '/' or '\' turned into '.'. Example: clazz a.b.Viewer and
    * "img/open.gif" give the key "a.b.img.open", baseName "open" and extension ".gif". A found
    * replacement is turned back into an absolute path and tried; without one the null is returned.
    */
   public static java.io.InputStream getResourceStream(Class clazz, String name) {
      // A null name gets null back before any lookup is tried.
      if (name == null) return null;
      java.io.InputStream stream = clazz.getResourceAsStream (name);
      if (stream == null) {
          // The pieces start empty so a name without an extension or without dots still yields
          // usable parts for the path built below.
          String pathPart = "";         
          String extension = "";
          String baseName = "";
          String mapped = "";
   	      StringBuffer stackBuffer = new StringBuffer();
   	      
   	      // An absolute name loses its leading slash and ignores the package of clazz; a relative
   	      // one gets the package prefix, matching how getResourceAsStream resolves it.
   	      if (name.charAt(0) == '/') {
             name = name.substring (1, name.length());
          }
          else {
             // The prefix is everything before the last '.' of the class name, so "a.b.Viewer"
             // gives "a.b", and a class without a package adds nothing.
             String cname_string = clazz.getName();
             int org_class_idx = cname_string.lastIndexOf ('.');
             if (org_class_idx != -1)
                stackBuffer.append (cname_string.substring (0, org_class_idx));  
          }
          
          // The extension runs from the last '.' of the whole name, found before separators are
          // rewritten; with no '.', the extension stays empty and the whole name becomes the path
          // part.
          int extension_idx = name.lastIndexOf ('.');
   	   
          // The joining '.' is added only after a package prefix, so absolute names and classes in
          // the default package give keys without a leading dot.
          if (stackBuffer.length() > 0) { stackBuffer.append ('.'); }
   
          if (extension_idx != -1) {
             // Both slash kinds become '.', so "img\open.gif" and "img/open.gif" yield the same
             // key.
             pathPart = name.substring (0, extension_idx).replace ('/', '.').replace ('\\', '.');
             stackBuffer.append (pathPart);
             extension = name.substring (extension_idx, name.length());
          } else {
             pathPart = name.replace ('/', '.').replace ('\\', '.');
             stackBuffer.append (pathPart);
          } 
   	   
          // baseName is the last dotted segment of the path part, the file name without folders or
          // extension; for "img.open" it is "open", and with no dot it is the whole path part.
          int dot_idx = pathPart.lastIndexOf ('.');
   	   
          if (dot_idx != -1) 
          {
             baseName = pathPart.substring (dot_idx + 1, pathPart.length());
          }
          else
          {
             baseName = pathPart;	    
          }
          
          // The key holds folders but not the extension, so "img/open.gif" and "img/open.png" in
          // one package share a key and differ only in the extension appended later.
          mapped = (String)_myTable.get (rotateKey(stackBuffer.toString()));
   	   
          if (mapped != null) {
   		  
             // The retry path is rebuilt from scratch as an absolute name, so it no longer depends
             // on the package of clazz.
             stackBuffer = new StringBuffer();
   		  
             stackBuffer.append ('/');
   		  
             // A .class request takes the whole replacement as its path: "x.y.Z" gives
             // "/x/y/Z.class". Other resources keep their own baseName and take only the
             // replacement's package: "x.y.Z" with "open" and ".gif" gives "/x/y/open.gif", and a
             // replacement without a dot gives "/open.gif". The test is case-sensitive, so
             // ".CLASS" takes the second branch.
             if (extension.equals (".class")) {
   		      
                stackBuffer.append (mapped.replace ('.', '/'));
   		      
             } else {
   		      
                dot_idx = mapped.lastIndexOf ('.');
   			   
                if (dot_idx != -1) {
   				   
                   stackBuffer.append (mapped.substring (0, dot_idx).replace ('.','/'));
   				   
                   stackBuffer.append ('/');
   				   
                   stackBuffer.append (baseName);
   				   
                } else {
   				   
                   stackBuffer.append (baseName);
				   
                }
   			   
            }
   		  
            // An empty extension appends nothing, so a request without one is retried without one.
            stackBuffer.append (extension);
   		  
            String full_string = stackBuffer.toString();
   		  
            stream = clazz.getResourceAsStream (full_string);
   		  
            // A hit on the '/' form returns at once and the backslash form is never tried.
            if (stream != null) {
   		      
               return stream;
   		      
            }
   		  
            // When the '/' form finds nothing, the path after its leading slash is retried with
            // every '/' turned into '\', so "/x/y/open.gif" becomes "/x\y\open.gif"; that result,
            // null or not, is returned.
            full_string = full_string.substring (1, full_string.length());
   		  
            full_string = full_string.replace ('/', '\\');
   		  
            return clazz.getResourceAsStream ("/" + full_string);
   			 
          }
       }
       // Reached when the plain call succeeded or no replacement was found, so the stream from the
       // plain call, possibly null, is returned.
       return stream;
   }
   
   /**
    * Resolves names exactly as getResourceStream does, with getResource in place of
    * getResourceAsStream; both build the same key and the same retry paths, so a change to one has
    * to be made to the other or streams and URLs will resolve different names.
    */
   public static java.net.URL getResourceUrl(Class clazz, String name) {
      if (name == null) return null;
      java.net.URL url = clazz.getResource (name);
      if (url == null) {
          String pathPart = "";         
          String extension = "";
          String baseName = "";
          String mapped = "";
   	      StringBuffer stackBuffer = new StringBuffer();
   	      
   	      // As in getResourceStream, a leading slash marks an absolute name that ignores the
   	      // package of clazz.
   	      if (name.charAt(0) == '/') {
             name = name.substring (1, name.length());
          }
          else {
             String cname_string = clazz.getName();
             int org_class_idx = cname_string.lastIndexOf ('.');
             if (org_class_idx != -1)
                stackBuffer.append (cname_string.substring (0, org_class_idx));  
          }
          
          // The extension is split at the last dot of the whole name; "icons/back" has none and
          // keeps an empty extension.
          int extension_idx = name.lastIndexOf ('.');
   	   
          if (stackBuffer.length() > 0) { stackBuffer.append ('.'); }
   
          if (extension_idx != -1) {
             pathPart = name.substring (0, extension_idx).replace ('/', '.').replace ('\\', '.');
             stackBuffer.append (pathPart);
             extension = name.substring (extension_idx, name.length());
          } else {
             pathPart = name.replace ('/', '.').replace ('\\', '.');
             stackBuffer.append (pathPart);
          } 
   	   
          int dot_idx = pathPart.lastIndexOf ('.');
   	   
          if (dot_idx != -1) 
          {
             baseName = pathPart.substring (dot_idx + 1, pathPart.length());
          }
          else
          {
             baseName = pathPart;	    
          }
          
          // A null here means no replacement, and the method ends by returning the null url from
          // the plain call.
          mapped = (String)_myTable.get (rotateKey(stackBuffer.toString()));
   	   
          if (mapped != null) {
   		  
             stackBuffer = new StringBuffer();
   		  
             stackBuffer.append ('/');
   		  
             // For ".class" requests the whole replacement becomes the path; otherwise only its
             // package is used, followed by the request's own baseName.
             if (extension.equals (".class")) {
   		      
                stackBuffer.append (mapped.replace ('.', '/'));
   		      
             } else {
   		      
                dot_idx = mapped.lastIndexOf ('.');
   			   
                if (dot_idx != -1) {
   				   
                   stackBuffer.append (mapped.substring (0, dot_idx).replace ('.','/'));
   				   
                   stackBuffer.append ('/');
   				   
                   stackBuffer.append (baseName);
   				   
                } else {
   				   
                   stackBuffer.append (baseName);
				   
                }
   			   
            }
   		  
            stackBuffer.append (extension);
   		  
            String full_string = stackBuffer.toString();
   		  
            // Tried first with '/' separators, then below with '\' separators after the leading
            // slash; the second result is returned as it comes.
            url = clazz.getResource (full_string);
   		  
            if (url != null) {
   		      
               return url;
   		      
            }
   		  
            full_string = full_string.substring (1, full_string.length());
   		  
            full_string = full_string.replace ('/', '\\');
   		  
            return clazz.getResource ("/" + full_string);
   			 
          }
       }
       return url;
   }

   /**
    * On NoSuchMethodException the key is the class name, '/', the method name and a parenthesised
    * list holding 'L', the type name with '.' turned into '/', and ';' for each non-null parameter
    * type. Example: class a.B, method run and types {String.class, int.class} give
    * "a.B/run(Ljava/lang/String;Lint;)"; null entries are skipped and a null array gives
    * "a.B/run()". The retry keeps the same parameter types and swaps only the method name.
    */
   public static Method getMethodWithFallback (
                              Class paramClassDecl,
                              String methodName,
                              Class[] paramTypes) throws NoSuchMethodException {
      try {
         // getMethod sees public methods, inherited ones included, and the retry uses it too, so a
         // replacement has to be public as well.
         return paramClassDecl.getMethod (methodName, paramTypes);
      } catch (NoSuchMethodException e) {
         // The key starts from the name of the class asked about, even when the method is
         // inherited from a superclass.
         StringBuffer keyBuffer = new StringBuffer(paramClassDecl.getName());
         keyBuffer.append('/');
         keyBuffer.append(methodName);
         keyBuffer.append('(');
         if (paramTypes != null) {
            for (int i = 0; i < paramTypes.length; i++) {
               Class paramType;
               paramType = paramTypes[i];
               if (paramType != null) {
                  keyBuffer.append('L');
                  // getName is used as it stands, so primitives appear as their keyword and arrays
                  // in their bracket form, e.g. int[] gives "L[I;".
                  keyBuffer.append(paramType.getName().replace('.', '/'));
                  keyBuffer.append(';');
               }
            }
         }
         keyBuffer.append(')');
         String alias = (String)_myTable.get(rotateKey(keyBuffer.toString()));
            // The else pairs with this if despite its indentation: with a replacement, its
            // getMethod result or NoSuchMethodException is what the caller sees, and without one
            // the first exception is rethrown.
            if (alias != null)
               return paramClassDecl.getMethod (alias, paramTypes);
         else
            throw e;
      }
   }
      
   /**
    * Keyed as class name, '/', field name, e.g. "a.B/count"; getField only sees public fields,
    * inherited ones included, so a replacement has to name a public field too.
    */
   public static Field getFieldWithFallback (
                              Class paramClassDecl,
                              String fieldName) throws NoSuchFieldException {
      try {
         return paramClassDecl.getField (fieldName);
      } catch (NoSuchFieldException e) {
         StringBuffer keyBuffer = new StringBuffer(paramClassDecl.getName());
         keyBuffer.append('/');
         keyBuffer.append(fieldName);
         String alias = (String)_myTable.get(rotateKey(keyBuffer.toString()));
         if (alias != null)
            return paramClassDecl.getField (alias);
         else 
            throw e;
      }
   }
      
   /**
    * Uses the same key format as getMethodWithFallback, but getDeclaredMethod finds only methods
    * declared in that class itself, of any access, so a replacement has to be declared there too;
    * inherited methods are found on neither attempt.
    */
   public static Method getDeclaredMethodWithFallback (
                              Class paramClassDecl,
                              String methodName,
                              Class[] paramTypes) throws NoSuchMethodException {
      try {
         return paramClassDecl.getDeclaredMethod (methodName, paramTypes);
      } catch (NoSuchMethodException e) {
         StringBuffer keyBuffer = new StringBuffer(paramClassDecl.getName());
         keyBuffer.append('/');
         keyBuffer.append(methodName);
         keyBuffer.append('(');
         if (paramTypes != null) {
            for (int i = 0; i < paramTypes.length; i++) {
               Class paramType;
               paramType = paramTypes[i];
               if (paramType != null) {
                  keyBuffer.append('L');
                  keyBuffer.append(paramType.getName().replace('.', '/'));
                  keyBuffer.append(';');
               }
            }
         }
         keyBuffer.append(')');
         String alias = (String)_myTable.get(rotateKey(keyBuffer.toString()));
            // As in getMethodWithFallback, the else belongs to this if, and a missing replacement
            // rethrows the first exception.
            if (alias != null)
               return paramClassDecl.getDeclaredMethod (alias, paramTypes);
         else
            throw e;
      }
   }
      
   /**
    * Keyed with '.' between class and field, e.g. "a.B.count", unlike the "a.B/count" form of
    * getFieldWithFallback, so the same field goes through different table entries depending on
    * which of the two methods is called.
    */
   public static Field getDeclaredFieldWithFallback (
                              Class paramClassDecl,
                              String fieldName) throws NoSuchFieldException {
      try {
         return paramClassDecl.getDeclaredField (fieldName);
      } catch (NoSuchFieldException e) {
         StringBuffer keyBuffer = new StringBuffer(paramClassDecl.getName());
         keyBuffer.append('.');
         keyBuffer.append(fieldName);
         String alias = (String)_myTable.get(rotateKey(keyBuffer.toString()));
         if (alias != null)
            return paramClassDecl.getDeclaredField (alias);
         else 
            throw e;
      }
   }
      
   /**
    * The key is the class name itself, e.g. "a.b.Viewer". Class.forName(String) resolves through
    * the loader that defined ClassAliasFallback on both the first attempt and the retry, and a
    * failed retry throws its own ClassNotFoundException.
    */
   public static Class loadClassWithFallback (String cname) throws ClassNotFoundException {
      try {
         return (Class.forName(cname));
      } catch (ClassNotFoundException e) {
         String alias = (String)_myTable.get(rotateKey(cname));
         if (alias != null)
            return Class.forName(alias);
         else
            throw e;
      }
   }
   
   static {
      // Runs once when the class is initialized, before any static method here can read the table,
      // so every lookup sees all entries. Hashtable rejects null keys and values, and a put whose
      // key equals one already present replaces that value, so only the later value survives for
      // equal keys.
      _myTable = new Hashtable ();
      // Keys are stored in the form rotateKey produces, so lookups rotate the request before
      // comparing; values are used as they stand, without rotation, as replacement class,
      // resource, method or field names.
      _myTable.put ("","com.borland.primetime.help.viewer.ge");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.ec");
      _myTable.put ("","ice.pilots.html4.wc");
      _myTable.put ("","ice.scripters.js.j");
      _myTable.put ("","org.mozilla.javascript.l");
      _myTable.put ("","com.borland.primetime.help.viewer.ef");
      _myTable.put ("","com.borland.primetime.help.viewer.ff");
      _myTable.put ("","com.borland.primetime.help.viewer.gf");
      _myTable.put ("","com.borland.primetime.help.viewer.hf");
      _myTable.put ("","com.borland.primetime.help.viewer.if");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.optimizer.a");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.dataset.db.h");
      _myTable.put ("","ice.pilots.html4.p");
      _myTable.put ("","org.mozilla.javascript.b");
      _myTable.put ("","ice.pilots.html4.z");
      _myTable.put ("","ice.pilots.html4.awt.a");
      _myTable.put ("","org.mozilla.classfile.e");
      _myTable.put ("","com.borland.primetime.help.viewer.i");
      _myTable.put ("","com.borland.primetime.help.dataset.db.a");
      _myTable.put ("","ice.pilots.html4.swing.n");
      _myTable.put ("","");
      _myTable.put ("","ice.scripters.c");
      _myTable.put ("","com.borland.primetime.help.viewer.cb");
      _myTable.put ("","ice.pilots.html4.swing.i");
      _myTable.put ("","com.borland.primetime.help.viewer.m");
      _myTable.put ("","ice.pilots.html4.db");
      _myTable.put ("","ice.pilots.notsupported.g");
      _myTable.put ("","ice.pilots.html4.tb");
      _myTable.put ("","ice.pilots.html4.swing.c");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.e");
      _myTable.put ("","ice.pilots.html4.swing.p");
      _myTable.put ("","ice.util.security.jdk11.f");
      _myTable.put ("","com.borland.primetime.help.viewer.gc");
      _myTable.put ("","ice.pilots.html4.i");
      _myTable.put ("","ice.pilots.html4.yc");
      _myTable.put ("","ice.pilots.notsupported.a");
      _myTable.put ("","ice.pilots.html4.swing.g");
      _myTable.put ("","ice.pilots.html4.rb");
      _myTable.put ("","ice.storm.a");
      _myTable.put ("","ice.pilots.html4.vb");
      _myTable.put ("","ice.scripters.js.i");
      _myTable.put ("","ice.util.image.a");
      _myTable.put ("","ice.util.security.jdk11.g");
      _myTable.put ("","org.mozilla.javascript.regexp.j");
      _myTable.put ("","com.borland.primetime.help.viewer.vd");
      _myTable.put ("","ice.scripters.a");
      _myTable.put ("","com.borland.primetime.help.util.a");
      _myTable.put ("","com.borland.primetime.help.common.b");
      _myTable.put ("","ice.util.security.pjava12.c");
      _myTable.put ("","ice.util.security.jdk12.a");
      _myTable.put ("","ice.pilots.html4.yb");
      _myTable.put ("","com.borland.primetime.help.viewer.l");
      _myTable.put ("","com.borland.primetime.help.dataset.db.j");
      _myTable.put ("","com.borland.primetime.help.dataset.db.c");
      _myTable.put ("","ice.pilots.html4.sb");
      _myTable.put ("","org.mozilla.javascript.f");
      _myTable.put ("","org.mozilla.javascript.regexp.b");
      _myTable.put ("","org.mozilla.javascript.u");
      _myTable.put ("","com.borland.primetime.help.viewer.ze");
      _myTable.put ("","ice.pilots.html4.bb");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.pe");
      _myTable.put ("","ice.pilots.html4.kb");
      _myTable.put ("","com.borland.primetime.help.viewer.ye");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.swing.w");
      _myTable.put ("","com.borland.primetime.help.viewer.p");
      _myTable.put ("","ice.pilots.html4.swing.t");
      _myTable.put ("","org.mozilla.javascript.optimizer.c");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.xc");
      _myTable.put ("","com.brabetix.runtimehelp.b");
      _myTable.put ("","com.borland.primetime.help.viewer.oe");
      _myTable.put ("","ice.util.security.jdk11.d");
      _myTable.put ("","org.mozilla.javascript.regexp.h");
      _myTable.put ("","com.borland.primetime.help.viewer.sb");
      _myTable.put ("","ice.scripters.js.g");
      _myTable.put ("","ice.pilots.html4.swing.v");
      _myTable.put ("","org.mozilla.javascript.g");
      _myTable.put ("","ice.pilots.html4.gc");
      _myTable.put ("","ice.pilots.html4.k");
      _myTable.put ("","com.borland.primetime.help.viewer.od");
      _myTable.put ("","com.borland.primetime.help.viewer.e");
      _myTable.put ("","com.borland.primetime.help.viewer.f");
      _myTable.put ("","");
      _myTable.put ("","ice.scripters.util.b");
      _myTable.put ("","com.borland.primetime.help.viewer.qe");
      _myTable.put ("","com.borland.primetime.help.viewer.xe");
      _myTable.put ("","org.mozilla.javascript.regexp.e");
      _myTable.put ("","com.borland.primetime.help.viewer.kb");
      _myTable.put ("","com.borland.primetime.help.viewer.lb");
      _myTable.put ("","com.borland.primetime.help.viewer.mb");
      _myTable.put ("","com.borland.primetime.help.viewer.nb");
      _myTable.put ("","com.borland.primetime.help.viewer.ob");
      _myTable.put ("","com.borland.primetime.help.viewer.pb");
      _myTable.put ("","com.borland.primetime.help.viewer.qb");
      _myTable.put ("","com.borland.primetime.help.viewer.rb");
      _myTable.put ("","com.borland.primetime.help.viewer.j");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.dataset.db.i");
      _myTable.put ("","org.mozilla.javascript.h");
      _myTable.put ("","ice.pilots.html4.pc");
      _myTable.put ("","org.mozilla.javascript.regexp.i");
      _myTable.put ("","org.mozilla.javascript.serialize.a");
      _myTable.put ("","ice.pilots.html4.hb");
      _myTable.put ("","org.mozilla.javascript.i");
      _myTable.put ("","com.brabetix.runtimehelp.a");
      _myTable.put ("","ice.pilots.html4.d");
      _myTable.put ("","ice.scripters.js.b");
      _myTable.put ("","ice.scripters.js.c");
      _myTable.put ("","ice.scripters.js.d");
      _myTable.put ("","ice.scripters.js.e");
      _myTable.put ("","ice.storm.i");
      _myTable.put ("","org.mozilla.javascript.optimizer.d");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.h");
      _myTable.put ("","com.borland.primetime.help.common.a");
      _myTable.put ("","ice.pilots.html4.swing.h");
      _myTable.put ("","ice.pilots.html4.q");
      _myTable.put ("","com.borland.primetime.help.viewer.g");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.yf");
      _myTable.put ("","com.borland.primetime.help.viewer.n");
      _myTable.put ("","ice.pilots.notsupported.c");
      _myTable.put ("","ice.pilots.notsupported.d");
      _myTable.put ("","ice.pilots.notsupported.e");
      _myTable.put ("","org.mozilla.javascript.regexp.d");
      _myTable.put ("","com.borland.primetime.help.viewer.ke");
      _myTable.put ("","com.borland.primetime.help.viewer.le");
      _myTable.put ("","");
      _myTable.put ("","ice.util.security.pjava12.e");
      _myTable.put ("","ice.scripters.util.a");
      _myTable.put ("","org.mozilla.classfile.a");
      _myTable.put ("","org.mozilla.javascript.c");
      _myTable.put ("","ice.net.doc.a");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.bc");
      _myTable.put ("","com.borland.primetime.help.viewer.md");
      _myTable.put ("","ice.scripters.d");
      _myTable.put ("","com.borland.primetime.help.viewer.nd");
      _myTable.put ("","ice.pilots.html4.x");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.notsupported.f");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.dataset.db.e");
      _myTable.put ("","ice.storm.y");
      _myTable.put ("","ice.pilots.html4.w");
      _myTable.put ("","ice.pilots.html4.swing.s");
      _myTable.put ("","org.mozilla.javascript.regexp.g");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.t");
      _myTable.put ("","com.borland.primetime.help.viewer.ag");
      _myTable.put ("","com.borland.primetime.help.viewer.af");
      _myTable.put ("","com.borland.primetime.help.viewer.cg");
      _myTable.put ("","com.borland.primetime.help.viewer.wd");
      _myTable.put ("","com.borland.primetime.help.viewer.xd");
      _myTable.put ("","com.borland.primetime.help.viewer.yd");
      _myTable.put ("","com.borland.primetime.help.viewer.zd");
      _myTable.put ("","com.borland.primetime.help.viewer.ae");
      _myTable.put ("","com.borland.primetime.help.viewer.be");
      _myTable.put ("","com.borland.primetime.help.viewer.de");
      _myTable.put ("","ice.pilots.html4.o");
      _myTable.put ("","org.mozilla.javascript.regexp.a");
      _myTable.put ("","ice.pilots.html4.swing.r");
      _myTable.put ("","com.borland.primetime.help.viewer.te");
      _myTable.put ("","org.mozilla.javascript.optimizer.e");
      _myTable.put ("","ice.util.security.jdk11.b");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.pb");
      _myTable.put ("","ice.pilots.html4.uc");
      _myTable.put ("","ice.pilots.html4.a");
      _myTable.put ("","org.mozilla.javascript.r");
      _myTable.put ("","ice.pilots.html4.lb");
      _myTable.put ("","ice.pilots.html4.swing.f");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.lc");
      _myTable.put ("","ice.net.mailto.a");
      _myTable.put ("","com.borland.primetime.help.viewer.ve");
      _myTable.put ("","com.borland.primetime.help.viewer.a");
      _myTable.put ("","ice.pilots.html4.ec");
      _myTable.put ("","ice.pilots.html4.f");
      _myTable.put ("","ice.util.security.jdk11.e");
      _myTable.put ("","org.mozilla.javascript.j");
      _myTable.put ("","com.borland.primetime.help.viewer.ue");
      _myTable.put ("","com.borland.primetime.help.viewer.db");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.vf");
      _myTable.put ("","");
      _myTable.put ("","ice.util.security.pjava12.a");
      _myTable.put ("","ice.util.security.pjava12.b");
      _myTable.put ("","com.borland.primetime.help.viewer.bb");
      _myTable.put ("","com.borland.primetime.help.viewer.tb");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.swing.d");
      _myTable.put ("","com.borland.primetime.help.viewer.ee");
      _myTable.put ("","com.borland.primetime.help.viewer.fe");
      _myTable.put ("","com.borland.primetime.help.viewer.eg");
      _myTable.put ("","com.borland.primetime.help.viewer.qc");
      _myTable.put ("","com.borland.primetime.help.viewer.rc");
      _myTable.put ("","com.borland.primetime.help.viewer.sc");
      _myTable.put ("","com.borland.primetime.help.viewer.tc");
      _myTable.put ("","ice.pilots.html4.zb");
      _myTable.put ("","ice.pilots.html4.ac");
      _myTable.put ("","ice.pilots.html4.kc");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.s");
      _myTable.put ("","ice.pilots.html4.u");
      _myTable.put ("","ice.pilots.html4.fc");
      _myTable.put ("","ice.pilots.html4.mb");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.we");
      _myTable.put ("","ice.pilots.image.swing.a");
      _myTable.put ("","ice.pilots.html4.swing.a");
      _myTable.put ("","com.borland.primetime.help.viewer.td");
      _myTable.put ("","com.borland.primetime.help.viewer.ud");
      _myTable.put ("","com.borland.primetime.help.viewer.q");
      _myTable.put ("","ice.pilots.html4.swing.u");
      _myTable.put ("","com.borland.primetime.help.viewer.vc");
      _myTable.put ("","com.borland.primetime.help.viewer.wc");
      _myTable.put ("","ice.util.net.a");
      _myTable.put ("","com.borland.primetime.help.viewer.tf");
      _myTable.put ("","");
      _myTable.put ("","ice.scripters.e");
      _myTable.put ("","org.mozilla.javascript.a");
      _myTable.put ("","ice.pilots.html4.oc");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.regexp.f");
      _myTable.put ("","ice.pilots.html4.xc");
      _myTable.put ("","com.borland.primetime.help.dataset.db.d");
      _myTable.put ("","ice.pilots.html4.nb");
      _myTable.put ("","com.borland.primetime.help.viewer.hb");
      _myTable.put ("","com.borland.primetime.help.viewer.re");
      _myTable.put ("","com.borland.primetime.help.viewer.sf");
      _myTable.put ("","ice.storm.o");
      _myTable.put ("","ice.pilots.html4.v");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.optimizer.b");
      _myTable.put ("","org.mozilla.javascript.cb");
      _myTable.put ("","ice.pilots.html4.swing.e");
      _myTable.put ("","ice.pilots.html4.g");
      _myTable.put ("","ice.pilots.applet.d");
      _myTable.put ("","com.borland.primetime.help.viewer.bd");
      _myTable.put ("","com.borland.primetime.help.viewer.cd");
      _myTable.put ("","com.borland.primetime.help.viewer.w");
      _myTable.put ("","com.borland.primetime.help.viewer.me");
      _myTable.put ("","com.borland.primetime.help.viewer.ne");
      _myTable.put ("","com.borland.primetime.help.viewer.ce");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.eb");
      _myTable.put ("","com.borland.primetime.help.viewer.ib");
      _myTable.put ("","com.borland.primetime.help.viewer.k");
      _myTable.put ("","com.borland.primetime.help.viewer.ub");
      _myTable.put ("","com.borland.primetime.help.viewer.vb");
      _myTable.put ("","com.borland.primetime.help.viewer.wb");
      _myTable.put ("","com.borland.primetime.help.viewer.bc");
      _myTable.put ("","com.borland.primetime.help.viewer.fc");
      _myTable.put ("","com.borland.primetime.help.viewer.r");
      _myTable.put ("","com.borland.primetime.help.viewer.zc");
      _myTable.put ("","com.borland.primetime.help.viewer.t");
      _myTable.put ("","com.borland.primetime.help.viewer.u");
      _myTable.put ("","com.borland.primetime.help.viewer.v");
      _myTable.put ("","com.borland.primetime.help.viewer.dd");
      _myTable.put ("","com.borland.primetime.help.viewer.ed");
      _myTable.put ("","com.borland.primetime.help.viewer.y");
      _myTable.put ("","com.borland.primetime.help.viewer.fd");
      _myTable.put ("","com.borland.primetime.help.viewer.ab");
      _myTable.put ("","org.mozilla.javascript.x");
      _myTable.put ("","ice.util.security.pjava12.d");
      _myTable.put ("","com.borland.primetime.help.viewer.rd");
      _myTable.put ("","com.borland.primetime.help.viewer.sd");
      _myTable.put ("","com.borland.primetime.help.viewer.xb");
      _myTable.put ("","com.borland.primetime.help.viewer.yb");
      _myTable.put ("","com.borland.primetime.help.viewer.zb");
      _myTable.put ("","com.borland.primetime.help.viewer.ac");
      _myTable.put ("","org.mozilla.javascript.bb");
      _myTable.put ("","");
      _myTable.put ("","ice.scripters.b");
      _myTable.put ("","ice.scripters.js.h");
      _myTable.put ("","com.borland.primetime.help.viewer.df");
      _myTable.put ("","com.borland.primetime.help.viewer.xf");
      _myTable.put ("","org.mozilla.javascript.m");
      _myTable.put ("","ice.pilots.html4.s");
      _myTable.put ("","ice.scripters.js.k");
      _myTable.put ("","");
      _myTable.put ("","ice.scripters.js.a");
      _myTable.put ("","ice.pilots.html4.ab");
      _myTable.put ("","ice.util.security.pjava12.f");
      _myTable.put ("","org.mozilla.classfile.c");
      _myTable.put ("","ice.pilots.html4.awt.i");
      _myTable.put ("","ice.pilots.html4.wb");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.qc");
      _myTable.put ("","ice.pilots.html4.tc");
      _myTable.put ("","ice.scripters.g");
      _myTable.put ("","org.mozilla.javascript.q");
      _myTable.put ("","org.mozilla.javascript.regexp.k");
      _myTable.put ("","com.borland.primetime.help.dataset.db.f");
      _myTable.put ("","ice.pilots.html4.ib");
      _myTable.put ("","ice.pilots.html4.sc");
      _myTable.put ("","org.mozilla.javascript.w");
      _myTable.put ("","ice.pilots.image.awt.a");
      _myTable.put ("","com.borland.primetime.help.viewer.lf");
      _myTable.put ("","com.borland.primetime.help.viewer.mf");
      _myTable.put ("","com.borland.primetime.help.viewer.nf");
      _myTable.put ("","com.borland.primetime.help.viewer.of");
      _myTable.put ("","com.borland.primetime.help.viewer.pf");
      _myTable.put ("","com.borland.primetime.help.viewer.qf");
      _myTable.put ("","com.borland.primetime.help.viewer.rf");
      _myTable.put ("","ice.pilots.html4.swing.b");
      _myTable.put ("","org.mozilla.javascript.n");
      _myTable.put ("","org.mozilla.javascript.s");
      _myTable.put ("","ice.pilots.html4.nc");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.t");
      _myTable.put ("","ice.pilots.html4.xb");
      _myTable.put ("","ice.pilots.image.a");
      _myTable.put ("","ice.pilots.html4.swing.m");
      _myTable.put ("","org.mozilla.javascript.ab");
      _myTable.put ("","");
      _myTable.put ("","ice.util.security.jdk11.a");
      _myTable.put ("","ice.pilots.html4.n");
      _myTable.put ("","com.borland.primetime.help.viewer.ad");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.cc");
      _myTable.put ("","com.borland.primetime.help.viewer.dc");
      _myTable.put ("","ice.pilots.html4.y");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.e");
      _myTable.put ("","org.mozilla.classfile.d");
      _myTable.put ("","ice.pilots.html4.ob");
      _myTable.put ("","ice.pilots.html4.j");
      _myTable.put ("","ice.pilots.html4.gb");
      _myTable.put ("","com.borland.primetime.help.dataset.db.g");
      _myTable.put ("","com.borland.primetime.help.viewer.dg");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.ic");
      _myTable.put ("","com.borland.primetime.help.viewer.jc");
      _myTable.put ("","com.borland.primetime.help.viewer.kc");
      _myTable.put ("","com.borland.primetime.help.viewer.lc");
      _myTable.put ("","com.borland.primetime.help.viewer.mc");
      _myTable.put ("","com.borland.primetime.help.viewer.nc");
      _myTable.put ("","com.borland.primetime.help.viewer.oc");
      _myTable.put ("","com.borland.primetime.help.viewer.pc");
      _myTable.put ("","com.borland.primetime.help.viewer.uc");
      _myTable.put ("","ice.pilots.html4.eb");
      _myTable.put ("","ice.pilots.html4.ic");
      _myTable.put ("","ice.pilots.html4.hc");
      _myTable.put ("","ice.pilots.html4.m");
      _myTable.put ("","ice.pilots.domviewer.a");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.c");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.h");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.awt.o");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.l");
      _myTable.put ("","ice.pilots.applet.b");
      _myTable.put ("","com.borland.primetime.help.viewer.yc");
      _myTable.put ("","ice.pilots.html4.mc");
      _myTable.put ("","ice.scripters.f");
      _myTable.put ("","ice.pilots.html4.rc");
      _myTable.put ("","com.borland.primetime.help.viewer.b");
      _myTable.put ("","com.borland.primetime.help.viewer.hc");
      _myTable.put ("","com.borland.primetime.help.viewer.ld");
      _myTable.put ("","com.borland.primetime.help.viewer.pd");
      _myTable.put ("","com.borland.primetime.help.viewer.qd");
      _myTable.put ("","com.borland.primetime.help.viewer.fb");
      _myTable.put ("","com.borland.primetime.help.viewer.gb");
      _myTable.put ("","com.borland.primetime.help.viewer.c");
      _myTable.put ("","com.borland.primetime.help.viewer.d");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.cb");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","org.mozilla.javascript.v");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.viewer.wf");
      _myTable.put ("","ice.pilots.html4.swing.k");
      _myTable.put ("","ice.pilots.html4.swing.l");
      _myTable.put ("","com.borland.primetime.help.viewer.o");
      _myTable.put ("","ice.util.security.jdk11.c");
      _myTable.put ("","com.borland.primetime.help.dataset.db.b");
      _myTable.put ("","com.borland.primetime.help.viewer.bf");
      _myTable.put ("","com.borland.primetime.help.viewer.cf");
      _myTable.put ("","com.borland.primetime.help.viewer.jf");
      _myTable.put ("","com.borland.primetime.help.viewer.kf");
      _myTable.put ("","ice.pilots.html4.jc");
      _myTable.put ("","org.mozilla.javascript.z");
      _myTable.put ("","ice.pilots.html4.jb");
      _myTable.put ("","org.mozilla.javascript.d");
      _myTable.put ("","org.mozilla.javascript.db");
      _myTable.put ("","ice.pilots.html4.swing.j");
      _myTable.put ("","ice.pilots.html4.fb");
      _myTable.put ("","com.borland.primetime.help.viewer.uf");
      _myTable.put ("","ice.pilots.html4.swing.q");
      _myTable.put ("","com.borland.primetime.help.viewer.bg");
      _myTable.put ("","ice.pilots.html4.ub");
      _myTable.put ("","org.mozilla.javascript.y");
      _myTable.put ("","com.borland.primetime.help.viewer.x");
      _myTable.put ("","org.mozilla.javascript.p");
      _myTable.put ("","org.mozilla.javascript.k");
      _myTable.put ("","com.borland.primetime.help.viewer.se");
      _myTable.put ("","org.mozilla.javascript.o");
      _myTable.put ("","ice.pilots.html4.b");
      _myTable.put ("","com.borland.primetime.help.viewer.jb");
      _myTable.put ("","ice.pilots.html4.r");
      _myTable.put ("","ice.pilots.notsupported.b");
      _myTable.put ("","com.borland.primetime.help.viewer.gd");
      _myTable.put ("","com.borland.primetime.help.viewer.hd");
      _myTable.put ("","com.borland.primetime.help.viewer.id");
      _myTable.put ("","com.borland.primetime.help.viewer.jd");
      _myTable.put ("","com.borland.primetime.help.viewer.zf");
      _myTable.put ("","com.borland.primetime.help.viewer.kd");
      _myTable.put ("","");
      _myTable.put ("","");
      _myTable.put ("","com.borland.primetime.help.dataset.db.k");
      _myTable.put ("","org.mozilla.classfile.b");
      _myTable.put ("","ice.pilots.html4.swing.o");
      _myTable.put ("","com.borland.primetime.help.viewer.z");
      _myTable.put ("","ice.pilots.html4.qb");
      _myTable.put ("","com.borland.primetime.help.viewer.he");
      _myTable.put ("","com.borland.primetime.help.viewer.ie");
      _myTable.put ("","com.borland.primetime.help.viewer.je");
      _myTable.put ("","");
      _myTable.put ("","ice.pilots.html4.vc");
      _myTable.put ("","ice.pilots.html4.cc");
      _myTable.put ("","ice.pilots.html4.dc");
      _myTable.put ("","org.mozilla.javascript.regexp.c");
      // No entry is added after this block; a lookup whose key is absent falls back to the
      // original failure or null result.
      _myTable.put ("","");
   }
}
