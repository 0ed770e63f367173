package com.wellevan.sdk.util;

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
    public static boolean isEmpty(CharSequence str) {
        if (str == null)
            return true;
        if (str.length() == 0)
            return true;

        // Whitespace-only text counts as empty, so "  " is empty.
        return str.toString().trim().length() == 0;
    }

    public static boolean jsonIsEmpty(String str) {
        if (str == null)
            return true;
        if (str.length() == 0)
            return true;

        if (str.trim().length() == 0)
            return true;

        // Matches are exact: "null", "[]" and "{}" are empty, but "[ ]" or " {}" with padding are
        // not.
        if (str.equals("null")) {
            return true;
        }

        if (str.equals("[]")) {
            return true;
        }

        if (str.equals("{}")) {
            return true;
        }
        return false;
    }


    /**
     * 判断tag和Alis
     *
     * @param src
     * @return
     */
    public static boolean isValidTagAndAlias(String src) {
        // 中文、英文、数字和符号
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
        // The whole string must consist of CJK ideographs in the range shown, ASCII letters,
        // digits or the listed symbols. An empty string does not match because of the +.
        Matcher m = p.matcher(src);
        return m.matches();
    }

    public static String getNumber(String str) {
        if (str == null) {
            return "";
        }

        Pattern p = Pattern.compile("[^0-9]");
        // Every non-digit is removed, so "a1-b2 3" gives "123".
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static String URLEncodeUTF_8(String val){
        // Uri.encode escapes as UTF-8 and leaves letters, digits and _-!.~'()* as they are.
        return Uri.encode(val);
    }

    public static String URLDecodeUTF_8(String val){
        // Blank input, including null, is returned unchanged.
        if(isEmpty(val)) {
            return val;
        }
        return Uri.decode(val);
    }

    public static String unicodeDecode(String unicodeStr){
        try {
            if(isEmpty(unicodeStr)){
                return "";
            }

            StringBuffer sb = new StringBuffer();
            int i = -1;
            int len = unicodeStr.length();
            for (i = 0; i < len; i++) {
                if(unicodeStr.charAt(i)=='\\'){
                    if(i< len-5&&(unicodeStr.charAt(i+1)=='u'||unicodeStr.charAt(i+1)=='U')){
                        try{
                            sb.append((char)Integer.parseInt(unicodeStr.substring(i+2, i+6),16));
                            i=i+5;
                        }catch(NumberFormatException e){
                            // On invalid hex only the backslash is kept here; the characters after
                            // it are then copied one by one.
                            sb.append(unicodeStr.charAt(i));
                        }
                    }else{
                        sb.append(unicodeStr.charAt(i));
                    }
                }else{
                    sb.append(unicodeStr.charAt(i));
                }
            }
            return sb.toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getStringCount(String value, String srcStr) {
        int count = 0;
        int index = -1;

        for (int i = 0; i < value.length(); i++) {
            // Each i finds the next match at or after i, and each new start index is counted once,
            // so overlapping matches count: "aaa" with "aa" gives 2.
            if (value.indexOf(srcStr, i) != -1) {
                if (value.indexOf(srcStr, i) != index) {
                    index = value.indexOf(srcStr, i);
                    count++;
                }

            }
        }

        return count;
    }

    public static String substringTrimN(String text) {
        int length = text.length();
        String result = text;
        for (int i = 0; i < length; i++) {
            // First strips trailing "\n" characters one at a time, then the while loop strips
            // leading ones, so "\n\nab\n" becomes "ab". Only '\n' is removed, not '\r' or spaces.
            if (text.substring(length - 1 - i, length - i).equals("\n")) {
                result = text.substring(0, length - 1 - i);
            } else {
                break;
            }
        }

        while (result.length() > 0) {
            String first = result.substring(0, 1);

            if (first.equals("\n")) {
                result = result.substring(1);
            } else {
                break;
            }
        }

        return result;
    }


    /**
     * 将URL字符串转换成URI，解析失败时返回null
     */
    public static URI getHttpHost(String origUrl) {
        URI uri = null;
        try {
            URL url = new URL(origUrl);
            // The multi-argument URI constructor quotes characters that are illegal in a URI. User
            // info and the fragment are dropped, and a missing port stays -1.
            uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(),
                    url.getPath(), url.getQuery(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
    /*
     * Bitmap → string
     * */
    public static String bitmapToString(Bitmap bitmap){
        ByteArrayOutputStream bStream=new ByteArrayOutputStream();
        if (bitmap!=null) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG,100,bStream);
            byte[]bytes=bStream.toByteArray();
            return Base64.encodeToString(bytes,Base64.DEFAULT);
        }
        return "";

    }
    /*
     * string → Bitmap
     * */
    public static Bitmap stringToBitmap(String string){
        //将字符串转换成Bitmap类型
        Bitmap bitmap=null;
        if (string!=null) {
            byte[]bitmapArray= Base64.decode(string, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not an image; malformed Base64 makes
            // decode throw IllegalArgumentException.
            bitmap= BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);
        }
        return bitmap;
    }
}
