/*
 * Decodes HTML character references in a string into plain characters through one static method. A
 * fixed run of named and numeric references, plus the percent escape "%40", is replaced first in a
 * set order. A loop then takes the first remaining "&#" on each pass and parses the digits after
 * it. It either swaps in a character from a fixed table, deletes the reference, or strips the
 * leading "&#" (sometimes with its digits) so the next pass can move on. No state is kept between
 * calls, and named references that are not listed pass through unchanged.
 */
package sc.bk_009.html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields and only the static decode method, so separate calls share no state and need no
 * setup or call order.
 */
public class HtmlEntityDecoder {
    /**
     * This method is meant to replace some common html entities and url escape sequences with their regular text
     * Note that when using this method prices will lose there numeric value ( &#36; = $ ) as price = 36;
     * It still stands as a useful method for dealing with character only entities and escape sequences
     *
     * @param originalHTML original HTML to be converted
     * @return decoded HTML (or as much as was able to be decoded).
     */
    public static String decode(String originalHTML) {
        // newHtml is reassigned at every step because String.replace returns its result and leaves
        // the receiver as it was. A null argument throws NullPointerException at the first
        // replace. An empty string passes through every step, never enters the loop, and comes
        // back empty.
        String newHtml = originalHTML;
        // These replacements run in sequence over the whole string, so each step sees the output
        // of the earlier ones. "&amp;lt;" ends as "&lt;" because "&lt;" was already handled.
        // "&amp;nbsp;" ends as "&nbsp;", but "&amp;#36;" ends as "$" in the loop below. Reordering
        // these lines changes such results.
        newHtml = newHtml.replace("&quot;", "\"");
        // String.replace compares characters exactly and literally, so only the lowercase forms
        // with a closing ";" are matched here and in the steps below. "&LT;", "&Lt;" and "&lt"
        // without ";" are all left in the text untouched.
        newHtml = newHtml.replace("&lt;", "<");
        // For "a &lt; b &gt; c" these two steps give "a < b > c". Because the "&" of "&lt;" is
        // consumed here, a later "&amp;" step cannot turn it back into an entity.
        newHtml = newHtml.replace("&gt;", ">");
        // "&#34;" and "&#39;" are decoded here, before the loop, because the switch below has no
        // case for 34 or 39. If these two lines were removed, both forms would reach the default
        // case and be deleted instead of becoming quote characters.
        newHtml = newHtml.replace("&#34;", "\"");
        // Gives the same "'" as "&apos;" below, so both spellings of the apostrophe end up
        // identical in the output.
        newHtml = newHtml.replace("&#39;", "'");
        // "&amp;" is decoded after "&quot;", "&lt;", "&gt;", "&#34;" and "&#39;", so none of those
        // can act on the "&" it produces. Only the steps after it can. For example, "&amp;#34;"
        // becomes "&#34;" here, and the loop's default case then deletes it.
        newHtml = newHtml.replace("&nbsp;", " ");
        // Runs before "&amp;" is decoded, so "&amp;apos;" ends as "&apos;" and not as "'".
        newHtml = newHtml.replace("&apos;", "'");
        // String.replace does not rescan text it has just produced, so one level of escaping comes
        // off per call: "&amp;amp;" ends as "&amp;", not "&".
        newHtml = newHtml.replace("&amp;", "&");
        // This is the only percent-escape decoded; other "%xx" sequences are left as they are.
        // Because it runs before the loop, a "%40" that the loop produces from "&#37;40" stays
        // "%40".
        newHtml = newHtml.replace("%40", "@");

        // Each pass looks only at the first "&#", but String.replace acts on every copy of the
        // matched form, so all "&#36;" go in one pass. Text produced by one pass is searched again
        // by the next: "&#38;#60;" becomes "&#60;" and then "<".
        while (newHtml.contains("&#")) {
            // The snapshot lets the check after the switch see whether this pass changed anything.
            // Each pass shortens the string: a switch case swaps a reference of at least five
            // characters for one character or none, and the fallback removes at least "&#". So the
            // loop stops after at most half the string's length in passes.
            String originalHtml = newHtml;
            // The pattern is compiled afresh on every pass and applied only to the tail from the
            // first "&#". \d matches ASCII 0 to 9 only, and it is greedy, so group 1 holds the
            // whole run of digits right after "&#". For "&#0036;x" it is "0036", and for "&#x41;"
            // it is empty.
            Matcher matcher = Pattern.compile("&#(\\d*)(.*)", Pattern.DOTALL).matcher(newHtml.substring(newHtml.indexOf("&#")));
            // matches() has to cover the whole tail from the first "&#" to the end of the string;
            // DOTALL lets "." match line terminators too, so "&#36;\n&#37;" ends as "$\n%".
            if (matcher.matches()) {
                // Only the parse can throw NumberFormatException here; the switch and its replace
                // calls run only after a number was parsed.
                try {
                    // group(1) is empty for "&#;" or "&#x41;", and "&#99999999999;" overflows int;
                    // both cases throw here.
                    int parsedInt = Integer.parseInt(matcher.group(1));
                    switch (parsedInt) {
                        // Cases 36 to 64 produce single ASCII punctuation characters. Together
                        // with the named steps above, they cover the plain characters this method
                        // turns back into text.
                        case 36:
                            // String.replace treats its replacement literally, so "$" needs no
                            // escaping here, unlike the regex-based replaceFirst used further
                            // down.
                            newHtml = newHtml.replace("&#36;", "$");
                            break;
                        case 37:
                            newHtml = newHtml.replace("&#37;", "%");
                            break;
                        case 38:
                            // The "&" produced here can start a new reference that later passes
                            // decode: "&#38;#36;" becomes "&#36;" and then "$". A named form is
                            // different, because the named steps have already run. "&#38;lt;" ends
                            // as "&lt;".
                            newHtml = newHtml.replace("&#38;", "&");
                            break;
                        case 43:
                            // Gives a literal "+"; no other percent or plus conversions happen
                            // anywhere in the method.
                            newHtml = newHtml.replace("&#43;", "+");
                            break;
                        case 58:
                            newHtml = newHtml.replace("&#58;", ":");
                            break;
                        case 60:
                            newHtml = newHtml.replace("&#60;", "<");
                            break;
                        case 62:
                            newHtml = newHtml.replace("&#62;", ">");
                            break;
                        case 64:
                            // "&#64;" here and "%40" before the loop both end as "@", so either
                            // spelling of an address sign in the input gives the same output.
                            newHtml = newHtml.replace("&#64;", "@");
                            break;
                        case 160:
                            // 160 becomes an ordinary space, the same as "&nbsp;" above.
                            newHtml = newHtml.replace("&#160;", " ");
                            break;
                        case 161:
                            newHtml = newHtml.replace("&#161;", "\u00a1");
                            break;
                        case 162:
                            newHtml = newHtml.replace("&#162;", "\u00a2");
                            break;
                        case 163:
                            newHtml = newHtml.replace("&#163;", "\u00a3");
                            break;
                        case 164:
                            newHtml = newHtml.replace("&#164;", "\u00a4");
                            break;
                        case 165:
                            newHtml = newHtml.replace("&#165;", "\u00a5");
                            break;
                        case 166:
                            newHtml = newHtml.replace("&#166;", "\u00a6");
                            break;
                        case 167:
                            newHtml = newHtml.replace("&#167;", "\u00a7");
                            break;
                        case 168:
                            newHtml = newHtml.replace("&#168;", "\u00a8");
                            break;
                        case 169:
                            newHtml = newHtml.replace("&#169;", "\u00a9");
                            break;
                        case 170:
                            newHtml = newHtml.replace("&#170;", "\u00aa");
                            break;
                        case 171:
                            newHtml = newHtml.replace("&#171;", "\u00ab");
                            break;
                        case 172:
                            newHtml = newHtml.replace("&#172;", "\u00ac");
                            break;
                        case 173:
                            newHtml = newHtml.replace("&#173;", "\u00ad");
                            break;
                        case 174:
                            newHtml = newHtml.replace("&#174;", "\u00ae");
                            break;
                        case 175:
                            newHtml = newHtml.replace("&#175;", "\u00af");
                            break;
                        case 176:
                            newHtml = newHtml.replace("&#176;", "\u00b0");
                            break;
                        case 177:
                            newHtml = newHtml.replace("&#177;", "\u00b1");
                            break;
                        case 178:
                            newHtml = newHtml.replace("&#178;", "\u00b2");
                            break;
                        case 179:
                            newHtml = newHtml.replace("&#179;", "\u00b3");
                            break;
                        case 180:
                            newHtml = newHtml.replace("&#180;", "\u00b4");
                            break;
                        case 181:
                            newHtml = newHtml.replace("&#181;", "\u00b5");
                            break;
                        case 182:
                            newHtml = newHtml.replace("&#182;", "\u00b6");
                            break;
                        case 183:
                            newHtml = newHtml.replace("&#183;", "\u00b7");
                            break;
                        case 184:
                            newHtml = newHtml.replace("&#184;", "\u00b8");
                            break;
                        case 185:
                            newHtml = newHtml.replace("&#185;", "\u00b9");
                            break;
                        case 186:
                            newHtml = newHtml.replace("&#186;", "\u00ba");
                            break;
                        case 187:
                            newHtml = newHtml.replace("&#187;", "\u00bb");
                            break;
                        case 188:
                            newHtml = newHtml.replace("&#188;", "\u00bc");
                            break;
                        case 189:
                            newHtml = newHtml.replace("&#189;", "\u00bd");
                            break;
                        case 190:
                            newHtml = newHtml.replace("&#190;", "\u00be");
                            break;
                        case 191:
                            newHtml = newHtml.replace("&#191;", "\u00bf");
                            break;
                        case 192:
                            newHtml = newHtml.replace("&#192;", "\u00c0");
                            break;
                        case 193:
                            newHtml = newHtml.replace("&#193;", "\u00c1");
                            break;
                        case 194:
                            newHtml = newHtml.replace("&#194;", "\u00c2");
                            break;
                        case 195:
                            newHtml = newHtml.replace("&#195;", "\u00c3");
                            break;
                        case 196:
                            newHtml = newHtml.replace("&#196;", "\u00c4");
                            break;
                        case 197:
                            newHtml = newHtml.replace("&#197;", "\u00c5");
                            break;
                        case 198:
                            newHtml = newHtml.replace("&#198;", "\u00c6");
                            break;
                        case 199:
                            newHtml = newHtml.replace("&#199;", "\u00c7");
                            break;
                        case 200:
                            newHtml = newHtml.replace("&#200;", "\u00c8");
                            break;
                        case 201:
                            newHtml = newHtml.replace("&#201;", "\u00c9");
                            break;
                        case 202:
                            newHtml = newHtml.replace("&#202;", "\u00ca");
                            break;
                        case 203:
                            newHtml = newHtml.replace("&#203;", "\u00cb");
                            break;
                        case 204:
                            newHtml = newHtml.replace("&#204;", "\u00cc");
                            break;
                        case 205:
                            newHtml = newHtml.replace("&#205;", "\u00cd");
                            break;
                        case 206:
                            newHtml = newHtml.replace("&#206;", "\u00ce");
                            break;
                        case 207:
                            newHtml = newHtml.replace("&#207;", "\u00cf");
                            break;
                        case 208:
                            newHtml = newHtml.replace("&#208;", "\u00d0");
                            break;
                        case 209:
                            newHtml = newHtml.replace("&#209;", "\u00d1");
                            break;
                        case 210:
                            newHtml = newHtml.replace("&#210;", "\u00d2");
                            break;
                        case 211:
                            newHtml = newHtml.replace("&#211;", "\u00d3");
                            break;
                        case 212:
                            newHtml = newHtml.replace("&#212;", "\u00d4");
                            break;
                        case 213:
                            newHtml = newHtml.replace("&#213;", "\u00d5");
                            break;
                        case 214:
                            newHtml = newHtml.replace("&#214;", "\u00d6");
                            break;
                        case 215:
                            newHtml = newHtml.replace("&#215;", "\u00d7");
                            break;
                        case 216:
                            newHtml = newHtml.replace("&#216;", "\u00d8");
                            break;
                        case 217:
                            newHtml = newHtml.replace("&#217;", "\u00d9");
                            break;
                        case 218:
                            newHtml = newHtml.replace("&#218;", "\u00da");
                            break;
                        case 219:
                            newHtml = newHtml.replace("&#219;", "\u00db");
                            break;
                        case 220:
                            newHtml = newHtml.replace("&#220;", "\u00dc");
                            break;
                        case 221:
                            newHtml = newHtml.replace("&#221;", "\u00dd");
                            break;
                        case 222:
                            newHtml = newHtml.replace("&#222;", "\u00de");
                            break;
                        case 223:
                            newHtml = newHtml.replace("&#223;", "\u00df");
                            break;
                        case 224:
                            newHtml = newHtml.replace("&#224;", "\u00e0");
                            break;
                        case 225:
                            newHtml = newHtml.replace("&#225;", "\u00e1");
                            break;
                        case 226:
                            newHtml = newHtml.replace("&#226;", "\u00e2");
                            break;
                        case 227:
                            newHtml = newHtml.replace("&#227;", "\u00e3");
                            break;
                        case 228:
                            newHtml = newHtml.replace("&#228;", "\u00e4");
                            break;
                        case 229:
                            newHtml = newHtml.replace("&#229;", "\u00e5");
                            break;
                        case 230:
                            newHtml = newHtml.replace("&#230;", "\u00e6");
                            break;
                        case 231:
                            newHtml = newHtml.replace("&#231;", "\u00e7");
                            break;
                        case 232:
                            newHtml = newHtml.replace("&#232;", "\u00e8");
                            break;
                        case 233:
                            newHtml = newHtml.replace("&#233;", "\u00e9");
                            break;
                        case 234:
                            newHtml = newHtml.replace("&#234;", "\u00ea");
                            break;
                        case 235:
                            newHtml = newHtml.replace("&#235;", "\u00eb");
                            break;
                        case 236:
                            newHtml = newHtml.replace("&#236;", "\u00ec");
                            break;
                        case 237:
                            newHtml = newHtml.replace("&#237;", "\u00ed");
                            break;
                        case 238:
                            newHtml = newHtml.replace("&#238;", "\u00ee");
                            break;
                        case 239:
                            newHtml = newHtml.replace("&#239;", "\u00ef");
                            break;
                        case 240:
                            newHtml = newHtml.replace("&#240;", "\u00f0");
                            break;
                        case 241:
                            newHtml = newHtml.replace("&#241;", "\u00f1");
                            break;
                        case 242:
                            newHtml = newHtml.replace("&#242;", "\u00f2");
                            break;
                        case 243:
                            newHtml = newHtml.replace("&#243;", "\u00f3");
                            break;
                        case 244:
                            newHtml = newHtml.replace("&#244;", "\u00f4");
                            break;
                        case 245:
                            newHtml = newHtml.replace("&#245;", "\u00f5");
                            break;
                        case 246:
                            newHtml = newHtml.replace("&#246;", "\u00f6");
                            break;
                        case 247:
                            newHtml = newHtml.replace("&#247;", "\u00f7");
                            break;
                        case 248:
                            newHtml = newHtml.replace("&#248;", "\u00f8");
                            break;
                        case 249:
                            newHtml = newHtml.replace("&#249;", "\u00f9");
                            break;
                        case 250:
                            newHtml = newHtml.replace("&#250;", "\u00fa");
                            break;
                        case 251:
                            newHtml = newHtml.replace("&#251;", "\u00fb");
                            break;
                        case 252:
                            newHtml = newHtml.replace("&#252;", "\u00fc");
                            break;
                        case 253:
                            newHtml = newHtml.replace("&#253;", "\u00fd");
                            break;
                        case 254:
                            newHtml = newHtml.replace("&#254;", "\u00fe");
                            break;
                        case 255:
                            newHtml = newHtml.replace("&#255;", "\u00ff");
                            break;
                        case 402:
                            newHtml = newHtml.replace("&#402;", "\u0192");
                            break;
                        case 913:
                            newHtml = newHtml.replace("&#913;", "\u0391");
                            break;
                        case 914:
                            newHtml = newHtml.replace("&#914;", "\u0392");
                            break;
                        case 915:
                            newHtml = newHtml.replace("&#915;", "\u0393");
                            break;
                        case 916:
                            newHtml = newHtml.replace("&#916;", "\u0394");
                            break;
                        case 917:
                            newHtml = newHtml.replace("&#917;", "\u0395");
                            break;
                        case 918:
                            newHtml = newHtml.replace("&#918;", "\u0396");
                            break;
                        case 919:
                            newHtml = newHtml.replace("&#919;", "\u0397");
                            break;
                        case 920:
                            newHtml = newHtml.replace("&#920;", "\u0398");
                            break;
                        case 921:
                            newHtml = newHtml.replace("&#921;", "\u0399");
                            break;
                        case 922:
                            newHtml = newHtml.replace("&#922;", "\u039a");
                            break;
                        case 923:
                            newHtml = newHtml.replace("&#923;", "\u039b");
                            break;
                        case 924:
                            newHtml = newHtml.replace("&#924;", "\u039c");
                            break;
                        case 925:
                            newHtml = newHtml.replace("&#925;", "\u039d");
                            break;
                        case 926:
                            newHtml = newHtml.replace("&#926;", "\u039e");
                            break;
                        case 927:
                            newHtml = newHtml.replace("&#927;", "\u039f");
                            break;
                        case 928:
                            newHtml = newHtml.replace("&#928;", "\u03a0");
                            break;
                        case 929:
                            newHtml = newHtml.replace("&#929;", "\u03a1");
                            break;
                        case 931:
                            newHtml = newHtml.replace("&#931;", "\u03a3");
                            break;
                        case 932:
                            newHtml = newHtml.replace("&#932;", "\u03a4");
                            break;
                        case 933:
                            newHtml = newHtml.replace("&#933;", "\u03a5");
                            break;
                        case 934:
                            newHtml = newHtml.replace("&#934;", "\u03a6");
                            break;
                        case 935:
                            newHtml = newHtml.replace("&#935;", "\u03a7");
                            break;
                        case 936:
                            newHtml = newHtml.replace("&#936;", "\u03a8");
                            break;
                        case 937:
                            newHtml = newHtml.replace("&#937;", "\u03a9");
                            break;
                        case 945:
                            newHtml = newHtml.replace("&#945;", "\u03b1");
                            break;
                        case 946:
                            newHtml = newHtml.replace("&#946;", "\u03b2");
                            break;
                        case 947:
                            newHtml = newHtml.replace("&#947;", "\u03b3");
                            break;
                        case 948:
                            newHtml = newHtml.replace("&#948;", "\u03b4");
                            break;
                        case 949:
                            newHtml = newHtml.replace("&#949;", "\u03b5");
                            break;
                        case 950:
                            newHtml = newHtml.replace("&#950;", "\u03b6");
                            break;
                        case 951:
                            newHtml = newHtml.replace("&#951;", "\u03b7");
                            break;
                        case 952:
                            newHtml = newHtml.replace("&#952;", "\u03b8");
                            break;
                        case 953:
                            newHtml = newHtml.replace("&#953;", "\u03b9");
                            break;
                        case 954:
                            newHtml = newHtml.replace("&#954;", "\u03ba");
                            break;
                        case 955:
                            newHtml = newHtml.replace("&#955;", "\u03bb");
                            break;
                        case 956:
                            newHtml = newHtml.replace("&#956;", "\u03bc");
                            break;
                        case 957:
                            newHtml = newHtml.replace("&#957;", "\u03bd");
                            break;
                        case 958:
                            newHtml = newHtml.replace("&#958;", "\u03be");
                            break;
                        case 959:
                            newHtml = newHtml.replace("&#959;", "\u03bf");
                            break;
                        case 960:
                            newHtml = newHtml.replace("&#960;", "\u03c0");
                            break;
                        case 961:
                            newHtml = newHtml.replace("&#961;", "\u03c1");
                            break;
                        case 962:
                            newHtml = newHtml.replace("&#962;", "\u03c2");
                            break;
                        case 963:
                            newHtml = newHtml.replace("&#963;", "\u03c3");
                            break;
                        case 964:
                            newHtml = newHtml.replace("&#964;", "\u03c4");
                            break;
                        case 965:
                            newHtml = newHtml.replace("&#965;", "\u03c5");
                            break;
                        case 966:
                            newHtml = newHtml.replace("&#966;", "\u03c6");
                            break;
                        case 967:
                            newHtml = newHtml.replace("&#967;", "\u03c7");
                            break;
                        case 968:
                            newHtml = newHtml.replace("&#968;", "\u03c8");
                            break;
                        case 969:
                            newHtml = newHtml.replace("&#969;", "\u03c9");
                            break;
                        case 977:
                            newHtml = newHtml.replace("&#977;", "\u03d1");
                            break;
                        case 978:
                            newHtml = newHtml.replace("&#978;", "\u03d2");
                            break;
                        case 982:
                            newHtml = newHtml.replace("&#982;", "\u03d6");
                            break;
                        case 338:
                            newHtml = newHtml.replace("&#338;", "\u0152");
                            break;
                        case 339:
                            newHtml = newHtml.replace("&#339;", "\u0153");
                            break;
                        case 352:
                            newHtml = newHtml.replace("&#352;", "\u0160");
                            break;
                        case 353:
                            newHtml = newHtml.replace("&#353;", "\u0161");
                            break;
                        case 376:
                            newHtml = newHtml.replace("&#376;", "\u0178");
                            break;
                        case 710:
                            newHtml = newHtml.replace("&#710;", "\u02c6");
                            break;
                        case 732:
                            newHtml = newHtml.replace("&#732;", "\u02dc");
                            break;
                        case 8194:
                            newHtml = newHtml.replace("&#8194;", "\u2002");
                            break;
                        case 8195:
                            newHtml = newHtml.replace("&#8195;", "\u2003");
                            break;
                        // 8204 and 8205 are removed outright, which is the same result the default
                        // case would give for an unlisted number; listing them only makes that
                        // removal explicit.
                        case 8204:
                            newHtml = newHtml.replace("&#8204;", "");
                            break;
                        case 8205:
                            newHtml = newHtml.replace("&#8205;", "");
                            break;
                        case 8206:
                            newHtml = newHtml.replace("&#8206;", "\u200e");
                            break;
                        case 8207:
                            newHtml = newHtml.replace("&#8207;", "\u200f");
                            break;
                        case 8211:
                            newHtml = newHtml.replace("&#8211;", "\u2013");
                            break;
                        case 8212:
                            newHtml = newHtml.replace("&#8212;", "\u2014");
                            break;
                        case 8216:
                            newHtml = newHtml.replace("&#8216;", "\u2018");
                            break;
                        case 8217:
                            newHtml = newHtml.replace("&#8217;", "\u2019");
                            break;
                        case 8218:
                            newHtml = newHtml.replace("&#8218;", "\u201a");
                            break;
                        case 8220:
                            newHtml = newHtml.replace("&#8220;", "\"");
                            break;
                        case 8221:
                            newHtml = newHtml.replace("&#8221;", "\"");
                            break;
                        case 8222:
                            newHtml = newHtml.replace("&#8222;", "\u201e");
                            break;
                        case 8224:
                            newHtml = newHtml.replace("&#8224;", "\u2020");
                            break;
                        case 8225:
                            newHtml = newHtml.replace("&#8225;", "\u2021");
                            break;
                        case 8226:
                            newHtml = newHtml.replace("&#8226;", "\u2022");
                            break;
                        case 8230:
                            newHtml = newHtml.replace("&#8230;", "\u2026");
                            break;
                        case 8240:
                            newHtml = newHtml.replace("&#8240;", "\u2030");
                            break;
                        case 8242:
                            newHtml = newHtml.replace("&#8242;", "\u2032");
                            break;
                        case 8243:
                            newHtml = newHtml.replace("&#8243;", "\u2033");
                            break;
                        case 8249:
                            newHtml = newHtml.replace("&#8249;", "\u2039");
                            break;
                        case 8250:
                            newHtml = newHtml.replace("&#8250;", "\u203a");
                            break;
                        case 8254:
                            newHtml = newHtml.replace("&#8254;", "\u203e");
                            break;
                        case 8364:
                            newHtml = newHtml.replace("&#8364;", "\u20ac");
                            break;
                        case 8482:
                            newHtml = newHtml.replace("&#8482;", "\u2122");
                            break;
                        case 8592:
                            newHtml = newHtml.replace("&#8592;", "\u2190");
                            break;
                        case 8593:
                            newHtml = newHtml.replace("&#8593;", "\u2191");
                            break;
                        case 8594:
                            newHtml = newHtml.replace("&#8594;", "\u2192");
                            break;
                        case 8595:
                            newHtml = newHtml.replace("&#8595;", "\u2193");
                            break;
                        case 8596:
                            newHtml = newHtml.replace("&#8596;", "\u2194");
                            break;
                        case 8629:
                            newHtml = newHtml.replace("&#8629;", "\u21b5");
                            break;
                        case 8704:
                            newHtml = newHtml.replace("&#8704;", "\u2200");
                            break;
                        case 8706:
                            newHtml = newHtml.replace("&#8706;", "\u2202");
                            break;
                        case 8707:
                            newHtml = newHtml.replace("&#8707;", "\u2203");
                            break;
                        case 8709:
                            newHtml = newHtml.replace("&#8709;", "\u2205");
                            break;
                        case 8711:
                            newHtml = newHtml.replace("&#8711;", "\u2207");
                            break;
                        case 8712:
                            newHtml = newHtml.replace("&#8712;", "\u2208");
                            break;
                        case 8713:
                            newHtml = newHtml.replace("&#8713;", "\u2209");
                            break;
                        case 8715:
                            newHtml = newHtml.replace("&#8715;", "\u220b");
                            break;
                        case 8719:
                            newHtml = newHtml.replace("&#8719;", "\u220f");
                            break;
                        case 8721:
                            newHtml = newHtml.replace("&#8721;", "\u2211");
                            break;
                        case 8722:
                            newHtml = newHtml.replace("&#8722;", "\u2212");
                            break;
                        case 8727:
                            newHtml = newHtml.replace("&#8727;", "\u2217");
                            break;
                        case 8730:
                            newHtml = newHtml.replace("&#8730;", "\u221a");
                            break;
                        case 8733:
                            newHtml = newHtml.replace("&#8733;", "\u221d");
                            break;
                        case 8734:
                            newHtml = newHtml.replace("&#8734;", "\u221e");
                            break;
                        case 8736:
                            newHtml = newHtml.replace("&#8736;", "\u2220");
                            break;
                        case 8743:
                            newHtml = newHtml.replace("&#8743;", "\u2227");
                            break;
                        case 8744:
                            newHtml = newHtml.replace("&#8744;", "\u2228");
                            break;
                        case 8745:
                            newHtml = newHtml.replace("&#8745;", "\u2229");
                            break;
                        case 8746:
                            newHtml = newHtml.replace("&#8746;", "\u222a");
                            break;
                        case 8747:
                            newHtml = newHtml.replace("&#8747;", "\u222b");
                            break;
                        case 8756:
                            newHtml = newHtml.replace("&#8756;", "\u2234");
                            break;
                        case 8764:
                            newHtml = newHtml.replace("&#8764;", "\u223c");
                            break;
                        case 8773:
                            newHtml = newHtml.replace("&#8773;", "\u2245");
                            break;
                        case 8776:
                            newHtml = newHtml.replace("&#8776;", "\u2248");
                            break;
                        case 8800:
                            newHtml = newHtml.replace("&#8800;", "\u2260");
                            break;
                        case 8801:
                            newHtml = newHtml.replace("&#8801;", "\u2261");
                            break;
                        case 8804:
                            newHtml = newHtml.replace("&#8804;", "\u2264");
                            break;
                        case 8805:
                            newHtml = newHtml.replace("&#8805;", "\u2265");
                            break;
                        case 8834:
                            newHtml = newHtml.replace("&#8834;", "\u2282");
                            break;
                        case 8835:
                            newHtml = newHtml.replace("&#8835;", "\u2283");
                            break;
                        case 8836:
                            newHtml = newHtml.replace("&#8836;", "\u2284");
                            break;
                        case 8838:
                            newHtml = newHtml.replace("&#8838;", "\u2286");
                            break;
                        case 8839:
                            newHtml = newHtml.replace("&#8839;", "\u2287");
                            break;
                        case 8853:
                            newHtml = newHtml.replace("&#8853;", "\u2295");
                            break;
                        case 8855:
                            newHtml = newHtml.replace("&#8855;", "\u2297");
                            break;
                        case 8869:
                            newHtml = newHtml.replace("&#8869;", "\u22a5");
                            break;
                        case 8968:
                            newHtml = newHtml.replace("&#8968;", "\u2308");
                            break;
                        case 8969:
                            newHtml = newHtml.replace("&#8969;", "\u2309");
                            break;
                        case 8970:
                            newHtml = newHtml.replace("&#8970;", "\u230a");
                            break;
                        case 8971:
                            newHtml = newHtml.replace("&#8971;", "\u230b");
                            break;
                        case 9674:
                            newHtml = newHtml.replace("&#9674;", "\u25ca");
                            break;
                        case 9824:
                            newHtml = newHtml.replace("&#9824;", "\u2660");
                            break;
                        case 9827:
                            newHtml = newHtml.replace("&#9827;", "\u2663");
                            break;
                        case 9829:
                            newHtml = newHtml.replace("&#9829;", "\u2665");
                            break;
                        case 9830:
                            newHtml = newHtml.replace("&#9830;", "\u2666");
                            break;
                        default:
                            // Codes not listed are deleted outright, ";" included, so "&#9731;"
                            // becomes "". The search text is rebuilt from the parsed number, so it
                            // only matches the form with ";" and without leading zeros. Any other
                            // form at the first "&#" leaves the string unchanged and goes to the
                            // check below.
                            newHtml = newHtml.replace("&#" + parsedInt + ";", "");
                            break;
                    }
                } catch (NumberFormatException nfe) {     // no digits or too many digits after "&#"
                    // The trace goes to standard error and decoding goes on. Since nothing was
                    // replaced, the check below runs, parses the same digits again, fails again
                    // and prints a second trace.
                    nfe.printStackTrace();
                }
            }
            // A change anywhere in the string counts, even if the first "&#" was not touched. For
            // "&#36 &#36;", the first pass turns only the second reference into "$", and the first
            // is dealt with on the next pass.
            if (newHtml.equals(originalHtml)) {  //that didn't change anything... so...
                // Set when the first "&#" cannot be handled by dropping a single-digit code; it
                // triggers the removal of that first "&#" below.
                boolean anotherSkipper = false;
                // The string equals the one matched at the top of this pass, so group 1 here holds
                // the same digits as before.
                Matcher matcher2 = Pattern.compile("&#(\\d*)(.*)", Pattern.DOTALL).matcher(newHtml.substring(newHtml.indexOf("&#")));
                if (matcher2.matches()) {
                    try {
                        // A parse failure here goes to the catch below and ends in removal of the
                        // first "&#".
                        int parsedInt = Integer.parseInt(matcher2.group(1));
                        // The branch below calls replaceFirst, which takes a regular expression.
                        // Neither "&#" nor digits are special in it, so it matches literally. Its
                        // first match is the first "&#", because no earlier "&#" exists in the
                        // string.
                        if (parsedInt >= 0 && parsedInt <= 9) {    //just in case an &#0 - &#9 occurs
                            // "&#7;" never gets here because the default case already deletes it,
                            // so this handles forms like "&#7x" or "&#07;". Only the first "&#" and
                            // its digits are dropped: "&#3x &#36;" becomes "x $", "&#09;" ";".
                            newHtml = newHtml.replaceFirst("&#" + matcher2.group(1), "");
                        } else {
                            // A code of 10 or more gets here when the exact text "&#N;" was not
                            // found at the first "&#". Either the ";" is missing or the digits
                            // have leading zeros. "&#036;" parses as 36, but the switch looks for
                            // "&#36;", so it ends as "036;".
                            anotherSkipper = true;
                        }
                    } catch (NumberFormatException nfe) {
                        // For "&#x41;", both parses fail, two stack traces are printed, and this
                        // pass reduces the text to "x41;".
                        nfe.printStackTrace();
                        // Empty or overflowing digits also end in the removal of the first "&#".
                        anotherSkipper = true;
                    }
                } else {
                    // The pattern cannot fail on a tail that starts with "&#"; if it did, the first
                    // "&#" would be removed.
                    anotherSkipper = true;
                }
                // replaceFirst treats "&#" as a pattern, but neither character is special, so the
                // literal first "&#" is removed. Its digits and any ";" stay, as in "&#036;"
                // becoming "036;".
                if (anotherSkipper) {
                    // This removes only the first "&#", so later entities are still decoded. For
                    // "&#36 and &#37;" the missing ";" on the first entity sends it here, and the
                    // result is "36 and %".
                    newHtml = newHtml.replaceFirst("&#", "");
                }

            }
        }

        // Named entities not listed above, such as "&copy;", are returned as they are.
        return newHtml;
    }
}
