package com.renrevia.app.folk.common.bean.task;

import java.util.List;

/**
 * Answer of a file upload: status 1 when it worked, and the names the server gave the files.
 */
public class UpFile {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Names the server gave the uploaded files; read them only when status is 1.
         */
        private List<String> fileNames;

        public List<String> getFileNames() {
            return fileNames;
        }
    }
}
