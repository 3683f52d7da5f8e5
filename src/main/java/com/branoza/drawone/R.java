package com.branoza.drawone;

/**
 * Convenience class that offers fields for each resource identifier.
 */
public final class R {
    private R() {}

    /**
     * R.color 中声明了所有的应用程序使用的颜色常量
     */
    public static final class color {
        public static int icon_background = 0x7f020004;

        private color() {}
    }

    /**
     * R.drawable 中声明了所有的应用程序使用的 Drawable 资源
     */
    public static final class drawable {
        public static int icon_foreground = 0x7f040006;

        private drawable() {}
    }

    /**
     * R.mipmap 中声明了所有的启动器图标资源
     */
    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;

        private mipmap() {}
    }

    /**
     * R.xml 中声明了所有的应用程序使用的 XML 配置文件
     */
    public static final class xml {
        public static int data_extraction_rules = 0x7f0c0000;
        public static int update_network_security = 0x7f0c0001;
        public static int update_paths = 0x7f0c0002;

        private xml() {}
    }

}
