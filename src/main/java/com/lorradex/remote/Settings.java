package com.lorradex.remote;

import com.lorradex.session.Session;

/**
 * The settings ServiceProxy2 serves, either from a local implementation or across its fallback Function.
 */
public interface Settings {
    String getTitle();
    String getAuthor();
    String getBody();
    String getCode();
    String getCopyright();
    String getCity();
    String getDescription();
    String getFilesDirPath();
    Session getSession();
    String getHeader();
    String getHost();
    String getJson();
    String getKey();
    String getLocale();
    String getLocaleFlag(Boolean flag);
    int getLevel();
    int getLineCount();
    String getMessage();
    int getNumber(boolean flag);
    String getName();
    String getNameFlag(Boolean flag);
    String getOwner();
    String getOutput();
    String getPythonPath();
    String getQuery();
    String getQueryFlag(Boolean flag);
    int getCount();
    String getCountFlag(Boolean flag);
    String[] getItems(boolean flag);
    int getRevision();
    String getSource();
    String getSourceFlag(Boolean flag);
    String getSourceEnabled(boolean flag);
    String getSize();
    String getType();
    String getTimeout();
    String getUrl();
    String getUri();
    int getVersion();
    String getWidth();
    int getWindowMode();
    String getX();
}
