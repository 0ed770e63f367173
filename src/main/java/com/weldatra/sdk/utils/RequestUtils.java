/*
 * Builds request values: a Unix-second timestamp, an MD5 signature, and AES/ECB encryption and
 * decryption. The signature covers the given parts, that timestamp and a fixed login key.
 * getHttpSing chains getTime and md5. aesEcbDecode undoes aesEcb's steps in reverse order: it
 * restores '+', decodes Base64, then decrypts.
 */
package com.weldatra.sdk.utils;

import android.util.Base64;

import com.weldatra.sdk.constant.KyzhSpDatas;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class RequestUtils {
    public static String getTime() {
        long ct = System.currentTimeMillis() / 1000;
        return "" + (int) ct;
    }

    /**
     * Joins the parts in argument order with no separator, appends the current second, then
     * LOGIN_KEY. With parts "a" and "b" at second T the hashed text is "ab" + T + LOGIN_KEY, so
     * reordering arguments or crossing into the next second changes the result.
     */
    public static String getHttpSing(String... keys) {
        String jiami = "";

        for (String key : keys) {
            jiami = jiami + key;
        }
        jiami = jiami + getTime();
        return md5(jiami + KyzhSpDatas.LOGIN_KEY);
    }


    /**
     * Yields 32 lowercase hex characters, or an empty string if hashing throws.
     */
    public static String md5(String data) {
        String re_md5 = "";
        try {
            //1.创建MD5摘要算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            //2.设置要摘要的数据
            md.update(data.getBytes());
            //3.得到摘要后的数据,存放在了一个byte类型的数组中
            byte[] b = md.digest();
            StringBuilder res = new StringBuilder();
            //4.将每个字节转成两位十六进制
            for (int i = 0; i < b.length; i++) {
                //byte存在负数,转成0-255之间的int
                int unsignedByte = b[i] & 0xff;
                String hex = Integer.toHexString(unsignedByte);
                //不足两位时前面补0
                if (hex.length() < 2) {
                    // Integer.toHexString drops leading zeros, so byte 0x0a would give "a"; the
                    // pad keeps every byte at two characters.
                    res.append(0);
                }
                res.append(hex);
            }
            re_md5 = res.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    //对数据进行aes_ecb模式下的加密和解密

    /**
     * 使用说明：
     * 1、加密结果Base64编码后,将其中的"+"替换成"_"
     */
    public static String aesEcb(String mingwen) {
        //加密的密钥
        String key = "YOUR_AES_KEY_16B";
        byte[] keyabs = key.getBytes();//获取密钥的字节数组
        SecretKeySpec sk = new SecretKeySpec(keyabs, "AES");//指定了密钥
        String jiami = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            byte[] bs = cipher.doFinal(mingwen.getBytes());
            //再使用Base64编码
            jiami = Base64.encodeToString(bs, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encryption throws, jiami is still empty and "" is returned. Only '+' is swapped; '/'
        // and '=' stay as Base64 produced them.
        return jiami.replace("+", "_");
    }

    /**
     * 使用说明：
     * 1、解密前将密文中的"_"替换回"+",再进行Base64解码
     */
    public static String aesEcbDecode(String miwen) {
        miwen = miwen.replace("_", "+");
        // Decoding runs outside the try, so malformed Base64 throws IllegalArgumentException to
        // the caller instead of yielding an empty string.
        byte[] bsmingwen = Base64.decode(miwen, Base64.NO_WRAP);
        //解密的密钥
        String key = "YOUR_AES_KEY_16B";
        byte[] keyabs = key.getBytes();//获取密钥的字节数组
        SecretKeySpec sk = new SecretKeySpec(keyabs, "AES");//指定了密钥
        String jiemi = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, sk);//解密模式
            byte[] bs = cipher.doFinal(bsmingwen);
            jiemi = new String(bs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jiemi;
    }
}
