package com.borland.primetime.help.viewer;

import com.borland.primetime.help.util.Util;

import ice.dombase.LexBase;

public class SearchParser {
  private static SearchParser instance = new SearchParser();

  private boolean containsText(String source, String searchTerm) {
    char[] ch = source.toCharArray();
    char[] sch = searchTerm.toCharArray();
    int index = 0, start = 0;

    try {
      for (int i = 0; i < ch.length; i++) {
        char c = ch[i];

        if ( //find comment-beginning html.contains("<!--")
          (c == '<') &&
          (ch[i + 1] == '!') &&
          (ch[i + 2] == '-') &&
          (ch[i + 3] == '-')) {
          for (i = i + 4; i < ch.length;i++) {
            if (
                (ch[i] == '-') &&
                (ch[i + 1] == '-') &&
                (ch[i + 2] == '>')) {
              i += 2;
              break;
            }
          }
          // a comment inside the term is skipped like a tag
          continue;
        }

        //find & and convert the entity into a character
        else if (c == '&') {
          StringBuffer entity = new StringBuffer();
          int entityIndex = i;
          i++;

          while (i < ch.length) {
            c = ch[i];

            if ((c == ' ') ||
                (c == '\t') ||
                (c == '\n') ||
                (c == '\r') ||
                (c == '\f') ||
                (c == '<') ||
                (c == '&' || i - entityIndex > 7)) {
              i = entityIndex;
              c = '&';
              break;
            }
            else if (c == ';') {
              c = (char) LexBase.entityToChar(ch, entityIndex + 1, i - entityIndex - 1);
              break;
            }
            else {
              entity.append(c);
            }
            i++;
          }

        }
        else if (c == '<') {
          i++;
          while (i < ch.length) {

            if (ch[i] == '>') {
              break;
            }
            i++;
          }
          continue;
        }

        // a line break or tab reads as a space, as in HTML
        if (Character.isWhitespace(c)) c = ' ';
        if (c == sch[index]) {
          if (index++ == 0) start = i;
        }
        else {
          if (c == ' '){
            continue;
          }
          // a failed match starts again after its first char
          if (index > 0) i = start;
          index = 0;
        }

        if (index == sch.length) {
          return true;
        }
      }
    }
    catch (Exception ex) {}
    return false;
  }

  private boolean searchTopic(SearchTopic st, String text, boolean matchCase) {
    byte[] bb = HelpSystem.getHelpSystem().getHelpViewer().getBytes(st.url);

    if (bb == null) {
      return false;
    }
    String s = Util.getHtmlString(bb);
    if (!matchCase) {
      s = s.toLowerCase();
      text = text.toLowerCase();
    }

    return containsText(s, text);
  }

  public static boolean isTextIn(SearchTopic st, String text, boolean matchCase) {
    return instance.searchTopic(st, text, matchCase);
  }

  private SearchParser() {
  }
}
