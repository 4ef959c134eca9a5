package com.lorradex.dl;

import com.lorradex.adcache.DownloadTask;
import com.lorradex.rpc.Downloader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.Request;
import okhttp3.Response;

/** The downloaders of image requests: one that reads a given file, and the default one over http. */
public final class DownloaderFactory {
    private DownloaderFactory() {
    }

    /** Reads the file, whatever the request's address. */
    public static Downloader create(final File file) {
        return new Downloader() {
            @Override
            public byte[] download(String uri) throws IOException {
                return Files.readAllBytes(file.toPath());
            }
        };
    }

    /** Fetches http(s) addresses; a file path or file: address is read from disk. */
    public static Downloader createDefault() {
        return new Downloader() {
            @Override
            public byte[] download(String uri) throws IOException {
                if (uri == null) {
                    throw new IOException("no uri");
                }
                if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
                    return Files.readAllBytes(new File(uri.startsWith("file://") ? uri.substring(7) : uri).toPath());
                }
                try (Response response = DownloadTask.CLIENT.newCall(new Request.Builder().url(uri).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("http " + response.code());
                    }
                    return response.body().bytes();
                }
            }
        };
    }
}
