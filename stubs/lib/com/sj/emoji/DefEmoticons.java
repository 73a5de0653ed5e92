// Stand-in for XhsEmoticonsKeyboard's com.sj.emoji.DefEmoticons: the default emoji set.
package com.sj.emoji;

public class DefEmoticons {
    /**
     * The Unicode "Emoticons" block, U+1F600 to U+1F64F, in code point order.
     */
    public static final EmojiBean[] sEmojiArray = new EmojiBean[0x1F650 - 0x1F600];

    static {
        for (int i = 0; i < sEmojiArray.length; i++) {
            sEmojiArray[i] = new EmojiBean(new String(Character.toChars(0x1F600 + i)));
        }
    }
}
