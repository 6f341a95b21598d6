package com.beltarel.ipolicedb;

public final class R {
    private R() {}

    public static final class xml {
        private xml() {}

        public static final int backup_rules = 2131951616;

        public static final int data_extraction_rules = 2131951617;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131755038;
    }

    public static final class color {
        private color() {}

        public static final int black = 2131099682;

        public static final int white = 2131100326;
    }
}
