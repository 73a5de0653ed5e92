// Stand-in for XhsEmoticonsKeyboard's ImageBase: "scheme://path" image addresses.
package sj.keyboard.utils.imageloader;

public interface ImageBase {
    enum Scheme {
        DRAWABLE("drawable");

        private final String scheme;

        Scheme(String scheme) {
            this.scheme = scheme;
        }

        /**
         * DRAWABLE.toUri("ic_launcher") is "drawable://ic_launcher".
         */
        public String toUri(String path) {
            return scheme + "://" + path;
        }
    }
}
