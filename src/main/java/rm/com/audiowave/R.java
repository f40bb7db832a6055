package rm.com.audiowave;

/** @noinspection ALL*/
public final class R {
    private R() {
    }

    @SuppressWarnings("ALL")
    public static final class attr {
        public static final int animateExpansion = 0x7f040033;
        public static final int chunkHeight = 0x7f0400e7;
        public static final int chunkRadius = 0x7f0400e8;
        public static final int chunkSpacing = 0x7f0400e9;
        public static final int chunkWidth = 0x7f0400ea;
        public static final int minChunkHeight = 0x7f04032f;
        public static final int progress = 0x7f0403ae;
        public static final int touchable = 0x7f0404d2;
        public static final int waveColor = 0x7f040505;

        private attr() {
        }
    }

    @SuppressWarnings("ALL")
    public static final class styleable {
        public static final int[] AudioWaveView = new int[]{
                0x7f040033,
                0x7f0400e7,
                0x7f0400e8,
                0x7f0400e9,
                0x7f0400ea,
                0x7f04032f,
                0x7f0403ae,
                0x7f0404d2,
                0x7f040505
        };
        public static final int AudioWaveView_animateExpansion = 0;
        public static final int AudioWaveView_chunkHeight = 1;
        public static final int AudioWaveView_chunkRadius = 2;
        public static final int AudioWaveView_chunkSpacing = 3;
        public static final int AudioWaveView_chunkWidth = 4;
        public static final int AudioWaveView_minChunkHeight = 5;
        public static final int AudioWaveView_progress = 6;
        public static final int AudioWaveView_touchable = 7;
        public static final int AudioWaveView_waveColor = 8;

        private styleable() {
        }
    }
}
