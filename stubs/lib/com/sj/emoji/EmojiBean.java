// Stand-in for XhsEmoticonsKeyboard's com.sj.emoji.EmojiBean: one emoji as the text it inserts.
package com.sj.emoji;

public class EmojiBean {
    public final String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
