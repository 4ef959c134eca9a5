package com.lorradex.gxb;

import java.util.concurrent.ExecutorService;

/** Gives the executor image requests run on when their builder names none. */
public interface ExecutorProvider {
    ExecutorService getExecutor();
}
