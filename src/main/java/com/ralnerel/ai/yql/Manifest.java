package com.ralnerel.ai.yql;

public final class Manifest {
    /**
     * Names start with the application ID ai.ralnerel.yql, not with this class's Java package
     * com.ralnerel.ai.yql.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "ai.ralnerel.yql.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "ai.ralnerel.yql.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "ai.ralnerel.yql.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "ai.ralnerel.yql.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "ai.ralnerel.yql.permission.PUSH_WRITE_PROVIDER";
    }
}
