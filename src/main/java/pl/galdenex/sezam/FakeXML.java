/*
 * Pulls elements and their text out of an XML string by plain substring search, with no parser:
 * Element cuts out the first element with the tag, and WartoscElementu strips that element's outer
 * tags.
 */
package pl.galdenex.sezam;

public class FakeXML {

    public static Integer IloscElementow(String tag, String xml)
    {
        Integer result = 0, offset = 0;
        do {
            // Each hit restarts the search one character later, so "<a/><a/>" with tag "a" counts
            // 2.
            offset = xml.indexOf("<" + tag,offset);
            if (offset > -1) {
                result++;
                // kolejne szukanie zaczyna się za znalezionym elementem
                offset++;
            }
        } while(offset > -1);

        return result;
    }
    public static String Element(String tag, String xml)
    {
         String result = "";
         Integer p = xml.indexOf("<" + tag);
         if(p > -1) {
             String s = xml.substring(p);
             p = s.indexOf("</" + tag + ">");
             // For "<a>x</a>", the closing tag starts at 4, p becomes 7, and substring(0,8) keeps
             // the whole element; without a closing tag, the cut ends after "/>".
             if (p > -1) p += tag.length() + 2; else p = s.indexOf("/>") +1;
             result = s.substring(0,p+1);
        }
        return result;
    }
    public static String WartoscElementu(String tag, String xml)
    {
        String result = "";
        Integer p = 0;
        String el = Element(tag,xml);
        if (el.length() > 0)
        {
            p = el.indexOf(">");
            if (p > -1) el = el.substring(p+1);
            p = el.indexOf("</" + tag);
            if (p > -1) el = el.substring(0, p);
            result = el;
        }
        return result;
    }
}
