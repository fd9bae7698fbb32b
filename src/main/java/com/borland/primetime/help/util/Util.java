package com.borland.primetime.help.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Platform flags, DOM helpers and HTML charset helpers shared by the scanner and the viewer.
 */
public final class Util {
  public static boolean MAC = System.getProperty("os.name", "").startsWith("Mac");
  public static boolean JAPANESE = "ja".equals(Locale.getDefault().getLanguage());

  /** The charset of HTML that names none. */
  public static final String DEFAULT_HTML_ENCODING = "ISO-8859-1";

  private static final Pattern META_CHARSET =
    Pattern.compile("<meta[^>]*charset\\s*=\\s*[\"']?([\\w.:-]+)", Pattern.CASE_INSENSITIVE);

  private Util() {
  }

  public static int countBits(int bits) {
    return Integer.bitCount(bits);
  }

  /**
   * Unchecked, because BrowseBook.startBfl calls it without a catch.
   */
  public static Document createNewDocument() {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * The direct child elements of parent with that name, ignoring case.
   */
  public static Node[] getNodesFor(Node parent, String name) {
    Vector nodes = new Vector();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element && n.getNodeName().equalsIgnoreCase(name))
        nodes.addElement(n);
    }
    Node[] result = new Node[nodes.size()];
    nodes.copyInto(result);
    return result;
  }

  /**
   * The trimmed text of the first direct child element with that name, or null.
   */
  public static String getFirstValueFor(Node parent, String name) {
    Node[] nodes = getNodesFor(parent, name);
    return nodes.length == 0 ? null : getValueFor(nodes[0]);
  }

  public static String[] getValuesFor(Node parent, String name) {
    Node[] nodes = getNodesFor(parent, name);
    String[] values = new String[nodes.length];
    for (int i = 0; i < nodes.length; i++)
      values[i] = getValueFor(nodes[i]);
    return values;
  }

  public static String getValueFor(Node node) {
    String text = node.getTextContent();
    return text == null ? "" : text.trim();
  }

  public static String getAttrValueFor(Node node, String attr) {
    if (!(node instanceof Element) || !((Element) node).hasAttribute(attr))
      return null;
    return ((Element) node).getAttribute(attr);
  }

  /**
   * Writes the document as XML and closes the stream.
   */
  public static void serializeDocument(Document document, OutputStream out)
    throws TransformerException, IOException {
    try {
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty("indent", "yes");
      t.transform(new DOMSource(document), new StreamResult(out));
    } finally {
      out.close();
    }
  }

  /**
   * Transforms src with the stylesheet read from xsl into out, and closes both streams.
   */
  public static void transformSource(Source src, OutputStream out, InputStream xsl)
    throws TransformerException, IOException {
    try {
      TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
        .transform(src, new StreamResult(out));
    } finally {
      out.close();
      xsl.close();
    }
  }

  /**
   * The charset that a meta tag of the HTML names, else the default; never null.
   */
  public static String getHtmlEncoding(String html) {
    Matcher m = META_CHARSET.matcher(html);
    return m.find() ? m.group(1) : DEFAULT_HTML_ENCODING;
  }

  /**
   * The HTML bytes decoded in the charset their meta tag names, else in the default.
   */
  public static String getHtmlString(byte[] bytes) {
    String charset = getHtmlEncoding(new String(bytes, StandardCharsets.ISO_8859_1));
    try {
      return new String(bytes, charset);
    } catch (UnsupportedEncodingException e) {
      return new String(bytes, StandardCharsets.ISO_8859_1);
    }
  }
}
