package com.dh.log.base.info;

/**
 * What DHLogInit.Builder collects for a log handler: its tag, context, logger type, error
 * handling, upload url, file directory, config and the base json every record starts from.
 */
public class DHInitEntity {

    private String tag;
    private Object context;
    private int loggerType;
    private int errorHandle;
    private String url;
    private String fileDirectory;
    private String config;
    private String baseJson = "{}";

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Object getContext() {
        return context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    public int getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(int loggerType) {
        this.loggerType = loggerType;
    }

    public int getErrorHandle() {
        return errorHandle;
    }

    public void setErrorHandle(int errorHandle) {
        this.errorHandle = errorHandle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public void setFileDirectory(String fileDirectory) {
        this.fileDirectory = fileDirectory;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public String getBaseJson() {
        return baseJson;
    }

    public void setBaseJson(String baseJson) {
        this.baseJson = baseJson;
    }
}
