package com.weldatra.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * 确认字符串为null或是空字符串
     *
     * @param checkstr
     * @return true：是空字符串;false:非空字符串
     */
    public static boolean isEmpty(CharSequence checkstr) {
        if (checkstr == null)
            return true;
        if (checkstr.length() == 0)
            return true;
        // Text made only of whitespace or control characters counts as empty, because trim strips
        // every char up to ' '.
        return checkstr.toString().trim().length() == 0;
    }

    /**
     * JSON字符串为null或是空JSON字符串
     *
     * @param checkstr
     * @return true：是空字符串;false:非空字符串
     */
    public static boolean jsonIsEmpty(String checkstr) {
        if (checkstr == null)
            return true;
        if (checkstr.length() == 0)
            return true;
        if (checkstr.trim().length() == 0)
            return true;
        // "null", "[]" and "{}" must match exactly. A padded form such as " []" returns false,
        // because trim is used only for the blank test.
        if (checkstr.equals("null"))
            return true;
        if (checkstr.equals("[]"))
            return true;
        if (checkstr.equals("{}"))
            return true;
        return false;
    }


    /**
     * 校验Tag Alias 只能是数字,英文字母,中文和_!@#$&*+=.|
     *
     * @param s
     * @return
     */
    public static boolean isValidTagAndAlias(String s) {
        // The first range is CJK U+4E00 to U+9FA5, followed by ASCII digits, letters and the
        // listed symbols. The + quantifier makes an empty string fail.
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 返回字符串中的数字。
     *
     * @param content 被筛选的字符串
     */
    public static String getNumber(String content) {
        // Null gives an empty string. Otherwise every non-digit is dropped, so "a1b-2c3" becomes
        // "123".
        if (content == null)
            return "";

        // 设置要筛选的类型
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);

        // 替换与模式匹配的所有字符（即非数字的字符将被""替换）
        return m.replaceAll("").trim();
    }


    /**
     * 用UTF-8把字符串编码
     *
     * @param checkstr
     * @return
     */
    public static String URLEncodeUTF_8(String checkstr) {
        // Uri.encode percent-escapes everything except letters, digits and _-!.~'()*, using UTF-8
        // for non-ASCII text.
        return Uri.encode(checkstr);
    }

    /**
     * 用UTF-8把字符串解码
     *
     * @param targeturl
     * @return
     */
    public static String URLDecodeUTF_8(String targeturl) {
        // Null, empty or blank input is returned unchanged rather than decoded.
        if (isEmpty(targeturl))
            return targeturl;
        return Uri.decode(targeturl);
    }

    /**
     * Unicode编码转换成String字符串
     *
     * @param utfString
     * @return
     */
    public static String unicodeDecode(String utfString) {
        try {
            if (isEmpty(utfString)) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            int length = utfString.length();

            for (int i = 0; i < length; i++) {
                char c = utfString.charAt(i);
                // 识别 \\uXXXX 或 \\UXXXX
                if (c == '\\' && i < length - 5
                        && (utfString.charAt(i + 1) == 'u' || utfString.charAt(i + 1) == 'U')) {
                    try {
                        sb.append((char) Integer.parseInt(utfString.substring(i + 2, i + 6), 16));
                        i += 5;
                    } catch (NumberFormatException e) {
                        // When the four characters aren't hex, only the backslash is kept here;
                        // the loop then copies the 'u' and what follows as plain text.
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static int getStringCount(String target, String regex) {
        int count = 0;
        int temp = -1;
        // Records each distinct index where regex is next found from position i, so overlapping
        // occurrences count: "aaa" with "aa" finds 0, then 1, and returns 2. The argument is
        // matched as a plain substring, not as a regular expression.
        for (int i = 0; i < target.length(); i++) {
            //temp记录上一次找到的子串位置
            //从i开始已找不到子串，则后面也不会再有
            if (target.indexOf(regex, i) == -1) {
                break;
            }
            //位置没有改变，说明仍是同一个子串
            else if (target.indexOf(regex, i) == temp) {
                continue;
            } else {
                temp = target.indexOf(regex, i);
            }
            count++;
        }

        return count;
    }


    //去除首尾的换行符
    public static String substringTrimN(String s) {
        String result = s;
        int length = s.length();
        // Strips trailing '\n' one at a time; pos always points just past the current last
        // character. It stops at the first other character, so "\n\nab\n" becomes "\n\nab".
        for (int i = 0; i < length; i++) {
            int pos = length - i;
            String lastValue = result.substring(pos - 1, pos);
            if (lastValue.equals("\n")) {
                result = result.substring(0, pos - 1);
            } else {
                break;
            }
        }
        int headIndex = 0;
        // Then strips leading '\n'. i stays 0 while result shrinks, so "\n\nab" ends as "ab". '\r'
        // is left in place.
        for (int i = headIndex; i < result.length(); ) {
            String first = result.substring(i, i + 1);
            if (first.equals("\n")) {
                result = result.substring(i + 1);
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * 根据地址生成去掉用户信息和锚点的URI
     *
     * @param url
     * @return
     */
    public static URI getHttpHost(String url) {
        URI uri = null;
        try {
            URL parsedUrl = new URL(url);
            uri = new URI(parsedUrl.getProtocol(), null, parsedUrl.getHost(), parsedUrl.getPort(), parsedUrl.getPath(), parsedUrl.getQuery(), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 将字符串转换成Bitmap类型
     *
     * @param string
     * @return
     */
    public static Bitmap stringToBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        if (string != null) {
            byte[] bitmapArray;
            // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray
            // returns null when the bytes aren't an image.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        }
        return bitmap;
    }

    /**
     * 将Bitmap类型转换成字符串型
     *
     * @param bitmap
     * @return
     */
    public static String bitmapToString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = "";
        if (bitmap != null) {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT inserts line
            // breaks into the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
            byte[] bytes = bStream.toByteArray();
            string = Base64.encodeToString(bytes, Base64.DEFAULT);
        }
        return string;
    }
}
