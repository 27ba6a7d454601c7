package com.prisavan.utils;

/**
 * Text of the question and answer HTML sent by the server.
 */
public class HtmlUtils {

    /**
     * Plain text of html: tags other than img are removed (so callers can still find the images)
     * and the common entities are decoded.
     */
    public static String stripHtml(String html) {
        if (html == null) {
            return "";
        }
        // Style and script blocks go first, together with their content. The later tag pass would
        // strip only the tags and keep the text between them.
        String text = html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)<(?!img\\b)[^>]*>", "");
        // &amp; is decoded last so "&amp;lt;" ends up as "&lt;" rather than "<".
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").trim();
    }

    /**
     * html ready for Html.fromHtml: styles, scripts and images are dropped and line breaks kept.
     */
    public static String cleanHtml(String html) {
        if (html == null) {
            return "";
        }
        // "\r\n" is folded before "\n" so that a Windows line break becomes one <br>, not two.
        return html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>", "")
                .replaceAll("(?i)<img[^>]*>", "")
                .replace("\r\n", "\n").replace("\n", "<br>").trim();
    }
}
