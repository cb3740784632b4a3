package com.example.administrator.mfxd.tools;

/**
 * Code points above 0xFFFF, such as 0x1F600, become a two-char surrogate pair, and invalid code
 * points throw IllegalArgumentException.
 */
public class EmojiUtils {

    /**
     * 把unicode转换成对应的emoji字符串
     * Parse from unicode to string
     * @param unicode_int  unicode点编码
     * @return  emoji字符串
     */
    public static String getEmojiStringByUnicode(int unicode_int){
        //传入的unicode必须是int的，因为Character.toChars接受的是int参数，如果是string的unicode编码，会出错
        return new String(Character.toChars(unicode_int));
    }
}
